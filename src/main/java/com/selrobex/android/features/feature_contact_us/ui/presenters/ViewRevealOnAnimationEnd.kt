/*
 * An Animation.AnimationListener that shows the screen's actionContainer when its animation ends;
 * animateReportsTopic attaches it to the final topic's scale-in.
 */
package com.selrobex.android.features.feature_contact_us.ui.presenters

import android.view.View.VISIBLE
import android.view.animation.Animation
import com.selrobex.android.features.feature_contact_us.databinding.ContactUsFragmentBinding as ListScreenBinding

internal class ViewRevealOnAnimationEnd(
    val binding: ListScreenBinding
) : Animation.AnimationListener {

    override fun onAnimationRepeat(animation: Animation) {

    }

    /**
     * Runs once per completed animation; start and repeat do nothing.
     */
    override fun onAnimationEnd(animation: Animation) {
        binding.actionContainer.visibility = VISIBLE
    }

    override fun onAnimationStart(animation: Animation) {

    }
}
