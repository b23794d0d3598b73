/*
 * Wires the bottom-sheet survey banner's views to click handlers that shrink the banner and then
 * report the tap to the view-model, which owns the banner state. Views are looked up through the
 * binding on every access, and listeners are attached once in the constructor.
 */
package com.selrobex.android.ui.bottom_nav.ui

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.viewModelScope
import app.ui.binding.MainNavigationBinding
import com.selrobex.android.ui.ScaleAnimationHelper
import com.selrobex.android.ui.bottom_nav.viewmodel.BottomNavigationActivityViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.dynamicanimation.animation.DynamicAnimation

/**
 * Manages UI components (view binding, animations, NPS survey).
 * Delegates all business logic to ViewModel.
 */
class BottomNavReactor(
    private val binding: MainNavigationBinding,
    private val viewModel: BottomNavigationActivityViewModel
) {

    /**
     * What the reactor needs from its hosting activity.
     */
    interface BottomNavHost {
        val activity: Activity
        /**
         * Nullable, so a host can supply no survey controller.
         */
        val surveyController: BottomNavIntentHandler?
        val lifecycleScope: CoroutineScope
        fun getHostFragmentManager(): FragmentManager
    }

    /**
     * Null whenever the binding has no bottomSheet; the null-safe calls in setup then skip that
     * listener.
     */
    private val npsIcon: ImageView? get() = binding.bottomSheet?.image
    private val npsText: TextView? get() = binding.bottomSheet?.caption
    private val npsContainer: ConstraintLayout? get() = binding.bottomSheet?.content
    private val surveyLayout: LinearLayout? get() = binding.bottomSheet?.footer

    init {
        // Setup UI components
        setupNpsSurveyComponents()
    }

    /**
     * Hides the banner while keeping its current tabTriggered value.
     */
    private fun dismissNpsSurvey() {
        viewModel.updateNpsBanner(false, viewModel.npsBannerState.tabTriggered)
    }

    private fun setupNpsSurveyComponents() {
        surveyLayout?.setOnClickListener(this::onSurveyLayoutClick)
        npsText?.setOnClickListener(this::onNpsTextClick)
        npsIcon?.setOnClickListener(this::onNpsIconClick)
        npsContainer?.setOnClickListener(this::onNpsContainerClick)
    }

    /**
     * Scales the container out with damping ratio 1.0 and hides the footer right away, without
     * changing view-model state.
     */
    private fun onSurveyLayoutClick(v: View?) {
        val scaleAnimationHelper = ScaleAnimationHelper()
        scaleAnimationHelper.animateScaleOut(
            view = npsContainer as View,
            onAnimationEndListener = this::onPopupEvent,
            dampingRatio = 1.0f,
        )
        (surveyLayout as View).visibility = View.INVISIBLE
    }

    private fun onPopupEvent(animation: DynamicAnimation<*>?, visible: Boolean, v1: Float, v2: Float) {}

    private fun onNpsTextClick(v: View?) {
        (npsContainer as View).animate().scaleX(0.0f).scaleY(0.0f).setDuration(200).start()

        viewModel.viewModelScope.launch {
            // Waits 400 ms, twice the 200 ms shrink, before the banner state is cleared.
            delay(400)
            dismissNpsSurvey()
        }
    }

    /**
     * Shrinks like the other handlers but forwards the tap to onNpsBubbleTapped with no delay
     * instead of dismissing.
     */
    private fun onNpsIconClick(v: View?) {
        (npsContainer as View).animate().scaleX(0.0f).scaleY(0.0f).setDuration(200).start()

        viewModel.viewModelScope.launch {
            viewModel.onNpsBubbleTapped()
        }
    }

    /**
     * Same as the text click: shrink over 200 ms, then dismiss after 400 ms.
     */
    private fun onNpsContainerClick(v: View?) {
        (npsContainer as View).animate().scaleX(0.0f).scaleY(0.0f).setDuration(200).start()

        viewModel.viewModelScope.launch {
            delay(400)
            dismissNpsSurvey()
        }
    }

}
