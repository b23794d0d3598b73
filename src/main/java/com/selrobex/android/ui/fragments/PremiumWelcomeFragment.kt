/*
 * Full-screen welcome screen. The binding is inflated in onCreateView and released in
 * onDestroyView, so every binding access is null-safe. setupViews sets the message text at once
 * and launches a coroutine. The coroutine waits, starts confetti, waits again, reveals the
 * continue button, and only then fills in the greeting. Continue starts the main activity with a
 * flag and finishes this one.
 */
package com.selrobex.android.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.ui.app_language.model.AppLanguage
import databinding.PremiumWelcomeBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size
import com.selrobex.android.R.color as ColorResources
import com.selrobex.android.R.id as IdResources
import com.selrobex.android.R.string as ResString

class PremiumWelcomeFragment : AbstractFragment(FragmentInfo.premiumWelcome()) {
    private var dataLoaded = false
    private var binding: PremiumWelcomeBinding? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = PremiumWelcomeBinding.inflate(inflater, container, false)
        return binding?.root
    }

    private suspend fun burstAndStream() {
        // Confetti starts about 1000 ms after launch. The button appears about 2200 ms after
        // launch, once the second delay ends.
        delay(1_000)
        // start the confetti overlay
        startConfetti()
        // then fade in the continue button
        delay(1_200)
        showWelcomeText()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun setupViews() {
        super.setupViews()
        launch {
            burstAndStream()
            // The greeting is set only after burstAndStream returns. If the view is gone by then,
            // the safe calls skip it.
            this@PremiumWelcomeFragment.view
                ?.findViewById<TextView>(IdResources.tv_re_fsm2_rw_hello)
                ?.run {
                    // The suffix is appended only when the account's language key equals the
                    // Japanese locale key; for any other language the greeting stands alone.
                    text =
                        "${getString(ResString.premium_welcome_hello)}" +
                                if (getAccountService().getLanguageKey(
                                        requireContext()
                                    ) == AppLanguage.JA.localeKey
                                ) "へ" else ""
                }

        }
        view?.findViewById<TextView>(
            IdResources.tv_re_fsm2_rw_message
        )?.text = getString(ResString.premium_welcome_message)
        // The button stays hidden until showWelcomeText makes it visible, so in practice it can be
        // clicked only after the delays.
        binding?.continueButton?.setOnClickListener { onContinueClick(it) }
    }

    private fun onContinueClick(view: View) {
        // The extra tells the main activity to start the new bottom-navigation activity. Finishing
        // afterwards takes this screen off the back stack.
        startMainActivity(Intent().putExtra("others_start_new_bottom_nav_activity", true))
        activity?.finish()
    }

    private fun startConfetti() {
        binding?.konfettiView?.apply {
            // Particles start just above the top edge (y = -50) across a span from 50 px left of
            // the view to 50 px past its right edge, using the width at the moment this runs. They
            // fly in any direction at speeds 1 to 5 and fade out within 2000 ms. streamFor(300,
            // 2000L) emits 300 particles per second for 2 s, roughly 600 in total.
            build()
                .addColors(
                    ContextCompat.getColor(requireContext(), ColorResources.confetti_color_first),
                    ContextCompat.getColor(requireContext(), ColorResources.confetti_color_second),
                    ContextCompat.getColor(requireContext(), ColorResources.confetti_color_third)
                )
                .setDirection(0.0, 359.0)
                .setSpeed(1F, 5F)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(
                    Shape.Square,
                    Shape.Circle
                )
                .addSizes(Size(6), Size(8, 3F))
                .setPosition(-50f, this.width + 50f, -50f, -50f)
                .streamFor(300, 2000L)
        }
    }


    private fun showWelcomeText() {
        // The button is made visible first. The animation then takes its alpha from 0 to 1 over
        // 1000 ms with a decelerating curve.
        binding?.continueButton?.visibility = View.VISIBLE
        val anim: Animation = AlphaAnimation(0f, 1f)
        anim.interpolator = DecelerateInterpolator()
        anim.duration = 1000 // animation duration
        // Passing false means the set does not impose a shared interpolator, so the alpha
        // animation keeps its own DecelerateInterpolator.
        val animSet = AnimationSet(false)
        animSet.addAnimation(anim)
        binding?.continueButton?.setAnimation(animSet)
    }

    /**
     * Reports to the base fragment that this screen is shown full screen.
     */
    override fun isFullScreen() = true
    override fun isDataLoaded() = dataLoaded
}
