package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.cores.core_entity.model.MealPlanCatalogueGroup

/**
 * The banner for one group of the meal plan catalogue: the carousel shows while the group has
 * catalogues, and the other banner parts stay hidden. A refresh reads the stored plans again.
 */
class MealPlanGroupBanner(
    private val mealPlanCatalogueGroup: MealPlanCatalogueGroup?,
    private val isRefresh: Boolean
) : MealPlanBanners() {

    override fun onAttach(context: Context) {
        val collections = MealPlanCollections.getInstance()
        if (isRefresh) collections.loadPlans(context) else collections.ensureLoaded(context)
        if (mealPlanCatalogueGroup?.catalogues?.isNotEmpty() == true) showCarouselBanner() else hideCarouselBanner()
        hideYouAreOnMealPlanHolder()
        hideMealPlannerBanner()
        hideReminderPromotion()
    }
}
