package com.selrobex.android.features.feature_onboarding

import android.app.Application
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.cores.core_entity.domain.MarketCollection
import com.selrobex.android.cores.core_goal_profile.state.ActivityLevelState
import com.selrobex.android.cores.core_goal_profile.state.BiggestGoalSegmentationState
import com.selrobex.android.cores.core_goal_profile.state.BirthDateState
import com.selrobex.android.cores.core_goal_profile.state.ChallengesSegmentationState
import com.selrobex.android.cores.core_goal_profile.state.CurrentWeightState
import com.selrobex.android.cores.core_goal_profile.state.GenderState
import com.selrobex.android.cores.core_goal_profile.state.GoalWeightState
import com.selrobex.android.cores.core_goal_profile.state.HeightState
import com.selrobex.android.cores.core_goal_profile.state.OtherHealthGoalSegmentationState
import com.selrobex.android.cores.core_goal_profile.state.SelectionOptions
import com.selrobex.android.usecase.CredentialsOnboardUseCase
import com.selrobex.android.usecase.SocialLoginUseCase
import com.selrobex.android.usecase.ChangeNameUseCase
import com.selrobex.android.usecase.FetchUseCase
import com.selrobex.android.usecase.OnboardingMemberNameSuggestionUseCase
import com.selrobex.android.usecase.RefreshCommonVariables
import com.selrobex.android.usecase.SaveOnboardingSegmentationUseCase
import com.selrobex.android.usecase.SaveUserMarketingAttributeTrackingToServerUseCase
import com.selrobex.android.usecase.ConsentUseCase
import com.selrobex.android.viewmodel.AbstractViewModel
import com.selrobex.input_field.InputFieldState
import com.selrobex.input_field.InputFieldStatus
import domain.SaveUserConsent
import com.selrobex.android.new_component.progress_bar.ProgressModel
import com.selrobex.android.new_component.progress_bar.ProgressSection
import com.selrobex.android.new_component.progress_bar.SingleProgressStep
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * appContext must be an Application instance, since the cast to Application throws
 * ClassCastException for any other Context.
 */
