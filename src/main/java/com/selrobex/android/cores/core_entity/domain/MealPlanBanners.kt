/*
 * Holds four banner targets that are set once through bindViews and offers show and hide calls
 * that toggle their visibility. Each target starts null and is reached through a safe call, so
 * every show or hide does nothing until bindViews has run. Hiding uses GONE, so a hidden banner
 * also gives up its layout space.
 */
package com.selrobex.android.cores.core_entity.domain

import android.view.View
import com.selrobex.android.cores.core_common_utils.abstract_entity.AsyncResult
import com.selrobex.android.cores.core_common_utils.abstract_entity.ViewBinder
import com.selrobex.android.cores.core_common_utils.abstract_entity.VisibilityTarget

abstract class MealPlanBanners(): ViewBinder, AsyncResult {
    open var youAreOnMealPlanHolder: View? = null
    /**
     * Kept as a VisibilityTarget rather than a View, so its visibility changes go through
     * setMVisibility.
     */
    private var mealPlannerBanner: VisibilityTarget? = null
    open var reminderPromotionView: View? = null
    private var carouselBannerView: View? = null

    /**
     * Replaces all four references, so a later call rebinds every operation to the new views.
     */
    override fun bindViews(youAreOnMealPlanHolder: View, mealPlannerBanner: VisibilityTarget, reminderPromotionView: View, carouselBannerView: View) {
        this.youAreOnMealPlanHolder = youAreOnMealPlanHolder
        this.mealPlannerBanner = mealPlannerBanner
        this.reminderPromotionView = reminderPromotionView
        this.carouselBannerView = carouselBannerView
    }

    open fun showYouAreOnMealPlanHolder() { youAreOnMealPlanHolder?.visibility = View.VISIBLE }

    open fun hideYouAreOnMealPlanHolder() { youAreOnMealPlanHolder?.visibility = View.GONE }

    open fun showMealPlannerBanner() { mealPlannerBanner?.setMVisibility(View.VISIBLE) }

    open fun hideMealPlannerBanner() { mealPlannerBanner?.setMVisibility(View.GONE) }

    open fun hideReminderPromotion() { reminderPromotionView?.visibility = View.GONE }

    open fun hideCarouselBanner() { carouselBannerView?.visibility = View.GONE }

    open fun showCarouselBanner() { carouselBannerView?.visibility = View.VISIBLE }
}
