/*
 * Shows a bottom sheet of suggestion texts from ContactUsSuggestionTexts with two actions.
 * Continue closes the sheet and then runs the listener set with setCancelListener; the screenshot
 * action only closes it. All views are built in setupDialog, which needs an attached context.
 */
package com.selrobex.android.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.View.OnClickListener
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selrobex.android.R
import com.selrobex.android.ui.contactus.ContactUsSuggestionTexts

class ContactUsSuggestionBottomSheetsDialog : BaseCustomBottomSheetDialogFragment() {
    private var viewCache6: HashMap<*, *>? = null
    /**
     * Starts as a listener that ignores clicks, so continue only closes the sheet until a listener
     * is set.
     */
    private var cancelListener : OnClickListener = EmptyClickListener

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        // requireContext throws if the fragment is not attached, so the sheet cannot be built
        // detached.
        val context = requireContext()
        val texts = ContactUsSuggestionTexts(context)

        val contentView = View.inflate(this.context, R.layout.contact_us_suggestion_bottom_sheets_dialog_layout, null)
        dialog.setContentView(contentView)

        val parent = contentView.parent as View
        parent.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent)) // make the parent view fully transparent, NOT the dialog

        val titleTextView = contentView.findViewById<TextView>(R.id.contact_us_suggestion_title_text)
        titleTextView.text = texts.titleText()

        val bodyTextView = contentView.findViewById<TextView>(R.id.contact_us_suggestion_body_text)
        bodyTextView.text = texts.bodyText()

        val continueButton = contentView.findViewById<TextView>(R.id.contact_us_suggestion_continue_text)
        continueButton.text = texts.continueText()
        continueButton.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                // dismiss() runs before the listener here, the reverse of the sending dialog's
                // cancel button.
                dismiss()
                cancelListener.onClick(view)
            }
        })

        val screenshotButton = contentView.findViewById<TextView>(R.id.contact_us_suggestion_screenshot_text)
        screenshotButton.text = texts.screenshotText()
        // This action only dismisses; it never reaches cancelListener.
        screenshotButton.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })
    }

    /**
     * Adds nothing to the base dismissal handling.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    /**
     * Only this class's cache; onDestroyView calls it after the base cleanup.
     */
    override fun clearViewCache() {
        viewCache6?.clear()
    }

    fun getCancelListener() : OnClickListener {
        return cancelListener
    }
    /**
     * Read when continue is clicked, so it may be set any time before that click.
     */
    fun setCancelListener(listener: OnClickListener) {
        cancelListener = listener
    }
}
