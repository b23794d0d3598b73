package com.selrobex.android.ui.bottom_nav.ui

/**
 * A main-screen tab whose header counters (the NotificationCentre sheet and the app inbox) refresh when
 * the tab is selected: the main screen hands the tab it shows its notification-centre flags as a
 * [BottomNavToggleListener]'s toggles.
 */
interface CountersProvider : BottomNavToggleListener {
    fun onTabSelected(shouldShowNotificationCentre: Boolean, shouldSelectAppInboxTab: Boolean)

    override fun updateToggles(shouldShowNotificationCentre: Boolean, shouldSelectAppInboxTab: Boolean) =
        onTabSelected(shouldShowNotificationCentre, shouldSelectAppInboxTab)
}
