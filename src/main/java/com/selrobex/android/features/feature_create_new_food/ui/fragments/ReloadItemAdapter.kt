/*
 * A CommonListItemAdapter variant whose prepare step asks the owning fragment to reload. Every
 * constructor value goes to the base class unchanged, and the fragment is also kept to make the
 * call.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import com.selrobex.android.cores.core_entity.bundle.ManufacturerBundle
import com.selrobex.android.cores.core_entity.bundle.NutritionFactsBundle
import com.selrobex.android.cores.core_entity.bundle.PackagePhotosBundle
import com.selrobex.android.features.feature_create_new_food.ui.fragments.CustomEntryEditAdvancedFragment.AdapterType
import com.selrobex.android.features.feature_create_new_food.ui.fragments.CustomEntryEditAdvancedFragment.CommonListItemAdapter

internal class ReloadItemAdapter(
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
        // Passes false to reload on every prepare; what that flag means is decided in the
        // fragment's reload.
        fragment.reload(false)
    }
}
