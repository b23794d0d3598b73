/*
 * Immutable state for the biggest-goal step: the chosen goal, optional free text, whether next is
 * enabled, and the text field's settings.
 */
package com.selrobex.android.cores.core_goal_profile.state

import com.selrobex.input_field.InputFieldState
import com.selrobex.input_field.InputFieldStatus
import goal.BiggestGoalValue
import com.selrobex.android.R.string as StringIds

/**
 * Defaults describe an untouched screen: no goal or text, next disabled, and a counted,
 * focus-requesting field showing the placeholder.
 */
data class BiggestGoalSegmentationState(
    val biggestGoalValue: BiggestGoalValue? = null,
    val biggestOtherTextValue: String? = null,

    val nextEnabled: Boolean = false,

    // Input field state for the "other" text field
    val inputState: InputFieldState = InputFieldState(
        status = InputFieldStatus.DefaultStatus(),
        showCounter = true,
        placeholder = StringIds.otherTextPlaceholder,
        shouldTriggerFocus = true
    )
)
