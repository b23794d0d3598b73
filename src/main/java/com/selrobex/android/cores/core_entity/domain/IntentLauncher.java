/*
 * Starts activities and services from intents, with or without a request code, and exposes a
 * Context.
 */
package com.selrobex.android.cores.core_entity.domain;

import android.content.Context;
import android.content.Intent;

public interface IntentLauncher {
    void startActivity(Intent intent);

    Context getContext();

    void startServiceForResult(Intent intent, int requestCode);

    void startService(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);
}
