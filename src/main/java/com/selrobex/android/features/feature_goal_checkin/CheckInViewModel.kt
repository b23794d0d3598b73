/*
 * Runs the goal check-in flow behind a single CheckInUiState flow. On creation it loads a profile,
 * builds the page list and computes a first calorie plan; each user action then updates the state,
 * and edits that affect the plan call recalculateGoal again. One-off effects such as navigation,
 * finish, load and save errors go through a buffered channel exposed as events. Submitting builds
 * a GoalProfileSaveRequest and skips saving when it equals the last successful one. In either case
 * it moves to the page after COMPLETE. Until the init coroutine stores the profile, recalculation
 * and submit return early.
 */
package com.selrobex.android.features.feature_goal_checkin

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.checkin.DietGoalDirectionResolver
import app.checkin.SegmentationAnswerStatus
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.checkin.CheckInPath
import com.selrobex.android.cores.core_common_utils.checkin.DietGoalDirection
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.cores.core_entity.domain.NutritionGoalCalculator
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.Weight
import com.selrobex.android.cores.core_goal_profile.CalorieConverter
import com.selrobex.android.cores.core_goal_profile.GoalPaceMapper
import com.selrobex.android.cores.core_goal_profile.WeightFormatter
import com.selrobex.android.cores.core_goal_profile.WeightInputParser
import com.selrobex.android.cores.core_goal_profile.WeightLossPlanner
import com.selrobex.android.cores.core_goal_profile.state.CalorieTargetResultState
import com.selrobex.android.ui.goal_profile.save.GoalProfileSaveHandler
import com.selrobex.android.ui.goal_profile.save.GoalProfileSaveRequest
import com.selrobex.android.ui.goal_profile.save.SegmentationAnswers
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Logger
import com.selrobex.android.viewmodel.AbstractViewModel
import com.selrobex.android.features.feature_goal_checkin.analytics.CheckInAnalytics
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import goal.BiggestGoalValue
import java.util.concurrent.CancellationException

class CheckInViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
    private val dataSource: CheckInDataSource,
    private val segmentationAnswerStatus: SegmentationAnswerStatus,
    private val store: SuspendDataStore,
    private val saver: GoalProfileSaveHandler,
    private val analytics: CheckInAnalytics,
) : AbstractViewModel(application) {
    /**
     * The initial state only carries the path; the page list, unit and defaults are filled in by
     * the init coroutine once the profile loads.
     */
    private val _state = MutableStateFlow(CheckInUiState(path = CheckInPath.fromIndex(savedStateHandle.get<Int>("check_in_path") ?: -1)))
    val state: StateFlow<CheckInUiState> = _state.asStateFlow()

    /** Where the flow was opened from. */
    val entryPoint: String =
        if (savedStateHandle.get<Boolean>("check_in_from_banner") == true) {
            "reminder_check_in"
        } else {
            "weight_goal_checkin"
        }
    /**
     * Buffered so effects sent from coroutines queue up while no collector is active;
     * receiveAsFlow hands each effect to one collector only, so an effect is not replayed to a
     * second one.
     */
    private val eventChannel = Channel<CheckInEffect>(Channel.BUFFERED)
    val events = eventChannel.receiveAsFlow()

    /**
     * Set only after a successful load; while it is null, weight parsing uses a height of 0.0 and
     * recalculateGoal and submitGoal do nothing.
     */
    private var loadedProfile: CheckInDataSource.Profile? = null
    /**
     * Goal weight typed by the user, in kg; null when the input is untouched or invalid, in which
     * case the profile's goal weight is used instead.
     */
    private var manualWeightKg: Double? = null
    /**
     * Last request that saved successfully, with its weight change folded into savedGoalWeightKg,
     * so an unchanged resubmit compares equal and skips the save.
     */
    private var savedRequest: GoalProfileSaveRequest? = null
    /**
     * Overwritten by every recalculateGoal call and read by submitGoal to map the chosen pace to a
     * goal; LOSS holds only until the first calculation.
     */
    private var direction: DietGoalDirection = DietGoalDirection.LOSS
    /**
     * Pages already reported to analytics; lives as long as the view model, so a page revisited
     * later is not tracked again.
     */
    private val shownPages = mutableSetOf<CheckInPage>()

    init {
        viewModelScope.launch {
            // CancellationException is rethrown so that scope cancellation is not reported as a
            // load failure; any other error emits LoadFailed and leaves isLoading untouched.
            val profile = try {
                dataSource.loadProfile()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Logger.logErrorWithDetails(TAG, "check-in profile load failed", e)
                eventChannel.send(CheckInEffect.LoadFailed)
                return@launch
            }
            loadedProfile = profile
            // If the status check itself throws, the answers count as uploaded, so the page
            // builder receives false for the segmentation flag.
            val healthGoalUploaded = runCatching { segmentationAnswerStatus.hasAnswered() }.getOrElse { true }
            _state.update { currentState ->
                currentState.copy(
                    pages = CheckInPageBuilder.buildPages(currentState.path, !healthGoalUploaded),
                    isLoading = false,
                    weightMeasure = profile.weightMeasure,
                    goalWeight = currentState.goalWeight.copy(
                        goalWeightText = WeightFormatter.formatWeight(profile.goalWeightKg, profile.weightMeasure),
                        nextEnabled = profile.goalWeightKg > 0.0,
                    ),
                    activityLevel = currentState.activityLevel.copy(activityLevel = profile.rdi.getActivityLevel().ordinal),
                    challenges = currentState.challenges.copy(challengeItems = profile.challengeItems),
                    isPremium = profile.isPremium,
                    previousTarget = profile.rdi.getCalorieTarget(),
                )
            }
            // Runs after the update so the calculation reads the loaded unit and activity level
            // from the state.
            recalculateGoal()
        }
    }

    fun handleIntent(intent: CheckInAction) {
        when (intent) {
            is CheckInAction.OnGoalWeightChanged -> onWeightInput(intent.value, intent.isForValidation)
            is CheckInAction.OnWeightMeasureSelected -> onMeasureChanged(
                WeightMeasure.entries.getOrElse(intent.position) { WeightMeasure.Kg },
            )

            is CheckInAction.OnActivityLevelSelected -> {
                // The picker's selection is shifted by one before lookup, and the state keeps the
                // resolved level's ordinal, which later code passes back to fromIndex.
                val level = RecommendedDailyIntake.RDIActivityLevel.fromIndex(intent.selection + 1)
                _state.update { it.copy(activityLevel = it.activityLevel.copy(activityLevel = level.ordinal)) }
                recalculateGoal()
            }

            is CheckInAction.OnBiggestGoalSelected ->
                _state.update {
                    // fromIndex may yield null for an unknown index, which also disables Next.
                    val value = BiggestGoalValue.fromIndex(intent.index)
                    it.copy(
                        biggestGoal = it.biggestGoal.copy(
                            biggestGoalValue = value,
                            nextEnabled = value != null,
                        ),
                    )
                }

            is CheckInAction.OnBiggestGoalOtherTextChanged ->
                _state.update {
                    it.copy(biggestGoal = it.biggestGoal.copy(biggestOtherTextValue = intent.input))
                }

            is CheckInAction.OnOtherGoalsSelected ->
                _state.update {
                    // Unknown indices are dropped, so Next is enabled only when at least one index
                    // maps to a goal.
                    val goals = intent.indices.mapNotNull { index -> BiggestGoalValue.fromIndex(index) }
                    it.copy(
                        otherGoals = it.otherGoals.copy(
                            otherHealthGoalValue = goals,
                            nextEnabled = goals.isNotEmpty(),
                        ),
                    )
                }

            is CheckInAction.OnOtherGoalsOtherTextChanged ->
                _state.update {
                    it.copy(otherGoals = it.otherGoals.copy(otherGoalOtherTextValue = intent.input))
                }

            // Skipping navigates as if leaving HEALTH_GOAL_OTHER, so the flow continues at the
            // page listed after it.
            CheckInAction.OnOtherGoalsSkipped -> navigateTo(CheckInPage.HEALTH_GOAL_OTHER)

            is CheckInAction.OnChallengesSelected ->
                _state.update {
                    // Check marks are rebuilt from the full index list: any item whose index is
                    // absent becomes unchecked.
                    it.copy(
                        challenges = it.challenges.copy(
                            challengeItems = it.challenges.challengeItems.map { item ->
                                item.copy(isChecked = intent.indices.contains(item.itemIndex))
                            },
                        ),
                    )
                }

            is CheckInAction.OnChallengesOtherTextChanged ->
                _state.update {
                    it.copy(challenges = it.challenges.copy(otherChallengeTextValue = intent.input))
                }

            is CheckInAction.OnPageShown -> onPageShown(intent.page)

            is CheckInAction.OnNextClicked -> navigateTo(intent.page)

            CheckInAction.OnDoneClicked -> submitGoal()

            CheckInAction.OnSmartFoodScanBannerClicked -> onSmartFoodScanBanner()

            is CheckInAction.OnCalorieTargetChanged ->
                _state.update {
                    it.copy(complete = it.complete.withTypedText(intent.text))
                }

            is CheckInAction.OnEnergyUnitSelected ->
                _state.update {
                    // Index 1 selects kilojoules; any other index selects calories.
                    it.copy(complete = it.complete.withKilojoules(intent.index == 1))
                }

            CheckInAction.OnResetCalorieTargetClicked ->
                _state.update {
                    it.copy(complete = it.complete.recalculate())
                }
        }
    }

    /**
     * Returns null when after is missing from the page list or is its last page; for pages [A, B,
     * COMPLETE], after B gives COMPLETE and after COMPLETE gives null.
     */
    fun getNextPage(after: CheckInPage): CheckInPage? {
        val pages = _state.value.pages
        return pages.indexOf(after).takeIf { it >= 0 }?.let { pages.getOrNull(it + 1) }
    }

    /** Tracks each page only once per view model. */
    private fun onPageShown(page: CheckInPage) {
        // add returns false for a page already in the set, which stops repeat tracking.
        if (!shownPages.add(page)) return
        // Path is read before launching so the event carries the path at the moment the page
        // appeared.
        val path = _state.value.path
        viewModelScope.launch {
            analytics.trackPage(page, path)
            // Records the date of the first completed check-in.
            if (page == CheckInPage.COMPLETE) {
                val checkIn = store.getCheckInState()
                // A completedAt of 0 means no check-in has been recorded, so only the first
                // COMPLETE page writes today's date; the broadcast follows the write so receivers
                // can read the new value.
                if (checkIn.completedAt == 0) {
                    store.setCheckInState(checkIn.copy(completedAt = GeneralUtilsHolder.generalUtils.getTodayDateInt()))
                    BroadcastSupport.sendCheckInUpdated(getApplication())
                }
            }
        }
    }

    private fun onSmartFoodScanBanner() {
        viewModelScope.launch {
            eventChannel.send(
                if (_state.value.isPremium) {
                    // The banner leads to the scan for premium users and to the upsell for
                    // everyone else.
                    CheckInEffect.FinishToSmartFoodScan
                } else {
                    CheckInEffect.FinishToPremiumUpsell
                },
            )
        }
    }

    private fun navigateTo(current: CheckInPage) {
        val next = getNextPage(current)
        // Recalculating before the event is sent means the COMPLETE page opens with a target built
        // from the latest inputs.
        if (next == CheckInPage.COMPLETE) recalculateGoal()
        viewModelScope.launch {
            // A null next page, i.e. leaving the last page, finishes the flow.
            eventChannel.send(if (next == null) CheckInEffect.Finish else CheckInEffect.Navigate(next))
        }
    }

    private fun submitGoal() {
        val current = _state.value
        // Returns silently when no profile is loaded, submit is disabled or the field text does
        // not parse as calories.
        val profile = loadedProfile ?: return
        if (!current.complete.isSubmitEnabled) return
        val calories = CalorieConverter.parseCalories(
            current.complete.fieldText,
            current.complete.isKilojoules,
        ) ?: return

        val activityLevel = RecommendedDailyIntake.RDIActivityLevel.fromIndex(
            current.activityLevel.activityLevel ?: profile.rdi.getActivityLevel().ordinal,
        )
        // With a saved target of 80 kg, a manual 75 kg is sent as a change, while a manual 80 kg
        // or no manual input sends null.
        val savedTargetKg = savedRequest?.savedGoalWeightKg ?: profile.goalWeightKg
        val weightChange = manualWeightKg?.takeIf { it != savedTargetKg }
        val requestData = buildSaveRequest(current)
        val request = GoalProfileSaveRequest(
            changedGoalWeightKg = weightChange,
            savedGoalWeightKg = savedTargetKg,
            null,
            startWeightKg = resolveStartWeight(profile),
            heightCm = profile.rdi.getHeightCm(),
            ageInYears = profile.ageInYears,
            sex = profile.rdi.getSex(),
            goal = GoalPaceMapper.goalFor(direction, current.complete.pace),
            activityLevel = activityLevel,
            finalCalorieTarget = calories,
            isCalorieTargetEdited = current.complete.isEdited,
            energyMeasure = if (current.complete.isKilojoules) {
                EnergyMeasure.Kilojoules
            } else {
                EnergyMeasure.Calories
            },
            weightMeasure = current.weightMeasure,
            null,
            segmentationAnswers = requestData,
        )
        // Same values as the last successful save: no save is made and the flow just moves past
        // COMPLETE.
        if (request == savedRequest) {
            navigateTo(CheckInPage.COMPLETE)
            return
        }

        // isSaving is set before the coroutine starts and cleared once handle returns, whether it
        // succeeded or failed.
        _state.update { it.copy(complete = it.complete.copy(isSaving = true)) }
        viewModelScope.launch {
            val result = saver.handle(request)
            _state.update { it.copy(complete = it.complete.copy(isSaving = false)) }
            result
                .onSuccess {
                    // The stored copy moves the saved weight into savedGoalWeightKg so later
                    // submits measure changes against it.
                    savedRequest = request.copy(
                        changedGoalWeightKg = null,
                        savedGoalWeightKg = request.changedGoalWeightKg ?: savedTargetKg,
                    )
                    // Edited targets also flush the pending analytics.
                    if (current.complete.isEdited) analytics.flushEvents()
                }
                .onSuccess { navigateTo(CheckInPage.COMPLETE) }
                .onFailure { error ->
                    // The logger takes an Exception, so other throwables are wrapped.
                    val exception = error as? Exception ?: RuntimeException(error)
                    Logger.logErrorWithDetails(TAG, "check-in save failed", exception)
                    // The user sees an error effect and stays on the page; savedRequest is left as
                    // it was, so a retry saves again.
                    eventChannel.send(CheckInEffect.ShowSaveError)
                }
        }
    }

    /**
     * Prefers the profile's current weight; 0.0 or a negative value falls back to the weight
     * stored in the RDI.
     */
    private fun resolveStartWeight(profile: CheckInDataSource.Profile): Double =
        profile.currentWeightKg.takeIf { it > 0.0 }
            ?: profile.rdi.getCurrentWeightKg()

    private fun onWeightInput(value: String, isForValidation: Boolean) {
        // Text equal to what is already shown, such as a validation-only pass, does not touch
        // manualWeightKg or trigger a recalculation.
        val unchanged = value == _state.value.goalWeight.goalWeightText
        val measure = _state.value.weightMeasure
        val heightCm = loadedProfile?.rdi?.getHeightCm() ?: 0.0
        val parsed = WeightInputParser.parse(value, measure, heightCm)
        if (!unchanged) {
            // Invalid input clears the manual weight, so the plan falls back to the profile's goal
            // weight.
            manualWeightKg = parsed.kg.takeIf { parsed.isValid }
            recalculateGoal()
        }
        _state.update {
            it.copy(
                goalWeight = it.goalWeight.copy(
                    goalWeightText = value,
                    nextEnabled = parsed.isValid,
                    // Errors are only shown while validating.
                    isWeightInputIllegal = isForValidation && parsed.isIllegal,
                    isBMIIllegal = isForValidation && parsed.isBmiIllegal,
                ),
            )
        }
    }

    private fun onMeasureChanged(measure: WeightMeasure) {
        val current = _state.value
        // Selecting the unit already in use changes nothing.
        if (measure == current.weightMeasure) return

        val kg = manualWeightKg ?: loadedProfile?.goalWeightKg ?: 0.0
        val canonical = WeightFormatter.formatWeight(kg, current.weightMeasure)
        val raw = current.goalWeight.goalWeightText
        // If the text still equals the formatted weight in the old unit, it was not hand-edited
        // and is reformatted from kg exactly; otherwise the typed number is converted.
        val wasCanonical = raw == canonical
        val projected = when {
            wasCanonical -> WeightFormatter.formatWeight(kg, measure)
            else -> raw.replace(',', '.').toDoubleOrNull()?.let { displayed ->
                val displayedKg = if (current.weightMeasure == WeightMeasure.Kg) {
                    // Any unit other than Kg is treated as pounds in this conversion.
                    displayed
                } else {
                    Weight.lbsToKgs(displayed)
                }
                WeightFormatter.formatWeight(displayedKg, measure)
            }.orEmpty()
        }
        val heightCm = loadedProfile?.rdi?.getHeightCm() ?: 0.0
        val parsed = WeightInputParser.parse(projected, measure, heightCm)
        // Reformatted canonical text keeps the same kg value, so the manual weight is left alone
        // and no recalculation is needed.
        if (!wasCanonical) {
            manualWeightKg = parsed.kg.takeIf { parsed.isValid }
        }
        _state.update {
            it.copy(
                weightMeasure = measure,
                goalWeight = it.goalWeight.copy(
                    goalWeightText = projected,
                    nextEnabled = parsed.isValid,
                    isWeightInputIllegal = parsed.isIllegal,
                    isBMIIllegal = parsed.isBmiIllegal,
                ),
                complete = it.complete.copy(
                    goalWeightText = WeightFormatter.formatWeight(manualWeightKg ?: kg, measure),
                ),
            )
        }
        if (!wasCanonical) recalculateGoal()
    }

    /**
     * Derives direction, calorie target, floor, pace and weeks to goal from the profile plus the
     * manual goal weight, then replaces the whole result state, so calorie text typed earlier is
     * overwritten by the new target.
     */
    private fun recalculateGoal() {
        val profile = loadedProfile ?: return
        val activityLevel = RecommendedDailyIntake.RDIActivityLevel.fromIndex(
            _state.value.activityLevel.activityLevel ?: profile.rdi.getActivityLevel().ordinal,
        )
        val startWeight = resolveStartWeight(profile)
        val goalWeight = manualWeightKg ?: profile.goalWeightKg
        direction = DietGoalDirectionResolver.directionBetween(
            goal = profile.rdi.getGoal(),
            currentKg = startWeight,
            targetKg = goalWeight,
        )
        val plan = WeightLossPlanner.calculatePlan(
            direction = direction,
            sex = profile.rdi.getSex(),
            age = profile.ageInYears,
            weightKg = startWeight,
            heightCm = profile.rdi.getHeightCm(),
            level = activityLevel,
            pace = GoalPaceMapper.paceFromGoal(profile.rdi.getGoal()),
        )
        val target = plan.calories
        // The floor comes from NutritionGoalCalculator.recommendedCarbohydrate; isBelowFloor flags
        // a target under it.
        val minimumCalories = NutritionGoalCalculator.recommendedCarbohydrate(
            sex = profile.rdi.getSex(),
            age = profile.ageInYears,
            weight = startWeight,
            height = profile.rdi.getHeightCm(),
        )
        val pace = plan.pace
        val currentComplete = _state.value.complete
        // calculatedTarget is 0 only before the first calculation, so the profile's unit applies
        // then. After that, the unit the user picked is kept.
        val useKilojoules = if (currentComplete.calculatedTarget == 0) {
            profile.isKilojoules
        } else {
            currentComplete.isKilojoules
        }
        _state.update { currentState ->
            currentState.copy(
                complete = CalorieTargetResultState(
                    calculatedTarget = target,
                    fieldText = CalorieConverter.toDisplayString(target, useKilojoules),
                    floor = minimumCalories,
                    isKilojoules = useKilojoules,
                    isBelowFloor = target < minimumCalories,
                    goalWeightText = WeightFormatter.formatWeight(
                        goalWeight,
                        currentState.weightMeasure,
                    ),
                    weeksToGoal = GoalPaceMapper.weeksToGoal(startWeight, goalWeight, pace),
                    pace = pace,
                    showPrediction = DietGoalDirectionResolver.isLossBeyond(
                        direction,
                        startWeight,
                        goalWeight,
                    ) && WeightLossPlanner.allowedPaces(
                        profile.rdi.getSex(),
                        profile.ageInYears,
                        startWeight,
                        profile.rdi.getHeightCm(),
                        activityLevel,
                    ).isNotEmpty(),
                    fieldVersion = currentComplete.fieldVersion + 1,
                ),
                direction = direction,
            )
        }
    }

    /**
     * Returns null when neither the segmentation nor the barrier page was in the flow; each answer
     * group is kept only if its page was shown, while the free-text values are passed through
     * either way.
     */
    private fun buildSaveRequest(state: CheckInUiState): SegmentationAnswers? {
        val hasSegmentationPages = state.pages.contains(CheckInPage.HEALTH_GOAL_PRIMARY)
        val hasBarrierPage = state.pages.contains(CheckInPage.BARRIERS)
        if (!hasSegmentationPages && !hasBarrierPage) return null
        return SegmentationAnswers(
            biggestGoal = state.biggestGoal.biggestGoalValue.takeIf { hasSegmentationPages },
            biggestGoalOther = state.biggestGoal.biggestOtherTextValue,
            otherGoals = state.otherGoals.otherHealthGoalValue.takeIf { hasSegmentationPages }.orEmpty(),
            otherOther = state.otherGoals.otherGoalOtherTextValue,
            challenges = state.challenges.getSelectedChallenges().takeIf { hasBarrierPage }.orEmpty(),
            challengeOther = state.challenges.otherChallengeTextValue,
        )
    }

    companion object {
        private const val TAG = "CheckInViewModel"
    }
}
