/*
 * Shows a themed Compose alert with one OK button, using a fixed title and message. The OK button
 * and the dismiss action both just call dismissDialog. The caller learns that the dialog closed
 * only through onDismissAction, which onDismiss invokes.
 */
package com.selrobex.android.ui.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.selrobex.android.LocalAppColors
import com.selrobex.android.ThemedContent
import com.selrobex.android.dialogs.BaseDialogFragment
import com.selrobex.android.new_component.alert_dialog.FSAlertDialog
import com.selrobex.android.R.string as StringIds

/**
 * The single callback is held as a constructor property and is used only in onDismiss.
 */
class ComposeAlertDialog(
    private val onDismissAction: () -> Unit,
) : BaseDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val ctx = requireContext()
        return ComposeView(ctx).apply {
            setContent {
                ThemedContent {
                    val alertTitle = getString(StringIds.alertTitle)
                    val alertMessage = getString(StringIds.alertMessage)
                    // No third-button handler or label is passed, so FSAlertDialog gets only the
                    // confirm and dismiss handlers. Both handlers lead to the same dismissDialog
                    // call.
                    FSAlertDialog(
                        onConfirmAction = {
                            dismissDialog()
                        },
                        onDismissAction = {
                            dismissDialog()
                        },
                        title = alertTitle,
                        description = alertMessage,
                        confirmButtonLabel = getString(StringIds.ok),
                        backgroundColor = LocalAppColors.current.alertBackground,
                        titleColor = LocalAppColors.current.alertTitleColor,
                        buttonColor = LocalAppColors.current.alertButtonColor,
                    )
                }
            }
        }
    }

    /**
     * super.onDismiss runs before the callback, so the caller runs after the base class has
     * handled the dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissAction()
    }
}
