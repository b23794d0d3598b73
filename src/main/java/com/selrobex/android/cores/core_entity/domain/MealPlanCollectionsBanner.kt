package com.selrobex.android.cores.core_entity.domain

import android.content.Context

/**
 * The banner for the stored meal plans: the carousel shows while there are plans, and the other
 * banner parts stay hidden. A refresh reads the plans again from the content provider.
 */
class MealPlanCollectionsBanner(private val isRefresh: Boolean) : MealPlanBanners() {

    override fun onAttach(context: Context) {
        val collections = MealPlanCollections.getInstance()
        if (isRefresh) collections.loadPlans(context) else collections.ensureLoaded(context)
        if (collections.hasMealPlans()) showCarouselBanner() else hideCarouselBanner()
        hideYouAreOnMealPlanHolder()
        hideMealPlannerBanner()
        hideReminderPromotion()
    }
}
