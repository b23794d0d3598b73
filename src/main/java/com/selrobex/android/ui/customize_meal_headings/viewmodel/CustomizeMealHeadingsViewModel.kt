/*
 * Backs a screen where the user switches meal headings on or off, renames them and saves the
 * result. At start-up the saved heading settings are read on the IO dispatcher, and one
 * MealTypeItem per sorted MealType is published into a StateFlow. Each toggle updates that list,
 * sends an analytics event and starts a reminder task right away. Renames only change the
 * in-memory list. Nothing reaches HeadingsUseCase until onSave or the reminder snackbar action
 * builds a request from the current list.
 */
package com.selrobex.android.ui.customize_meal_headings.viewmodel

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_entity.domain.MealHeading
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.UserSettings
import com.selrobex.android.cores.core_network.task.ReminderUpdateCustomMealHeadingTask
import com.selrobex.android.dialogs.InputDialogWithIcon
import com.selrobex.android.ui.customize_meal_headings.ui.CustomizeMealHeadingsComposableFragment
import com.selrobex.android.ui.customize_meal_headings.ui.MealTypeItem
import com.selrobex.android.usecase.HeadingsUseCase
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import mealheadings.CustomizeMealHeadingsEvents
import mealheadings.CustomizeMealHeadingsRouting
import com.selrobex.android.R.string as StringIds

/**
 * Holds the editable meal-heading list for the screen. It routes toggles, renames and saves
 * through CustomizeMealHeadingsRouting and HeadingsUseCase.
 */
