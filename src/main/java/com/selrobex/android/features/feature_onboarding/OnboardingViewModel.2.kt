/*
 * Holds the onboarding answers in a single StateFlow seeded from SavedStateHandle, updates it from
 * the per-step setters, derives a daily calorie target from those answers, and reports
 * registration, profile and login events to Avo before forcing a data sync. Setters write both a
 * sub-state and _state, so later readers see the same value. updateRecommendedIntake and the event
 * methods read _state.value when they run, so the answers must already be set by then. The calorie
 * result goes to the navigation/banner state and the weekly weight-loss option.
 */
package com.selrobex.android.features.feature_onboarding

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.Sex
import com.selrobex.android.cores.core_goal_profile.state.ActivityLevelState
import com.selrobex.android.cores.core_goal_profile.state.BiggestGoalSegmentationState
import com.selrobex.android.cores.core_goal_profile.state.BirthDateState
import com.selrobex.android.cores.core_goal_profile.state.WeeklyWeightLossOption
import com.selrobex.date_picker.BirthDateValue
import com.selrobex.android.usecase.FetchUseCase
import com.selrobex.android.usecase.SaveUserConsent
import com.selrobex.android.usecase.SocialLoginUseCase
import com.selrobex.android.usecase.SubmitWithRecaptcha
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.selrobex.android.usecase.RdiUseCase
import sh.avo.Avo.AppLanguageCode
import sh.avo.Avo.AppRegionCode
import kotlin.math.ceil

