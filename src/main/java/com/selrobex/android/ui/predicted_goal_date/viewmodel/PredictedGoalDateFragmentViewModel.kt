/*
 * Turns the predicted goal date data passed in through saved state into display values and, when
 * the user picks a plan, stores the chosen calorie target and the data before navigating.
 * prepareData fills the State held in stateLiveData, and viewState is derived from it by the
 * mapper. The Normal or Extreme choice lives in selectedChoiceHolder and is read only when a
 * button is clicked. Both click handlers call saveUserChosenChoice inside a coroutine and then ask
 * the router to navigate.
 */
package com.selrobex.android.ui.predicted_goal_date.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.goaldate.PredictedGoalDateStateMapper
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_entity.model.PredictedGoalDateData
import com.selrobex.android.ui.predicted_goal_date.PredictedGoalDateChoice
import com.selrobex.android.ui.predicted_goal_date.routing.PredictedGoalDateRouter2
import com.selrobex.android.viewmodel.AbstractViewModel
import com.google.gson.GsonBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PredictedGoalDateFragmentViewModel(
    private val appCtx: Context,
    private val routing: PredictedGoalDateRouter2,
    private val iterableHelper: IterableHelper,
    private val dataStoreManager: SuspendDataStore,
    private val savedStateHandle: SavedStateHandle,
) : AbstractViewModel(appCtx as Application) {

    companion object {}

    /**
     * Display-ready strings, visibility flags and an optional image resource, built from State by
     * viewStateMapper.
     */
    data class ViewState(
        val isPredictedGoalNormalCalendarDateVisible: Boolean,
        val isPredictedGoalNormalCalendarYearDateVisible: Boolean,
        val isPredictedGoalNormalCalendarYearYearVisible: Boolean,

        val isPredictedGoalExtremeCalendarDateVisible: Boolean,
        val isPredictedGoalExtremeCalendarYearDateVisible: Boolean,
        val isPredictedGoalExtremeCalendarYearYearVisible: Boolean,

        val predictedGoalStartWeightValue: String,
        val predictedGoalStartWeightMeasurement: String,
        val predictedGoalStartWeightCalendarMonth: String,
        val predictedGoalStartWeightCalendarDate: String,

        val predictedGoalNormalCalendarMonth: String,
        val predictedGoalNormalCalendarDate: String,
        val predictedGoalNormalCalendarYearDate: String,
        val predictedGoalNormalCalendarYearYear: String,

        val predictedGoalExtremeCalendarMonth: String,
        val predictedGoalExtremeCalendarDate: String,
        val predictedGoalExtremeCalendarYearDate: String,
        val predictedGoalExtremeCalendarYearYear: String,

        val predictedGoalNormalCaloriesValue: String,
        val predictedGoalExtremeCaloriesValue: String,

        val predictedGoalGoalWeightValue: String,
        val predictedGoalGoalWeightMeasurement: String,

        val predictedGoalHeightValue: String,
        val predictedGoalGenderImage: Int?,

        val predictedGoalActivityValue: String,
    )

    /**
     * All fields default to null, so the initial State() holds nothing until prepareData copies
     * values in.
     */
    data class State(
        val predictedGoalDateData: PredictedGoalDateData? = null,
        val predictedGoalStartWeightValue: String? = null,
        val predictedGoalGoalWeightValue: String? = null,
    )

    /**
     * Kept outside the LiveData, so changing the choice does not produce a new ViewState; it
     * defaults to Normal.
     */
    class SelectedChoiceHolder(
        var selectedChoice: PredictedGoalDateChoice = PredictedGoalDateChoice.Normal
    )

    /**
     * Exposed as LiveData but created as MutableLiveData, which is why prepareData checks the type
     * before writing.
     */
    private val stateLiveData: LiveData<State> = MutableLiveData(State())

    val selectedChoiceHolder = SelectedChoiceHolder()

    private val viewStateMapper = PredictedGoalDateStateMapper(appCtx)

    /**
     * The mapper runs on every new State, including the empty initial one.
     */
    val viewState: LiveData<ViewState> = stateLiveData.map(viewStateMapper::toViewState)

    val events = routing.events

    init {
        viewModelScope.launch { dataResult.value = loadData(getApplication()) }
    }

    override suspend fun prepareData(context: Context) {
        // LiveData.value may only be set on the main thread, so the write below runs there.
        withContext(Dispatchers.Main.immediate) {
            val data = savedStateHandle.get<PredictedGoalDateData>("others_predicted_goal_date_data")

            var startWeightValue = ""
            var goalWeightValue = ""

            // With no saved entry, or a null weight, the matching weight string stays empty.
            if (data != null) {
                startWeightValue = data.startWeight?.getAmountString(context) ?: ""

                goalWeightValue = data.goalWeight?.getAmountString(context) ?: ""
            }

            if (stateLiveData is MutableLiveData) {
                // The value is never null here because the LiveData starts with State(); the saved
                // entry is read again rather than reusing data.
                val state = checkNotNull(stateLiveData.value).copy(
                    predictedGoalDateData = savedStateHandle.get<PredictedGoalDateData>("others_predicted_goal_date_data"),
                    predictedGoalStartWeightValue = startWeightValue,
                    predictedGoalGoalWeightValue = goalWeightValue,
                )

                stateLiveData.value = state
            }
        }
    }

    private suspend fun saveUserChosenChoice() {
        // With no state or no data, nothing is written: no calorie target, no pending flag and no
        // JSON.
        val state = stateLiveData.value ?: return
        val data = state.predictedGoalDateData ?: return

        // Normal stores targetCalories; any other choice stores reducedCalories.
        val targetCalories = if (selectedChoiceHolder.selectedChoice == PredictedGoalDateChoice.Normal) {
            data.targetCalories
        } else {
            data.reducedCalories
        }

        dataStoreManager.setPredictedGoalDateRdi(appCtx, targetCalories)
        // Raises the pending flag once the calorie value has been stored.
        dataStoreManager.setPredictedGoalDateRdiSavePendingFlag(appCtx, true)

        // The registered serializer controls how PredictedGoalDateData is written to JSON.
        val gson = GsonBuilder()
            .registerTypeAdapter(PredictedGoalDateData::class.java, PredictedGoalDateData.PredictedGoalDataDataSerializer())
            .create()
        val json = gson.toJson(data)
        dataStoreManager.setPredictedGoalDateData(appCtx, json)
    }

    fun setSelectedChoice(predictedGoalDateChoice: PredictedGoalDateChoice) {
        selectedChoiceHolder.selectedChoice = predictedGoalDateChoice
    }

    fun onPredictedGoalDateGetStartedClick() {
        val state = stateLiveData.value

        // The calorie update runs in its own coroutine, separate from the one launched by
        // goToFoodJournal, so the two have no fixed order. If the data is gone by the time the
        // coroutine runs, 0 is sent.
        if (state?.predictedGoalDateData != null && selectedChoiceHolder.selectedChoice == PredictedGoalDateChoice.Extreme) {
            viewModelScope.launch {
                val calories = stateLiveData.value?.predictedGoalDateData?.reducedCalories ?: 0

                iterableHelper.setRdiKcal(
                    rdiKcal = calories.toLong(),
                )
            }
        }

        // Navigation happens for either choice; only the Extreme path also updates the calorie
        // target first.
        goToFoodJournal()
    }

    fun onPredictedGoalDateUpgradeToPremiumClick() {
        viewModelScope.launch {
            saveUserChosenChoice()
            // Saving finishes before the subscription route is requested because both run in order
            // in one coroutine; the Extreme calorie update follows the navigation call.
            routing.goToSubscription()

            if (selectedChoiceHolder.selectedChoice == PredictedGoalDateChoice.Extreme) {
                val calories = stateLiveData.value?.predictedGoalDateData?.reducedCalories ?: 0

                iterableHelper.setRdiKcal(
                    rdiKcal = calories.toLong(),
                )
            }
        }
    }

    private fun goToFoodJournal() {
        viewModelScope.launch {
            saveUserChosenChoice()
            // Records Me as the last bottom tab after the choice is saved and before routing to
            // food.
            val bottomNavTab = BottomNavTab.Me
            dataStoreManager.setBottomNavigationLastTabId(appCtx, bottomNavTab)
            routing.goToFood()
        }
    }
}
