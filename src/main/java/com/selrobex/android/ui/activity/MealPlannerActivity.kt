package com.selrobex.android.ui.activity

import com.selrobex.android.ui.ActionBarLayoutType

/**
 * Uses its own action bar layout; the icon type comes from BaseActivity.
 */
class MealPlannerActivity : BaseActivity() {
    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.MealPlanner

    override val themeResId: Int
        get() = AppResources.StyleRes.defaultTheme

    override val contentLayoutId: Int
        get() = AppResources.LayoutIds.defaultContent

    override fun useActivityTransition(): Boolean = false
}
