/*
 * Sets global consent to the string "true" in the loaded user consents, saves them together with
 * the item's name, and then flags global consent as given.
 */
package com.selrobex.android.ui.new_member_name_suggestion.viewmodel

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.NamedItem

suspend fun NewMemberNameSuggestionFragmentViewModel.saveGlobalUserConsent(item: NamedItem, appContext: Context) {
    val userConsents = dataStore.loadUserConsents(appContext)
    userConsents.setGlobalConsent(true.toString())
    dataStore.saveUserConsents(appContext, userConsents)
    dataStore.saveMemberName(appContext, item.name)
    dataStore.setGlobalConsentGiven(appContext, true)
}
