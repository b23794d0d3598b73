/*
 * Maps a view-model state to a view state through the mapper's toViewState.
 */
package com.selrobex.android.ui.new_member_name_suggestion.viewmodel

import com.selrobex.android.ui.new_member_name_suggestion.ui.NewMemberNameSuggestionUiMapper

fun NewMemberNameSuggestionUiMapper.getViewState(state: NewMemberNameSuggestionFragmentViewModel.State) = run {  toViewState(state) }
