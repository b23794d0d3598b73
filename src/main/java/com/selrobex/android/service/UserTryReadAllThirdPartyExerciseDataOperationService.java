/*
 * Reads all third-party exercise data in the background: after a credential check it asks app
 * settings for the configured exercise data reader and has it read everything with the application
 * context. Without valid credentials it returns, writing a debug message only while the debug
 * agent is active.
 */
package com.selrobex.android.service;

import android.content.Context;
import android.content.Intent;

import com.selrobex.android.AppSettings;
import com.selrobex.android.CounterApplication;
import com.selrobex.android.util.DebugLog;

public class UserTryReadAllThirdPartyExerciseDataOperationService extends CredentialAwareService {

    public UserTryReadAllThirdPartyExerciseDataOperationService() {
        super(UserTryReadAllThirdPartyExerciseDataOperationService.class.getSimpleName());
    }

    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if (!hasValidCredentials(context)) {
            if (CounterApplication.isDebugAgentActive()) {
                String tag = UserTryReadAllThirdPartyExerciseDataOperationService.class.getSimpleName();
                String message = "DA is inspecting service, UserRemindersPopulateRescheduleOperationService, onHandleIntent, NO valid cred";
                DebugLog.log(tag, message);
            }
            return;
        }
        
        // There is no exception handling here, so a failure inside the reader propagates out of
        // onHandleIntent.
        AppSettings.getExerciseDataReader(context).readAll(context);
    }
}
