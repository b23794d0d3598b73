/*
 * Two user actions on a meal-type row, a switch toggle and a click carrying its title, both typed
 * as ListItem.
 */
package com.selrobex.android.ui.customize_meal_headings.ui

import actions.ListItem
import com.selrobex.android.cores.core_entity.domain.MealType

sealed interface MealHeadingAction : ListItem {
    data class SwitchToggle(val mealType: MealType) : MealHeadingAction
    data class ClickMealTypeItem(val mealType: MealType, val mealTitle: String) : MealHeadingAction
}
