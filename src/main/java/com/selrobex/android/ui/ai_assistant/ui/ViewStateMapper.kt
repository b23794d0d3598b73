package com.selrobex.android.ui.ai_assistant.ui

import android.content.Context
import com.selrobex.android.ui.ai_assistant.viewmodel.SmartAssistantViewModel

/**
 * isUserStopTypingState is the negation of isUserTyping. currentText comes from lastInputText, not
 * from inputText.
 */
class ViewStateMapper(private val context: Context) {
    fun toViewState(state: SmartAssistantViewModel.State): SmartAssistantViewModel.ViewState =
        SmartAssistantViewModel.ViewState(
            mealTypeList = state.mealTypeList,
            selectedMealTypeState = state.selectedMealType,
            inputBoxTextState = state.inputText,
            isRecordingState = state.isRecordingState,
            isUserStopTypingState = !state.isUserTyping,
            isInputBoxFocusState = state.isInputBoxFocusState,
            needToShowOnboarding = state.needToShowOnboarding,
            currentText = state.lastInputText,
            textBeforePaused = state.lastInputTextBeforePaused,
            tipCarouselSelectedIndex = state.tipCarouselSelectedIndex
        )
}
