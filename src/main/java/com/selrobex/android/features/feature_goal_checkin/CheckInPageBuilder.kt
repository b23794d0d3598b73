/*
 * Builds the ordered page list for one check-in: goal weight and activity always come first, three
 * health-goal pages only when requested, then the completion page.
 */
package com.selrobex.android.features.feature_goal_checkin

import com.selrobex.android.cores.core_common_utils.checkin.CheckInPath

internal object CheckInPageBuilder {
    fun buildPages(path: CheckInPath, includeHealthGoals: Boolean): List<CheckInPage> =
        buildList {
            add(CheckInPage.GOAL_WEIGHT)
            add(CheckInPage.ACTIVITY)
            if (includeHealthGoals) {
                add(CheckInPage.HEALTH_GOAL_PRIMARY)
                add(CheckInPage.HEALTH_GOAL_OTHER)
                add(CheckInPage.BARRIERS)
            }
            add(CheckInPage.COMPLETE)
            // For example, ABOVE_GOAL_WEIGHT_AND_PLATEAU without health goals yields GOAL_WEIGHT,
            // ACTIVITY, COMPLETE, RECOMMENDATION.
            if (path == CheckInPath.ABOVE_GOAL_WEIGHT_AND_GAINING_WEIGHT ||
                path == CheckInPath.ABOVE_GOAL_WEIGHT_AND_PLATEAU
            ) {
                add(CheckInPage.RECOMMENDATION)
            }
        }
}
