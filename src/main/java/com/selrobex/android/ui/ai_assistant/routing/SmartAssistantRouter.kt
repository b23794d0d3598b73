/*
 * Turns each navigation command from the assistant's LiveData into a UI action on the hosting
 * SmartAssistantFragment: showing or dismissing dialogs, requesting the microphone permission,
 * opening app settings or going back. Commands go from the observer registered at construction
 * into handleAction, which sends each command type to its own private method. Dialogs are added to
 * the fragment's childFragmentManager under fixed tags, and the loading dialog's tag is shared by
 * the show and dismiss paths. Analytics for the error sheet and the info sheet use the tracker
 * from fragment.avoHelper and the session id from UuidProvider.
 */
package com.selrobex.android.ui.ai_assistant.routing

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import com.selrobex.android.R
import com.selrobex.android.VoiceInputHelper
import com.selrobex.android.cores.core_common_utils.utils.UuidProvider
import com.selrobex.android.cores.core_common_utils.utils.noOp
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.ui.ai_assistant.AiNotFindFoodBottomSheetDialog
import com.selrobex.android.ui.ai_assistant.SmartAssistantHelper
import com.selrobex.android.ui.ai_assistant.SmartAssistantIFoundFoodDialog
import com.selrobex.android.ui.ai_assistant.SmartAssistantInfoBottomSheetDialog
import com.selrobex.android.ui.ai_assistant.AiLoadingDialogFragment
import com.selrobex.android.ui.ai_assistant.ui.SmartAssistantFragment
import com.selrobex.android.ui.ai_assistant.viewmodel.SmartAssistantViewModel
import com.selrobex.android.ui.fragments.AbstractPermissionsFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class SmartAssistantRouter(
    private val fragment: SmartAssistantFragment,
    action: LiveData<SmartAssistantNavigator.SmartAssistantCommand>
) {
    companion object {}

    // Remote config flag selects which platform API variant is reported to analytics
    private val apiVariant = if (FirebaseRemoteConfig.getInstance().getBoolean("android_smart_assistant_platform_api")) "B" else "A"

    /**
     * Observing with the fragment as LifecycleOwner means commands arrive only while the fragment
     * is at least started, and the observer is removed when the fragment is destroyed.
     */
    init {
        action.observe(fragment) {
            handleAction(it)
        }
    }

    /**
     * Suspends so the no-match sheet's back-to-diary callback can call it directly. It gets the
     * tracker from saveData and converts the raw input with the app language before reporting it.
     */
    private suspend fun trackBackToDiaryAnalytics(mealType: String, userInput: String, isTimeOutError: Boolean) {
        val avoTracker = fragment.avoHelper.saveData()
        val convertedInput = SmartAssistantHelper.convertUserInputWithAppLanguageForAvo(fragment.requireContext(), userInput)
        val identifier = UuidProvider.getSessionId()
        if (isTimeOutError) {
            avoTracker.trackSmartAssistantErrorNoMatchBackToDiary(
                mealType = mealType,
                smartAssistantInputContent = convertedInput,
                flowId = identifier
            )
        } else {
            avoTracker.trackSmartAssistantErrorNoMatchBackToDiary(
                mealType = mealType,
                smartAssistantInputContent = convertedInput,
                flowId = identifier
            )
        }
    }

    /**
     * Not suspending, unlike the other two trackers, because it is called right after the sheet is
     * shown; it starts its own coroutine on the fragment.
     */
    private fun trackErrorPageViewAnalytics(mealType: String, userInput: String, isTimeOutError: Boolean) {
        fragment.launch {
            val avoTracker = fragment.avoHelper.saveData()
            val convertedInput = SmartAssistantHelper.convertUserInputWithAppLanguageForAvo(fragment.requireContext(), userInput)
            val identifier = UuidProvider.getSessionId()
            if (isTimeOutError) {
                avoTracker.trackSmartAssistantNoFoodMatch(
                    mealType = mealType,
                    smartAssistantInputContent = convertedInput,
                    flowId = identifier
                )
            } else {
                avoTracker.trackSmartAssistantNoFoodMatch(
                    mealType = mealType,
                    smartAssistantInputContent = convertedInput,
                    flowId = identifier
                )
            }
        }
    }

    /**
     * Same inputs as the back-to-diary tracker, but reports the try-again tap from the no-match
     * sheet.
     */
    private suspend fun trackTryAgainAnalytics(mealType: String, userInput: String, isTimeOutError: Boolean) {
        val avoTracker = fragment.avoHelper.saveData()
        val convertedInput = SmartAssistantHelper.convertUserInputWithAppLanguageForAvo(fragment.requireContext(), userInput)
        val identifier = UuidProvider.getSessionId()
        if (isTimeOutError) {
            avoTracker.trackSmartAssistantErrorNoMatchTryAgain(
                mealType = mealType,
                smartAssistantInputContent = convertedInput,
                flowId = identifier
            )
        } else {
            avoTracker.trackSmartAssistantErrorNoMatchTryAgain(
                mealType = mealType,
                smartAssistantInputContent = convertedInput,
                flowId = identifier
            )
        }
    }

    /**
     * Calling noOp on the result makes the when an expression, so the compiler requires every
     * command type to be handled here.
     */
    private fun handleAction(action: SmartAssistantNavigator.SmartAssistantCommand) {
        when (action) {
            is SmartAssistantNavigator.SmartAssistantCommand.GoBack -> navigateBack()
            is SmartAssistantNavigator.SmartAssistantCommand.ShowExplainInfo -> showInfoBottomSheetDialog(
                origin = action.origin,
                iconResource = action.iconResource,
                dialog = action.bottomSheet
            )
            is SmartAssistantNavigator.SmartAssistantCommand.ShowFoundFoodDialog -> showIFoundFoodDialog(action.selectedMealType, action.inputText)
            is SmartAssistantNavigator.SmartAssistantCommand.ShowLoadingDialog -> showCookingUpLoadingDialog(action.job)
            is SmartAssistantNavigator.SmartAssistantCommand.ShowNotFoundFoodDialog -> showAiNotFindFoodBottomSheetDialog(action.mealType, action.userInput, action.isTimeOutError)
            is SmartAssistantNavigator.SmartAssistantCommand.RequestMicPermission -> requestMicPermission()
            is SmartAssistantNavigator.SmartAssistantCommand.DismissLoadingDialog -> dismissCookingUpLoadingDialog()
            is SmartAssistantNavigator.SmartAssistantCommand.ShowCustomPermissionDialog -> showCustomPermissionDialog(action.shouldShowExplanation)
            // No "is" check here, so this branch matches by equality against that single command
            // value.
            SmartAssistantNavigator.SmartAssistantCommand.OpenAppSettingsWithPermission -> fragment.openAppSettings(AbstractPermissionsFragment.PermissionRequest.Mic)
            is SmartAssistantNavigator.SmartAssistantCommand.ShowVoiceRecognizerUnavailableDialog -> showVoiceInputOptions(action.options.filterIsInstance<VoiceInputHelper.RecognizerOption>())
        }.noOp()
    }

    /**
     * Reads the identifier from the view model's current state and returns an empty string when
     * either the state or the identifier is null. This is a different id from the UuidProvider
     * session id used for analytics.
     */
    private fun getSessionId(): String {
        return fragment.viewModel.currentState?.analyticsIdentifier ?: ""
    }

    /**
     * The tag must match the one used in showCookingUpLoadingDialog. If no fragment has that tag,
     * or it is not a BottomSheetDialogFragment, nothing happens.
     */
    private fun dismissCookingUpLoadingDialog() {
        val dialog = fragment.childFragmentManager.findFragmentByTag("CookingUpLoadingBottomDialog")
        (dialog as? BottomSheetDialogFragment)?.dismiss()
    }

    /**
     * Does nothing when the fragment has no base activity, for example after it has been detached.
     */
    private fun navigateBack() {
        fragment.baseActivity?.let { activity ->
            activity.onBackPressed()
        }
    }

    private fun requestMicPermission() {
        AbstractPermissionsFragment.PermissionRequest.Mic.requestPermission(fragment)
    }

    /**
     * The argument keys must match the ones SmartAssistantIFoundFoodDialog reads. When the view
     * model has no state, the checked states and the food list are stored as null.
     */
    private fun showIFoundFoodDialog(type: MealType, inputText: String) {
        SmartAssistantIFoundFoodDialog().apply {
            val bundle = Bundle().apply {
                putSerializable("parcelable_checked_states", fragment.viewModel.currentState?.checkedStates)
                putParcelableArrayList("parcelable_food_entry_list", fragment.viewModel.currentState?.foodList)
                // The meal type is passed as its localOrdinal, not as the enum, so the dialog must
                // map it back.
                putInt("meal_type", type.localOrdinal)
                putString("input_text", inputText)
                putString("others_smart_assistant_smart_assistant_identifier", getSessionId())
            }
            arguments = bundle
        }.show(fragment.childFragmentManager, "AiAssistantIFoundFoodDialog")
    }

    private fun showAiNotFindFoodBottomSheetDialog(mealType: String, userInput: String, isTimeOutError: Boolean) {
        AiNotFindFoodBottomSheetDialog().apply {
            // A timeout error switches the sheet to its alternate text. The two callbacks below
            // keep this command's meal type, input and error flag for later taps.
            hasAlternateText = isTimeOutError
            onBackToDiaryClicked = {
                trackBackToDiaryAnalytics(mealType, userInput, isTimeOutError)
            }
            onTryAgainClicked = {
                trackTryAgainAnalytics(mealType, userInput, isTimeOutError)
            }
        }.show(fragment.childFragmentManager, "AiNotFindFoodBottomSheetDialog")
        // The page view is reported after show is called. Its coroutine runs separately and does
        // not hold back the sheet.
        trackErrorPageViewAnalytics(mealType, userInput, isTimeOutError)
    }

    /**
     * The loading dialog is given the running job. It is removed later through its tag in
     * dismissCookingUpLoadingDialog.
     */
    private fun showCookingUpLoadingDialog(job: Job) {
        AiLoadingDialogFragment().apply {
            loadingFoodJob = job
        }.show(fragment.childFragmentManager, "CookingUpLoadingBottomDialog")
    }

    private fun showCustomPermissionDialog(shouldShowExplanation: Boolean) {
        fragment.launch {
            // The fragment's own tag serves as the result request key, and it can be null if the
            // fragment was added without a tag.
            val requestKey = fragment.tag
            AbstractPermissionsFragment.PermissionRequest.Mic.showCustomPermissionDialog(fragment, requestKey, Bundle(), shouldShowExplanation)
        }
    }

    private fun showInfoBottomSheetDialog(origin: String, iconResource: Int, dialog: SmartAssistantInfoBottomSheetDialog) {
        val bundle = Bundle()
        bundle.putString("origin_for_analytics", origin)
        bundle.putInt("icon_resource", iconResource)
        dialog.arguments = bundle
        // Only the "info_icon" origin sends a page view. The dialog is shown straight away,
        // without waiting for that coroutine.
        if (origin == "info_icon")
            fragment.launch {
                fragment.avoHelper.saveData().trackPageViewSmartAssistantInfo(
                    flowId = UuidProvider.getSessionId()
                )
            }
        dialog.show(fragment.childFragmentManager, "AiAssistantInfoBottomSheetDialog")
    }

    private fun showVoiceInputOptions(options: List<VoiceInputHelper.RecognizerOption>) {
        val context = fragment.requireContext()
        val spacing = context.resources.getDimensionPixelSize(R.dimen.dialog_title_padding)
        // With no recognizers, a title-only dialog with an OK button is shown, and no choice
        // reaches the view model.
        if (options.isEmpty()) {
            AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setCustomTitle(createMessageView(context, spacing, context.getString(R.string.voice_input_options_title)))
                .setPositiveButton(R.string.dialog_ok) { dialog, _ -> dialog.dismiss() }
                .show()
            return
        }
        // Starts at 0 to match the item checked by setSingleChoiceItems. It changes only when the
        // user taps a row, so confirming without a tap picks the first option.
        var selectedIndex = 0
        val items = options.map { it.label }.toTypedArray<CharSequence>()
        val adapter = ChoiceAdapter(context, items)
        AlertDialog.Builder(context, R.style.AlertDialogTheme)
            .setCustomTitle(createMessageView(context, spacing, context.getString(R.string.voice_input_options_title)))
            .setSingleChoiceItems(adapter, 0) { _, which ->
                selectedIndex = which
            }
            .setNeutralButton(R.string.dialog_cancel) { _, _ ->
                fragment.viewModel.setInputTextBeforeStopped()
            }
            .setPositiveButton(R.string.dialog_select) { _, _ ->
                fragment.viewModel.onVoiceRecognizerSelected(options[selectedIndex].componentName)
            }
            .show()
    }

    /**
     * Builds the bold 16sp title shared by both voice dialogs. The bottom padding is half the
     * others, so a spacing of 24px gives 24, 24, 24 and 12.
     */
    private fun createMessageView(context: Context, spacing: Int, message: String) = TextView(context).apply {
        text = message
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        setTypeface(null, Typeface.BOLD)
        setTextColor(ContextCompat.getColor(context, R.color.dialog_title_text))
        setPadding(spacing, spacing, spacing, spacing / 2)
    }

}
