/*
 * Immutable state for the email step: the typed address, whether the error dialog shows, the
 * field's look, and whether Next is enabled. The defaults give an empty address, the
 * default-status field with its icon, and a disabled Next button.
 */
package com.selrobex.android.features.feature_onboarding

import com.selrobex.input_field.InputFieldState
import com.selrobex.input_field.InputFieldStatus

data class EmailState(
    val email: String = "",
    val showErrorDialog: Boolean = false,
    val inputFieldState: InputFieldState = InputFieldState(
        status = InputFieldStatus.DefaultStatus(
            icon = OnboardingComposableSingletons.defaultIconContent,
        ),
        supportingText = OnboardingStringRes.emailSupportingText,
        labelTextResource = OnboardingStringRes.emailLabel,
        placeholder = OnboardingStringRes.emailPlaceholder,
    ),
    val isNextEnabled: Boolean = false,
)
