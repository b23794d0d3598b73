/*
 * Runs a bulk update from a foreground intent service. startOperation blocks on the suspend-based
 * bulk update operation with the application context, and any Exception is reported through the
 * shared logger instead of being rethrown. The notification uses the Others channel and sets no
 * other content.
 */
package com.selrobex.android.cores.core_services_impl

import android.app.Notification
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.FSNotificationChannels
import com.selrobex.android.cores.core_network.task.BulkUpdateBackgroundOperation

import kotlinx.coroutines.runBlocking

class BulkUpdateForegroundService(name: String = BulkUpdateForegroundService::class.java.simpleName) :
    ForegroundIntentService(name
    ) {
    /**
     * Gives 30000 on every read.
     */
    override val timeout: Int
        get() = 30 * 1000

    override fun createNotification(context: Context): Notification =
        NotificationCompat.Builder(
            context,
            FSNotificationChannels.Others.getChannelId()
        )
            .build()

    override fun startOperation(intent: Intent) {
        try {
            // runBlocking keeps startOperation from returning until the suspend operation
            // completes.
            runBlocking {
                BulkUpdateBackgroundOperation.startOperation(this@BulkUpdateForegroundService.applicationContext)
            }
        } catch (e: Exception) {
            // Exceptions are logged here rather than rethrown, so startOperation returns normally
            // after a failure.
            LoggerHolder.logger.reportError(this@BulkUpdateForegroundService.javaClass.simpleName,
                "BulkUpdateException", e)
        }
    }
}
