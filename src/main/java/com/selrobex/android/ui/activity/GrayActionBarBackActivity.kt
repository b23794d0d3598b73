package com.selrobex.android.ui.activity

import com.selrobex.android.R

/**
 * Shared base for screens using the default theme and layout, a back icon and no activity
 * transition.
 */
open class GrayActionBarBackActivity : BaseActivity() {
    override val themeResId: Int
        get() = R.style.defaultTheme

    override val contentLayoutId: Int
        get() = R.layout.defaultContent

    override val iconType = BaseActivity.IconType.Back

    override fun useActivityTransition(): Boolean = false
}
