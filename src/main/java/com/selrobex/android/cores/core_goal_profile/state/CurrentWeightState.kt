/*
 * Immutable screen state for entering current weight, starting with empty text and next disabled.
 */
package com.selrobex.android.cores.core_goal_profile.state

data class CurrentWeightState(
    val currentWeightText: String = "",
    val nextEnabled: Boolean = false,
    val onlyChangedWeightMeasureWithoutInputChange: Boolean = false,
    val isWeightInputIllegal: Boolean = false,
)
