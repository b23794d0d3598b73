/*
 * Describes the three dark theme choices as ActionItem entries. Each entry supplies a fixed index,
 * a label from string resources, an analytics label and an action that sets AppCompat's app-wide
 * default night mode. fromIndex turns a picker position back into an entry. getLocalizedStrings
 * builds labels in the same order as the indices, so position 0 is On, 1 is Off and 2 is
 * MatchDevice.
 */
package com.selrobex.android.cores.core_entity.enums

import android.content.Context

import androidx.appcompat.app.AppCompatDelegate

import com.selrobex.android.cores.core_common_utils.utils.ActionItem

import com.selrobex.android.R.string as StringResources

enum class DarkThemeSettings: ActionItem {
    On {

        override fun getLocalOrdinal(): Int = 0

        override fun getLocalizedString(context: Context) : String {
            return context.getString(StringResources.darkThemeOn)
        }

        // setDefaultNightMode applies to the whole app, not just the current screen.
        override fun action() {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }

        override fun getAnalyticsLabel(): String {
            return "On"
        }

    },
    Off {

        override fun getLocalOrdinal(): Int = 1

        override fun getLocalizedString(context: Context) : String {
            return context.getString(StringResources.darkThemeOff)
        }

        override fun action() {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }

        override fun getAnalyticsLabel(): String {
            return "Off"
        }

    },
    MatchDevice {

        override fun getLocalOrdinal(): Int = 2

        override fun getLocalizedString(context: Context) : String {
            return context.getString(StringResources.darkThemeMatchDevice)
        }

        override fun action() {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }

        override fun getAnalyticsLabel(): String {
            return "Match Device"
        }

    };

    /**
     * Returns an empty label unless an entry overrides it; all three entries here do.
     */
    open fun getAnalyticsLabel(): String {
        return ""
    }

    /**
     * Does nothing, so choosing an entry logs no analytics through this method.
     */
    override fun logAnalytics(context: Context) {
        // no op
    }

    companion object {
        /**
         * Indexes values() in declaration order, which matches each getLocalOrdinal. An index
         * outside 0..2 throws ArrayIndexOutOfBoundsException.
         */
        fun fromIndex(index : Int): ActionItem {
            return DarkThemeSettings.values()[index]
        }

        fun getLocalizedStrings(context: Context): Array<String> {
            return arrayOf(
                On.getLocalizedString(context),
                Off.getLocalizedString(context),
                MatchDevice.getLocalizedString(context),
            )
        }
    }

}
