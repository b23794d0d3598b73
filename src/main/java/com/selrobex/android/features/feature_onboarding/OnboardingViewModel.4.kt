/*
 * Turns onboarding input events into validated values, keeps the collected answers in the
 * WelcomeState held by _state, and mirrors per-screen details into several Compose mutable states.
 * Each input handler reads a screen state through a getter, copies it with new values, writes it
 * back through a setter, and usually then updates _state. updateNameSuggestions cancels both
 * stored jobs before storing a new lookup in emailLookupJob.
 * uploadUserAttributesToLeanPlumAndCleverTap only reads what _state and the screen states already
 * hold and pushes each value through IterableHelper, so it is meant to run after the answers are
 * collected.
 */
package com.selrobex.android.features.feature_onboarding

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import com.selrobex.android.ApplicationUtils
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.cores.core_common_utils.utils.LocaleKeys
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.cores.core_entity.domain.Height
import com.selrobex.android.cores.core_entity.domain.Market
import com.selrobex.android.cores.core_entity.domain.MarketCollectionForCTAppRegion
import com.selrobex.android.cores.core_entity.model.SocialLogInAccount
import com.selrobex.android.cores.core_goal_profile.state.CurrentWeightState
import com.selrobex.android.cores.core_goal_profile.state.GenderState
import com.selrobex.android.cores.core_goal_profile.state.WeeklyWeightLossOption
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.usecase.ChangeNameUseCase
import com.selrobex.android.usecase.EmailUseCase
import com.selrobex.android.usecase.FetchUseCase
import com.selrobex.android.usecase.MemberNameUseCase
import com.selrobex.android.usecase.RdiUseCase
import com.selrobex.android.usecase.SocialLoginUseCase
import com.selrobex.android.usecase.SubmitWithRecaptcha
import com.selrobex.android.viewmodel.AbstractViewModel
import consent.SaveUserConsent
import goal.BiggestGoalValue
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import password.PasswordChecker
import java.util.Calendar
import kotlin.math.pow

