package com.selrobex.android.ui.ai_assistant.routing

import androidx.lifecycle.MutableLiveData
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.ui.ai_assistant.SmartAssistantInfoBottomSheetDialog
import com.selrobex.android.ui.ai_assistant.routing.SmartAssistantNavigator.SmartAssistantCommand
import com.selrobex.android.util.SingleLiveEvent
import kotlinx.coroutines.Job

/**
 * Every method wraps its arguments, unchanged, in the matching SmartAssistantCommand and hands it
 * to commands. None of them filters or validates input.
 */
class SmartAssistantNavigatorImpl : SmartAssistantNavigator {
    /**
     * This is declared as MutableLiveData so this class can post to it, while the interface
     * exposes only LiveData. The instance is a SingleLiveEvent rather than a plain
     * MutableLiveData.
     */
    override val commands: MutableLiveData<SmartAssistantCommand> = SingleLiveEvent<SmartAssistantNavigator.SmartAssistantCommand>()

    override fun goBack() {
        commands.p(SmartAssistantNavigator.SmartAssistantCommand.GoBack)
    }

    override fun showNotFoundFoodDialog(
        mealType: String,
        userInput: String,
        isTimeOutError: Boolean,
    ) {
        commands.p(
            SmartAssistantNavigator.SmartAssistantCommand.ShowNotFoundFoodDialog(
                mealType = mealType,
                userInput = userInput,
                isTimeOutError = isTimeOutError,
            )
        )
    }

    /**
     * The Job reference travels inside the command as is, so the receiver gets the same instance
     * the caller holds.
     */
    override fun showLoadingDialog(job: Job) {
        commands.p(SmartAssistantNavigator.SmartAssistantCommand.ShowLoadingDialog(job))
    }

    override fun showCustomPermissionDialog(shouldShowExplanation: Boolean) {
        commands.p(SmartAssistantNavigator.SmartAssistantCommand.ShowCustomPermissionDialog(shouldShowExplanation))
    }

    override fun showExplainInfo(
        origin: String,
        iconResource: Int,
        bottomSheet: SmartAssistantInfoBottomSheetDialog,
    ) {
        commands.p(
            SmartAssistantNavigator.SmartAssistantCommand.ShowExplainInfo(
                origin = origin,
                iconResource = iconResource,
                bottomSheet = bottomSheet,
            )
        )
    }

    override fun dismissLoadingDialog() {
        // Dismissal is a separate command rather than a change to the loading command, so show and
        // dismiss reach observers as two events.
        commands.p(SmartAssistantNavigator.SmartAssistantCommand.DismissLoadingDialog)
    }

    override fun requestMicPermission() {
        commands.p(SmartAssistantNavigator.SmartAssistantCommand.RequestMicPermission)
    }

    override fun showFoundFoodDialog(
        selectedMealType: MealType,
        inputText: String,
    ) {
        commands.p(
            SmartAssistantNavigator.SmartAssistantCommand.ShowFoundFoodDialog(
                selectedMealType = selectedMealType,
                inputText = inputText,
            )
        )
    }

    override fun showVoiceRecognizerUnavailableDialog(
        options: List<*>,
    ) {
        commands.p(
            SmartAssistantNavigator.SmartAssistantCommand.ShowVoiceRecognizerUnavailableDialog(
                options = options,
            )
        )
    }
}
