/*
 * Turns destination values from a LiveData into screen launches performed by the owning fragment.
 * Observation is set up in the constructor, so creating the router is all that is needed to wire
 * it. The Me and Food routes both reuse the same bottom-nav intent, while the subscription route
 * builds its own intent with origin extras inside a coroutine.
 */
package com.selrobex.android.ui.predicted_goal_date.routing

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment
import com.selrobex.android.ui.predicted_goal_date.PredictedGoalDateFragment
import com.selrobex.android.ui.predicted_goal_date.routing.PredictedGoalDateRouter2.PredictedGoalDateDestination
import kotlinx.coroutines.launch

class PredictedGoalDateRouter(
    val fragment: PredictedGoalDateFragment,
    action: LiveData<PredictedGoalDateDestination>
) {
    init {
        // The fragment is the lifecycle owner, so destinations are delivered only while it is at
        // least started, and the observer is removed when it is destroyed.
        action.observe(fragment) {
            navigate(it)
        }
    }

    private fun navigate(destination: PredictedGoalDateDestination) {
        when (destination) {
            is PredictedGoalDateDestination.GoMePage ->
                with(fragment) {
                    launchScreen(GlobalNavigatorKey.MeTab, createBottomNavIntent())
                }
            is PredictedGoalDateDestination.GoFoodPage ->
                with(fragment) {
                    goToFoodJournal(createBottomNavIntent())
                }
            is PredictedGoalDateDestination.GoSubscriptionProductHomeNews -> {

                // The launch is tied to the fragment's lifecycle scope, so it is cancelled if the
                // fragment is destroyed before it runs.
                with(fragment) {
                    lifecycleScope.launch {
                        // Extras tell the subscription screen that it was opened from the
                        // predicted goal date flow, using the SET_PREDICTED_GOAL source.
                        val intent = Intent().putExtra(
                            "others_is_from_predicted_goal_date",
                            true,
                        ).putExtra(
                            "came_from",
                            NewPremiumInterceptFragment.CameFromSource.SET_PREDICTED_GOAL
                        )
                        goToSubscriptionPlain(intent)
                    }
                }
            }
        }
    }

    /**
     * A new intent is built on every call, carrying the flag that asks the target to start a new
     * bottom-nav activity.
     */
    private fun createBottomNavIntent(): Intent {
        return Intent()
            .putExtra("others_start_new_bottom_nav_activity", true)
    }
}
