/*
 * List item on the shared CommonListItemAdapter base whose click starts a save on the fragment,
 * with the fragment kept here for the callback.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import com.selrobex.android.cores.core_entity.bundle.ManufacturerBundle
import com.selrobex.android.cores.core_entity.bundle.NutritionFactsBundle
import com.selrobex.android.cores.core_entity.bundle.PackagePhotoBundle

class SaveAdapter(
    private val fragment: CustomEntryEditAdvancedFragment,
    type: CustomEntryEditAdvancedFragment.AdapterType,
    name: String,
    nutritionFactsBundle: NutritionFactsBundle,
    manufacturerBundle: ManufacturerBundle,
    value: String,
    tags: ArrayList<String>,
    packagePhoto: PackagePhotoBundle
) : CustomEntryEditAdvancedFragment.CommonListItemAdapter(type, name, nutritionFactsBundle, manufacturerBundle, value, tags, packagePhoto,  fragment) {
    override fun onClick() {
        // A click is ignored while the view model reports a save in progress, so repeated taps do
        // not start a second save.
        if (!fragment.viewModel().isSaving())
            fragment.save()
    }
}
