/*
 * Drives the meal planner screen. It keeps the plan being edited, a snapshot of that plan as first
 * loaded, and the layout figures in a SavedStateHandle, and copies them into a State LiveData that
 * MealPlannerStateMapper maps to viewState. Navigation and UI commands go out through
 * MealPlannerEvents. The init block launches the base class's loadData, and prepareData fills the
 * plan, calorie goal, enabled meal types and row height before pushing them to state on the main
 * thread. Saving checks premium status and compares the plan with the snapshot, then either syncs
 * through MealPlanSyncer or goes straight to scheduling with a plan overview.
 */
package com.selrobex.android.features.feature_meal_plan.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.mutate as setValueForView
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.cores.core_entity.domain.CheckedItem
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.JournalColumn
import com.selrobex.android.cores.core_entity.domain.MealPlanCollections
import com.selrobex.android.cores.core_entity.domain.MealPlanDuration
import com.selrobex.android.cores.core_entity.domain.MealPlanEntry
import com.selrobex.android.cores.core_entity.domain.MealPlanOverview
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.cores.core_entity.model.MealPlanDisplayInfo
import com.selrobex.android.cores.core_utils.OrientationDimensions
import com.selrobex.android.cores.core_utils.EntityLabelFormatter
import com.selrobex.android.features.feature_meal_plan.ui.fragments.MealPlanSyncer
import com.selrobex.android.features.feature_meal_plan.ui.fragments.MealPlannerEvents
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.selrobex.android.R.dimen as Dimens

/**
 * appContext is cast to Application for the base class, so passing any other Context type throws
 * ClassCastException at construction.
 */
