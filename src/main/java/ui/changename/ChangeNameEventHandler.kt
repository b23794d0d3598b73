/*
 * Turns MemberNameViewModel events into actions on the owning fragment: error handling,
 * navigation, keyboard hiding and an error dialog. The constructor starts observing at once with
 * the fragment as lifecycle owner, so events arrive only while the fragment is active and the
 * observer goes away with it.
 */
package ui.changename

import android.content.Intent
import android.view.View
import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_common_utils.utils.noOp
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.R.string as StringIds

class ChangeNameEventHandler(
    private val baseFragment: AbstractFragment,
    action: LiveData<MemberNameViewModel.MemberNameEvent>
) {
    init {
        action.observe(baseFragment) {
            handleEvent(it)
        }
    }

    private fun handleEvent(event: MemberNameViewModel.MemberNameEvent) {
        // MemberNameEvent is an open interface, so the else branch absorbs any other
        // implementation without action.
        when (event) {
            is MemberNameViewModel.MemberNameEvent.HandleRemoteOpError -> onRemoteOpError(event.remoteOpResult)
            is MemberNameViewModel.MemberNameEvent.ShowChangeNameErrorDialog -> showChangeNameErrorDialog(event.result)
            is MemberNameViewModel.MemberNameEvent.DismissEvent -> dismiss()
            is MemberNameViewModel.MemberNameEvent.GoBackEvent -> baseFragment.goBack()

            is MemberNameViewModel.MemberNameEvent.GoChangeMemberNameConfirmationForResult -> {
                goChangeMemberNameConfirmationForResult(event.pageRequestCode)
            }
            else -> {}
        }.noOp()
    }

    private fun dismiss() {
        // currentFocus is null when no view has focus or the fragment has no activity.
        UIUtils.hideKeyboard(baseFragment.activity?.currentFocus)
    }

    private fun onRemoteOpError(remoteOpResult: RemoteOpResult) =
        baseFragment.onRemoteOpFailed(remoteOpResult)

    private fun goChangeMemberNameConfirmationForResult(pageRequestCode: Int) {
        // The same code is sent both as an intent extra and as the request code.
        val intent = Intent().putExtra("page_request_code", pageRequestCode)
        baseFragment.launchScreenForResult(GlobalNavigatorKey.ObtaToConfirmation, intent, pageRequestCode)
    }

    /**
     * Shows mainText in a confirmation dialog with an empty title, a positive button labelled from
     * errorDialogButtonText and an empty negative label. The fixed tag ChangeMemberDialog
     * identifies the dialog in the parent fragment manager.
     */
    private fun showChangeNameErrorDialog(mainText: String) {
        val context = baseFragment.requireContext()
        val fragmentManager = baseFragment.parentFragmentManager
        val leftBtnClick = View.OnClickListener {
            onCancelLogClick(it)
        }
        val rightBtnClick = View.OnClickListener {
            onConfirmLogClick(it)
        }
        val leftBtnText = baseFragment.requireActivity().getString(
            StringIds.errorDialogButtonText
        )
        ConfirmationDialogHelper.showConfirmationDialog(
            context, fragmentManager,
            "ChangeMemberDialog", rightBtnClick, leftBtnClick,
            title = "", message = mainText, positiveButtonText = leftBtnText, positiveTextColor = null,
            negativeButtonText = "", negativeTextColor = null
        )
    }

    private fun onCancelLogClick(view: View?) {
    }

    private fun onConfirmLogClick(view: View?) {
    }
}
