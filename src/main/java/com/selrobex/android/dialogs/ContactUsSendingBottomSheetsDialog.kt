/*
 * Shows a bottom sheet with a title, a status line and a progress bar that callers drive through
 * showStatus. Views are looked up in setupDialog, so showStatus before then changes nothing. Each
 * showStatus call animates the bar toward its new value, and a ProgressAnimationListener attached
 * to that animation decides whether the next step set with setNextStep runs.
 */
package com.selrobex.android.dialogs

import android.animation.ObjectAnimator
import android.app.Dialog
import android.view.View
import android.view.View.OnClickListener
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selrobex.android.R

/**
 * Progress sheet that touching outside cannot cancel; the cancel button runs the listener first,
 * then dismisses the sheet.
 */
class ContactUsSendingBottomSheetsDialog : BaseCustomBottomSheetDialogFragment() {
    private var viewCache5: HashMap<*, *>? = null
    /**
     * Defaults to a listener that ignores clicks, so the cancel button works before
     * setCancelListener is called.
     */
    private var cancelListener : OnClickListener = EmptyClickListener

    /**
     * Invoked when the progress animation that ends at 99 has finished.
     */
    private var nextStep : BottomSheetCallback = DefaultNextStep()

    private var progressBar: ProgressBar? = null
    private var statusText: TextView? = null

    /**
     * In Milliseconds
     */
    private var animationDuration: Long = 500L

    /**
     * Affects only animations started after the call.
     */
    fun setAnimationDuration(duration: Long) {
        animationDuration = duration
    }

    fun setCancelListener(listener: OnClickListener) {
        cancelListener = listener
    }

    fun setNextStep(complete : BottomSheetCallback) {
        nextStep = complete
    }

    fun getCancelListener() : OnClickListener{
        return cancelListener
    }

    fun getNextStep() : BottomSheetCallback {
        return nextStep
    }

    /**
     * For example showStatus(text, 99) animates from the bar's current value to 99 over 500 ms by
     * default, then calls the next step; any other value only moves the bar.
     */
    fun showStatus(status : String, newProgress : Int) {
        animateProgress(newProgress)
        statusText?.text = status
    }

    private fun animateProgress(newProgress: Int) {
        progressBar?.let {
            // With one value given, the animation starts from the bar's current progress.
            val animator = ObjectAnimator.ofInt(it, "progress", newProgress)
            animator.duration = animationDuration
            animator.interpolator = DecelerateInterpolator()

            // The next step is triggered in the listener after the animation ends
            animator.addListener(ProgressAnimationListener(newProgress, this, newProgress))
            animator.start()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val context = context

        // Inflated with no parent; setContentView supplies one.
        val contentView = View.inflate(context, R.layout.contact_us_sending_bottom_sheets_dialog_layout, null)
        dialog.setContentView(contentView)
        dialog.setCanceledOnTouchOutside(false)

        // The content's parent exists only after setContentView; clearing its background lets the
        // layout's own background show.
        val parent = contentView.parent as View
        parent.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent)) // make the parent view fully transparent, NOT the dialog

        val titleTextView = contentView.findViewById<TextView>(R.id.contact_us_sending_title_text)
        titleTextView.text = this.context?.getString(R.string.CU_sending)

        statusText = contentView.findViewById(R.id.contact_us_sending_status_text)
        progressBar = contentView.findViewById(R.id.contact_us_sending_progress)

        val cancelButton = contentView.findViewById<Button>(R.id.contact_us_cancel_button)
        cancelButton.setOnClickListener { view ->
            cancelListener.onClick(view)
            dismiss()
        }
    }

    override fun clearViewCache() {
        viewCache5?.clear()
    }
}
