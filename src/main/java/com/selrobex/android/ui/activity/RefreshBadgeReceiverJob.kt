/*
 * A suspending wrapper that refreshes the activity's badge with its application context.
 */
package com.selrobex.android.ui.activity

class RefreshBadgeReceiverJob(private val activity: BottomNavigationActivity) {
    suspend fun create() {
        activity.refreshBadge(activity.applicationContext)
    }
}
