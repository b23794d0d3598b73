/*
 * Fetches a fixed set of streak and badge counters from the gamification backend in one request
 * and reconciles them with the values kept in the widget data store. execute returns early without
 * credentials. Otherwise the food handlers (mask merge, streak, badge total, weekly recompute) run
 * only when checkFoodLog is set, and the weigh-in handlers (streak, badge total) only when
 * checkWeighIn is set; each counter handler runs only if its counter is in the response. Local
 * totals only grow, and where local data is ahead, SetStreakCounterDTO writes push it back to the
 * backend. Weigh-in weeks are then prefilled from the account's weight records whether or not the
 * request returned anything.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import app.factories.FoodStreakApi
import app.factories.WidgetComponentProvider
import app.streak.DayMaskConverter
import app.streak.DayMask
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.WeekCalculator
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_network.dto.gamification.request.GetMultipleStreakCounterDTO
import com.selrobex.android.cores.core_network.dto.gamification.request.SetStreakCounterDTO
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import streaks.StreakCounter
import java.util.Calendar

/**
 * Task that checks gamification badges and streaks from the backend
 * and syncs them with the locally stored values.
 */
class CheckGamificationBadgesAndStreaksTask(
    private val appContext: Context,
    private val checkWeighIn: Boolean = true,
    private val checkFoodLog: Boolean = true
) {
    /**
     * The date comes from getDateForDateInt; the time zone and week rules are those of
     * Calendar.getInstance's defaults.
     */
    private fun calendarForDateInt(dateInt: Int): Calendar {
        val c = Calendar.getInstance()
        c.time = GeneralUtilsHolder.generalUtils.getDateForDateInt(dateInt)
        return c
    }

    // Moves both calendars back to the Monday of their week and counts the whole weeks between them
    private fun Calendar.weeksBetween(other: Calendar): Int {
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (d+5)%7 is the number of days since
        // Monday: Monday 2→0, Saturday 7→5, Sunday 1→6. Both calendars are modified in place.
        add(Calendar.DAY_OF_MONTH, -((get(Calendar.DAY_OF_WEEK) + 5) % 7))
        other.add(Calendar.DAY_OF_MONTH, -((other.get(Calendar.DAY_OF_WEEK) + 5) % 7))
        val startMillis = timeInMillis
        // 604800000 ms is 7 × 24 × 3600 × 1000, one week. Rounding to the nearest week absorbs
        // daylight-saving shifts and time-of-day differences.
        return Math.round((other.timeInMillis - startMillis).toDouble() / 604800000).toInt()
    }

    private fun isOverOneWeekBehind(calendar: Calendar): Boolean {
        // A copy: weeksBetween moves it, and getSelectedDate hands out the diary's selected date itself.
        val weeksDiff = calendar.weeksBetween(GeneralUtilsHolder.generalUtils.getSelectedDate().clone() as Calendar)
        // Only a gap of two or more weeks counts. For example, a cutoff two Mondays before the
        // selected date's Monday gives 2 and true; last week gives 1 and false. A cutoff later
        // than the selected date gives a negative value and false.
        return weeksDiff > 1
    }

    /**
     * Treats the counter's count as a day bitmask anchored at lastRecordedDateInt, decodes it to
     * date ints with DayMaskConverter and adds them to the stored food-logged dates.
     */
    private suspend fun mergeRemoteFoodLogMask(counter: StreakCounter, dataStore: SuspendDataStore) {
        val lastDateInt = counter.lastRecordedDateInt ?: return
        val count = counter.count ?: return
        // Returns when there is no usable anchor (0 or negative) or when the mask is empty (count
        // 0), because such a mask holds no days.
        if (lastDateInt <= 0 || count == 0) return

        val remoteDates = DayMaskConverter.toLoggedDays(DayMask(bitmask = count, anchorDay = lastDateInt))
        // Dates after today are dropped, so a mask anchored ahead of the device date cannot mark
        // future days as logged.
        val validRemoteDates = remoteDates.filter { it <= GeneralUtilsHolder.generalUtils.getTodayDateInt() }

        if (validRemoteDates.isEmpty()) return

        val existingMask = dataStore.getFoodLoggedDateInts()

        // This is a union: existing local dates are never removed, and distinct keeps each date
        // once.
        val merged = (existingMask + validRemoteDates)
            .distinct()

        dataStore.setFoodLoggedDateInts(merged)
    }

    private suspend fun updateTheFoodStreakCount(
        counter: StreakCounter,
        dataStore: SuspendDataStore
    ) {
        val apiFoodStreakDays = counter.count ?: 0
        val previousFoodStreakDays = dataStore.getFoodLoggedStreak()
        // The local streak is overwritten only when the remote streak is longer. A shorter or
        // equal remote value leaves local data as it is.
        if (previousFoodStreakDays < apiFoodStreakDays) {
            val lastRecordedDateInt = counter.lastRecordedDateInt ?: 0
            dataStore.setFoodStreakCounterInfo(lastRecordedDateInt, null)
            val computedDateInts = mutableListOf<Int>()
            // Fills the streak backward from the last recorded date int by subtracting 0 to
            // count-1. With last L and count 3 it adds L, L-1 and L-2. If lastRecordedDateInt is
            // null, nothing is added.
            for (i in 0 until apiFoodStreakDays) {
                counter.lastRecordedDateInt?.let { computedDateInts.add(it - i) }
            }
            val updatedFoodLogMask = (dataStore.getFoodLoggedDateInts() + computedDateInts).distinct()
            dataStore.setFoodLoggedDateInts(updatedFoodLogMask)
            dataStore.setFoodStreakCounterInfo(lastRecordedDateInt, apiFoodStreakDays)
        }

        // The widget data source adjusts the streak against its cutoff and returns its own synced
        // days, which are merged into the stored mask before anything is recomputed.
        val widgetDataSourceApi = WidgetComponentProvider().getWidgetDataSource(appContext)
        widgetDataSourceApi.reAdjustStreakToRespectCutOffDate()
        val syncedFoodStreak = widgetDataSourceApi.syncFoodStreak()
        val updatedFoodLogMask = (dataStore.getFoodLoggedDateInts() + syncedFoodStreak).distinct()
        dataStore.setFoodLoggedDateInts(updatedFoodLogMask)

        val updatedFoodLogMaskList = updatedFoodLogMask.toList()
        var lastFoodStreakDay = dataStore.getFoodLoggedStreak()
        // Despite its name, currentFoodStreak holds the last food-log date int, and
        // lastFoodStreakDay holds the streak length.
        var currentFoodStreak = dataStore.getLastFoodLogInDateInt()
        // This is the first date int of the run. For example, last date L with a streak of 5 gives
        // L-4.
        var lastFoodStreakStartClean = currentFoodStreak - (lastFoodStreakDay - 1)

        val currentStreakPair = widgetDataSourceApi.computeStreakProgress(
            updatedFoodLogMaskList,
            lastFoodStreakDay,
            currentFoodStreak ,
            lastFoodStreakStartClean)

        // A non-null progress triple replaces all three values, and those updated values feed the
        // summary below.
        currentStreakPair?.let {
            lastFoodStreakDay = it.first
            currentFoodStreak = it.second
            lastFoodStreakStartClean = it.third
        }

        val currentStreakSummary = widgetDataSourceApi.computeStreakSummary(
            updatedFoodLogMaskList,
            lastFoodStreakDay,
            currentFoodStreak,
            lastFoodStreakStartClean
        )

        // The summary replaces only the length and the last date. The start value is not used
        // after this.
        currentStreakSummary?.let {
            lastFoodStreakDay = it.first
            currentFoodStreak = it.second
        }
        // If neither computation produced a result, the stored streak is reset to date 0 and count
        // 0. Otherwise it stores (date, length), the same argument order used for
        // setFoodStreakCounterInfo above.
        if(currentStreakPair == null && currentStreakSummary == null) {
            dataStore.setFoodStreakCounterInfo(0, 0)
        }
        else {
            dataStore.setFoodStreakCounterInfo(currentFoodStreak, lastFoodStreakDay)
        }

        // Broadcast only after every store write, so receivers read the final values.
        BroadcastSupportHolder.broadcastSupport.broadcastFoodLogInStreakUpdated(appContext, true, false)
    }

    /**
     * The local food badge total becomes max(local, remote). If the remote count is null, the
     * local total is kept.
     */
    private suspend fun updateTheTotalFoodBadgeCount(
        counter: StreakCounter?,
        dataStore: SuspendDataStore
    ) {
        val apiFoodLogBadgeTotal = counter?.count
        val previousFoodLogBadgeTotal = dataStore.getFoodBadgeTotal()
        val updatedFoodLogBadgeTotal =
            if (apiFoodLogBadgeTotal != null)
                maxOf(previousFoodLogBadgeTotal, apiFoodLogBadgeTotal) else previousFoodLogBadgeTotal
        dataStore.setFoodBadgeTotal(updatedFoodLogBadgeTotal)

        // Sends the total back only when the local total was ahead of the remote one. For example,
        // local 12 and remote 10 stores 12 and sends 12; local 8 and remote 10 stores 10 and sends
        // nothing.
        if (apiFoodLogBadgeTotal != null && previousFoodLogBadgeTotal > apiFoodLogBadgeTotal && updatedFoodLogBadgeTotal != 0) {
            val currentFoodStreakDay = dataStore.getLastFoodLogInDateInt()
            val foodBadgeInfoDto = SetStreakCounterDTO(
                type = "food-total-badge",
                count = updatedFoodLogBadgeTotal,
                lastRecordedDateInt = currentFoodStreakDay
            )
            // Nothing is sent while no last food-log date is stored (0).
            if(currentFoodStreakDay != 0){
                CommunicationHelper.GamificationApi.setStreakCounter(appContext, foodBadgeInfoDto)
            }
        }
    }

    /**
     * Same max rule as the food badge total. In addition, the badge's last weigh-in date only
     * moves forward to the remote value.
     */
    private suspend fun updateTheTotalWeighInBadgeCount(
        counter: StreakCounter?,
        dataStore: SuspendDataStore
    ) {
        val apiWeightLogBadgeTotal = counter?.count
        val previousWeightLogBadgeTotal = dataStore.getWeighInTotal()
        val apiWeightBadgeLastRecordedDateInt = counter?.lastRecordedDateInt ?: 0
        val previousWeightBadgeLastRecordedDateInt = dataStore.getLastWeighInDateIntForBadge()
        val updatedWeightLogBadgeTotal =
            if (apiWeightLogBadgeTotal != null)
                maxOf(previousWeightLogBadgeTotal, apiWeightLogBadgeTotal) else previousWeightLogBadgeTotal
        dataStore.setWeighInTotal(updatedWeightLogBadgeTotal)
        if (previousWeightBadgeLastRecordedDateInt < apiWeightBadgeLastRecordedDateInt) {
            dataStore.setLastWeighInDateIntForBadge(apiWeightBadgeLastRecordedDateInt)
        }

        if (apiWeightLogBadgeTotal != null && previousWeightLogBadgeTotal > apiWeightLogBadgeTotal && updatedWeightLogBadgeTotal != 0) {
            // Despite its name, this holds the stored last weigh-in date int for the badge, not a
            // total. That date may already have been raised to the remote value above.
            val currentWeightBadgeTotal = dataStore.getLastWeighInDateIntForBadge()
            val weightBadgeInfoDto = SetStreakCounterDTO(
                type = "weigh-in-total-badge",
                count = updatedWeightLogBadgeTotal,
                lastRecordedDateInt = currentWeightBadgeTotal
            )
            if(currentWeightBadgeTotal != 0){
                CommunicationHelper.GamificationApi.setStreakCounter(appContext, weightBadgeInfoDto)
            }
        }
    }

    private suspend fun updateTheWeighInStreakCount(
        counter: StreakCounter,
        dataStore: SuspendDataStore
    ) {
        val apiWeightStreakWeeks = counter.count ?: 0

        val widgetDataSourceApi: FoodStreakApi = WidgetComponentProvider().getWidgetDataSource(appContext)

        // Despite its name, this is the local weigh-in streak count, and it is compared below with
        // the remote streak in weeks.
        val previousWeightLogDate = widgetDataSourceApi.getLatestWeighInStreakCount()

        val apiWeighInDate = counter.lastRecordedDateInt ?: 0

        calendarForDateInt(apiWeighInDate)

        val lastPrefilledWeek = dataStore.getLastWeighInDateInt()
        val lastRecordedWeek = counter.lastRecordedDateInt
        // The cutoff is the later of the remote last date and the locally stored last weigh-in
        // date. It is 0 when neither is set.
        val cutoffWeekStartInt = maxOf(lastRecordedWeek ?: 0, lastPrefilledWeek)
        val cutoffCal = calendarForDateInt(cutoffWeekStartInt)

        // Refreshes the widget when the latest known weigh-in falls two or more weeks before the
        // selected date's week.
        if (isOverOneWeekBehind(cutoffCal)) {
            BroadcastSupportHolder.broadcastSupport.broadcastWidgetRefresh(appContext)
        }

        // Local weeks are only added when the remote streak is longer than the local one.
        if (previousWeightLogDate < apiWeightStreakWeeks) {
            val apiWeightLoggedDate = counter.lastRecordedDateInt ?: 0
            dataStore.setLastWeighInDateInt(apiWeightLoggedDate)
            var weeksRemaining = apiWeightStreakWeeks
            val apiWeightStreakDate = counter.lastRecordedDateInt
            apiWeightStreakDate?.let { dateInt ->
                val cal = GeneralUtilsHolder.generalUtils.getCalendarForDateInt(dateInt)
                // Marks the week of the remote last date and the weeks before it, one for each
                // streak week, and stops at index 0. For example, count 3 from week 2800 adds
                // 2800, 2799 and 2798.
                var weekIndex = WeekCalculator.weeksSinceEpoch(cal)
                while (weeksRemaining > 0 && weekIndex >= 0) {
                    dataStore.addWeighInWeekInt(weekIndex)
                    weekIndex--
                    weeksRemaining--
                }
            }

            BroadcastSupportHolder.broadcastSupport.broadcastWidgetRefresh(appContext)
        }
    }

    private suspend fun prefillWeekInts(dataStore: SuspendDataStore) {
        val todayInt = GeneralUtilsHolder.generalUtils.getTodayDateInt()
        val account = CommonVariables.getOrCreateInstance(todayInt).account
        val weightRecords = account?.getWeightRecordsUpTo(todayInt)

        val widgetDataSourceApi = WidgetComponentProvider().getWidgetDataSource(appContext)
        // The streak count is read before any week is added, so the check below can tell whether
        // the prefill lengthened the streak.
        val previousWeightLogDate = widgetDataSourceApi.getLatestWeighInStreakCount()
        weightRecords?.forEach { record ->
            val calendar = GeneralUtilsHolder.generalUtils.getCalendarForDateInt(record.dateInt)
            val weekIndex = WeekCalculator.weeksSinceEpoch(calendar)
            // Each weight record marks its week. Negative week indexes are skipped.
            if (weekIndex >= 0) dataStore.addWeighInWeekInt(weekIndex)
        }

        val currentWeeklyWeighInDate = dataStore.getLastWeighInDateInt()
        // This is 0 when there is no account or no records.
        val latestWeighInDate = weightRecords?.maxOfOrNull { it.dateInt } ?: 0

        // The stored last weigh-in date only moves forward. currentWeeklyWeighInDate still holds
        // the old value for the check below.
        if (currentWeeklyWeighInDate < latestWeighInDate) {
            dataStore.setLastWeighInDateInt(latestWeighInDate)
        }
        val currentWeeklyWeighInStreak = widgetDataSourceApi.getLatestWeighInStreakCount()

        // Pushes the streak when the prefill lengthened it or a newer weigh-in was found, but only
        // if both the date and the streak are non-zero.
        if ((currentWeeklyWeighInStreak > previousWeightLogDate || latestWeighInDate > currentWeeklyWeighInDate) && latestWeighInDate != 0 && currentWeeklyWeighInStreak != 0) {
            val weeklyWeightLogInfoDto = SetStreakCounterDTO(
                type = "weigh-in-streak",
                count = currentWeeklyWeighInStreak,
                lastRecordedDateInt = latestWeighInDate
            )
            CommunicationHelper.GamificationApi.setStreakCounter(appContext, weeklyWeightLogInfoDto)
        }
    }

    /**
     * Orchestrates the badge and streak checks.
     */
    suspend fun execute() {
        val credentials = Credentials.load(appContext)
        // Without stored credentials, nothing is requested or changed.
        if (credentials == null) return

        val streakTypes = listOf("food-streak", "food-streak-3", "food-streak-1", "weigh-in-streak", "food-total-badge", "weigh-in-total-badge", "mask-1")
        val getStreaksDTO = GetMultipleStreakCounterDTO(streakTypes)
        val dataStore = WidgetComponentProvider().getUtilityHelper(appContext)
        // A null response skips every counter handler, but prefillWeekInts below still runs when
        // checkWeighIn is set.
        val getStreaksResponse = CommunicationHelper.GamificationApi.getMultipleStreakCounter(appContext, getStreaksDTO)
        getStreaksResponse?.let {
            if (checkFoodLog) {
                // find takes the first counter of the given type. The mask merge runs before the
                // streak update, so that update also sees the merged days.
                it.counters.find { c -> c.type == "mask-1" }?.let { counter ->
                    mergeRemoteFoodLogMask(counter, dataStore)
                }
                it.counters.find { c -> c.type == "food-streak" }?.let { counter ->
                    updateTheFoodStreakCount(counter, dataStore)
                }
                it.counters.find { c -> c.type == "food-total-badge" }?.let { counter ->
                    updateTheTotalFoodBadgeCount(counter, dataStore)
                }
                // Runs whenever checkFoodLog is set, even if the response had none of the food
                // counters.
                WidgetComponentProvider().getWidgetDataSource(appContext).recomputeWeeklyFoodStreakCounters()
            }

            if (checkWeighIn) {
                it.counters.find { c -> c.type == "weigh-in-streak" }?.let { counter ->
                    updateTheWeighInStreakCount(counter, dataStore)
                }
                it.counters.find { c -> c.type == "weigh-in-total-badge" }?.let { counter ->
                    updateTheTotalWeighInBadgeCount(counter, dataStore)
                }
            }
        }

        if (checkWeighIn) {
            // Runs after the weigh-in streak update, so it compares against the week and date
            // values that update may have just written.
            prefillWeekInts(dataStore)
        }
    }
}
