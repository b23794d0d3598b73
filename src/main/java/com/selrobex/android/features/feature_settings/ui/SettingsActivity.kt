package com.selrobex.android.features.feature_settings.ui

import com.selrobex.android.ui.activity.BaseActivity

/**
 * Settings host with its own theme, layout and back icon. Activity transitions are off.
 */
open class SettingsActivity : SettingsActivityBase() {
    override fun getThemeResId() = b9.StyleRes.settingsTheme

    override fun getContentLayoutId() = b9.LayoutIds.settingsActivityLayout

    override fun getIconType(): BaseActivity.IconType = BaseActivity.IconType.Back

    override fun useActivityTransition() = false

}
