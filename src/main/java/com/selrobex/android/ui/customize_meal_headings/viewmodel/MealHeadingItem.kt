/*
 * A closed set of meal-heading list actions: flipping a meal type's switch, or clicking a meal
 * type row that carries its title.
 */
package com.selrobex.android.ui.customize_meal_headings.viewmodel

import com.selrobex.android.cores.core_entity.domain.MealType

sealed interface MealHeadingItem {
    data class SwitchToggle(
        val mealType: MealType
    ) : MealHeadingItem
    data class ClickMealTypeItem(
        val mealType: MealType,
        val mealTitle: String
    ) : MealHeadingItem
}
