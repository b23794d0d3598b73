/*
 * Describes a food group: its code, display order, visibility, image, translations and the
 * sub-groups that addSubFoodGroup appends to its mutable list.
 */
package com.selrobex.android.cores.core_network.dto

data class FoodGroupDTO(
    var id: Long = 0,
    var code: String = "",
    var order: Int = 0,
    var displayFoodGroup: Boolean = true,
    var imageUrl: String = "",
    val subFoodGroups: MutableList<FoodSubGroup> = arrayListOf(),
    var translationKey: String = "",
    val translationValues: MutableList<TranslationValuesDTO> = arrayListOf()
) {

    /**
     * Appends without checking for duplicates.
     */
    fun addSubFoodGroup(dtoSubFoodGroup: FoodSubGroup) {

        subFoodGroups.add(dtoSubFoodGroup)
    }
}

/** A food group under the names its readers use. */
typealias FoodGroup = FoodGroupDTO

typealias FoodGroupDto = FoodGroupDTO
