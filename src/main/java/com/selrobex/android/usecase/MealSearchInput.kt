/*
 * Pairs the user's search text with the meal type it targets.
 */
package com.selrobex.android.usecase

import com.selrobex.android.cores.core_entity.domain.MealType

class MealSearchInput(
    val userInput: String,
    val mealType: MealType,
)
