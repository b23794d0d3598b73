/*
 * Hooks an animator to the food journal fragment, acting only when the animation ends.
 */
package com.selrobex.android.ui.fragments

import android.animation.Animator
import kotlinx.coroutines.launch

class ExpandCollapseAnimatorListener internal constructor(private val receiver: FoodJournalFragment) :
    Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {
        // The finishing routine suspends, so it runs in a coroutine launched on the fragment.
        receiver.launch  { receiver.runExpandCollapseEnd() }
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationStart(animation: Animator) {

    }

}
