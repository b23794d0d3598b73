/*
 * Turns actions from a LiveData stream into delete-account UI: either a confirmation dialog or a
 * restart at the Startup screen. Actions are observed with the fragment as lifecycle owner, and
 * handleAction picks the case. The dialog's positive button passes the fragment's arguments to the
 * callback carried by the action.
 */
package deleteaccount

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_common_utils.utils.noOp
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.fragments.AbstractFragment
import deleteaccount.DeleteAccountDialogHost.DeleteAccountDialogAction
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.string as StringIds

internal class DeleteAccountDialog(
    private val fragment: AbstractFragment,
    action: LiveData<DeleteAccountDialogAction>
) {

    init {
        // Observation is tied to the fragment's lifecycle, so actions arrive only while it is
        // started, and the observer is removed when the fragment is destroyed.
        action.observe(fragment) { handleAction(it) }
    }

    private fun handleAction(action: DeleteAccountDialogAction) {
        when(action) {
            is DeleteAccountDialogAction.ShowConfirmationDialogAction -> {
                showDialog(
                    action.onPositive,
                    fragment.requireContext(),
                    fragment.arguments ?: Bundle(),
                )
            }
            is DeleteAccountDialogAction.DismissAction -> {
                navigateToStartup()
            }
        }.noOp()
    }

    private fun navigateToStartup() {
        // NEW_TASK together with CLEAR_TASK makes the Startup activity the root of a fresh task
        // and finishes the activities of the current one. The activity class is looked up in
        // NavigatorRegistry under GlobalNavigatorKey.Startup.
        fragment.startActivity(
            Intent().setClass(
                this.fragment.requireContext(),
                NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.Startup).activityClass
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
        )
    }

    private fun showDialog(onPositive: (Bundle) -> Unit, context: Context, bundle: Bundle) {
        val builder = MaterialDialog.Builder(context)
            .title(context.getString(StringIds.deleteAccountTitle))
            .content(
                context.getString(
                    if (EntityInstanceHolder.getInstance()?.isDefault == true)
                        StringIds.deleteAccountDefaultMessage
                    else
                        StringIds.deleteAccountMessage
                )
            )
            .positiveText(context.getString(StringIds.deleteAccountConfirm))
            .onPositive { dialog, action -> onPositiveClicked(onPositive, dialog, action) }
            .positiveColor(ContextCompat.getColor(context, ColorIds.deleteDialogPositive))
            .negativeColor(ContextCompat.getColor(context, ColorIds.deleteDialogNegative))
            .neutralColor(ContextCompat.getColor(context, ColorIds.deleteDialogNeutral))
            .titleColor(ContextCompat.getColor(context, ColorIds.deleteDialogTitle))
            .contentColor(ContextCompat.getColor(context, ColorIds.deleteDialogContent))
            .negativeText(context.getString(StringIds.deleteAccountCancel))
            .dismissListener { di -> onDismissed(di) }

        val customModalDialog = builder.build()
        // If the window is null, the size is left unchanged. Otherwise the width comes from the
        // dialogWidth dimension, truncated to whole pixels, and the height wraps the content, all
        // set before show.
        customModalDialog.window?.setLayout(
            context.resources.getDimension(Dimens.dialogWidth).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        customModalDialog.show()
    }

    private fun onPositiveClicked(onPositive: (Bundle) -> Unit, dialog: MaterialDialog, action: DialogAction) {
        // Arguments are read when the button is pressed, not when the dialog was built. A fragment
        // without arguments passes an empty Bundle.
        val args = fragment.arguments
        onPositive.invoke(args ?: Bundle())
    }

    private fun onDismissed(di: DialogInterface) = Unit
}
