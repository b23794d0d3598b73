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
 * Both buttons log an event first. Only OK runs the callback, before r5().
 */
class InvalidSubscriptionDialog : BaseDialogFragment() {

    /**
     * Held only in memory, so an instance the system recreates keeps this no-op.
     */
    private var onPositive: () -> Unit = {}

    companion object {
        private const val TAG6 = "InvalidSubscriptionDialog"
        private const val INVALID_SUBSCRIPTION_KEY = "invalid_subscription"

        fun show(fragmentManager: FragmentManager?, onPositive: () -> Unit) {
            // With a null manager nothing is shown.
            fragmentManager?.let {
                if (it.P0() || it.X0()) return
                // Drop a previously shown instance before showing a new one
                it.o0(TAG6)?.apply {
                    it.r().r(this).i()
                }
                InvalidSubscriptionDialog().apply {
                    setOnPositive(onPositive)
                    F5(fragmentManager, TAG6)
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
        return inflater.inflate(LayoutIds.invalidSubscriptionDialog, container, false).also { rootView ->
            rootView.findViewById<TextView>(ViewIds.messageText).text =
                "${getString(StringIds.invalidSubscriptionMessage)}\n\n${
                    getString(
                        StringIds.invalidSubscriptionContact,
                        getString(StringIds.contactUsLinkTitle)
                    )
                }"

            rootView.findViewById<TextView>(ViewIds.notNowButton).setOnClickListener {
                trackEvent(rootView.context, "Subscriptions", "Invalid", "not_now")
                r5()
            }
            rootView.findViewById<TextView>(ViewIds.okButton).setOnClickListener {
                trackEvent(rootView.context, "Subscriptions", "Invalid", "Ok")
                onPositive.invoke()
                r5()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, and is cancelled if the fragment's lifecycle ends first.
        lifecycleScope.launch {
            WidgetComponentProvider().getUtilityHelper(requireContext())
                .setInvalidSubscriptionShown(requireContext(), true)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Outside taps do not dismiss it, so the user has to pick a button or go back.
            setCanceledOnTouchOutside(false)
            // requestFeature has to run before the dialog gets its content, so it is called while
            // the dialog is created.
            window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
    }
}
