/*
 * Reacts to a name check result. Outside the email flow it records the validity flags. For a
 * duplicate name, or a valid name that came from email, it builds and applies an alternate name
 * from the trimmed input.
 */
package com.selrobex.android.ui.new_member_name_suggestion.viewmodel

import com.selrobex.android.usecase.NameValidationState

@Suppress("unused")
internal suspend fun NewMemberNameSuggestionFragmentViewModel.handleMemberNameCheckState(
    memberNameValidationState: NameValidationState,
    isFromEmail: Boolean,
    name: String
) {
    if (!isFromEmail) {
        val isValid = memberNameValidationState.isValid()
        updateMemberNameValidity(isValid, !isValid)
    }

    // A Duplicate result always leads to a suggestion, while Valid leads to one only when
    // isFromEmail is true.
    val shouldSuggestAlternateMemberName =
        memberNameValidationState == NameValidationState.Duplicate ||
                (isFromEmail && memberNameValidationState == NameValidationState.Valid)

    if (shouldSuggestAlternateMemberName) {
        val suggested = buildSuggestedMemberName(name.trim(), isFromEmail)
        applyMemberNameSuggestion(suggested)
    }
}
