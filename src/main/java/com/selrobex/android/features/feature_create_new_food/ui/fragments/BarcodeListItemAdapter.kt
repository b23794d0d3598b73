/*
 * Defines a list item that shares the base constructor of the other adapters. When prepared, it
 * takes the fragment's result intent, adds the view model's barcode-flow value, and hands the
 * intent back to the fragment for navigation.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import com.selrobex.android.cores.core_entity.bundle.ManufacturerBundle
import com.selrobex.android.cores.core_entity.bundle.NutritionFactsBundle
import com.selrobex.android.cores.core_entity.bundle.PackagePhotosBundle

/**
 * Liste öğesi; [prepare] sırasında barkod akışı bilgisini içeren intent ile sonraki ekranı açar.
 */
internal class BarcodeListItemAdapter(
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
    override fun prepare() {
        // The extra key is a plain string literal, so whatever reads this intent must use exactly
        // the same key. The value is read from the view model at the moment prepare runs.
        val intent = CustomEntryEditAdvancedFragment.createResultIntentFor(fragment)
            .putExtra("others_is_from_barcode_flow", fragment.fragmentViewModel.isFromBarcodeFlow)
        fragment.goToCustomEntryBrandEdit(intent)
    }
}
