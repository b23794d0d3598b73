/*
 * Renders a step-based rating survey entirely from RatingSurveyUiState and sends every user action
 * back through onIntent as a RatingSurveyIntent. The rating selector is always shown. From the
 * REASON step on, a reason field appears, and SURVEY_END adds a closing block with its own submit
 * button. When the step changes, a progress bar animates toward the new position and an effect
 * scrolls the newly revealed section into view. The REASON-step action button submits directly for
 * FPS surveys and advances otherwise; it sits inline on short screens and is pinned below the
 * scroll area on tall ones.
 */
package com.selrobex.android.ui.rating_survey.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.selrobex.android.AppText
import com.selrobex.android.Dimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyTextStyle
import com.selrobex.android.ui.rating_survey.domain.RatingSurveyType
import com.selrobex.android.ui.rating_survey.viewmodel.RatingSurveyStep
import com.selrobex.android.ui.rating_survey.viewmodel.RatingSurveyIntent
import com.selrobex.android.ui.rating_survey.viewmodel.RatingSurveyUiState
import com.selrobex.component_button.ButtonSize2
import com.selrobex.component_button.renderButton
import com.selrobex.input_field.CustomInputField
import com.selrobex.input_field.InputFieldState
import com.selrobex.input_field.InputFieldStatus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import com.selrobex.android.R

import semantics.withTestTag

/**
 * Minimum width of the Next button; the button can grow beyond it but never shrinks below it.
 */
private val NextButtonWidth = 140.dp
/**
 * Size of the closing image in the survey end block.
 */
private val ImageSize = 264.dp
/**
 * Body style with the weight raised to SemiBold; the survey end message uses it.
 */
private val ReasonTextStyle = bodyTextStyle.copy(
    textStyle = bodyTextStyle.textStyle.copy(
        fontWeight = FontWeight.SemiBold,
    ),
)

/**
 * Full-width submit button whose enabled state is decided entirely by the caller, usually from
 * uiState.canSubmit.
 */
@Composable
private fun SubmitButton(
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    renderButton(
        text = stringResource(R.string.rating_survey_submit),
        textColor = LocalAppColors.current.buttonText,
        onClick = onClick,
        containerColor = LocalAppColors.current.buttonBackground,
        enabled = enabled,
        buttonSize = ButtonSize2.MediumButtonSize(),
        modifier = modifier
            .fillMaxWidth()
            .withTestTag("rating_survey_button_submit"),
    )
}

/**
 * The full-width centering Column keeps the button at its own width (at least NextButtonWidth)
 * instead of stretching it across the screen.
 */
@Composable
private fun NextButton(
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        renderButton(
            text = stringResource(R.string.rating_survey_next),
            textColor = LocalAppColors.current.buttonText,
            onClick = onClick,
            containerColor = LocalAppColors.current.buttonBackground,
            enabled = enabled,
            buttonSize = ButtonSize2.MediumButtonSize(),
            modifier = Modifier
                .widthIn(min = NextButtonWidth)
                .withTestTag("rating_survey_button_next"),
        )
    }
}

/**
 * The caller's modifier goes on the outer Column, so a bring-into-view requester attached there
 * scrolls to the whole block, from the button down to the image. The image has a null content
 * description, so accessibility services skip it as decorative.
 */
@Composable
private fun SurveyEndContent(
    enabled: Boolean,
    onSubmit: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        SubmitButton(
            enabled = enabled,
            onClick = onSubmit,
            modifier = Modifier
                .padding(top = Dimens.buttonTopSpacing),
        )
        AppText(
            text = stringResource(R.string.rating_survey_end_message),
            modifier = Modifier
                .padding(
                    start = Dimens.sectionSpacing,
                    top = Dimens.itemSpacing,
                    end = Dimens.sectionSpacing,
                ),
            textAlign = TextAlign.Center,
            color = LocalAppColors.current.secondaryText,
            style = ReasonTextStyle,
        )
        Image(
            painter = painterResource(R.drawable.rating_survey_end_image),
            contentDescription = null,
            modifier = Modifier
                .size(ImageSize),
        )
    }
}

@Composable
private fun SurveyText(
    text: String,
    modifier: Modifier = Modifier,
) {
    AppText(
        text = text,
        modifier = modifier,
        color = LocalAppColors.current.primaryText,
        style = bodyTextStyle,
    )
}

/**
 * Forwards each edit of the reason field as the full new text.
 */
private fun dispatchReasonChange(onIntent: (RatingSurveyIntent) -> Unit, text: String) {
    onIntent(RatingSurveyIntent.ReasonChanged(text))
}

