/*
 * Reconciles the user's weigh-in streak and total weigh-in badge counter between the gamification
 * server and a local streak repository, and triggers widget updates. execute needs stored
 * credentials, then fetches the server's "weigh-in-streak" counter. When that counter exists, it
 * first pulls the server streak into marked week indices and then merges the total badge count.
 * Finally it marks weeks from local weight records and pushes the streak back if it grew. The
 * repository from createRepository is passed between methods, while a separate store from
 * createStore supplies the stored streak number.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.AppSettings
import com.selrobex.android.cores.core_common_utils.utils.StreakRepository
import com.selrobex.android.cores.core_common_utils.utils.WeekIndexCalculator
import com.selrobex.android.cores.core_common_utils.utils.WidgetUpdater
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_network.dto.gamification.request.GetStreakCounterDTO
import com.selrobex.android.cores.core_network.dto.gamification.request.SetStreakCounterDTO
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import streaks.StreakCounter
import streak.StreakRepositoryFactory
import java.util.Calendar

class CheckWeighInStreakTask(
    appContext: Context,
) {

    private val context: Context = appContext

    // Moves both dates back to the Monday of their week and counts the whole weeks between them
    private fun weeksBetween(a: Calendar, b: Calendar): Int {
        // apply mutates the caller's Calendar in place and keeps its time of day; a Sunday (1)
        // steps back (1+5)%7=6 days and a Monday (2) steps back 0.
        val startA = a.apply { add(Calendar.DAY_OF_MONTH, -((this[Calendar.DAY_OF_WEEK] + 5) % 7)) }
        val startB = b.apply { add(Calendar.DAY_OF_MONTH, -((this[Calendar.DAY_OF_WEEK] + 5) % 7)) }
        val weekMillis = 7L * 24L * 60L * 60L * 1000L
        // Rounding to the nearest week absorbs daylight-saving shifts and time-of-day differences,
        // so two Mondays 14 days apart give 2 and the same Monday gives 0.
        return Math.round((startB.timeInMillis - startA.timeInMillis).toDouble() / weekMillis).toInt()
    }

    /**
     * This is true only when the start calendar lies two or more weeks after the given date, so
     * exactly one week apart or a later date gives false; both calendars are shifted to their
     * Monday as a side effect.
     */
    private fun isOlderThanOneWeek(calendar: Calendar): Boolean = weeksBetween(calendar, AppSettings.instance.startCalendar) > 1

    private fun toCalendar(int: Int): Calendar {
        val calendar = Calendar.getInstance()
        calendar.time = AppSettings.instance.toDate(int)
        return calendar
    }

    private suspend fun prefillWeekInts(repository: StreakRepository) {
        // 1. Fetch all weight records for the user
        val userId = AppSettings.instance.userId
        // A missing account leaves weightRecords null, so nothing is marked, maxDateInt falls to 0
        // and the method returns before any server call.
        val weightRecords = CommonVariables.forUser(userId).account?.getWeightRecords(userId)

        // 2. Get the currently stored streak count
        val streakRepository = StreakRepositoryFactory().createStore(context)
        val currentStoredStreakCount = streakRepository.getStoredStreak()

        weightRecords?.forEach { weightRecord ->
            // 3. For each record, find the week index and mark it as weighed in
            val weekIndex = WeekIndexCalculator.weekIndexOf(AppSettings.instance.toDateFromDateInt(weightRecord.dateInt))
            // Records whose week index is negative are not marked.
            if (weekIndex >= 0) {
                repository.markWeighIn(weekIndex)
            }
        }

        // 4. Update the latest weigh-in date in the repository
        val storedLatestDate =  repository.getStoredLatestDate()
        // Find the most recent date among all records
        val maxDateInt = weightRecords?.maxOfOrNull { it.dateInt } ?: 0
        // only update if it's newer
        if (storedLatestDate < maxDateInt) {
            repository.setLatestWeighInDate(maxDateInt)
        }

        // The streak is re-read after marking; if neither it nor the latest date grew, e.g. still
        // 3 with no newer record, no request is sent.
        val currentStreakCount = streakRepository.getStoredStreak()
        if (currentStreakCount <= currentStoredStreakCount && maxDateInt <= storedLatestDate) return
        // A zero date or zero streak is never pushed.
        if (maxDateInt == 0 || currentStreakCount == 0) {
            return
        }
        CommunicationHelper.GamificationApi.setStreakCounter(context, SetStreakCounterDTO("weigh-in-streak", count = currentStreakCount, lastRecordedDateInt = maxDateInt))
    }

    private suspend fun updateTheTotalWeighInBadgeCount(repository: StreakRepository) {
        val weighInBadgeCounter = CommunicationHelper.GamificationApi.getStreakCounter(context, GetStreakCounterDTO("weigh-in-total-badge"))
        val serverTotalWeighInCount = weighInBadgeCounter?.count
        val totalWeighInCount = repository.getTotalWeighInCount()
        val lastSyncTotalWeighInBadgeDate = weighInBadgeCounter?.lastRecordedDateInt ?: 0
        val lastLocalTotalWeighInBadgeDate = repository.getBadgeCount()
        // This takes the larger of local and server totals: local 12 and server 9 stores 12, while
        // local 9 and server 12 stores 12 as well.
        val theLatestTotalWeighInCount = serverTotalWeighInCount?.let { maxOf(totalWeighInCount, it) } ?: totalWeighInCount
        repository.setTotalWeighInCount(theLatestTotalWeighInCount)
        // The badge-count slot holds the server's lastRecordedDateInt and is only moved forward.
        if (lastLocalTotalWeighInBadgeDate < lastSyncTotalWeighInBadgeDate) {
            repository.setBadgeCount(lastSyncTotalWeighInBadgeDate)
        }

        // Only sync when the local total is ahead of the server's
        if (serverTotalWeighInCount == null || totalWeighInCount <= serverTotalWeighInCount || theLatestTotalWeighInCount == 0) return
        val badgeCount = repository.getBadgeCount()
        val setTotalWeighInBadgeDTO = SetStreakCounterDTO("weigh-in-total-badge", count = theLatestTotalWeighInCount, lastRecordedDateInt = badgeCount)
        // A badge date of 0 means none was ever recorded, so nothing is sent.
        if (badgeCount != 0) {
            CommunicationHelper.GamificationApi.setStreakCounter(context, setTotalWeighInBadgeDTO)
        }
    }

    private suspend fun updateTheWeighInStreakCount(
        streakCounterDTO: StreakCounter,
        repository: StreakRepository,
    ) {
        val apiCurrentStreakCount = streakCounterDTO.count ?: 0
        val streakRepository = StreakRepositoryFactory().createStore(context)
        val latestStreak = streakRepository.getStoredStreak()
        val weighInLatestDate = streakCounterDTO.lastRecordedDateInt ?: 0
        val weighInLatestDateCalendar = toCalendar(weighInLatestDate)
        val weighInStoredDate = repository.getStoredLatestDate()
        // The later of the server and stored dates decides whether the widget is refreshed for a
        // lapsed streak.
        val calendar = toCalendar(maxOf(weighInLatestDate, weighInStoredDate))
        if (isOlderThanOneWeek(calendar)) {
            WidgetUpdater.instance.update(context)
        }
        // Server data is applied only when its count exceeds the local streak.
        if (latestStreak >= apiCurrentStreakCount) return

        // Update the latest weigh-in date in the repository
        repository.setLatestWeighInDate(weighInLatestDate)


        val lastWeighInDate = streakCounterDTO.lastRecordedDateInt
        // A null server date was treated as 0 above; here the method only refreshes the widget and
        // stops.
        if(lastWeighInDate == null) {
            WidgetUpdater.instance.update(context)
            return
        }
        val lastWeighInDateObject =  AppSettings.instance.toDateFromDateInt(lastWeighInDate)
        var weekInt = WeekIndexCalculator.weekIndexOf(lastWeighInDateObject)
        var counter = apiCurrentStreakCount
        // With count 3 and week index 10, weeks 10, 9 and 8 are marked; the loop stops early once
        // the index passes 0.
        while (counter > 0 && weekInt >= 0) {
            // Fill from most recent to oldest
            repository.markWeighIn(weekInt)
            weekInt--
            counter--
        }
        WidgetUpdater.instance.update(context)
    }

    suspend fun execute() {
        // Without stored credentials the method does nothing.
        Credentials.load(context) ?: return
        val repository = StreakRepositoryFactory().createRepository(context)
        val streakCounterDTO = CommunicationHelper.GamificationApi.getStreakCounter(context, GetStreakCounterDTO("weigh-in-streak"))
        if (streakCounterDTO != null) {
            updateTheWeighInStreakCount(streakCounterDTO, repository)
            updateTheTotalWeighInBadgeCount(repository)
        }

        // This runs after the server merge, so local records are pushed only when they are newer
        // than the server's date or they raise the streak. It also runs when the server counter is
        // null.
        prefillWeekInts(repository)
    }
}
