/*
 * Immutable state for choosing other health goals, holding the chosen list, optional free text and
 * an input field setup.
 */
package com.selrobex.android.cores.core_goal_profile.state

import com.selrobex.input_field.InputFieldState
import com.selrobex.input_field.InputFieldStatus
import com.selrobex.android.R.string as StringIds

/**
 * The list is typed List<*>, so its elements arrive untyped and must be cast. The default field
 * starts in default status, shows a counter and a placeholder, and asks for focus.
 */
data class OtherHealthGoalSegmentationState(
    val otherHealthGoalValue: List<*> = emptyList<Any>(),
    val otherGoalOtherTextValue: String? = null,
    val nextEnabled: Boolean = false,

    val inputState: InputFieldState = InputFieldState(
        status = InputFieldStatus.DefaultStatus(),
        showCounter = true,
        placeholder = StringIds.inputPlaceholder,
        shouldTriggerFocus = true
    )
)
