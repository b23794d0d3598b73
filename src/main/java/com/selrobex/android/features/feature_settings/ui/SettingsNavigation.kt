package com.selrobex.android.features.feature_settings.ui

import android.content.Context
import androidx.fragment.app.Fragment
import com.selrobex.android.features.feature_settings.ui.compose.ComposeSettingFragment
import com.selrobex.android.features.feature_settings.ui.compose.ComposeStreakSettingsFragment
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.R.string as NavigatorIds

abstract class SettingsNavigation : FragmentInfo() {

    companion object {

        /**
         * Settings screen opened as a new task in SettingsActivity; its ordinal comes from
         * GlobalNavigatorKey.NewSettings.
         */
        val settingsEntry: FragmentInfo = object : FragmentInfo() {
            override fun getTitleResId(): Int = NavigatorIds.settingsTitle
            override fun createFragment(context: Context): Fragment =
                ComposeSettingFragment()
            override fun isNewTaskRequired(): Boolean = true
            override fun getActivityClass(): Class<*>? = SettingsActivity::class.java
            override fun getCustomOrdinal(): Int = GlobalNavigatorKey.NewSettings.customOrdinal()
        }

        /**
         * Streak settings screen, sharing the settings title but opened as a new task in
         * StreakSettingsActivity.
         */
        val streakSettingsEntry: FragmentInfo = object : FragmentInfo() {
            override fun getTitleResId(): Int = NavigatorIds.settingsTitle
            override fun createFragment(context: Context): Fragment =
                ComposeStreakSettingsFragment()
            override fun isNewTaskRequired(): Boolean = true
            override fun getActivityClass(): Class<*>? = StreakSettingsActivity::class.java
            override fun getCustomOrdinal(): Int = GlobalNavigatorKey.StreakSettings.customOrdinal()
        }
    }
}
