/*
 * Shows a bottom sheet with a title, a message containing a tappable link, and two buttons.
 * onCreateView inflates the layout, onStart makes the container transparent, and onViewCreated
 * sets the texts, adds the link and wires the buttons. Tapping the link opens the Play Store
 * subscriptions page through an ACTION_VIEW intent and then closes the sheet. A host reacts to the
 * positive button through positiveClickListener, while the negative button only dismisses.
 */
package app.support.dialogs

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
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selrobex.android.cores.core_common_utils.utils.capitalizeWords
import com.selrobex.android.dialogs.BaseBottomSheetDialog
import com.selrobex.android.util.Utils
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds

class ManageSubscriptionDialog : BaseBottomSheetDialog() {

    /**
     * This does nothing until the host assigns a listener. The property is read on each tap, so a
     * listener assigned late still applies.
     */
    var positiveClickListener: View.OnClickListener = View.OnClickListener { v -> onDefaultClick(v) }

    private fun onDefaultClick(v: View) {
    }

    private fun onPositiveClick(v: View) {
        // dismiss() runs before the caller's listener on every positive tap.
        dismiss()
        positiveClickListener.onClick(v)
    }

    private fun onNegativeClick(v: View) {
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The inflated view is not attached here; the fragment framework attaches it.
        val layout = LayoutIds.manage_subscription_dialog
        return inflater.inflate(layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Make the sheet's container transparent
        (view?.parent as? View)?.let { parent ->
            val background = ContextCompat.getColor(requireContext(), android.R.color.transparent)
            parent.setBackgroundColor(background)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The vals assigned inside also blocks compile because also runs its block exactly once.
        val subtitle: String
        view.findViewById<TextView>(ViewIds.manage_subscription_title).also {
            subtitle = requireContext().getString(StringIds.manage_subscription_title)
            it.text = subtitle.capitalizeWords()
        }

        // ClickableSpan only receives taps when LinkMovementMethod is set on the TextView.
        view.findViewById<TextView>(ViewIds.manage_subscription_message).also { messageView ->
            messageView.movementMethod = LinkMovementMethod.getInstance()
            lateinit var span: SpannableString
            getString(StringIds.manage_subscription_link).also {
                span = SpannableString(it)
            }
            getString(StringIds.manage_subscription_message_format).also { formatText ->
                val startIndex = Utils.indexOfPlaceholder(formatText, 1)
                // %s inserts the link as plain text through toString, so the clickable span is
                // added afterwards on the formatted string.
                val formatted = String.format(formatText, span)
                messageView.text = SpannableString(formatted).also {
                    it.setSpan(
                        object : ClickableSpan() {
                            override fun onClick(textView: View) {
                                // ACTION_VIEW with an https URI goes to whichever installed app
                                // handles that link, such as the Play Store or a browser.
                                val playStoreSubscriptionIntent = Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/account/subscriptions")
                                )
                                startActivity(playStoreSubscriptionIntent)
                                // dismiss() runs after the subscriptions page is launched.
                                dismiss()
                            }
                        },
                        startIndex,
                        startIndex + span.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }

        view.findViewById<TextView>(ViewIds.manage_subscription_positive_button).also {
            it.text = requireContext().getString(StringIds.positive_button)
            it.setOnClickListener(::onPositiveClick)
        }
        view.findViewById<TextView>(ViewIds.manage_subscription_negative_button).also {
            it.text = requireContext().getString(StringIds.negative_button)
            it.setOnClickListener(::onNegativeClick)
        }

    }
}
