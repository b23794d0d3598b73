/*
 * An Animator.AnimatorListener whose four callbacks do nothing; scrollToPosition attaches it to
 * its scroll animator, so it adds no behavior.
 */
package com.selrobex.android.features.feature_contact_us.ui.presenters

import android.animation.Animator

internal class EmptyAnimatorListener : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {

    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationStart(animation: Animator) {

    }

}
