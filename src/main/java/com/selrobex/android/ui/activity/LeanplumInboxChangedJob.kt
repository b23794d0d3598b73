/*
 * A suspending wrapper whose create runs the activity's processInbox.
 */
package com.selrobex.android.ui.activity

class LeanplumInboxChangedJob(private val activity: BottomNavigationActivity) {
    suspend fun create() {
        activity.processInbox()
    }
}
