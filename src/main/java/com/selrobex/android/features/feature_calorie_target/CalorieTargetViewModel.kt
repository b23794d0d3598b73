/*
 * Runs a calorie target flow that loads a saved profile, lets the user edit its fields in sheets,
 * recalculates a daily target and saves it. UI events enter through dispatch, screen data leaves
 * through the state StateFlow, and one-off navigation and errors leave through the effects
 * channel. The state keeps several copies of the fields: loaded holds the profile values, opened
 * and edited hold the values the user is working with, and draft holds the copy in the open sheet.
 * Showing a field page copies edited into draft, OnSheetSaved commits draft back into edited,
 * OnCalculateClicked derives the result page from edited, and OnDoneClicked sends edited to the
 * save handler and then reloads.
 */
package com.selrobex.android.features.feature_calorie_target

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.checkin.DietGoalDirectionResolver
import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.checkin.DietGoalDirection
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.cores.core_entity.domain.Height
import com.selrobex.android.cores.core_entity.domain.NutritionGoalCalculator
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.Sex
import com.selrobex.android.cores.core_entity.domain.Weight
import com.selrobex.android.cores.core_goal_profile.CalorieConverter
import com.selrobex.android.cores.core_goal_profile.GoalPaceMapper
import com.selrobex.android.cores.core_goal_profile.NumberFormatter
import com.selrobex.android.cores.core_goal_profile.ProfileAge
import com.selrobex.android.cores.core_goal_profile.WeightFormatter
import com.selrobex.android.cores.core_goal_profile.WeightInputParser
import com.selrobex.android.cores.core_goal_profile.WeightLossPlanner
import com.selrobex.android.cores.core_goal_profile.state.CalorieTargetResultState
import com.selrobex.android.cores.core_goal_profile.state.CurrentWeightState
import com.selrobex.android.cores.core_goal_profile.state.GoalWeightState
import com.selrobex.android.cores.core_goal_profile.state.HeightState
import com.selrobex.android.cores.core_goal_profile.state.WeeklyWeightLossOption
import com.selrobex.android.features.feature_calorie_target.analytics.CalorieTargetAnalytics
import com.selrobex.android.ui.goal_profile.save.GoalProfileSaveHandler
import com.selrobex.android.ui.goal_profile.save.GoalProfileSaveRequest
import com.selrobex.android.util.Logger
import com.selrobex.android.viewmodel.AbstractViewModel
import com.selrobex.date_picker.BirthDateValue
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.math.roundToLong

/**
 * Owns all screen state for the calorie target flow and starts loading the profile as soon as it
 * is constructed.
 */
class CalorieTargetViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
    private val dataSource: CalorieTargetDataSource,
    private val store: SuspendDataStore,
    private val saver: GoalProfileSaveHandler,
    private val analytics: CalorieTargetAnalytics,
) : AbstractViewModel(application) {

    /**
     * Falls back to "unknown" when the navigation arguments carry no origin, so the analytics call
     * in onPageShown always gets a non-null value.
     */
    private val origin: String =
        savedStateHandle.get<String>("calorie_target_origin") ?: "unknown"

    private val mutableState = MutableStateFlow(CalorieTargetUiState())
    val state: StateFlow<CalorieTargetUiState> = mutableState.asStateFlow()

    /**
     * A buffered channel exposed through receiveAsFlow, so each effect goes to only one collector
     * and is not replayed to later ones.
     */
    private val mutableEffects = Channel<CalorieTargetEffect>(Channel.BUFFERED)
    val effects: Flow<CalorieTargetEffect> = mutableEffects.receiveAsFlow()

    /** Pages whose shown event has already been tracked by this view model. */
    private val shownPages = mutableSetOf<CalorieTargetPage>()

    /** The profile last loaded by [reload]. */
    private var loadedProfile: CalorieTargetDataSource.Profile? = null

    /**
     * Construction starts the first load, so the state stays in its default loading form until
     * reload finishes.
     */
    init {
        reload()
    }

    /**
     * Routes each UI event to a handler. Most handlers update mutableState synchronously, while
     * navigation and error effects are sent from coroutines.
     */
    fun dispatch(intent: CalorieTargetEvent) {
        when (intent) {
            is CalorieTargetEvent.OnPageShown -> onPageShown(intent.page)
            // Only sends navigation to the calculate page; the fields are left as they are.
            CalorieTargetEvent.OnRecalculateClicked ->
                send(CalorieTargetEffect.Navigate(CalorieTargetPage.CALCULATE))
            CalorieTargetEvent.OnSourceClicked -> send(CalorieTargetEffect.OpenSource)
            is CalorieTargetEvent.OnActivityLevelSelected ->
                editDraft {
                    // The selection is shifted by one before lookup, so selection 0 becomes
                    // fromIndex(1).
                    it.copy(activityLevel = RecommendedDailyIntake.RDIActivityLevel.fromIndex(intent.selection + 1))
                }
            is CalorieTargetEvent.OnSexSelected ->
                editDraft { it.copy(sex = Sex.fromIndex(intent.selection)) }
            is CalorieTargetEvent.OnBirthDateChanged ->
                editDraft {
                    // The birth date and the age computed from it change together, so ageInYears
                    // matches the picked date.
                    it.copy(birthDate = intent.value, ageInYears = getDayNumber(intent.value))
                }
            is CalorieTargetEvent.OnPaceSelected ->
                editDraft {
                    // Index 1 selects OneKg and any other index, including out-of-range ones,
                    // selects HalfKg.
                    it.copy(
                        pace = if (intent.index == 1) WeeklyWeightLossOption.OneKg else WeeklyWeightLossOption.HalfKg,
                    )
                }
            is CalorieTargetEvent.OnSheetSaved -> onPageOpened(intent.page)
            // Closing a sheet without saving drops its draft.
            CalorieTargetEvent.OnSheetClosed -> resetDraft()
            is CalorieTargetEvent.OnGoalWeightChanged ->
                onTargetWeightChanged(intent.value, intent.isForValidation)
            is CalorieTargetEvent.OnCurrentWeightChanged ->
                onWeightChanged(intent.value, intent.isForValidation)
            is CalorieTargetEvent.OnWeightMeasureSelected -> onWeightMeasureChanged(
                WeightMeasure.fromOrdinal(intent.position),
            )
            is CalorieTargetEvent.OnHeightCmChanged ->
                onHeightCmInput(intent.value, intent.isForValidation)
            is CalorieTargetEvent.OnHeightInchChanged -> onHeightSelected(intent.value)
            is CalorieTargetEvent.OnHeightMeasureSelected ->
                HeightMeasure.entries.getOrElse(intent.position) { HeightMeasure.Cm }.let { measure ->
                    mutableState.update { it: CalorieTargetUiState ->
                        it.copy(
                            heightMeasure = measure,
                            height = it.height.copy(heightMeasure = measure),
                        )
                    }
                }
            // Recomputes the result from the edited fields before navigating, so the result page
            // never shows stale numbers.
            CalorieTargetEvent.OnCalculateClicked -> showResult()
            // Shows the discard dialog when there are changes, otherwise returns to the view page.
            CalorieTargetEvent.OnBackFromCalculateClicked -> onCancel()
            // Restores the opened fields and then leaves the calculate flow.
            CalorieTargetEvent.OnDiscardConfirmed -> discardChanges()
            // Hides the dialog and leaves all fields as they are.
            CalorieTargetEvent.OnDiscardDismissed ->
                mutableState.update { it.copy(showDiscardDialog = false) }
            is CalorieTargetEvent.OnCalorieTargetChanged -> result { it.withTypedText(intent.text) }
            is CalorieTargetEvent.OnEnergyUnitSelected ->
                result { it.withKilojoules(intent.index == 1) }
            // Recalculation is left to CalorieTargetResultState.recalculate, which works only on
            // the result state.
            CalorieTargetEvent.OnResetCalorieTargetClicked -> result { it.recalculate() }
            // Saving runs only when every precondition in onDone holds; otherwise the tap is
            // ignored.
            CalorieTargetEvent.OnDoneClicked -> onDone()
        }
    }

    /** Loads the profile and seeds both the view and the sheets. */
    fun reload() {
        // Runs again after every successful save, so each call overwrites loadedProfile and every
        // seeded field.
        viewModelScope.launch {
            // A null profile and a thrown exception take the same path: log the error, send
            // LoadFailed and leave isLoading unchanged.
            val profile = try {
                // A missing profile is reported like a failed load.
                dataSource.loadProfile() ?: error("no calorie target profile")
            } catch (ce: CancellationException) {
                // Cancellation is rethrown so that clearing the view model still cancels this
                // coroutine instead of reporting a load failure.
                throw ce
            } catch (e: Exception) {
                Logger.logErrorWithDetails(TAG, "calorie target profile load failed", e)
                mutableEffects.send(CalorieTargetEffect.LoadFailed)
                return@launch
            }
            // Kept outside mutableState because onDone and withGoalDirection compare against the
            // raw profile values.
            loadedProfile = profile
            // Falls back to the RDI weight when no current weight is recorded.
            val currentWeight = profile.currentWeightKg.takeIf { it > 0.0 }
                ?: profile.rdi.weightKg
            // ProfileAge.checkAgeOn decides from the stored date and age whether a birth date is
            // used; a null result means the age alone is used.
            val birthDate = ProfileAge.checkAgeOn(
                profile.birthDate,
                profile.rdi.ageInYears,
                profile.rdi.birthDateInt,
                ProfileAge::ageOnDateInt,
            )
            // A known birth date takes priority, and the stored RDI age is used only when the
            // birth date is null.
            val ageInYears = if (birthDate != null) getDayNumber(birthDate) else profile.rdi.ageInYears
            // The baseline fields become state.loaded. Their goal weight is the used goal weight
            // whenever it differs from goalWeightKg, for example 68.5 against 70.0 gives 68500
            // against 70000 grams, so 68.5 is kept.
            val baseFields = Fields(
                birthDate = birthDate,
                ageInYears = ageInYears,
                sex = profile.rdi.sex,
                activityLevel = profile.rdi.activityLevel,
                currentWeightKg = currentWeight,
                heightCm = profile.rdi.heightCm,
                goalWeightKg = profile.goalWeightUsedKg
                    ?.takeIf {
                        // The used goal weight is ignored when it matches the goal weight to the gram.
                        (it * 1000).roundToLong() != (profile.goalWeightKg * 1000).roundToLong()
                    }
                    ?: profile.goalWeightKg,
                pace = GoalPaceMapper.paceFromGoal(profile.rdi.goal),
            )
            // The opened and edited fields always start from the profile's goal weight, even when
            // loaded holds the used goal weight.
            val editedFields = baseFields.copy(
                goalWeightKg = profile.goalWeightKg,
            )
            // The direction comes from the stored goal together with the current and goal weights,
            // and it controls weeksToGoal and the prediction below.
            val direction = DietGoalDirectionResolver.directionBetween(profile.rdi.goal, currentWeight, profile.goalWeightKg)
            mutableState.update { it: CalorieTargetUiState ->
                it.copy(
                    isLoading = false,
                    direction = direction,
                    view = ViewPageState(
                        targetText = CalorieConverter.toDisplayString(
                            profile.rdi.calories,
                            profile.isKilojoules,
                        ),
                        isKilojoules = profile.isKilojoules,
                        lastCalculatedDate = if (profile.rdi.birthDateInt > 0) {
                            // The date is formatted only when the stored date int is positive;
                            // otherwise the text stays empty.
                            GeneralUtilsHolder.generalUtils.formatDateInt(profile.rdi.birthDateInt, "MMMM d yyyy")
                        } else {
                            ""
                        },
                        goalWeightText = WeightFormatter.formatWeight(
                            profile.goalWeightKg,
                            profile.weightMeasure,
                        ),
                        weeksToGoal = if (direction == DietGoalDirection.LOSS) {
                            // Weeks to goal are computed only for a LOSS direction; any other
                            // direction shows 0.
                            GoalPaceMapper.weeksToGoal(currentWeight, profile.goalWeightKg, baseFields.pace)
                        } else {
                            // A zero is shown when the direction is not LOSS.
                            0
                        },
                        showPrediction = DietGoalDirectionResolver.isLossBeyond(direction, currentWeight, profile.goalWeightKg) &&
                            WeightLossPlanner.allowedPaces(
                                baseFields.sex,
                                baseFields.ageInYears,
                                currentWeight,
                                baseFields.heightCm,
                                baseFields.activityLevel,
                            ).isNotEmpty(),
                        pace = baseFields.pace,
                    ),
                    loaded = baseFields,
                    opened = editedFields,
                    edited = editedFields,
                    weightMeasure = profile.weightMeasure,
                    heightMeasure = profile.heightMeasure,
                    isKilojoules = profile.isKilojoules,
                    hasBirthDate = birthDate != null,
                    goalWeight = GoalWeightState(
                        goalWeightText = WeightFormatter.formatWeight(
                            profile.goalWeightKg,
                            profile.weightMeasure,
                        ),
                        nextEnabled = profile.goalWeightKg > 0.0,
                    ),
                    currentWeight = CurrentWeightState(
                        currentWeightText = WeightFormatter.formatWeight(
                            currentWeight,
                            profile.weightMeasure,
                        ),
                        nextEnabled = currentWeight > 0.0,
                    ),
                    height = HeightState(
                        heightMeasure = profile.heightMeasure,
                        cmInputValue = NumberFormatter.formatDecimal(baseFields.heightCm),
                        nextEnabled = baseFields.heightCm > 0.0,
                    ),
                    birthDateDefault = if (birthDate == null) {
                        // When there is no birth date, a default date is derived from the age and
                        // today's date, and onPageOpened applies it to the DOB page.
                        ProfileAge.birthDateFromAge(
                            baseFields.ageInYears,
                            GeneralUtilsHolder.generalUtils.getTodayDateInt(),
                        )
                    } else {
                        // With a real birth date there is no default, so the DOB sheet keeps what
                        // the user picked.
                        null
                    },
                )
            }
        }
    }

    /**
     * Recomputing before navigating means the result page renders values that match the current
     * edited fields.
     */
    private fun showResult() {
        recomputeState()
        send(CalorieTargetEffect.Navigate(CalorieTargetPage.RESULT))
    }

    /**
     * The decision uses hasChangesSinceOpen from the current state snapshot.
     */
    private fun onCancel() {
        if (mutableState.value.hasChangesSinceOpen) {
            mutableState.update { it.copy(showDiscardDialog = true) }
        } else {
            // With no changes, the view page is shown without asking the user.
            send(CalorieTargetEffect.BackToView)
        }
    }

    /** Restores the fields the result page was opened with and returns to the view page. */
    private fun discardChanges() {
        mutableState.update { s ->
            val opened = s.opened
            if (opened != null) {
                // Closing the sheet, clearing the draft and hiding the dialog happen in one
                // update, so no frame shows a half-restored state.
                s.copy(edited = opened, draft = null, isSheetOpen = false, showDiscardDialog = false)
                    .withDraftFields(opened)
                    .withGoalDirection()
            } else {
                s
            }
        }
        send(CalorieTargetEffect.BackToView)
    }

    /** Saves the edited fields, then reloads the profile and returns to the view page. */
    private fun onDone() {
        val state = mutableState.value
        val loaded = state.loaded ?: return
        val edited = state.edited ?: return
        val loadedProfile = this.loadedProfile ?: return
        val result = state.result
        if (!result.isSubmitEnabled) return

        // The target text is read in the unit shown on the result page; text that does not parse
        // stops the save.
        val calories = CalorieConverter.parseCalories(result.fieldText, result.isKilojoules)
            ?: return

        // isSaving is set before the coroutine starts and is cleared after handle returns, whether
        // the save succeeded or failed.
        mutableState.update { it.copy(result = it.result.copy(isSaving = true)) }
        viewModelScope.launch {
            // A weight that equals its loaded value is sent as null. If the loaded current weight
            // came from the RDI fallback, an unchanged field is also null.
            val outcome = saver.handle(
                GoalProfileSaveRequest(
                    // Weights are sent as new values only when they changed.
                    changedGoalWeightKg = edited.goalWeightKg.takeIf { it != loadedProfile.goalWeightKg },
                    savedGoalWeightKg = loadedProfile.goalWeightKg,
                    currentWeightKg = edited.currentWeightKg.takeIf { it != loaded.currentWeightKg },
                    startWeightKg = edited.currentWeightKg,
                    heightCm = edited.heightCm,
                    ageInYears = edited.ageInYears,
                    sex = edited.sex,
                    goal = GoalPaceMapper.goalFor(state.direction, result.pace),
                    activityLevel = edited.activityLevel,
                    finalCalorieTarget = calories,
                    isCalorieTargetEdited = result.isEdited,
                    energyMeasure = if (result.isKilojoules) {
                        // The energy unit follows the result page toggle, not the profile setting.
                        EnergyMeasure.Kilojoules
                    } else {
                        EnergyMeasure.Calories
                    },
                    weightMeasure = state.weightMeasure,
                    heightMeasure = state.heightMeasure,
                    segmentationAnswers = null,
                ),
            )
            // Cleared before the outcome is checked, so the save button is released in both
            // branches.
            mutableState.update { it.copy(result = it.result.copy(isSaving = false)) }

            // The handle call returns a Result; a failure keeps the user on the page and shows
            // ShowSaveError.
            if (outcome.isFailure) {
                // A Throwable that is not an Exception is wrapped in a RuntimeException so the
                // logger always receives an Exception.
                val exception = outcome.exceptionOrNull() as? Exception
                    ?: RuntimeException(outcome.exceptionOrNull())
                Logger.logErrorWithDetails(TAG, "calorie target save failed", exception)
                mutableEffects.send(CalorieTargetEffect.ShowSaveError)
            } else {
                // The analytics call happens only when the user typed their own target.
                if (result.isEdited) analytics.loadTarget()
                // The birth date is written locally only when it changed and is non-null.
                if (edited.birthDate != loaded.birthDate) {
                    edited.birthDate?.let { rememberBirthDate(it) }
                }
                // reload only launches another coroutine, so Saved and BackToView are sent before
                // the fresh profile has loaded.
                reload()
                mutableEffects.send(CalorieTargetEffect.Saved)
                mutableEffects.send(CalorieTargetEffect.BackToView)
            }
        }
    }

    /** Recalculates the result page from the edited fields. */
    private fun recomputeState() {
        // Does nothing until reload has seeded the edited fields.
        val value = mutableState.value
        val edited = value.edited ?: return
        // The plan can return a pace different from edited.pace, and that returned pace feeds the
        // weeks and the pace shown on the result page.
        val plan = WeightLossPlanner.calculatePlan(
            value.direction,
            edited.sex,
            edited.ageInYears,
            edited.currentWeightKg,
            edited.heightCm,
            edited.activityLevel,
            edited.pace,
        )
        val calories = plan.calories
        // The value from NutritionGoalCalculator.recommendedCarbohydrate is used as the floor; a
        // plan of 1200 against a floor of 1400 sets isBelowFloor.
        val minimumCalories = NutritionGoalCalculator.recommendedCarbohydrate(
            edited.sex,
            edited.ageInYears,
            edited.currentWeightKg,
            edited.heightCm,
        )
        // Before the first calculation the unit comes from the profile, afterwards from the result page.
        val isKilojoules = if (value.result.calculatedTarget == 0) value.isKilojoules else value.result.isKilojoules
        mutableState.update { s ->
            s.copy(
                result = CalorieTargetResultState(
                    calculatedTarget = calories,
                    fieldText = CalorieConverter.toDisplayString(calories, isKilojoules),
                    floor = minimumCalories,
                    isKilojoules = isKilojoules,
                    isBelowFloor = calories < minimumCalories,
                    goalWeightText = WeightFormatter.formatWeight(edited.goalWeightKg, s.weightMeasure),
                    weeksToGoal = GoalPaceMapper.weeksToGoal(edited.currentWeightKg, edited.goalWeightKg, plan.pace),
                    pace = plan.pace,
                    showPrediction = DietGoalDirectionResolver.isLossBeyond(
                        value.direction,
                        edited.currentWeightKg,
                        edited.goalWeightKg,
                    ) && value.paceOptions.isNotEmpty(),
                    fieldVersion = s.result.fieldVersion + 1,
                ),
            )
        }
    }

    /**
     * A CM entry outside 50–300 keeps its text but leaves Next disabled and the draft untouched.
     */
    private fun onHeightCmInput(value: String, isForValidation: Boolean) {
        val cm = value.replace(',', '.').toDoubleOrNull()
        val illegal = cm != null && (cm < 50.0 || cm > 300.0)
        // The text is stored even when it is invalid. The error flag is raised only when
        // validation was requested, but Next is disabled either way.
        mutableState.update { it -> it.copy(height = it.height.copy(cmInputValue = value, nextEnabled = cm != null && !illegal, isCmValueIllegal = isForValidation && illegal)) }
        if (cm != null && !illegal) {
            editDraft { it.copy(heightCm = cm) }
        }
    }

    /**
     * The text must match one picker value's display string exactly; otherwise the call returns
     * without changing any state.
     */
    private fun onHeightSelected(value: String) {
        val application = getApplication<Application>()
        val height = Height.getPickerValues().firstOrNull { it.toString(application) == value } ?: return
        val cm = height.cms
        mutableState.update { it -> it.copy(height = it.height.copy(inchesInputValue = value, nextEnabled = true)) }
        editDraft { it.copy(heightCm = cm) }
    }

    /**
     * Text equal to the shown text is treated as unchanged and does not touch the draft, though
     * validation still runs.
     */
    private fun onWeightChanged(value: String, isForValidation: Boolean) {
        val unchanged = value == mutableState.value.currentWeight.currentWeightText
        val measure = mutableState.value.weightMeasure
        val lengthKg = value.replace(',', '.').toDoubleOrNull()?.let {
            // Every measure other than Kg is converted with Weight.lbsToKgs before it is stored as
            // kilograms.
            if (measure != WeightMeasure.Kg) Weight.lbsToKgs(it) else it
        }
        // The range check uses the typed number in the active measure.
        val rawDouble = value.replace(',', '.').toDoubleOrNull()
        // For example, 150 typed in a non-Kg measure is checked against that measure's minValue
        // and maxValue, not against kilograms.
        val illegal = rawDouble != null && (rawDouble < measure.minValue || rawDouble > measure.maxValue)
        mutableState.update { it.copy(
            currentWeight = it.currentWeight.copy(
                currentWeightText = value,
                nextEnabled = lengthKg != null && !illegal,
                isWeightInputIllegal = isForValidation && illegal
            )
        ) }
        // The draft receives a kilogram value only when the text changed, parses and lies in
        // range.
        if (!unchanged && lengthKg != null && !illegal) {
            editDraft { it.copy(currentWeightKg = lengthKg) }
        }
    }

    /**
     * With neither a draft nor edited fields, only the measure is switched and the texts are left
     * as they are.
     */
    private fun onWeightMeasureChanged(measure: WeightMeasure) {
        // Reformats both weight texts in the new measure and re-validates them.
        mutableState.update { s ->
            val draft = s.draft ?: s.edited ?: return@update s.copy(weightMeasure = measure)
            // Both texts are converted from the old measure in s.weightMeasure to the new one
            // before the measure is replaced.
            val goalText = convertWeightText(s.goalWeight.goalWeightText, draft.goalWeightKg, s.weightMeasure, measure)
            val currentText = convertWeightText(s.currentWeight.currentWeightText, draft.currentWeightKg, s.weightMeasure, measure)
            val goalInfo = WeightInputParser.parse(goalText, measure, draft.heightCm)
            // The converted text is checked here without the comma replacement, and the illegal
            // flag is set without regard to validation mode.
            val currentRaw = currentText.toDoubleOrNull()
            val currentIllegal = currentRaw != null && (currentRaw < measure.minValue || currentRaw > measure.maxValue)
            s.copy(
                weightMeasure = measure,
                goalWeight = s.goalWeight.copy(
                    goalWeightText = goalText,
                    nextEnabled = goalInfo.isValid,
                    isWeightInputIllegal = goalInfo.isIllegal,
                    isBMIIllegal = goalInfo.isBmiIllegal
                ),
                currentWeight = s.currentWeight.copy(
                    currentWeightText = currentText,
                    nextEnabled = currentRaw != null && !currentIllegal,
                    isWeightInputIllegal = currentIllegal
                )
            )
        }
    }

    /** Tracks the first showing of [page] and opens a field sheet seeded from the edited fields. */
    private fun onPageShown(page: CalorieTargetPage) {
        // The set's add returns true only the first time, so each page is reported to analytics
        // once per view model.
        if (shownPages.add(page)) {
            viewModelScope.launch { analytics.saveTarget(page, origin) }
        }
        // A field page opens a sheet only when edited is set and no sheet is open yet, so a
        // repeated shown event does not overwrite a draft in progress.
        if (page.isFieldPage) {
            mutableState.update { s ->
                val edited = s.edited
                if (edited != null && !s.isSheetOpen) {
                    s.copy(draft = edited, isSheetOpen = true).withDraftFields(edited)
                } else {
                    s
                }
            }
        }
    }

    /** Closes the sheet and drops its draft, reseeding the inputs from the edited fields. */
    private fun resetDraft() {
        mutableState.update { s ->
            val edited = s.edited
            if (edited == null) {
                s.copy(isSheetOpen = false)
            } else {
                s.copy(draft = null, isSheetOpen = false).withDraftFields(edited)
            }
        }
    }

    /**
     * Commits the open sheet's draft as the edited fields. On the DOB page an unset birth date
     * takes the default birth date.
     */
    private fun onPageOpened(page: CalorieTargetPage) {
        val sheetDraft = mutableState.value.draft ?: return
        val defaultBirthDate = mutableState.value.birthDateDefault

        // Only the DOB page applies the default date, and only when the draft has no birth date.
        val committed = if (page == CalorieTargetPage.DOB && sheetDraft.birthDate == null && defaultBirthDate != null) {
            sheetDraft.copy(birthDate = defaultBirthDate, ageInYears = getDayNumber(defaultBirthDate))
        } else {
            sheetDraft
        }
        // edit is a no-op when edited is null, but the draft is still kept and the sheet is
        // closed.
        edit { committed }
        // The draft is kept as the committed fields rather than cleared, so later edits in
        // editDraft continue from it.
        mutableState.update { it -> it.copy(draft = committed, isSheetOpen = false) }
    }

    /** Stores [birthDate] as an ISO date in the locally saved profile. */
    private suspend fun rememberBirthDate(birthDate: BirthDateValue) {
        val ctx = getApplication<Application>()

        val loaded = store.getUserAttributes(ctx)
        // The month is shifted by one, so year 1990, month 0, day 5 becomes "1990-01-05".
        // Locale.US keeps the digits ASCII.
        val iso = "%04d-%02d-%02d".format(Locale.US, birthDate.year, birthDate.month + 1, birthDate.day)
        loaded.dateOfBirth = iso
        store.setUserAttributes(ctx, loaded)
    }

    /**
     * Launching lets synchronous handlers send effects without suspending; the buffered channel
     * holds them until they are collected.
     */
    private fun send(effect: CalorieTargetEffect) {
        viewModelScope.launch { mutableEffects.send(effect) }
    }

    private companion object {
        private const val TAG = "CalorieTargetViewModel"
    }

    /**
     * Passes day, month and year to calculateAge, and the result is used as ageInYears everywhere
     * in this file.
     */
    private fun getDayNumber(date: BirthDateValue) = GeneralUtilsHolder.generalUtils.calculateAge(date.day, date.month, date.year)

    /**
     * Replaces only the result state, and only inside mutableState.update.
     */
    private fun result(block: (CalorieTargetResultState) -> CalorieTargetResultState) {
        mutableState.update { it.copy(result = block(it.result)) }
    }

    /** Applies [block] to the edited fields and refreshes the goal direction. */
    private fun edit(block: (Fields) -> Fields) {
        mutableState.update { s ->
            val edited = s.edited
            if (edited != null) s.copy(edited = block(edited)).withGoalDirection() else s
        }
    }

    /** Applies [block] to the draft, starting from [edited] when there is no draft. */
    private fun editDraft(block: (Fields) -> Fields) {
        mutableState.update { s ->
            val fields = s.draft ?: s.edited
            s.copy(draft = fields?.let(block))
        }
    }

    /** Derives [direction] from the current [edited] fields. */
    private fun CalorieTargetUiState.withGoalDirection(): CalorieTargetUiState {
        val e = edited ?: return this
        val originalGoal = loadedProfile?.rdi?.goal
        return copy(direction = DietGoalDirectionResolver.directionBetween(originalGoal, e.currentWeightKg, e.goalWeightKg))
    }

    /** Reseeds the sheet inputs from [fields] and clears their validation errors. */
    private fun CalorieTargetUiState.withDraftFields(fields: Fields): CalorieTargetUiState = copy(
        goalWeight = goalWeight.copy(
            goalWeightText = WeightFormatter.formatWeight(fields.goalWeightKg, weightMeasure),
            nextEnabled = true,
            isWeightInputIllegal = false,
            isBMIIllegal = false,
        ),
        currentWeight = currentWeight.copy(
            currentWeightText = WeightFormatter.formatWeight(fields.currentWeightKg, weightMeasure),
            nextEnabled = true,
            isWeightInputIllegal = false,
        ),
        height = height.copy(
            cmInputValue = NumberFormatter.formatDecimal(fields.heightCm),
            nextEnabled = true,
            isCmValueIllegal = false,
        ),
    )

    /**
     * Convert a weight text from one measure (kg base) to another. If the text is already the
     * formatted value of the draft kg in [from], the draft kg is formatted in [to];
     * otherwise the typed number is read as [from] and converted.
     */
    private fun convertWeightText(text: String, draftKg: Double, from: WeightMeasure, to: WeightMeasure): String {
        if (text == WeightFormatter.formatWeight(draftKg, from)) return WeightFormatter.formatWeight(draftKg, to)
        val typed = text.replace(',', '.').toDoubleOrNull() ?: return ""
        val kg = if (from != WeightMeasure.Kg) Weight.lbsToKgs(typed) else typed
        return WeightFormatter.formatWeight(kg, to)
    }

    /**
     * Validates the typed goal weight against the body height. The parsed kg goes into the draft
     * only when the text changed and is valid.
     */
    private fun onTargetWeightChanged(value: String, isForValidation: Boolean) {
        val textUnchanged = value == mutableState.value.goalWeight.goalWeightText
        val measure = mutableState.value.weightMeasure
        val currentEdited = mutableState.value.draft ?: mutableState.value.edited
        val info = WeightInputParser.parse(value, measure, currentEdited?.heightCm ?: 0.0)
        // isLegal is true only when validation was requested and the parser marks the value
        // illegal.
        val isLegal = isForValidation && info.isIllegal
        val isBmiIllegal = isForValidation && info.isBmiIllegal

        // A kilogram value is produced only when the text changed and the parser accepts it.
        val newKg = info.kg?.takeIf { !textUnchanged && info.isValid }
        mutableState.update { s ->
            s.copy(
                goalWeight = s.goalWeight.copy(
                    goalWeightText = value,
                    nextEnabled = info.isValid,
                    isWeightInputIllegal = isLegal,
                    isBMIIllegal = isBmiIllegal,
                ),
            )
        }
        // Invalid or unchanged text updates only the displayed input and leaves the draft as it
        // is.
        if (newKg != null) {
            editDraft { it.copy(goalWeightKg = newKg) }
        }
    }
}
