/*
 * A CommonListItemAdapter variant whose prepare step opens the tag list editor on the owning
 * fragment. Every constructor value goes to the base class, and the fragment is also kept here for
 * that call.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import com.selrobex.android.cores.core_entity.bundle.ManufacturerBundle
import com.selrobex.android.cores.core_entity.bundle.NutritionFactsBundle
import com.selrobex.android.cores.core_entity.bundle.PackagePhotosBundle
import com.selrobex.android.features.feature_create_new_food.ui.fragments.CustomEntryEditAdvancedFragment.AdapterType
import com.selrobex.android.features.feature_create_new_food.ui.fragments.CustomEntryEditAdvancedFragment.CommonListItemAdapter

internal class ConfirmItemAdapter(
    private val fragment: CustomEntryEditAdvancedFragment,
    adapterType: AdapterType,
    localTitle: String,
    nutritionBundle: NutritionFactsBundle,
    manufacturerBundle: ManufacturerBundle,
    productName: String,
    tagList: java.util.ArrayList<String>,
    scanBundle: PackagePhotosBundle
) : CommonListItemAdapter(adapterType, localTitle, nutritionBundle, manufacturerBundle, productName, tagList, scanBundle, fragment) {
    /**
     * Delegates to the fragment; no adapter state is read or changed here.
     */
    override fun prepare() {
        fragment.openTagListEdit()
    }
}
