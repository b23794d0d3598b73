/*
 * Hands a reminder broadcast to WorkManager: the receiver copies the reminder's local id from the
 * intent into work input data and enqueues a one-time ReminderNotificationWorkManager request. The
 * request asks for expedited execution and falls back to normal work when the expedited quota is
 * used up.
 */
package com.selrobex.android.cores.core_services_impl

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager

class ReminderNotificationReceiver : BroadcastReceiver() {
    /**
     * A null intent gives empty data; a missing extra is stored as -1.
     */
    private fun buildWorkRequest(intent: Intent?): Data {
        val data = Data.Builder()
        intent?.let {
            val localId = intent.getLongExtra("reminder_reminder_local_id", -1L)
            data.putLong("reminder_reminder_local_id", localId)
        }
        return data.build()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        context?.let {
            // With a null context nothing is enqueued; the application context is used to obtain
            // WorkManager.
            WorkManager
                .getInstance(it.applicationContext)
                .enqueue(
                    OneTimeWorkRequest.Builder(ReminderNotificationWorkManager::class.java)
                        .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                        .setInputData(buildWorkRequest(intent))
                        .build()
                )
        }
    }
}
