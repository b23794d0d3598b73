/*
 * Marks consent as saved locally in the data store, then emits null to the view model's
 * createAccountResult.
 */
package com.selrobex.android.ui.new_member_name_suggestion.viewmodel

internal class CreateUserAccountAction(
    private val viewModel: NewMemberNameSuggestionFragmentViewModel,
) {
    suspend operator fun invoke() {
        val ds = viewModel.dataStore
        val ctx = viewModel.context
        ds.saveConsentLocally(ctx, true)
        viewModel.createAccountResult.emit(null)
    }
}
