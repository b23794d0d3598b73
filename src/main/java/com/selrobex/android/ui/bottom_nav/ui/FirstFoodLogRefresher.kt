/*
 * Does the same work as the check-in refresher: the activity recomputes the me tab's red dot.
 */
package com.selrobex.android.ui.bottom_nav.ui

class FirstFoodLogRefresher internal constructor(
    private val activity: BottomNavigationActivity
) {
    internal suspend fun run() {
        activity.manageVisibilityOfRedDotOnMeTab()
    }
}
