/*
 * Renders a feedback form in Compose with four rating sliders, a free-text field, submit and
 * cancel buttons, and a loading overlay. Each UI callback wraps its value in a FeedbackFormUpdate,
 * and dispatchEvent turns that into a matching view model intent. State comes back through
 * getState() and is collected with lifecycle awareness, so every field read during composition
 * reflects the latest view model state. One-shot effects are collected separately while the
 * fragment is at least STARTED, and they drive navigation or a toast.
 */
package com.selrobex.android.ui.feedback_form.ui

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle

import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.string as StringResources

import com.selrobex.android.AppText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.titleTextStyle
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.FeatureNavigator
import com.selrobex.android.ui.composables.MorphingIndicator
import com.selrobex.android.ui.feedback_form.viewmodel.FeedbackFormFragmentViewModel
import com.selrobex.android.ui.fragments.BaseFragment
import com.selrobex.component_button.ButtonSize2
import com.selrobex.component_button.ComposeButtonType
import com.selrobex.component_button.renderButton
import com.selrobex.input_field.CustomInputField

import kotlinx.coroutines.flow.collectLatest

/**
 * The FeatureNavigator.feedbackForm() value handed to BaseFragment is fixed for every instance of
 * this screen.
 */
class FeedbackFormComposeFragment : BaseFragment(FeatureNavigator.feedbackForm()) {

    /**
     * Fragment-scoped view model, created lazily on first access and kept across configuration
     * changes by the viewModels() delegate.
     */
    private val viewModel: FeedbackFormFragmentViewModel by viewModels()
    /**
     * A function reference to dispatchEvent, so every callback below passes through one routing
     * point before reaching the view model.
     */
    private val eventHandler = ::dispatchEvent

    // region Event callbacks

    private fun onSubmitClick() = eventHandler(FeedbackFormUpdate.SubmitButtonClicked)
    /**
     * Cancel does not navigate here; it only sends an intent, so any navigation reaches this
     * fragment later as an effect.
     */
    private fun onCancelClick() = eventHandler(FeedbackFormUpdate.CancelButtonClicked)
    private fun onFirstRatingChanged(value: Float) = eventHandler(FeedbackFormUpdate.EasyToUseScoreUpdate(value))
    private fun onSecondRatingChanged(value: Float) = eventHandler(FeedbackFormUpdate.AchieveMyGoalScoreUpdate(value))
    /**
     * The "fourth" callback feeds the fast-and-reliable score and the "third" one feeds the
     * has-all-the-features score.
     */
    private fun onFourthRatingChanged(value: Float) = eventHandler(FeedbackFormUpdate.FastAndReliableScoreUpdate(value))
    private fun onThirdRatingChanged(value: Float) = eventHandler(FeedbackFormUpdate.HasAllTheFeaturesScoreUpdate(value))
    private fun onTextChanged(text: String) = eventHandler(FeedbackFormUpdate.FeedbackInputUpdate(text))
    /**
     * Clearing the field is not a separate intent: it sends an empty string through the same input
     * update that typing uses.
     */
    private fun onTextCleared() = eventHandler(FeedbackFormUpdate.FeedbackInputUpdate(""))

    // endregion

    private fun dispatchEvent(event: FeedbackFormUpdate) {
        // Each update maps to exactly one intent, and score or text payloads pass through
        // unchanged with no clamping or trimming here.
        when (event) {
            is FeedbackFormUpdate.EasyToUseScoreUpdate ->
                viewModel.handleIntent(FeedbackFormFragmentViewModel.FeedbackIntent.UpdateEasyToUseScore(event.score))
            is FeedbackFormUpdate.AchieveMyGoalScoreUpdate ->
                viewModel.handleIntent(FeedbackFormFragmentViewModel.FeedbackIntent.UpdateAchieveMyGoalScore(event.score))
            is FeedbackFormUpdate.HasAllTheFeaturesScoreUpdate ->
                viewModel.handleIntent(FeedbackFormFragmentViewModel.FeedbackIntent.UpdateHasAllTheFeaturesScore(event.score))
            is FeedbackFormUpdate.FastAndReliableScoreUpdate ->
                viewModel.handleIntent(FeedbackFormFragmentViewModel.FeedbackIntent.UpdateFastAndReliableScore(event.score))
            is FeedbackFormUpdate.FeedbackInputUpdate ->
                viewModel.handleIntent(FeedbackFormFragmentViewModel.FeedbackIntent.UpdateFeedbackInput(event.feedback))
            is FeedbackFormUpdate.SubmitButtonClicked ->
                viewModel.handleIntent(FeedbackFormFragmentViewModel.FeedbackIntent.TriggerSubmission)
            is FeedbackFormUpdate.CancelButtonClicked ->
                viewModel.handleIntent(FeedbackFormFragmentViewModel.FeedbackIntent.TriggerNavigationBack)
        }
    }

