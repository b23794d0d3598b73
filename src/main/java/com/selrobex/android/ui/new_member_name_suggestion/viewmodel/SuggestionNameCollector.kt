/*
 * Lets a String flow feed the view model: each emitted value, or a direct emitName call, goes to
 * applyMemberNameSuggestion.
 */
package com.selrobex.android.ui.new_member_name_suggestion.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class SuggestionNameCollector(
    private val viewModel: NewMemberNameSuggestionFragmentViewModel,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        emitName(value)
    }

    suspend fun emitName(name: String) {
        viewModel.applyMemberNameSuggestion(name)
    }
}