class OnboardingViewModel(
    private val appContext: Context,
    private val iLinkWithSocialAccountUseCase: SocialLoginUseCase,
    private val onboardingMemberNameSuggestionUseCase: OnboardingMemberNameSuggestionUseCase,
    private val dsManager: SuspendDataStore,
    private val memberNameCheckUseCase: ChangeNameUseCase,
    private val getSuggestedMemberNameUseCase: FetchUseCase,
    private val credentialsOnboardUseCase: CredentialsOnboardUseCase,
    private val saveUserConsentToServer: SaveUserConsent,
    private val saveUserMarketingAttributeTrackingToServer: SaveUserMarketingAttributeTrackingToServerUseCase,
    private val avoHelper: AsyncDataLoader,
    private val iterableHelper: IterableHelper,
    private val setUserConsentLocally: ConsentUseCase,
    private val saveOnboardingSegmentationUseCase: SaveOnboardingSegmentationUseCase,
    private val refreshCommonVariables: RefreshCommonVariables,
    private val savedStateHandle: SavedStateHandle,
    private val avo: AsyncDataLoader
) : AbstractViewModel(appContext as Application) {

    private var job: Job? = null
    private var emailLookupJob: Job? = null

    /**
     * The mutable flow stays private, and collectors get only the read-only view below.
     */
    private val _state = MutableStateFlow(OnboardingState())
    val state = _state.asStateFlow()

    /**
     * This has no replay, so effects are one-shot. A collector that subscribes later never sees
     * events emitted before it started.
     */
    private val _effect = MutableSharedFlow<OnboardingEvent2>()
    val effect = _effect.asSharedFlow()

    private val ageState = mutableStateOf(false)
    private val genderState = mutableStateOf(BottomBarConfig(isNextEnabled = false, onNext = {}))
    private val goalProfileState = mutableStateOf(GenderState())
    private val goalsState = mutableStateOf(ActivityLevelState())
    private val goalState = mutableStateOf(RegionState())
    private val consentState = mutableStateOf(ConsentState())
    private val goalProfileState2 = mutableStateOf(FirstNameState())
    private val activityState = mutableStateOf(DietGoalState())
    private val ageState2 = mutableStateOf(BiggestGoalSegmentationState())
    private val composeState = mutableStateOf(OtherHealthGoalSegmentationState())
    private val accountState = mutableStateOf(ChallengesSegmentationState())
    private val activityState2 = mutableStateOf(HeightState())
    private val goalProfileState3 = mutableStateOf(CurrentWeightState())
    private val dietState = mutableStateOf(GoalWeightState())
    private val dietState2 = mutableStateOf(BirthDateState())
    private val dialogState = mutableStateOf(EmailState())
    private val birthDateState = mutableStateOf(PasswordState())
    private val bannerState = mutableStateOf(RdiDisplayState())
    private val marketState = mutableStateOf(MemberNameState())

    init {
        // Prefills the screens with defaults derived from the user's market and country
        viewModelScope.launch {

            // The first-name field starts in its default status and requests focus.
            applyState(
                firstNameState.copy(
                    inputFieldState = InputFieldState(
                        status = InputFieldStatus.DefaultStatus(),
                        supportingText = R.string.ob_tertiary_headline,
                        labelTextResource = R.string.ob_t1_replace,
                        shouldTriggerFocus = true,
                    )
                )
            )

            setProfileState(
                weightState.copy(
                    challengeItems = SelectionOptions.buildItems(appContext),
                )
            )
            applyMarketState(
                measureState2.copy(
                    currentMarket = MarketCollection.getCurrentMarket(appContext),
                )
            )
            applyGoalProfileUpdate(
                heightState.copy(
                    heightMeasure = if (dsManager.getMarketCode(appContext) == "US") HeightMeasure.Inch else HeightMeasure.Cm,
                )
            )

            // update applies the change as an atomic compare-and-set, so it cannot overwrite a
            // concurrent update to other fields.
            _state.update {
                it.copy(
                    weightMeasure = if (dsManager.getMarketCode(appContext) == "US") WeightMeasure.Lb else WeightMeasure.Kg,
                    progressBarData = buildProgressSteps(RouteName.Region.progressIndex),
                )
            }

            // Data loading starts only after every prefill above has been applied, because all the
            // steps run in order inside this one coroutine.
            dataResult.value = loadData(getApplication())
        }
    }

    private fun updateEnergyMeasure(energyMeasure: EnergyMeasure) {
        // Only energyMeasure changes, and every other field is copied as it is.
        setBannerState(navigationState.copy(energyMeasure = energyMeasure))
    }

    private fun performEmailStatusCheck() {
        viewModelScope.launch {
            val normalized = selectionOptionsState.email
            // A failed check only raises the error dialog. It neither navigates nor stores
            // memberName.
            if (!validateMemberName(normalized)) {
                return@launch forwardStateChange(selectionOptionsState.copy(showErrorDialog = true))
            }

            // With no replay or buffer, this emit suspends until every current collector takes the
            // event, and the event is lost if nothing is collecting. So memberName below is stored
            // only after that.
            _effect.emit(OnboardingEvent2.NavigateToPasswordPage)

            _state.update {
                it.copy(
                    memberName = selectionOptionsState.email
                )
            }
        }
    }

    private suspend fun logRegistrationComplete() {
        // The event is tagged with the current connection method.
        IAnalyticsUtils.logEvent(
            appContext,
            "registration_complete",
            IAnalyticsUtils.getConnectionMethod(appContext)
        )
    }

    fun updateProgressBar(currentIndex: Int) {
        // The segments are computed off the main thread. The update is atomic, so concurrent calls
        // keep the other fields of the state.
        viewModelScope.launch(Dispatchers.Default) {
            _state.update {
                it.copy(progressBarData = buildProgressSteps(currentIndex))
            }
        }
    }

    // Splits the progress into fixed-size segments and fills them up to currentIndex.
    private fun buildProgressSteps(currentIndex: Int): List<ProgressModel> {
        var remaining = currentIndex
        val segments = mutableListOf<ProgressModel>()
        // Sizes sum to 19. For currentIndex 8: the first three segments fill (1, 5, 1), the 7-wide
        // one gets 1 of 7, and the rest get 0. Any index of 19 or more fills every segment. Size-1
        // entries become SingleProgressStep and wider ones become ProgressSection.
        for (size in listOf(1, 5, 1, 7, 1, 3, 1)) {
            if (remaining >= size) {
                segments.add(if (size == 1) SingleProgressStep(size, size) else ProgressSection(size, size))
                remaining -= size
                continue
            }
            segments.add(if (size == 1) SingleProgressStep(remaining, size) else ProgressSection(remaining, size))
            // Once the partial segment is added, every later segment is emitted empty rather than
            // skipped, so the list always has seven entries.
            remaining = 0
        }
        return segments
    }

    companion object

}
