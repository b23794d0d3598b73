/*
 * A CommonListItemAdapter variant whose prepare step opens the package photos screen through the
 * owning fragment. It sends the view model's package photos bundle as an Intent extra.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.content.Intent
import com.selrobex.android.cores.core_entity.bundle.ManufacturerBundle
import com.selrobex.android.cores.core_entity.bundle.NutritionFactsBundle
import com.selrobex.android.cores.core_entity.bundle.PackagePhotosBundle
import com.selrobex.android.features.feature_create_new_food.ui.fragments.CustomEntryEditAdvancedFragment.AdapterType
import com.selrobex.android.features.feature_create_new_food.ui.fragments.CustomEntryEditAdvancedFragment.CommonListItemAdapter

internal class ReturnResultItemAdapter(
    private val fragment: CustomEntryEditAdvancedFragment,
    adapterType: AdapterType,
    localTitle: String,
    nutritionBundle: NutritionFactsBundle,
    manufacturerBundle: ManufacturerBundle,
    productName: String,
    tagList: java.util.ArrayList<String>,
    scanBundle: PackagePhotosBundle
) : CommonListItemAdapter(adapterType, localTitle, nutritionBundle, manufacturerBundle, productName, tagList, scanBundle, fragment) {
    override fun prepare() {
        // The extra is keyed by PackagePhotosBundle.bundleKey() and read from the view model when
        // prepare runs, so it reflects the bundle at that time, not the scanBundle given to the
        // constructor.
        fragment.goToCustomEntryPackagePhotos(Intent().putExtra(PackagePhotosBundle.bundleKey(), fragment.fragmentViewModel.packagePhotosBundle.bundle))
    }
}
