/*
 * Shows a bottom sheet with a title, step text, a progress bar and one button, whose content is
 * built in setupDialog. Callers then drive it through updateProgress, which sets the step text and
 * animates the bar toward a target value. When an animation to exactly 99 finishes,
 * callback.onDismissed is called. The button calls buttonClickListener and then dismisses the
 * sheet.
 */
package com.selrobex.android.dialogs

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Dialog
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds

class ProgressStepDialog : BaseBottomSheetDialog() {
    private var progressText: TextView? = null
    private var progressBar: ProgressBar? = null

    var buttonClickListener = View.OnClickListener { defaultClickHandler(it) }

    private fun defaultClickHandler(view: View) {
        // Empty implementation
    }

    /**
     * Length of each progress animation, in milliseconds.
     */
    var animationDuration = 500L

    var callback: ActionListener = object : ActionListener {
        override fun onDismissed() {
        }
    }

    /**
     * ObjectAnimator calls the bar's setProgress on each frame, moving from its current value to
     * progress along a decelerating curve. Only a target of exactly 99 calls callback.onDismissed
     * at the end; for example, a target of 98 or 100 ends without calling it.
     */
    private fun animateProgress(progress: Int) {
        progressBar?.let {
            ObjectAnimator.ofInt(it, "progress", progress).apply {
                duration = animationDuration
                interpolator = DecelerateInterpolator()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        // Empty implementation
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        when (progress) {
                            99 -> callback.onDismissed()
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        // Empty implementation
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                        // Empty implementation
                    }
                })
                start()
            }
        }
    }

    /**
     * Unlike the button-pair dialogs, the listener runs before dismiss.
     */
    private fun onButtonClicked(view: View) {
        buttonClickListener.onClick(view)
        dismiss()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        val contentView: View =
            View.inflate(context, LayoutIds.dialog_progress_step, null)
        dialog.apply {
            setContentView(contentView)
            // Outside taps do not close the sheet. The cast on the next line needs contentView to
            // have a parent, which setContentView provides.
            setCanceledOnTouchOutside(false)
            (contentView.parent as View).setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    android.R.color.transparent
                )
            )
        }

        contentView.findViewById<TextView>(ViewIds.progress_step_title).apply {
            text = this@ProgressStepDialog.context?.getString(StringIds.progress_step_dialog_title)
        }
        // These references stay null until setupDialog runs, and while they are null
        // updateProgress skips them without error.
        progressText = contentView.findViewById<TextView>(ViewIds.progress_step_text)
        progressBar = contentView.findViewById<ProgressBar>(ViewIds.progress_step_bar)

        contentView.findViewById<Button>(ViewIds.progress_step_button)
            .setOnClickListener { onButtonClicked(it) }
    }

    /**
     * Each call starts a new animator from wherever the bar currently stands, then replaces the
     * step text.
     */
    fun updateProgress(nextStepText: String, progress: Int) {
        animateProgress(progress)
        progressText?.text = nextStepText
    }
}
