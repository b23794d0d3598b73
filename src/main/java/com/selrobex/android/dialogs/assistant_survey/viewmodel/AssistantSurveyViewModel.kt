/*
 * Holds a thumbs-up/thumbs-down feedback survey for two survey types, exposes it to the UI as a
 * mapped view state, and sends an analytics event on submit. Every UI handler replaces the State
 * held in stateLiveData with a modified copy, and viewState recomputes from it through
 * stateMapper. Foods and identifiers come from SavedStateHandle keys picked by the current
 * surveyType, so until setSurveyType is called the SMART_ASSISTANT keys are read. Submit sends the
 * event that matches surveyType, then asks routing to dismiss.
 */
package com.selrobex.android.dialogs.assistant_survey.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.UuidProvider
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.ui.ai_assistant.SmartAssistantHelper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.launch
import app.survey.ui.AssistantSurveyStateMapper
import app.binding.ViewModelHolder

class AssistantSurveyViewModel(
    appCtx: Context,
    private val routing: ViewModelHolder,
    private val stateMapper: AssistantSurveyStateMapper,
    private val dsManager: SuspendDataStore,
    private val avoHelper: AsyncDataLoader,
    private val stateHandle: SavedStateHandle,
) : AndroidViewModel(appCtx as Application) {

    /**
     * Defaults describe an untouched survey: no thumb chosen, no text, assistant survey type.
     */
    data class State(
        val providedFeedback: ProvidedFeedback = ProvidedFeedback.NONE,
        val feedbackText: String? = null,
        val surveyType: SurveyType = SurveyType.SMART_ASSISTANT,
    ) {
        enum class ProvidedFeedback {
            NONE, POSITIVE, NEGATIVE
        }
    }

    data class ViewState(
        val isThumbUpSelected: Boolean,
        val isThumbDownSelected: Boolean,
        val isThumbUpFilledVisible: Boolean,
        val isThumbDownFilledVisible: Boolean,
        val isThumbUpOutlineVisible: Boolean,
        val isThumbDownOutlineVisible: Boolean,
        val isGoodTextSelected: Boolean,
        val isBadTextSelected: Boolean,
        val isSubmitButtonEnabled: Boolean,
        val feedbackText: String,
        val surveyType: SurveyType
    )

    companion object

    /**
     * Starts with a non-null State, which is what lets the handlers' checkNotNull calls pass.
     */
    private val stateLiveData = MutableLiveData(State())
    private val application: Application = appCtx as Application
    val state: State?
        get() = stateLiveData.value
    /**
     * The key is chosen on each read from the current surveyType; a missing key yields an empty
     * list.
     */
    private val loggedFoods: List<Any>
        get() = if (state?.surveyType == SurveyType.SMART_ASSISTANT) {
            stateHandle["others_smart_assistant_smart_assistant_foods_logged"] ?: listOf()
        } else {
            stateHandle["others_smart_food_scan_foods_logged"] ?: listOf()
        }
    private val returnedFoods: List<Any>
        get() = if (state?.surveyType == SurveyType.SMART_ASSISTANT) {
            stateHandle["others_smart_assistant_smart_assistant_foods_returned"] ?: listOf()
        } else {
            stateHandle["others_smart_food_scan_foods_returned"] ?: listOf()
        }
    private val assistantIdentifier: String
        get() = stateHandle["others_smart_assistant_smart_assistant_identifier"] ?: ""
    private val foodScanIdentifier: String
        get() = stateHandle["others_smart_food_scan_identifier"] ?: ""
    /**
     * Each new State set on stateLiveData is passed through stateMapper::mapState to produce the
     * UI values.
     */
    val viewState: LiveData<ViewState> =
        stateLiveData.transformLiveData(stateMapper::mapState)
    private val events = routing.viewModel

    private suspend fun triggerSmartAssistantSurveySubmitEvent() {
        // Any feedback other than POSITIVE, including NONE, is reported as "thumbs_down"; foods
        // are sent as their toString values, and missing input content as an empty string.
        avoHelper.saveData().trackSmartAssistantSurveySubmit(
            if (state?.providedFeedback == State.ProvidedFeedback.POSITIVE) {
                "thumbs_up"
            } else {
                "thumbs_down"
            },
            state?.feedbackText.orEmpty(),
            SmartAssistantHelper.convertUserInputWithAppLanguageForAvo(
                application,
                stateHandle.get<String>("others_smart_assistant_smart_assistant_input_content") ?: ""
            ),
            returnedFoods.map { it.toString() },
            loggedFoods.map { it.toString() },
            UuidProvider.getSessionId()
        )
    }

    private suspend fun triggerSmartFoodSurveySubmitEvent() {
        // Unlike the assistant event, this one starts with the install id and passes the food
        // lists without converting them to strings.
        avoHelper.saveData().trackSmartFoodScanSurveySubmitted(
            UuidProvider.getInstallId(),
            if (state?.providedFeedback == State.ProvidedFeedback.POSITIVE) {
                "thumbs_up"
            } else {
                "thumbs_down"
            },
            state?.feedbackText.orEmpty(),
            loggedFoods,
            foodScanIdentifier,
            returnedFoods
        )
    }

    fun getEvents() = events

    fun onCloseClicked() {
        routing.sendDismiss()
    }

    fun onFeedbackTextChanged(stringValue: String?) {
        // A null text stays null in State and is sent as an empty string on submit.
        stateLiveData.value = checkNotNull(stateLiveData.value).copy(feedbackText = stringValue)
    }

    fun onCancelClicked() {
        routing.sendDismiss()
    }

    fun onSubmitClicked() {
        // Dismissal runs in the same coroutine after the tracking call returns, so the event is
        // sent before the dialog closes.
        viewModelScope.launch {
            // If state is null no event is sent, but the dialog is still dismissed.
            state?.surveyType?.let {
                when (it) {
                    SurveyType.SMART_ASSISTANT -> triggerSmartAssistantSurveySubmitEvent()
                    SurveyType.SMART_FOOD_SCAN -> triggerSmartFoodSurveySubmitEvent()
                }
            }
            routing.sendDismiss()
        }
    }

    fun onThumbDownClicked() {
        // Overwrites any earlier choice, so the last thumb clicked wins; the same holds for
        // onThumbUpClicked.
        stateLiveData.value = checkNotNull(stateLiveData.value).copy(providedFeedback = State.ProvidedFeedback.NEGATIVE)
    }

    fun onThumbUpClicked() {
        stateLiveData.value = checkNotNull(stateLiveData.value).copy(providedFeedback = State.ProvidedFeedback.POSITIVE)
    }

    fun setSurveyType(type: SurveyType) {
        // Also switches which SavedStateHandle keys loggedFoods and returnedFoods read, and which
        // event submit sends.
        stateLiveData.value = checkNotNull(stateLiveData.value).copy(surveyType = type)
    }
}
