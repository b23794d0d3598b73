/*
 * Saves the predicted goal date, logs the analytics event, then opens the premium intercept with
 * extras naming the predicted goal date as origin; only the Extreme choice also stores the
 * calculated RDI as a user attribute.
 */
package com.selrobex.android.ui.fragments

import android.content.Intent
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils

class PredictedGoalDateChoiceHandler(private val fragment: PredictedGoalDateFragment) {

    suspend fun invokeSuspend() {
        fragment.savePredictedGoalDate()

        fragment.logAnalyticsEvent(
            fragment.requireContext(),
            IAnalyticsUtils.EventNames.setPredictedGoal()
        )

        val i = Intent()
            .putExtra("others_is_from_predicted_goal_date", true)
            .putExtra(
                "came_from",
                NewPremiumInterceptFragment.CameFromSource.SET_PREDICTED_GOAL
            )

        fragment.navigateToPremiumIntercept(i)

        if (fragment.getViewModel().getPredictedGoalDateChoice() == PredictedGoalDateFragment.PredictedGoalDateChoice.Extreme) {
            // When no goal date data is loaded, the attribute is set to 0 rather than skipped.
            fragment.getLeanPlumHelper().setUserAttributes(mapOf("calculated_rdi" to (fragment.getViewModel().getPredictedGoalDateData()?.getCalculatedRdi() ?: 0)))
        }

    }
}
