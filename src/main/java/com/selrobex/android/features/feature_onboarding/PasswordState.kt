/*
 * Holds the password step's screen values: entered text, a strength that stays null until set, and
 * a password-type field with default status and its supporting, label and placeholder strings;
 * Next starts disabled.
 */
package com.selrobex.android.features.feature_onboarding

import com.selrobex.input_field.InputFieldState
import com.selrobex.input_field.InputFieldStatus

data class PasswordState(
    val password: String = "",
    val passwordStrength: Int? = null,
    val inputFieldState: InputFieldState = InputFieldState(
        status = InputFieldStatus.DefaultStatus(),
        isPasswordType = true,
        supportingText = OnboardingStringRes.passwordSupportingText,
        labelTextResource = OnboardingStringRes.passwordLabel,
        placeholder = OnboardingStringRes.passwordPlaceholder
    ),
    val isNextEnabled: Boolean = false
)
