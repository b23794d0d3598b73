/*
 * Wraps the Material 3 TimePicker around a caller-owned TimePickerState, so the chosen time is
 * read from that state.
 */
package com.selrobex.android.features.feature_reminders

import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.Composable

class TimePickerContent(
    private val state: TimePickerState
) {
    @Composable
    fun drawTimePicker() {
        TimePicker(
            state = state
        )
    }
}
