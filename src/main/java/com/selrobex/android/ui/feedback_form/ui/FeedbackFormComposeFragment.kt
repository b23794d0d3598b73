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
import com.selrobex.android.LocalTheme
import com.selrobex.android.titleTextStyle
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.FeatureNavigator
import com.selrobex.android.ui.composables.LoadingIndicator
import com.selrobex.android.ui.feedback_form.viewmodel.FeedbackFormFragmentViewModel
import com.selrobex.android.ui.fragments.BaseFragment
import com.selrobex.component_button.ButtonSize
import com.selrobex.component_button.ButtonType
import com.selrobex.component_button.CustomButton
import com.selrobex.input_field.CustomInputField

import kotlinx.coroutines.flow.collectLatest

/**
 * Compose feedback form. User input goes to the view model as events. One-off effects come back
 * through viewModel.effects: back navigation, finishing with a null result, or a toast.
 */
class FeedbackFormComposeFragment : BaseFragment(FeatureNavigator.feedbackForm()) {

    private val viewModel: FeedbackFormFragmentViewModel by viewModels()
    /**
     * Every UI callback goes through this bound reference, so dispatchEvent is the single place
     * where UI events become view-model events.
     */
    private val eventHandler = ::dispatchEvent

    // region Event callbacks

    private fun onSubmitClick() = eventHandler(FeedbackFormEvent.SubmitClick)
    private fun onCancelClick() = eventHandler(FeedbackFormEvent.CancelClick)
    private fun onFirstRatingChanged(value: Float) = eventHandler(FeedbackFormEvent.FirstRatingChanged(value))
    private fun onSecondRatingChanged(value: Float) = eventHandler(FeedbackFormEvent.SecondRatingChanged(value))
    private fun onFourthRatingChanged(value: Float) = eventHandler(FeedbackFormEvent.FourthRatingChanged(value))
    private fun onThirdRatingChanged(value: Float) = eventHandler(FeedbackFormEvent.ThirdRatingChanged(value))
    private fun onTextChanged(text: String) = eventHandler(FeedbackFormEvent.TextChanged(text))
    /**
     * Clearing is sent as a TextChanged with an empty string. The view model gets no separate
     * clear event.
     */
    private fun onTextCleared() = eventHandler(FeedbackFormEvent.TextChanged(""))

    // endregion

    private fun dispatchEvent(event: FeedbackFormEvent) {
        // Each UI event maps to exactly one view-model event. A new FeedbackFormEvent needs a
        // branch here.
        when (event) {
            is FeedbackFormEvent.FirstRatingChanged ->
                viewModel.onEvent(FeedbackFormFragmentViewModel.ViewModelEvent.FirstRatingChanged(event.value))
            is FeedbackFormEvent.SecondRatingChanged ->
                viewModel.onEvent(FeedbackFormFragmentViewModel.ViewModelEvent.SecondRatingChanged(event.value))
            is FeedbackFormEvent.ThirdRatingChanged ->
                viewModel.onEvent(FeedbackFormFragmentViewModel.ViewModelEvent.ThirdRatingChanged(event.value))
            is FeedbackFormEvent.FourthRatingChanged ->
                viewModel.onEvent(FeedbackFormFragmentViewModel.ViewModelEvent.FourthRatingChanged(event.value))
            is FeedbackFormEvent.TextChanged ->
                viewModel.onEvent(FeedbackFormFragmentViewModel.ViewModelEvent.TextChanged(event.text))
            is FeedbackFormEvent.SubmitClick ->
                viewModel.onEvent(FeedbackFormFragmentViewModel.ViewModelEvent.SubmitClicked)
            is FeedbackFormEvent.CancelClick ->
                viewModel.onEvent(FeedbackFormFragmentViewModel.ViewModelEvent.CancelClicked)
        }
    }

