package com.selrobex.android.ui.new_member_name_suggestion.viewmodel

import com.selrobex.android.usecase.MemberNameCheckUseCase2

/**
 * Does nothing with the output, so calling this has no effect.
 */
internal suspend fun NewMemberNameSuggestionFragmentViewModel.onMemberNameCheckOutput(
    output: MemberNameCheckUseCase2.Output,
) {
    // The use case output is ignored here.
}
