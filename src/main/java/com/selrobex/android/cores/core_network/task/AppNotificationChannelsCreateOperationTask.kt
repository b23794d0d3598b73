/*
 * Registers one notification channel per FSNotificationChannels entry with the system
 * NotificationManager, run as BaseWorkerTask background work. backgroundWork calls
 * executeOperation, which checks hasValidCredentials against the stored application context. Only
 * then does createChannelsIfEnabled build and register a channel for each enum value. On devices
 * below Oreo nothing is created, and the task returns null in every case.
 */
package com.selrobex.android.cores.core_network.task

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.FSNotificationChannels

class AppNotificationChannelsCreateOperationTask(callback: WorkerTask.TaskCallbacks?, progressListener: WorkerTask.ProgressPresenter?,
                                                 private val appContext: Context
) :
    BaseWorkerTask(callback, progressListener) {
    /**
     * Both the visible name and the description come from getChannelName, the id comes from the
     * enum's channelId, and importance is fixed at default.
     */
    private fun createChannel(context: Context, channel: FSNotificationChannels): NotificationChannel {
        val name: String = channel.getChannelName(context)
        val notificationChannel: NotificationChannel = NotificationChannel(channel.channelId, name, NotificationManager.IMPORTANCE_DEFAULT)
        notificationChannel.description = name
        return notificationChannel
    }

    private fun createChannelsIfEnabled(context: Context) {
        // Notification channels exist only from Oreo on, so older devices return before
        // NotificationManager is touched.
        if (!GeneralUtilsHolder.generalUtils.isAtLeastOreo()) return
        val channels: Array<FSNotificationChannels> = FSNotificationChannels.values()
        for (channel in channels)
            // createNotificationChannel with an id that already exists adds no second channel, so
            // rerunning the task still leaves one channel per enum value.
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(createChannel(context, channel))
    }

    suspend fun executeOperation() {
        // Without valid credentials no channel is created. A log line is written only when the
        // logger is enabled.
        if (hasValidCredentials(appContext))
            createChannelsIfEnabled(appContext)
        else
            if (LoggerHolder.logger.isEnabled()) LoggerHolder.logger.debug(TAG, "DA is inspecting service, AppNotificationChannelsCreateOperationService, onHandleIntent, NO valid cred")
    }

    /**
     * The result is null whether or not channels were made, so callers cannot tell the outcome.
     */
    override suspend fun backgroundWork(vararg arg: Void?): Any? {
        executeOperation()
        return null
    }

    companion object {
        private const val TAG: String = "AppNotificationChannelsCreateOperationTask"
    }
}
