/*
 * Runs a bulk update as foreground work: the ForegroundService base is given a notification built
 * on the Others channel and a timeout of 30000. onHandleWork calls BulkUpdater.update with the
 * application context and logs any exception instead of letting it escape.
 */
package com.selrobex.android.service;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.selrobex.android.BulkUpdater;
import com.selrobex.android.NotificationChannelType;
import com.selrobex.android.util.DebugLog;

public final class BulkUpdateForegroundService extends ForegroundService {
    public BulkUpdateForegroundService() {
        this("BulkUpdateForegroundService");
    }

    public BulkUpdateForegroundService(String str) {
        super(str);
    }

    @Override
    protected Notification createNotification(Context context) {
        // The builder sets only the channel, so this class gives the notification no title, text
        // or icon.
        Notification build = new NotificationCompat.Builder(context, NotificationChannelType.Others.getChannelId()).build();
        return build;
    }

    @Override
    protected int getTimeout() {
        return 30000;
    }

    @Override
    protected void onHandleWork(Intent intent) {
        try {
            BulkUpdater bulkUpdater = BulkUpdater.instance;
            Context applicationContext = getApplicationContext();
            bulkUpdater.update(applicationContext);
        } catch (Exception exception) {
            DebugLog.error("BulkUpdateForegroundService", "BulkUpdateException", exception, false, false, 24, null);
        }
    }
}
