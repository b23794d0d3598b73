/*
 * Sets marketing consent to the string "true" in the loaded user consents, saves them together
 * with the item's name, and then flags partner consent as given.
 */
package com.selrobex.android.ui.new_member_name_suggestion.viewmodel

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.NamedItem

suspend fun NewMemberNameSuggestionFragmentViewModel.saveMarketingUserConsent(item: NamedItem, appContext: Context) {
    val userConsents = dataStore.loadUserConsents(appContext)
    // The consent value is fixed here, unlike email consent, which is taken from the checkbox
    // state.
    userConsents.setMarketingConsent(true.toString())
    dataStore.saveUserConsents(appContext, userConsents)
    dataStore.saveMemberName(appContext, item.name)
    dataStore.setPartnerConsentGiven(appContext, true)
}