class OnboardingViewModel(
    private val context: Context,
    private val goalProfileUseCase: SocialLoginUseCase,
    private val emailFreeUseCase: EmailUseCase,
    private val asyncDataLoader: AsyncDataLoader,
    private val profileUseCase: ChangeNameUseCase,
    private val goalUseCase2: SubmitWithRecaptcha,
    private val goalUseCase: FetchUseCase,
    private val analytics: SaveUserConsent,
    private val iterableHelper: IterableHelper,
    private val attributesUseCase: RdiUseCase,
    private val memberNameUseCase: MemberNameUseCase,
    private val savedStateHandle: SavedStateHandle,
    private val dataStore: SuspendDataStore
) : AbstractViewModel() {
    /**
     * Holds the latest member-name suggestion lookup, so a newer email input can cancel it before
     * starting another.
     */
    private var emailLookupJob: Job? = null
    /**
     * Cancelled together with emailLookupJob whenever a new suggestion lookup starts.
     */
    private var job: Job? = null

    /**
     * Accumulates every accepted answer; handlers read it through state and write it only via
     * update, so each change is an atomic copy.
     */
    private val _state = MutableStateFlow(WelcomeState())
    private val state = _state.asStateFlow()

    /**
     * Each of these holds one screen's state as Compose state, and the setters below are matched
     * by type, not by field name; for example, setWeightState writes the GenderState in
     * goalProfileState.
     */
    private val goalProfileState = mutableStateOf(GenderState())
    private val goalProfileState2 = mutableStateOf(FirstNameState())
    private val activityState = mutableStateOf(DietGoalState())
    private val goalProfileState3 = mutableStateOf(CurrentWeightState())
    private val dialogState = mutableStateOf(EmailState())

    companion object

    private fun onMeasurementInput(intent: OnboardingEvent.CmInputChanged) {
        val str = intent.cmValue
        val height = str.takeIf { it.isNotEmpty() }
            ?.let { try {
                Height.fromCm(it.toDouble())
            } catch (e: Exception) { null } }
            ?.apply {
                measure = getGoalProfileState2().heightMeasure.ordinal
            }

        // Validation only flags the range: "40" and "320" are illegal, "175" is not, and
        // unparsable or empty text yields null and is never flagged.
        if (intent.isForValidation) {
            setHeightState(getGoalProfileState2().copy(
                isCmValueIllegal = str.toDoubleOrNull()
                    ?.let { it < 50.0 || it > 300.0 }
                    ?: false
            ))
        }
        else {
            // Typing is treated as a change only when the text is non-empty and does not end in a
            // separator, so "17." gives false while "17.5" gives true.
            setHeightState(
                getGoalProfileState2()
                    .copy(
                        hasHeightMeasureBeingChanged = str.length.let { it != 0 }
                                && !str.endsWith(".", ignoreCase = true)
                                && !str.endsWith(",", ignoreCase = true),
                        cmInputValue = intent.cmValue
                    )
            )
            // A null height here clears any previously stored height, and validation runs only
            // after _state holds the new value.
            _state.update { it.copy(height = height) }
            updateValidationState()
        }
    }

    private fun onOptionsSelected(selectedIndices: List<Int>, isSkippedClicked: Boolean = false) {
        // Unknown indices are dropped, because fromIndex results that are null are discarded by
        // mapNotNull.
        val biggestGoal = selectedIndices.mapNotNull {
            BiggestGoalValue.fromIndex(it)
        }

        val goalState = state.value.biggestGoalValue
        // When a real biggest goal is already chosen, Next needs at least one selection other than
        // it; with biggest goal A, selecting [A] gives false and [A, B] gives true. Otherwise any
        // non-empty selection enables Next.
        val hasWeightLossChallengeBeingSelected = (goalState != BiggestGoalValue.NoGoal()).takeIf { it }
            ?.let { biggestGoal.filter { it != goalState }.isNotEmpty() }
            ?: biggestGoal.isNotEmpty()

        // Skipping keeps only the already chosen biggest goal, unless none is set or it is NoGoal,
        // in which case the current selection is used.
        val tempGoal = if (isSkippedClicked && goalState != null && goalState != BiggestGoalValue.NoGoal()) listOf(goalState)
            else biggestGoal
        setGoalProfileDetailState(getGoalState().copy(
            otherHealthGoalValue = tempGoal,
            nextEnabled = hasWeightLossChallengeBeingSelected,
        ))

        _state.update { it.copy(otherGoals = tempGoal) }

        setFocusState2(true)
    }

    /**
     * Returns without a network call when currentUser is already non-null; if the fetch throws,
     * currentUser keeps its previous value.
     */
    private suspend fun getForbiddenNameList(appCtx: Context) = run {
        ApplicationUtils.instance.currentUser?.let { return@run }

        try {
            ApplicationUtils.instance.currentUser = CommunicationHelper.getForbiddenMemberNames(appCtx)
        }
        catch (e: Exception) {
            // the list stays unset on failure
        }
    }

    private fun setGoalProfileState(g: CurrentWeightState) {
        goalProfileState3.value = g
    }

    private fun setActivityState(k: DietGoalState) {
        activityState.value = k
    }

    private fun onNameInput(input: String) {
        val passwordStrength = PasswordChecker().check(input)
        // At least eight characters are required, and isNotBlank also rejects input made only of
        // whitespace, such as eight spaces.
        val isValid = input.length >= 8 && input.isNotBlank()

        setRegistrationState(
            getSummaryState2()
                .copy(
                    isNextEnabled = isValid,
                    password = input,
                    passwordStrength = if (input.isEmpty()) null else passwordStrength.value
                )
        )

        // _state changes only on valid input, so deleting characters below eight keeps the last
        // valid password there.
        if (isValid) _state.update { it.copy(password = input) }
    }

    private fun setDialogState(l: EmailState) {
        dialogState.value = l
    }

    private fun updateNameSuggestions(email: String) {
        val toPref = email.substringBefore('@').trim()

        if (toPref.isEmpty()) return
        else if (toPref.length < 3) return

        job?.cancel()
        emailLookupJob?.cancel()
        emailLookupJob = launchSuggestedMemberNameJob(toPref, true)
    }

    private fun setSuggestionState(n: FirstNameState) {
        goalProfileState2.value = n
    }

    private fun onWeeklyWeightLossOptionChanged(index: Int) {
        // Any index other than those two falls back to HalfKg.
        val weeklyWeightLossOption = when (index) {
            WeeklyWeightLossOption.HalfKg.index ->
                WeeklyWeightLossOption.HalfKg

            WeeklyWeightLossOption.OneKg.index ->
                WeeklyWeightLossOption.OneKg

            else -> WeeklyWeightLossOption.HalfKg
        }

        _state.update { it.copy(weeklyWeightLoss = weeklyWeightLossOption) }

        // HalfKg copies the normal RDI and weeks into the current targets, and OneKg copies the
        // extreme ones.
        setBannerState(
        when (weeklyWeightLossOption) {
            WeeklyWeightLossOption.HalfKg -> {
                getNavigationState().copy(
                    currentTargetRdi = getNavigationState().normalTargetRdi,
                    currentTargetWeeks = getNavigationState().normalTargetWeeks
                )
            }
            else -> {
                getNavigationState().copy(
                    currentTargetRdi = getNavigationState().extremeTargetRdi,
                    currentTargetWeeks = getNavigationState().extremeTargetWeeks
                )
            }
        }
        )
    }

    private fun setWeightState(h: GenderState) {
        goalProfileState.value = h
    }

    private suspend fun uploadUserAttributesToLeanPlumAndCleverTap(
        currentAppLanguage: LocaleKeys?,
        rdi: Int,
        calendar: Calendar
    ) {
        // Formats the date from the passed calendar once; it is sent later through setFirstName.
        val value = GeneralUtilsHolder.getGeneralUtils().formatDate(
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        )

        val entity = EntityInstanceHolder.getInstance()
        // The entity-based calls run only when an instance exists and are skipped silently
        // otherwise.
        entity?.let {
            iterableHelper.fetchMessageById(
                context,
                it.getEntityId().toString()
            )

            iterableHelper.fetchDeviceToken(context)
        }

        EntityInstanceHolder.getInstance()?.getTitle()?.let {
            iterableHelper.clearCampaign(it)

            iterableHelper.setPushToken(it)
        }

        // A missing locale is sent as an empty string rather than skipped.
        iterableHelper.setUserAlias(
            currentAppLanguage?.iterableLocaleKey ?: ""
        )

        iterableHelper.setGender("registered_non_premium")

        // Calories maps to "kcal", and every other energy measure maps to "kJ".
        val buttonName = getNavigationState()
                .energyMeasure
                .takeIf { it == EnergyMeasure.Calories }
                ?.let { "kcal" }
            ?: "kJ"
        iterableHelper.trackButtonTap(buttonName)
        // The same current weight in kilograms is passed to both setters, and both are skipped
        // when the weight is unknown.
        state.value.currentWeight?.kgs?.let { currentWeightInKgs ->
            iterableHelper.setLatitude(currentWeightInKgs)
            iterableHelper.setAge(currentWeightInKgs)
        }

        state.value.goalWeight?.kgs?.let { goalWeightInKgs ->
            iterableHelper.setWeight(goalWeightInKgs)
        }

        iterableHelper.setHeightCm(calculateWeightDifference())

        iterableHelper.trackPurchase(state.value.weightMeasure.toLeanPlumString())

        iterableHelper.trackScreen(state.value.firstName)

        iterableHelper.setUserRegion(state.value.memberName.trim())

        state.value.birthDate?.let {
            val lastBirthDateReported = GeneralUtilsHolder.getGeneralUtils().formatDate(
                it.year, it.month, it.day
            )
            iterableHelper.setCountry(
                IterableHelper.formatIterableDate(lastBirthDateReported)
            )
        }

        state.value.gender?.let {
            iterableHelper.setCity(
                SocialLogInAccount.Gender.fromValue(it).toCleverTapFullString()
            )
        }

        state.value.height?.cms?.let { heightInCms ->
            iterableHelper.setLongitude(heightInCms)
        }

        // Any height measure whose string is not "cm" is reported as "in".
        iterableHelper.setUserGroup(
            if (getGoalProfileState2().heightMeasure.toLeanPlumString() != "cm") "in" else "cm"
        )

        // BMI is only known when both height and current weight are set
        fun calculateBMI(): Double? {
            // Missing values become 0.0, so BMI is null unless both are known; for 180 cm and 81
            // kg, height is 1.8 and BMI is 81 / 3.24 = 25.0.
            val height = (state.value.height?.cms ?: 0.0) / 100
            val weight = state.value.currentWeight?.kgs ?: 0.0
            return (height > 0.0
                    && weight > 0.0).takeIf { it }
                ?.let { weight / height.pow(2) }
        }

        calculateBMI()?.let { iterableHelper.setBudget(it) }

        // An activity level whose string is empty is not sent.
        state.value.activityLevel?.toLeanPlumString()?.takeIf { it.isNotEmpty() }?.let {
            iterableHelper.setUserName(it)
        }

        iterableHelper.setEmail(
            IterableHelper.toIterableGoalType(calculateGoal(state.value).toLeanPlumString())
        )

        iterableHelper.setSessionCount(rdi)

        state.value.biggestGoalValue?.key?.let { iterableHelper.setPrimaryGoal(it) }

        // With NoGoal, every other goal is sent. Otherwise the biggest goal is removed, so biggest
        // A with others [A, B] sends [B]. A null biggest goal removes nothing.
        fun filterRemovingBiggestGoalIfAny() =
            (state.value.biggestGoalValue is BiggestGoalValue.NoGoal)
                .takeIf { it }?.let {
            state.value.otherGoals
        } ?: state.value.otherGoals.filter { it != state.value.biggestGoalValue }

        iterableHelper.setSecondaryGoals(
            filterRemovingBiggestGoalIfAny().map { it.key }
        )

        iterableHelper.setWeightLossChallenges(
            state.value.weightLossChallenges.map { it.key }
        )

        iterableHelper.setFirstName(IterableHelper.formatIterableDate(value))

        // A market code or name that is null is sent as an empty string.
        val appMarket: Market =
            MarketCollectionForCTAppRegion.Companion.getMarketFor(context)
        iterableHelper.setLastName(appMarket.code ?: "")
        iterableHelper.setLanguage(appMarket.name ?: "")

        iterableHelper.setAppVersion("11.10.1.0")

    }
}
