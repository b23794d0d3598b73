package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_entity.domain.MealPlanEntry
import kotlinx.coroutines.CoroutineScope

/**
 * Returns a coroutine block that updates the given MealPlanEntry with the current portion amount from the recipe tab.
 */
internal fun FoodInfoFragment.updatedMealPlanEntry(mealPlanEntry: MealPlanEntry?): suspend CoroutineScope.() -> Unit = {
    mealPlanEntry?.apply {
        // A missing binding or recipe tab stores 0.0, and a null entry is left unchanged.
        portionAmount = this@updatedMealPlanEntry.foodEditingModule?.getPortionAmount() ?: 0.0
    }
}
