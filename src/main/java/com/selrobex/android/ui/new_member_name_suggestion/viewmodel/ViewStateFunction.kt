/*
 * Turns a view model State into its ViewState by delegating to viewStateMapper.
 */
package com.selrobex.android.ui.new_member_name_suggestion.viewmodel

internal fun NewMemberNameSuggestionFragmentViewModel.mapViewState(
    state: NewMemberNameSuggestionFragmentViewModel.State
): NewMemberNameSuggestionFragmentViewModel.ViewState {
    return viewStateMapper.toViewState(state)
}
