package com.selrobex.android.features.feature_calorie_target.analytics

import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.features.feature_calorie_target.CalorieTargetPage
import sh.avo.Avo.ViewSource

/**
 * Avo-backed implementation of [CalorieTargetAnalytics].
 * Delegates to the Avo tracker of [AsyncDataLoader].
 */
class AvoCalorieTargetAnalytics(
    private val avoHelper: AsyncDataLoader
) : CalorieTargetAnalytics {

    /**
     * A saved target is recorded as a custom target saved from "my_targets", the name GOAL_WEIGHT
     * checks for.
     */
    override suspend fun loadTarget() {
        avoHelper.saveData().customTargetSaved("my_targets")
    }

    override suspend fun saveTarget(page: CalorieTargetPage, previousScreenName: String) {
        when (page) {
            // previousScreenName is passed to ViewSource.fromString unchanged.
            CalorieTargetPage.VIEW          -> avoHelper.saveData().trackView(ViewSource.fromString(previousScreenName))
            CalorieTargetPage.CALCULATE     -> avoHelper.saveData().trackCalculate()
            CalorieTargetPage.RESULT        -> avoHelper.saveData().trackResult()
            // GOAL_WEIGHT is tracked only when the user arrives from "my_targets"; any other
            // source sends no event.
            CalorieTargetPage.GOAL_WEIGHT   -> if(previousScreenName == "my_targets")  avoHelper.saveData().trackGoalWeight("my_targets")
            else -> Unit // No event for the other pages
        }
    }
}
