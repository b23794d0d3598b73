/*
 * Hands this fragment to CheckInPromptPresenter, which shows the check-in prompt if it is due.
 */
package com.selrobex.android.features.feature_weight.ui.fragments

import com.selrobex.android.ui.goal_checkin.CheckInPromptPresenter

suspend fun WeightHistoryFragment.showBadgeDialogInCheckIn() {
    CheckInPromptPresenter.showIfDueInFragment(this)
}
