package com.selrobex.android.cores.core_network.dto

import android.os.Parcelable
import com.selrobex.android.cores.core_common_utils.abstract_entity.NutritionValues2
import kotlinx.parcelize.Parcelize

@Parcelize
data class FoodInfoFromAIItemImpl(
    override var foodName: String = "",
    override var singleFoodServingDescription: String = "",
    override var multipleFoodServingDescription: String = "",
    override var foodServingSize: Double = 0.0,
    override var brandName: String = "",
    override var grams: Double = 0.0,
    override var milliliters: Double = 0.0
) : NutritionValues2,
    Parcelable {
    /**
     * This is true only when grams is above zero. Zero or a negative value gives false.
     */
    override val fiber: Boolean
        get() = grams > 0
    /**
     * This is true only when milliliters is above zero.
     */
    override val isEnabled: Boolean
        get() = milliliters > 0

    /**
     * With singleFoodServingDescription "cup", the inputs "1 cup" and "cup" both match, as does
     * the multiple description. If the single description is empty, the first check can never be
     * true.
     */
    override fun matchesName(recipePortionDescription: String): Boolean {
        return recipePortionDescription == "1 ${singleFoodServingDescription.ifEmpty { recipePortionDescription }}"
                || recipePortionDescription == singleFoodServingDescription
                || recipePortionDescription == multipleFoodServingDescription
    }

    companion object
}
