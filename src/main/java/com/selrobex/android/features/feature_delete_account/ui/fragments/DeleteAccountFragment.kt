/*
 * Shows the delete-account screen: once the view exists it hands the binding and view model to a
 * controller and a dialog, and after loading finishes it fills in the subscription note. Premium
 * users see the note with a tappable span that opens the store's subscription page, while for
 * everyone else both subscription views are hidden. A task callback moves to the startup screen
 * and clears the task when a finished task reports true.
 */
package com.selrobex.android.features.feature_delete_account.ui.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.features.feature_delete_account.ui.view_model.DeleteAccountViewModel
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.fragments.AbstractViewBindingFragment
import com.selrobex.android.util.Utils
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import controllers.DeleteAccountController
import databinding.DeleteAccountBinding
import deleteaccount.DeleteAccountDialog
import deleteaccount.DeleteAccountNavigator

class DeleteAccountFragment : AbstractViewBindingFragment<DeleteAccountBinding>(
    DeleteAccountNavigator.deleteAccount()
) {
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> DeleteAccountBinding =
        DeleteAccountBinding::inflate

    private var viewModelCallback: WorkerTask.TaskCallbacks =
        object : WorkerTask.TaskCallbacks {
            override fun onPreExecute() {}

            override fun onPostExecute() {}

            override suspend fun onTaskFinished(result: Any?) {
                try {
                    // Stops unless the fragment is still attached and alive and the result is
                    // exactly true, so null, false or any non-Boolean result leaves the screen as
                    // it is.
                    if (!this@DeleteAccountFragment.isAttachedAndAlive() || result != true) return
                    // Opens the startup screen's entry with an empty Intent through
                    // navigateClearingTask.
                    NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.Startup)
                        .navigateClearingTask(this@DeleteAccountFragment.activity, Intent())
                } catch (e: Exception) {
                    return
                }
            }
        }

    override fun startDataLoad() {
    }

    override fun onFinishLoading() {
        super.onFinishLoading()
        // Runs after the base class's onFinishLoading, so the subscription views are set only once
        // the base handling is done.
        updateSubscriptionText()
    }

    override fun isCachedContentAvailable(): Boolean = true

    override fun getScreenTitle(): String {
        return getString(StringIds.delete_account_title)
    }

    override fun getViewModelClass(): Class<DeleteAccountViewModel> {
        return DeleteAccountViewModel::class.java
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Neither object is kept in a field: the controller gets the binding and view model, and
        // the dialog gets this fragment and the view model's navigation state.
        DeleteAccountController(binding, deleteAccountViewModel)
        DeleteAccountDialog(this, deleteAccountViewModel.navigationState)
        setupRootView(binding.scrollView)
    }

    override fun getActionBarLayoutType() = ActionBarLayoutType.NewBlackText

    override fun getIconType(): BaseActivity.IconType {
        val bundle = arguments
        // Null arguments or an absent key give the Back icon, because getBoolean returns false
        // when the key is missing.
        if (bundle != null && bundle.getBoolean("is_from_existing_user_data_opt_in")) {
            return BaseActivity.IconType.Cancel
        }
        return BaseActivity.IconType.Back
    }

    private fun updateSubscriptionText() {
        if (!PremiumStatusManager.getInstance().isPremium()) {
            binding.subscriptionTitle.visibility = View.GONE
            binding.subscriptionText.visibility = View.GONE
        } else {
            binding.subscriptionTitle.visibility = View.VISIBLE
            binding.subscriptionText.visibility = View.VISIBLE
            // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan
            // below.
            binding.subscriptionText.movementMethod = LinkMovementMethod.getInstance()
            val text = getString(StringIds.delete_account_manage_subscriptions)
            val linkText = SpannableString(text)
            val formatString = getString(StringIds.delete_account_subscription_note)
            // The span starts at the index given for placeholder 1 in the unformatted string,
            // which matches the formatted text only if nothing before that placeholder changes
            // length. For example, a placeholder at 10 with a 20-character link text gives a span
            // from 10 to 30.
            val linkIndex = Utils.indexOfPlaceholder(formatString, 1)
            val fullText = String.format(formatString, linkText)
            val spannableString = SpannableString(fullText)
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/account/subscriptions")
                    )
                    startActivity(intent)
                }
            }
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps any text inserted at either end of the span outside
            // the link.
            spannableString.setSpan(
                clickableSpan,
                linkIndex,
                linkIndex + linkText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding.subscriptionText.text = spannableString
        }
    }

    /**
     * This unchecked cast throws ClassCastException if the base viewModel is anything other than a
     * DeleteAccountViewModel, the class that getViewModelClass returns.
     */
    val deleteAccountViewModel: DeleteAccountViewModel
        get() = viewModel as DeleteAccountViewModel
}
