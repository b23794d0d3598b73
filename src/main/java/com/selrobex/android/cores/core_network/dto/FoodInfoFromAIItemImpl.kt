/*
 * Adapts a food item from the AI food lookup to the NutritionValues2 interface by mapping its own
 * fields onto the interface's getters and flags. It can also be passed along as a Parcelable.
 */
package com.selrobex.android.cores.core_network.dto

import android.os.Parcelable
import com.selrobex.android.cores.core_common_utils.abstract_entity.NutritionValues2
import kotlinx.parcelize.Parcelize

@Parcelize
data class FoodInfoFromAIItemImpl(
    var foodName: String = "",
    var singleFoodServingDescription: String = "",
    var multipleFoodServingDescription: String = "",
    var foodServingSize: Double = 0.0,
    var brandName: String = "",
    var grams: Double = 0.0,
    var milliliters: Double = 0.0
) : NutritionValues2,
    Parcelable {
    // The item as the food lists read it: name, brand, serving size, the singular and plural
    // serving descriptions, grams and milliliters.
    override fun getPrimaryLabel(): String = foodName
    override fun getSecondaryLabel(): String = brandName
    override fun getCalories(): Double = foodServingSize
    override fun getUnitName(): String = singleFoodServingDescription
    override fun getTertiaryLabel(): String = multipleFoodServingDescription
    override fun getCarbs(): Double = grams
    override fun getFat(): Double = milliliters

    /**
     * True only for a positive gram weight, so the default of zero gives false.
     */
    override fun hasFiber(): Boolean =
        grams > 0
    override fun isEnabled(): Boolean =
        milliliters > 0

    /**
     * With singular "slice" and plural "slices", the inputs "1 slice", "slice" and "slices" all
     * match. When the singular is empty, the first test compares the input with itself prefixed by
     * "1 ", which never holds. In that case only an empty input or the plural can match.
     */
    override fun matchesName(recipePortionDescription: String): Boolean {
        return recipePortionDescription == "1 ${singleFoodServingDescription.ifEmpty { recipePortionDescription }}"
                || recipePortionDescription == singleFoodServingDescription
                || recipePortionDescription == multipleFoodServingDescription
    }

    companion object
}
