/*
 * Shows the soft keyboard on the given edit text when an animation ends; the start, repeat and
 * cancel callbacks do nothing.
 */
package com.selrobex.android.ui.fragments

import android.animation.Animator
import androidx.appcompat.widget.AppCompatEditText
import com.selrobex.android.cores.core_utils.UIUtils

class ShowKeyboardOnAnimationEnd(private val text: AppCompatEditText?) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // A null edit text leaves the keyboard hidden.
        text?.let { UIUtils.showKeyboard(it) }
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
