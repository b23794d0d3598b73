/*
 * Hosts a two-step rating survey in a fragment whose Compose content renders the view model's
 * state and sends user intents back to it. Subclasses fix the survey type and may supply a trigger
 * point, which onCreate writes into the arguments bundle before the base onCreate runs. The screen
 * title follows the current step, both when the base fragment asks for it and whenever the step
 * changes in composition. One-off events from the view model are collected while the view is
 * started and either close the screen or schedule a thank-you toast.
 */
package com.selrobex.android.ui.rating_survey.ui

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selrobex.android.R.anim as AnimIds
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.FeatureNavigator
import com.selrobex.android.ui.fragments.BaseFragment
import com.selrobex.android.ui.rating_survey.domain.RatingSurveyType
import com.selrobex.android.ui.rating_survey.viewmodel.RatingSurveyStep
import com.selrobex.android.ui.rating_survey.viewmodel.RatingSurveyViewEvent
import com.selrobex.android.ui.rating_survey.viewmodel.RatingSurveyViewModel
import kotlinx.coroutines.launch

abstract class RatingSurveyFragment(
    screenInfo: FeatureNavigator,
    private val surveyType: RatingSurveyType,
) : BaseFragment(screenInfo) {

    private val viewModel: RatingSurveyViewModel by viewModels()

    /**
     * Default for subclasses that derive no trigger point; onCreate stores whatever this returns
     * under RATING_SURVEY_TRIGGER_POINT.
     */
    protected open fun getTriggerPoint(arguments: Bundle): String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Creates and attaches a bundle when none was passed, so the puts below always land in the
        // fragment's own arguments.
        val bundle = arguments ?: Bundle().also { arguments = it }
        bundle.putString(RATING_SURVEY_TYPE, surveyType.name)
        bundle.putString(RATING_SURVEY_TRIGGER_POINT, getTriggerPoint(bundle))
        // Runs after the puts, so super.onCreate already sees the survey type and trigger point in
        // arguments.
        super.onCreate(savedInstanceState)
    }

    override fun getScreenTitle(): String {
        // Reads the step synchronously from the state flow, so the title matches what showStep
        // later sets for the same step.
        return getStepMessage(viewModel.stateFlow.value.step)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts on return, so events
            // are not handled while the view is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.eventFlow.collect { handleEffect(it) }
            }
        }
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType =
        ActionBarLayoutType.SuperhumanSurvey

    private fun handleEffect(effect: RatingSurveyViewEvent) {
        when (effect) {
            is RatingSurveyViewEvent.CloseEvent -> {
                closeScreen()
            }

            is RatingSurveyViewEvent.ShowThankYouToastEvent -> {
                // show the toast once the exit animation has finished, plus a 500ms delay
                val appCtx = requireActivity().applicationContext
                // The application context outlives this fragment, so the delayed toast can still
                // be shown after the screen has closed.
                val animation = AnimationUtils.loadAnimation(
                    appCtx,
                    AnimIds.surveyExit,
                )
                // For example, a 300 ms exit animation puts the toast 800 ms after the event.
                Handler(Looper.getMainLooper()).postDelayed(
                    { showToast(appCtx) },
                    animation.duration + 500
                )
            }
        }
    }

    private fun showStep(step: RatingSurveyStep) {
        val msg = getStepMessage(step)
        setScreenTitle(msg)
    }

    private fun getStepMessage(step: RatingSurveyStep): String {
        return when (step) {
            // Counter arguments are passed as strings: step 1 of 2 for RATING and 2 of 2 for
            // REASON.
            RatingSurveyStep.RATING ->
                getString(StringResources.surveyStepCounter, "1", "2")

            RatingSurveyStep.REASON ->
                getString(StringResources.surveyStepCounter, "2", "2")

            RatingSurveyStep.SURVEY_END ->
                getString(StringResources.surveyEndTitle)
        }
    }

    @Composable
    override fun createScreenContent(
        windowSizeClass: WindowSizeClass,
        useRail: Boolean,
    ) {
        val viewState = viewModel.stateFlow.collectAsStateWithLifecycle()

        // Keyed on the step, so the title is reset only when the step changes, not on every
        // recomposition.
        LaunchedEffect(viewState.value.step) {
            showStep(viewState.value.step)
        }

        RatingSurveyScreen(
            uiState = viewState.value,
            onIntent = viewModel::onIntent,
        )
    }

    private companion object {
        private const val RATING_SURVEY_TYPE = "rating_survey_type"
        private const val RATING_SURVEY_TRIGGER_POINT = "rating_survey_trigger_point"

        private fun showToast(ctx: Context) {
            Toast.makeText(ctx, StringResources.surveyThankYou, Toast.LENGTH_LONG).show()
        }
    }
}
