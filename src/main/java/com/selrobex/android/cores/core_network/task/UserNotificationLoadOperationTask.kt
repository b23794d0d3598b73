/*
 * Loads the user's notifications as a background worker task, first from local storage and then
 * from the server. The chain runs backgroundWork, then executeOperation (credential check),
 * loadNotification, loadNotificationFromStore and finally loadNotificationFromServer. Unless a
 * forced refresh is requested, the server step only runs when the widget refresh interval from the
 * push settings has passed since the last recorded refresh time. After a successful server load,
 * listeners are told that notifications changed and that the widget should refresh. Exceptions are
 * handed to reportError rather than rethrown.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.text.format.DateUtils
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.NotificationItemCollections
import com.selrobex.android.cores.core_entity.domain.NotificationItemFeatures
import com.selrobex.android.cores.core_entity.domain.PushSettings
import app.factories.WidgetComponentProvider

/**
 * forceRefresh bypasses the refresh-interval check; appContext is the context used for the
 * credential check and every load.
 */
class UserNotificationLoadOperationTask(
    callback: WorkerTask.TaskCallbacks?,
    postExecute: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val forceRefresh: Boolean
) : BaseWorkerTask(callback, postExecute) {
    companion object {
        private val TAG = "UserNotificationLoadOperationTask"
    }

    private suspend fun loadNotificationFromServer(
        context: Context,
        forceRefresh: Boolean
    ) {
        try {
            if (!forceRefresh) {
                val pushSettings = PushSettings.getPushSettings(context)
                // The frequency is converted from minutes to milliseconds, e.g. 30 minutes gives
                // 30 × 60,000 = 1,800,000 ms.
                val peridocity = pushSettings.getWidgetDataRefreshFrequencyMins() * DateUtils.MINUTE_IN_MILLIS
                val hub = WidgetComponentProvider().getUtilityHelper(context)
                val lastUpdatedOn = hub.getLastWidgetRefreshTime(context)
                // A value of -1 means no refresh was ever recorded: the current time is stored and
                // the server load is skipped, so the first non-forced run only starts the clock.
                if (lastUpdatedOn == -1L) {
                    val nowMillis = System.currentTimeMillis()
                    hub.setLastWidgetRefreshTime(context, nowMillis)
                    return
                }
                val nowMillis = System.currentTimeMillis()
                // Example: last refresh 10 minutes ago with a 30-minute frequency gives 600,000 <
                // 1,800,000, so the load is skipped. The timestamp is written before loading, so a
                // failed load still waits a full interval.
                val notSeenFeatures = nowMillis - lastUpdatedOn < peridocity
                if (notSeenFeatures) return
                hub.setLastWidgetRefreshTime(appContext, nowMillis)
            }
            val notificationItemCollections = NotificationItemCollections.getOrCreateInstance(context)
            NotificationItemCollections.loadFromServer(context, notificationItemCollections)
            // The broadcasts are sent only after loadFromServer returns without throwing.
            BroadcastSupportHolder.broadcastSupport.broadcastNotificationsUpdated(context)
            BroadcastSupportHolder.broadcastSupport.broadcastWidgetRefresh(context)
        } catch (ex: Exception) {
            // On failure, neither broadcast is sent and the timestamp already written stays in
            // place.
            reportError(context, ex)
        }
    }

    private suspend fun loadNotificationFromStore(
        context: Context,
        forceRefresh: Boolean
    ) {
        try {
            val notificationItemCollections = NotificationItemCollections.getOrCreateInstance(context)
            notificationItemCollections.loadFromStore(context)
            val features = NotificationItemFeatures.getInstance(context)
            notificationItemCollections.features = features
            notificationItemCollections.refreshTrayStatusValue(context)
            // The server load runs here if every store step above succeeded. A store failure is
            // reported and the server load still runs.
            loadNotificationFromServer(context, forceRefresh)
        } catch (ex: Exception) {
            // failures while loading from the store are reported, then the server load still runs
            reportError(context, ex)
            loadNotificationFromServer(context, forceRefresh)
        }
    }

    private suspend fun loadNotification(context: Context) {
        loadNotificationFromStore(context, forceRefresh)
    }

    /**
     * The vararg params are ignored, and the result is null.
     */
    override suspend fun backgroundWork(vararg params: Void?): Void? {
        executeOperation()
        return null
    }

    suspend fun executeOperation() {
        // Without valid credentials, nothing is loaded and only a debug message is logged.
        val validCredentials = hasValidCredentials(appContext)
        if (!validCredentials) {
            if (GeneralUtilsHolder.generalUtils.isDebugEnabled()) LoggerHolder.logger.debug(TAG, "DA is inspecting service, UserMarketReadSaveOperationService, onHandleIntent, NO valid cred")
            return
        }

        if (GeneralUtilsHolder.generalUtils.isDebugEnabled()) LoggerHolder.logger.debug(TAG, "DA is inspecting service, UserMarketReadSaveOperationService, onHandleIntent, YES valid cred")
        loadNotification(appContext)
    }
}
