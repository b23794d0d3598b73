/*
 * Decides how a stored check-in state changes after a weigh-in, and answers when prompts and
 * banners apply. advanceState is the entry point: it refreshes the path of an open check-in
 * triggered by this same weigh-in, or else tries startCheckIn, which classifies the weigh-in
 * through CheckInPathAnalyzer. A null result means keep the current state, and a default
 * CheckInState means clear it. The query functions read the day markers, where 0 means unset.
 */
package app.checkin

import com.selrobex.android.cores.core_common_utils.checkin.CheckInPath
import com.selrobex.android.cores.core_common_utils.checkin.DietGoalDirection
import com.selrobex.android.cores.core_common_utils.utils.DailyEntry

internal object CheckInStateMachine {

    /**
     * Non-loss directions end any active check-in. A new check-in needs a first-ever open or at
     * least two days since the last open (last open 100 and today 101 is rejected, 102 passes),
     * and no cooldown.
     */
    internal fun startCheckIn(
        direction: DietGoalDirection,
        state: CheckInState,
        currentRecord: DailyEntry,
        previousRecord: DailyEntry?,
        dietGoal: Double,
        todayEpochDay: Int,
        lastUserOpenEpochDay: Int
    ): CheckInState? {
        if (direction != DietGoalDirection.LOSS) {
            return if (state.path != CheckInPath.NONE) CheckInState() else null
        }
        val isFirstOpenEver = lastUserOpenEpochDay == 0
        if (!isFirstOpenEver && (todayEpochDay - lastUserOpenEpochDay) < 2) return null
        if (isInCooldown(state, todayEpochDay)) return null

        val classifiedPath = CheckInPathAnalyzer.classifyPath(currentRecord, previousRecord, dietGoal)
        if (classifiedPath == CheckInPath.NONE) return null

        // The new state keeps every prompt, completion and banner marker at 0.
        return CheckInState(
            path = classifiedPath,
            triggeredAt = todayEpochDay,
            triggerWeighInDate = currentRecord.dateInt
        )
    }

    /**
     * True only for an open, uncompleted check-in triggered by exactly this weigh-in date.
     */
    private fun matchesTriggerDate(state: CheckInState, parsedDateInt: Int): Boolean =
        state.path != CheckInPath.NONE &&
            state.completedAt == 0 &&
            state.triggerWeighInDate == parsedDateInt

    private fun refreshPath(
        direction: DietGoalDirection,
        state: CheckInState,
        currentRecord: DailyEntry,
        previousRecord: DailyEntry?,
        dietGoal: Double
    ): CheckInState? {
        val freshPath = if (direction == DietGoalDirection.LOSS) {
            CheckInPathAnalyzer.classifyPath(currentRecord, previousRecord, dietGoal)
        } else {
            CheckInPath.NONE
        }
        // An unchanged path returns null. A path that drops to NONE resets everything; otherwise
        // markers such as triggeredAt are kept.
        if (freshPath == state.path) return null
        return if (freshPath == CheckInPath.NONE) CheckInState() else state.copy(path = freshPath)
    }

    fun advanceState(
        direction: DietGoalDirection,
        state: CheckInState,
        currentRecord: DailyEntry,
        previousRecord: DailyEntry?,
        dietGoal: Double,
        todayEpochDay: Int,
        lastUserOpenEpochDay: Int
    ): CheckInState? =
        if (matchesTriggerDate(state, currentRecord.dateInt)) {
            refreshPath(direction, state, currentRecord, previousRecord, dietGoal)
        } else {
            startCheckIn(
                direction,
                state,
                currentRecord,
                previousRecord,
                dietGoal,
                todayEpochDay,
                lastUserOpenEpochDay
            )
        }

    /**
     * Returns a cleared state when the open check-in was triggered by the weigh-in on
     * [freshestWeighInDate]; returns null when there's nothing to clear.
     */
    internal fun clearIfTriggered(state: CheckInState, freshestWeighInDate: Int): CheckInState? =
        if (matchesTriggerDate(state, freshestWeighInDate)) CheckInState() else null

    /**
     * A non-NONE fresh classification wins. With no current record, or a NONE result, the stored
     * path is returned.
     */
    internal fun resolvePath(
        storedPath: CheckInPath,
        currentRecord: DailyEntry?,
        previousRecord: DailyEntry?,
        dietGoal: Double
    ): CheckInPath {
        if (currentRecord != null) {
            val freshPath = CheckInPathAnalyzer.classifyPath(currentRecord, previousRecord, dietGoal)
            if (freshPath != CheckInPath.NONE) return freshPath
        }
        return storedPath
    }

    /**
     * For a check-in triggered on day 200, days 200 to 213 are cooldown and day 214 is not. A
     * triggeredAt of 0 never cools down.
     */
    internal fun isInCooldown(state: CheckInState, todayEpochDay: Int): Boolean =
        state.triggeredAt != 0 && (todayEpochDay - state.triggeredAt) < 14

    /**
     * True for a triggered, answered check-in once it is no longer recently prompted.
     */
    fun isPromptPending(state: CheckInState, todayEpochDay: Int): Boolean =
        state.triggeredAt != 0 &&
            state.promptAnsweredAt != 0 &&
            !isRecentlyPrompted(state, todayEpochDay)

    fun isBannerDue(state: CheckInState): Boolean =
        state.path != CheckInPath.NONE &&
            state.completedAt == 0 &&
            state.promptShownAt == 0

    /**
     * The 7-day window counts from triggeredAt: for a trigger on day 300, day 306 is inside and
     * day 307 is not.
     */
    internal fun isRecentlyPrompted(state: CheckInState, todayEpochDay: Int): Boolean =
        state.path != CheckInPath.NONE &&
            state.completedAt == 0 &&
            state.promptAnsweredAt != 0 &&
            (todayEpochDay - state.triggeredAt) < 7

    fun isRecentPromptUnseen(state: CheckInState, todayEpochDay: Int): Boolean =
        isRecentlyPrompted(state, todayEpochDay) && state.bannerTappedAt == 0
}
