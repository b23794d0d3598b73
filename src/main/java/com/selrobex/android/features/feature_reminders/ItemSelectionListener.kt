/*
 * Passes a selected reminder item's time in milliseconds to the fragment's time-state update,
 * using the held state.
 */
package com.selrobex.android.features.feature_reminders

import androidx.compose.runtime.h1_2

class ItemSelectionListener(
    private val state: h1_2
) {
    fun updateSelectedState(it: RemindersComposeFragmentViewModel.ReminderUiItem) {
        RemindersComposeFragment.updateTimeState(state, it.state().getTimeMillis())
    }
}
