/*
 * Shows a themed Compose alert with three buttons. Confirm runs the add-food callback, the third
 * button runs the search callback, and dismiss only closes the dialog. Each button handler calls
 * dismissDialog last. The caller's dismiss callback is driven separately, from the fragment's
 * onDismiss.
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
 * The three callbacks exist only as constructor properties. Nothing here writes them to the
 * arguments Bundle.
 */
class ComposeAddSearchDialog(
    private val onAddNewFood: () -> Unit,
    private val onSearchNewFood: () -> Unit,
    private val onDismissAction: () -> Unit,
) : BaseDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val ctx = requireContext()
        // The ComposeView is the fragment's whole view, so FSAlertDialog draws everything the user
        // sees.
        return ComposeView(ctx).apply {
            setContent {
                ThemedContent {
                    // The strings are read inside the composition, through the fragment's
                    // getString. Colors come from LocalAppColors under ThemedContent.
                    val addSearchTitle = getString(StringIds.addSearchTitle)
                    val addSearchMessage = getString(StringIds.addSearchMessage)
                    val addNewFoodLabel = getString(StringIds.addNewFoodLabel)
                    val searchNewFoodLabel = getString(StringIds.searchNewFoodLabel)
                    // In the confirm and third-button handlers, the caller's action runs before
                    // dismissDialog. The add or search work therefore starts before the dialog is
                    // asked to close.
                    FSAlertDialog(
                        onConfirmAction = {
                            onAddNewFood()
                            dismissDialog()
                        },
                        onDismissAction = {
                            dismissDialog()
                        },
                        onActionThirdButton = {
                            onSearchNewFood()
                            dismissDialog()
                        },
                        title = addSearchTitle,
                        description = addSearchMessage,
                        confirmButtonLabel = addNewFoodLabel,
                        thirdButtonLabel = searchNewFoodLabel,
                        backgroundColor = LocalAppColors.current.alertBackground,
                        titleColor = LocalAppColors.current.alertTitleColor,
                        buttonColor = LocalAppColors.current.alertButtonColor,
                    )
                }
            }
        }
    }

    /**
     * super.onDismiss runs first, so the base dialog handles its own dismissal before the caller's
     * callback fires. The callback fires on every dismissal that reaches onDismiss, whichever way
     * it was triggered.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissAction()
    }
}
