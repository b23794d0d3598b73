/*
 * Turns navigation actions from the weigh-in screen into fragment, activity and dialog operations.
 * The router subscribes to the action source once, when it is built, with the fragment as owner.
 * After that, every action goes through one dispatch in onAction to a small handler, and each
 * handler calls AbstractFragment or the host activity. Warning lists open a nested dialog whose
 * confirm listener calls back into the same reactor the router was given. That closes the loop
 * from reactor-driven actions back to the reactor.
 */
package com.selrobex.android.features.feature_weight.routing

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.b0_2
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.dialogs.BaseDialogFragment
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.features.feature_weight.ui.fragments.WeighInFragment
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.R.string as StringResources
import weighin.WeighInReactor

class WeighInRouter(
    private val abstractFragment: AbstractFragment,
    private val action: b0_2<WeighInNavigation.Action>,
    private val reactor: WeighInReactor,
    private val goToFullHistoryPageResultReceiver: ResultReceiver
) {

    init {
        // Subscribing in init ties the observer's life to the fragment passed in, so build the
        // router only when that fragment can act as an observer owner. Each new router instance
        // adds another observer.
        action.observe(abstractFragment, Observer(::onAction))
    }

    private fun onAction(it: WeighInNavigation.Action) {
        // Because this when is used as an expression, it must be exhaustive. A new Action subtype
        // needs a branch here before the code compiles.
        return when(it) {
            is WeighInNavigation.Action.Close -> closeFragment()
            is WeighInNavigation.Action.OpenFullHistory -> openFullHistory()
            is WeighInNavigation.Action.ShowMessage -> showMessage(it.message)
            is WeighInNavigation.Action.ShowWarnings -> showWarningDialog(it.warnings)
            is WeighInNavigation.Action.ShowRemoteOpResult -> showRemoteResult(it.result)
            is WeighInNavigation.Action.FinishWithResult -> finishWithResult(it.intent)
            is WeighInNavigation.Action.DismissDialog -> dismissDialog()
            is WeighInNavigation.Action.StartWithResultReceiver -> startWithResultReceiver()
        }
    }

    private fun finishWithResult(intent: Intent) {
        // The result has to be set before finish() so the calling activity receives RESULT_OK
        // together with this intent.
        abstractFragment.requireActivity().setResult(
            Activity.RESULT_OK,
            intent
        )
        abstractFragment.requireActivity().finish()
    }

    private fun closeFragment() {
        abstractFragment.navigateBack()
    }

    private fun startWithResultReceiver() {
        // The screen that is opened must read the receiver back under this exact key,
        // "result_receiver_result_receiver".
        val intent = Intent()
            .putExtra("result_receiver_result_receiver", goToFullHistoryPageResultReceiver)
        abstractFragment.openWithResultReceiver(intent)
    }

    private fun openFullHistory() {
        // Marks the history screen's origin as WEIGH_IN under the "came_from" key.
        val intent = Intent()
            .putExtra(
                "came_from",
                WeighInFragment.CameFromSource.WEIGH_IN
            )
        abstractFragment.openFullHistory(intent)
    }

    private fun dismissDialog() {
        abstractFragment.dismissDialog()
    }

    private fun showRemoteResult(remoteOpResult: RemoteOpResult) {
        abstractFragment.showRemoteOpResult(remoteOpResult)
    }

    private fun showMessage(message: String) {
        abstractFragment.showMessage(message)
    }

    private fun showWarningDialog(messageList: List<String>) {
        val dialog =
            WarningDialog(
                reactor
            )

        dialog.arguments =
            Bundle().apply {
                // The list is copied into an ArrayList because putStringArrayList accepts only
                // that type.
                putStringArrayList("warning_messages_key", ArrayList(messageList))
            }
        // The fragment's tag is used both as the dialog's parent tag and as the tag it is shown
        // under.
        dialog.setParentTag(abstractFragment.tag)
        dialog.show(
            abstractFragment.parentFragmentManager,
            abstractFragment.tag
        )
    }

    class WarningDialog(
        private val reactor: WeighInReactor,
    ) : BaseDialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Missing arguments fall back to an empty list. The message is the list's toString, so
            // ["a", "b"] is shown as "[a, b]".
            val warningMessages = arguments?.getStringArrayList("warning_messages_key") ?: emptyList()
            return ConfirmationDialogHelper.createConfirmationDialog(
                context = requireContext(),
                title = getString(StringResources.warning_title),
                message = warningMessages.toString(),
                negativeText = getString(StringResources.warning_negative),
                listener = View.OnClickListener(::onConfirmClick),
                positiveText = getString(StringResources.warning_positive)
            )
        }

        private fun onConfirmClick(view: View) {
            // Runs through the listener handed to ConfirmationDialogHelper and reports the
            // accepted warnings to the shared reactor.
            reactor.confirmWarnings()
        }
    }
}
