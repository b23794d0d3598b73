/*
 * Carries out the view events a reactor posts, on the fragment that owns the observation: each
 * ViewEvent subclass maps to one fragment action such as going back, launching a screen,
 * refreshing, showing a toast or server error, or finishing the activity with a result. The
 * warning event opens a nested dialog whose confirm button calls submitWeight on the
 * WeighInClickBinder passed in. Observation starts in init, so constructing the binder is the only
 * setup needed.
 */
package app.viewmodel

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.view.View
import androidx.lifecycle.LiveData
import com.selrobex.android.R
import app.weight.input.WeighInClickBinder
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.dialogs.BaseDialogFragment
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.features.feature_weight.ui.fragments.WeighInFragment
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.fragments.AbstractFragment

internal class FragmentEventBinder constructor(
    private val abstractFragment: AbstractFragment,
    private val action: LiveData<ReactorView.ViewEvent>,
    private val reactor: WeighInClickBinder,
    private val goToFullHistoryPageResultReceiver: ResultReceiver,
) {

    init {
        // Lifecycle-bound, so events reach this binder only while the fragment is at least
        // started, and the observer is removed when it is destroyed.
        action.observe(abstractFragment) { onChanged(it) }
    }

    /**
     * Used as an expression body, so the when must cover every ViewEvent subclass; adding one to
     * the sealed class stops compilation until it is routed here.
     */
    private fun onChanged(event: ReactorView.ViewEvent) = when (event) {
        is ReactorView.ViewEvent.NavigateBack -> navigateBack()
        is ReactorView.ViewEvent.ShowWeighIn -> showWeighIn()
        is ReactorView.ViewEvent.ShowFullHistory -> showFullHistory()
        is ReactorView.ViewEvent.Refresh -> refresh()
        is ReactorView.ViewEvent.ShowToast -> showToast(event.message)
        is ReactorView.ViewEvent.ShowWarningDialog -> showWarningDialog(event.warningMessages)
        is ReactorView.ViewEvent.HandleServerError -> handleServerError(event.remoteOpResult)
        is ReactorView.ViewEvent.FinishActivityWithSetResult -> finishWithResult(event.intent)
    }

    private fun finishWithResult(intent: Intent) {
        // The result is set before finish so the calling activity receives RESULT_OK with this
        // intent.
        abstractFragment.requireActivity().setResult(Activity.RESULT_OK, intent)
        abstractFragment.requireActivity().finish()
    }

    private fun navigateBack() {
        abstractFragment.goBack()
    }

    private fun showFullHistory() {
        // ResultReceiver is Parcelable, so it can travel in the intent extras under this key.
        abstractFragment.launchScreen(GlobalNavigatorKey.WeightFullTracker, Intent().putExtra("result_receiver_result_receiver", goToFullHistoryPageResultReceiver))
    }

    private fun showWeighIn() {
        abstractFragment.launchScreen(GlobalNavigatorKey.SolriLor, Intent().putExtra("came_from", WeighInFragment.CameFromSource.WEIGH_IN))
    }

    private fun refresh() {
        abstractFragment.refreshPage()
    }

    private fun handleServerError(remoteOpResult: RemoteOpResult) {
        abstractFragment.onRemoteOpFailed(remoteOpResult)
    }

    private fun showToast(message: String) {
        abstractFragment.showToast(message)
    }

    private fun showWarningDialog(warningMessages: List<String>) {
        val warningDialog = WarningDialog(reactor)
        val bundle = Bundle()
        // Copied into an ArrayList because a Bundle stores string lists only as that type.
        bundle.putStringArrayList("warning_messages_key", ArrayList(warningMessages))
        warningDialog.arguments = bundle
        warningDialog.parentTag = abstractFragment.tag
        warningDialog.show(abstractFragment.parentFragmentManager, abstractFragment.tag)
    }

    internal class WarningDialog constructor(private val reactor: WeighInClickBinder) : BaseDialogFragment() {

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Missing arguments give an empty list; the message shown is the list's toString,
            // brackets and commas included.
            val messages = arguments?.getStringArrayList("warning_messages_key") ?: emptyList<String>()
            return ConfirmationDialogHelper.buildMaterialDialog(
                    requireContext(),
                    getString(R.string.weight_warning_dialog_title),
                    messages.toString(),
                    getString(R.string.simple_ok),
                    getString(R.string.cancel),
                    { onConfirmClicked(it) }
            )
        }

        private fun onConfirmClicked(view: View?) {
            reactor.submitWeight()
        }
    }
}
