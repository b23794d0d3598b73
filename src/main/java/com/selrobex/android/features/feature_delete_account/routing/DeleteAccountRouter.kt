/*
 * Turns account-deletion actions from a LiveData stream into UI: a confirmation dialog, or a jump
 * to the startup activity. The constructor starts observing the stream with the fragment as
 * lifecycle owner, and each action goes to one of two private helpers. The dialog's confirming
 * block hands the fragment's arguments to the caller's callback, and its other block records an
 * analytics event.
 */
package com.selrobex.android.features.feature_delete_account.routing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import com.afollestad.materialdialogs.MaterialDialog
import com.selrobex.android.cores.core_common_utils.abstract_entity.UserAccountProvider
import com.selrobex.android.cores.core_common_utils.utils.EventTracker
import com.selrobex.android.cores.core_common_utils.utils.exhaustive
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.R.color as ColorResources
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.string as StringResources

class DeleteAccountRouter(
    val fragment: AbstractFragment,
    action: LiveData<DeleteAccountRouting.Action>
) {
    init {
        action.observe(fragment) { actionValue ->
            when (actionValue) {
                is DeleteAccountRouting.Action.ShowDeleteConfirmation -> {
                    // Falls back to an empty Bundle when the fragment has no arguments, so the
                    // helper never receives null.
                    showDeleteDialog(actionValue.onPositive, fragment.requireContext(), fragment.arguments ?: Bundle())
                }
                is DeleteAccountRouting.Action.NavigateToStartup -> {
                    navigateToStartup()
                }
            }.exhaustive()
        }
    }

    private fun navigateToStartup() {
        // NEW_TASK with CLEAR_TASK drops the existing task's activities, so Back cannot return to
        // screens of the deleted account.
        fragment.startActivity(
            Intent()
            .setClass(fragment.requireContext(),
                NavigatorRegistry.getInstance()
                    .getNavigator(GlobalNavigatorKey.Startup)
                    .getActivityClass())
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    private fun showDeleteDialog(onPositive: (Bundle) -> Unit, context: Context, bundle: Bundle) {
        // The message depends on the current account: an account with a subscription gets the
        // subscription text, while no account or an account without one gets the plain text.
        MaterialDialog.d_2(context).t(context.getString(StringResources.deleteAccountTitle))
            .e(context.getString(UserAccountProvider.getCurrentAccount()?.let { if (it.hasSubscription()) StringResources.deleteAccountSubscriptionMessage else StringResources.deleteAccountMessage } ?: StringResources.deleteAccountMessage))
            .q(context.getString(StringResources.deleteAccountConfirm))
            .n { dialog, which ->
                onPositive(fragment.arguments ?: Bundle())
            }
            .a(ContextCompat.getColor(context, ColorResources.dialogBackground))
            .u(ContextCompat.getColor(context, ColorResources.dialogTitle))
            .f(ContextCompat.getColor(context, ColorResources.dialogContent))
            .o(ContextCompat.getColor(context, ColorResources.dialogPositive))
            .j(ContextCompat.getColor(context, ColorResources.dialogNegative))
            .l(context.getString(StringResources.cancel))
            .c {
                // Records an event with category Settings, action Delete Account and label Cancel.
                showMessage(context, "Settings", "Delete Account", "Cancel")
            }.b().apply {
                // Width is the dialogWidth dimension converted to pixels and truncated to Int; the
                // height of -2 is the wrap-content layout value.
                this.window?.setLayout(context.resources.getDimension(DimenIds.dialogWidth).toInt(), -2)
            }.show()
    }

    private fun showMessage(context: Context, category: String, action: String, label: String) {
        // Sends the three strings with a fixed value of 1 to the tracker for this context.
        EventTracker.getInstance().forContext(context).trackEvent(category, action, label, 1)
    }

}
