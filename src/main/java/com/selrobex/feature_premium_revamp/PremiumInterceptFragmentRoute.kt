/*
 * Supplies one shared navigation target for the premium intercept: it builds a new
 * PremiumInterceptComposeFragment on each createFragment call, names PremiumInterceptActivity as
 * its host and takes its ordinal from GlobalNavigatorKey.PremiumInterceptCompose.
 */
package com.selrobex.feature_premium_revamp

import android.content.Context
import androidx.fragment.app.Fragment
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.NavigationTarget

abstract class PremiumInterceptFragmentRoute : NavigationTarget() {

    companion object {
        val routeEntry: NavigationTarget = object : NavigationTarget() {
            override fun createFragment(context: Context): Fragment =
                PremiumInterceptComposeFragment()

            // These are getters, so each read goes back to PremiumResourceIds and
            // GlobalNavigatorKey instead of a stored value.
            override val titleResId: Int
                get() = PremiumResourceIds.premiumInterceptLayout

            override val activityClass: Class<*> get() = PremiumInterceptActivity::class.java

            override val customOrdinal: Int get() =
                GlobalNavigatorKey.PremiumInterceptCompose.customOrdinal()
        }
    }
}
