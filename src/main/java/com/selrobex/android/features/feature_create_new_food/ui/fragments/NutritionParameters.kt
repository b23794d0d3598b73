/*
 * Builds the key/value pairs for a regional save request from the fragment's view model and stores
 * them in the caller's Ref, each pair a two-element array.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import com.selrobex.android.cores.core_entity.domain.TagFormatter
import kotlin.jvm.internal.Ref

internal suspend fun CustomEntryEditAdvancedFragment.addNutritionParams(nutritionParams: Ref.ObjectRef<MutableList<Array<String>>>) {
    with(viewModel()) {
        val params = nutritionFactsBundle()
        // Without nutrition facts the list starts empty; a mutable copy is taken so the fixed
        // fields can follow the bundle's own pairs.
        nutritionParams.element = (params?.toRequestParams(requireContext()) ?: listOf()).toMutableList()
        nutritionParams.element.add(arrayOf("action", "saveregional"))
        // With no manufacturer bundle, calling toString on null yields the text "null" as the
        // value.
        nutritionParams.element.add(arrayOf("manufacturerType", manufacturerBundle()?.typeId().toString()))
        nutritionParams.element.add(arrayOf("manufacturerName", manufacturerBundle()?.name().toString()))
        nutritionParams.element.add(arrayOf("productName", productName().toString()))
        nutritionParams.element.add(arrayOf("tags", TagFormatter.format(tags(), "|", "")))
        nutritionParams.element.add(arrayOf("isSalt", appSettings().isSalt(requireContext()).toString()))
        // The two barcode pairs are appended last, and only when a barcode item exists.
        barcodeItem()?.let {
            nutritionParams.element.apply {
                add(arrayOf("barcode", it.code.toString()))
                add(arrayOf("barcodeType", it.barcodeType().toString()))
            }
        }
    }
}
