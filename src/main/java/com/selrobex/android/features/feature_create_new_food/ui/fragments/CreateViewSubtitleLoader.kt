/*
 * Works out the subtitle text and a has-data flag for one row of the create-food list, choosing by
 * the adapter's type. It returns nothing; instead it writes the results into the two Ref holders
 * it was given, and the caller reads them after invoke finishes. Each branch sets both holders.
 * When data is missing, the subtitle falls back to a not-set string for that type.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.content.Context
import android.text.TextUtils

import com.selrobex.android.cores.core_entity.bundle.NutritionFactsBundle
import com.selrobex.android.cores.core_entity.domain.TagFormatter
import com.selrobex.android.ui.customviews.NFPSupportedMarket

import kotlin.jvm.internal.Ref

import com.selrobex.android.R

internal class CreateViewSubtitleLoader(
    private val adapter: CustomEntryEditAdvancedFragment.CommonListItemAdapter,
    private val dataAvailable: Ref.BooleanRef,
    private val subTitleText: Ref.ObjectRef<String>,
    private val fragment: CustomEntryEditAdvancedFragment,
    private val context: Context,
) {
    suspend operator fun invoke() {
        val nutritionBundle: NutritionFactsBundle?
        var brandText: String? = null
        var tagText: String? = null
        var nutrientsText: String? = null
        when (adapter.type) {
            CustomEntryEditAdvancedFragment.AdapterType.Brand -> {
                brandText = adapter.manufacturerWrapper?.getName()
                // A null or empty brand name means not set.
                dataAvailable.element = !TextUtils.isEmpty(brandText)
                subTitleText.element = if (dataAvailable.element)
                    brandText ?: ""
                else
                    fragment.getString(R.string.brand_not_set)
            }
            CustomEntryEditAdvancedFragment.AdapterType.Product -> {
                // The product string itself is both the test and the shown text.
                dataAvailable.element = !TextUtils.isEmpty(adapter.productWrapper)
                subTitleText.element = if (dataAvailable.element)
                    adapter.productWrapper ?: ""
                else
                    fragment.getString(R.string.product_not_set)
            }
            CustomEntryEditAdvancedFragment.AdapterType.Nutrients -> {
                nutritionBundle = adapter.nutritionWrapper
                if (nutritionBundle != null) {
                    // Needs an attached activity for the market-specific nutrient ordering; a null
                    // bundle leaves the text null, so the row shows as not set.
                    nutrientsText = nutritionBundle.getSummaryText(fragment.activity!!, (NFPSupportedMarket.forContext(
                        fragment.activity!!
                    )).nutritionFactsOrdering)
                }

                dataAvailable.element = !TextUtils.isEmpty(nutrientsText)
                subTitleText.element = if (dataAvailable.element)
                    nutrientsText ?: ""
                else
                    fragment.getString(R.string.nutrients_not_set)
            }
            CustomEntryEditAdvancedFragment.AdapterType.Tags -> {
                tagText = fragment.getString(R.string.tags_not_set)

                subTitleText.element =
                    TagFormatter.joinOrDefault(adapter.tagsAtomList, ", ", tagText)

                // Data counts as present only when the joined tags differ from the not-set text,
                // compared ignoring case.
                dataAvailable.element = !subTitleText.element.equals(tagText, true)
            }
            CustomEntryEditAdvancedFragment.AdapterType.PackagePhotos -> {
                subTitleText.element =
                    adapter.packageWrapper?.getSummaryText(context) ?: ""

                // Photos always count as set, even when the summary is empty or the bundle is
                // null.
                dataAvailable.element = true
            }
            CustomEntryEditAdvancedFragment.AdapterType.Barcode -> {
                val localBarcodeItem = fragment.getViewModel().getBarcodeItem()
                // Set when the single barcode item has a non-empty code or the barcode list holds
                // at least one entry; for example, a null item with one listed barcode still
                // counts as set.
                dataAvailable.element =
                    (!localBarcodeItem?.code.isNullOrEmpty() || fragment.getViewModel().getBarcodeList().getCount() > 0)
                subTitleText.element = fragment.getString(
                    if (dataAvailable.element)
                        R.string.barcode_set
                    else
                        R.string.barcode_not_set
                )
            }
        }
    }
}
