package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.animation.Animator

class ShutterAnimatorListener(
    private val fragment: CustomEntryImageCaptureFragment
) : Animator.AnimatorListener {

    // region Update Methods
    override fun onAnimationRepeat(p0: Animator) {}

    // Replays the scan animation for as long as scanning is on
    override fun onAnimationEnd(p0: Animator) {
        // Cancelling the set also ends it, so scanning must be off before cancel or the set starts
        // again here.
        if (fragment.isScanning()) {
            fragment.scanAnimatorSet()?.start()
        }
    }

    override fun onAnimationCancel(p0: Animator) {}

    override fun onAnimationStart(p0: Animator) {}
    // endregion

}
