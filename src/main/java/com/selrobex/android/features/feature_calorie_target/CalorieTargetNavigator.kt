/*
 * Describes the calorie target screen to the app's navigation through one shared navigator object,
 * which gives its title, a fresh Compose fragment, the activity to launch and its ordering value.
 */
package com.selrobex.android.features.feature_calorie_target

import android.content.Context

import androidx.fragment.app.Fragment

import com.selrobex.android.R.string as ResourceIds

import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.FeatureNavigator

abstract class CalorieTargetNavigator : FeatureNavigator() {
    companion object {
        /**
         * JvmStatic lets Java callers read navigator as a static member of CalorieTargetNavigator.
         */
        @JvmStatic
        val navigator: FeatureNavigator = object : FeatureNavigator() {
            override val titleResId: Int get() = ResourceIds.calorieTargetTitle

            override fun createFragment(
                context: Context
            ): Fragment {
                // Each call builds a new fragment and ignores context.
                return CalorieTargetComposeFragment()
            }

            override val activityClass: Class<*> get() =
                CalorieTargetActivity::class.java

            // A getter, so the ordinal is fetched from the global key on every read.
            override val customOrdinal: Int
                get() = GlobalNavigatorKey.CalorieTarget.customOrdinal()
        }
    }
}
