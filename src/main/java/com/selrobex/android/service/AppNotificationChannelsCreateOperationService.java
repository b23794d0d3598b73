/*
 * Runs as a credential-gated background service: when an intent arrives it checks credentials
 * against the application context and calls the inherited createNotificationChannels only if they
 * pass. Without valid credentials it returns without creating anything, and writes a debug message
 * only while the debug agent is active.
 */
package com.selrobex.android.service;

import android.content.Context;
import android.content.Intent;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.util.DebugLog;

public class AppNotificationChannelsCreateOperationService extends CredentialAwareService {

    public AppNotificationChannelsCreateOperationService() {
        super(UserTryReadAllThirdPartyExerciseDataOperationService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The application context, not the service instance, is used for both the credential check
        // and channel creation.
        Context context = getApplicationContext();
        if (!hasValidCredentials(context)) {
            if (CounterApplication.isDebugAgentActive()) {
                String tag = UserTryReadAllThirdPartyExerciseDataOperationService.class.getSimpleName();
                String message = "DA is inspecting service, AppNotificationChannelsCreateOperationService, onHandleIntent, NO valid cred";
                DebugLog.log(tag, message);
            }
            return;
        }
        createNotificationChannels(context);
    }
}
