/*
 * Holds the member-name step's screen values: a suggestion list that starts empty, and a field
 * preset with a default status, icon content and supporting, label and placeholder strings; Next
 * starts disabled.
 */
package com.selrobex.android.features.feature_onboarding

import com.selrobex.input_field.InputFieldState
import com.selrobex.input_field.InputFieldStatus

data class MemberNameState(
    val memberNameSuggestion: List<String> = emptyList(),
    val inputFieldState: InputFieldState = InputFieldState(
        status = InputFieldStatus.DefaultStatus(false, OnboardingComposableSingletons.defaultIconContent),
        supportingText = OnboardingStringRes.memberNameSupportingText,
        labelTextResource = OnboardingStringRes.memberNameLabel,
        placeholder = OnboardingStringRes.memberNamePlaceholder
    ),
    val isNextEnabled: Boolean = false
)