    /**
     * repeatOnLifecycle starts collecting when the lifecycle reaches STARTED, cancels the
     * collection when it drops below, restarts it on the next start, and only returns once the
     * lifecycle is destroyed.
     */
    private suspend fun setUpEffectCollector(lifecycle: Lifecycle) {
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // collectLatest would cancel an unfinished handler when a newer effect arrives, but
            // every branch here returns without suspending, so effects are in practice handled one
            // at a time.
            viewModel.effects.collectLatest { effect ->
                when (effect) {
                    is FeedbackFormFragmentViewModel.NavigationEffect.NavigateBack -> navigateBack()
                    is FeedbackFormFragmentViewModel.NavigationEffect.NavigateToJournal -> closeScreen(null)
                    is FeedbackFormFragmentViewModel.NavigationEffect.ShowThankYouToast -> {
                        // The toast text always comes from feedbackFormMessage, whatever the
                        // ShowThankYouToast effect carries.
                        Toast.makeText(requireContext(), getText(StringResources.feedbackFormMessage), Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    /**
     * The action bar title is read from resources on each call, so it follows the current locale.
     */
    override fun getScreenTitle(): String = getString(StringResources.feedbackFormTitle)

    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.New

    @Composable
    override fun createScreenContent(
        windowSizeClass: androidx.compose.material3.windowsizeclass.WindowSizeClass,
        isTwoPane: Boolean
    ) {
        // The by-delegate makes each state field read a snapshot read, so only the parts that use
        // a changed field recompose. Collection pauses while the lifecycle is below STARTED.
        val state by viewModel.getState().collectAsStateWithLifecycle()
        val theme = LocalAppColors.current

        // With Unit as the key, the collector launches once when this content enters composition
        // and is cancelled when it leaves. It uses the fragment's own lifecycle, not the view
        // lifecycle.
        LaunchedEffect(Unit) { setUpEffectCollector(lifecycle) }

        // Full-screen container painted with the theme background; the loading overlay further
        // down is a sibling of this Box, not a child.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(theme.background)
        ) {
            // Only horizontal padding is applied here, and vertical spacing between sections comes
            // from each section's own padding.
            Column(
                modifier = Modifier.padding(horizontal = dimensionResource(DimenIds.contentPadding)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Title
                AppText(
                    text = stringResource(StringResources.feedbackFormHeader),
                    modifier = Modifier.padding(vertical = dimensionResource(DimenIds.sectionPadding)),
                    color = LocalAppColors.current.textPrimary,
                    style = titleTextStyle
                )

                // Rating questions
                Column(
                    modifier = Modifier.padding(bottom = dimensionResource(DimenIds.sectionPadding)),
                    verticalArrangement = Arrangement.spacedBy(dimensionResource(DimenIds.contentPadding)),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Each slider shows the value held in state and reports changes back as
                    // intents, so the thumb moves only after the view model updates that score.
                    FeedbackSlider(
                        text = stringResource(StringResources.feedbackFormFirstQuestion),
                        value = state.easyToUseScore,
                        onValueChange = ::onFirstRatingChanged
                    )
                    FeedbackSlider(
                        text = stringResource(StringResources.feedbackFormSecondQuestion),
                        value = state.helpAchieveGoalScore,
                        onValueChange = ::onSecondRatingChanged
                    )
                    // The fourth question is placed third on screen and is bound to
                    // fastReliableScore, which matches the callback it uses.
                    FeedbackSlider(
                        text = stringResource(StringResources.feedbackFormFourthQuestion),
                        value = state.fastReliableScore,
                        onValueChange = ::onFourthRatingChanged
                    )
                    // The third question is rendered last and writes the has-all-the-features
                    // score.
                    FeedbackSlider(
                        text = stringResource(StringResources.feedbackFormThirdQuestion),
                        value = state.hasAllFeaturesScore,
                        onValueChange = ::onThirdRatingChanged
                    )
                }

                // The text shown is always state.feedback, and the field's look comes from
                // state.inputFieldState, so both follow the view model.
                CustomInputField(
                    inputFieldState = state.inputFieldState,
                    onValueChange = ::onTextChanged,
                    onClear = ::onTextCleared,
                    text = state.feedback
                )

                // Action buttons
                Row(
                    modifier = Modifier.padding(top = dimensionResource(DimenIds.contentPadding)),
                    horizontalArrangement = Arrangement.spacedBy(dimensionResource(DimenIds.buttonSpacing)),
                    verticalAlignment = Alignment.Top
                ) {
                    // Both buttons take weight(1f) in the Row, so they split the width equally
                    // after buttonSpacing. Submit is filled with accent text and border.
                    renderButton(
                        text = stringResource(StringResources.submit),
                        onClick = ::onSubmitClick,
                        modifier = Modifier.fillMaxWidth().weight(1f),
                        type = ComposeButtonType.ComposeButtonTypeFilled,
                        buttonSize = ButtonSize2.MediumButtonSize(),
                        textColor = theme.accent,
                        borderColor = theme.accent
                    )

                    // Cancel is tonal, with surface-coloured text on an accent container, which
                    // makes it visually the opposite of submit.
                    renderButton(
                        text = stringResource(StringResources.cancel),
                        onClick = ::onCancelClick,
                        modifier = Modifier.fillMaxWidth().weight(1f),
                        type = ComposeButtonType.ComposeButtonTypeTonal,
                        buttonSize = ButtonSize2.MediumButtonSize(),
                        textColor = theme.surface,
                        containerColor = theme.accent
                    )
                }
            }
        }
        // Loading overlay
        if (state.isLoading) {
            // Composed only while state.isLoading is true. It centers a 40 dp morphing indicator
            // in the accent colour across the full available area.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                MorphingIndicator(
                    modifier = Modifier.size(40.dp),
                    color = theme.accent
                )
            }
        }
    }
}
