/*
 * Turns delete-account events into UI: on construction it observes the given LiveData with the
 * fragment as lifecycle owner, and each event then either shows a confirmation dialog or restarts
 * the app at the startup screen. The dialog's positive button calls the onPositive callback
 * carried by the event and passes it the fragment's arguments, so no deletion happens in this
 * class. A later DeleteCompletedEvent on the same LiveData triggers the navigation.
 */
package app.deleteaccount

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.selrobex.android.R.color as AppColors
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.string as StringResources
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.selrobex.android.cores.core_common_utils.abstract_entity.SessionProvider
import com.selrobex.android.cores.core_common_utils.utils.exhaustive
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.fragments.AbstractFragment

class DeleteAccountDialog(
    private val fragment: AbstractFragment,
    action: LiveData<DeleteAccountActions.DeleteAccountEvent>
) {
    init {
        // Observing with the fragment as owner delivers events only while it is at least started
        // and removes the observer when it is destroyed; observe must be called on the main
        // thread, so this class must be constructed there.
        action.observe(fragment, Observer(::handleResult))
    }

    private fun navigateToStartup() {
        // NEW_TASK with CLEAR_TASK finishes every activity in the current task and starts the
        // startup activity, looked up in NavigatorRegistry, as the new root, so back navigation
        // cannot return to the deleted account's screens.
        fragment.startActivity(
            Intent().setClass(
                fragment.requireContext(),
                NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.Startup).activityClass
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    private fun showDialog(
        onPositive: (args: Bundle) -> Unit,
        context: Context,
        bundle: Bundle
    ){
        // The message depends on the session: a current session whose isActive() is true selects
        // deleteAccountMessageWhenActive, while no session or an inactive one falls back to
        // deleteAccountMessage.
        MaterialDialog.Builder(context)
            .title(context.getString(StringResources.deleteAccountTitle))
            .content(context.getString(
                SessionProvider.current()?.takeIf { entity -> entity.isActive() }
                ?.let { StringResources.deleteAccountMessageWhenActive } ?: StringResources.deleteAccountMessage)
            )
            .positiveText(context.getString(StringResources.deleteAccountConfirm))
            .onPositive { materialDialog, dialogAction ->
                onPositiveClicked(
                    onPositive,
                    materialDialog,
                    dialogAction,
                ) }
            .backgroundColor(ContextCompat.getColor(context, AppColors.dialogBackground))
            .titleColor(ContextCompat.getColor(context, AppColors.dialogTitle))
            .contentColor(ContextCompat.getColor(context, AppColors.dialogContent))
            .positiveColor(ContextCompat.getColor(context, AppColors.dialogPositive))
            .negativeColor(ContextCompat.getColor(context, AppColors.dialogNegative))
            .negativeText(context.getString(StringResources.deleteAccountCancel))
            .cancelListener { dialog ->
                onCancelled(dialog)
            }
            .build()
            .also {
                // Width comes from the dialogWidth dimension, truncated from float pixels to int,
                // with wrap-content height; it is set after build and before show, and skipped
                // when the dialog has no window.
                it.window?.setLayout(context.resources.getDimension(DimenIds.dialogWidth).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
                it.show()
            }
    }

    private fun onPositiveClicked(onPositive: (args: Bundle) -> Unit, dialog: MaterialDialog, action: DialogAction) {
        // Falls back to an empty Bundle when the fragment has no arguments, so onPositive never
        // receives null.
        onPositive(
            fragment.arguments ?: Bundle()
        )
    }

    private fun onCancelled(dialog: DialogInterface) {
    }

    private fun handleResult(event: DeleteAccountActions.DeleteAccountEvent) {
        // Using when as an expression with exhaustive makes the compiler demand a branch for every
        // DeleteAccountEvent subtype; requireContext throws if the fragment is not attached when
        // the event arrives.
        when (event) {
            is DeleteAccountActions.DeleteAccountEvent.ShowDeleteAccountConfirmationDialog -> fragment.requireContext().let { context ->
                showDialog(
                    event.onPositive,
                    context,
                    fragment.arguments ?: Bundle()
                )
            }
            is DeleteAccountActions.DeleteAccountEvent.DeleteCompletedEvent -> navigateToStartup()
        }.exhaustive
    }
}
