/*
 * Holds five methods with empty bodies; each call returns at once, and its argument, where one is
 * given, is not read.
 */
package com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.routing

import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment

class AppInboxMessageDetailWebViewRouter {
    fun goToPremiumInterceptWithVariants(cameFromSource: NewPremiumInterceptFragment.CameFromSource) {}

    fun goToPremiumIntercept() {

    }
    fun goToWeighIn() {}

    fun goToReminders() {}

    fun goToMealPlans() {}

}
