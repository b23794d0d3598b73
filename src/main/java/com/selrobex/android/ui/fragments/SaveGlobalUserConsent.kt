/*
 * Records global user consent: loads the stored consent parameters, sets their acceptance to the
 * string "true", saves them back along with the provider's label, then sets the global consent
 * flag.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.LabelProvider

internal suspend fun saveGlobalUserConsent(
    labelProvider: LabelProvider,
    fragment: AbstractRegistrationFragment,
    appContext: Context,
) {
    val params = fragment.dataStore().loadConsentParams(appContext).apply {
        acceptance = "true"
    }
    fragment.dataStore().saveConsentParams(appContext, params)
    fragment.dataStore().saveConsentLabel(appContext, labelProvider.getLabel())
    fragment.dataStore().setGlobalConsent(appContext, true)
}
