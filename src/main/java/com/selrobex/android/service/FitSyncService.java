/*
 * Starts a background IntentService through the static launcher. On its worker thread, the service
 * does nothing unless CounterApplication.config reports enabled; otherwise it records activity
 * with ActivityRecorder and then has ActivityTracker update, both using the application context.
 */
package com.selrobex.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.selrobex.android.ActivityRecorder;
import com.selrobex.android.ActivityTracker;
import com.selrobex.android.CounterApplication;

public final class FitSyncService extends IntentService {
    private static final String serviceName = "FitSyncService";
    public static final Launcher launcher;

    public static final class Launcher {
        private Launcher() {
        }

        /**
         * Uses startService with an explicit intent that carries no extras, and onHandleIntent
         * never reads the intent.
         */
        public final void start(Context context) {
            context.startService(new Intent(context, FitSyncService.class));
        }
    }

    static {
        launcher = new Launcher();
    }

    public FitSyncService() {
        super(serviceName);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (CounterApplication.config.isEnabled()) {
            Context applicationContext = getApplicationContext();
            ActivityRecorder.INSTANCE.record(applicationContext);
            ActivityTracker activityTracker = ActivityTracker.INSTANCE;
            activityTracker.update(applicationContext);
        }
    }
}