    private suspend fun setUpEffectCollector(lifecycle: Lifecycle) {
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // collectLatest would cancel a still-running handler when a new effect arrives. These
            // handlers do not suspend, so each one finishes. repeatOnLifecycle stops collecting
            // below STARTED and restarts on return, so navigation and toasts only run while the
            // fragment is started.
            viewModel.effects.collectLatest { effect ->
                when (effect) {
                    is FeedbackFormFragmentViewModel.ViewModelEffect.NavigateBack -> navigateBack()
                    is FeedbackFormFragmentViewModel.ViewModelEffect.FormCleared -> finishWithResult(null)
                    is FeedbackFormFragmentViewModel.ViewModelEffect.ShowMessage -> {
                        // The toast text always comes from feedbackFormMessage, whatever the
                        // ShowMessage effect carries.
                        Toast.makeText(B2(), getText(StringResources.feedbackFormMessage), Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    override fun getScreenTitle(): String = getString(StringResources.feedbackFormTitle)

    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.New

    @Composable
    override fun createScreenContent(
        windowSizeClass: androidx.compose.material3.windowsizeclass.WindowSizeClass,
        isTwoPane: Boolean
    ) {
        // Collection pauses below STARTED. The state keeps its last value until collection
        // resumes.
        val state by viewModel.uiState.collectAsStateWithLifecycle()
        val theme = LocalTheme.current

        // The Unit key launches this once when the content enters composition. It relaunches only
        // if the content leaves and re-enters composition. The call suspends for as long as the
        // effect lives.
        LaunchedEffect(Unit) { setUpEffectCollector(lifecycle) }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(theme.background)
        ) {
            Column(
                modifier = Modifier.padding(horizontal = dimensionResource(DimenIds.contentPadding)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Title
                AppText(
                    text = stringResource(StringResources.feedbackFormHeader),
                    modifier = Modifier.padding(vertical = dimensionResource(DimenIds.sectionPadding)),
                    color = LocalTheme.current.textPrimary,
                    style = titleTextStyle
                )

                // Rating questions
                Column(
                    modifier = Modifier.padding(bottom = dimensionResource(DimenIds.sectionPadding)),
                    verticalArrangement = Arrangement.spacedBy(dimensionResource(DimenIds.contentPadding)),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Each row's rating field and callback must refer to the same question.
                    // Swapping one without the other would show one rating and update another.
                    FeedbackFormRatingRow(
                        question = stringResource(StringResources.feedbackFormFirstQuestion),
                        rating = state.firstRating,
                        onRatingChanged = ::onFirstRatingChanged
                    )
                    FeedbackFormRatingRow(
                        question = stringResource(StringResources.feedbackFormSecondQuestion),
                        rating = state.secondRating,
                        onRatingChanged = ::onSecondRatingChanged
                    )
                    FeedbackFormRatingRow(
                        question = stringResource(StringResources.feedbackFormFourthQuestion),
                        rating = state.fourthRating,
                        onRatingChanged = ::onFourthRatingChanged
                    )
                    FeedbackFormRatingRow(
                        question = stringResource(StringResources.feedbackFormThirdQuestion),
                        rating = state.thirdRating,
                        onRatingChanged = ::onThirdRatingChanged
                    )
                }

                // The field is controlled. It shows state.text, and edits reach the screen only
                // after the view model updates the state.
                CustomInputField(
                    state = state.inputFieldState,
                    onValueChange = ::onTextChanged,
                    onClearClick = ::onTextCleared,
                    supportingText = null,
                    text = state.text
                )

                // Action buttons
                Row(
                    modifier = Modifier.padding(top = dimensionResource(DimenIds.contentPadding)),
                    horizontalArrangement = Arrangement.spacedBy(dimensionResource(DimenIds.buttonSpacing)),
                    verticalAlignment = Alignment.Top
                ) {
                    // Both buttons carry weight(1f), so each takes half of the row width left
                    // after the spacing.
                    CustomButton(
                        text = stringResource(StringResources.submit),
                        onClick = ::onSubmitClick,
                        modifier = Modifier.fillMaxWidth().weight(1f),
                        type = ButtonType.Primary,
                        size = ButtonSize.Regular(),
                        contentColor = theme.accent,
                        borderColor = theme.accent
                    )

                    CustomButton(
                        text = stringResource(StringResources.cancel),
                        onClick = ::onCancelClick,
                        modifier = Modifier.fillMaxWidth().weight(1f),
                        type = ButtonType.Secondary,
                        size = ButtonSize.Regular(),
                        contentColor = theme.surface,
                        containerColor = theme.accent
                    )
                }
            }
        }
        // Loading overlay
        if (state.isLoading) {
            // Composed only while state.isLoading is true. It adds no click handling of its own.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                LoadingIndicator(
                    modifier = Modifier.size(40.dp),
                    color = theme.accent
                )
            }
        }
    }
}
