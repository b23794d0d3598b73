/*
 * Schedules the user's reminders after a credential check. While app settings do not report the
 * reminders as scheduled, they are populated and both the populated and rescheduled flags are set.
 * Once they are reported as scheduled, each later run reschedules them instead. As in the other
 * services, debug messages about the credential result are written only while the debug agent is
 * active.
 */
package com.selrobex.android.service;

import android.content.Context;
import android.content.Intent;

import com.selrobex.android.AppSettings;
import com.selrobex.android.CounterApplication;
import com.selrobex.android.domain.ReminderItem;
import com.selrobex.android.util.DebugLog;

public class UserRemindersPopulateRescheduleOperationService extends CredentialAwareService {

    public UserRemindersPopulateRescheduleOperationService() {
        super(UserRemindersPopulateRescheduleOperationService.class.getSimpleName());
    }

    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if (!hasValidCredentials(context)) {
            if (CounterApplication.isDebugAgentActive()) {
                String tag = UserRemindersPopulateRescheduleOperationService.class.getSimpleName();
                String message = "DA is inspecting service, UserRemindersPopulateRescheduleOperationService, onHandleIntent, NO valid cred";
                DebugLog.log(tag, message);
            }
            return;
        } else {
            if (CounterApplication.isDebugAgentActive()) {
                String tag = UserRemindersPopulateRescheduleOperationService.class.getSimpleName();
                String message = "DA is inspecting service, UserRemindersPopulateRescheduleOperationService, onHandleIntent, YES valid cred";
                DebugLog.log(tag, message);
            }
        }

        if (!AppSettings.isRemindersScheduled(context))
            populateReminders(context);
        else
            rescheduleReminders(context);
    }

    private void populateReminders(Context context) {
        try {
            ReminderItem.populate(context);
            // The flags are set only when populate returns normally; if it throws, the exception
            // goes to the debug log and neither flag is set.
            AppSettings.setRemindersPopulated(context);
            AppSettings.setRemindersRescheduled(context);
        } catch (Exception ex) {
            String tag = UserRemindersPopulateRescheduleOperationService.class.getSimpleName();
            DebugLog.log(tag, ex);
        }
    }

    private void rescheduleReminders(Context context) {
        // Unlike populateReminders this call has no try block, so an exception from rescheduling
        // propagates out of onHandleIntent.
        ReminderItem.reschedule(context);
    }
}
