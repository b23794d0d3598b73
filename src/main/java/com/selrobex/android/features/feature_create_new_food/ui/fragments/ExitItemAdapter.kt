/*
 * A CommonListItemAdapter variant whose prepare step may start barcode capture on the owning
 * fragment. The constructor passes its values to the base class and keeps the fragment to reach
 * its view model and capture method.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import com.selrobex.android.cores.core_entity.bundle.ManufacturerBundle
import com.selrobex.android.cores.core_entity.bundle.NutritionFactsBundle
import com.selrobex.android.cores.core_entity.bundle.PackagePhotosBundle
import com.selrobex.android.features.feature_create_new_food.ui.fragments.CustomEntryEditAdvancedFragment.AdapterType
import com.selrobex.android.features.feature_create_new_food.ui.fragments.CustomEntryEditAdvancedFragment.CommonListItemAdapter

internal class ExitItemAdapter(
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
        // The view model flag guards the call: once isBarcodeCaptured is true, prepare does
        // nothing, while each call made while it is false starts capture again.
        if (!fragment.fragmentViewModel.isBarcodeCaptured) fragment.startBarcodeCapture()
    }
}
