package com.selrobex.android.ui.activity

/**
 * Fixed default theme and content layout with a back icon, and activity transitions turned off.
 */
open class CommunicationPreferencesActivity : SuggestionContract() {
    override val themeResId: Int
        get() = AppResources.StyleRes.defaultTheme

    override val contentLayoutId: Int
        get() = AppResources.LayoutIds.defaultContent

    override val iconType = BaseActivity.IconType.Back
    override fun useActivityTransition(): Boolean = false
}
