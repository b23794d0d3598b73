/*
 * Loads the planned-outage JSON from Firebase Remote Config, stores it through the utility helper
 * when it differs from the kept copy, and returns a PlannedOutageResult built from the helper's
 * display flags, the info's date checks and a server reachability check. The store step runs
 * before the flags are read, so a changed value is seen with both flags set to true.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.RemoteConfigKeys
import com.selrobex.android.cores.core_entity.domain.OutageInfo
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.GsonBuilder
import app.factories.WidgetComponentProvider

class CheckPlannedOutageTask(
    listener: WorkerTask.TaskCallbacks?,
    progressNotifier: WorkerTask.ProgressPresenter?,
    private val appContext: Context
): BaseWorkerTask(listener, progressNotifier) {
    /**
     * Outcome of the planned outage check.
     */
    class PlannedOutageResult(
        val notified: Boolean,
        val underway: Boolean,
        val upcoming: Boolean,
        val outageInfo: OutageInfo?
    )

    override suspend fun backgroundWork(vararg params: Void?): PlannedOutageResult {
        val firebaseConfigString = FirebaseRemoteConfig.getInstance().getString(RemoteConfigKeys.INSTANCE.getMaintenanceKey())
        /**
         * Both adapters target OutageInfo, so this one Gson both parses the config here and writes
         * the stored JSON below.
         */
        val gsonBuilder = GsonBuilder()
            .registerTypeAdapter(
                OutageInfo::class.java,
                OutageInfo.OutageInfoDeserializer()
            )
            .registerTypeAdapter(
                OutageInfo::class.java,
                OutageInfo.OutageInfoSerializer()
            )
        val gson = gsonBuilder.create()
        /**
         * Gson yields null for an empty config string, so every later use of outageInfo guards
         * with ?. and falls back to false.
         */
        val outageInfo = gson.fromJson<OutageInfo>(firebaseConfigString, OutageInfo::class.java)
        outageInfo?.outageMessageType = OutageInfo.OutageType.PLANNED
        val coreDataStore = WidgetComponentProvider().getUtilityHelper(appContext)
        // Fetch stored OutageInfo before update in this task
        val serializedOutageInfo = coreDataStore.fetchPlannedOutageInfo(appContext)
        if (serializedOutageInfo != outageInfo) {
            // Only update flags and stored info if the incoming outage info differs from the stored one
            coreDataStore.setShouldDisplayPlannedOutageInfo(appContext, true)
            coreDataStore.setShouldDisplayWeAreUnderOutageInfo(appContext, true)
            // A null outage is stored as an empty string.
            val serializedInfoJson = outageInfo?.let { gson.toJson(it) } ?: ""
            coreDataStore.setSerializedPlannedOutageInfo(appContext, serializedInfoJson)
        }

        /**
         * This reachability result, not the notification flag, fills the result's first field.
         */
        val outageInfoActive = isOutageInfoActive(appContext)

        val notified = fetchNotificationFlag()
        /**
         * Underway needs the we-are-under flag, an ongoing outage and dates; for example, flag
         * true, isOngoing true and hasDates false give false.
         */
        val underway = notified && (outageInfo?.isOngoing ?: false) &&
            (outageInfo?.hasDates ?: false)
        val upcoming = fetchRemoteOutageFlag() && (outageInfo?.isUpcoming ?: false) &&
            (outageInfo?.hasDates ?: false)
        if (underway && outageInfo != null) {
            outageInfo.outageMessageType = OutageInfo.OutageType.UNDERWAY
        }

        return PlannedOutageResult(outageInfoActive, underway, upcoming, outageInfo)
    }

    private suspend fun fetchRemoteOutageFlag() = WidgetComponentProvider()
        .getUtilityHelper(appContext)
        .shouldDisplayPlannedOutageInfo(appContext)

    private suspend fun fetchNotificationFlag() = WidgetComponentProvider()
        .getUtilityHelper(appContext)
        .getShouldDisplayWeAreUnderOutageInfo(appContext)

    private fun isOutageInfoActive(context: Context) = OutageInfo().isServerReachable(context)
}
