/*
 * Animator listener whose four callbacks do nothing, usable wherever a listener is required but no
 * animation events need handling.
 */
package com.selrobex.android.ui.fragments

import android.animation.Animator

class NoOpAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationEnd(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}
    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationStart(animator: Animator) {}
}
