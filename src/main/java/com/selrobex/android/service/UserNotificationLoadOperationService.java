/*
 * Refreshes the user's notification collections after a credential check. An intent extra can
 * force the refresh. If the collections are not loaded yet, they are cleared, tied to the active
 * user, saved and then loaded with forcing on; otherwise the normal load runs with the extra's
 * value. The normal load is throttled by the push settings' refresh interval, measured against the
 * last refresh time kept in app settings. When a load proceeds it saves the collections and then
 * refreshes the notification badges and widgets.
 */
package com.selrobex.android.service;

import android.content.Context;
import android.content.Intent;

import com.selrobex.android.AppSettings;
import com.selrobex.android.CounterApplication;
import com.selrobex.android.TimeConstants;
import com.selrobex.android.domain.ActiveUserProvider;
import com.selrobex.android.domain.NotificationItemCollections;
import com.selrobex.android.domain.PushSettings;
import com.selrobex.android.util.AppUtils;
import com.selrobex.android.util.DebugLog;

public class UserNotificationLoadOperationService extends CredentialAwareService {

    /**
     * Kept on the instance and overwritten by each non-null intent; a null intent leaves the value
     * from the previous one in place.
     */
    private boolean forceRefresh = false;

    public UserNotificationLoadOperationService() {
        super(UserNotificationLoadOperationService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = this.getApplicationContext();

        // A missing extra reads as false, so a plain intent gets the throttled load.
        if (intent != null)
            forceRefresh = intent.getBooleanExtra("others_force_refresh_notification", false);

        if (!hasValidCredentials(context)) {
            if (CounterApplication.isDebugAgentActive()) {
                String tag = UserNotificationLoadOperationService.class.getSimpleName();
                String message = "DA is inspecting service, UserNotificationLoadOperationService, onHandleIntent, NO valid cred";
                DebugLog.log(tag, message);
            }
            return;
        } else {
            if (CounterApplication.isDebugAgentActive()) {
                String tag = UserNotificationLoadOperationService.class.getSimpleName();
                String message = "DA is inspecting service, UserNotificationLoadOperationService, onHandleIntent, YES valid cred";
                DebugLog.log(tag, message);
            }
        }

        refreshNotifications(context);
    }

    private void refreshNotifications(Context context) {
        if (!NotificationItemCollections.isLoaded())
            rebuildNotifications(context);
        else
            loadNotifications(context, forceRefresh);
    }

    private void rebuildNotifications(Context context) {
        // Any exception is swallowed without logging, and a failure in an earlier step skips the
        // load at the end as well.
        try {
            NotificationItemCollections collections = NotificationItemCollections.getCollections(context);
            collections.clear(context);
            collections.setUser(ActiveUserProvider.getActiveUser(context));
            collections.save(context);
            // Forced so the rebuilt collections are saved and shown at once instead of waiting for
            // the interval.
            loadNotifications(context, true);
        } catch (Exception ignored) {
        }
    }

    /**
     * With forceReload true the interval check is skipped entirely and the collections are saved
     * and the displays refreshed straight away.
     */
    public void loadNotifications(Context context, boolean forceReload) {
        try {
            if (!forceReload) {
                PushSettings pushSettings = PushSettings.load(context);
                // The interval setting is multiplied by TimeConstants.INTERVAL_MILLIS to give
                // milliseconds, the unit used by the timestamps it is compared with.
                long refreshInterval = (pushSettings.getRefreshInterval() * TimeConstants.INTERVAL_MILLIS);
                long lastRefreshTime = AppSettings.getLastNotificationRefreshTime(context);
                long currentTime = System.currentTimeMillis();
                // A value of -1 means no refresh time is stored; this first call only records the
                // current time and loads nothing.
                if (lastRefreshTime == -1) {
                    AppSettings.setLastNotificationRefreshTime(context, currentTime);
                    return;
                }
                // The comparison is inclusive: with an interval of 120000 ms and a last refresh
                // exactly 120000 ms ago, the difference equals the interval and the load proceeds.
                boolean shouldUpdate = currentTime - lastRefreshTime >= refreshInterval;
                if (!shouldUpdate) {
                    return;
                }
            }

            NotificationItemCollections collections = NotificationItemCollections.getCollections(context);
            NotificationItemCollections.saveCollections(context, collections);
            AppUtils.refreshNotificationBadges(context);
            AppUtils.refreshWidgets(context);
        } catch (Exception exception) {
            logException(exception);
        }
    }
}
