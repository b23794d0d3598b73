/*
 * List item on the shared CommonListItemAdapter base that, when clicked, hands the view model's
 * result payload back through the fragment as an Intent.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.content.Intent
import com.selrobex.android.cores.core_entity.bundle.ManufacturerBundle
import com.selrobex.android.cores.core_entity.bundle.NutritionFactsBundle
import com.selrobex.android.cores.core_entity.bundle.PackagePhotoBundle

class ReturnResultAdapter(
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
     * Builds an empty Intent with one extra, keyed by PackagePhotoBundle.extraKey(), holding the
     * payload read at click time rather than when the adapter was created.
     */
    override fun onClick() {
        val intent = Intent().putExtra(
            PackagePhotoBundle.extraKey(),
            fragment.viewModel().resultData().payload()
        )
        this.fragment.returnResult(intent)
    }
}
