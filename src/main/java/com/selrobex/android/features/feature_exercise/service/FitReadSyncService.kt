/*
 * Starts a background read through FitReadSupport, which is skipped while ApplicationUtilsHolder
 * reports notifications as disabled. start only needs a context and sends an intent with no
 * extras.
 */
package com.selrobex.android.features.feature_exercise.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.features.feature_exercise.FitReadSupport
import kotlinx.coroutines.runBlocking

class FitReadSyncService: IntentService(SERVICE_NAME) {
    companion object {
        private const val SERVICE_NAME = "FitSyncService"

        fun start(appContext: Context) {
            val intent = Intent(appContext, FitReadSyncService::class.java)
            appContext.startService(intent)
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        if (!ApplicationUtilsHolder.applicationUtils.isNotificationsEnabled)
            return
        // IntentService calls onHandleIntent on its own worker thread, and runBlocking holds that
        // thread until FitReadSupport.run returns, so the service does not finish early.
        runBlocking {
            FitReadSupport.run(applicationContext)
        }
    }
}
