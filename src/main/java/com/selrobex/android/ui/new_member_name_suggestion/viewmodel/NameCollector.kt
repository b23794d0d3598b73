/*
 * Passes each string emitted by a collected flow to the view model's applySuggestedName.
 */
package com.selrobex.android.ui.new_member_name_suggestion.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class NameCollector(
    private val viewModel: NewMemberNameSuggestionFragmentViewModel
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        viewModel.applySuggestedName(value)
    }
}
