/*
 * Declares the settings navigation entries as FragmentInfo objects held in the companion. Each
 * entry gives a title resource, creates a new fragment on every createFragment call, names its
 * host activity and takes its ordinal from a GlobalNavigatorKey value. Both entries use the same
 * settings title and report isFromDialog as true. They differ only in fragment, activity and key.
 */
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

        val settingsEntry: FragmentInfo = object : FragmentInfo() {
            override val titleResId: Int get() = NavigatorIds.settingsTitle
            override fun createFragment(context: Context): Fragment =
                ComposeSettingFragment()
            override val isFromDialog: Boolean get() = true
            override val activityClass: Class<*> get() = SettingsActivity::class.java
            // This is a getter, so customOrdinal() is called on each read rather than stored once.
            override val customOrdinal: Int get() = GlobalNavigatorKey.NewSettings.customOrdinal()
        }

        val streakSettingsEntry: FragmentInfo = object : FragmentInfo() {
            override val titleResId: Int get() = NavigatorIds.settingsTitle
            override fun createFragment(context: Context): Fragment =
                ComposeStreakSettingsFragment()
            override val isFromDialog: Boolean get() = true
            override val activityClass: Class<*> get() = StreakSettingsActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.StreakSettings.customOrdinal()
        }
    }
}
