/*
 * Saves the goal weight's kgs value, times 1000 and rounded, through dsManager. For example, 72.5
 * becomes 72500. A missing goal weight saves 0.
 */
package com.selrobex.android.features.feature_onboarding

import kotlin.math.roundToInt

internal class SaveRdiBlock(
    private val model: OnboardingViewModel
) : suspend () -> Unit {
    override suspend fun invoke() {
        with(model) {
            val goalWeightKgs =
                stateFlow.value.goalWeight?.kgs ?: 0.0
            dsManager.saveRdiValue(
                (goalWeightKgs * 1000).roundToInt()
            )
        }
    }
}
