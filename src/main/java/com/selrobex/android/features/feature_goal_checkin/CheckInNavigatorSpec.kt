/*
 * Exposes the goal check-in entry through the companion's navigator object: its ordinal from
 * GlobalNavigatorKey.GoalCheckIn, a new CheckInComposeFragment for each createFragment call, its
 * title string and CheckInActivity as the host.
 */
package com.selrobex.android.features.feature_goal_checkin

import android.content.Context

import androidx.fragment.app.Fragment

import com.selrobex.android.R

import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.FeatureNavigator

/**
 * Navigator for the goal check-in screen, shown as [CheckInComposeFragment] inside
 * [CheckInActivity].
 */
abstract class CheckInNavigatorSpec : FeatureNavigator() {

    companion object {
        val navigator: FeatureNavigator = object : FeatureNavigator() {
            // Computed from the GoalCheckIn key on each read rather than stored.
            override val customOrdinal: Int
                get() = GlobalNavigatorKey.GoalCheckIn.customOrdinal()

            override fun createFragment(context: Context): Fragment {
                // A fresh fragment on every call, so no fragment instance is shared between
                // navigations.
                return CheckInComposeFragment()
            }

            fun isEnabled(): Boolean {
                return true
            }

            override val titleResId: Int
                get() = R.string.goalCheckIn

            override val activityClass: Class<*>
                get() = CheckInActivity::class.java
        }
    }
}
