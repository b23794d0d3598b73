/*
 * Asks the me fragment and the current fragment to reload their tabs, each only if it implements
 * BottomNavViewModelActions and has a created view.
 */
package com.selrobex.android.ui.bottom_nav.ui

class AvatarUpdateRefresher internal constructor(
    private val activity: BottomNavigationActivity
) {
    internal suspend fun run() {
        activity.meFragment?.takeIf { it is BottomNavViewModelActions && it.view != null }?.let {
            (it as BottomNavViewModelActions).loadTabs()
        }
        // If both properties hold the same fragment, loadTabs runs on it twice.
        activity.currentFragment?.takeIf { it is BottomNavViewModelActions && it.view != null }?.let {
            (it as BottomNavViewModelActions).loadTabs()
        }
    }
}
