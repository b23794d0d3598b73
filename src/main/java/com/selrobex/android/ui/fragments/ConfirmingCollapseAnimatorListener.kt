/*
 * Runs when an earlier animation ends and collapses the fragment's bottom layout from its current
 * height to zero over 200 ms. Each animation frame writes the new height back through the layout
 * params. When the collapse ends, FoodDataThanksAnimationEndListener takes over. The collapse
 * animator is stored on the fragment as confirmingCollapseAnimator.
 */
package com.selrobex.android.ui.fragments

import android.animation.Animator
import android.animation.ValueAnimator

internal class ConfirmingCollapseAnimatorListener(
    private val fragment: FoodInfoFragment
) : Animator.AnimatorListener {
    private fun updateViewHeight(fragment: FoodInfoFragment, updatedAnimation: ValueAnimator) {
        val layoutParams = fragment.bottomLayout?.layoutParams
        // The cast to Int holds because the animator is built with ValueAnimator.ofInt; a 120 px
        // layout steps down through values such as 60 to 0.
        layoutParams?.height = updatedAnimation.animatedValue as Int
        // Assigning the params back makes the view lay itself out again, so the changed height is
        // applied.
        fragment.bottomLayout?.layoutParams = layoutParams;
    }

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        fragment.bottomLayout?.let {
            val anim = ValueAnimator.ofInt(it.height, 0)
            anim.setDuration(200)
            anim.start()
            anim.addUpdateListener { updatedAnimation ->
                updateViewHeight(fragment, updatedAnimation)
            }
            anim.addListener(FoodDataThanksAnimationEndListener(fragment))
            fragment.confirmingCollapseAnimator = anim
        }
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

}
