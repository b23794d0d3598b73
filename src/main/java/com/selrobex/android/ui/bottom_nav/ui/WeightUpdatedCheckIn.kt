/*
 * Asks CheckInPromptPresenter to show its check-in prompt in this activity if due.
 */
package com.selrobex.android.ui.bottom_nav.ui

import com.selrobex.android.ui.goal_checkin.CheckInPromptPresenter

internal suspend fun BottomNavigationActivity.weightUpdatedCheckIn() {
    CheckInPromptPresenter.showIfDueInActivity(this)
}
