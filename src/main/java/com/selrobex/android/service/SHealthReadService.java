/*
 * Reads data through SHealthSync on a background IntentService. The launcher starts the service
 * only when CounterApplication.config is enabled and passes two flags as extras. onHandleIntent
 * checks the same setting again, then creates an SHealthSync with those flags and calls read with
 * the application context.
 */
package com.selrobex.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.SHealthSync;

public final class SHealthReadService extends IntentService {
    private static final String serviceName = "SHealthReadService";
    public static final Launcher launcher;

    public static final class Launcher {
        private Launcher() {
        }

        public final void enqueue(Context context, boolean z, boolean z2) {
            if (CounterApplication.config.isEnabled()) {
                Intent intent = new Intent(context, SHealthReadService.class);
                intent.putExtra("activity_tracker_shealth_show_permission_dialog", z);
                intent.putExtra("activity_tracker_shealth_allow_to_change_linking_date", z2);
                context.startService(intent);
            }
        }
    }

    static {
        launcher = new Launcher();
    }

    public SHealthReadService() {
        super(serviceName);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (CounterApplication.config.isEnabled()) {
            // When the intent is null or an extra is absent, the permission dialog flag defaults
            // to true and the linking date flag defaults to false.
            SHealthSync.instance.create(intent != null ? intent.getBooleanExtra("activity_tracker_shealth_show_permission_dialog", true) : true, intent != null ? intent.getBooleanExtra("activity_tracker_shealth_allow_to_change_linking_date", false) : false).read(getApplicationContext());
        }
    }
}
