/*
 * Models the decoded response of a food recognition call as a tree of data classes in which every
 * field is nullable and defaults to null, so a payload may omit any field. The top level holds a
 * list of recognized foods, an error object and an identifier. Each food result links what was
 * eaten and its total nutrition, a suggested serving, and a food record that carries its own list
 * of servings. Nutrient amounts are kept as strings rather than numbers, and the only behavior is
 * an emptiness check on nutritional content.
 */
package com.selrobex.android.cores.core_network.dto

/**
 * Nothing here makes foodResponse and error exclusive, so callers must null-check each one
 * separately.
 */
data class FoodRecognitionResponseDTO(
    var foodResponse: List<FoodResultDTO>? = null,
    var error: ErrorDTO? = null,
    var identifier: String? = null
) {
    data class FoodResultDTO(
        var foodId: Long? = null,
        var foodEntryName: String? = null,
        var brandName: String? = null,
        var eaten: EatenDTO? = null,
        var suggestedServing: SuggestedServingDTO? = null,
        var food: FoodDTO? = null
    )

    /**
     * Metric amounts here are Double, but the nutrient values inside totalNutritionalContent are
     * strings that must be parsed before any arithmetic.
     */
    data class EatenDTO(
        var singularFoodName: String? = null,
        var pluralFoodName: String? = null,
        var singularDescription: String? = null,
        var pluralDescription: String? = null,
        var units: Double? = null,
        var metricDescription: String? = null,
        var totalMetricAmount: Double? = null,
        var perUnitMetricAmount: Double? = null,
        var totalNutritionalContent: NutritionalContentDTO? = null
    )

    /**
     * numberOfUnits is a String here, while units in EatenDTO is a Double, so the two cannot be
     * compared without parsing.
     */
    data class SuggestedServingDTO(
        var servingId: Long? = null,
        var servingDescription: String? = null,
        var metricServingDescription: String? = null,
        var metricMeasureAmount: Double? = null,
        var numberOfUnits: String? = null,
        var singlePortionDescription: String? = null,
        var multiplePortionDescription: String? = null,
        var customServingDescription: String? = null
    )

    data class FoodDTO(
        var foodId: Long? = null,
        var foodName: String? = null,
        var brandName: String? = null,
        var foodType: String? = null,
        var foodUrl: String? = null,
        var servings: ServingsDTO? = null
    )

    /**
     * The extra wrapper means the serving list can be missing at two levels, through a null
     * servings field or a null serving list.
     */
    data class ServingsDTO(
        var serving: List<ServingDetailDTO>? = null
    )

    /**
     * isDefault is a nullable Boolean, so a missing value is distinct from false and has to be
     * handled on its own.
     */
    data class ServingDetailDTO(
        var servingId: Long? = null,
        var servingDescription: String? = null,
        var servingUrl: String? = null,
        var metricServingAmount: String? = null,
        var metricServingUnit: String? = null,
        var isDefault: Boolean? = null,
        var numberOfUnits: String? = null,
        var measurementDescription: String? = null,
        var calories: String? = null,
        var carbohydrate: String? = null,
        var protein: String? = null,
        var fat: String? = null,
        var saturatedFat: String? = null,
        var polyunsaturatedFat: String? = null,
        var monounsaturatedFat: String? = null,
        var cholesterol: String? = null,
        var sodium: String? = null,
        var potassium: String? = null,
        var fiber: String? = null,
        var sugar: String? = null,
        var addedSugar: String? = null,
        var vitaminA: String? = null,
        var vitaminC: String? = null,
        var calcium: String? = null,
        var iron: String? = null,
        var transFat: String? = null,
        var vitaminD: String? = null
    )

    data class NutritionalContentDTO(
        var calories: String? = null,
        var carbohydrate: String? = null,
        var protein: String? = null,
        var fat: String? = null,
        var saturatedFat: String? = null,
        var polyunsaturatedFat: String? = null,
        var monounsaturatedFat: String? = null,
        var cholesterol: String? = null,
        var sodium: String? = null,
        var potassium: String? = null,
        var fiber: String? = null,
        var sugar: String? = null,
        var addedSugar: String? = null,
        var vitaminA: String? = null,
        var vitaminC: String? = null,
        var calcium: String? = null,
        var iron: String? = null,
        var transFat: String? = null,
        var vitaminD: String? = null
    ) {
        // Returns true only when all 19 nutrient strings are null, empty or whitespace. A default
        // instance gives true, while calories = "0" gives false, because "0" is not blank and so a
        // zero reading counts as content.
        fun isEmpty(): Boolean {
            return listOf(
                calories,
                carbohydrate,
                protein,
                fat,
                saturatedFat,
                polyunsaturatedFat,
                monounsaturatedFat,
                cholesterol,
                sodium,
                potassium,
                fiber,
                sugar,
                addedSugar,
                vitaminA,
                vitaminC,
                calcium,
                iron,
                transFat,
                vitaminD
            ).all { it.isNullOrBlank() }
        }
    }

    /**
     * Unlike the other classes, these fields are val, so they cannot be reassigned once the object
     * is built; use copy to get a changed value.
     */
    data class ErrorDTO(
        val code: String? = null,
        val message: String? = null,
        val identifier: String? = null
    )
}
