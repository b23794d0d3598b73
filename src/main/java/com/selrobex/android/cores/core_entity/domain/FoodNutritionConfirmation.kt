package com.selrobex.android.cores.core_entity.domain

/**
 * A user's answer to whether a food's nutrition values are right, as sent to the backend by
 * [FoodNutritionConfirmationSerializer].
 */
data class FoodNutritionConfirmation(
    val userId: Long,
    val recipeId: Long,
    val confirmed: Boolean
)
