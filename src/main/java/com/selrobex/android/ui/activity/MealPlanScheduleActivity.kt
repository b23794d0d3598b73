package com.selrobex.android.ui.activity

/**
 * Default theme and content layout with a back icon and no activity transition.
 */
open class MealPlanScheduleActivity : BaseActivity() {
    override val themeResId: Int
        get() = AppResources.StyleRes.defaultTheme

    override val contentLayoutId: Int
        get() = AppResources.LayoutIds.defaultContent

    override val iconType = BaseActivity.IconType.Back

    override fun useActivityTransition(): Boolean = false
}
