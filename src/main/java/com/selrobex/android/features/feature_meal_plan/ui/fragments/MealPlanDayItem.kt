/*
 * Pairs a day-of-week number with an optional meal plan carousel item, which is null unless one is
 * given.
 */
package com.selrobex.android.features.feature_meal_plan.ui.fragments

import com.selrobex.android.cores.core_entity.model.MealPlanCarouselItem

class MealPlanDayItem(
    val dayOfWeek: Int,
    val mealPlan: MealPlanCarouselItem? = null
)
