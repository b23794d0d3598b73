/*
 * Searches the quick pick items for the first manufacturer in the hierarchy whose display name
 * equals manName, and returns the ordinal of its manufacturerType.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.QuickPickItem

internal suspend fun CustomEntryEditAdvancedFragment.findManufacturerTypeOrdinal(context: Context, manName: String?): Int? {
    val quickPickItems = QuickPickItem.fetchAll(context)
    var manTypeOrdinal: Int? = null
    // the first manufacturer whose display name matches wins
    for (it in quickPickItems) {
        // Null items are skipped, and with no match the function returns null.
        if (it != null && it.isManufacturerInHierarchy() && it.getDisplayName(context) == manName) {
            manTypeOrdinal = it.manufacturerType.ordinal
            break
        }
    }
    return manTypeOrdinal
}
