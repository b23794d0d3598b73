/*
 * Declares the navigation contract of the smart assistant screen, with one method per UI action
 * and a matching command type that is published through commands. A caller triggers an action by
 * calling a method, and an observer of commands receives the corresponding SmartAssistantCommand
 * value and carries it out. Each new action therefore needs both a method here and a command
 * subtype.
 */
package com.selrobex.android.ui.ai_assistant.routing

import androidx.annotation.DrawableRes
import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.ui.ai_assistant.SmartAssistantInfoBottomSheetDialog
import kotlinx.coroutines.Job

interface SmartAssistantNavigator {
    /**
     * Stream that observers read to learn which action to perform; each method below maps to one
     * kind of value here.
     */
    val commands: LiveData<SmartAssistantCommand>

    /**
     * Sealed, so a when over a received command can be exhaustive, and adding a subtype makes
     * every such when handle it.
     */
    sealed interface SmartAssistantCommand {
        data object GoBack : SmartAssistantCommand {
            override fun toString(): String = "GoBack"
        }

        data class ShowNotFoundFoodDialog(
            val mealType: String,
            val userInput: String,
            val isTimeOutError: Boolean,
        ) : SmartAssistantCommand

        data class ShowLoadingDialog(
            val job: Job,
        ) : SmartAssistantCommand

        data class ShowCustomPermissionDialog(
            val shouldShowExplanation: Boolean,
        ) : SmartAssistantCommand

        data class ShowExplainInfo(
            val origin: String,
            @DrawableRes val iconResource: Int,
            val bottomSheet: SmartAssistantInfoBottomSheetDialog,
        ) : SmartAssistantCommand

        data object DismissLoadingDialog : SmartAssistantCommand {
            override fun toString(): String = "DismissLoadingDialog"
        }

        data object RequestMicPermission : SmartAssistantCommand {
            override fun toString(): String = "RequestMicPermission"
        }

        data class ShowFoundFoodDialog(
            val selectedMealType: MealType,
            val inputText: String,
        ) : SmartAssistantCommand

        // The element type is erased to List<*>, so the receiver has to cast each option itself.
        data class ShowVoiceRecognizerUnavailableDialog(
            val options: List<*>,
        ) : SmartAssistantCommand

        data object OpenAppSettingsWithPermission : SmartAssistantCommand {
            override fun toString(): String = "OpenAppSettingsWithPermission"
        }
    }

    fun goBack()

    fun showNotFoundFoodDialog(
        mealType: String,
        userInput: String,
        isTimeOutError: Boolean,
    )

    fun showLoadingDialog(job: Job)

    fun showCustomPermissionDialog(shouldShowExplanation: Boolean)

    fun showExplainInfo(
        origin: String,
        @DrawableRes iconResource: Int,
        bottomSheet: SmartAssistantInfoBottomSheetDialog,
    )

    fun dismissLoadingDialog()

    fun requestMicPermission()

    fun showFoundFoodDialog(
        selectedMealType: MealType,
        inputText: String,
    )

    fun showVoiceRecognizerUnavailableDialog(
        options: List<*>,
    )
}
