/*
 * Premium-intercept fragment used as a bottom navigation tab. When its tab is selected and the
 * user is not premium, it logs a premium intercept page view from a coroutine.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.bottom_nav.ui.BottomNavToggleListener
import kotlinx.coroutines.launch
import sh.avo.Avo

class BottomNavNewPremiumInterceptFragment: NewPremiumInterceptFragment(NavigationTarget.bottomNavNewPremiumIntercept()), BottomNavToggleListener {

    /**
     * Toggle state is ignored here; only tab selection triggers work.
     */
    override fun updateToggles(shouldShowNotificationCentre: Boolean, shouldSelectAppInboxTab: Boolean) {
    }

    override fun onTabSelected() {
        // Tracks only while attached to an activity.
        if (activity != null) {
            launch {
                // Logs only for non-premium users; the logged flag reads premium state from a
                // second source.
                if (!PremiumStatusManager.getInstance().isPremium()) {
                    val repo = avoHelper.saveData() as Avo
                    repo.trackPageViewPremiumHomeIntercept(ApplicationUtilsHolder.applicationUtils.isPremium())
                }
            }
        }
    }
}
