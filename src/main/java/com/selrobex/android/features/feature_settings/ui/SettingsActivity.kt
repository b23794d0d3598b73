/*
 * Settings activity that supplies its theme, content layout and back navigation icon, and turns
 * off activity transitions, on top of SettingsActivityBase.
 */
package com.selrobex.android.features.feature_settings.ui

import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.R

open class SettingsActivity : SettingsActivityBase() {
    override fun getThemeResId() = R.style.settingsTheme

    override fun getContentLayoutId() = R.layout.settingsActivityLayout

    override fun getIconType(): BaseActivity.IconType = BaseActivity.IconType.Back

    override fun useActivityTransition() = false

}
