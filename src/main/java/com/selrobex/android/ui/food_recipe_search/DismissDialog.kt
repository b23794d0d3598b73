/*
 * Shows an alert dialog with a support text and a single "stay" button. Confirming and dismissing
 * both call `onDismissDialog`, so the caller cannot tell the two actions apart.
 */
package com.selrobex.android.ui.food_recipe_search

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selrobex.android.new_component.alert_dialog.FSAlertDialog
import com.selrobex.android.R.string as StringIds

@Composable
fun DismissDialog(
    onDismissDialog: () -> Unit,
) {
    val stayButtonTitle = stringResource(id = StringIds.dismissDialogStayButton)
    FSAlertDialog(
        supportText = stringResource(id = StringIds.dismissDialogTitle),
        confirmButtonText = stayButtonTitle,
        onConfirm = {
            onDismissDialog()
        },
        onDismiss = {
            onDismissDialog()
        },
    )
}