class CustomizeMealHeadingsViewModel(
    private val appCtx: Context,
    private val routing: CustomizeMealHeadingsEvents,
    private val analyticsUtils: IAnalyticsUtils,
    private val saveMealHeadingsSettings: HeadingsUseCase,
    private val stateHandle: SavedStateHandle,
    private val composeRouting: CustomizeMealHeadingsRouting
) : AbstractViewModel(appCtx as Application) {

    /**
     * Stays null until the IO load in init completes; the items built there receive whatever value
     * it holds.
     */
    private var userSettings: UserSettings? = null

    private val _uiState = MutableStateFlow(CurrentState())
    val uiState = _uiState.asStateFlow()

    /**
     * Kept from the injected routing but not read by any member shown here.
     */
    private val routingFlow = routing.getRoutingFlow()

    /**
     * Navigation and dialog events come from CustomizeMealHeadingsRouting, not from the routing
     * flow above.
     */
    val events = composeRouting.events

    init {
        viewModelScope.launch {
            // Loading happens off the main thread, and the UI state is written afterwards on
            // Main.immediate, so collectors see one complete list rather than a partial one.
            withContext(Dispatchers.IO) {
                userSettings = UserSettings.loadCustomMealHeadingsSettings(appCtx)
            }
            withContext(Dispatchers.Main.immediate) {
                // Outside RTL layouts this is Gravity.LEFT; under RTL it is Gravity.START.
                val snackbarGravity =
                    if (appCtx.resources.configuration.layoutDirection !=
                            View.LAYOUT_DIRECTION_RTL
                    ) {
                        Gravity.LEFT
                    } else {
                        Gravity.START
                    }
                var updatedList = mutableListOf<MealTypeItem>()
                MealType.sortedTypes.forEach { mealType ->
                    updatedList.add(
                        MealTypeItem.create(mealType, mealType.toString(appCtx), userSettings)
                    )
                }
                // Replaces the whole state, which also resets the snackbar flags to their
                // defaults.
                _uiState.value = CurrentState(
                    mealTypeItemsList = updatedList,
                    snackOtherGravity = snackbarGravity
                )
            }
        }
    }

    /**
     * Reports the heading's server id and "on" or "off" under the custom_meals_headings entity,
     * marked as premium.
     */
    private suspend fun sendToggleAnalytics(mealHeadingId: Int, isChecked: Boolean) {
        IAnalyticsUtils.trackEvent(
            getApplication<Application>(),
            "meal_heading_toggle",
            "custom_meals_headings",
            entity = "custom_meals_headings",
            featureIsPremium = true,
            action = "toggle",
            extraParams = arrayOf(
                "entity_id" to mealHeadingId.toString(),
                "value" to if (isChecked) "on" else "off"
            )
        )
    }

    /**
     * True only when the saved-state entry "came_from" equals PremiumHome; a missing entry gives
     * false.
     */
    private fun isCameFromPremiumHome() =
        stateHandle.get<CustomizeMealHeadingsComposableFragment.CameFromSource>("came_from") ==
                CustomizeMealHeadingsComposableFragment.CameFromSource.PremiumHome

    /**
     * Asks the compose routing to open the edit-name dialog for this meal type, with its current
     * title.
     */
    private fun openReminder(mealType: MealType, mealTitle: String) {
        composeRouting.goToEditNameDialog(mealType, mealTitle)
    }

    /**
     * Shows the invalid-subscription error; its callback leads to contact-us through closeScreen.
     */
    private fun showSaveError(error: HeadingsUseCase.HeadingsOutcome) {
        composeRouting.showInvalidSubscriptionError {
            closeScreen(this@CustomizeMealHeadingsViewModel)
        }
    }

    private fun closeScreen(viewModel: CustomizeMealHeadingsViewModel) {
        viewModel.composeRouting.goToContactUs()
    }

    private fun onToggleSwitched(mealType: MealType) {
        val currentItem =
            uiState.value.mealTypeItemsList.toMutableList()
                .find { item -> item.mealType == mealType }
        // Flips the stored flag: true becomes false, and false or a missing item becomes true.
        val newValue = currentItem?.isEnabled != true
        _uiState.update { currentState ->
            currentState.copy(
                mealTypeItemsList =
                    currentState.mealTypeItemsList.map {
                        if (mealType == it.mealType) it.copy(isEnabled = newValue)
                        else it
                    }
            )
        }
        // Analytics runs in its own coroutine, so the save below does not wait for it.
        viewModelScope.launch { sendToggleAnalytics(mealHeadingId = mealType.serverID, newValue) }
        // If the item was not found, an empty name is passed on.
        saveReminderChange(
            newValue,
            mealType,
            currentItem?.currentName ?: ""
        )
    }

    /**
     * Only the constructor properties take part in copy, equals and toString.
     */
    data class CurrentState(
        val mealTypeItemsList: List<MealTypeItem> = listOf(),
        val snackOtherGravity: Int = Gravity.LEFT,
        val isReminderSnackbarVisible: Boolean? = null,
        val isReminderVisibleBefore: Boolean? = null,
        val analyticSnackbarActionLabel: String? = null
    ) {
        /**
         * Declared outside the constructor, so copy() does not carry this flag to the new instance
         * and equals ignores it.
         */
        private var isSnackbarShown: Boolean? = null

        fun setSnackbarShown(isShown: Boolean?) {
            this.isSnackbarShown = isShown
        }

        override fun toString(): String {
            return "CurrentState(mealTypeItemsList=$mealTypeItemsList, snackOtherGravity=$snackOtherGravity, isReminderSnackbarVisible=$isReminderSnackbarVisible, isReminderVisibleBefore=$isReminderVisibleBefore, analyticSnackbarActionLabel=$analyticSnackbarActionLabel)"
        }
    }

    /**
     * Builds one MealHeading per list item, keyed by meal type; if two items shared a type,
     * associate would keep the later one.
     */
    private fun buildSaveRequest(shouldBroadcastHeadersChanged: Boolean): HeadingsUseCase.HeadingsParams {
        return HeadingsUseCase.HeadingsParams(
            headingsToSave = uiState.value.mealTypeItemsList.associate { listItem ->
                listItem.mealType to MealHeading(
                    listItem.isEnabled,
                    listItem.currentName,
                    listItem.mealType
                )
            },
            shouldBroadcastHeadersChanged = shouldBroadcastHeadersChanged
        )
    }

    private fun reminderActionClicked() {
        // Blanks the analytics label only when it holds text.
        if (!TextUtils.isEmpty(uiState.value.analyticSnackbarActionLabel)) {
            _uiState.update { currentState ->
                currentState.copy(analyticSnackbarActionLabel = "")
            }
        }
        _uiState.update { currentState ->
            currentState.copy(isReminderSnackbarVisible = false)
        }
        // Progress is shown before the coroutine starts. The failure and success callbacks hop
        // back to Main.immediate, because routing calls touch the UI.
        composeRouting.showProgress()
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                saveMealHeadingsSettings.execute(
                    buildSaveRequest(shouldBroadcastHeadersChanged = false),
                    onFailure = { error ->
                        withContext(Dispatchers.Main.immediate) {
                            showSaveError(error)
                        }
                    },
                    onSuccess = {
                        withContext(Dispatchers.Main.immediate) {
                            composeRouting.goToReminders()
                        }
                    }
                )
            }
        }
    }


    private fun showReminderSnackbar(isChecked: Boolean, mealType: MealType, currentMealName: String) {
        // Shows at most once per screen state. It needs an enabling toggle, and
        // isReminderVisibleBefore latches to true the first time. Later toggles leave the snackbar
        // fields unchanged.
        if (isChecked && uiState.value.isReminderVisibleBefore != true) {
            _uiState.update { currentState ->
                currentState.copy(
                    isReminderSnackbarVisible = true,
                    isReminderVisibleBefore = true,
                    analyticSnackbarActionLabel = "${mealType.toAnalyticsString()},$currentMealName"
                ).also { it.setSnackbarShown(true) }
            }
        }
    }


    /**
     * Runs on every toggle, on or off. The snackbar check comes first, then the reminder task is
     * started at once with the new flag, separately from the headings save.
     */
    private fun saveReminderChange(isChecked: Boolean, mealType: MealType, currentMealName: String) {
        showReminderSnackbar(isChecked, mealType, currentMealName)
        ReminderUpdateCustomMealHeadingTask(
            null,
            null,
            getApplication<Application>(),
            mealType,
            isChecked
        ).execute()
    }


    fun onReminderActionClicked() {
        reminderActionClicked()
    }

    /**
     * Saves the full current list and asks for a headers-changed broadcast. On success, a screen
     * opened from PremiumHome finishes with an OK result; any other origin simply finishes.
     */
    fun onSave() {
        composeRouting.showProgress()
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                saveMealHeadingsSettings.execute(
                    buildSaveRequest(shouldBroadcastHeadersChanged = true),
                    onFailure = { error ->
                        withContext(Dispatchers.Main.immediate) {
                            showSaveError(error)
                        }
                    },
                    onSuccess = {
                        if (isCameFromPremiumHome()) {
                            withContext(Dispatchers.Main.immediate) {
                                composeRouting.finishWithOkResult()
                            }
                        } else {
                            withContext(Dispatchers.Main.immediate) {
                                composeRouting.finish()
                            }
                        }
                    }
                )
            }
        }
    }

    /**
     * Needs an Activity context to show the dialog. Input is limited by
     * NOT_EMPTY_STRING_MAX_50_CHARS. The new name stays in memory until a save.
     */
    fun showMealHeadingDialog(
        activityContext: Context,
        mealType: MealType,
        mealTitle: String
    ) {
        InputDialogWithIcon.showClearableInputDialog(
            activityContext,
            InputDialogWithIcon.DialogInputType.NOT_EMPTY_STRING_MAX_50_CHARS,
            object: InputDialogWithIcon.ResultCallback<String> {
                override fun deliver(input: String, isPositive: Boolean) {
                    // Only a positive answer renames the heading; cancelling leaves the list
                    // unchanged.
                    if (isPositive) {
                        _uiState.update { currentState ->
                            currentState.copy(
                                mealTypeItemsList =
                                    currentState.mealTypeItemsList.map {
                                        if (mealType == it.mealType) it.copy(currentName = input)
                                        else it
                                    }
                            )
                        }
                    }
                }
            },
            activityContext.getString(StringIds.editMealHeadingTitle),
            mealTitle,
            activityContext.getString(StringIds.saveAction),
            activityContext.getString(StringIds.cancelAction),
            { _, _ -> }
        )
    }

    /**
     * SwitchToggle flips and persists the reminder; ClickMealTypeItem opens the name dialog.
     */
    fun onIntent(intent: MealHeadingItem) {
        when (intent) {
            is MealHeadingItem.SwitchToggle ->
                onToggleSwitched(intent.mealType)

            is MealHeadingItem.ClickMealTypeItem ->
                openReminder(intent.mealType, intent.mealTitle)

        }
    }
}
