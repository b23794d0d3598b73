/*
 * Reacts to a name validation result by reloading names for typed input and requesting suggestion
 * checks in two cases.
 */
package com.selrobex.android.ui.new_member_name_suggestion.viewmodel

import com.selrobex.android.usecase.NameValidationState

internal suspend fun NewMemberNameSuggestionFragmentViewModel.handleNameValidation(
    nameValidationState: NameValidationState,
    fromEmail: Boolean,
    nameText: String
) {

    if(!fromEmail) {
        val isShowInvalidNameMessage = nameValidationState.isValid
        loadNames(isShowInvalidNameMessage, !isShowInvalidNameMessage)
    }
    // Duplicates always trigger suggestions; valid names do so only when they came from email.
    if(nameValidationState == NameValidationState.Duplicate || (fromEmail && nameValidationState == NameValidationState.Valid))
        checkEmailIfExactsCustom(createNameSuggestions(nameText.trim().toString(), fromEmail))

}
