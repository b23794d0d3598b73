/*
 * A suspending wrapper whose create calls awaitPremiumWelcome on the activity.
 */
package com.selrobex.android.ui.activity

class MarketLocalTaskJob(private val activity: BottomNavigationActivity) {
    suspend fun create() {
        activity.awaitPremiumWelcome()
    }
}
