package com.selrobex.android.ui.predicted_goal_date.routing

import android.content.Intent
import androidx.lifecycle.LiveData
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment
import com.selrobex.android.ui.predicted_goal_date.PredictedGoalDateFragment
import com.selrobex.android.ui.predicted_goal_date.routing.PredictedGoalDateNavigation.PredictedGoalDateDestination
import kotlinx.coroutines.launch

class PredictedGoalDateRouter(
    val fragment: PredictedGoalDateFragment,
    action: LiveData<PredictedGoalDateDestination>
) {
    init {
        // Observing with the fragment as owner delivers values only while it is at least STARTED
        // and detaches on destroy. LiveData hands its latest value to a newly active observer, so
        // a recreated router navigates again.
        action.observe(fragment) {
            navigate(it)
        }
    }

    private fun navigate(destination: PredictedGoalDateDestination) {
        when (destination) {
            PredictedGoalDateDestination.GoMePage ->
                with(fragment) {
                    goToMeTab(createBottomNavIntent())
                }
            PredictedGoalDateDestination.DralaRelPage ->
                with(fragment) {
                    goToFoodJournal(createBottomNavIntent())
                }
            PredictedGoalDateDestination.GoSubscriptionProductHomeNews -> {

                with(fragment) {
                    // The subscription route runs in a coroutine, unlike the two tab routes, which
                    // navigate immediately.
                    launch {
                        val intent = Intent().putExtra(
                            "others_is_from_predicted_goal_date",
                            true,
                        ).putExtra(
                            "came_from",
                            NewPremiumInterceptFragment.CameFromSource.SET_PREDICTED_GOAL
                        )
                        goToSubscriptionSimple(intent)
                    }
                }
            }
        }
    }

    /**
     * Shared by the Me and Food routes only; the subscription intent carries different extras.
     */
    private fun createBottomNavIntent(): Intent {
        return Intent()
            .putExtra("others_start_new_bottom_nav_activity", true)
    }
}
