/*
 * Shows the account-deletion screen, with a subscription warning for subscribed users, and deletes
 * the account after the user confirms in a dialog. Setup first adjusts the warning text, then
 * wires the delete button to a confirmation dialog. Agreeing logs an event and starts a delete
 * request, which reports back through a shared callback. A true result while the fragment is still
 * attached leads to sign-out.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.selrobex.android.R
import com.selrobex.android.premium.PremiumManager
import com.selrobex.android.task.AsyncCallbacks
import com.selrobex.android.task.DeleteAccountRequest
import com.selrobex.android.util.AppSettings
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.ui.ScreenType
import com.selrobex.android.ui.activity.HostActivity

class DeleteAccountFragment : AbstractFragment(ScreenInfo.getExerciseDiaryScreen()) {

    /**
     * Receives the delete request's result. Sign-out runs only when the fragment is attached and
     * the result is exactly true; a null or false result does nothing, and any exception thrown
     * here is swallowed.
     */
    private val deleteCallback: AsyncCallbacks.TaskCallback<Boolean> = object: AsyncCallbacks.SimpleCallback<Boolean>() {
        public override fun onTaskFinished(b1: Boolean?) {
            try {
                if (isFragmentAttached() != false && !(!(b1 == true))) {
                    signOut()
                }
            } catch (e1: Exception) {

            }

        }
    }

    override fun getActionBarTitle() = getString(R.string.delete_account_title)

    override fun getScreenType() = ScreenType.NewBlackText

    override fun getActionBarButton() = HostActivity.ActionBarButton.BackGray

    protected override fun getBackgroundDrawableResId() = R.drawable.gray_to_eeeeee_gradient

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs the screen view only on first creation, not when the fragment is rebuilt from saved
        // state.
        if (savedInstanceState == null) {
            trackScreenView("delete_account")
        }
    }

    override fun loadViewData(ctx: Context): AbstractFragment.FragmentState {
        return super.loadViewData(ctx)
    }

    protected override fun setupViews() {
        super.setupViews()
        // Runs after the parent setup so requireView() can find the inflated views.
        showPremiumWarning()
        bindDeleteButton()
    }

    private fun showPremiumWarning() {
        // Without a subscription both warning views are hidden, so only subscribers see the
        // unsubscribe hint.
        if (PremiumManager.getInstance().hasSubscription()) {
            requireView().findViewById<TextView>(R.id.premium_warning_header).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.premium_warning_content).visibility = View.VISIBLE

            // A ClickableSpan only responds to taps when the TextView has a link movement method.
            requireView().findViewById<TextView>(R.id.premium_warning_content).movementMethod = LinkMovementMethod.getInstance()
            val spannableLink = SpannableString(getString(R.string.delete_account_subscriptions_link))
            val string: String = getString(R.string.delete_account_unsubscribe)
            // The span starts at the offset the helper gives for format argument 1. For example,
            // an offset of 10 and a 13-character link text cover characters 10 to 23. This assumes
            // the text before the placeholder is unchanged by formatting.
            val startIndex: Int = AppSettings.FormatHelper.indexOfFormatArgument(string, 1)
            // String.format inserts only the link's plain text, so the clickable span is applied
            // to the formatted result afterwards.
            val spannable: SpannableString = SpannableString(String.format(string, spannableLink))

            spannable.setSpan(object : ClickableSpan() {
                // Opens the store's subscriptions page with a view intent.
                override fun onClick(view: View) {
                    val browserIntent =
                            Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/account/subscriptions")
                            )

                    startActivity(browserIntent)
                }
            }, startIndex, startIndex + spannableLink.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)


            requireView().findViewById<TextView>(R.id.premium_warning_content).text = spannable
        }
        else {
            requireView().findViewById<TextView>(R.id.premium_warning_header).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.premium_warning_content).visibility = View.GONE
        }
    }

    private fun bindDeleteButton() {
        requireView().findViewById<Button>(R.id.delete_account_button).setOnClickListener(View.OnClickListener { showConfirmDialog() })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun showConfirmDialog() {
        // Needs an attached fragment, because the cast fails when context is null.
        val builder = MaterialDialog.Builder(context as Context)
        builder.title(getString(R.string.delete_confirmation_title))
        builder.contentColor(Color.parseColor("#8a000000"))
        builder.content(getString(R.string.delete_confirmation_text))
        builder.positiveText(getString(R.string.register_form_agree))
        // Only the positive button starts deletion; cancelling just logs a cancel event when a
        // context is available.
        builder.onPositive { dialog, action -> deleteAccount() }
        builder.negativeText(getString(R.string.shared_cancel))
        builder.cancelListener { dialog ->
            val ctx = this@DeleteAccountFragment.context
            if (ctx != null) {
                this@DeleteAccountFragment.trackEvent(this@DeleteAccountFragment.requireContext(), "settings", "delete_account", "cancel")
            }
        }
        val dialog = builder.build()
        val window = dialog.window
        // The window can be null, so the width comes from a dimension resource only when it
        // exists, and the height wraps the content.
        if (window != null) {
            window.setLayout(resources.getDimension(R.dimen.dialog_width_five_units).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dialog.show()
    }

    private fun deleteAccount() {
        // Both the event and the request use the application context rather than the fragment's
        // context.
        val appContext = requireContext().applicationContext
        trackEvent(appContext, "settings", "delete_account", "agree")
        // The request's outcome arrives in deleteCallback, which decides whether to sign out.
        DeleteAccountRequest(deleteCallback, this@DeleteAccountFragment, appContext).start()
    }
}