/**
 * Clearing is sent as the same ReasonChanged intent with empty text, so the view model treats it
 * like any other edit.
 */
private fun clearReason(onIntent: (RatingSurveyIntent) -> Unit) {
    onIntent(RatingSurveyIntent.ReasonChanged(""))
}

/**
 * Focus is force-cleared before submitting, which dismisses the keyboard even if the focused field
 * would otherwise keep focus.
 */
private fun onSurveyEndTap(focusManager: FocusManager, onIntent: (RatingSurveyIntent) -> Unit) {
    focusManager.clearFocus(force = true)
    onIntent(RatingSurveyIntent.Submit)
}

/**
 * Uses a non-forced clear, unlike the submit paths, so a focus target that refuses to release
 * keeps focus while the selection is still dispatched.
 */
private fun onRatingSelected(focusManager: FocusManager, onIntent: (RatingSurveyIntent) -> Unit, index: Int) {
    focusManager.clearFocus()
    onIntent(RatingSurveyIntent.Select(index))
}

private fun onNextClicked(onIntent: (RatingSurveyIntent) -> Unit) {
    onIntent(RatingSurveyIntent.Next)
}

/**
 * hasFocus is also true when a child has focus, so focusing the input inside the Box triggers the
 * scroll. bringIntoView suspends, hence the launch. Losing focus does nothing.
 */
private fun onReasonFocusChanged(
    coroutineScope: CoroutineScope,
    reasonFieldRequester: BringIntoViewRequester,
    focusState: FocusState,
) {
    if (focusState.hasFocus) {
        coroutineScope.launch { reasonFieldRequester.bringIntoView() }
    }
}

/**
 * Holds no survey state of its own; apart from the remembered requesters, scroll state and
 * animation, everything comes from uiState.
 */
