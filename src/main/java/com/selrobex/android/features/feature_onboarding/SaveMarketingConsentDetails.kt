/*
 * Records marketing-material consent by updating the stored consents, saving the item's name as
 * the member name, and then turning marketing opt-in on.
 */
package com.selrobex.android.features.feature_onboarding

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.NamedItem
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore

internal suspend fun saveMarketingConsentDetails(
    dataStoreManager: SuspendDataStore,
    context: Context,
    marketingMaterialConsent: NamedItem
) {
    // Loads the current consents, changes only marketingConsent, which is set as the string "true"
    // and not a Boolean, and saves that same object back.
    dataStoreManager.loadUserConsents(context).apply {
        marketingConsent = "true"
    }.also {
        dataStoreManager.saveUserConsents(context, it)
    }
    dataStoreManager.saveMemberName(context, marketingMaterialConsent.name)
    dataStoreManager.saveMarketingOptIn(context, true)
}
