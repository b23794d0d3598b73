/*
 * Pushes pending data through FitSupport.syncPending on an IntentService worker thread. start
 * sends an empty intent, and the service does nothing while notifications are reported as
 * disabled.
 */
package com.selrobex.android.features.feature_exercise.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.features.feature_exercise.FitSupport

class FitSupportSyncService: IntentService(SERVICE_NAME) {
    companion object {
        private const val SERVICE_NAME = "FitSyncService"

        fun start(appContext: Context) {
            val intent = Intent(appContext, FitSupportSyncService::class.java)
            appContext.startService(intent)
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        if (!ApplicationUtilsHolder.applicationUtils.isNotificationsEnabled)
            return
        // This is a plain call with no runBlocking, and the service stops once it returns.
        FitSupport.syncPending(applicationContext)
    }
}
