/*
 * Immutable goal weight state that adds a BMI validity flag beside the weight input flag.
 */
package com.selrobex.android.cores.core_goal_profile.state

data class GoalWeightState(
    val goalWeightText: String = "",
    val nextEnabled: Boolean = false,
    val onlyChangedWeightMeasureWithoutInputChange: Boolean = false,
    val isWeightInputIllegal: Boolean = false,
    val isBMIIllegal: Boolean = false,
)
