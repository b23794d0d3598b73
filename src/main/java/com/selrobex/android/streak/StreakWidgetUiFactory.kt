/*
 * Maps a streak goal and its progress counts to a StreakWidgetUi in one pure call, with no shared
 * state. ONCE and THREE read only monthlyProgress, while EVERYDAY reads only currentCount,
 * completedDays and weeklyGoal. In every branch, the plain state reuses the goal's label resource
 * as its status text.
 */
package com.selrobex.android.streak

import com.selrobex.android.cores.core_common_utils.streak.StreakGoalOption
import com.selrobex.android.R.string as StringIds

object StreakWidgetUiFactory {
    /**
     * badgeColored is true only in the reached or counting states, and statusArg is non-null only
     * when the day count is shown as a number.
     */
    fun createUi(
        goal: StreakGoalOption,
        currentCount: Int,
        completedDays: Int,
        weeklyGoal: Int,
        monthlyProgress: StreakProgress?,
    ): StreakWidgetUi = when (goal) {
        StreakGoalOption.ONCE -> {
            // A null monthlyProgress falls through to the elvis default, which gives the same
            // uncolored state as unmet progress.
            monthlyProgress?.let {
                // Reaching the threshold exactly counts as reached: logged 3 with threshold 3
                // colors the badge, while logged 2 does not.
                if (it.logged >= it.threshold) {
                    StreakWidgetUi(
                        goalLabelRes = StringIds.streakGoalOnce,
                        statusTextRes = StringIds.streakGoalReached,
                        statusArg = null,
                        badgeColored = true,
                    )
                } else {
                    StreakWidgetUi(
                        goalLabelRes = StringIds.streakGoalOnce,
                        statusTextRes = StringIds.streakGoalOnce,
                        statusArg = null,
                        badgeColored = false,
                    )
                }
            } ?: StreakWidgetUi(
                goalLabelRes = StringIds.streakGoalOnce,
                statusTextRes = StringIds.streakGoalOnce,
                statusArg = null,
                badgeColored = false,
            )
        }
        StreakGoalOption.THREE -> {
            // Follows the same rule as ONCE, and only the label resource differs.
            monthlyProgress?.let {
                if (it.logged >= it.threshold) {
                    StreakWidgetUi(
                        goalLabelRes = StringIds.streakGoalThree,
                        statusTextRes = StringIds.streakGoalReached,
                        statusArg = null,
                        badgeColored = true,
                    )
                } else {
                    StreakWidgetUi(
                        goalLabelRes = StringIds.streakGoalThree,
                        statusTextRes = StringIds.streakGoalThree,
                        statusArg = null,
                        badgeColored = false,
                    )
                }
            } ?: StreakWidgetUi(
                goalLabelRes = StringIds.streakGoalThree,
                statusTextRes = StringIds.streakGoalThree,
                statusArg = null,
                badgeColored = false,
            )
        }
        StreakGoalOption.EVERYDAY -> {
            // Both conditions must hold, so a count of 5 with completedDays 4 and weeklyGoal 5
            // still shows the plain everyday label.
            if (currentCount > 0 && completedDays == weeklyGoal) {
                // A count of 1 uses a fixed string with no argument, and larger counts take the
                // numbered form below.
                if (currentCount == 1) {
                    StreakWidgetUi(
                        goalLabelRes = StringIds.streakGoalEveryday,
                        statusTextRes = StringIds.streakOneDay,
                        statusArg = null,
                        badgeColored = true,
                    )
                } else {
                    // The count is passed as text for the status string, so 12 becomes "12".
                    StreakWidgetUi(
                        goalLabelRes = StringIds.streakGoalEveryday,
                        statusTextRes = StringIds.streakDayCount,
                        statusArg = currentCount.toString(),
                        badgeColored = true,
                    )
                }
            } else {
                StreakWidgetUi(
                    goalLabelRes = StringIds.streakGoalEveryday,
                    statusTextRes = StringIds.streakGoalEveryday,
                    statusArg = null,
                    badgeColored = false,
                )
            }
        }
    }
}
