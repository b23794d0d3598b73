/*
 * Holds the chosen diet goal, which stays null until one is set.
 */
package com.selrobex.android.features.feature_onboarding

data class DietGoalState(
    val fakeDietGoalValue: DietGoal? = null,
)