class MealPlannerFragmentViewModel(
    appContext: Context,
    private val savedStateHandle: SavedStateHandle,
    private val dataStoreManager: SuspendDataStore,
    private val routing: MealPlannerEvents,
    private val mealPlanSavingUseCase: MealPlanSyncer,
    private val getEntriesFromCheckedStatesUseCase: MealPlanCheckedItemsHandler
) : AbstractViewModel(appContext as Application) {

    /**
     * Seeded from the SavedStateHandle-backed properties declared below, so a recreated ViewModel
     * starts with the restored values. Reading them before their declarations works because each
     * getter only reads savedStateHandle, which the constructor has already set.
     */
    private val state: LiveData<State> = MutableLiveData<State>(
        State(
            rdiValue = rdiValue,
            enabledMealType = enabledMealType,
            calendarMealRowHeight = calendarMealRowHeight,
            isShowHideTextVisible = isShowHideTextVisible,
            emptyNutritionBodyHeight = emptyNutritionBodyHeight,
            mealPlan = mealPlan,
            nextAvailableMealPlanId = nextAvailableMealPlanId,
            originalMealPlan = originalMealPlan
        )
    )

    /**
     * The mapper gets the data store and the application context, not the caller's context.
     */
    private val stateMapper = MealPlannerStateMapper(
        dataStoreManager,
        appContext.applicationContext
    )
    /**
     * Views observe viewState, which is state mapped through stateMapper.toViewState, and
     * routingLiveData, the event stream of the routing object.
     */
    val viewState = state.transformLiveData(stateMapper::toViewState)
    val routingLiveData = routing.events

    init {
        viewModelScope.launch {
            // The result of the base class's loadData lands in dataResult. Because it runs on
            // viewModelScope, it is cancelled if the ViewModel is cleared first.
            dataResult.value = loadData(appContext as Application)
        }
    }

    /**
     * Int.MIN_VALUE means no computed row height. It is the default here and in State, and
     * calculateAvailableRowHeight returns it outside tablet mode.
     */
    private var calendarMealRowHeight: Int
        get() = savedStateHandle.get<Int>("calendarMealRowHeight") ?: Int.MIN_VALUE
        private set(value) = savedStateHandle.set("calendarMealRowHeight", value)
    /**
     * A pixel value taken from getDimensionPixelSize in calculateMealRowHeight, and 0 until that
     * runs.
     */
    private var emptyNutritionBodyHeight: Int
        get() = savedStateHandle.get<Int>("emptyNutritionBodyHeight") ?: 0
        private set(value) = savedStateHandle.set("emptyNutritionBodyHeight", value)
    /**
     * Empty until prepareData fills it. calculateMealRowHeight divides by its size, so with no
     * meal types the float division gives infinity or NaN, which toInt turns into Int.MAX_VALUE,
     * Int.MIN_VALUE or 0.
     */
    private var enabledMealType: List<IMealType>
        get() = savedStateHandle.get<List<IMealType>>("enabledMealType") ?: mutableListOf()
        private set(value) = savedStateHandle.set("enabledMealType", value)
    private var rdiValue: Int
        get() = savedStateHandle.get<Int>("rdiValue") ?: 0
        private set(value) = savedStateHandle.set("rdiValue", value)
    private var isShowHideTextVisible: Boolean
        get() = savedStateHandle.get<Boolean>("isShowHideTextVisible") ?: false
        private set(value) = savedStateHandle.set("isShowHideTextVisible", value)
    /**
     * When the key is absent, each read builds a new empty MealPlan. For that reason hasMealPlan
     * checks the key directly rather than this getter.
     */
    var mealPlan: MealPlan
        get() = savedStateHandle.get<MealPlan>("mealPlan") ?: MealPlan()
        set(value) = savedStateHandle.set("mealPlan", value)
    /**
     * getEmptyMealPlan uses this id, so prepareData sets it before choosing the plan.
     */
    var nextAvailableMealPlanId: Long
        get() = savedStateHandle.get<Long>("m_nextAvailableMealPlanId") ?: 0L
        set(value) = savedStateHandle.set("m_nextAvailableMealPlanId", value)
    /**
     * The baseline that hasUnsavedChanges compares against. It is null until prepareData takes a
     * copy, and discardChanges sets it back to null.
     */
    var originalMealPlan: MealPlan?
        get() = savedStateHandle.get<MealPlan>("originalMealPlan")
        set(value) = savedStateHandle.set("originalMealPlan", value)

    /**
     * Dispatched on Dispatchers.Main for the state update. calculateAvailableRowHeight and
     * calculateMealRowHeight read these flags from state, so they need to be set before
     * onViewHeightChanged for the height to reflect the device.
     */
    fun setLandScapeAndTabletMode(isLandscape: Boolean, isTabletMode: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            state.setValueForView {
                it.copy(
                    isLandscape = isLandscape,
                    isTabletMode = isTabletMode,
                )
            }
        }
    }

    fun onViewHeightChanged(viewHeight: Int) {
        // For a phone this is Int.MIN_VALUE. For a tablet it is the per-meal-type row height
        // worked out from the resource dimensions and viewHeight.
        val availableHeight = calculateAvailableRowHeight(getApplication<Application>().applicationContext, viewHeight)
        // Routing and state are updated only when the height differs from the stored one.
        // showCalendar below runs either way.
        if (availableHeight != calendarMealRowHeight) {
            // isShowHideTextVisible and emptyNutritionBodyHeight were just rewritten by
            // calculateMealRowHeight, so routing receives the values that match availableHeight.
            routing.adjustCalendarRowHeight(availableHeight, isShowHideTextVisible, emptyNutritionBodyHeight)
            calendarMealRowHeight = availableHeight
            state.setValueForView {
                it.copy(
                    calendarMealRowHeight = availableHeight,
                )
            }
        }
        routing.showCalendar()
    }

    private fun resetFromBackButton() {
        // Clearing the flag makes a later successful sync go to scheduling instead of finishing
        // the activity.
        state.setValueForView { it.copy(isFromBackButton = false) }
    }

    private fun setFromBackButton() {
        // fireMealPlanSavingTask reads this flag after a successful sync and finishes the activity
        // instead of opening scheduling.
        state.setValueForView { it.copy(isFromBackButton = true) }
    }

    /**
     * There are three outcomes. Unsaved edits on a plan with entries set the back-button flag and
     * open the plan picker. Unsaved edits on a plan with no entries open the save screen without
     * the flag. Otherwise the planner closes.
     */
    fun onBackPressed() {
        // The double negation leaves anyDayHasEntries unchanged, so this branch needs differing
        // entries and at least one day with entries.
        if (hasUnsavedChanges() && !!mealPlan.anyDayHasEntries()) {
            setFromBackButton()
            showSaveConfirmationDialog()
            return
        }
        if (hasUnsavedChanges() && !mealPlan.anyDayHasEntries()) {
            showSaveDialog()
            return
        }
        routing.closeMealPlanner()
    }

    /**
     * Runs the same three-way decision as onBackPressed when the save dialog is dismissed.
     */
    fun onCloseSaveDialog() {
        if (hasUnsavedChanges() && !!mealPlan.anyDayHasEntries()) {
            setFromBackButton()
            showSaveConfirmationDialog()
            return
        }
        if (hasUnsavedChanges() && !mealPlan.anyDayHasEntries()) {
            showSaveDialog()
            return
        }
        routing.closeMealPlanner()
    }

    /**
     * Declining here schedules the snapshot rather than the edited plan. A missing or empty
     * snapshot closes the planner, and otherwise scheduling opens with isNewMealPlan false and the
     * snapshot's overview, without syncing.
     */
    fun onShowSaveChangesDialogWithSchedulingFollowupNegativeClick() {
        viewModelScope.launch {
            if (originalMealPlan == null) {
                routing.closeMealPlanner()
                return@launch
            }
            val currentOriginalMealPlan = originalMealPlan!!
            if (!currentOriginalMealPlan.anyDayHasEntries()) {
                routing.closeMealPlanner()
            } else {
                // The calorie goal comes from the widget data of the selected date's
                // CommonVariables, or the default RDI when that data is missing.
                val variables = CommonVariables.getOrCreateInstance(Utils.getSelectedDateInt())
                val calorieGoal = variables.widgetData?.getRdiInt(getApplication<Application>().applicationContext)
                    ?: WidgetData.getDefaultRdi()
                val overview = currentOriginalMealPlan.getPlanOverview(
                    getApplication<Application>().applicationContext,
                    calorieGoal
                )

                notifyRoutingOfSave(false, overview)
            }
        }
    }

    fun onDialogPositiveClick(mpInfo: MealPlanDisplayInfo?) {
        viewModelScope.launch {
            // The analytics labels are sent before saving. onSave leaves isFromBackButton as it
            // is, so a save started from the back-button picker finishes the activity after
            // syncing.
            routing.updateMealPlanForAvo(
                EntityLabelFormatter.instance.formatPrimaryLabel(mpInfo),
                EntityLabelFormatter.instance.formatSecondaryLabel(mpInfo),
                EntityLabelFormatter.instance.formatTertiaryLabel(mpInfo)
            )
            onSave()
        }
    }

    /**
     * Without premium the member gets the upsell and nothing is saved.
     */
    fun onSaveClicked() {
        if (!PremiumStatusManager.getInstance().isPremium()) {
            routing.showPremiumUpsell()
            return
        }
        // The flag is reset before saving, so a successful sync from the Save button leads to
        // scheduling.
        resetFromBackButton()
        onSave()
    }

    fun onNutritionChangedResultReceived(
        resultData: Bundle?,
        isItLegitimateToUpdateUI: Boolean,
        coroutineContext: CoroutineContext
    ) {
        // The caller's coroutineContext is checked only once, here. The launched work runs on
        // viewModelScope and does not depend on that context afterwards.
        if (resultData != null && isItLegitimateToUpdateUI && coroutineContext.isActive) {
            viewModelScope.launch {
                // A missing key, or a value that is not a JournalColumn, becomes null through the
                // safe cast, so no survey check happens.
                val journalColumn = resultData.getSerializable("journal_column") as? JournalColumn
                if (journalColumn != null) {
                    handleHeroNutrientSpotSurveyTriggering(journalColumn)
                }
            }
        }
    }

    fun onPageView() {
        // This reads the incoming plan under "meal_plan_meal_plan", not the edited mealPlan. When
        // it is null the labels are formatted from null info and trackMealPlanView sends nothing.
        val mealPlan = savedStateHandle.get<MealPlan>("meal_plan_meal_plan")
        viewModelScope.launch {
            trackMealPlanView(mealPlan)
            routing.pageViewMealPlannerForAvo(
                EntityLabelFormatter.instance.formatPrimaryLabel(mealPlan?.getSyncInfo()),
                EntityLabelFormatter.instance.formatSecondaryLabel(mealPlan?.getSyncInfo()),
                EntityLabelFormatter.instance.formatTertiaryLabel(mealPlan?.getSyncInfo())
            )
        }
    }

    fun discardChanges() {
        // Clearing the snapshot changes what hasUnsavedChanges compares against, because it then
        // passes null to hasDifferentEntries.
        originalMealPlan = null
        state.setValueForView { it.copy(originalMealPlan = originalMealPlan) }

        routing.showSaveMealPlan()
    }

    /**
     * A single entry is added directly. Without one, entries are rebuilt from the checked items by
     * the use case. Both paths refresh the adapter and push the plan into state.
     */
    fun foodAddedAction(savedMealCheckedIdsString: String?, localStates: ArrayList<CheckedItem>?, entry: MealPlanEntry?, dayOfWeek: Int, mealType: IMealType) {
        if (entry != null) {
            val list = arrayListOf(entry)
            viewModelScope.launch {
                mealPlan.addEntriesToDay(list, mealType, dayOfWeek)
                routing.refreshListAdapter(mealPlan, mealType, dayOfWeek)

                state.setValueForView { it.copy(mealPlan = mealPlan) }

                val ctx = getApplication<Application>().applicationContext
                // The spot survey opens only when the data store flag is on and the plan has at
                // least three meal types filled, such as breakfast, lunch and dinner.
                val hasConfirmFoodAdded = dataStoreManager.getShouldShowMealPlannerSurvey(ctx)
                if (hasConfirmFoodAdded) {
                    val hasAtLeastThreeMealTypesFilled = mealPlan.hasAtLeastThreeMealTypesFilled(ctx)
                    if (hasAtLeastThreeMealTypesFilled) {
                        routing.goSpotSurveyMealPlanner(Intent())
                    }
                }
            }
        } else {
            viewModelScope.launch {
                // Null checked states and a null id string are passed as empty values. The result
                // is filtered to MealPlanEntry items, so a result that is not a list gives null
                // entries.
                getEntriesFromCheckedStatesUseCase.execute(
                    MealPlanCheckedItemsHandler.CheckedItemState(
                        localStates.orEmpty(), savedMealCheckedIdsString.orEmpty(), mealType, dayOfWeek
                    ), { }
                ) { result ->
                    val localEntries = (result as? List<*>)?.filterIsInstance<MealPlanEntry>()
                    mealPlan.addEntriesToDay(localEntries, mealType, dayOfWeek)
                    routing.refreshListAdapter(mealPlan, mealType, dayOfWeek)
                    state.setValueForView { it.copy(mealPlan = mealPlan) }
                }
            }
        }
    }

    companion object

    /**
     * This checks the key itself, because the mealPlan getter never returns null.
     */
    fun hasMealPlan(): Boolean {
        return savedStateHandle.get<MealPlan>("mealPlan") != null
    }

    private fun onSave() {
        viewModelScope.launch {
            // A plan with no entries on any day is neither synced nor scheduled.
            if (!mealPlan.anyDayHasEntries()) return@launch

            // A plan still marked unsaved, or one whose entries differ from the snapshot, is
            // synced. An unchanged saved plan goes straight to scheduling.
            if (mealPlan.isUnsaved() || hasUnsavedChanges()) {
                proceedWithMealPlanSaving()
            } else {
                val variables =
                        CommonVariables.getOrCreateInstance(Utils.getSelectedDateInt())

                val calorieGoal =
                        variables.widgetData?.getRdiInt(getApplication<Application>().applicationContext)
                            ?: WidgetData.getDefaultRdi()
                val overview =
                        originalMealPlan?.getPlanOverview(
                            getApplication<Application>().applicationContext,
                            calorieGoal.toDouble().toInt()
                        )
                if (overview != null) {
                    notifyRoutingOfSave(false, overview)
                }
            }
        }
    }

    private fun proceedWithMealPlanSaving() {
        viewModelScope.launch {
            // The analytics event is tracked before the sync starts. Both calls run in the same
            // coroutine, one after the other.
            trackMealPlanUpdate()

            fireMealPlanSavingTask()
        }
    }

    private fun notifyRoutingOfSave(isNewMealPlan: Boolean, mealPlanOverview: MealPlanOverview) {
        // The scheduling screen gets the stored overview list and taken durations, or empty lists
        // when they are absent, plus a selected duration that may be null and the edited plan's id
        // and name.
        val mealPlanOverviews = savedStateHandle.get<ArrayList<MealPlanOverview>>("meal_plan_meal_plan_overview_list")
                ?: ArrayList<MealPlanOverview>()
        val takenDurations = savedStateHandle.get<ArrayList<MealPlanDuration>>("meal_plan_meal_plan_taken_duration")
                ?: ArrayList<MealPlanDuration>()
        val selectedDuration = savedStateHandle.get<MealPlanDuration>("meal_plan_meal_plan_selected_duration")
        routing.goMealPlanScheduleForResult(
            mealPlan.getId(),
            isNewMealPlan,
            mealPlanOverview,
            mealPlanOverviews,
            takenDurations,
            selectedDuration,
            mealPlan.getName()
        )
    }

    private fun hasUnsavedChanges(): Boolean {
        // Entries of the edited plan are compared with the snapshot. Other fields are not compared
        // here.
        return mealPlan.hasDifferentEntries(originalMealPlan)
    }

    /**
     * The new plan takes nextAvailableMealPlanId, so prepareData sets that id before calling this.
     */
    private suspend fun getEmptyMealPlan(ctx: Context): MealPlan {
        return MealPlan.createNamed(
            ctx,
            nextAvailableMealPlanId
        )
    }

    private suspend fun trackMealPlanView(mealPlan: MealPlan?) {
        if (mealPlan != null) {
            // A null name is sent as an empty entity_type, and the remote id is sent as its string
            // form.
            IAnalyticsUtils.trackEvent(
                context = getApplication<Application>().applicationContext,
                eventName = "meal_planner",
                pageTitle = "meal_planner",
                entity = "mealplan",
                action = "view",
                extraParams = arrayOf(
                    "entity_type" to (mealPlan.getName() ?: ""),
                    "entity_id" to mealPlan.getRemoteId().toString()
                ),
            )
        }
    }

    private suspend fun trackMealPlanUpdate() {
        // The plan reported is the incoming one stored under "meal_plan_meal_plan", not the edited
        // plan. Nothing is sent when it is absent.
        val mealPlanFromCurrentDay = savedStateHandle.get<MealPlan>("meal_plan_meal_plan")
        mealPlanFromCurrentDay?.let { mPlan ->
            IAnalyticsUtils.trackEvent(
                context = getApplication<Application>().applicationContext,
                eventName = "fs_mealplan_update",
                pageTitle = "meal_planner_save_dialogue",
                entity = "mealplan",
                action = "update",
                extraParams = arrayOf(
                    "entity_type" to (mPlan.getName() ?: ""),
                    "entity_id" to mPlan.getRemoteId().toString()
                ),
            )
        }
    }

    private suspend fun fireMealPlanSavingTask() {
        // The request carries the edited plan and true. The first callback handles a failed sync
        // and the second handles success with a result bundle.
        mealPlanSavingUseCase.syncMealPlan(
            MealPlanSyncer.SyncRequest(mealPlan, true),
            { result ->
                toUnitResult(result)
            },
            { bundle ->
                if (state.value?.isFromBackButton == true) {
                    // The activity is told whether the plan is still marked unsaved after the
                    // sync.
                    routing.finishActivityAfterSaveMeal(mealPlan.isUnsaved())
                } else {
                    val variables =
                        CommonVariables.getOrCreateInstance(Utils.getSelectedDateInt())

                    val calorieGoal = variables.widgetData?.getRdiInt(getApplication<Application>().applicationContext)
                        ?: WidgetData.getDefaultRdi()

                    // Bundle.getBoolean returns false when the key is missing, so an absent flag
                    // schedules the plan as an existing one.
                    val isNewMealPlan = bundle.getBoolean("is_new_meal_plan")
                    val mealPlanOverview = mealPlan.getPlanOverview(
                            getApplication<Application>().applicationContext,
                            calorieGoal
                    )

                    notifyRoutingOfSave(isNewMealPlan, mealPlanOverview)
                }
            }
        )

    }

    /**
     * A ForbiddenError opens the meal plan settings. Any other failure result shows the generic
     * saving error.
     */
    private fun toUnitResult(result: MealPlanSyncer.SyncResult) {
        if (result is MealPlanSyncer.ForbiddenError) {
            routing.openMealPlanSettings()
        } else {
            routing.showMealPlanSavingError()
        }
    }

    private fun calculateAvailableRowHeight(context: Context, availableScreenHeight: Int): Int {
        // Only tablet mode computes a height. Otherwise the Int.MIN_VALUE marker is returned.
        return if (state.value?.isTabletMode == true)
                calculateMealRowHeight(context, availableScreenHeight)
        else
                Integer.MIN_VALUE
    }

    /**
     * Portrait example: available height 2000, top 200, subtotal 100, total plus average 150,
     * empty description 50 and default nutrition row 300, with 4 meal types. That gives
     * (2000-200-100-200-300)/4 = 300. If the minimum row height were 320, the compact branch would
     * recompute the height.
     */
    private fun calculateMealRowHeight(
        context: Context,
        availableScreenHeight: Int,
    ): Int {
        val res = context.resources
        val topFixedHeight = res.getDimension(Dimens.calendarTopFixedHeight)
        val subTotalRowHeight = res.getDimension(Dimens.calendarSubTotalRowHeight)
        val totalAndAvgFixedHeight =
                res.getDimension(Dimens.calendarTotalRowHeight) + res.getDimension(Dimens.calendarAverageRowHeight)
        val emptyNutritionDescriptionHeight =
                res.getDimension(Dimens.emptyNutritionDescriptionHeight)
        // A null nutrient sum means the plan has no nutrition data, which picks the empty
        // nutrition row height later.
        val hasNutritionInfo = mealPlan.sumNutrients() != null
        val totalMealTypes = enabledMealType.size
        // This combines the total and average rows with the empty description height. It is
        // subtracted in both branches.
        var newMealNutritionBodyHeight =
                totalAndAvgFixedHeight + emptyNutritionDescriptionHeight

        // In landscape, 0f is passed as the empty body height, so only the nutrition row height is
        // subtracted beyond the fixed parts. The stored emptyNutritionBodyHeight is still updated
        // for the view.
        if (state.value?.isLandscape == true) {
            emptyNutritionBodyHeight = res.getDimensionPixelSize(Dimens.nutritionRowEmptyHeight)
            state.setValueForView {
                it.copy(
                    emptyNutritionBodyHeight = emptyNutritionBodyHeight,
                )
            }
            return calculateCalendarRowHeight(
                res,
                topFixedHeight,
                subTotalRowHeight,
                totalMealTypes,
                availableScreenHeight,
                newMealNutritionBodyHeight,
                0f,
                hasNutritionInfo
            )
        } else {
            // This local shadows the calendarMealRowHeight property. The property is written only
            // by the callers of this method, from its return value.
            var calendarMealRowHeight =
                    ((availableScreenHeight -
                            topFixedHeight -
                            subTotalRowHeight -
                            newMealNutritionBodyHeight -
                            res.getDimension(Dimens.nutritionRowDefaultHeight)) / totalMealTypes).toInt()

            // When rows would fall below the minimum, the compact empty body height is used and
            // the height is recomputed with the show/hide text.
            if (calendarMealRowHeight < res.getDimension(Dimens.calendarMealRowMinHeight)) {
                emptyNutritionBodyHeight = res.getDimensionPixelSize(Dimens.emptyNutritionBodyCompactHeight)
                calendarMealRowHeight = calculateCalendarRowHeight(
                        res,
                        topFixedHeight,
                        subTotalRowHeight,
                        totalMealTypes,
                        availableScreenHeight,
                        newMealNutritionBodyHeight,
                        emptyNutritionBodyHeight.toFloat(),
                        hasNutritionInfo
                )
            } else {
                emptyNutritionBodyHeight = res.getDimensionPixelSize(Dimens.emptyNutritionBodyDefaultHeight)
                // With rows at full height, the show/hide text is hidden and the default empty
                // body height applies.
                isShowHideTextVisible = false
            }
            // Both layout values go into state together after either branch.
            state.setValueForView { it.copy(
                isShowHideTextVisible = isShowHideTextVisible,
                emptyNutritionBodyHeight = emptyNutritionBodyHeight,
            ) }
            return calendarMealRowHeight
        }
    }

    // Row height when the nutrition row has to be shown with its show/hide text
    private fun calculateCalendarRowHeight(
        resources: Resources,
        topFixedHeight: Float,
        subTotalRowHeight: Float,
        totalMealTypes: Int,
        availableScreenHeight: Int,
        totalAndAvgFixedHeight: Float,
        emptyNutritionBodyHeight: Float,
        hasNutritionInfo: Boolean
    ): Int {
        // Each time this path runs, the show/hide text becomes visible, both in the property and
        // in state.
        isShowHideTextVisible = true
        val nutritionRowHeight = resources.getDimension(
            if (hasNutritionInfo) Dimens.nutritionRowHeight else Dimens.nutritionRowEmptyHeight
        )
        state.setValueForView { it.copy(isShowHideTextVisible = isShowHideTextVisible) }
        // The totalAndAvgFixedHeight parameter receives newMealNutritionBodyHeight, which already
        // includes the empty description. The empty body height is subtracted only when there is
        // no nutrition info. For example, (2000-200-100-200-120-80)/4 = 325 when there is no info
        // and the body is 80.
        return ((availableScreenHeight -
                topFixedHeight -
                subTotalRowHeight -
                totalAndAvgFixedHeight -
                nutritionRowHeight -
                (if (hasNutritionInfo) 0f else emptyNutritionBodyHeight)) / totalMealTypes).toInt()
    }

    private fun showSaveConfirmationDialog() {
        // The back-button path uses the plan picker, while showSaveDialog opens the save screen.
        routing.showMealPlanPicker()
    }

    private fun showSaveDialog() {
        routing.showSaveMealPlan()
    }

    /**
     * Groups the data for the calendar grid, the per-day detail rows, the tablet flag, the meal
     * types, the save button colour and the selected meal type and day.
     */
    data class ViewState(
        val calendarCustomItems: CalendarCustomItems,
        val detailsCustomItems: DetailsCustomItems,
        val isTabletMode: Boolean,
        val enabledMealType: List<IMealType>,
        val saveFlatButtonTextColor: Int,
        val mealPlan: MealPlan?,
        val mealType: IMealType?,
        val dayOfWeek: Int?
    ) {
        data class CalendarCustomItems(
            val calendarTitleRowItem: CalendarTitleRowItem,
            val calendarMealRowItems: List<CalendarMealRowItem>,
            val calendarSubTotalRowItem: CalendarSubTotalRowItem,
            val calendarTotalRowItem: CalendarTotalRowItem,
            val nutritionRowItem: NutritionRowItem?,
        ) {
            data class CalendarTitleRowItem(
                val startDayOfWeek: Int
            )

            data class CalendarMealRowItem(
                val mealType: IMealType,
                val mealPlan: MealPlan?,
                val startDayOfWeek: Int,
                val rowHeight: Int,
                val journalColumn: JournalColumn?
            )

            data class CalendarSubTotalRowItem(
                val mealPlan: MealPlan?,
                val startDayOfWeek: Int,
                val journalColumn: JournalColumn?
            )

            data class CalendarTotalRowItem(
                val mealPlan: MealPlan?,
                val journalColumn: JournalColumn?,
                val rdiValue: Int
            )
        }

        data class DetailsCustomItems(
            val detailMealRowItems: List<DetailMealRowItem>,
            val nutritionRowItem: NutritionRowItem?,
        ) {
            data class DetailMealRowItem(
                val mealPlan: MealPlan?,
                val enabledMealType: List<IMealType>,
                val dayOfWeek: Int,
                val isDividerLineVisible: Boolean
            )
        }

        data class NutritionRowItem(
            val mealPlan: MealPlan?,
            val isShowHideTextVisible: Boolean,
            val emptyNutritionBodyHeight: Int,
        )

    }

    /**
     * Holds everything the mapper reads. Its defaults match the SavedStateHandle getter defaults,
     * including Int.MIN_VALUE for the row height.
     */
    data class State(
        val isTabletMode: Boolean = false,
        val isLandscape: Boolean = false,
        val rdiValue: Int = 0,
        val enabledMealType: List<IMealType> = mutableListOf(),
        val calendarMealRowHeight: Int = Int.MIN_VALUE,
        val isShowHideTextVisible: Boolean = false,
        val emptyNutritionBodyHeight: Int = 0,
        val mealPlan: MealPlan? = null,
        val nextAvailableMealPlanId: Long = 0L,
        val originalMealPlan: MealPlan? = null,
        val isFromBackButton: Boolean = false,
        val mealType: IMealType? = null,
        val dayOfWeek: Int? = null,
        val correctAvailableHeight: Int = 0,
    )

    override suspend fun prepareData(context: Context) {
        /**
         * The id is set first so that getEmptyMealPlan can use it if no stored plan exists.
         */
        nextAvailableMealPlanId = MealPlan.getNextPlanId(context)

        /**
         * The plan is chosen in order: a plan already being edited, then the incoming plan, then a
         * new empty named plan.
         */
        mealPlan = savedStateHandle.get<MealPlan>("mealPlan")
            ?: savedStateHandle.get<MealPlan>("meal_plan_meal_plan")
            ?: getEmptyMealPlan(context)

        val dayOfWeek = Utils.getSelectedDateInt()
        val variables = CommonVariables.getOrCreateInstance(dayOfWeek)

        /**
         * Stored variables for the selected date are reloaded without broadcasting, before the
         * calorie goal is read from them.
         */
        CommonVariables.loadFromStoreWithoutBroadcast(context, dayOfWeek)?.let { variables.refreshWithoutBroadcast(context, it) }

        rdiValue = variables.widgetData?.getRdiInt(context) ?: WidgetData.getDefaultRdi()

        /**
         * Meal types are joined from the app settings and the plan, and the plan is then given
         * them through setExtras.
         */
        enabledMealType = Utils.getJoinedAvailableMealTypes2(context, mealPlan)
        mealPlan.setExtras(enabledMealType)

        /**
         * This uses the isLandscape and isTabletMode values currently in state. If
         * setLandScapeAndTabletMode has not run yet, the result is the Int.MIN_VALUE marker.
         */
        updateRowHeight(context)

        /**
         * The snapshot is taken only once, so a restored ViewModel keeps its earlier baseline. The
         * duplicate gets the same remote id, id and durations so that it refers to the same stored
         * plan.
         */
        if (originalMealPlan == null) {
            originalMealPlan = mealPlan.duplicate().apply {
                setRemoteId(mealPlan.getRemoteId())
                setId(mealPlan.getId())
                setDurations(mealPlan.getDurations())
            }
        }

        val displayInfo = OrientationDimensions.instance
        /**
         * The height is chosen in the same way as in updateRowHeight and stored in state for the
         * view.
         */
        val correctAvailableHeight = if (state.value?.isLandscape == true) {
            displayInfo.primarySize
        } else {
            displayInfo.secondarySize
        }

        /**
         * Switches to the main thread for the state update, after the loading work above.
         */
        withContext(Dispatchers.Main) {
            state.setValueForView {
                it.copy(
                    rdiValue = rdiValue,
                    enabledMealType = enabledMealType,
                    calendarMealRowHeight = calendarMealRowHeight,
                    mealPlan = mealPlan,
                    originalMealPlan = originalMealPlan,
                    correctAvailableHeight = correctAvailableHeight,
                )
            }
        }
    }

    /**
     * The deletion runs on Dispatchers.IO and counts as successful when more than zero rows are
     * removed. Only then are the broadcast, the collection removal and the reminder update done.
     */
    suspend fun onDeleteMealPlanBroadcast() {
        val context = getApplication<Application>().applicationContext
        val deleteMealPlanAsyncResult = withContext(Dispatchers.IO) {
            MealPlan.deletePlan(context, mealPlan) > 0
        }
        if (deleteMealPlanAsyncResult) {
            BroadcastSupport.sendMealPlanDeletedBroadcast(context, mealPlan)
            MealPlanCollections.getInstance().deletePlan(context, mealPlan)
            updateReminders(context)
        }
    }

    private fun updateRowHeight(ctx: Context) {
        val displayInfo = OrientationDimensions.instance
        // primarySize is used in landscape and secondarySize otherwise, and the result is passed
        // to the same calculation as onViewHeightChanged.
        val availableHeight = if (state.value?.isLandscape == true) {
            displayInfo.primarySize
        } else {
            displayInfo.secondarySize
        }
        calendarMealRowHeight = calculateAvailableRowHeight(ctx, availableHeight)
    }

    fun onMealPlanUpdated(
        dayOfWeek: Int,
        mealType: MealType,
        updatedMealPlan: MealPlan?
    ) {
        // A null plan is ignored. Otherwise it replaces the edited plan, state is updated, and the
        // affected day and meal type are refreshed.
        if (updatedMealPlan != null) {
            this.mealPlan = updatedMealPlan
            state.setValueForView { it.copy(mealPlan = this.mealPlan) }

            routing.refreshListAdapter(this.mealPlan, mealType, dayOfWeek)
        }
    }

    /**
     * Meal-plan reminders are deactivated once no plan in the shared collection is scheduled.
     */
    private fun updateReminders(ctx: Context) {
        if (!MealPlanCollections.getInstance().hasScheduledMealPlans()) {
            // Only reminders of a meal-plan type are turned off, and each one is written back
            // through updateReminder.
            ReminderItem.getAllReminders(ctx)
                    .filter { isMealPlanReminder(it) }
                    .forEach { deactivateReminder(ctx, it) }
        }
    }

    private fun isMealPlanReminder(item: ReminderItem): Boolean {
        // A reminder with no type counts as not a meal-plan reminder.
        return item.getReminderType()?.isMealPlanType ?: false
    }

    private fun deactivateReminder(ctx: Context, item: ReminderItem) {
        item.setActive(false)
        ReminderItem.updateReminder(ctx, item)
    }

    private suspend fun handleHeroNutrientSpotSurveyTriggering(journalColumn: JournalColumn) {
        val shouldShowHeroNutrientSurvey =
                dataStoreManager.getShouldShowHeroNutrientSurvey(getApplication<Application>().applicationContext)

        if (shouldShowHeroNutrientSurvey) {
            // The hero nutrient survey opens when the data store flag is on, the chosen column is
            // not None, Energy or KiloJoules, and every day of the plan is populated.
            if (journalColumn != JournalColumn.None &&
                    journalColumn != JournalColumn.Energy &&
                    journalColumn != JournalColumn.KiloJoules &&
                    mealPlan.allDaysPopulated()
            )
                    routing.openHeroNutrientSurvey(Intent())
        }
    }

}
