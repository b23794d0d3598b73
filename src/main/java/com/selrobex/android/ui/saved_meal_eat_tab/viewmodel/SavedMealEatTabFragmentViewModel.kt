/*
 * Holds the screen state for saving a saved meal into the diary and sends navigation through the
 * routing actions. A private State kept in LiveData holds the energy-unit flag and where the
 * screen was opened from; it is mapped into ViewState for the UI. At construction the base class
 * loads data, during which prepareData reads the kilojoule setting. A save runs the use case, then
 * on success logs analytics, checks reminder settings and opens the food journal, while errors
 * become dialogs.
 */
package com.selrobex.android.ui.saved_meal_eat_tab.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.ui.saved_meal_eat_tab.routing.SavedMealEatTabActions
import com.selrobex.android.ui.saved_meal_eat_tab.ui.SavedMealEatTabStateMapper
import com.selrobex.android.ui.saved_meal_eat_tab.usecase.SavedMealSaveUseCase
import com.selrobex.android.ui.saved_meal_host.viewmodel.SavedMealHostFragmentViewModel.CameFromSource
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.Date

/**
 * The context passed in is cast to Application, so callers must supply the application context.
 */
class SavedMealEatTabFragmentViewModel(
    appCtx: Context,
    private val routing: SavedMealEatTabActions,
    private val mapper: SavedMealEatTabStateMapper,
    private val dsManager: SuspendDataStore,
    private val savedMealSaveUseCase: SavedMealSaveUseCase
    ) : AbstractViewModel(appCtx as Application) {

    private val appContext = appCtx

    //state
    private val viewStateSource: LiveData<State> = MutableLiveData(State(isKiloJoules = false))

    /**
     * Mapping is done by the mapper each time the State changes.
     */
    private val viewState =
        viewStateSource.map(mapper::mapState)

    val events = routing.actionLiveData

    /**
     * Mutable picks shared with the view: onSetSelectedDate fills mealId, and the analytics in
     * savedMealSave read mealType.
     */
    val selection = MealSelection()

    init {
        viewModelScope.launch {
            // The loaded result is stored in the base class's dataResult.
            dataResult.value = loadData(appContext as Application)
        }
    }

    /**
     * The calendar uses the device time zone, so the same Date can give a different date integer
     * on devices set to other zones.
     */
    fun onSetSelectedDate(newDate: Date) {
        val utils = Utils.instance
        val calendar = Calendar.getInstance(utils.getDeviceTimeZone())
        calendar.time = newDate
        val mealId = utils.toDateInt(calendar)
        selection.mealId = mealId
    }

    fun showDatePickerDialog() {
        routing.showMealDateChooseDialog(dialogTag = "dialog_pick_date")
    }

    fun hideDatePickerDialog() {
        routing.showMealTypeChooseDialog(dialogTag = "meal_pick_date")
    }

    /**
     * Reads the unit setting, then writes the state on the main thread, because LiveData.setValue
     * is only allowed there.
     */
    override suspend fun prepareData(context: Context) {
        val isKiloJoules = dsManager.isKilojoules(appContext)

        withContext(Dispatchers.Main.immediate) {
            val source = viewStateSource
            if (source is MutableLiveData) {
                // The source starts with a State value, so checkNotNull holds, and copy keeps
                // cameFromSource.
                source.value = checkNotNull(source.value).copy(isKiloJoules = isKiloJoules)
            }
        }
    }

    /**
     * Only mealId and mealType go to the use case; providedMealType is passed on only to the food
     * journal navigation.
     */
    fun savedMealSave(mealId: Long, mealType: IMealType, providedMealType: IMealType?, origin: String?) {
        viewModelScope.launch {
            savedMealSaveUseCase.execute(SavedMealSaveUseCase.Params(
                    mealId = mealId,
                    mealType = mealType
                ),
                onSuccess = {
                    viewModelScope.launch {
                        routing.hideVirtualKeyboard()
                        origin?.let {
                            // The analytics event is sent only when origin is non-null; with no
                            // meal type selected it is reported as Breakfast.
                            val dynamicMealType = selection.mealType ?: MealType.Breakfast
                            IAnalyticsUtils.trackEvent(
                                appContext,
                                "diary_food_add",
                                "food_add",
                                entity = "diary",
                                action = "save",
                                extraParams = arrayOf(
                                    Pair("entity_type", dynamicMealType.toAnalyticsString()),
                                    Pair("origin", it)
                                )
                            )
                        }
                        val selectedMealTypeId = dsManager.getFoodLogCountReminderOptIn(
                            appContext
                        )
                        val isFirstSave = dsManager.getHasShownRemindersOptIn()

                        // Reminders are read on the Default dispatcher, away from the main thread.
                        val hasActiveReminders = withContext(Dispatchers.Default) {
                            val allReminders = ReminderItem.getAllReminders(appContext)
                            allReminders.any { reminderItem ->
                                reminderItem.isEnabled()
                            }
                        }

                        // Offer the reminders opt-in for opt-in state 2, unless a reminder is active or the prompt was shown before
                        routing.goFoodJournal(mealType = providedMealType, shouldShowRemindersOptIn =
                        selectedMealTypeId == 2 && !hasActiveReminders && !isFirstSave)
                    }
                },
                onError = { error ->
                    when (error) {
                        is SavedMealSaveUseCase.ForbiddenError ->
                            routing.showInvalidSubscriptionDialog()
                        is SavedMealSaveUseCase.OtherError ->
                            routing.handleRemoteOpResult(RemoteOpResult(false, null, error.ex))
                        // Nothing was saved and there is no exception to report.
                        SavedMealSaveUseCase.EmptyError -> Unit
                    }
                }
            )
        }
    }

    /**
     * Updates the state right away on the calling thread, so it must be called on the main thread;
     * isKiloJoules is kept by copy.
     */
    fun setCameFromSource(cameFromSource: CameFromSource) {
        val source = viewStateSource
        if (source is MutableLiveData) {
            source.value = checkNotNull(source.value).copy(cameFromSource = cameFromSource)
        }
    }

    fun getViewState() : LiveData<ViewState> {
        return viewState
    }

    class MealSelection(
        var mealId: Int? = null,
        var mealType: IMealType? = null,
    )

    /**
     * Starts with NULL_SOURCE until setCameFromSource is called.
     */
    data class State(
        val isKiloJoules : Boolean,
        val cameFromSource : CameFromSource = CameFromSource.NULL_SOURCE
    )

    data class ViewState(
        val isKiloJoules : Boolean,
        val cameFromSource: CameFromSource
    )

    companion object

}
