/*
 * On attach, shows the carousel banner only when a meal plan list is present. It hides the
 * you-are-on-meal-plan holder when the flag is false, and hides the planner banner and reminder
 * promotion in every case.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.cores.core_entity.model.MealPlanList

class MealPlanListBanner(
    private val mealPlanList: MealPlanList?,
    private val showYouAreOnMealPlanHolder: Boolean
) : MealPlanBanners() {

    override fun onAttach(context: Context) {
        if (mealPlanList != null) showCarouselBanner() else hideCarouselBanner()

        // A true flag leaves the holder as it is rather than showing it.
        if (!showYouAreOnMealPlanHolder) hideYouAreOnMealPlanHolder()

        hideMealPlannerBanner()
        hideReminderPromotion()
    }
}
