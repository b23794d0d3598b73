/*
 * Maps each check-in path to a short label string, and NONE gets an empty label; the when is
 * exhaustive, so any new path needs a label here.
 */
package com.selrobex.android.features.feature_goal_checkin.analytics

import com.selrobex.android.cores.core_common_utils.checkin.CheckInPath

object CheckInPathLabels {
    fun toLabel(path: CheckInPath): String = when (path) {
        CheckInPath.BELOW_GOAL_WEIGHT_OR_DROPPING_5_PERCENT -> "checkin_loss"
        CheckInPath.ABOVE_GOAL_WEIGHT_AND_GAINING_WEIGHT -> "checkin_gain"
        CheckInPath.ABOVE_GOAL_WEIGHT_AND_PLATEAU -> "checkin_plateau"
        CheckInPath.NONE -> ""
    }
}
