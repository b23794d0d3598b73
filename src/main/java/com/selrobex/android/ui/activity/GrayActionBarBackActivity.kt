/*
 * Open base for simple screens that use the default theme and content layout, a back icon and no
 * activity transition; subclasses change only what they need.
 */
package com.selrobex.android.ui.activity

import com.selrobex.android.R

open class GrayActionBarBackActivity : BaseActivity() {
    override fun getThemeResId(): Int =
        R.style.defaultTheme

    override fun getContentLayoutId(): Int =
        R.layout.defaultContent

    override fun getIconType(): BaseActivity.IconType? = BaseActivity.IconType.Back

    override fun useActivityTransition(): Boolean = false
}
