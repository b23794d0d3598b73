/*
 * Immutable value describing one food entry; every property has a default, so any subset can be
 * supplied.
 */
package com.selrobex.android.ui.composables

import com.selrobex.android.cores.core_entity.domain.NutritionalInfo

/**
 * Unlike the other text fields, eatenFoodDescription defaults to an empty string, not null.
 */
data class FoodItemModel(
    val foodId: Long? = null,
    val name: String? = null,
    val quantity: String? = null,
    val eatenFoodDescription: String? = "",
    val isGramsDefault: Boolean = true,
    val details: String? = null,
    val suggestedServingAmount: String? = null,
    val defaultServingAmount: String? = null,
    val portionId: Long? = null,
    val nutritionalInfo: NutritionalInfo? = null,
    val isChecked: Boolean = true
)
