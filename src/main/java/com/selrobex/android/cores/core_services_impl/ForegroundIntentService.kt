package com.selrobex.android.cores.core_services_impl

import android.app.IntentService
import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent

/**
 * An intent service whose work runs in the foreground, under [createNotification], so the system
 * lets it finish. Work that outlasts [timeout] milliseconds is left to end on its own and the
 * service leaves the foreground.
 */
abstract class ForegroundIntentService(name: String) : IntentService(name) {
    abstract val timeout: Int

    abstract fun createNotification(context: Context): Notification

    abstract fun startOperation(intent: Intent)

    override fun onHandleIntent(intent: Intent?) {
        intent ?: return
        startForeground(NOTIFICATION_ID, createNotification(this))
        val worker = Thread { startOperation(intent) }
        worker.start()
        worker.join(timeout.toLong())
        stopForeground(Service.STOP_FOREGROUND_REMOVE)
    }

    private companion object {
        const val NOTIFICATION_ID = 4711
    }
}
