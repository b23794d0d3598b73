/*
 * Drives the recommended-daily-intake screen: one immutable State lives in LiveData, every user
 * event replaces it through updateState, and RdiSplashStateMapper turns each new State into the
 * ViewState the fragment draws. On creation it loads the member's stored intake and the last
 * chosen units, which fill the inputs. Next validates the inputs and computes an intake into
 * state.rdi before moving to the result panel. Save checks that value against bounds and hands the
 * whole state, converted to kilograms and centimetres, to RefreshCommonVariables, with
 * RdiSplashRouting carrying alerts and navigation. updateState writes with setValue, so every
 * state change has to happen on the main thread.
 */
package com.selrobex.android.ui.rdi.viewmodel

import android.app.Application
import android.content.Context
import android.net.Uri
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.cores.core_entity.domain.Height
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake.RDIActivityLevel
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake.RDIGoal
import com.selrobex.android.cores.core_entity.domain.Sex
import com.selrobex.android.cores.core_entity.domain.Weight
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.ui.rdi.ui.RdiSplashFragment
import com.selrobex.android.ui.rdi.ui.RdiSplashFragment.ScreenType
import com.selrobex.android.ui.rdi.ui.RdiSplashStateMapper
import com.selrobex.android.usecase.RefreshCommonVariables
import com.selrobex.android.util.FormatHelper
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.AbstractViewModel
import com.selrobex.android.ui.rdi.routing.RdiSplashRouting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.selrobex.android.R

/**
 * appCtx must be an Application, because it is cast for the AbstractViewModel constructor and any
 * other Context would throw a ClassCastException.
 */
