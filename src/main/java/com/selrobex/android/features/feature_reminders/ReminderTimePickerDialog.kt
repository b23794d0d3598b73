package com.selrobex.android.features.feature_reminders

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selrobex.android.R

/**
 * The reminder's time picker in a dialog: saving confirms the picked time, cancelling or tapping
 * outside dismisses it.
 */
@Composable
internal fun ReminderTimePickerDialog(
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit,
    content: @Composable () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(onClick = onConfirm) { Text(stringResource(R.string.shared_save)) }
        },
        dismissButton = {
            TextButton(onClick = onDismissRequest) { Text(stringResource(R.string.shared_cancel)) }
        },
        text = content
    )
}
