package com.selrobex.android.cores.core_network.dto

import com.selrobex.android.cores.core_common_utils.abstract_entity.NutritionValues2

/**
 * The items are the foods found. FoodDataDeserializer fills them with FoodDeserializer results.
 */
data class FoodDataImpl(
    var foodInfoFromAIItems: List<NutritionValues2> = arrayListOf(),
) {

    companion object {
    }
}

/** The foods that the AI extraction finds in a text, under the names its readers use. */
typealias FoodData = FoodDataImpl

typealias FoodDataExtractionResponse = FoodDataImpl