class RdiSplashFragmentViewModel(
    appCtx: Context,
    private val routing: RdiSplashRouting,
    private val dsManager: SuspendDataStore,
    private val refreshCommonVariables: RefreshCommonVariables,
    private val stateHandle: SavedStateHandle
) : AbstractViewModel(appCtx as Application) {

    /**
     * Every field is nullable or defaulted, so State() is the empty starting value. Weight is kept
     * in both a kg and a lb field, and weightMeasure decides which one is read. Height typed in
     * centimetres goes to currentHeightCm, while an inch pick goes to heightInches.
     */
    data class State(
        val weightMeasure: WeightMeasure? = null,
        val heightMeasure: HeightMeasure? = null,
        val screenType: RdiSplashFragment.ScreenType = RdiSplashFragment.ScreenType.Splash,
        val currentWeightKg: Double? = null,
        val currentWeightLbs: Double? = null,
        val rdi: Int? = null,
        val ageInYears: Int? = null,
        val goal: RDIGoal? = null,
        val activityLevel: RDIActivityLevel? = null,
        val currentHeightCm: Double? = null,
        val recordedDate: Int? = null,
        val sex: Sex? = null,
        val heightInches: Height? = null,
    )

    /**
     * What the three panels show, as RdiSplashStateMapper works it out from [State]: which panel
     * is visible (vgStart, vgInput, vgResult), the target on the start panel, the inputs with
     * their spinner positions, the labels and the result.
     */
    data class ViewState(
        val recordedDate: String,
        val vgInput: Boolean,
        val vgStart: Boolean,
        val vgResult: Boolean,
        val intakeTitle: String,
        val vgAddFood: Boolean,
        val intakeStr: String,
        val finalGoal: String,
        val age: String,
        val vgMetric: Boolean,
        val flImperial: Boolean,
        val currentWeightValue: String,
        val weightSelectedItemPosition: Int,
        val weightMeasure: Int,
        val goal: Int,
        val activityLevel: Int,
        val heightText: String,
        val heightSelectedItemPosition: Int,
        val isMale: Boolean,
        val isFemale: Boolean,
        val selectTilteText: String,
        val estimatedEnergyRequiremantBetweenText: String,
        val minEstimatedEnergyRequiremant: String,
        val maxEstimatedEnergyRequiremant: String,
        val nameTitle: String,
        val changeInWeightTitle: String,
        val physicalActivityLevelTitle: String,
        val ageTitle: String,
        val sexTitle: String,
        val currentWeightTitle: String,
        val goalTitle: String,
        val heightTitle: String,
        val spannableStringBuilder: SpannableStringBuilder,
        val rdiStr: String,
        val calculateText: String,
    )

    /**
     * Null until prepareData has loaded it.
     */
    private var recommendedDailyIntake: RecommendedDailyIntake? = null

    fun getRecommendedDailyIntakeValue(): RecommendedDailyIntake? {
        return recommendedDailyIntake
    }

    /**
     * Starts non-null, which the checkNotNull in updateState relies on.
     */
    private val state = MutableLiveData(State())

    /**
     * The mapper gets openCdcLink as a callback, so a tap it wires up opens the CDC_ARTICLE_URL
     * article in a Custom Tab.
     */
    private val stateMapper = RdiSplashStateMapper(
        viewModelScope,
        getAppContext(),
        ::openCdcLink,
    )

    /**
     * Recomputed by stateMapper.toViewState from each new State.
     */
    private val viewState: LiveData<ViewState> = state.transformLiveData(stateMapper::toViewState)

    fun getViewState(): LiveData<ViewState> = viewState

    private val routingEvents = routing.getRoutingEvents()

    fun getRoutingEvents() = routingEvents

    private var screenType: ScreenType = ScreenType.Splash

    /**
     * Starts loading as soon as the view model is created and stores the outcome in dataResult.
     */
    init {
        viewModelScope.launch {
            dataResult.value = loadData(appCtx.applicationContext as Application)
        }
    }

    /**
     * setValue is synchronous, so state.value is already Input when routing.onScreenTypeChanged
     * runs.
     */
    fun onResultClosed() {
        updateState { state: State ->
            state.copy(screenType = ScreenType.Input)
        }
        routing.onScreenTypeChanged()
    }

    /**
     * Same transition as onResultClosed; the inputs keep their values, so the user edits the
     * previous entries.
     */
    fun onRecalculateClicked() {
        updateState { state: State ->
            state.copy(screenType = ScreenType.Input)
        }
        routing.onScreenTypeChanged()
    }

    fun onMaleSelected() {
        updateState { state: State ->
            state.copy(sex = Sex.Male)
        }
    }

    /**
     * The spinner position becomes the measure through WeightMeasure.fromOrdinal, so the spinner
     * order must match the enum order. Changing the measure does not convert the typed value,
     * because the kg and lb fields are separate.
     */
    fun onWeightMeasureSelected(selectedWeightMeasurePosition: Int) {
        updateState { state: State ->
            state.copy(weightMeasure = WeightMeasure.fromOrdinal(selectedWeightMeasurePosition))
        }
    }

    fun onHeightMeasureSelected(selectedHeightMeasurePosition: Int) {
        updateState { state: State ->
            state.copy(heightMeasure = HeightMeasure.fromOrdinal(selectedHeightMeasurePosition))
        }
    }

    /**
     * Spinner positions start at 0 while levels are looked up from 1: position 0 asks
     * getActivityLevel for 1.
     */
    fun onActivityLevelSelected(selectedActivityLevelPosition: Int) {
        val selectedActivityLevel = RDIActivityLevel.getActivityLevel(selectedActivityLevelPosition + 1)
        updateState { state: State ->
            state.copy(activityLevel = selectedActivityLevel)
        }
    }

    /**
     * Same shift by one as for activity level: position 2 asks getGoal for 3.
     */
    fun onGoalSelected(selectedGoalPosition: Int) {
        val selectedGoal = RDIGoal.getGoal(selectedGoalPosition + 1)
        updateState { state: State ->
            state.copy(goal = selectedGoal)
        }
    }

    /**
     * Nothing happens until state.rdi is set, which prepareData, onRdiChanged or
     * validateAndComputeRdi can do. A value under getMinAcceptedRdi or over getMaxRdi shows an
     * alert naming the bound and stops; only a value in range starts the save.
     */
    fun onSaveClicked() {
        val state = getState() ?: return
        val currentRdi = state.rdi ?: return
        val context = getAppContext()
        if (currentRdi < RecommendedDailyIntake.getMinAcceptedRdi()) {
            val min = RecommendedDailyIntake.getMinRdi()
            val msg = String.format(
                context.getString(R.string.value_below_minimum_format),
                context.getString(R.string.rdi_name),
                min.toString(),
            )
            routing.showAlert(msg)
            return
        } else if (currentRdi > RecommendedDailyIntake.getMaxRdi()) {
            val max = RecommendedDailyIntake.getMaxRdi()
            val msg = String.format(
                context.getString(R.string.value_above_maximum_format),
                context.getString(R.string.rdi_name),
                max.toString(),
            )
            routing.showAlert(msg)
            return
        }
        proceedWithSavingRdi(context, currentRdi)
    }

    /**
     * Returns the text, or null when it is empty.
     */
    private fun editableToStringOrNull(editable: Editable?): String? {
        val text = editable.toString()
        return if (!TextUtils.isEmpty(text)) text else null
    }

    /**
     * Empty text leaves the stored rdi as it was. Text that is not an integer, such as 12a, stores
     * WidgetData.getDefaultRdi() instead.
     */
    fun onRdiChanged(newRdi: Editable?) {
        val text = editableToStringOrNull(newRdi).orEmpty()
        if (text.isNotEmpty()) {
            var rdiValue: Int
            try {
                rdiValue = text.toInt()
            } catch (e: Exception) {
                rdiValue = WidgetData.getDefaultRdi()
            }
            updateState { state: State -> state.copy(rdi = rdiValue) }
        }
    }

    /**
     * Unparsable text stores 0, which validateAndComputeRdi treats as a missing age. For example,
     * typing 2x3 leads to rdi_age_required on Next.
     */
    fun onAgeChanged(newAge: Editable?) {
        val text = editableToStringOrNull(newAge).orEmpty()
        if (text.isNotEmpty()) {
            var ageValue = 0
            try {
                ageValue = text.toInt()
            } catch (e: Exception) {

            }
            updateState { state: State -> state.copy(ageInYears = ageValue) }
        }
    }

    /**
     * Runs in viewModelScope, whose dispatcher is the main one, so the setValue in updateState
     * stays on the main thread. Empty text parses DOUBLE_DEFAULT_TEXT and a parse failure keeps
     * 0.0, so clearing the field stores 0.0, which validation treats as no weight.
     */
    fun onWeightChanged(newWeight: Editable?) {
        viewModelScope.launch {
            var weightValue = 0.0
            try {
                weightValue = FormatHelper.parseNumber(editableToStringOrNull(newWeight) ?: DOUBLE_DEFAULT_TEXT)
            } catch (e: Exception) {

            }
            val currentState = getState()
            // Only an explicit Lb measure stores pounds. A null measure (before prepareData
            // finishes) or Kg stores kilograms, so a value typed before the measure loads lands in
            // the kg field.
            if (currentState?.weightMeasure == WeightMeasure.Lb) {
                updateState { state: State -> state.copy(currentWeightLbs = weightValue) }
            } else {
                updateState { state: State -> state.copy(currentWeightKg = weightValue) }
            }
        }
    }

    /**
     * Always stored as centimetres, whatever heightMeasure is; inch heights come only from
     * onHeightSelected. Empty or unparsable text stores 0.0, which fails the height check.
     */
    fun onHeightChanged(newHeight: Editable?) {
        viewModelScope.launch {
            var heightValue = 0.0
            try {
                heightValue = FormatHelper.parseNumber(editableToStringOrNull(newHeight) ?: DOUBLE_DEFAULT_TEXT)
            } catch (e: Exception) {

            }
            updateState { state: State -> state.copy(currentHeightCm = heightValue) }
        }
    }

    fun onFemaleSelected() {
        updateState { state: State ->
            state.copy(sex = Sex.Female)
        }
    }

    /**
     * validateAndComputeRdi may already have written a new rdi into the state before this switches
     * to the result panel. On failure the panel stays and its message is shown.
     */
    fun onNextClicked() {
        val (isValueFormationValid, alertMessageText) = validateAndComputeRdi()
        if (isValueFormationValid) {
            updateState { state: State ->
                state.copy(screenType = ScreenType.Result)
            }
            routing.onScreenTypeChanged()
        } else {
            routing.showAlert(alertMessageText)
        }
    }

    /**
     * The picker index selects directly from getInchPickerValues, so the picker's items must be in
     * the same order.
     */
    fun onHeightSelected(inchHeight: Int) {
        val selected = Height.getInchPickerValues()[inchHeight]
        updateState { state: State ->
            state.copy(heightInches = selected)
        }
    }

    /**
     * Gives an empty string while viewState has no value yet.
     */
    fun getSubtitle(): String {
        return viewState.value?.intakeTitle ?: ""
    }

    /**
     * Checks run in a fixed order, and the first failure returns false with its message. Age must
     * be 13 to 100: 0 counts as missing, 12 gives rdi_age_too_low and 101 gives rdi_age_too_high.
     * Then a weight measure and a non-zero weight in that unit are needed, then a height above 0.
     */
    private fun validateAndComputeRdi(): Pair<Boolean, String> {
        val state = getState()
        val age = state?.ageInYears
        val context = getAppContext()
        if (age == null || age == 0) {
            return false to context.getString(R.string.rdi_age_required)
        }
        if (age < 13) {
            return false to context.getString(R.string.rdi_age_too_low)
        }
        if (age > 100) {
            return false to context.getString(R.string.rdi_age_too_high)
        }
        val feature = getState()?.weightMeasure
        if (feature == null) {
            return false to context.getString(R.string.rdi_weight_required)
        }
        val weightValue = if (feature == WeightMeasure.Kg) {
            getState()?.currentWeightKg.takeIf { weight ->
                weight != null && weight != DOUBLE_DEFAULT
            }
        } else {
            getState()?.currentWeightLbs.takeIf { weight ->
                weight != null && weight != DOUBLE_DEFAULT
            }
        }
        val currentWeightValue = weightValue ?: return false to context.getString(R.string.rdi_weight_required)
        // Weight is built from the unit it was typed in, and calculateRdi always gets its kgs.
        val actualWeight = if (getState()?.weightMeasure == WeightMeasure.Lb) {
            Weight.fromLbs(currentWeightValue)
        } else {
            Weight.fromKgs(currentWeightValue)
        }
        // Centimetre mode reads the typed height. Any other mode, including a null measure, reads
        // the cms of the inch pick, so both paths yield centimetres.
        var unwrappedHeight = DOUBLE_DEFAULT
        if (HeightMeasure.Cm == getState()?.heightMeasure) {
            getState()?.currentHeightCm.also { heightValue ->
                if (heightValue != null) {
                    unwrappedHeight = heightValue
                }
            }
        } else {
            unwrappedHeight = getState()?.heightInches?.cms ?: DOUBLE_DEFAULT
        }
        val heightValue = unwrappedHeight.takeIf { heightCm ->
            heightCm > DOUBLE_DEFAULT
        } ?: return false to context.getString(R.string.rdi_height_required)
        val currentGoal = getState()?.goal
        val currentActivityLevel = getState()?.activityLevel
        // An intake is computed only when both activity level and goal are set, with sex
        // defaulting to Male. The Int from calculateRdi goes through Double and back to Int.
        val currentCurrentRdi = currentActivityLevel?.let { level ->
            currentGoal?.let { goal ->
                RecommendedDailyIntake.calculateRdi(
                    getState()?.sex ?: Sex.Male,
                    age,
                    actualWeight.kgs,
                    heightValue,
                    level,
                    goal,
                ).toDouble()
            }
        }
        // The new value replaces state.rdi, so onSaveClicked and the result panel use it. The
        // method still returns true when no value was computed.
        currentCurrentRdi?.let { rdiValue ->
            updateState { state: State -> state.copy(rdi = rdiValue.toInt()) }
        }
        return true to ""
    }

    /**
     * A missing key gives null, which proceedWithSavingRdi treats as false.
     */
    private fun isFromReport(): Boolean? = stateHandle.get<Boolean>("others_is_from_report")

    private fun getAppContext(): Context = getApplication()

    private fun getState(): State? {
        return state.value
    }

    /**
     * The reducer gets the current State and its result replaces it. setValue must be called on
     * the main thread, which is why prepareData wraps its call in
     * withContext(Dispatchers.Main.immediate).
     */
    private fun updateState(reducer: (State) -> State) {
        val current = checkNotNull(state.value)
        state.value = reducer(current)
    }

    /**
     * Converts to the units the refresh takes: a Lb weight goes through Weight.lbsToKgs, an inch
     * height uses its cms, and an unset measure gives null for that value. The flags are true only
     * for an explicit Kg or Cm, so a null measure reports false for both.
     */
    private fun buildRefreshParameters(): RefreshCommonVariables.CommonVariablesInput {
        val isWeightKg = WeightMeasure.Kg == getState()?.weightMeasure
        val isHeightCm = HeightMeasure.Cm == getState()?.heightMeasure
        val goal = getState()?.goal
        val age = getState()?.ageInYears
        val weightKg = when (getState()?.weightMeasure) {
            WeightMeasure.Kg -> getState()?.currentWeightKg
            WeightMeasure.Lb -> getState()?.currentWeightLbs?.let { weightLbs -> Weight.lbsToKgs(weightLbs) }
            else -> null
        }
        val heightCm = when (getState()?.heightMeasure) {
            HeightMeasure.Cm -> getState()?.currentHeightCm
            HeightMeasure.Inch -> getState()?.heightInches?.cms
            else -> null
        }
        val sex = getState()?.sex
        val activityLevel = getState()?.activityLevel
        val rdi = getState()?.rdi
        val currentDate = Utils.getTodayDateInt()
        // Arguments are positional, and isHeightCm comes before isWeightKg, so their order must
        // match CommonVariablesInput.
        return RefreshCommonVariables.CommonVariablesInput(
            isHeightCm,
            isWeightKg,
            goal,
            age,
            weightKg,
            heightCm,
            sex,
            activityLevel,
            rdi,
            currentDate,
        )
    }

    /**
     * Called through stateMapper; the Custom Tab opens with default styling in the given context.
     */
    private fun openCdcLink(context: Context) {
        CustomTabsIntent.Builder()
            .build()
            .launchUrl(
                context,
                Uri.parse(CDC_ARTICLE_URL),
            )
    }

    /**
     * Parameters are built from the state at the time the coroutine runs. onRdiSaved is reached
     * only if the refresh succeeds; a refresh that stops shows rdi_save_failed. Any exception is
     * only logged, and the user sees no alert.
     */
    private fun proceedWithSavingRdi(context: Context, currentRdi: Int): Job {
        // Both callbacks switch to Dispatchers.Main, so routing runs on the main thread whatever
        // context execute calls them from.
        return viewModelScope.launch {
            try {
                refreshCommonVariables.execute(
                    buildRefreshParameters(),
                    { withContext(Dispatchers.Main) { routing.showAlert(context.getString(R.string.rdi_save_failed)) } },
                    {
                        withContext(Dispatchers.Main) { routing.onRdiSaved(currentRdi, isFromReport() == true) }
                    }
                )
            } catch (e: Exception) {
                Logger.logError("RDI_FRAGMENT", e)
            }
        }
    }

    /** The start panel's add food: on to the diary on the main screen. */
    fun onAddFoodClicked() {
        routing.goToMain()
    }

    /**
     * DOUBLE_DEFAULT doubles as the marker for an empty number field: the parsers store it for
     * blank text, and validation treats it as unset.
     */
    companion object {
        private const val CDC_ARTICLE_URL = "https://www.cdc.gov/pcd/issues/2006/oct/06_0034.htm"

        private const val DOUBLE_DEFAULT_TEXT = "0.0"
        private const val DOUBLE_DEFAULT = 0.0
    }

    /**
     * The stored intake and both last-used measures are read first; only then is the state
     * written, in a single update, so the panels fill at once.
     */
    override suspend fun prepareData(context: Context) {
        recommendedDailyIntake = RecommendedDailyIntake.load(context)
        val currentWeightMeasure = dsManager.getRdiLastWeightMeasure(context)
        val currentHeightMeasure = dsManager.getStoredRdiLastHeightMeasure(context)
        // fails when the intake could not be loaded
        val intake = recommendedDailyIntake as RecommendedDailyIntake
        // The state update has to run on the main thread because updateState uses setValue. The
        // member's stored target and what it was worked out from fill the panels.
        withContext(Dispatchers.Main.immediate) {
            // Both weight fields come from intake.weightKg. For example, 70 kg fills
            // currentWeightKg with 70 and currentWeightLbs with kgsToLbs(70), so switching the
            // unit shows the same weight in either field.
            updateState { state: State ->
                state.copy(
                    weightMeasure = currentWeightMeasure,
                    heightMeasure = currentHeightMeasure,
                    rdi = intake.value,
                    ageInYears = intake.ageInYears,
                    goal = intake.goal,
                    activityLevel = intake.activityLevel,
                    sex = intake.sex,
                    currentWeightKg = intake.weightKg,
                    currentWeightLbs = Weight.kgsToLbs(intake.weightKg),
                    currentHeightCm = intake.heightCm,
                    heightInches = Height(HeightMeasure.Inch, intake.heightCm),
                    // 0: no target was ever worked out, so there is no date to show.
                    recordedDate = intake.recordedDate.takeIf { it > 0 },
                )
            }
        }
    }
}
