/*
 * Gives MealPlanBanner the day-number and plan-name TextViews found inside a given view; a null
 * view yields null for either lookup.
 */
package com.selrobex.android

import android.view.View
import android.widget.TextView
import com.selrobex.android.cores.core_entity.domain.MealPlanBanner

internal class MealPlanViewFinder : MealPlanBanner.BannerViewsProvider {
    override fun getCountView(view: View?): TextView? {
        return view?.findViewById(R.id.day_number_tv)
    }

    override fun getTitleView(view: View?): TextView? {
        return view?.findViewById(R.id.meal_plan_name_tv)
    }
}
