/*
 * List row whose click always opens the product flow, whatever its type. All row data is passed
 * unchanged to CommonListItemAdapter, and the !! on defValue throws if it is null.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import com.selrobex.android.cores.core_entity.bundle.ManufacturerBundle
import com.selrobex.android.cores.core_entity.bundle.NutritionFactsBundle
import com.selrobex.android.cores.core_entity.bundle.PackagePhotoBundle

internal class DefaultCommonListItemAdapter(
    private val fragment: CustomEntryEditAdvancedFragment,
    type: CustomEntryEditAdvancedFragment.AdapterType,
    defValue: String?,
    nutritionWrapper: NutritionFactsBundle?,
    manufacturerWrapper: ManufacturerBundle?,
    productWrapper: String?,
    tagsAtomList: ArrayList<*>?,
    packageWrapper: PackagePhotoBundle?,
) : CustomEntryEditAdvancedFragment.CommonListItemAdapter(
    type,
    defValue!!,
    nutritionWrapper,
    manufacturerWrapper,
    productWrapper,
    tagsAtomList,
    packageWrapper,
    fragment) {
    override fun onItemClicked() {
        fragment.openProductFlow()
    }
}
