/*
 * Marks the account as created, then clears the completion event.
 */
package com.selrobex.android.ui.new_member_name_suggestion.viewmodel

suspend fun NewMemberNameSuggestionFragmentViewModel.createUserAccount() {
    dataStore.setAccountCreated(context, true)
    completionEvent.value = null
}
