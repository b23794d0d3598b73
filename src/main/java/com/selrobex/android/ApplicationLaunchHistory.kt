/*
 * Stores app launch times as a JSON array of epoch milliseconds and uses them to decide whether a
 * user qualifies for an NPS survey. countAsNewLaunch reads the stored JSON, parses it into a
 * history, appends the current UTC time and writes the array back. isUserQualifyingForNpsSurvey
 * runs four checks in order: the remote config flag, at least 180 days since the last survey, a
 * first launch at least seven date units ago, and at least three launches in the past week. The
 * first failing check returns false and skips the rest. Both entry points fetch a fresh data store
 * from WidgetComponentProvider on each call.
 */
package com.selrobex.android

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.util.Utils
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import app.factories.WidgetComponentProvider

data class ApplicationLaunchHistory(val timestamps: MutableList<Long>) {
    /**
     * Threshold for the weekly check: three or more launches in the last seven days qualify.
     */
    private val minLaunchCount = 3
    private fun addTimestamp(timestamp: Long) {
        timestamps.add(timestamp)
    }

    private fun countLaunchesAfter(timestamp: Long): Int {
        // The comparison is strict, so a launch exactly at the cutoff time is not counted.
        return timestamps.filter { (it > timestamp) }.count()
    }

    private fun hasEnoughRecentLaunches(): Boolean {
        val now = Utils.getUtcNowCalendar().timeInMillis
        // 1000L makes this Long arithmetic; seven days is 604,800,000 ms before now.
        val oneWeekAgo = now - 1000L * 60 * 60 * 24 * 7
        return countLaunchesAfter(oneWeekAgo) >= minLaunchCount
    }

    companion object {
        private val gson = Gson()
        /**
         * Copies the decoded array into a mutable ArrayList so addTimestamp can append to it. The
         * !! requires the stored JSON to decode to a non-null array.
         */
        private fun parseHistory(json: String?) = ArrayList<Long>().apply { addAll(gson.fromJson(json, Array<Long>::class.java)!!) }.let(::ApplicationLaunchHistory)
        /**
         * Writes the list as a bare JSON array, the same form parseHistory reads back.
         */
        private fun ApplicationLaunchHistory.toJson(): String = gson.toJson(timestamps)
        private fun isNpsSurveyEnabled() = FirebaseRemoteConfig.getInstance().getBoolean(RemoteConfigKeys.INSTANCE.shouldShowNpsSurveyKey)
        private suspend fun hasEnoughRecentAppLaunches(
            dataStore: SuspendDataStore,
            context: Context
        ): Boolean {
            val json = dataStore.getAppLaunchHistory(context)
            val history = parseHistory(json)
            return history.hasEnoughRecentLaunches()
        }

        private suspend fun hasLaunchedAppForTheFirstTimeAtLeastWeekAgo(
            dataStore: SuspendDataStore,
            context: Context
        ): Boolean {
            val nowInDays = Utils.getTodayDateInt()
            val firstUseAppTime = dataStore.getFirstLaunchDateInt(context)
            // Subtracts the stored first-launch date integer from today's; the check passes when
            // the difference is seven or more.
            return nowInDays - firstUseAppTime >= 7
        }

        private suspend fun hasNotSeenNpsSurveyPastSixMonths(
            dataStore: SuspendDataStore,
            context: Context
        ): Boolean {
            val now = Utils.getUtcNowCalendar().timeInMillis
            val lastSeenTimeFromDb = dataStore.getLastNpsSurveyPresentationTime(context)
            // 180 days is 15,552,000,000 ms, which is beyond Int range, so the Long literal 1000L
            // is needed.
            return now - lastSeenTimeFromDb >= 1000L * 60 * 60 * 24 * 180
        }

        suspend fun countAsNewLaunch(context: Context) {
            val dataStore = WidgetComponentProvider().getUtilityHelper(context)
            val json = dataStore.getAppLaunchHistory(context)
            // also returns the same history after the append, so toJson serializes the updated
            // list, and that string replaces the stored one.
            parseHistory(json)
                .also { it.addTimestamp(timestamp = Utils.getUtcNowCalendar().timeInMillis) }
                .toJson()
                .also { newLaunchHistoryJson ->
                    dataStore.setAppLaunchHistory(context, newLaunchHistoryJson)
                }
        }

        suspend fun isUserQualifyingForNpsSurvey(context: Context): Boolean {
            val dataStore = WidgetComponentProvider().getUtilityHelper(context)
            // The remote flag is checked first, so nothing is read from the data store when the
            // survey is disabled.
            return if (!isNpsSurveyEnabled()) {
                false
            } else if (!hasNotSeenNpsSurveyPastSixMonths(dataStore, context)) {
                false
            } else if (!hasLaunchedAppForTheFirstTimeAtLeastWeekAgo(
                    dataStore,
                    context
                )
            ) {
                false
            } else hasEnoughRecentAppLaunches(dataStore, context)
        }
    }
}
