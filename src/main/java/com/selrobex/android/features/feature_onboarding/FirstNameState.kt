/*
 * Holds the first-name step's screen values: empty text, a field in default status, the keyboard
 * shown and Next disabled at start.
 */
package com.selrobex.android.features.feature_onboarding

import com.selrobex.input_field.InputFieldState
import com.selrobex.input_field.InputFieldStatus

data class FirstNameState(
    val firstName: String = "",
    val inputFieldState: InputFieldState = InputFieldState(
        status = InputFieldStatus.DefaultStatus()
    ),
    val isKeyboardPoppedUp: Boolean = true,
    val isNextEnabled: Boolean = false
)
