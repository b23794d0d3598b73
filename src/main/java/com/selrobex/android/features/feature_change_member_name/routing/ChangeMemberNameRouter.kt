/*
 * Turns each ChangeMemberName event from the action source into work on the owning fragment:
 * cancelling, confirming, showing a message, opening a confirmation dialog or opening a page for a
 * result. The init block hands the fragment and one handler to the action source, so all routing
 * happens inside that handler. The only state is the fragment reference, which every branch and
 * helper uses.
 */
package com.selrobex.android.features.feature_change_member_name.routing

import android.content.Intent
import android.view.View
import androidx.lifecycle.b0_2
import androidx.lifecycle.g0_2
import com.selrobex.android.cores.core_common_utils.utils.exhaustive
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.R.string as StringResources

class ChangeMemberNameRouter(
    val fragment: AbstractFragment,
    action: b0_2<ChangeMemberName.Event>,
) {
    init {

        // This runs once per router instance, at construction, so the handler is registered a
        // single time.
        action.j(
            fragment,
            g0_2 { event ->
                // the when is used as an expression so every event type has to be handled
                when (event) {
                    is ChangeMemberName.Event.Cancel -> {
                        fragment.cancel()
                    }
                    is ChangeMemberName.Event.Confirm -> {
                        fragment.confirm()
                    }
                    is ChangeMemberName.Event.ShowMessage -> {
                        fragment.showMessage(event.message)
                    }
                    is ChangeMemberName.Event.ShowDialog -> {
                        // The dialog's two button listeners are this router's own click methods.
                        showConfirmationDialog(event.message)
                    }
                    is ChangeMemberName.Event.OpenPage -> {
                        startPageForResult(event.requestCode)
                    }
                }.exhaustive
            },
        )
    }

    /**
     * The Intent carries nothing but this one extra; for example, 7 launches the
     * ObtaToConfirmation screen with request code 7 and page_request_code set to 7.
     */
    private fun startPageForResult(requestCode: Int) {
        val intent = Intent()
        // The same request code goes into the extra and into launchScreenForResult, so both carry
        // one value.
        intent.putExtra("page_request_code", requestCode)

        fragment.launchScreenForResult(GlobalNavigatorKey.ObtaToConfirmation, intent, requestCode)
    }

    /**
     * requireContext and requireActivity throw when the fragment is not attached, so this only
     * works while it is; the dialog goes on the parent fragment manager under the tag
     * ChangeMemberDialog.
     */
    private fun showConfirmationDialog(message: String) {
        ConfirmationDialogHelper.show(
            context = fragment.requireContext(),
            fragmentManager = fragment.parentFragmentManager,
            tag = "ChangeMemberDialog",
            positiveClickListener = ::onConfirmClick,
            negativeClickListener = ::onCancelClick,
            title = "",
            message = message,
            positiveButtonText = fragment.requireActivity().getString(StringResources.confirmButtonText),
            negativeButtonText = "",
        )
    }

    private fun onConfirmClick(view: View) {
        return
    }

    private fun onCancelClick(view: View) {
        return
    }
}
