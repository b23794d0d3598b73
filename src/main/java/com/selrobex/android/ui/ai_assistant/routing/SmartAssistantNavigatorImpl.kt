/*
 * Implements the assistant navigator by turning each method call into one SmartAssistantCommand
 * and setting it on the single commands holder. Arguments are copied into the command's fields
 * unchanged, with no checks, so the observer receives exactly what the caller passed. Every method
 * calls setValue rather than postValue, and LiveData's setValue must run on the main thread, so
 * callers are expected there.
 */
package com.selrobex.android.ui.ai_assistant.routing

import androidx.lifecycle.MutableLiveData
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.ui.ai_assistant.SmartAssistantInfoBottomSheetDialog
import com.selrobex.android.ui.ai_assistant.routing.SmartAssistantNavigator.SmartAssistantCommand
import com.selrobex.android.util.SingleLiveEvent
import kotlinx.coroutines.Job

class SmartAssistantNavigatorImpl : SmartAssistantNavigator {
    /**
     * Typed as MutableLiveData but created as SingleLiveEvent, so code holding this implementation
     * type can set values, while the interface exposes the same object read-only as LiveData.
     */
    override val commands: MutableLiveData<SmartAssistantCommand> = SingleLiveEvent<SmartAssistantNavigator.SmartAssistantCommand>()

    override fun goBack() {
        // GoBack is a singleton object, so every back request sets the same instance.
        commands.setValue(SmartAssistantNavigator.SmartAssistantCommand.GoBack)
    }

    override fun showNotFoundFoodDialog(
        mealType: String,
        userInput: String,
        isTimeOutError: Boolean,
    ) {
        commands.setValue(
            SmartAssistantNavigator.SmartAssistantCommand.ShowNotFoundFoodDialog(
                mealType = mealType,
                userInput = userInput,
                isTimeOutError = isTimeOutError,
            )
        )
    }

    override fun showLoadingDialog(job: Job) {
        // The caller's Job is passed through as is inside the command, so the receiver gets it
        // together with the request.
        commands.setValue(SmartAssistantNavigator.SmartAssistantCommand.ShowLoadingDialog(job))
    }

    override fun showCustomPermissionDialog(shouldShowExplanation: Boolean) {
        commands.setValue(SmartAssistantNavigator.SmartAssistantCommand.ShowCustomPermissionDialog(shouldShowExplanation))
    }

    override fun showExplainInfo(
        origin: String,
        iconResource: Int,
        bottomSheet: SmartAssistantInfoBottomSheetDialog,
    ) {
        commands.setValue(
            SmartAssistantNavigator.SmartAssistantCommand.ShowExplainInfo(
                origin = origin,
                iconResource = iconResource,
                bottomSheet = bottomSheet,
            )
        )
    }

    override fun dismissLoadingDialog() {
        commands.setValue(SmartAssistantNavigator.SmartAssistantCommand.DismissLoadingDialog)
    }

    override fun requestMicPermission() {
        commands.setValue(SmartAssistantNavigator.SmartAssistantCommand.RequestMicPermission)
    }

    override fun showFoundFoodDialog(
        selectedMealType: MealType,
        inputText: String,
    ) {
        commands.setValue(
            SmartAssistantNavigator.SmartAssistantCommand.ShowFoundFoodDialog(
                selectedMealType = selectedMealType,
                inputText = inputText,
            )
        )
    }

    override fun showVoiceRecognizerUnavailableDialog(
        options: List<*>,
    ) {
        commands.setValue(
            SmartAssistantNavigator.SmartAssistantCommand.ShowVoiceRecognizerUnavailableDialog(
                options = options,
            )
        )
    }
}