class OnboardingViewModel(
    private val context: Context,
    private val goalUseCase: FetchUseCase,
    private val dsManager: SuspendDataStore,
    private val goalProfileUseCase: SocialLoginUseCase,
    private val analytics: SaveUserConsent,
    private val attributesUseCase: RdiUseCase,
    private val profileRepository: AsyncDataLoader,
    private val goalUseCase2: SubmitWithRecaptcha,
    private val savedStateHandle: SavedStateHandle,
    private val iterableHelper: IterableHelper,
    private val analyticsLogger: AsyncDataLoader
) : AbstractViewModel() {

    /**
     * Each field is restored from SavedStateHandle under the key written here, or gets a default
     * when absent. Step is not restored and always starts at 0.
     */
    private val _state = MutableStateFlow(
        WelcomeState(
            step = 0,
            weeklyWeightLossOption = savedStateHandle["weeklyWeightTargetOption"] ?: WeeklyWeightLossOption.OneKg,
            primaryGoalState = savedStateHandle["primaryGoalState"] ?: ActivityLevelState.Unknown,
            secondaryGoalState = savedStateHandle["secondaryGoalState"] ?: BiggestGoalSegmentationState(),
            targetState = savedStateHandle["targetState"] ?: BirthDateState(),
            navigationState = savedStateHandle["NavigationState"] ?: RdiDisplayState(),
            weightMeasure = savedStateHandle["weightMeasure"] ?: WeightMeasure.Kg,
            heightMeasure = savedStateHandle["heightMeasure"] ?: HeightMeasure.Cm
        )
    )
    private val state: StateFlow<WelcomeState> = _state

    private var job: Job? = null

    companion object

    /**
     * The event is emitted inside viewModelScope, so the caller does not suspend and the emit is
     * cancelled when the ViewModel is cleared.
     */
    private fun popUpSystemNotificationDialog() {
        viewModelScope.launch {
            _eventFlow.emit(OnboardingEvent.PopUpSystemNotificationDialog)
        }
    }

    private fun setName(input: String?) {
        setNameState(getNameState().copy(biggestOtherTextValue = input))
    }

    /**
     * The birth date is written to the segmentation state and to _state. updateRecommendedIntake
     * reads it only from _state.
     */
    private fun setBirthDate(value: BirthDateValue?) {
        setSegmentationState(getSegmentationState().copy(birthDate = value))
        _state.update { it.copy(birthDate = value) }
    }

    // The selection is zero-based, the stored activity level starts at 1
    private fun setActivityLevel(selection: Int) {
        // For example, a selection of 0 is stored as 1 and looked up with fromIndex(1).
        val activityLevel = selection + 1
        setStep(getStep().copy(activityLevel = activityLevel))
        val level = RecommendedDailyIntake.RDIActivityLevel.fromIndex(activityLevel)
        _state.update { it.copy(activityLevel = level) }
    }

    private suspend fun loadAnalyticsData() {
        analyticsLogger.loadData()
    }

    private suspend fun fireEventsToAvo() {
        // All tracking and the sync run on the IO dispatcher. If no entity instance exists,
        // tracking is skipped but the forced sync still runs.
        withContext(Dispatchers.IO) {
            EntityInstanceHolder.getInstance()?.let {
                val uid = it.entityId.toString()
                with(profileRepository.saveData()) {
                    // The second argument is true only when a first name was entered.
                    this.trackRegistrationComplete(uid, _state.value.firstName.isNotEmpty())
                    val region = dsManager.getRegionCode(context)
                    val language = dsManager.getLanguageCode(context)
                    // User properties are set only when the uppercased language matches an
                    // AppLanguageCode's underlying value. valueOf then needs the uppercased region
                    // to be an exact AppRegionCode constant name, otherwise it throws.
                    AppLanguageCode.entries.find { it.underlying == language.uppercase() }?.let { appLanguageCode ->
                        setUserProperties(uid = uid, appLanguageCode, AppRegionCode.valueOf(region.uppercase()))
                    }
                    fireProfileCreatedEventToAvo(uid)
                }
            }
            dsManager.syncData(context = context, forceSync = true)
        }
    }

    private suspend fun fireProfileCreatedEventToAvo(uid: String) {
        with(profileRepository.saveData()) {
            // The snapshot is taken at call time, so goals and challenges set after this point are
            // not reported.
            val state = _state.value
            val biggestGoal = state.biggestGoalValue?.value.orEmpty()
            val otherGoals = state.otherGoals.map { it.value }
            val wtlChallenges = state.weightLossChallenges.map { it.value }
            val rdiGoal = calculateGoal(state).toAvoString()
            // The sign-up method is reported as "google" or "email" depending on isGoogleSignUp.
            trackProfileCreated(uid, "new", if (state.isGoogleSignUp) "google" else "email", biggestGoal, otherGoals, wtlChallenges, rdiGoal)
        }
    }

    private suspend fun fireEventsToAvoAfterSocialAccountLinked() {
        // This reports the login for the current entity before the forced sync. The sync runs even
        // when there is no entity.
        EntityInstanceHolder.getInstance()?.let {
            profileRepository.saveData().trackUserLogin(it.entityId.toString(), "google")
        }
        dsManager.syncData(
            context = context,
            forceSync = true,
        )
    }

    /**
     * For example, "123.45" (length 6) becomes "123" in Kg but stays whole in the other unit. Text
     * without a dot is returned unchanged, because substringBefore then yields the whole string.
     */
    private fun formatWeightText(text: String, weightMeasure: WeightMeasure): String {
        val wideLimit = if (weightMeasure == WeightMeasure.Kg) 5 else 6
        return if (text.length > wideLimit) text.substringBefore(".") else text
    }

    private fun updateRecommendedIntake() {
        val state = _state.value
        val birthDateDay = state.birthDate
        // Missing weights count as 0.0, so the difference below is taken from whatever values are
        // present.
        val weight = state.currentWeight?.kgs ?: 0.0
        val goalWeight = state.goalWeight?.kgs ?: 0.0
        // When no birth date is set, the age argument falls back to 13. Gender defaults to index 0
        // and activity level to Low.
        val rdiGoal = resolveRdiGoal(state)
        val baseRdi = RecommendedDailyIntake.calculateRdi(
            sex = Sex.fromIndex(state.gender ?: 0),
            age = birthDateDay?.let { Utils.getDaysBetween(it.day, it.month, it.year) } ?: 13,
            weight = state.currentWeight?.kgs ?: 0.0,
            height = state.height?.cms ?: 0.0,
            activityLevel = state.activityLevel ?: RecommendedDailyIntake.RDIActivityLevel.Low,
            goal = rdiGoal,
        )

        // For gain and steady goals the base value is used as is. Only currentTargetRdi and
        // isFromSignUpDialog change, and weeklyWeightLossOption is left untouched.
        if (rdiGoal == RecommendedDailyIntake.RDIGoal.GainOnePoundAWeek || rdiGoal == RecommendedDailyIntake.RDIGoal.Steady) {
            setBannerState(getNavigationState().copy(currentTargetRdi = baseRdi, isFromSignUpDialog = true))
            return
        }

        // For example, with 80 kg current weight and a 70 kg goal, totalWeightLoss is 10. The 0.5
        // divisor gives highWeeks 20, and the 1.0 divisor gives lowWeeks 10. ceil rounds partial
        // weeks up.
        val highRdi = baseRdi - 500
        val totalWeightLoss = weight - goalWeight
        val highWeeks = ceil(totalWeightLoss / 0.5).toInt()
        val lowWeeks = ceil(totalWeightLoss / 1.0).toInt()
        // Daily calories are kept between a minimum that depends on the gender and a fixed maximum
        val minRdi = if (state.gender == 0) 1200 else 1500
        val baseIsMoreThanMax = baseRdi > 10000
        val baseIsLessThanMin = baseRdi < minRdi
        val highIsLessThanMin = highRdi < minRdi
        val highIsMoreThanMax = highRdi > 10000

        // The branches are checked in order. For example, with gender 0, base 2200 and high 1700,
        // both are within 1200..10000, so the base value is used with 20 weeks and the toggle is
        // shown.
        val target = if (!baseIsMoreThanMax && !highIsLessThanMin) {
            RdiTargetResult(
                normalRdi = baseRdi,
                normalWeeks = highWeeks,
                optionIndex = 0,
                showToggle = true,
                extreme = false,
            )
        } else if (baseIsMoreThanMax && !highIsMoreThanMax) {
            // For example, base 10300 is over the maximum but high 9800 is not, so the reduced
            // value and its week count are chosen with option index 1.
            RdiTargetResult(
                normalRdi = highRdi,
                normalWeeks = lowWeeks,
                optionIndex = 1,
                showToggle = false,
                extreme = false,
            )
        } else if (!baseIsLessThanMin && highIsLessThanMin) {
            // For example, with minimum 1500, base 1800 and high 1300, the base value stays
            // selected but the toggle is hidden because the reduced option is too low.
            RdiTargetResult(
                normalRdi = baseRdi,
                normalWeeks = highWeeks,
                optionIndex = 0,
                showToggle = false,
                extreme = false,
            )
        } else if (highIsMoreThanMax) {
            // This applies when even the reduced value exceeds 10000, that is, base above 10500.
            // The target is capped at 10000 with no week count and marked extreme.
            RdiTargetResult(
                normalRdi = 10000,
                normalWeeks = 0,
                optionIndex = 0,
                showToggle = false,
                extreme = true,
            )
        } else if (baseIsLessThanMin) {
            // A base below the minimum is raised to the gender minimum with no week count and
            // marked extreme.
            RdiTargetResult(
                normalRdi = minRdi,
                normalWeeks = 0,
                optionIndex = 0,
                showToggle = false,
                extreme = true,
            )
        } else {
            RdiTargetResult(
                normalRdi = minRdi,
                normalWeeks = 0,
                optionIndex = 0,
                showToggle = false,
                extreme = true,
            )
        }

        // Both computed options are stored even when the chosen target is capped, so the normal
        // and extreme fields can differ from currentTargetRdi.
        val newRdiState = getNavigationState().copy(
            normalTargetRdi = baseRdi,
            extremeTargetRdi = highRdi,
            normalTargetWeeks = highWeeks,
            extremeTargetWeeks = lowWeeks,
            currentTargetRdi = target.normalRdi,
            currentTargetWeeks = target.normalWeeks,
            goalWeight = state.goalWeight,
            shouldShowWeeklyTargetToggle = target.showToggle,
            isFromSignUpDialog = target.extreme
        )

        // HalfKg is chosen only when optionIndex equals HalfKg.index. Every other index maps to
        // OneKg.
        _state.update {
            it.copy(
                weeklyWeightLossOption =
                    if (target.optionIndex == WeeklyWeightLossOption.HalfKg.index) WeeklyWeightLossOption.HalfKg else WeeklyWeightLossOption.OneKg
            )
        }
        setBannerState(newRdiState)
    }

}
