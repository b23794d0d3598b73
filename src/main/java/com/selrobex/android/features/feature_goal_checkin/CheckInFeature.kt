/*
 * Exposes the goal check-in screen as one NavigationTarget kept in the companion, reached through
 * getScreen() because the class itself is abstract.
 */
package com.selrobex.android.features.feature_goal_checkin

import android.content.Context

import androidx.fragment.app.Fragment

import com.selrobex.android.R.string as LayoutIds

import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.NavigationTarget

abstract class CheckInFeature : NavigationTarget() {

    companion object {
        /**
         * A single anonymous instance, created when the companion initializes and returned by
         * every getScreen() call.
         */
        private val screen: NavigationTarget = object : NavigationTarget() {

            override val titleResId: Int get() = LayoutIds.goalCheckIn

            // Builds a new fragment on every call; the target itself caches none.
            override fun createFragment(context: Context): Fragment = CheckInComposeFragment()

            fun isNewTaskRequired(): Boolean = true

            override val activityClass: Class<*> get() = CheckInActivity::class.java

            override val customOrdinal: Int get() = GlobalNavigatorKey.GoalCheckIn.customOrdinal()
        }

        fun getScreen(): NavigationTarget = screen
    }
}
