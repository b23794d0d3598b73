package com.selrobex.android.features.feature_calorie_target.analytics

import com.selrobex.android.cores.core_common_utils.utils.AvoHelper
import com.selrobex.android.features.feature_calorie_target.CalorieTargetPage

/**
 * Avo-backed implementation of [CalorieTargetAnalytics].
 * Delegates to the [AvoHelper] gateway.
 */
class AvoCalorieTargetAnalytics(
    private val avoHelper: AvoHelper
) : CalorieTargetAnalytics {

    /**
     * A saved target is recorded as a screen track named "my_targets", the same name GOAL_WEIGHT
     * checks for.
     */
    override suspend fun customTargetSaved() {
        avoHelper.destinationPage().trackScreen("my_targets")
    }

    override suspend fun pageViewed(page: CalorieTargetPage, previousScreenName: String?) {
        when (page) {
            // previousScreenName may be null and is passed to ViewSource.fromString unchanged.
            CalorieTargetPage.VIEW          -> avoHelper.destinationPage().trackView(ViewSource.fromString(previousScreenName))
            CalorieTargetPage.CALCULATE     -> avoHelper.destinationPage().trackCalculate()
            CalorieTargetPage.RESULT        -> avoHelper.destinationPage().trackResult()
            // GOAL_WEIGHT is tracked only when the user arrives from "my_targets"; any other
            // source sends no event.
            CalorieTargetPage.GOAL_WEIGHT   -> if(previousScreenName == "my_targets")  avoHelper.destinationPage().trackGoalWeight("my_targets")
            else -> Unit // No event for the other pages
        }
    }
}
