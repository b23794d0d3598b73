package com.selrobex.feature_premium_revamp

import com.selrobex.android.ui.NavigationTarget

/**
 * The premium revamp's screens for the app's route table.
 */
object PremiumRevampNavigator {
    /** The premium intercept, hosted in PremiumInterceptActivity. */
    fun premiumInterceptCompose(): NavigationTarget = PremiumInterceptFragmentRoute.routeEntry
}
