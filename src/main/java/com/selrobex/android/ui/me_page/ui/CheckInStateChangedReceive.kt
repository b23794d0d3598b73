package com.selrobex.android.ui.me_page.ui

/**
 * Check-in state changes only re-evaluate the reminder banner here.
 */
internal suspend fun MeFragment.checkInStateChangedReceive() {
    manageReminderBanner()
}
