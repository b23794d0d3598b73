package com.selrobex.android.ui.new_member_name_suggestion.viewmodel

import com.selrobex.android.usecase.ChangeNameUseCase

/**
 * Calling this causes no state change or other effect.
 */
internal suspend fun NewMemberNameSuggestionFragmentViewModel.handleChangeNameResult(result: ChangeNameUseCase.ChangeNameResult) {
    // The result is not used here.
}
