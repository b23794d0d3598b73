/*
 * Streak goals keyed by their days per week.
 */
package com.selrobex.android.cores.core_common_utils.streak

enum class StreakGoalOption(val daysPerWeek: Int) {
    ONCE(1),
    THREE(3),
    EVERYDAY(7);

    companion object {
        /**
         * Null or unmatched values, such as 5, resolve to EVERYDAY.
         */
        fun fromDaysPerWeek(daysPerWeek: Int?): StreakGoalOption {
            return entries.firstOrNull { it.daysPerWeek == daysPerWeek } ?: EVERYDAY
        }
    }
}
