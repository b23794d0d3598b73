/*
 * Refreshes the activity's bottom navigation tabs when called as a job-completion hook.
 */
package com.selrobex.android.ui.bottom_nav.ui

internal suspend fun BottomNavigationActivity.marketAfterJobFinished() {
    this.refreshBottomNavTabs()
}
