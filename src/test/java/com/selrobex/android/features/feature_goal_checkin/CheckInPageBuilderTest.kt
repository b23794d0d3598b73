package com.selrobex.android.features.feature_goal_checkin

import com.selrobex.android.cores.core_common_utils.checkin.CheckInPath
import org.junit.Assert.assertEquals
import org.junit.Test

class CheckInPageBuilderTest {

    @Test
    fun pagesFollowThePathAndTheHealthGoals() {
        // health goals not yet given: their three pages sit between activity and complete
        assertEquals(
            listOf(
                CheckInPage.GOAL_WEIGHT, CheckInPage.ACTIVITY, CheckInPage.HEALTH_GOAL_PRIMARY,
                CheckInPage.HEALTH_GOAL_OTHER, CheckInPage.BARRIERS, CheckInPage.COMPLETE
            ),
            CheckInPageBuilder.buildPages(CheckInPath.BELOW_GOAL_WEIGHT_OR_DROPPING_5_PERCENT, true)
        )
        // above the goal and gaining, or on a plateau: a recommendation follows complete
        assertEquals(
            listOf(CheckInPage.GOAL_WEIGHT, CheckInPage.ACTIVITY, CheckInPage.COMPLETE, CheckInPage.RECOMMENDATION),
            CheckInPageBuilder.buildPages(CheckInPath.ABOVE_GOAL_WEIGHT_AND_GAINING_WEIGHT, false)
        )
        assertEquals(CheckInPage.RECOMMENDATION, CheckInPageBuilder.buildPages(CheckInPath.ABOVE_GOAL_WEIGHT_AND_PLATEAU, false).last())
        assertEquals(CheckInPage.COMPLETE, CheckInPageBuilder.buildPages(CheckInPath.NONE, false).last())
    }
}
