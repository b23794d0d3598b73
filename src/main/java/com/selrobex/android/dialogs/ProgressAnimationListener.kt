package com.selrobex.android.dialogs

import android.animation.Animator

/**
 * The animation listener for the progress bar on [com.selrobex.android.dialogs.ContactUsSendingBottomSheetsDialog]
 *
 * @param progress The progress value the animation ends at
 * @param dialog The dialog where the listener is added
 */
class ProgressAnimationListener(private val progress : Int, private val dialog: ContactUsSendingBottomSheetsDialog, dialogFragment: Int) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // Only an animation ending exactly at 99 triggers the next step; 50 or 100 do not. A
        // cancelled animation also reaches here.
        if (progress == 99) {
            // The step is read when the animation ends, so one set after it started still applies.
            dialog.getNextStep().onComplete()
        }
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationRepeat(animator: Animator) {
    }
}
