/*
 * List item on the shared CommonListItemAdapter base whose click confirms the entry. All
 * constructor data goes straight to the base, and the same fragment is also kept here for the
 * click callback.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import com.selrobex.android.cores.core_entity.bundle.ManufacturerBundle
import com.selrobex.android.cores.core_entity.bundle.NutritionFactsBundle
import com.selrobex.android.cores.core_entity.bundle.PackagePhotoBundle

class ConfirmAdapter(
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
     * A click does nothing but call confirm on the fragment.
     */
    override fun onClick() {
        fragment.confirm()
    }
}
