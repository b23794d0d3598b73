/*
 * Base type for FragmentInfo entries of the startup screen. The companion holds one anonymous
 * instance, returned by getStartupScreen, that opens in StartupActivity and takes its ordinal from
 * GlobalNavigatorKey.Startup.
 */
package com.selrobex.android.ui

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.selrobex.android.R
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.activity.StartupActivity

abstract class StartupScreenBase : FragmentInfo() {

    companion object StartupScreenKey {

        /**
         * Every getStartupScreen call returns this same object.
         */
        private val STARTUP_SCREEN = object : StartupScreenBase() {
            override val titleResId: Int get() {
                // The value supplied here is a layout resource id.
                return R.layout.first_screen_layout
            }

            override fun createFragment(context: Context): Fragment {
                // A new empty Fragment is returned on each call.
                return Fragment()
            }

            fun isNewTaskRequired(): Boolean {
                return true
            }

            override val activityClass: Class<out Activity> get() {
                return StartupActivity::class.java
            }

            override val customOrdinal: Int get() {
                return GlobalNavigatorKey.Startup.customOrdinal()
            }
        }

        fun getStartupScreen(): FragmentInfo {
            return STARTUP_SCREEN
        }

    }

}
