/*
 * Shows a modal confirmation dialog with a title, the caller's content and a bottom row that holds
 * optional leading content and two text buttons. Back presses, taps outside the dialog and the
 * first button all call onDismissRequest, while the second button calls onConfirm. The dialog is
 * shown only while it is composed, so the caller must stop calling it to close it. Both button
 * labels come from PickerComposables.
 */
package com.selrobex.android.features.feature_reminders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.unit.dp
import com.selrobex.android.AppDimens

@Composable
fun showConfirmDialog(
    title: String = "",
    onDismissRequest : () -> Unit,
    onConfirm : () -> Unit,
    dismissContent : @Composable () -> Unit = PickerComposables.emptyContent,
    content : @Composable () -> Unit,
) {
    // Turning off the platform default width lets the Surface below take its own intrinsic width
    // instead of a fixed dialog width.
    Dialog(onDismissRequest = onDismissRequest,
        properties = DialogProperties(usePlatformDefaultWidth = false)) {
        // IntrinsicSize.Min in both directions shrinks the dialog to fit its content, and the same
        // large shape is passed to the background and the Surface so the fill and the clip match.
        Surface(
            modifier = Modifier
                .width(IntrinsicSize.Min)
                .height(IntrinsicSize.Min)
                .background(
                    color = MaterialTheme.colorScheme.surface,
                    shape = MaterialTheme.shapes.large
                ),
            shape = MaterialTheme.shapes.large,
            tonalElevation = 6.dp
        ) {
            Column(modifier = Modifier.padding(AppDimens.dialogPadding)) {
                // When the default empty title is used, this Text is still laid out with its
                // bottom padding, so the gap above the content stays.
                Text(
                    text = title,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = AppDimens.defaultPadding),
                    style = MaterialTheme.typography.labelMedium
                )
                content()
                Row(
                    modifier = Modifier
                        .height(AppDimens.buttonRowHeight)
                        .fillMaxWidth()
                ) {
                    // Leading slot of the button row, which renders nothing unless a caller passes
                    // content.
                    dismissContent()
                    // pushes the action buttons to the end of the row
                    Spacer(modifier = Modifier.weight(1f))
                    // Cancelling through this button takes the same path as back or an outside
                    // tap, so onDismissRequest must handle all three.
                    TextButton(onClick = onDismissRequest, content = PickerComposables.firstTextButtonContent)
                    TextButton(onClick = onConfirm, content = PickerComposables.secondTextButtonContent)
                }
            }
        }
    }
}
