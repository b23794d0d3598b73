/*
 * Tells a MealPlanBanner which TextViews in a meal plan layout hold its text: meal_plan_name_tv
 * for the title and day_number_tv for the subtitle.
 */
package com.selrobex.android

import android.view.View
import android.widget.TextView
import com.selrobex.android.cores.core_entity.domain.MealPlanBanner

internal class MealPlanViewBinder(): MealPlanBanner.ViewsProvider {
    override fun getSubtitleView(mealPlanRootView: View): TextView? {
        // Returns null if the view has no child with this id.
        return mealPlanRootView?.findViewById<TextView>(R.id.day_number_tv)
    }

    override fun getTitleView(mealPlanRootView: View): TextView? {
        return mealPlanRootView?.findViewById<TextView>(R.id.meal_plan_name_tv)
    }
}
