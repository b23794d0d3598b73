/*
 * Drives a meal-logging assistant screen, where the user picks a meal type, types or dictates
 * text, and sends it to be matched to foods. All screen data lives in one immutable State held in
 * stateLiveData, and every handler replaces it with a copied State; the view observes a ViewState
 * mapped from it, and navigation goes out through SmartAssistantNavigator. On creation,
 * saved-state arguments and the day's meal types seed the State, then the privacy consent sheet is
 * either shown or the session is tracked. A send stops voice input and records analytics, then
 * after a short delay runs one of two food-search use cases, chosen by a remote-config flag, whose
 * callbacks store the foods and swap the loading dialog for a result dialog.
 */
package com.selrobex.android.ui.ai_assistant.viewmodel

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.VoiceInputHelper
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.UIUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.UuidProvider
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalAvoSerializer
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.R.drawable as NotificationItemSet
import com.selrobex.android.ui.ai_assistant.MealTypeItem
import com.selrobex.android.ui.ai_assistant.SmartAssistantHelper
import com.selrobex.android.ui.ai_assistant.SmartAssistantInfoBottomSheetDialog
import com.selrobex.android.ui.ai_assistant.routing.SmartAssistantNavigator
import com.selrobex.android.ui.ai_assistant.ui.ViewStateMapper
import com.selrobex.android.usecase.MealSearchInput
import com.selrobex.android.usecase.MealTextLogUseCase
import com.selrobex.android.usecase.SmartAssistantGetFoodShownListUseCase
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.AbstractViewModel
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SmartAssistantViewModel(
    appCtx: Context,
    private val routing: SmartAssistantNavigator,
    private val savedStateHandle: SavedStateHandle,
    private val smartAssistantGetFoodShownListUseCase: SmartAssistantGetFoodShownListUseCase,
    private val recognizeUserInputUseCase: MealTextLogUseCase,
    val voiceInputHelper: VoiceInputHelper,
    val avoHelper: AsyncDataLoader,
    val dsManager: SuspendDataStore
) : AbstractViewModel(appCtx as Application) {
    
    companion object {
        /**
         * Used when the saved state carries no "icon_resource", and as a fallback wherever the
         * current State cannot be read.
         */
        val defaultIconResource: Int = NotificationItemSet.smartAssistantIcon
    }
    private val application = appCtx as Application

    /**
     * Single source of truth for the screen; it is only changed by copying the current value,
     * never in place. voiceInputCount and keyboardInputCount count taps since the last send and
     * are reset once a send is tracked.
     */
    data class State(
        val isPlatformApi: Boolean = false,
        val mealTypeList: List<MealTypeItem> = ArrayList(),
        val selectedMealType: IMealType? = null,
        val foodList: ArrayList<RecipeJournalEntry> = ArrayList(),
        val checkedStates: ArrayList<Boolean> = ArrayList(),
        val inputText: String = "",
        val isRecording: Boolean = false,
        val iconResource: Int = defaultIconResource,
        val lastSendClickTime: Long = 0,
        val voiceInputCount: Int = 0,
        val keyboardInputCount: Int = 0,
        val userLastInputWayState: String = "",
        val userIsTyping: Boolean = false,
        val isInputBoxFocus: Boolean = false,
        val lastInputText: String = "",
        val needToShowOnboarding: Boolean = false,
        val lastInputTextBeforePaused: String = "",
        val tipCarouselSelectedIndex: Int = 0,
        val origin: String? = null,
        val analyticsIdentifier: String? = null
    )

    /**
     * Subset of State that the view renders; it is built by ViewStateMapper rather than by this
     * class.
     */
    data class ViewState(
        val mealTypeList: List<MealTypeItem>,
        val selectedMealType: IMealType?,
        val inputText: String,
        val isRecording: Boolean,
        val shouldUpdateTextInInputField: Boolean,
        val isInputBoxFocus: Boolean,
        val needToShowOnboarding: Boolean,
        val lastInputText: String,
        val lastInputTextBeforePaused: String,
        val tipCarouselSelectedIndex: Int
    )

    /**
     * Starts with a default State, so the checkNotNull(stateLiveData.value) calls in the handlers
     * below find a value unless something sets it to null.
     */
    private val stateLiveData = MutableLiveData(State())
    private val uiHelper: ViewStateMapper = ViewStateMapper(application)
    /**
     * Each new State in stateLiveData is turned into a ViewState by uiHelper::toViewState.
     */
    val viewState: LiveData<ViewState> = stateLiveData.transformLiveData(uiHelper::toViewState)
    val routingEvents: LiveData<SmartAssistantNavigator.SmartAssistantCommand> = routing.commands

    val currentState: State?
        get() = stateLiveData.value

    /**
     * Returns null when no meal types are loaded yet or when the selection is not a MealType.
     * Every search and analytics call below is skipped in either case.
     */
    private fun getSelectedMealType(): MealType? =
        (stateLiveData.value?.takeIf { it.mealTypeList.isNotEmpty() }?.selectedMealType) as? MealType

    private fun getSelectedMealAnalytics(): String? = getSelectedMealType()?.toAnalyticsString()

    init {
        // When the helper reports recognizer options, recording is turned off before the navigator
        // shows the unavailable-recognizer dialog with those options.
        voiceInputHelper.setOnOptionsLoaded { options ->
            val state = checkNotNull(stateLiveData.value)
            stateLiveData.value = state.copy(isRecording = false)
            routing.showVoiceRecognizerUnavailableDialog(options)
        }

        // Load initial data
        viewModelScope.launch {
            // Handle intent parameters
            val iconResource = savedStateHandle.get<Int>("icon_resource") ?: defaultIconResource
            // Falls back to Breakfast when no meal type was passed in.
            val type = savedStateHandle.get<MealType>("meal_type") ?: MealType.Breakfast
            val origin = savedStateHandle.get<String>("origin_for_analytics")
            val state = checkNotNull(stateLiveData.value)
            // The icon must be in State before launchPrivacyBottomSheet runs, because that method
            // reads iconResource from State.
            stateLiveData.value = state.copy(
                mealTypeList = initialMealItems(type),
                isPlatformApi = FirebaseRemoteConfig.getInstance().getBoolean("android_smart_assistant_platform_api"),
                selectedMealType = type,
                iconResource = iconResource,
                origin = origin
            )

            launchPrivacyBottomSheet()
        }
    }

    /**
     * Loads the day for the globally selected date and builds one MealTypeItem per meal type that
     * MealType reports for that day. An item is marked selected only when it equals
     * preSelectedMealType, so at most the passed type starts checked.
     */
    private suspend fun initialMealItems(preSelectedMealType: IMealType): List<MealTypeItem> {
        val todayRecipeDay = RecipeJournalDay.getDay(
            ctx = application,
            dateInt = GeneralUtilsHolder.generalUtils.getSelectedDateInt()
        )
        val mealsInSelectedDate = todayRecipeDay?.mealTypes
        val listMealTypesPresentInCurrentSelectedDay = Utils.provideMealTypesPresentInCurrentSelectedDay(
            context = application,
            mealTypesMapped = mealsInSelectedDate
        )
        return MealType.provideMealTypesPresentInCurrentSelectedDay(todayRecipeDay, listMealTypesPresentInCurrentSelectedDay)
            .map { item -> MealTypeItem(item as MealType, item == preSelectedMealType) }
    }

    /**
     * Without stored consent the privacy sheet is shown and the method returns, so the
     * session-start event is tracked only for users who already consented.
     */
    private suspend fun launchPrivacyBottomSheet() {
        val isPrivacyAccepted = dsManager.getIsConsentedPrivacyForSmartAssistant(application)
        if (!isPrivacyAccepted) {
            val smartPrivacySheet = SmartAssistantInfoBottomSheetDialog()
            routing.showExplainInfo("privacy", stateLiveData.value?.iconResource ?: defaultIconResource, smartPrivacySheet)
            return
        }
        avoHelper.saveData().trackSmartAssistant(
            flowId = UuidProvider.getSessionId()
        )
    }

    /**
     * Callers store the new foodList in State before calling this, so the tracked food payload is
     * the list that the dialog shows. Tracking is dropped when no meal type is selected.
     */
    private fun showFoundFoodDialog(selectedMealType: MealType, inputText: String) {
        routing.showFoundFoodDialog(selectedMealType, inputText)

        viewModelScope.launch {
            val mealType = getSelectedMealAnalytics() ?: return@launch
            avoHelper.saveData().trackPageViewSmartAssistantMealResults(
                mealType,
                smartAssistantInputContent = SmartAssistantHelper.convertUserInputWithAppLanguageForAvo(
                    application, stateLiveData.value?.lastInputText ?: ""
                ),
                flowId = UuidProvider.getSessionId(),
                smartAssistantFoodReturned = RecipeJournalAvoSerializer.serializeRecipeJournalEntries(
                    stateLiveData.value?.foodList ?: arrayListOf()
                ),
            )
        }
    }

    /**
     * Shows the not-found dialog, flagged as a timeout or a plain failure. It returns without
     * showing anything when getSelectedMealAnalytics gives null.
     */
    private fun trackSearchFailure(inputText: String, isTimeOutError: Boolean) {
        routing.showNotFoundFoodDialog(getSelectedMealAnalytics() ?: return, inputText, isTimeOutError)
    }

    // UI helper methods
    fun onCloseClicked() {
        cancelRouting()
    }

    fun resetTransientState() {
        val state = checkNotNull(stateLiveData.value)
        stateLiveData.value = state.copy(needToShowOnboarding = false)
    }
    
    /**
     * Resets only analyticsIdentifier; foodList is left as is.
     */
    fun clearFoodList() {
        val state = checkNotNull(stateLiveData.value)
        stateLiveData.value = state.copy(
            analyticsIdentifier = null
        )
    }

    fun cancelRouting() {
        routing.goBack()
    }

    fun onBackPressed() {
        cancelRouting()
    }

    /**
     * The mic permission is checked first; when granted, onMicPermissionGranted sets isRecording
     * to true. The State is read again after that call so the recording flag is kept while the
     * voice counter is raised.
     */
    fun onIdleMicPressed(view: View) {
        if (voiceInputHelper.hasRecordAudioPermission()) {
            onMicPermissionGranted()
        } else {
            routing.requestMicPermission()
        }
        val state = checkNotNull(stateLiveData.value)
        stateLiveData.value = state.copy(
            userLastInputWayState = "voice",
            voiceInputCount = state.voiceInputCount + 1
        )
        hideKeyboard(view)

        viewModelScope.launch {
            val mealType = getSelectedMealAnalytics() ?: return@launch
            avoHelper.saveData().trackSmartAssistantInputVoiceTap(
                mealType,
                UuidProvider.getSessionId(),
            )
        }
    }

    /**
     * While recording, listening is stopped (which clears isRecording) and the helper's text is
     * dropped. State is then re-read so the reset of isRecording is not overwritten by a stale
     * copy.
     */
    fun clearInputText() {
        val currentState = stateLiveData.value
        if (currentState?.isRecording == true) {
            setInputTextBeforeStopped()
            voiceInputHelper.clearText()
        }

        val state = checkNotNull(stateLiveData.value)
        stateLiveData.value = state.copy(inputText = "", isInputBoxFocus = false)
    }

    fun onInfoIconClicked() {
        routing.showExplainInfo("info_icon", stateLiveData.value?.iconResource ?: defaultIconResource, SmartAssistantInfoBottomSheetDialog())
    }

    /**
     * A tap from a click stops listening and counts as a keyboard input. The other path only
     * records keyboard as the last input way and focuses the box, without raising
     * keyboardInputCount.
     */
    fun onInputBoxKeyboardTapped(isFromClickAction: Boolean) {
        viewModelScope.launch {
            val mealType = getSelectedMealAnalytics() ?: return@launch
            avoHelper.saveData().trackSmartAssistantInputKeyboardTap(
                mealType,
                UuidProvider.getSessionId(),
            )
        }
        if (isFromClickAction) {
            voiceInputHelper.stopListening()
            val state = checkNotNull(stateLiveData.value)
            stateLiveData.value = state.copy(
                isRecording = false,
                keyboardInputCount = state.keyboardInputCount + 1,
                userLastInputWayState = "keyboard",
                isInputBoxFocus = true
            )
        } else {
            val state = checkNotNull(stateLiveData.value)
            stateLiveData.value = state.copy(
                userLastInputWayState = "keyboard",
                isInputBoxFocus = true
            )
        }
    }

    /**
     * Stores text the user is typing and hands the same text to voiceInputHelper as committed
     * text. It also clears the text kept from a paused recording.
     */
    fun keepInputText(textToKeep: String) {
        val state = checkNotNull(stateLiveData.value)
        stateLiveData.value = state.copy(
            inputText = textToKeep,
            userIsTyping = true,
            lastInputTextBeforePaused = ""
        )
        voiceInputHelper.setCommittedText(textToKeep)
    }

    fun hideKeyboard(view: View) {
        UIUtilsHolder.uiUtils.hideSoftKeyboard(view.context)
    }

    fun showExplanation(shouldShowExplanation: Boolean) {
        routing.showCustomPermissionDialog(shouldShowExplanation)
    }

    /**
     * isRecording is set to true right away, without waiting for startListening inside the
     * launched coroutine.
     */
    fun onMicPermissionGranted() {
        viewModelScope.launch {
            voiceInputHelper.startListening()
        }
        val state = checkNotNull(stateLiveData.value)
        stateLiveData.value = state.copy(isRecording = true)
    }

    /**
     * Consent is written first and the sheet is dismissed only after that suspend call returns.
     */
    fun onPrivacyConsentedClicked(smartPrivacySheet: SmartAssistantInfoBottomSheetDialog) {
        viewModelScope.launch {
            dsManager.setConsentedPrivacyForSmartAssistant(application, true)
            smartPrivacySheet.dismiss()
        }
    }

    /**
     * The chosen recognizer is set before listening starts, so that listening uses it.
     */
    fun onVoiceRecognizerSelected(componentName: ComponentName) {
        voiceInputHelper.setRecognizerComponent(componentName)
        onMicPermissionGranted()
    }

    /**
     * Rebuilds every item so only the entry equal to mealType is selected. For example, with
     * Breakfast, Lunch and Dinner and Lunch chosen, only Lunch ends up checked. The analytics
     * coroutine runs after the State update, so it reports the new type.
     */
    fun onSelect(mealType: IMealType) {
        val newList = ArrayList(stateLiveData.value?.mealTypeList?.map {
            MealTypeItem(it.mealType, it.mealType == mealType)
        } ?: emptyList())
        
        val state = checkNotNull(stateLiveData.value)
        stateLiveData.value = state.copy(
            mealTypeList = newList,
            selectedMealType = mealType
        )
        
        viewModelScope.launch {
            val mealType = getSelectedMealAnalytics() ?: return@launch
            avoHelper.saveData().trackSmartAssistantMealTypeSelect(
                mealType,
                UuidProvider.getSessionId(),
            )
        }
    }

    /**
     * Voice input is stopped on every call, even a call the debounce then ignores. A send goes
     * ahead only when more than 1000 ms have passed since lastSendClickTime. For example, with a
     * last send at 10000, a click at 10800 (800 ms) is ignored and a click at 11200 (1200 ms) goes
     * through.
     */
    fun onSendButtonClicked(searchText: String) {
        // Stop any ongoing voice input
        setInputTextBeforeStopped()
        val currentTime = System.currentTimeMillis()
        if (currentTime - (stateLiveData.value?.lastSendClickTime ?: 0L) > 1000) {
            voiceInputHelper.clearText()
            val state = checkNotNull(stateLiveData.value)
            // analyticsIdentifier is cleared before the submit event is tracked.
            stateLiveData.value = state.copy(analyticsIdentifier = null)
            viewModelScope.launch {
                getSelectedMealAnalytics()?.let { mealType ->
                    avoHelper.saveData().trackSmartAssistantMealSubmit(
                        mealType,
                        stateLiveData.value?.voiceInputCount ?: 0,
                        stateLiveData.value?.keyboardInputCount ?: 0,
                        SmartAssistantHelper.convertUserInputWithAppLanguageForAvo(
                            application,
                            stateLiveData.value?.inputText ?: ""
                        ),
                        stateLiveData.value?.userLastInputWayState ?: "",
                        UuidProvider.getSessionId(),
                    )
                }
                // Runs after the submit event, so the event sees the counts, input way and text
                // from before the reset. lastInputText keeps the sent text for the result-page
                // event in showFoundFoodDialog.
                val state = checkNotNull(stateLiveData.value)
                stateLiveData.value = state.copy(lastInputText = state.inputText)
                // Re-read because the line above just replaced the State; copying the older value
                // would lose lastInputText.
                val stateAfter = checkNotNull(stateLiveData.value)
                
                stateLiveData.value = stateAfter.copy(
                    inputText = "",
                    lastSendClickTime = currentTime,
                    voiceInputCount = 0,
                    keyboardInputCount = 0,
                    userLastInputWayState = "",
                    userIsTyping = false,
                    isInputBoxFocus = false
                )
            }

            // Show loading dialog and fetch food list
            val loadingFoodJob = viewModelScope.launch(Dispatchers.IO) {
                // Waits 500 ms on the IO dispatcher before the backend is chosen, so the
                // isPlatformApi flag is read only once this delay has passed.
                delay(500L)
                if (stateLiveData.value?.isPlatformApi == true) {
                    // new platform api recognize user input implementation
                    withContext(Dispatchers.Main) {
                        // The platform use case is started from the main dispatcher, and its
                        // callbacks write stateLiveData.value and drive the navigator. A result
                        // stores both the foods and the returned analyticsIdentifier, while
                        // onRetry is reported as a timeout failure.
                        getSelectedMealType()?.let { mealType ->
                            recognizeUserInputUseCase.logFromText(
                                MealTextLogUseCase.MealTextLogParams(userInput = searchText, mealType = mealType),
                                onFoodList = { foods, analyticsIdentifier ->
                                    val state = checkNotNull(stateLiveData.value)
                                    stateLiveData.value = state.copy(
                                        foodList = ArrayList(foods),
                                        analyticsIdentifier = analyticsIdentifier
                                    )
                                    showFoundFoodDialog(mealType, searchText)
                                    routing.dismissLoadingDialog()
                                },
                                onError = { _, _ ->
                                    trackSearchFailure(searchText, false)
                                    routing.dismissLoadingDialog()
                                },
                                onRetry = {
                                    trackSearchFailure(searchText, true)
                                    routing.dismissLoadingDialog()
                                }
                            )
                        }
                    }
                } else {
                    // The other use case is given the raw text and meal type; on success only
                    // foodList is replaced, and analyticsIdentifier stays as the send cleared it.
                    // With no selected MealType, neither path starts a search.
                    getSelectedMealType()?.let { mealType ->
                        val mealTypeInput = MealSearchInput(searchText, mealType)
                        smartAssistantGetFoodShownListUseCase.execute(
                            mealTypeInput,
                            onError = {
                                trackSearchFailure(searchText, false)
                                routing.dismissLoadingDialog()
                            },
                            onSuccess = { output ->
                                val state = checkNotNull(stateLiveData.value)
                                stateLiveData.value = state.copy(foodList = ArrayList(output))
                                showFoundFoodDialog(mealType, searchText)
                                routing.dismissLoadingDialog()
                            },
                            onTimeOut = {
                                trackSearchFailure(searchText, true)
                                routing.dismissLoadingDialog()
                            }
                        )
                    }
                }
            }
            
            // The loading dialog receives the search job. It is shown right after the job is
            // launched, while the job is still in its 500 ms delay.
            routing.showLoadingDialog(loadingFoodJob)
        }
    }

    /**
     * Saves the tip carousel's first visible item; any negative position leaves the stored index
     * as it was.
     */
    fun onFirstVisibleItemChanged(firstVisibleItemPosition: Int) {
        if (firstVisibleItemPosition >= 0) { // It allows to have the position 0
            val state = checkNotNull(stateLiveData.value)
            stateLiveData.value = state.copy(tipCarouselSelectedIndex = firstVisibleItemPosition)
        }
    }

    /**
     * Updates inputText only while recording and marks it as not typed. Outside recording the call
     * changes nothing, and keepInputText is the method that stores typed text.
     */
    fun onInputTextChanged(newText: String) {
        val currentState = currentState
        if (currentState?.isRecording == true) {
            val state = checkNotNull(stateLiveData.value)
            stateLiveData.value = state.copy(
                inputText = newText,
                userIsTyping = false
            )
        }
    }

    /**
     * The screen's view is gone: listening stops while recording, keeping the text heard so far.
     */
    fun onViewDestroyed() {
        if (stateLiveData.value?.isRecording == true) {
            setInputTextBeforeStopped()
        }
    }

    /**
     * Listening is always stopped and isRecording cleared. lastInputTextBeforePaused is
     * overwritten only when an argument is given, so calls without one, as in this class, keep its
     * previous value.
     */
    fun setInputTextBeforeStopped(inputTextBeforeStopped: String? = null) {
        voiceInputHelper.stopListening()
        val state = checkNotNull(stateLiveData.value)
        if(inputTextBeforeStopped != null) {
            stateLiveData.value = state.copy(
                isRecording = false,
                lastInputTextBeforePaused = inputTextBeforeStopped
            )
        }
        else{
            stateLiveData.value = state.copy(isRecording = false)
        }
    }

}
