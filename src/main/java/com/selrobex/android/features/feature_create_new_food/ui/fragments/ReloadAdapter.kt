/*
 * List item on the shared CommonListItemAdapter base whose click reloads the fragment. All data
 * goes to the base, and the fragment is kept for the callback.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import com.selrobex.android.cores.core_entity.bundle.ManufacturerBundle
import com.selrobex.android.cores.core_entity.bundle.NutritionFactsBundle
import com.selrobex.android.cores.core_entity.bundle.PackagePhotoBundle

class ReloadAdapter(
    private val fragment: CustomEntryEditAdvancedFragment,
    type: CustomEntryEditAdvancedFragment.AdapterType,
    name: String,
    nutritionFactsBundle: NutritionFactsBundle,
    manufacturerBundle: ManufacturerBundle,
    value: String,
    tags: ArrayList<String>,
    packagePhoto: PackagePhotoBundle
) : CustomEntryEditAdvancedFragment.CommonListItemAdapter(type, name, nutritionFactsBundle, manufacturerBundle, value, tags, packagePhoto, fragment) {
    /**
     * The flag passed to reload is fixed at false for every click of this item.
     */
    override fun onClick() {
        fragment.reload(false)
    }
}
