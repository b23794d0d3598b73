/*
 * Records an opt-out by running three suspending data store writes in turn: it marks the terms as
 * accepted, saves the item's name as the member name, and clears email opt-in.
 */
package com.selrobex.android.features.feature_onboarding

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.NamedItem
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore

internal suspend fun saveMarketingAttributeOptOut(
    dataStoreManager: SuspendDataStore,
    context: Context,
    marketingAttributeOptOut: NamedItem
) {
    dataStoreManager.saveTermsAcceptance(context, true)
    dataStoreManager.saveMemberName(context, marketingAttributeOptOut.name)
    dataStoreManager.saveEmailOptIn(context, false)
}
