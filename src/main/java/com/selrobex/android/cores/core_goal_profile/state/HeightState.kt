/*
 * Immutable height entry state that keeps separate text for centimetres and inches, with
 * centimetres as the default unit.
 */
package com.selrobex.android.cores.core_goal_profile.state

import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure

/**
 * Only the centimetre value has an illegal flag, and both inputs start empty.
 */
data class HeightState(
    val heightMeasure: HeightMeasure = HeightMeasure.Cm,
    val cmInputValue: String = "",
    val inchesInputValue: String = "",
    val nextEnabled: Boolean = false,
    val isCmValueIllegal: Boolean = false,
    val hasHeightMeasureBeingChanged: Boolean = false,
)
