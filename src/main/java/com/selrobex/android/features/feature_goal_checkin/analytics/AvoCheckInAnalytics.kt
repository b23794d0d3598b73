/*
 * Maps each check-in page view to its Avo event, tagged with a label for the check-in path, and
 * records the flow's end as a custom target saved under "check_in".
 */
package com.selrobex.android.features.feature_goal_checkin.analytics

import com.selrobex.android.cores.core_common_utils.checkin.CheckInPath
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.features.feature_goal_checkin.CheckInPage

/**
 * Production check-in analytics, reported through Avo.
 */
class AvoCheckInAnalytics(
    private val avoHelper: AsyncDataLoader,
) : CheckInAnalytics {

    override suspend fun trackPage(page: CheckInPage, path: CheckInPath) {
        val pathState = CheckInPathLabels.toLabel(path)
        // The client comes from saveData on each call rather than being held in a field.
        val client = avoHelper.saveData()
        when (page) {
            CheckInPage.GOAL_WEIGHT -> client.goalWeightPageViewed(pathState)
            CheckInPage.ACTIVITY -> client.activityPageViewed(pathState)
            CheckInPage.COMPLETE -> client.completePageViewed(pathState)
            CheckInPage.RECOMMENDATION -> client.recommendationPageViewed(pathState)
            // Health-goal and barrier pages send no event; because the when covers every value,
            // adding a CheckInPage value requires a branch here.
            CheckInPage.HEALTH_GOAL_PRIMARY,
            CheckInPage.HEALTH_GOAL_OTHER,
            CheckInPage.BARRIERS -> Unit
        }
    }

    override suspend fun flushEvents() {
        avoHelper.saveData().customTargetSaved("check_in")
    }
}
