/*
 * Names four check-in paths and maps an ordinal index back to one.
 */
package com.selrobex.android.cores.core_common_utils.checkin

enum class CheckInPath {
    BELOW_GOAL_WEIGHT_OR_DROPPING_5_PERCENT,
    ABOVE_GOAL_WEIGHT_AND_GAINING_WEIGHT,
    ABOVE_GOAL_WEIGHT_AND_PLATEAU,
    NONE;

    companion object {
        /**
         * An out-of-range index yields NONE.
         */
        fun fromIndex(index: Int): CheckInPath = entries.getOrNull(index) ?: NONE
    }
}
