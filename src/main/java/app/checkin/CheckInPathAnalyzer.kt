/*
 * Classifies a weigh-in into a check-in path, first against the diet goal and then against the
 * latest earlier weigh-in, which latestRecordBefore can pick from a list.
 */
package app.checkin

import com.selrobex.android.cores.core_common_utils.checkin.CheckInPath
import com.selrobex.android.cores.core_common_utils.utils.DailyEntry

object CheckInPathAnalyzer {

    fun classifyPath(
        current: DailyEntry,
        previous: DailyEntry?,
        dietGoal: Double
    ): CheckInPath {
        val hasGoal = dietGoal > 0.0
        // A goal of 0 or less counts as unset, so only a positive goal can short-circuit here.
        if (hasGoal && current.amount <= dietGoal) {
            return CheckInPath.BELOW_GOAL_WEIGHT_OR_DROPPING_5_PERCENT
        }

        val anchor = previous
        if (anchor == null || anchor.amount <= 0.0) {
            return CheckInPath.NONE
        }

        val daysSinceAnchor = current.dateInt - anchor.dateInt
        val deltaFromAnchor = current.amount - anchor.amount

        // Branch order settles overlaps. With an anchor of 80, a reading of 76 is a 5% drop, 81.7
        // exceeds the 1.6 gain limit, and 79.8 is a plateau because 0.2 is within 0.24.
        return when {
            daysSinceAnchor <= 21 && -deltaFromAnchor >= anchor.amount * 0.05 ->
                CheckInPath.BELOW_GOAL_WEIGHT_OR_DROPPING_5_PERCENT
            daysSinceAnchor <= 14 && deltaFromAnchor > anchor.amount * 0.02 ->
                CheckInPath.ABOVE_GOAL_WEIGHT_AND_GAINING_WEIGHT
            daysSinceAnchor <= 21 && deltaFromAnchor <= 0 && -deltaFromAnchor <= anchor.amount * 0.003 ->
                CheckInPath.ABOVE_GOAL_WEIGHT_AND_PLATEAU
            else -> CheckInPath.NONE
        }
    }

    /**
     * Only strictly earlier dates count, and the result is null when the list is empty or nothing
     * precedes the date.
     */
    fun latestRecordBefore(records: List<DailyEntry>, parsedDateInt: Int): DailyEntry? =
        records.filter { it.dateInt < parsedDateInt }.maxByOrNull { it.dateInt }
}
