/*
 * Meal planner screen using the MealPlanner action bar layout, the default theme and content
 * layout, with the activity transition turned off.
 */
package com.selrobex.android.ui.activity

import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.R

class MealPlannerActivity : BaseActivity() {
    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.MealPlanner

    override fun getThemeResId(): Int =
        R.style.defaultTheme

    override fun getContentLayoutId(): Int =
        R.layout.defaultContent

    override fun useActivityTransition(): Boolean = false
}
