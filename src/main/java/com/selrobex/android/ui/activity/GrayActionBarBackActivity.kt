package com.selrobex.android.ui.activity

/**
 * Shared base for screens using the default theme and layout, a back icon and no activity
 * transition.
 */
open class GrayActionBarBackActivity : BaseActivity() {
    override val themeResId: Int
        get() = AppResources.StyleRes.defaultTheme

    override val contentLayoutId: Int
        get() = AppResources.LayoutIds.defaultContent

    override val iconType = BaseActivity.IconType.Back

    override fun useActivityTransition(): Boolean = false
}
