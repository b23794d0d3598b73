/*
 * Turns survey intents into state changes, mirroring each change into SavedStateHandle so the flow
 * can be rebuilt after recreation, and emits close and toast events through a buffered channel. On
 * creation it restores state from the saved keys and fetches user details in the background. If
 * the restored state shows a submission already started, it closes at once. A submission sends one
 * request through the submitter, logs any exception it throws, and then finishes. After finishing,
 * every later intent is ignored.
 */
package com.selrobex.android.ui.rating_survey.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import com.selrobex.android.cores.core_common_utils.utils.AnalyticsTracker
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_network.dto.SurveyUserData
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.ui.rating_survey.domain.RatingSurveyRequest
import com.selrobex.android.ui.rating_survey.domain.RatingSurveySubmitter
import com.selrobex.android.ui.rating_survey.domain.RatingSurveyType
import com.selrobex.android.viewmodel.AbstractViewModel

import java.util.concurrent.CancellationException

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

internal class RatingSurveyViewModel(
    private val appCtx: Context,
    private val savedStateHandle: SavedStateHandle,
    private val iterableHelper: AnalyticsTracker,
    private val submitter: RatingSurveySubmitter,
) : AbstractViewModel(appCtx as Application) {
    private val triggerPoint: String = savedStateHandle["rating_survey_trigger_point"] ?: ""
    private val mutableState: MutableStateFlow<RatingSurveyUiState> =
        MutableStateFlow(restoreState())
    private val _event = Channel<RatingSurveyViewEvent>(Channel.BUFFERED)
    /**
     * Stays null until the background fetch succeeds, so a submission made before that, or after a
     * failed fetch, carries null user data.
     */
    private var lastResponse: SurveyUserData? = null
    private var finished = false

    val stateFlow: StateFlow<RatingSurveyUiState> = mutableState.asStateFlow()

    val eventFlow: Flow<RatingSurveyViewEvent> = _event.receiveAsFlow()

    init {
        // Closes rather than letting a restored, half-finished submission run again.
        if (mutableState.value.isSubmitting) finish()
        // Load the user details that are sent along with the survey.
        viewModelScope.launch {
            try {
                lastResponse = CommunicationHelper
                    .getUserDetailsForSurveyPurposes(appCtx)
            } catch (ce: CancellationException) {
                // Rethrown so that coroutine cancellation is not swallowed by the generic catch
                // below.
                throw ce
            } catch (e: Exception) {
                LoggerHolder.logger.logException(TAG, e)
            }
        }
    }

    /**
     * The survey type key is required: checkNotNull throws if it is absent, and valueOf throws on
     * an unknown name. A missing step falls back to RATING.
     */
    private fun restoreState(): RatingSurveyUiState = RatingSurveyUiState(
        surveyType = checkNotNull(savedStateHandle.get<String>("rating_survey_type")).let(RatingSurveyType::valueOf),
        step = (savedStateHandle["rating_survey_step"] as String?)
            ?.let(RatingSurveyStep::valueOf)
            ?: RatingSurveyStep.RATING,
        selectedIndex = savedStateHandle["rating_survey_selected_index"],
        reason = savedStateHandle["rating_survey_reason"] ?: "",
        isSubmitting = savedStateHandle["rating_survey_is_submitting"] ?: false,
    )

    fun onIntent(intent: RatingSurveyIntent) {
        if (finished) return
        when (intent) {
            is RatingSurveyIntent.Select -> selectIndex(intent.index)
            RatingSurveyIntent.Next -> goToNextStep()
            is RatingSurveyIntent.ReasonChanged -> updateState {
                copy(reason = intent.reason)
            }

            RatingSurveyIntent.Submit -> submit()
            RatingSurveyIntent.Close -> finish()
        }
    }

    private fun selectIndex(index: Int) {
        // Scores outside 0..9 are dropped; for example, 10 leaves the current selection unchanged.
        if (index !in SELECTION_RANGE) return
        updateState {
            copy(selectedIndex = index)
        }
    }

    private fun goToNextStep() {
        val state = mutableState.value
        if (!state.canProceed) return
        // RATING moves to REASON and anything else moves to SURVEY_END. SURVEY_END itself never
        // passes canProceed.
        updateState {
            copy(
                step = when (step) {
                    RatingSurveyStep.RATING -> RatingSurveyStep.REASON
                    else -> RatingSurveyStep.SURVEY_END
                }
            )
        }
    }

    private fun submit() {
        val state = mutableState.value
        if (!state.canSubmit) return
        // canSubmit already guarantees a score, so this only gives a non-null Int.
        val score = state.selectedIndex ?: return
        // Set before sending; from now on updateState rejects every change, which freezes the
        // state.
        updateState {
            copy(isSubmitting = true)
        }
        // Only FPS records the completion event and queues the thank-you toast, and it does so
        // before the request, whatever its outcome.
        if (state.surveyType == RatingSurveyType.FPS) {
            iterableHelper.trackEvent("fpsCompleted", mapOf("trigger" to triggerPoint))
            _event.trySend(RatingSurveyViewEvent.ShowThankYouToastEvent.instance)
        }
        try {
            submitter.submit(
                RatingSurveyRequest(
                    surveyType = state.surveyType,
                    ratingIndex = score,
                    reason = state.reason,
                    triggerPoint = triggerPoint,
                    userData = lastResponse,
                )
            )
        } catch (e: Exception) {
            LoggerHolder.logger.logException(TAG, e)
        }
        finish()
    }

    private fun finish() {
        finished = true
        // trySend does not suspend; the buffered channel holds the event until the screen collects
        // it.
        _event.trySend(RatingSurveyViewEvent.CloseEvent.instance)
    }

    private fun updateState(transform: RatingSurveyUiState.() -> RatingSurveyUiState) {
        // Every transform is dropped once a submission has started.
        if (mutableState.value.isSubmitting) return
        mutableState.value = mutableState.value.transform().also { state ->
            savedStateHandle["rating_survey_step"] = state.step.name
            savedStateHandle["rating_survey_selected_index"] = state.selectedIndex
            savedStateHandle["rating_survey_reason"] = state.reason
            savedStateHandle["rating_survey_is_submitting"] = state.isSubmitting
        }
    }

    companion object {
        private const val TAG = "RatingSurveyViewModel"
        /**
         * Ten valid score indexes.
         */
        private val SELECTION_RANGE = 0..9
    }
}
