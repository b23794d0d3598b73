/*
 * Stores the email consent checkbox state as the string "true" or "false" in the loaded user
 * consents, then saves the item's name as member name.
 */
package com.selrobex.android.ui.new_member_name_suggestion.viewmodel

import com.selrobex.android.cores.core_common_utils.utils.NamedItem

suspend fun NewMemberNameSuggestionFragmentViewModel.considerEmailsConsent(isChecked: Boolean, item: NamedItem) {
    val userConsents = dataStore.loadUserConsents(context)
    userConsents.setEmailsConsent(isChecked.toString())
    dataStore.saveUserConsents(context, userConsents)
    dataStore.saveMemberName(context, item.name)
}
