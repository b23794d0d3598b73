/*
 * Defines a list item that gets all its shown data from CommonListItemAdapter, passing the
 * fragment up to the base class and also keeping it in its own field. Its prepare forwards that
 * fragment to a static helper on CustomEntryEditAdvancedFragment.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import com.selrobex.android.cores.core_entity.bundle.ManufacturerBundle
import com.selrobex.android.cores.core_entity.bundle.NutritionFactsBundle
import com.selrobex.android.cores.core_entity.bundle.PackagePhotosBundle

/**
 * Liste öğesi; [prepare] çağrıldığında fragment'ın ürün düzenleme akışını başlatır.
 */
internal class ActionListItemAdapter(
    private val fragment: CustomEntryEditAdvancedFragment,
    type: CustomEntryEditAdvancedFragment.AdapterType,
    tag: String,
    nutritionBundle: NutritionFactsBundle?,
    manufacturerBundle: ManufacturerBundle?,
    productName: String?,
    tagList: ArrayList<*>?,
    scanBundle: PackagePhotosBundle?
) : CustomEntryEditAdvancedFragment.CommonListItemAdapter(
    type, tag, nutritionBundle, manufacturerBundle,
    productName, tagList, scanBundle, fragment
) {
    /**
     * Ignores the bundles, name and tags held by the base class; only the fragment reference is
     * passed on, so the helper works from the fragment's own state.
     */
    override fun prepare() {
        CustomEntryEditAdvancedFragment.openOthersProductEditFor(fragment)
    }
}
