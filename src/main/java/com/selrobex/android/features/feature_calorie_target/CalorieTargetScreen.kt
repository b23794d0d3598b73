/*
 * Exposes one shared navigation target for the calorie target feature through getScreen. The
 * target gives the title, a new CalorieTargetComposeFragment on each request,
 * CalorieTargetActivity as host, and an ordinal from GlobalNavigatorKey.CalorieTarget.
 */
package com.selrobex.android.features.feature_calorie_target

import android.content.Context
import androidx.fragment.app.Fragment
import com.selrobex.android.R.string as LayoutIds
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.NavigationTarget

/**
 * Navigation target for the calorie target feature.
 */
abstract class CalorieTargetScreen : NavigationTarget() {
    
    companion object {
        /**
         * Built once with the companion object, so every getScreen call returns this same
         * instance.
         */
        private val calorieTargetScreen : NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.calorieTargetTitle
            
            override fun createFragment(context: Context): Fragment {
                return CalorieTargetComposeFragment()
            }
            
            override val activityClass: Class<*> get() = CalorieTargetActivity::class.java

            // Declared as a getter, so the ordinal is read on each access.
            override val customOrdinal: Int get() = GlobalNavigatorKey.CalorieTarget.customOrdinal()
        }

        fun getScreen() : NavigationTarget {
            return calorieTargetScreen
        }
    }
}
