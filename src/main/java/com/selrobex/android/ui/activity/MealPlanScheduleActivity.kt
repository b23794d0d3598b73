package com.selrobex.android.ui.activity

import com.selrobex.android.R

/**
 * Default theme and content layout with a back icon and no activity transition.
 */
open class MealPlanScheduleActivity : BaseActivity() {
    override val themeResId: Int
        get() = R.style.defaultTheme

    override val contentLayoutId: Int
        get() = R.layout.defaultContent

    override val iconType = BaseActivity.IconType.Back

    override fun useActivityTransition(): Boolean = false
}
