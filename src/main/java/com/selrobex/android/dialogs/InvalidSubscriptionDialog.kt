/*
 * Shows a dialog telling the user their subscription is invalid, with a line inviting them to get
 * in touch and two buttons. Callers go through the companion's show(), which skips showing when
 * the fragment manager's state is saved or it is destroyed, removes any earlier instance under the
 * same tag, and stores the OK callback before showing. Once resumed, the dialog reports through a
 * utility helper that it is visible.
 */
package com.selrobex.android.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope

import app.factories.WidgetComponentProvider
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds

import kotlinx.coroutines.launch

/**
 * Both buttons log an event first. Only OK runs the callback, before dismiss().
 */
class InvalidSubscriptionDialog : BaseDialogFragment() {

    /**
     * Defaults to a no-op, so pressing OK only logs and dismisses unless a callback was set.
     */
    private var onPositive: () -> Unit = {}

    companion object {
        private const val TAG6 = "InvalidSubscriptionDialog"
        private const val INVALID_SUBSCRIPTION_KEY = "invalid_subscription"

        fun show(fragmentManager: FragmentManager?, onPositive: () -> Unit) {
            fragmentManager?.let {
                // Committing transactions after state is saved throws, so this returns quietly
                // instead: nothing is shown and the callback is dropped.
                if (it.isStateSaved || it.isDestroyed) return
                // Drop a previously shown instance before showing a new one
                it.findFragmentByTag(TAG6)?.apply {
                    it.beginTransaction().remove(this).commit()
                }
                InvalidSubscriptionDialog().apply {
                    setOnPositive(onPositive)
                    show(fragmentManager, TAG6)
                }
            }
        }
    }

    fun setOnPositive(onPositive: () -> Unit) {
        this.onPositive = onPositive
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The message joins the invalid-subscription text and the contact text, with the contact
        // link title filled into the contact string, separated by a blank line.
        return inflater.inflate(LayoutIds.invalidSubscriptionDialog, container, false).also { rootView ->
            rootView.findViewById<TextView>(ViewIds.messageText).text =
                "${getString(StringIds.invalidSubscriptionMessage)}\n\n${
                    getString(
                        StringIds.invalidSubscriptionContact,
                        getString(StringIds.contactUsLinkTitle)
                    )
                }"

            rootView.findViewById<TextView>(ViewIds.notNowButton).setOnClickListener {
                rootView.context.trackEvent("Subscriptions", "Invalid", "not_now")
                dismiss()
            }
            rootView.findViewById<TextView>(ViewIds.okButton).setOnClickListener {
                rootView.context.trackEvent("Subscriptions", "Invalid", "Ok")
                onPositive.invoke()
                dismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs in the fragment's lifecycle scope, so the work is cancelled if the fragment is
        // destroyed first.
        lifecycleScope.launch {
            WidgetComponentProvider().getUtilityHelper(requireContext())
                .setInvalidSubscriptionDialogVisible(requireContext(), true)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(false)
            // A window feature must be requested before content is set, which is why this happens
            // while the dialog is being created.
            window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
    }
}
