/*
 * Converts the view model's internal State into the ViewState the screen renders, copying fields
 * one by one with a single inverted flag.
 */
package com.selrobex.android.ui.ai_assistant.ui

import android.content.Context
import com.selrobex.android.ui.ai_assistant.viewmodel.SmartAssistantViewModel

/**
 * shouldUpdateTextInInputField is the negation of userIsTyping. lastInputText is kept apart from
 * inputText.
 */
class ViewStateMapper(private val context: Context) {
    /**
     * Each call builds a new ViewState and changes nothing else; the context is not read here, and
     * every field except the typing flag passes through unchanged.
     */
    fun toViewState(state: SmartAssistantViewModel.State): SmartAssistantViewModel.ViewState =
        SmartAssistantViewModel.ViewState(
            mealTypeList = state.mealTypeList,
            selectedMealType = state.selectedMealType,
            inputText = state.inputText,
            isRecording = state.isRecording,
            shouldUpdateTextInInputField = !state.userIsTyping,
            isInputBoxFocus = state.isInputBoxFocus,
            needToShowOnboarding = state.needToShowOnboarding,
            lastInputText = state.lastInputText,
            lastInputTextBeforePaused = state.lastInputTextBeforePaused,
            tipCarouselSelectedIndex = state.tipCarouselSelectedIndex
        )
}
