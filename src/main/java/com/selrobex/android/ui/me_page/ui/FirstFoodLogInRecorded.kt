package com.selrobex.android.ui.me_page.ui

/**
 * The first food log re-evaluates the reminder banner, as check-in changes do.
 */
internal suspend fun MeFragment.firstFoodLogInRecorded() {
    manageReminderBanner()
}