@Composable
internal fun RatingSurveyScreen(
    uiState: RatingSurveyUiState,
    onIntent: (RatingSurveyIntent) -> Unit,
    modifier: Modifier = Modifier,
) {
    val configuration = LocalConfiguration.current
    val colors = LocalAppColors.current
    val focusManager = LocalFocusManager.current
    val coroutineScope = rememberCoroutineScope()
    // Both requesters are remembered so that the instance attached by modifier and the one called
    // from the effect stay the same across recompositions.
    val reasonFieldRequester = remember { BringIntoViewRequester() }
    val surveyEndRequester = remember { BringIntoViewRequester() }
    // Decides the question text and whether the REASON-step action submits or advances.
    val isFps = uiState.surveyType == RatingSurveyType.FPS
    // On tall screens the action button is pinned below the scrolling content.
    val isTallScreen = configuration.screenHeightDp >= 480

    // Reusable action button that takes the placement modifier as a parameter. It is drawn only in
    // the REASON step, either inline or pinned depending on isTallScreen. Both variants
    // force-clear focus before sending their intent so the keyboard closes first.
    val actionButton = @Composable { modifier: Modifier ->
        if (isFps) {
            SubmitButton(
                enabled = uiState.canSubmit,
                onClick = {
                    focusManager.clearFocus(force = true)
                    onIntent(RatingSurveyIntent.Submit)
                },
                modifier = modifier,
            )
        } else {
            NextButton(
                enabled = uiState.canProceed,
                onClick = {
                    focusManager.clearFocus(force = true)
                    onIntent(RatingSurveyIntent.Next)
                },
                modifier = modifier,
            )
        }
    }

    // Progress is the step's ordinal divided by SURVEY_END's ordinal, so SURVEY_END always maps to
    // 1. For example, if SURVEY_END is ordinal 2, REASON at ordinal 1 gives 0.5.
    val targetProgress = uiState.step.ordinal.toFloat() / RatingSurveyStep.SURVEY_END.ordinal
    // Moves toward each new target over 500 ms, which gives a smooth fill on every step change.
    val progress by animateFloatAsState(
        targetValue = targetProgress,
        animationSpec = tween(
            durationMillis = 500,
        ),
        label = "ratingSurveyProgress",
    )

    // Keyed on the step, so it restarts, cancelling any scroll still running, each time the step
    // changes. RATING needs no scroll because the top of the content is already visible.
    LaunchedEffect(uiState.step) {
        // Wait one frame so the new step is laid out before scrolling to it.
        withFrameNanos { }
        when (uiState.step) {
            RatingSurveyStep.RATING -> Unit
            RatingSurveyStep.REASON -> reasonFieldRequester.bringIntoView()
            RatingSurveyStep.SURVEY_END -> surveyEndRequester.bringIntoView()
        }
    }

    // systemBarsPadding and imePadding shrink the column away from the system bars and the
    // keyboard, so the pinned button stays above the keyboard.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(colors.background)
            .systemBarsPadding()
            .imePadding()
            .pointerInput(Unit) {
                // A tap anywhere that no child consumes clears focus, which hides the keyboard.
                detectTapGestures(onTap = { focusManager.clearFocus() })
            }
            .withTestTag("rating_survey_screen_root"),
    ) {
        // The bar's color switches once the survey reaches its last step.
        LinearProgressIndicator(
            progress = { progress },
            modifier = Modifier
                .fillMaxWidth(),
            color = if (uiState.step == RatingSurveyStep.SURVEY_END) colors.progressComplete else colors.progress,
            trackColor = colors.progressTrack,
        )

        // weight(1f) gives the scrolling content all the height the progress bar and the optional
        // pinned button leave free. That keeps the pinned button at the bottom.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = Dimens.screenPadding)
                .padding(bottom = Dimens.sectionSpacing),
        ) {
            SurveyText(
                text = if (isFps) {
                    stringResource(R.string.rating_survey_fps_question)
                } else {
                    stringResource(R.string.rating_survey_question)
                },
                modifier = Modifier
                    .padding(top = Dimens.sectionSpacing, bottom = Dimens.screenPadding),
            )
            // The selector stays visible and selectable at every step, not only during RATING.
            RatingSelector(
                selectedValue = uiState.selectedIndex,
                onSelect = { index -> onRatingSelected(focusManager, onIntent, index) },
            )

            // In RATING only the Next button follows the selector. Unlike actionButton, it does
            // not clear focus before advancing.
            if (uiState.step == RatingSurveyStep.RATING) {
                NextButton(
                    enabled = uiState.canProceed,
                    onClick = { onNextClicked(onIntent) },
                    modifier = Modifier
                        .padding(top = Dimens.itemSpacing),
                )
            } else {
                SurveyText(
                    text = stringResource(R.string.rating_survey_reason_title),
                    modifier = Modifier
                        .padding(top = Dimens.sectionSpacing, bottom = Dimens.screenPadding),
                )
                // The Box carries the reason requester used both by the step effect and by the
                // focus handler. Its onFocusChanged also reacts to focus on the nested input.
                Box(
                    modifier = Modifier
                        .bringIntoViewRequester(reasonFieldRequester)
                        .onFocusChanged { focusState ->
                            onReasonFocusChanged(coroutineScope, reasonFieldRequester, focusState)
                        }
                        .withTestTag("rating_survey_field_reason"),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Default status with the hint string shown as placeholder while the field is
                    // empty.
                    val reasonFieldState = InputFieldState(
                        InputFieldStatus.DefaultStatus(),
                        placeholder = R.string.rating_survey_reason_hint,
                    )
                    // A controlled field: the text always comes from uiState.reason, input is
                    // capped at 500 characters, and every change goes through the view model.
                    CustomInputField(
                        inputFieldState = reasonFieldState,
                        maxLength = 500,
                        text = uiState.reason,
                        onValueChange = { text -> dispatchReasonChange(onIntent, text) },
                        onClear = { clearReason(onIntent) },
                        keyboardOptions = KeyboardOptions(
                            imeAction = ImeAction.Done,
                        ),
                    )
                }
                // On screens under 480 dp tall, the action button sits at the end of the scrolling
                // content.
                if (uiState.step == RatingSurveyStep.REASON && !isTallScreen) {
                    actionButton(
                        Modifier
                            .padding(top = Dimens.itemSpacing),
                    )
                }
                // The end block appears below the reason field, which stays editable at this step.
                if (uiState.step == RatingSurveyStep.SURVEY_END) {
                    SurveyEndContent(
                        enabled = uiState.canSubmit,
                        onSubmit = { onSurveyEndTap(focusManager, onIntent) },
                        modifier = Modifier
                            .bringIntoViewRequester(surveyEndRequester),
                    )
                }
            }
        }

        // On tall screens the button is placed outside the scrolling Column, so it stays visible
        // while the content scrolls.
        if (uiState.step == RatingSurveyStep.REASON && isTallScreen) {
            actionButton(
                Modifier
                    .padding(
                        start = Dimens.screenPadding,
                        top = Dimens.actionTopSpacing,
                        end = Dimens.screenPadding,
                        bottom = Dimens.screenPadding,
                    ),
            )
        }
    }
}
