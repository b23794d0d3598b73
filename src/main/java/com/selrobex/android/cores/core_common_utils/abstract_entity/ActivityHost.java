/*
 * Contract for a host that exposes toolbar SyncContext state, a ResultReceiver and an
 * AppCompatActivity. It is configured with a context and two IActivitySource values, and handles
 * clearing state and refresh requests.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

import android.content.Context;
import android.os.ResultReceiver;

import com.selrobex.android.cores.core_common_utils.utils.SyncContext;

public interface ActivityHost {

    SyncContext getToolbarState();

    void clearState();

    ResultReceiver getResultReceiver();

    void onRefreshRequested();

    void configure(Context context, IActivitySource callbackReceiver, IActivitySource resultReceiver);

    androidx.appcompat.app.AppCompatActivity getDialogBuilder();
}
