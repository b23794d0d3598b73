/*
 * Side-navigation entry that logs an analytics event on each tap and then runs the inherited click
 * handling. The event uses the side-navigation category, the tap action and the Reminders label,
 * with a value of 1.
 */
package com.selrobex.android.ui.activity

import com.selrobex.android.core.shared.services.AnalyticsProvider
import com.selrobex.android.core.shared.services.AnalyticsTracker
import com.selrobex.android.navigation.side.SideNavigationDestination

class AnalyticsTapReminders(
    private val activity: BottomNavigationActivity,
    drawableRes: Int,
    labelRes: Int,
    navItem: SideNavigationDestination,
) : BottomNavigationActivity.SideNavigationSectionItemColorsTextUpdatedIcon(activity, drawableRes, labelRes, navItem) {
    override fun onClick() {
        // The tracker is fetched from the shared provider on every click, using this activity.
        AnalyticsProvider.getInstance()
            .getTracker(activity)
            .trackEvent(
                AnalyticsTracker.SideNavigation.getCategory(),
                AnalyticsTracker.SideNavigation.getTapAction(),
                AnalyticsTracker.SideNavigation.getRemindersTapLabel(),
                1,
            )
        // Called after trackEvent, so the event is logged before the base item acts on the click.
        super.onClick()
    }
}
