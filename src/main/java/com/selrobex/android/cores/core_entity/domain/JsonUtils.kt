/*
 * On attach, shows or hides the reminder promotion view to match isVisible. It also hides the
 * you-are-on-meal-plan holder, the meal planner banner and the carousel banner.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.view.View

class JsonUtils(
    private val isVisible: Boolean
) : MealPlanBanners() {

    override fun onAttach(context: Context) {
        reminderPromotionView?.let { updateVisibility(it) }
        hideYouAreOnMealPlanHolder()
        hideMealPlannerBanner()
        hideCarouselBanner()
    }

    private fun updateVisibility(view: View) {
        val visible = view.visibility == View.VISIBLE
        // Visibility is changed only when it differs from isVisible. An INVISIBLE view with
        // isVisible false is left INVISIBLE.
        when {
            isVisible && !visible -> view.visibility = View.VISIBLE
            !isVisible && visible -> view.visibility = View.GONE
        }
    }
}
