/*
 * Turns the view model's router actions into effects on the welcome fragment: a confetti burst, a
 * fade-in of the content view, or a move to the home screen. The init block registers the
 * observer, so creating the router is all the wiring it needs. The observer lives only as long as
 * the fragment's current view, and the view effects read the fragment's binding with null-safe
 * calls, so they are skipped once the binding has been cleared.
 */
package com.selrobex.android.ui.premium.welcome.routing

import android.content.Intent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_common_utils.utils.consume
import com.selrobex.android.ui.premium.welcome.routing.PremiumWelcomeRouting.RouterAction
import com.selrobex.android.ui.premium.welcome.ui.PremiumWelcomeFragment
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size
import com.selrobex.android.R.color as ColorResources

class PremiumWelcomeRouter(
    private val fragment: PremiumWelcomeFragment,
    action: LiveData<RouterAction>,
) {
    init {
        // Observing with viewLifecycleOwner instead of the fragment ties the subscription to the
        // current view, so it is removed when that view is destroyed.
        action.observe(fragment.viewLifecycleOwner) { action ->
            when (action) {
                is RouterAction.Confetti -> showConfetti()
                is RouterAction.Navigate -> navigateToHome()
                is RouterAction.Animate -> fadeInView()
            }.consume()
        }
    }

    /**
     * Shows the content view and attaches a one-second fade from fully transparent to opaque that
     * slows toward the end. The AnimationSet is created with shareInterpolator false, so the fade
     * keeps its own interpolator.
     */
    private fun fadeInView() {
        val binding = fragment.binding
        binding?.content?.visibility = View.VISIBLE

        val fadeIn = AlphaAnimation(0.0f, 1.0f)
        val interpolator = DecelerateInterpolator()
        fadeIn.interpolator = interpolator
        fadeIn.duration = 1000
        val animation = AnimationSet(false)
        animation.addAnimation(fadeIn)
        fragment.binding?.content?.animation = animation
    }

    /**
     * Starts the next activity with the flag extra set to true, then finishes the hosting activity
     * so back does not return to the welcome screen.
     */
    private fun navigateToHome() {
        fragment.startActivity(Intent().apply {
            putExtra("others_start_new_bottom_nav_activity", true)
        })
        fragment.activity?.finish()
    }

    /**
     * Emits confetti in the three theme colours, in any direction, at speeds from 1 to 5, fading
     * out over a two-second lifetime. The emitter spans x from 50 px left of the view to 50 px
     * past its right edge, at a fixed y of -50 just above the top; a 1080 px wide view gives -50
     * to 1130. streamFor emits 300 pieces per second for 2000 ms, about 600 in all. The width is
     * read when the action arrives, so a view not yet laid out (width 0) narrows the band to
     * -50..50.
     */
    private fun showConfetti() {
        fragment.binding?.confetti?.let { confetti ->
            confetti
                .build()
                .addColors(
                    ContextCompat.getColor(
                        fragment.requireContext(),
                        ColorResources.confettiPrimary,
                    ),
                    ContextCompat.getColor(
                        fragment.requireContext(),
                        ColorResources.confettiSecondary,
                    ),
                    ContextCompat.getColor(
                        fragment.requireContext(),
                        ColorResources.confettiAccent,
                    ),
                )
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.Square, Shape.Circle)
                .addSizes(Size(6), Size(8, 3f))
                .setPosition(-50f, confetti.getWidth() + 50f, -50f, -50f)
                .streamFor(300, 2000L)
        }
    }
}
