/*
 * Keeps the food-log streak, the food badge total and the weekly weigh-in streak in
 * DataStoreManager and sends them to the gamification API. A food log enters through
 * tryIncreaseFoodStreakCounter. It adds the date to the stored logged dates, extends the stored
 * food-streak counter backward with computeStreakProgress or forward with computeStreakSummary,
 * and saves the result through proceedWithIncreasingStreak. It then trims state to dateInt 19982
 * onward and recomputes the THREE and ONCE weekly counters. Badge totals grow only for logs dated
 * today, and a badge found for a new total is tracked and broadcast only with the user's
 * notification consent. Weigh-ins are stored as week numbers, and their streak is the run of
 * consecutive weeks.
 */
package com.selrobex.android

import app.analytics.AvoEventTracker
import android.content.Context
import com.selrobex.android.cores.core_common_utils.streak.StreakGoalOption
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.WeekCalculator
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_network.dto.gamification.request.GetMultipleStreakCounterDTO
import com.selrobex.android.cores.core_network.dto.gamification.request.SetMultipleStreakCounterDTO
import com.selrobex.android.cores.core_network.dto.gamification.request.SetStreakCounterDTO
import com.selrobex.android.cores.core_network.task.CheckGamificationBadgesAndStreaksTask
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.streak.StreakCalculator
import com.selrobex.android.ui.StreakUpdateRetryManager
import com.selrobex.android.ui.my_achievements.ui.Badge
import com.selrobex.android.util.Utils
import app.factories.FoodStreakApi
import app.factories.WidgetComponentProvider
import app.streak.DayMaskConverter

/**
 * Every read and write of streak state goes through dsManager, while context serves network calls,
 * journal lookups and broadcasts.
 */
