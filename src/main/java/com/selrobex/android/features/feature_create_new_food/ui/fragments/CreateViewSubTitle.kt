/*
 * Maps each AdapterType to a pair of whether data is present and the text to show. The when covers
 * every AdapterType branch with no else, so adding a type forces a new case here. Most branches
 * use subTitleOf, which falls back to a string resource when the value is null or empty.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.content.Context
import android.text.TextUtils
import com.selrobex.android.cores.core_entity.domain.TextLabel
import com.selrobex.android.ui.customviews.NFPSupportedMarket
import com.selrobex.android.R.string as StringIds

/**
 * Adaptör türüne göre alt başlık metnini ve verinin mevcut olup olmadığını hesaplar.
 */
internal suspend fun CustomEntryEditAdvancedFragment.subTitleForAdapter(
    adapter: CustomEntryEditAdvancedFragment.CommonListItemAdapter,
    context: Context
): Pair<Boolean, String> {
    // Example: a Brand item with manufacturerBundle null or propertyName "" yields (false,
    // no_brand text).
    return when (adapter.adapterType) {
        CustomEntryEditAdvancedFragment.AdapterType.Brand -> subTitleOf(
            adapter.manufacturerBundle?.propertyName,
            StringIds.no_brand
        )
        CustomEntryEditAdvancedFragment.AdapterType.Product -> subTitleOf(
            adapter.productName,
            StringIds.no_product_name
        )
        CustomEntryEditAdvancedFragment.AdapterType.Nutrients -> {
            val nb = adapter.nutritionBundle
            // A null bundle and a bundle whose formatted text is empty both give (false,
            // nutrition_facts label).
            if (nb == null) subTitleOf(null, StringIds.nutrition_facts)
            else {
                val subTitle = nb.formatNutritionFacts(
                    activity as Context,
                    NFPSupportedMarket.getNFPSupportedMarket(activity as Context).nutritionFactsOrdering
                )
                subTitleOf(subTitle, StringIds.nutrition_facts)
            }
        }
        CustomEntryEditAdvancedFragment.AdapterType.Tags -> {
            val naTags = getString(StringIds.action_none)
            val text = TextLabel.joinOrDefault(adapter.getTagList(), ", ", naTags)
            // Presence is inferred by comparing the joined text with the "none" label, ignoring
            // case, rather than by checking the list size.
            Pair(!text.equals(naTags, true), text)
        }
        CustomEntryEditAdvancedFragment.AdapterType.PackagePhotos -> {
            val text = adapter.scanBundle?.getDescription(context)
            // Always reports true, even when scanBundle is null and the text is "".
            Pair(true, text ?: "")
        }
        CustomEntryEditAdvancedFragment.AdapterType.Barcode -> {
            // Counts as empty only when both hold. For example, a null code with
            // barcodeState.count of 2 is not empty and shows force_attach with true.
            val empty = fragmentViewModel.barcodeItem?.code.isNullOrEmpty() && fragmentViewModel.barcodeState.count <= 0
            val text = if (!empty) getString(StringIds.force_attach) else getString(StringIds.scan_barcode)
            Pair(!empty, text)
        }
    }
}

private fun CustomEntryEditAdvancedFragment.subTitleOf(value: String?, defaultLabelId: Int): Pair<Boolean, String> {
    // TextUtils.isEmpty treats both null and "" as empty; the elvis below only satisfies the type
    // checker.
    val isValidString = !TextUtils.isEmpty(value)
    return Pair(isValidString, if (isValidString) value ?: "" else getString(defaultLabelId))
}
