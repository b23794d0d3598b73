/*
 * Opens the soft keyboard for an optional text field once a scroll animation ends; start, cancel
 * and repeat callbacks are ignored.
 */
package com.selrobex.android.ui.presenters

import android.animation.Animator
import androidx.appcompat.widget.AppCompatEditText
import com.selrobex.android.cores.core_utils.UIUtils

class ScrollEndListener(private val text: AppCompatEditText?): Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    /**
     * With a null field nothing happens.
     */
    override fun onAnimationEnd(animation: Animator) {
        text?.let { UIUtils.showKeyboard(it) }
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

}
