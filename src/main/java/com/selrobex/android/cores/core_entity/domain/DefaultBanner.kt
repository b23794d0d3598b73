/*
 * On attach, shows the meal planner banner and hides the meal-plan holder, the reminder promotion
 * and the carousel banner.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context

class DefaultBanner : MealPlanBanners() {

    override fun onAttach(context: Context) {
        showMealPlannerBanner()
        hideYouAreOnMealPlanHolder()
        hideReminderPromotion()
        hideCarouselBanner()
    }
}
