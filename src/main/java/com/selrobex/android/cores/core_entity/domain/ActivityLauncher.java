/*
 * Abstraction for starting activities and services from an Intent, with or without a request code,
 * plus access to a Context.
 */
package com.selrobex.android.cores.core_entity.domain;

import android.content.Context;
import android.content.Intent;

public interface ActivityLauncher {
    Context getContext();

    void launchActivity(Intent intent);

    void launchActivityForResult(Intent intent, int requestCode);

    void launchService(Intent intent);

    void launchServiceForResult(Intent intent, int requestCode);
}