internal class StreakHelper(
    private val dsManager: DataStoreManager,
    private val avoHelper: AsyncDataLoader,
    private val context: Context,
) : FoodStreakApi {

    /**
     * Acts only when dateInt is today. count is the total before this log: 4 is saved
     * and sent as 5.
     */
    private suspend fun addFoodCounter(dateInt: Int, count: Int) {
        // isCutOffDate is true only for today's dateInt, so a back-dated log adds nothing to the
        // badge total.
        if (isCutOffDate(dateInt)) {
            dsManager.setFoodBadgeTotal(count + 1)
            val newStreak =
                SetStreakCounterDTO("food-total-badge", dateInt, count + 1)
            // The result of setStreakCounter is not checked here, so unlike the weigh-in path
            // nothing is queued for retry, while the local total is already saved.
            CommunicationHelper.GamificationApi.setStreakCounter(context, newStreak)
            // Runs after the save so that the badge lookup reads the new total.
            broadcastBadgeNotificationForFoodLogIn()
        }
    }

    private suspend fun broadcastBadgeNotificationForFoodLogIn() {
        // Null means no log_food badge has a goal equal to the stored total, and then nothing
        // happens; with consent off, a matching badge is skipped as well.
        Badge.findByTypeAndGoal(
            "log_food",
            dsManager.getFoodBadgeTotal()
        )?.let { badge ->
            if (dsManager.getBadgeNotificationConsent()) {
                // Avo event track to informed that user has earned new badge
                (WidgetComponentProvider().getPreferencesStore(context).saveData() as AvoEventTracker).trackBadgeEarn(
                    badgeId = badge.badgeId,
                    badgeName = badge.avoBadgeName,
                    badgeType = badge.getBadgeTypeForAvo()
                )

                // The badge name is stored for a later dialog before the broadcast goes out.
                dsManager.setShouldShowBadgeDialog(
                    badge.getName(context)
                )
                BroadcastSupportHolder.broadcastSupport.broadcastMessage(
                    context,
                    badge.getName(context),
                    "log_food",
                    badge.badgeId
                )
            }
        }
    }

    private suspend fun proceedWithIncreasingStreak(
        dateInt: Int,
        newStreak: SetStreakCounterDTO,
        foodBadgeTotal: Int,
        journalDateInts: List<Int>
    ) {
        // The counter is saved as given; the caller has already computed its count and last date.
        dsManager.saveFoodStreakCounter(newStreak)
        // Puts dateInt first and drops repeats, so a date already stored keeps a single entry.
        val updated = (listOf(dateInt) + journalDateInts).distinct()
        dsManager.setFoodLoggedDateInts(updated)
        // foodBadgeTotal is the total read before this log; addFoodCounter saves it plus one, and
        // only for today.
        addFoodCounter(dateInt, foodBadgeTotal)
    }

    private fun isCutOffDate(dateInt: Int) =
        (dateInt == GeneralUtilsHolder.generalUtils.getTodayDateInt())

    private suspend fun restartStreak(
        dateInt: Int,
        foodBadgeTotal: Int,
        journalDateInts: List<Int>
    ) {
        // The count resets to 1, so dateInt is both the last and the first day of the streak.
        val newStreak = SetStreakCounterDTO("food-streak", dateInt, 1)
        dsManager.saveFoodStreakCounter(newStreak)
        val updated = (listOf(dateInt) + journalDateInts).distinct()
        dsManager.setFoodLoggedDateInts(updated)
        addFoodCounter(dateInt, foodBadgeTotal)
    }

    private suspend fun setServerStreakAsCurrent(
        incomingCounter: SetStreakCounterDTO,
        dateInt: Int,
        foodBadgeTotal: Int,
        journalDateInts: List<Int>
    ) {
        // A server counter without a count leaves all local state untouched.
        val count = incomingCounter.count ?: return
        val newStreak = SetStreakCounterDTO("food-streak", dateInt, count)
        dsManager.saveFoodStreakCounter(newStreak)
        // The badge total is saved as given, not incremented, and nothing is sent to the server or
        // broadcast.
        dsManager.setFoodBadgeTotal(foodBadgeTotal)
        val updated = (listOf(dateInt) + journalDateInts).distinct()
        dsManager.setFoodLoggedDateInts(updated)
    }

    private suspend fun pushAllFoodStreakCounters() {
        // One counter per goal option, each read from the local store; EVERYDAY, THREE and ONCE
        // are all built before filtering.
        val streakCounters = listOf(
            StreakGoalOption.EVERYDAY,
            StreakGoalOption.THREE,
            StreakGoalOption.ONCE
        ).map { option ->
            SetStreakCounterDTO(
                type = GetMultipleStreakCounterDTO.toStreakType(option),
                lastRecordedDateInt = dsManager.getFoodStreakLastRecordedDateInt(
                    option
                ),
                count = dsManager.getFoodStreakCount(option),
            )
        }
        // Dates after today are left out of the mask.
        val loggedDates = dsManager.getFoodLoggedDateInts()
            .filter { it <= GeneralUtilsHolder.generalUtils.getTodayDateInt() }
        val mask = DayMaskConverter.toMask(loggedDates.toSet())
        // With no mask there is no mask counter. The mask's anchor day and bits are sent in the
        // date and count fields.
        val maskCounter = mask?.let {
            SetStreakCounterDTO(
                type = "mask-1",
                lastRecordedDateInt = it.anchorDay,
                count = it.bitmask,
            )
        }
        // Counters failing isComplete are dropped, and when none are left no request is made.
        val allCounters = (streakCounters + listOfNotNull(maskCounter)).filter { it.isComplete() }
        if (allCounters.isEmpty()) return
        val success = CommunicationHelper.GamificationApi.setMultipleStreakCounter(
            context,
            SetMultipleStreakCounterDTO(allCounters)
        )
        if (!success) {
            // On failure the whole batch, the mask counter included, goes to replaceCounters.
            StreakUpdateRetryManager.replaceCounters(context, allCounters)
        }
    }

    /**
     * Used when a log lands before the current streak's first day. Returns (count, last, first),
     * or null when the list is empty or every date lies after today, up to a future last.
     * Example: count 3, last 20, first 18, dates [20,19,18,17,16] gives (5, 20, 16).
     */
    override fun computeStreakProgress(
        descendingAddFoodLoggedDateInts: List<Int>,
        incomingStreak: Int,
        incomingLast: Int,
        incomingFirst: Int
    ): Triple<Int, Int, Int>? {
        val today = GeneralUtilsHolder.generalUtils.getTodayDateInt()
        var streak = incomingStreak
        var last = incomingLast
        var firstDateInStreak = incomingFirst
        // A last date after today is dropped. The streak restarts at the newest date not
        // after today, with count 1.
        val dates: List<Int> = if (last > today) {
            // Counts the dates in (today, last], which sit at the front of a descending list.
            // Example: today 20, last 22 and dates [22,20,19,17] give 1.
            val futureFrom = descendingAddFoodLoggedDateInts.count { it > today && it <= last }
            // Null when every date is such a future date or when there are no dates.
            if (futureFrom == descendingAddFoodLoggedDateInts.size || descendingAddFoodLoggedDateInts.isEmpty()) return null
            val rest = descendingAddFoodLoggedDateInts.drop(futureFrom).filter { it <= today }
            if (rest.isEmpty()) return null
            // Continuing the example, rest is [20,19,17], so last and first become 20 with count 1
            // and the loop sees [19,17].
            last = rest.first()
            firstDateInStreak = last
            streak = 1
            rest.drop(1)
        } else {
            // Skips the newest incomingStreak dates not after today, taken as the streak's own
            // days, so the loop starts just before the streak. With no more dates than the count,
            // nothing is left and the input comes back unchanged.
            descendingAddFoodLoggedDateInts
                .filter { it <= today }.let { allDates -> if (allDates.isEmpty()) allDates else allDates.drop(streak) }
        }
        // Each date exactly one day before the current first extends the streak by one, and the
        // first gap ends the loop. In the future example, 19 gives (2, 20, 19), then 17 breaks.
        for (date in dates) {
            if (date == firstDateInStreak - 1) {
                streak++
                firstDateInStreak = date
            } else {
                break
            }
        }
        return Triple(streak, last, firstDateInStreak)
    }

    /**
     * Folds in dates after last, up to today, in ascending order. Example: count 2, last
     * 10, dates 11 and 12 give (4, 12); a lone 13 gives (1, 13). The first day is returned
     * unchanged, and null means nothing new.
     */
    override fun computeStreakSummary(
        descendingAddFoodLoggedDateInts: List<Int>,
        incomingStreak: Int,
        incomingLast: Int,
        incomingFirst: Int
    ): Triple<Int, Int, Int>? {
        val today = GeneralUtilsHolder.generalUtils.getTodayDateInt()
        var streak = incomingStreak
        var last = incomingLast
        // Only dates after last and not after today are folded, oldest first; dates at or before
        // last never change the result.
        val rest = descendingAddFoodLoggedDateInts.filter { it > last && it <= today }.sorted()
        if (rest.isEmpty()) return null
        for (date in rest) {
            // last becomes the day that would continue the run, so a matching date adds one and
            // any gap restarts the count at 1 for that date.
            last++
            streak = if (date == last) streak + 1 else 1
            last = date
        }
        return Triple(streak, last, incomingFirst)
    }

    override suspend fun recomputeWeeklyFoodStreakCounters() {
        // Weekly counters are computed from all stored dates, not only the newest log.
        val set = dsManager.getFoodLoggedDateInts().toSet()
        val today = GeneralUtilsHolder.generalUtils.getTodayDateInt()
        // EVERYDAY is not recomputed here; tryIncreaseFoodStreakCounter keeps it.
        for (option in listOf(StreakGoalOption.THREE, StreakGoalOption.ONCE)) {
            val result = StreakCalculator.calculate(option, set, today)
            dsManager.setFoodStreakCounterInfo(
                option,
                result.lastRecordedDateInt,
                result.count
            )
        }
    }

    override suspend fun reAdjustStreakToRespectCutOffDate() {
        val foodLoggedDates = dsManager.getFoodLoggedDateInts()
        val counter = dsManager.getFoodLoggedStreak()
        val lastLog = dsManager.getLastFoodLogInDateInt()
        // A zero counter or a missing last log skips the counter trim, but the date list below is
        // still filtered.
        if (counter > 0 && lastLog > 0) {
            // Example: last log 19990 with counter 12 starts at 19979, so steps is 3 and the saved
            // count becomes 9, covering 19982 to 19990.
            val firstDetectedDate = lastLog - (counter - 1)
            // 19982 is the gamification cut-off dateInt
            val steps =
                if (firstDetectedDate < 19982) 19982 - firstDetectedDate else 0
            if (steps > 0) {
                dsManager.saveFoodStreakCounter(
                    SetStreakCounterDTO(
                        "food-streak",
                        lastLog,
                        counter - steps
                    )
                )
                val invalidated =
                    foodLoggedDates.filter { it >= 19982 }
                dsManager.setFoodLoggedDateInts(invalidated)
            }
        }
        // Reread and filtered on every call, so dates before 19982 go even when the counter needed
        // no change.
        val validFromStreak = dsManager.getFoodLoggedDateInts()
        dsManager.setFoodLoggedDateInts(validFromStreak.filter { it >= 19982 })
    }

    override suspend fun syncFoodStreak(): List<Int> {
        // Returns the journal lookup's dates unchanged, with 19982 passed along as its second
        // argument.
        return RecipeJournalEntry.getActiveEntryDates(context, 19982)
    }

    override suspend fun getLatestWeighInStreakCount(): Int {
        val weeks = dsManager.getWeighInWeekInts()
        // Expects week numbers in ascending order and counts back from the last entry. Example:
        // [3,5,6,7] gives 3, and a single week gives 1. Whether the run reaches the current week
        // is not checked here.
        var streak = if (weeks.isNotEmpty()) 1 else 0
        for (i in weeks.indices.reversed()) {
            if (i > 0 && (weeks[i] - weeks[i - 1] == 1)) streak++ else break
        }
        return streak
    }

    override suspend fun creditDeferredFoodLog(dateInt: Int) {
        // Read before the call below so that a total that was zero beforehand can be detected.
        val foodBadgeTotal = dsManager.getFoodBadgeTotal()
        // Called in its single-argument form, so increaseLogInStreak takes the interface's
        // default.
        tryIncreaseFoodStreakCounter(dateInt)
        // When the total was zero and is still zero after the call, today's log is credited
        // directly, which saves a total of 1 and checks for a badge.
        if (foodBadgeTotal == 0 && isCutOffDate(dateInt)) {
            if (dsManager.getFoodBadgeTotal() == 0) {
                addFoodCounter(dateInt, 0)
            }
        }
    }

    override suspend fun updateWeighInStreakCount(context: Context, dateInt: Int): String {
        // The context parameter shadows the field: the data store and API calls use the parameter,
        // while the badge task, tracking and broadcast use this.context.
        val dataStore = WidgetComponentProvider().getUtilityHelper(context)
        var showBadgeDialog = false
        var generatedBadge: Badge? = null
        var lastRecordedForBadge = dataStore.getLastWeighInDateIntForBadge()
        // A zero last-badge date is taken as unsynced state, so the check task runs and the value
        // is reread.
        if (lastRecordedForBadge == 0) {
            CheckGamificationBadgesAndStreaksTask(this.context, checkFoodLog = false).execute()
            lastRecordedForBadge = dataStore.getLastWeighInDateIntForBadge()
        }
        // The total badge counts once per day, and only for a weigh-in on that day.
        if (!isCutOffDate(lastRecordedForBadge) && dateInt == GeneralUtilsHolder.generalUtils.getTodayDateInt()) {
            dataStore.setLastWeighInDateIntForBadge(GeneralUtilsHolder.generalUtils.getTodayDateInt())
            val newCount = dsManager.getWeighInTotal() + 1
            dsManager.setWeighInTotal(newCount)
            val newStreakTotalWeighIn =
                SetStreakCounterDTO("weigh-in-total-badge", Utils.getTodayDateInt(), newCount)
            val success =
                CommunicationHelper.GamificationApi.setStreakCounter(context, newStreakTotalWeighIn)
            // A failed send is queued with the same type, date and count for a later retry.
            if (!success) {
                StreakUpdateRetryManager.queueCounter(
                    context, "weigh-in-total-badge",
                    Utils.getTodayDateInt(), newCount
                )
            }
            // The badge flags are set here, but the broadcast waits until the streak has been
            // stored and pushed.
            Badge.findByTypeAndGoal("weigh_in", newCount)?.let { badge ->
                if (dsManager.getBadgeNotificationConsent()) {
                    showBadgeDialog = true
                    generatedBadge = badge
                    // Avo event track to informed that user has earned new badge
                    (WidgetComponentProvider().getPreferencesStore(this.context).saveData() as AvoEventTracker).trackBadgeEarn(
                        badgeId = badge.badgeId,
                        badgeName = badge.avoBadgeName,
                        badgeType = badge.getBadgeTypeForAvo()
                    )
                }
            }
        }
        // Read before the week is added so that the check below can compare the old and new
        // streaks.
        val previousStreak = getLatestWeighInStreakCount()
        val previousLastWeighIn = dataStore.getLastWeighInDateInt()
        val deviceDate = GeneralUtilsHolder.generalUtils.getCalendarForDateInt(dateInt)
        dataStore.addWeighInWeekInt(WeekCalculator.weeksSinceEpoch(deviceDate))

        val newStreak = getLatestWeighInStreakCount()
        // The stored last weigh-in only moves forward; an earlier dateInt leaves it unchanged.
        dataStore.setLastWeighInDateInt(maxOf(dateInt, dataStore.getLastWeighInDateInt()))

        // Pushes only when the streak grew or the last weigh-in moved later. Example: with last
        // weigh-in 100, a weigh-in dated 98 that leaves the streak unchanged sends nothing.
        val noRegressTobePushed =
            newStreak > previousStreak || dataStore.getLastWeighInDateInt() > previousLastWeighIn
        if (noRegressTobePushed) {
            // Equals the stored last weigh-in, which was already raised to at least dateInt.
            val updatedLastWeighIn =
                maxOf(dateInt, dataStore.getLastWeighInDateInt())
            val streakCounter = SetStreakCounterDTO("weigh-in-streak", updatedLastWeighIn, newStreak)
            val success = CommunicationHelper.GamificationApi.setStreakCounter(context, streakCounter)
            if (!success) {
                StreakUpdateRetryManager.queueCounter(
                    context, "weigh-in-streak",
                    maxOf(dateInt, dataStore.getLastWeighInDateInt()), newStreak
                )
            }
        }

        if (showBadgeDialog) {
            generatedBadge?.let {
                BroadcastSupportHolder.broadcastSupport.broadcastMessage(
                    this.context,
                    it.getName(this.context),
                    "weigh_in",
                    it.badgeId
                )
            }
        }
        // The earned badge's id is returned, or an empty string when no badge matched or consent
        // was off.
        return if (showBadgeDialog) {
            generatedBadge?.badgeId ?: ""
        } else {
            ""
        }
    }

    override suspend fun getCurrentWeighInStreakCount(): Int {
        val currentWeek = WeekCalculator.weeksSinceEpoch(Utils.todayCalendar)
        val weeks = dsManager.getWeighInWeekInts()
        if (weeks.isEmpty()) return 0
        // The streak counts only when this week or the previous week was logged, so a week that
        // has no weigh-in yet does not end it.
        if (!weeks.contains(currentWeek) && !weeks.contains(currentWeek - 1)) return 0
        // Counting starts at this week's entry if present, else at last week's, and runs back
        // while entries are consecutive. Example: current week 10 with weeks [7,8,9] gives 3.
        var weekIndex = weeks.indexOf(currentWeek)
        if (weekIndex < 0) weekIndex = weeks.indexOf(currentWeek - 1)
        if (weekIndex >= 0) {
            var streak = 1
            var i = weekIndex
            while (i > 0 && weeks[i] == weeks[i - 1] + 1) {
                streak++
                i--
            }
            return streak
        }
        return 0
    }

    override suspend fun pruneOrphanedFutureLoggedDate(dateInt: Int) {
        // Only a future date that is in the stored list leads to any work; other dates are
        // ignored.
        if (dateInt > GeneralUtilsHolder.generalUtils.getTodayDateInt()) {
            val dates = dsManager.getFoodLoggedDateInts()
            if (dateInt in dates) {
                val newDates = dates.filter { it != dateInt }
                dsManager.setFoodLoggedDateInts(newDates)
                // After removal the weekly counters are rebuilt, then all counters are pushed and
                // the update is broadcast, in that order.
                recomputeWeeklyFoodStreakCounters()
                pushAllFoodStreakCounters()
                BroadcastSupportHolder.broadcastSupport.broadcastFoodLogInStreakUpdated(
                    context,
                    false,
                    false
                )
            }
        }
    }

    override suspend fun tryIncreaseFoodStreakCounter(dateInt: Int, increaseLogInStreak: Boolean) {
        // 19982 is the gamification cut-off dateInt
        if (dateInt < 19982) return
        // When increaseLogInStreak is true, the date must have a journal entry, else nothing
        // changes.
        if (increaseLogInStreak && !RecipeJournalEntry.hasEntryForDate(context, dateInt)) return
        try {
            var foodStreakCounter = dsManager.getFoodStreakCounterCache()
            var foodBadgeTotal = dsManager.getFoodBadgeTotal()

            var journalDateInts = dsManager.getFoodLoggedDateInts()
            // A zero badge total is taken as not yet synced, so the check task runs and all three
            // values are reread before use.
            if (foodBadgeTotal == 0) {
                CheckGamificationBadgesAndStreaksTask(context, false).execute()
                foodBadgeTotal = dsManager.getFoodBadgeTotal()
                journalDateInts = dsManager.getFoodLoggedDateInts()
                foodStreakCounter = dsManager.getFoodStreakCounterCache()
            }
            // The date is stored before any streak decision, so it is kept even when no counter
            // changes.
            val updated = (listOf(dateInt) + journalDateInts).distinct()
            dsManager.setFoodLoggedDateInts(updated)
            val descendingAddFoodLoggedDateInts = updated.sortedDescending()
            // With no counter, only a log for today or the day before starts a streak. Any
            // other date is only recorded.
            if (foodStreakCounter == null) {
                val today = GeneralUtilsHolder.generalUtils.getTodayDateInt()
                if ((dateInt == today) || (dateInt == today - 1)) {
                    val newStreak = SetStreakCounterDTO("food-streak", dateInt, 1)
                    proceedWithIncreasingStreak(dateInt, newStreak, foodBadgeTotal, updated)
                } else {
                    val updatedJournalDateInts = (journalDateInts + listOf(dateInt)).distinct()
                    dsManager.setFoodLoggedDateInts(updatedJournalDateInts)
                }

                // Trims the new counter and the stored dates to 19982 onward.
                reAdjustStreakToRespectCutOffDate()
            } else {
                // A missing count is taken as 1 and a missing last date as 0. Example: count 3
                // with last 20 gives first day 18.
                var foodStreakCount = foodStreakCounter.count ?: 1
                var foodStreakLastRecordedDateInt = foodStreakCounter.lastRecordedDateInt ?: 0
                var firstDateInStreak = foodStreakLastRecordedDateInt - (foodStreakCount - 1)
                val lastRecordedInFoodStreakCounter = foodStreakCounter.lastRecordedDateInt
                // With no usable last date, the counter stays as it is for this log.
                if (lastRecordedInFoodStreakCounter != null && lastRecordedInFoodStreakCounter != 0) {
                    // A date inside [first, last] matches neither branch and leaves the counter as
                    // it was.
                    if (dateInt < firstDateInStreak) {
                        val progress = computeStreakProgress(
                            descendingAddFoodLoggedDateInts,
                            foodStreakCount,
                            foodStreakLastRecordedDateInt,
                            firstDateInStreak
                        )
                        if (progress != null) {
                            foodStreakCount = progress.first
                            foodStreakLastRecordedDateInt = progress.second
                            firstDateInStreak = progress.third
                        }
                    } else if (dateInt > foodStreakLastRecordedDateInt) {
                        // Example: count 3, last 20 and a log on 21 with today 21 give (4, 21).
                        val summary = computeStreakSummary(
                            descendingAddFoodLoggedDateInts,
                            foodStreakCount,
                            foodStreakLastRecordedDateInt,
                            firstDateInStreak
                        )
                        if (summary != null) {
                            foodStreakCount = summary.first
                            foodStreakLastRecordedDateInt = summary.second
                        }
                    }

                    // Now foodStreakCount, foodStreakLastRecordedDateInt and firstDateInStreak should be updated
                    if (!(foodStreakCounter.count == foodStreakCount && foodStreakCounter.lastRecordedDateInt == foodStreakLastRecordedDateInt)) {
                        // Saved only when the count or last date changed; copy keeps the counter's
                        // type.
                        val retVal = foodStreakCounter.copy(
                            lastRecordedDateInt = foodStreakLastRecordedDateInt,
                            count = foodStreakCount,
                        )

                        proceedWithIncreasingStreak(dateInt, retVal, foodBadgeTotal, updated)
                        reAdjustStreakToRespectCutOffDate()
                    }
                }
            }
            // Runs for every accepted date, even when the food streak did not change.
            recomputeWeeklyFoodStreakCounters()
            // Pushing and the broadcast happen only when increaseLogInStreak is false.
            if (!increaseLogInStreak) {
                pushAllFoodStreakCounters()
                BroadcastSupportHolder.broadcastSupport.broadcastFoodLogInStreakUpdated(
                    context,
                    true,
                    false
                )
            }
        } catch (e: Exception) {
            // Streak update failures are ignored
        }
    }
}
