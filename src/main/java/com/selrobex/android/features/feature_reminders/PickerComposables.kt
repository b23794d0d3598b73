/*
 * Holds reusable composable lambdas for button and dialog slots. The RowScope lambdas fit
 * TextButton content, and the two dialog button labels read their strings from ReminderResIds at
 * composition. emptyContent is the no-op default for optional slots.
 */
package com.selrobex.android.features.feature_reminders

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object PickerComposables {
    val pickTimeButtonContent : @Composable RowScope.() -> Unit = {
        Text("Pick a Time")
    }
    val emptyContent : @Composable () -> Unit = { }
    val firstTextButtonContent : @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ReminderResIds.titleResId)
        )
    }
    val secondTextButtonContent : @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ReminderResIds.subtitleResId)
        )
    }
}
