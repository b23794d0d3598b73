/*
 * Runs a multi-screen sign-up flow: it collects the user's answers, works out a recommended daily
 * intake (RDI) from them and creates the account. Screens report input through handleEvent, which
 * turns it into an OnboardingEvent for processIntent, and processIntent hands each event to a
 * private handler. Most handlers write both a per-screen Compose state and the shared
 * OnboardingState flow, so each screen and the final request see the same answer. One-shot
 * requests such as navigation, dialogs and errors go out on the effect flow. Account creation
 * reads the shared state through getOnboardData and, on success, stores the goal, attributes and
 * consents before it emits the next navigation.
 */
package com.selrobex.android.features.feature_onboarding

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.cores.core_entity.domain.ForbiddenMemberNames
import com.selrobex.android.cores.core_entity.domain.Height
import com.selrobex.android.cores.core_entity.domain.MarketCollection
import com.selrobex.android.cores.core_entity.domain.OnboardingConfiguration
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.RequiredRecaptchaException
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake.RDIGoal
import com.selrobex.android.cores.core_entity.domain.Sex
import com.selrobex.android.cores.core_entity.domain.UserAttributes
import com.selrobex.android.cores.core_entity.domain.Weight
import com.selrobex.android.cores.core_entity.enums.ConsentType
import com.selrobex.android.cores.core_entity.model.SocialLogInAccount
import com.selrobex.android.cores.core_entity.model.SocialLoginData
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
import com.selrobex.android.cores.core_goal_profile.state.WeeklyWeightLossOption
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.usecase.CredentialsOnboardUseCase
import com.selrobex.android.usecase.SocialLoginUseCase
import com.selrobex.android.usecase.ChangeNameUseCase
import com.selrobex.android.usecase.FetchUseCase
import com.selrobex.android.usecase.NameValidationState
import com.selrobex.android.usecase.OnboardingMemberNameSuggestionUseCase
import com.selrobex.android.usecase.RefreshCommonVariables
import com.selrobex.android.usecase.SaveOnboardingSegmentationUseCase
import com.selrobex.android.usecase.SaveUserMarketingAttributeTrackingToServerUseCase
import com.selrobex.android.usecase.ConsentUseCase
import com.selrobex.android.usecase.SuggestionContract
import com.selrobex.android.viewmodel.AbstractViewModel
import com.selrobex.date_picker.BirthDateValue
import com.selrobex.input_field.InputFieldState
import com.selrobex.input_field.InputFieldStatus
import domain.MarketingAttributeUpdater
import domain.SaveUserConsent
import com.selrobex.android.new_component.progress_bar.ProgressModel
import com.selrobex.android.new_component.progress_bar.ProgressSection
import com.selrobex.android.new_component.progress_bar.SingleProgressStep
import goal.BiggestGoalValue
import events.ActivityLevelEvent
import events.BiggestGoalEvent
import events.ChallengeEvent
import events.CurrentWeightEvent
import events.GoalWeightEvent
import events.HeightEvent
import events.OtherHealthGoalUiEvent
import events.ProfileEvent
import events.RegionEvent
import events.UiEvent
import onboarding.OnboardingUiEvent
import uievents.DietGoalUiEvent
import password.PasswordChecker
import sh.avo.Avo
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID
import kotlin.math.ceil

/**
 * Casts appContext to Application for the base class, so the context passed in must be the
 * Application object itself; any other Context fails the cast at construction with
 * ClassCastException.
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
    /**
     * Holds the request that derives a member name from the email; updateNameSuggestions cancels
     * the earlier coroutine before it starts a new one for the latest email.
     */
    private var emailLookupJob: Job? = null
    /**
     * Holds the server check for a typed member name; checkName cancels it on every new input
     * before it decides whether a new check is needed.
     */
    private var memberNameCheckJob: Job? = null

    /**
     * Filled on the first name check that needs it. A failed fetch leaves it unset, so a later
     * check tries again.
     */
    private var forbiddenMemberNames: ForbiddenMemberNames? = null

    /**
     * Holds the answers of the whole flow. Writers use update, which applies the change
     * atomically, so a write from a background coroutine such as updateProgressBar does not drop a
     * field written on another thread.
     */
    private val _state = MutableStateFlow(OnboardingState())
    val onboardingState = _state.asStateFlow()

    /**
     * Screens must be collecting this flow to receive navigation and dialogs. emit suspends, which
     * is why every emit in this class runs inside a viewModelScope coroutine.
     */
    private val _effect = MutableSharedFlow<OnboardingEvent2>()
    val effect = _effect.asSharedFlow()

    private val firstNameVisitedState = mutableStateOf(false)
    /**
     * Starts with Next disabled and a click handler that does nothing; a screen swaps in its whole
     * config through setBottomBarState.
     */
    private val bottomBarState = mutableStateOf(BottomBarConfig(isPrimaryButtonEnabled = false, onPrimaryClick = {}))
    /**
     * Starts as closed, so nothing treats the keyboard as open until a screen reports it.
     */
    private val keyboardClosedState: MutableState<Boolean> = mutableStateOf(true)
    /**
     * Several of these states repeat a field of _state (gender, birth date, diet goal, biggest
     * goal, other goals). The handlers write both, so the screen and the account request agree.
     */
    private val _genderState = mutableStateOf(GenderState())
    private val _activityLevelState = mutableStateOf(ActivityLevelState())
    private val _regionState = mutableStateOf(RegionState())
    private val _rdiLoadingState = mutableStateOf(RdiLoadingState())
    private val _firstNameState = mutableStateOf(FirstNameState())
    private val _dietGoalState = mutableStateOf(DietGoalState())
    private val _biggestGoalState = mutableStateOf(BiggestGoalSegmentationState())
    private val _otherHealthGoalState = mutableStateOf(OtherHealthGoalSegmentationState())
    private val _challengesState = mutableStateOf(ChallengesSegmentationState())
    private val _heightState = mutableStateOf(HeightState())
    private val _currentWeightState = mutableStateOf(CurrentWeightState())
    private val _goalWeightState = mutableStateOf(GoalWeightState())
    private val _birthDateState = mutableStateOf(BirthDateState())
    private val _emailState = mutableStateOf(EmailState())
    private val _passwordState = mutableStateOf(PasswordState())
    private val _rdiDisplayState = mutableStateOf(RdiDisplayState())
    private val _memberNameState = mutableStateOf(MemberNameState())

    /**
     * Each screen reads its own state; a new value replaces the whole object, so Compose readers
     * recompose.
     */
    val genderState: GenderState get() = _genderState.value
    val activityLevelState: ActivityLevelState get() = _activityLevelState.value
    val regionState: RegionState get() = _regionState.value
    val rdiLoadingState: RdiLoadingState get() = _rdiLoadingState.value
    val firstNameState: FirstNameState get() = _firstNameState.value
    val dietGoalState: DietGoalState get() = _dietGoalState.value
    val biggestGoalState: BiggestGoalSegmentationState get() = _biggestGoalState.value
    val otherHealthGoalState: OtherHealthGoalSegmentationState get() = _otherHealthGoalState.value
    val challengesState: ChallengesSegmentationState get() = _challengesState.value
    val heightState: HeightState get() = _heightState.value
    val currentWeightState: CurrentWeightState get() = _currentWeightState.value
    val goalWeightState: GoalWeightState get() = _goalWeightState.value
    val birthDateState: BirthDateState get() = _birthDateState.value
    val emailState: EmailState get() = _emailState.value
    val passwordState: PasswordState get() = _passwordState.value
    val rdiDisplayState: RdiDisplayState get() = _rdiDisplayState.value
    val memberNameState: MemberNameState get() = _memberNameState.value

    /**
     * Runs once per instance. Everything up to the first suspending call runs at once; the
     * market-code lookups suspend, so until they return the screens see the measures the states
     * held before.
     */
    init {
        // Prefills the screens with defaults derived from the user's market and country
        viewModelScope.launch {

            // Only the first-name field asks for focus here, so it is ready for typing as soon as
            // its screen appears.
            _firstNameState.value =
                firstNameState.copy(
                    inputFieldState = InputFieldState(
                        status = InputFieldStatus.DefaultStatus(),
                        supportingText = R.string.ob_tertiary_headline,
                        labelTextResource = R.string.ob_t1_replace,
                        shouldTriggerFocus = true,
                    )
                )

            // The challenge checklist is built from app resources; resetOnboardingState rebuilds
            // it the same way, so the list is never left without items after a reset.
            _challengesState.value =
                challengesState.copy(
                    challengeItems = SelectionOptions.buildItems(appContext),
                )
            // The market comes from the app context, while the units below come from the stored
            // market code.
            _regionState.value =
                regionState.copy(
                    currentMarket = MarketCollection.getCurrentMarket(appContext),
                )
            // The market code "US" selects inches, and every other code selects centimetres.
            // Unlike initHeightMeasure, this write does not check whether the user has already
            // changed the unit.
            _heightState.value =
                heightState.copy(
                    heightMeasure = if (dsManager.getMarketCode(appContext) == "US") HeightMeasure.Inch else HeightMeasure.Cm,
                )

            // The weight unit follows the same market rule as height, and the progress bar starts
            // at the Region step.
            _state.update {
                it.copy(
                    weightMeasure = if (dsManager.getMarketCode(appContext) == "US") WeightMeasure.Lb else WeightMeasure.Kg,
                    progressBarData = buildProgressSteps(RouteName.Region.progressIndex),
                )
            }

            // A failed inbox fetch counts as an empty list, so onWelcomeScreenNextClicked then
            // takes the path that waits.
            isListEmpty = try {
                iterableHelper.fetchInboxMessages().isEmpty()
            } catch (e: Exception) {
                true
            }

            dataResult.value = loadData(getApplication())
        }
    }

    /**
     * Branches that only copy screen state run synchronously on the caller's thread. Branches that
     * emit effects or call use cases launch in viewModelScope, so their results arrive later.
     */
    fun processIntent(intent: OnboardingEvent) {
        when (intent) {
            is OnboardingEvent.AccessTokenResult -> {
                accessTokenResult(intent.socialLoginData)
            }

            is OnboardingEvent.UpdateRegionSelection -> {
                // Any region pick enables Next, whether it is the current market or another one.
                _regionState.value = regionState.copy(
                    currentMarket = intent.market,
                    isCurrentMarketSelected = intent.isSelected,
                    isNextEnabled = true,
                )
            }

            is OnboardingEvent.OpenRegionSelector -> {
                // Only the navigation request is emitted here; regionState is left unchanged until
                // UpdateRegionSelection reports the pick.
                viewModelScope.launch {
                    _effect.emit(
                        OnboardingEvent2.NavigateToRegionSelectorPage(intent.currentMarket)
                    )
                }
            }

            is OnboardingEvent.FireRudderStackIdentity -> {
                // The identity is fired once per flow; the flag keeps a returning screen from
                // firing it again.
                _regionState.value = regionState.copy(hasFiredRudderStackIdentity = true)
            }

            is OnboardingEvent.UpdateFirstNameState -> {
                updateFirstName(intent.name)
            }

            // The field is cleared first, then updateFirstName("") runs. A blank name is never
            // forbidden, so the shared first name becomes empty and Next is disabled by the blank
            // check.
            OnboardingEvent.FirstNameSkipped -> {
                _firstNameState.value = firstNameState.copy(firstName = "")
                updateFirstName("")
            }

            is OnboardingEvent.HeightMeasureSelected -> {
                setHeightMeasure(intent)
            }

            is OnboardingEvent.CmInputChanged -> {
                onMeasurementInput(intent)
            }

            is OnboardingEvent.InchInputChanged -> {
                onInchInput(intent.inchValue)
            }

            is OnboardingEvent.UpdateBiggestGoalOthersInputFocus -> {
                // Only the focus flag of the "other" input changes; the rest of its input state is
                // kept.
                _biggestGoalState.value = biggestGoalState.copy(
                    inputState = biggestGoalState.inputState.copy(shouldTriggerFocus = intent.shouldFocus)
                )
            }

            is OnboardingEvent.UpdateBiggestChosenGoal -> {
                onStepSelected(intent.index)
            }

            is OnboardingEvent.UpdateBiggestOtherGoalInput -> {
                _biggestGoalState.value = biggestGoalState.copy(biggestOtherTextValue = intent.inputText)
            }

            is OnboardingEvent.UpdateOtherChosenGoals -> {
                onOptionsSelected(intent.indices)
            }

            is OnboardingEvent.UpdateOthersGoalOtherInput -> {
                _otherHealthGoalState.value = otherHealthGoalState.copy(otherGoalOtherTextValue = intent.inputText)
            }

            is OnboardingEvent.UpdateOtherGoalOthersInputFocus -> {
                setOtherGoalFocus(intent.shouldFocus)
            }

            is OnboardingEvent.OtherGoalsSkipped -> {
                // A skip passes no indices and sets the skip flag, so onOptionsSelected keeps just
                // the biggest goal as the other goals, or nothing when the biggest goal is NoGoal
                // or unset, with Next disabled.
                onOptionsSelected(emptyList(), true)
            }

            is OnboardingEvent.UpdateChallenges -> {
                // The indices are matched against each item's itemIndex, not its position in the
                // list.
                applySegmentSelection(intent.indices)
            }

            is OnboardingEvent.UpdateChallengesOtherInput -> {
                _challengesState.value = challengesState.copy(otherChallengeTextValue = intent.input)
            }

            is OnboardingEvent.UpdateChallengeOtherInputFocus -> {
                setChallengesFocus(intent.shouldFocus)
            }

            is OnboardingEvent.UpdateBirthDate -> {
                setBirthDate(intent.value)
            }

            is OnboardingEvent.UpdateGender -> {
                selectOption(intent.selection)
            }

            is OnboardingEvent.CurrentWeightInputChanged -> {
                onInputChanged(intent.value, intent.isForValidation, OnboardingTarget.Current)
            }

            is OnboardingEvent.GoalWeightInputChanged -> {
                onInputChanged(intent.value, intent.isForValidation, OnboardingTarget.Goal)
            }

            is OnboardingEvent.WeightMeasureSelected -> {
                weightMeasureSelected(intent.position)
            }

            is OnboardingEvent.UpdateActivityLevel -> {
                setActivityLevel(intent.selection)
            }

            is OnboardingEvent.UpdateWeeklyWeightLossOption -> {
                onWeeklyWeightLossOptionChanged(intent.index)
            }

            is OnboardingEvent.RdiScreenShown -> {
                // The RDI is worked out from the answers held at the moment the screen is shown;
                // answers changed later count only after the screen is shown again.
                updateRecommendedIntake()
            }

            is OnboardingEvent.SetIsFromSignUpDialog -> {
                // This flag is only stored here; nothing else in this class reads it.
                _rdiDisplayState.value = rdiDisplayState.copy(isFromSignUpDialog = intent.isFromSignUpDialog)
            }

            is OnboardingEvent.EnergyMeasureSelected -> {
                updateEnergyMeasure(intent.energyMeasure)
            }

            is OnboardingEvent.UpdateEmail -> {
                updateEmailInput(intent.emailInput)
            }

            is OnboardingEvent.UpdateOptInEmail -> {
                updateEmailOptIn(intent.isSelected)
            }

            is OnboardingEvent.CheckEmailValidity -> {
                // The check runs against the email typed into the field, which may still contain
                // spaces; performEmailStatusCheck trims it first.
                performEmailStatusCheck()
            }

            is OnboardingEvent.DismissEmailErrorDialog -> {
                _emailState.value = emailState.copy(showErrorDialog = false)
            }

            is OnboardingEvent.TriggerNavigationToSignInPage -> {
                triggerNavigationToSignInPage()
            }

            is OnboardingEvent.UpdateRdiLoadingPageIndex -> {
                setCurrentPage(intent.pageIndex)
            }

            is OnboardingEvent.SetRdiLoadingPageVisible -> {
                setLoading(intent.isShowing)
            }

            is OnboardingEvent.SetRdiLoadingIsShowMyPlanButtonClicked -> {
                setActionTrigger(intent.isClicked)
            }

            is OnboardingEvent.UpdatePassword -> {
                onPasswordInput(intent.passwordInput)
            }

            is OnboardingEvent.GetMemberNameSuggestionFromEmail -> {
                updateNameSuggestions(intent.email)
            }

            is OnboardingEvent.MemberNameSuggestionChipSelected -> {
                // The chip selection itself is not passed on. The suggestions are fetched again
                // for the name now in the field.
                viewModelScope.launch {
                    loadSuggestedMemberNames(_state.value.memberName.trim())
                }
            }

            OnboardingEvent.MemberNameNextClicked -> {
                // The first attempt carries no reCAPTCHA token. If the server asks for one, the
                // failure path shows the sheet, and GoRecaptchaRequestResultOk sends the same
                // request again with the token.
                createUserAccountOnboarding(null)
            }

            is OnboardingEvent.GoRecaptchaRequestResultOk -> {
                // A sheet closed without passing the check brings no token; nothing is retried.
                intent.recaptcha?.let { createUserAccountOnboarding(it) }
            }

            is OnboardingEvent.TriggerPageView -> {
                // Each page view is reported from the route alone; no state is changed.
                triggerPageViewEvent(intent.route)
            }

            is OnboardingEvent.TriggerPageViewSignUpSheet -> {
                triggerPageViewSignUpSheet()
            }

            is OnboardingEvent.SocialEmailAddressError -> {
                // The sign-in page gets the social account's email, not the one typed into the
                // email field.
                viewModelScope.launch {
                    _effect.emit(OnboardingEvent2.NavigateToSignInPage(intent.email))
                }
            }

            is OnboardingEvent.SocialAccountNotFoundRegistration -> {
                // The current route decides whether anything happens; see
                // handleAccountNotFoundRegistration.
                handleAccountNotFoundRegistration(intent.localEmail, intent.currentRoute)
            }

            is OnboardingEvent.UpdateMemberNameText -> {
                setNameText(intent.memberName)
            }

            is OnboardingEvent.CheckMemberName -> {
                checkName(intent.memberName)
            }

            is OnboardingEvent.SetGoogleSignUp -> {
                // Also logs the Google button event when the flag is set.
                updateGoogleSignUp(intent.isGoogleSignUp)
            }

            is OnboardingEvent.TriggerNavigationToEmailPage -> {
                triggerNavigateToEmailPage()
            }

            OnboardingEvent.WelcomeScreenNextClicked -> {
                // The Finish effect may be delayed; see onWelcomeScreenNextClicked.
                onWelcomeScreenNextClicked()
            }

            OnboardingEvent.NavigateToRdiAfterLoadingAnimation -> {
                triggerRDIScreen()
            }

            is OnboardingEvent.OnNotificationDialogResponded -> {
                viewModelScope.launch {
                    // Runs in a coroutine because the permission response is handled
                    // asynchronously. A refusal is kept, so onboarding does not ask again.
                    dsManager.setClickDontAllowNotificationInOnboarding(!intent.isGranted)
                    // The answer is passed on unchanged, so the screen can continue whether
                    // permission was granted or refused.
                    _effect.emit(OnboardingEvent2.OnNotificationDialogResponded(intent.isGranted))
                }
            }
            OnboardingEvent.PopUpSystemNotificationDialog -> {
                popUpSystemNotificationDialog()
            }

            OnboardingEvent.NavToNextScreenFromEmailOptIn -> {
                triggerNavToNextScreenFromEmailOptIn()
            }
        }
    }

    /**
     * Takes whatever a screen or the bottom bar reports and hands it on as the matching
     * OnboardingEvent. Reports with no onboarding meaning are dropped.
     */
    fun handleEvent(event: Any) {
        when (event) {
            is OnboardingEvent -> processIntent(event)
            // Region reports map one to one onto OnboardingEvents; a current-market pick is always
            // sent as selected.
            RegionEvent.FireRudderStackIdentity -> processIntent(OnboardingEvent.FireRudderStackIdentity)
            is RegionEvent.CurrentMarketSelected -> processIntent(OnboardingEvent.UpdateRegionSelection(event.market, true))
            is RegionEvent.OtherMarketSelected -> processIntent(OnboardingEvent.OpenRegionSelector(event.market))
            is ProfileEvent.FirstNameChanged -> processIntent(OnboardingEvent.UpdateFirstNameState(event.firstName))
            is DietGoalUiEvent.DietGoalSelected -> selectDietGoal(event.index)
            is BiggestGoalEvent.Selected -> processIntent(OnboardingEvent.UpdateBiggestChosenGoal(event.index))
            is BiggestGoalEvent.TextChanged -> processIntent(OnboardingEvent.UpdateBiggestOtherGoalInput(event.text))
            is OtherHealthGoalUiEvent.GoalsSelected -> processIntent(OnboardingEvent.UpdateOtherChosenGoals(event.goals.map { it.index }))
            is OtherHealthGoalUiEvent.TextChanged -> processIntent(OnboardingEvent.UpdateOthersGoalOtherInput(event.text))
            // The action key of the other-goal input only drops its focus; the typed text is
            // already stored through TextChanged.
            OtherHealthGoalUiEvent.ActionClicked -> processIntent(OnboardingEvent.UpdateOtherGoalOthersInputFocus(false))
            is ChallengeEvent.SelectionChanged -> processIntent(OnboardingEvent.UpdateChallenges(event.indices))
            is ChallengeEvent.TextChanged -> processIntent(OnboardingEvent.UpdateChallengesOtherInput(event.text))
            // A typed value is stored first and then validated, so Next and the error follow it.
            is HeightEvent.Text -> processIntent(OnboardingEvent.InchInputChanged(event.value))
            is HeightEvent.Changed -> {
                processIntent(OnboardingEvent.CmInputChanged(event.value, false))
                processIntent(OnboardingEvent.CmInputChanged(event.value, true))
            }
            is HeightEvent.Revealed -> processIntent(OnboardingEvent.HeightMeasureSelected(event.index))
            is CurrentWeightEvent.onWeightChanged -> {
                // Weights use the same two-pass order as height. The stored value must come first,
                // because the validation pass reads the goal weight from _state for its BMI check.
                processIntent(OnboardingEvent.CurrentWeightInputChanged(event.value, false))
                processIntent(OnboardingEvent.CurrentWeightInputChanged(event.value, true))
            }
            is CurrentWeightEvent.onWeightMeasureChanged -> processIntent(OnboardingEvent.WeightMeasureSelected(event.index))
            is GoalWeightEvent.ValueChanged -> {
                processIntent(OnboardingEvent.GoalWeightInputChanged(event.value, false))
                processIntent(OnboardingEvent.GoalWeightInputChanged(event.value, true))
            }
            is GoalWeightEvent.MeasureSelected -> processIntent(OnboardingEvent.WeightMeasureSelected(event.index))
            is UiEvent.DatePicked -> processIntent(OnboardingEvent.UpdateBirthDate(event.date))
            is UiEvent.SexSelected -> processIntent(OnboardingEvent.UpdateGender(event.index))
            is ActivityLevelEvent.Selected -> processIntent(OnboardingEvent.UpdateActivityLevel(event.index))
            is OnboardingUiEvent.TextChanged -> processIntent(OnboardingEvent.UpdateEmail(event.text))
            OnboardingUiEvent.DismissErrorDialog -> processIntent(OnboardingEvent.DismissEmailErrorDialog)
            // Confirming the taken-email dialog goes to sign-in with the typed email and closes
            // the dialog.
            OnboardingUiEvent.ConfirmErrorDialog -> processIntent(OnboardingEvent.TriggerNavigationToSignInPage)
            is OnboardingUiEvent.EmailChanged -> processIntent(OnboardingEvent.GetMemberNameSuggestionFromEmail(event.email))
            is OnboardingUiEvent.NameChanged -> processIntent(OnboardingEvent.UpdateMemberNameText(event.name))
            is OnboardingUiEvent.DebouncedNameChanged -> processIntent(OnboardingEvent.CheckMemberName(event.name))
            OnboardingUiEvent.SuggestionClicked -> processIntent(OnboardingEvent.MemberNameSuggestionChipSelected)
            is OnboardingUiEvent.EnergyMeasureChanged -> processIntent(OnboardingEvent.EnergyMeasureSelected(event.energyMeasure))
            is OnboardingUiEvent.WeeklyWeightLossOptionChanged -> processIntent(OnboardingEvent.UpdateWeeklyWeightLossOption(event.index))
            else -> {}
        }
    }

    /**
     * True while no Iterable inbox message has arrived; the welcome screen then shows its extra
     * text.
     */
    var isListEmpty: Boolean by mutableStateOf(true)
        private set

    /**
     * Skip is offered only to a member who is already signed in.
     */
    val isExistingUser: Boolean
        get() = EntityInstanceHolder.getInstance().entityId != 0L

    /**
     * The RDI can be worked out once every answer it rests on is given.
     */
    fun isRdiInputComplete(): Boolean {
        // Only these six answers are required. The diet goal and weekly loss option are not, and
        // updateRecommendedIntake falls back to defaults for any missing value.
        val state = _state.value
        return state.gender != null && state.birthDate != null && state.height != null &&
            state.currentWeight != null && state.goalWeight != null && state.activityLevel != null
    }

    /**
     * Starts the flow over: every answer and screen state goes back to its default.
     */
    fun resetOnboardingState() {
        // The chosen weight and height units survive a reset while every answer goes. regionState,
        // rdiLoadingState and the bottom-bar, keyboard and visited flags are left as they are.
        _state.value = OnboardingState(weightMeasure = _state.value.weightMeasure)
        _firstNameState.value = FirstNameState()
        _dietGoalState.value = DietGoalState()
        _biggestGoalState.value = BiggestGoalSegmentationState()
        _otherHealthGoalState.value = OtherHealthGoalSegmentationState()
        _challengesState.value = ChallengesSegmentationState(challengeItems = SelectionOptions.buildItems(appContext))
        _heightState.value = HeightState(heightMeasure = heightState.heightMeasure)
        _currentWeightState.value = CurrentWeightState()
        _goalWeightState.value = GoalWeightState()
        _birthDateState.value = BirthDateState()
        _genderState.value = GenderState()
        _activityLevelState.value = ActivityLevelState()
        _emailState.value = EmailState()
        _passwordState.value = PasswordState()
        _memberNameState.value = MemberNameState()
        _rdiDisplayState.value = RdiDisplayState()
        updateProgressBar(RouteName.Region.progressIndex)
    }

    fun setFirstNameVisited(isVisited: Boolean) {
        firstNameVisitedState.value = isVisited
    }

    fun isFirstNameVisited(): Boolean = firstNameVisitedState.value

    fun getBottomBarState(): BottomBarConfig = bottomBarState.value

    fun setBottomBarState(config: BottomBarConfig) {
        bottomBarState.value = config
    }

    fun setKeyboardClosed(isClosed: Boolean) {
        keyboardClosedState.value = isClosed
    }

    fun isKeyboardClosed(): Boolean = keyboardClosedState.value

    fun isIterableTrackingEnabled() = iterableHelper.isTrackingEnabled()

    /**
     * Below Android 13 (TIRAMISU) posting notifications needs no runtime permission, so they count
     * as allowed. From Android 13 on, the app-level setting reported by NotificationManagerCompat
     * decides.
     */
    fun canShowNotifications(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            NotificationManagerCompat.from(appContext).areNotificationsEnabled()

    fun setCurrentPage(pageIndex: Int) {
        // Each of these three setters copies rdiLoadingState, so the other two loading fields are
        // kept.
        _rdiLoadingState.value = rdiLoadingState.copy(currentIndex = pageIndex)
    }

    fun setLoading(isShowing: Boolean) {
        _rdiLoadingState.value = rdiLoadingState.copy(
                isScreenShowing = isShowing
        )
    }

    fun setActionTrigger(isShowMyPlanButtonClicked: Boolean) {
        _rdiLoadingState.value = rdiLoadingState.copy(isShowMyPlanButtonClicked = isShowMyPlanButtonClicked)
    }

    suspend fun initHeightMeasure() {
        // Skipped once the user has picked a unit or typed a cm height, since setHeightMeasure and
        // onMeasurementInput both set this flag. An inch value from onInchInput does not set it.
        if (!heightState.hasHeightMeasureBeingChanged) {
            val locale = dsManager.getMarketCode(appContext)
            // The state is read again after the market lookup, so changes made meanwhile are kept.
            if (heightState.hasHeightMeasureBeingChanged) return
            val heightMeasure = if (locale == "US") HeightMeasure.Inch else HeightMeasure.Cm
            _heightState.value = heightState.copy(
                    heightMeasure = heightMeasure
            )
        }
    }

    suspend fun initWeightMeasure() {
        if (_state.value.hasWeightMeasureChanged) return
        // "US" selects pounds and any other value selects kilograms.
        val weightMeasure = if (dsManager.getMarketCode(appContext) == "US")
            WeightMeasure.Lb else
            WeightMeasure.Kg
        // The flag is checked again inside update, because weightMeasureSelected may have run
        // while the market lookup was suspended.
        _state.update {
            if (it.hasWeightMeasureChanged) it else it.copy(weightMeasure = weightMeasure)
        }
    }

    /**
     * The selected goal is written both to the screen state and to the shared flow, so both must
     * be kept in step.
     */
    fun selectDietGoal(selectedIndex: Int) {
        // The index goes through DietGoal.fromValue, and the result is stored under
        // fakeDietGoalValue on the screen and weightGoal in the shared state.
        val dietGoal = DietGoal.fromValue(selectedIndex)
        _dietGoalState.value = dietGoalState.copy(fakeDietGoalValue = dietGoal)
        _state.update {
            it.copy(weightGoal = dietGoal)
        }
    }

    private fun updateEnergyMeasure(energyMeasure: EnergyMeasure) {
        _rdiDisplayState.value = rdiDisplayState.copy(energyMeasure = energyMeasure)
    }

    private fun performEmailStatusCheck() {
        viewModelScope.launch {
            // The trimmed email is checked and later stored, while the field keeps the text as the
            // user typed it.
            val normalized = emailState.email.trim()
            // A taken email only raises the error dialog, which offers sign-in. It neither
            // navigates nor stores the email.
            if (!isEmailFree(normalized)) {
                _emailState.value = emailState.copy(showErrorDialog = true)
                return@launch
            }

            // With no replay or buffer, this emit suspends until every current collector takes the
            // event, and the event is lost if nothing is collecting. So the email below is stored
            // only after that.
            _effect.emit(OnboardingEvent2.NavigateToPasswordPage)

            // The trimmed email is the one the account request sends.
            _state.update {
                it.copy(
                    email = normalized
                )
            }
        }
    }

    /**
     * Turns the callback-style use case into a suspending call: the email is free when the server
     * knows no member with it; a failed lookup counts as taken.
     */
    private suspend fun isEmailFree(email: String): Boolean {
        // One deferred is shared by both collectors, and the first value completed is the one
        // returned.
        val deferred = CompletableDeferred<Boolean>()
        onboardingMemberNameSuggestionUseCase.execute(
            SuggestionContract.SuggestionParams(email),
            IsEmailFreeResultCollector(deferred),
            IsEmailFreeSuggestionCollector(deferred)
        )
        // Suspends until a collector completes the deferred. If neither does, the coroutine waits
        // until viewModelScope is cancelled.
        return deferred.await()
    }

    private suspend fun logRegistrationComplete() {
        // The event is tagged with the sign-up method.
        IAnalyticsUtils.logEvent(
            appContext,
            "registration_complete",
            arrayOf(arrayOf("signup_method", if (_state.value.isGoogleSignUp) "google" else "email"))
        )
    }

    fun updateProgressBar(currentIndex: Int) {
        // Runs on Dispatchers.Default. Because the write goes through update, answers written
        // meanwhile from other threads are kept.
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
        // The sizes add up to 19. For example, index 7 fills 1, 5 and 1 and leaves the 7-step
        // section at 0 of 7. Index 3 gives a full first step, a section at 2 of 5 and zeros after
        // it. Any index of 19 or more fills every segment.
        for (size in listOf(1, 5, 1, 7, 1, 3, 1)) {
            if (remaining >= size) {
                segments.add(if (size == 1) SingleProgressStep(size, size) else ProgressSection(size, size))
                remaining -= size
                continue
            }
            // A partly filled segment takes whatever is left, and every later segment then gets 0
            // with its full size.
            segments.add(if (size == 1) SingleProgressStep(remaining, size) else ProgressSection(remaining, size))
            remaining = 0
        }
        return segments
    }

    private fun popUpSystemNotificationDialog() {
        viewModelScope.launch {
            _effect.emit(OnboardingEvent2.PopUpSystemNotificationDialog)
        }
    }

    private fun triggerRDIScreen() {
        viewModelScope.launch {
            _effect.emit(
                OnboardingEvent2.NavigateToRdiScreen
            )
        }
    }

    private fun triggerNavigationToSignInPage() {
        // The sign-in page gets the email exactly as typed, not trimmed.
        viewModelScope.launch {
            _effect.emit(
                OnboardingEvent2.NavigateToSignInPage(
                    email = emailState.email
                )
            )
        }
        _emailState.value = emailState.copy(showErrorDialog = false)
    }

    private fun triggerNavigateToEmailPage() {
        viewModelScope.launch {
            _effect.emit(OnboardingEvent2.NavigateToEmailPage)
        }
    }

    private fun triggerNavToNextScreenFromEmailOptIn() {
        viewModelScope.launch {
            _effect.emit(OnboardingEvent2.NavToNextScreenFromEmailOptIn)
        }
    }

    private fun triggerPageViewSignUpSheet() {
        viewModelScope.launch {
            // The sign-up sheet is reported through avoHelper and through the analytics event.
            avoHelper.saveData().trackPageViewCreateAccount()
            IAnalyticsUtils.logEvent(appContext, "page_view_create_account")
        }
    }

    /**
     * Routes not matched below log nothing.
     */
    private fun triggerPageViewEvent(route: RouteName) {
        // The event name is chosen inside the coroutine, so the RDI branch reads the weights held
        // when the coroutine runs.
        viewModelScope.launch {
            val eventName = when (route) {
                RouteName.FirstName -> "page_view_first_name"
                RouteName.DietGoal -> "page_view_weight_goal"
                RouteName.BiggestGoal -> "page_view_motivator"
                RouteName.OtherHealthGoal -> "page_view_other_health_goal"
                RouteName.Challenges -> "page_view_challenge"
                RouteName.Height -> "page_view_height"
                RouteName.CurrentWeight -> "page_view_current_weight"
                RouteName.GoalWeight -> "page_view_goal_weight"
                RouteName.DateOfBirth -> "page_view_date_of_birth"
                RouteName.Gender -> "page_view_sex"
                RouteName.ActivityLevel -> "page_view_activity_level"
                RouteName.Email -> "page_view_email_address"
                RouteName.Password -> "page_view_email_password"
                RouteName.RDI -> {
                    // A missing weight counts as 0.0, so with no goal weight any set current
                    // weight reads as a loss; an explicit maintain goal overrides the weights.
                    val currentWeight = _state.value.currentWeight?.kgs ?: 0.0
                    val goalWeight = _state.value.goalWeight?.kgs ?: 0.0
                    // For example, a current weight of 80 kg and a goal of 70 kg give 10 > 0 and
                    // the loss view, unless the diet goal is MAINTAIN. Equal weights give the
                    // maintain view.
                    val isRdiWeightLossView = currentWeight - goalWeight > 0 &&
                        _state.value.weightGoal != DietGoal.MAINTAIN
                    if (isRdiWeightLossView) "page_view_RDI_weight_loss" else "page_view_RDI_maintain_weight"
                }
                RouteName.MemberName -> "page_view_member_name"
                RouteName.Region -> "page_view_RDI_region"
                else -> null
            }
            // FirstName is reported through both Avo and the analytics event.
            if (route == RouteName.FirstName) {
                avoHelper.saveData().trackPageViewAccountFirstName()
            }
            eventName?.let { IAnalyticsUtils.logEvent(appContext, it) }
        }
    }

    /**
     * Runs in a coroutine because the forbidden check may suspend while it fetches the list. Calls
     * are not cancelled or ordered against each other.
     */
    private fun updateFirstName(name: String) {
        viewModelScope.launch {
            // A forbidden name is kept in the screen state for display but is never copied into
            // the shared state, and Next is disabled.
            if (isForbiddenName(name)) {
                _firstNameState.value =
                    firstNameState.copy(
                        firstName = name,
                        inputFieldState = InputFieldState(
                            status = InputFieldStatus.ErrorStatus(showErrorIcon = true),
                            supportingText = OnboardingStringRes.forbiddenNameSupportingText,
                            labelTextResource = OnboardingStringRes.firstNameLabel
                        ),
                        isNextEnabled = false
                    )
            } else {
                _firstNameState.value =
                    firstNameState.copy(
                        firstName = name,
                        inputFieldState = InputFieldState(
                            status = InputFieldStatus.DefaultStatus(),
                            supportingText = OnboardingStringRes.firstNameSupportingText,
                            labelTextResource = OnboardingStringRes.firstNameLabel
                        ),
                        isNextEnabled = !name.isBlank()
                    )
                // Any name that is not forbidden is stored, even a blank one; only Next reflects
                // the blank check.
                _state.update { it.copy(firstName = name) }
            }
        }
    }

    /**
     * The forbidden list is fetched once; while it cannot be had, every name is accepted.
     */
    private suspend fun isForbiddenName(name: String): Boolean {
        if (name.isBlank()) return false
        // A failed fetch leaves the field null, so each later call tries the fetch again until one
        // succeeds.
        if (forbiddenMemberNames == null) {
            forbiddenMemberNames = try {
                CommunicationHelper.getForbiddenMemberNames(appContext)
            } catch (e: Exception) {
                null
            }
        }
        // The matching itself is done by ForbiddenMemberNames.isForbiddenName; this method only
        // supplies the context and the raw name.
        return forbiddenMemberNames?.isForbiddenName(appContext, name) ?: false
    }

    private fun setHeightMeasure(intent: OnboardingEvent.HeightMeasureSelected) {
        // Only the Cm ordinal selects centimetres; any other position selects inches.
        val heightMeasure = if (intent.position == HeightMeasure.Cm.ordinal) HeightMeasure.Cm else HeightMeasure.Inch
        val height = _state.value.height
        // The existing height object is changed in place before it is stored back into the state.
        height?.setMeasure(heightMeasure.ordinal)
        // The flag stops initHeightMeasure from replacing the user's choice with the market
        // default.
        _heightState.value = heightState.copy(heightMeasure = heightMeasure, hasHeightMeasureBeingChanged = true)
        _state.update { it.copy(height = height) }
        // Next is worked out again from the stored height, which keeps its centimetre value
        // through a unit change.
        updateValidationState()
    }

    private fun onMeasurementInput(intent: OnboardingEvent.CmInputChanged) {
        val str = intent.cmValue
        // Empty text gives no height. Text that is not a number goes through parseDouble to 0.0
        // cm, which fails the 50 to 300 cm range in isHeightValid. For example, "172,5" becomes
        // 172.5 cm.
        val height = str.takeIf { it.isNotEmpty() }
            ?.let { try {
                Height.createFromCm(parseDouble(it))
            } catch (e: Exception) { null } }
            ?.apply {
                setMeasure(heightState.heightMeasure.ordinal)
            }

        // The validation pass only sets the illegal flag. For example, "40" and "301" are flagged
        // and "175" is not. Empty or non-numeric text is not flagged, but Next stays off.
        if (intent.isForValidation) {
            _heightState.value = heightState.copy(
                isCmValueIllegal = str.replace(",", ".").toDoubleOrNull()
                    ?.let { it < 50.0 || it > 300.0 }
                    ?: false
            )
        }
        else {
            _heightState.value =
                heightState
                    .copy(
                        hasHeightMeasureBeingChanged = str.length.let { it != 0 }
                                && !str.endsWith(".", ignoreCase = true)
                                && !str.endsWith(",", ignoreCase = true),
                        cmInputValue = intent.cmValue
                    )
            // Each keystroke replaces the stored height, and empty text clears it.
            _state.update { it.copy(height = height) }
            updateValidationState()
        }
    }

    /**
     * The inch value is the total in inches, as picked from the feet/inches list.
     */
    private fun onInchInput(inchValue: String) {
        // The value is a total in inches, for example "70". Text that is not a number clears the
        // height, which disables Next. The height unit flag is not touched.
        val height = inchValue.replace(",", ".").toDoubleOrNull()?.let {
            Height.createFromInches(it).apply { setMeasure(HeightMeasure.Inch.ordinal) }
        }
        _heightState.value = heightState.copy(inchesInputValue = inchValue)
        _state.update { it.copy(height = height) }
        updateValidationState()
    }

    private fun updateValidationState() {
        // Next is always worked out from the height in _state, never from the text in the field.
        _heightState.value = heightState.copy(nextEnabled = isHeightValid())
    }

    private fun isHeightValid(): Boolean {
        // Both limits are inclusive and are checked in centimetres whatever unit is shown, so 50.0
        // cm and 300.0 cm are both valid.
        return _state.value.height?.let {
            50.0 <= it.cms && 300.0 >= it.cms
        } ?: false
    }

    /**
     * Any pick enables Next, even an index that BiggestGoalValue.fromIndex maps to null.
     */
    private fun onStepSelected(index: Int) {
        val goalValue = BiggestGoalValue.fromIndex(index)
        _biggestGoalState.value =
            biggestGoalState.copy(
                biggestGoalValue = goalValue,
                nextEnabled = true
            )
        _state.update { it.copy(biggestGoalValue = goalValue) }
        // A second write asks the "other" text field for focus; it reads the copy just written, so
        // the chosen goal is kept.
        _biggestGoalState.value = biggestGoalState.copy(
            inputState = biggestGoalState.inputState.copy(shouldTriggerFocus = true)
        )
        // A real biggest goal is placed first in the other-goals list with Next disabled until
        // another goal is added. None or null clears the list.
        _otherHealthGoalState.value = if (goalValue is BiggestGoalValue.None || goalValue == null) {
            otherHealthGoalState.copy(otherHealthGoalValue = listOf<BiggestGoalValue>())
        } else {
            otherHealthGoalState.copy(otherHealthGoalValue = listOf(goalValue), nextEnabled = false)
        }
    }

    /**
     * Next needs at least one picked goal that differs from the biggest goal; when the biggest
     * goal is NoGoal, any pick will do. For example, with biggest goal A, the picks [A] keep Next
     * off and [A, B] turn it on.
     */
    private fun onOptionsSelected(selectedIndices: List<Int>, isSkippedClicked: Boolean = false) {
        // Indices that fromIndex cannot map are dropped, not stored as null.
        val biggestGoal = selectedIndices.mapNotNull {
            BiggestGoalValue.fromIndex(it)
        }

        val goalState = _state.value.biggestGoalValue
        val hasWeightLossChallengeBeingSelected = (goalState != BiggestGoalValue.NoGoal()).takeIf { it }
            ?.let { biggestGoal.filter { it != goalState }.isNotEmpty() }
            ?: biggestGoal.isNotEmpty()

        // Without a skip, the picked list is stored as it is, which can include the biggest goal
        // itself.
        val tempGoal = if (isSkippedClicked && goalState != null && goalState != BiggestGoalValue.NoGoal()) listOf(goalState)
            else biggestGoal
        _otherHealthGoalState.value = otherHealthGoalState.copy(
            otherHealthGoalValue = tempGoal,
            nextEnabled = hasWeightLossChallengeBeingSelected,
        )

        _state.update { it.copy(otherGoals = tempGoal) }

        setOtherGoalFocus(true)
    }

    private fun setOtherGoalFocus(shouldFocus: Boolean) {
        // Only the focus flag changes. The rest of the input state is carried over by copy.
        _otherHealthGoalState.value = otherHealthGoalState.copy(
            inputState = otherHealthGoalState.inputState.copy(shouldTriggerFocus = shouldFocus)
        )
    }

    private fun applySegmentSelection(selectedIndices: List<Int>) {
        // Duplicate indices collapse in the set. An item is checked only if its itemIndex is in
        // the set, so items left out are unchecked.
        val selectedSet = selectedIndices.toSet()
        val currentState = challengesState
        val updatedChallengeItems = currentState.challengeItems.map { item ->
            item.copy(isChecked = selectedSet.contains(item.itemIndex))
        }
        // This must run before the update below, because it reads the selected challenges from
        // the state just written.
        _challengesState.value = currentState.copy(challengeItems = updatedChallengeItems)
        _state.update { it.copy(weightLossChallenges = challengesState.getSelectedChallenges()) }
        // Every change in the selection also asks the "other" text field for focus.
        setChallengesFocus(true)
    }

    private fun setChallengesFocus(shouldFocus: Boolean) {
        val currentState = challengesState
        _challengesState.value = currentState.copy(inputState = currentState.inputState.copy(shouldTriggerFocus = shouldFocus))
    }

    private fun setBirthDate(value: BirthDateValue?) {
        // The birth date is kept in both the screen state and the shared state, so the two must
        // be updated together.
        _birthDateState.value = birthDateState.copy(birthDate = value)
        _state.update { it.copy(birthDate = value) }
    }

    private fun selectOption(selection: Int) {
        _state.update { it.copy(gender = selection) }
        // The gender is written to both the shared state and the gender screen state so the two
        // stay in sync.
        _genderState.value = genderState.copy(gender = selection)
    }

    // The selection is zero-based, the stored activity level starts at 1
    private fun setActivityLevel(selection: Int) {
        val activityLevel = selection + 1
        _activityLevelState.value = activityLevelState.copy(activityLevel = activityLevel)
        // The one-based value goes to the screen state, while the shared state keeps the
        // RDIActivityLevel made from it.
        val level = RecommendedDailyIntake.RDIActivityLevel.fromIndex(activityLevel)
        _state.update { it.copy(activityLevel = level) }
    }

    /** Handles user input changes for both current and goal weight */
    private fun onInputChanged(
        value: String,
        isForValidation: Boolean,
        inputType: OnboardingTarget
    ) {
        if (isForValidation) {
            // Each field is validated against the text it reports, not against the Weight stored
            // in the first pass.
            val inputValue = parseDouble(value)
            val state = _state.value
            val weightMeasure = state.weightMeasure
            // The BMI check always uses the goal weight and the height from _state, whichever
            // field is being edited.
            val weightKgs = state.goalWeight?.kgs
            val heightCms = state.height?.cms
            // "", "." and "," count as empty: Next is turned off but no range error is shown. The
            // range limits come from the weight unit in _state.
            val isEmptyInput = value.isEmpty() || value == "." || value == ","
            val isOutOfRange = !isEmptyInput &&
                (inputValue < weightMeasure.minValue || inputValue > weightMeasure.maxValue)
            when (inputType) {
                OnboardingTarget.Current -> {
                    _currentWeightState.value =
                        currentWeightState.copy(
                            nextEnabled = !isOutOfRange && !isEmptyInput,
                            isWeightInputIllegal = isOutOfRange
                        )
                }

                OnboardingTarget.Goal -> {
                    _goalWeightState.value =
                        goalWeightState.copy(
                            nextEnabled = !isOutOfRange && !isEmptyInput,
                            isWeightInputIllegal = isOutOfRange
                        )
                }
            }
            // Warn when the weight and height give a BMI outside the acceptable range
            if (weightKgs != null && heightCms != null) {
                // Only the lower BMI bound is compared, so a very high BMI never sets the flag.
                val bmi = Weight.calculateBmi(weightKgs, heightCms)
                _goalWeightState.value =
                    goalWeightState.copy(
                        isBMIIllegal = bmi < Weight.getBmiAcceptableLower()
                    )
                // Returning here skips the reset below, so the flag just set is kept.
                return
            }
            // Without both a goal weight and a height the flag is cleared, because there is
            // nothing to compare.
            _goalWeightState.value = goalWeightState.copy(isBMIIllegal = false)
        } else {
            // After a unit change, the next store call only clears this flag. The Weight converted
            // by weightMeasureSelected is then not replaced by parsing its shortened text again.
            val editTextValueIfThereIsNotChange = when (inputType) {
                OnboardingTarget.Current -> {
                    currentWeightState.onlyChangedWeightMeasureWithoutInputChange
                }

                OnboardingTarget.Goal -> {
                    goalWeightState.onlyChangedWeightMeasureWithoutInputChange
                }
            }

            if (editTextValueIfThereIsNotChange) {
                when (inputType) {
                    OnboardingTarget.Current -> {
                        _currentWeightState.value =
                            currentWeightState.copy(
                                onlyChangedWeightMeasureWithoutInputChange = false
                            )
                    }

                    OnboardingTarget.Goal -> {
                        _goalWeightState.value =
                            goalWeightState.copy(
                                onlyChangedWeightMeasureWithoutInputChange = false
                            )
                    }
                }
            } else {
                // Normal text input that doesn't involve weight measure changes
                when (inputType) {
                    OnboardingTarget.Current -> {
                        _currentWeightState.value =
                            currentWeightState.copy(
                                currentWeightText = value
                            )
                    }

                    OnboardingTarget.Goal -> {
                        _goalWeightState.value =
                            goalWeightState.copy(
                                goalWeightText = value
                            )
                    }
                }
                // The text is read in the unit held in _state. For example, "70,5" in Kg becomes
                // Weight.fromKgs(70.5), and in Lb becomes Weight.fromLbs(70.5).
                if (value.isNotEmpty() && value != "." && value != ",") {
                    val inputValue = parseDouble(value)
                    _state.update { state ->
                        val weight = if (state.weightMeasure == WeightMeasure.Kg) {
                            Weight.fromKgs(inputValue)
                        } else {
                            Weight.fromLbs(inputValue)
                        }
                        when (inputType) {
                            OnboardingTarget.Current -> state.copy(currentWeight = weight)
                            OnboardingTarget.Goal -> state.copy(goalWeight = weight)
                        }
                    }
                } else {
                    // Handle empty input
                    _state.update { state ->
                        when (inputType) {
                            OnboardingTarget.Current -> state.copy(currentWeight = null)
                            OnboardingTarget.Goal -> state.copy(goalWeight = null)
                        }
                    }
                    // Empty text clears the weight and disables Next at once, before the
                    // validation pass runs.
                    when (inputType) {
                        OnboardingTarget.Current -> {
                            _currentWeightState.value = currentWeightState.copy(nextEnabled = false)
                        }

                        OnboardingTarget.Goal -> {
                            _goalWeightState.value = goalWeightState.copy(nextEnabled = false)
                        }
                    }
                }
            }
        }
    }

    private fun weightMeasureSelected(position: Int) {
        // Runs in a coroutine, so the unit change lands after the current call returns.
        viewModelScope.launch {
            val measure = WeightMeasure.fromOrdinal(position)
            val oldState = _state.value
            val currentWeight = oldState.currentWeight
            val goalWeight = oldState.goalWeight
            // The unit is set on the stored Weight objects themselves, and the same objects are
            // put back. Their kilogram values carry over, and only the unit shown changes.
            currentWeight?.measure = measure
            goalWeight?.measure = measure
            // Amounts are formatted through the app context, and a decimal comma is turned into a
            // dot so the text parses again.
            val currentWeightText = currentWeight?.getAmountString(appContext)?.replace(",", ".") ?: ""
            val goalWeightText = goalWeight?.getAmountString(appContext)?.replace(",", ".") ?: ""

            _state.update {
                // hasWeightMeasureChanged stops initWeightMeasure from later resetting the unit to
                // the market default.
                it.copy(currentWeight = currentWeight, goalWeight = goalWeight, weightMeasure = measure, hasWeightMeasureChanged = true)
            }
            // The screen texts follow only after the new measure is stored.
            _currentWeightState.value = currentWeightState.copy(
                currentWeightText = formatWeightText(currentWeightText, measure),
                onlyChangedWeightMeasureWithoutInputChange = true
            )
            _goalWeightState.value = goalWeightState.copy(
                goalWeightText = formatWeightText(goalWeightText, measure),
                onlyChangedWeightMeasureWithoutInputChange = true
            )
        }
    }

    private fun formatWeightText(text: String, weightMeasure: WeightMeasure): String {
        // Long texts lose their decimals. For example, in Kg "70.25" (5 characters) is kept and
        // "100.25" becomes "100"; in Lb "154.32" is kept and "154.325" becomes "154".
        val wideLimit = if (weightMeasure == WeightMeasure.Kg) 5 else 6
        return if (text.length > wideLimit) text.substringBefore(".") else text
    }

    private fun onWeeklyWeightLossOptionChanged(index: Int) {
        // An index that matches neither option falls back to HalfKg.
        val weeklyWeightLossOption = when (index) {
            WeeklyWeightLossOption.HalfKg.index ->
                WeeklyWeightLossOption.HalfKg

            WeeklyWeightLossOption.OneKg.index ->
                WeeklyWeightLossOption.OneKg

            else -> WeeklyWeightLossOption.HalfKg
        }

        _state.update { it.copy(weeklyWeightLoss = weeklyWeightLossOption) }

        // Switches between the two targets that updateRecommendedIntake stored, so nothing is
        // worked out again. Before the RDI screen has been shown, these fields hold their
        // defaults.
        _rdiDisplayState.value =
        when (weeklyWeightLossOption) {
            WeeklyWeightLossOption.HalfKg -> {
                rdiDisplayState.copy(
                    loseHalfKgSelection = true,
                    currentTargetRdi = rdiDisplayState.normalTargetRdi,
                    currentTargetWeeks = rdiDisplayState.normalTargetWeeks
                )
            }
            else -> {
                rdiDisplayState.copy(
                    loseHalfKgSelection = false,
                    currentTargetRdi = rdiDisplayState.extremeTargetRdi,
                    currentTargetWeeks = rdiDisplayState.extremeTargetWeeks
                )
            }
        }
    }

    internal fun calculateGoal(state: OnboardingState): RDIGoal {
        // A missing weight counts as 0.0, so two missing weights give Steady. For example, 80 kg
        // now, a 70 kg goal and HalfKg give LoseHalfPoundAWeek.
        val currentWeight = state.currentWeight?.kgs ?: 0.0
        val goalWeight = state.goalWeight?.kgs ?: 0.0
        val weeklyWeightLoss = state.weeklyWeightLoss

        return when {
            currentWeight > goalWeight && weeklyWeightLoss == WeeklyWeightLossOption.HalfKg -> RDIGoal.LoseHalfPoundAWeek
            currentWeight > goalWeight && weeklyWeightLoss == WeeklyWeightLossOption.OneKg -> RDIGoal.LoseOnePoundAWeek
            // A loss with a weekly option other than HalfKg or OneKg reaches the else branch and
            // gives Steady.
            currentWeight == goalWeight -> RDIGoal.Steady
            currentWeight < goalWeight -> RDIGoal.GainHalfPoundAWeek
            else -> RDIGoal.Steady
        }
    }

    private fun updateRecommendedIntake() {
        val state = _state.value
        val birthDateDay = state.birthDate
        val weight = state.currentWeight?.kgs ?: 0.0
        val goalWeight = state.goalWeight?.kgs ?: 0.0
        val rdiGoal = calculateGoal(state)
        // Missing answers fall back to sex index 0, age 13, zero weight and height, and the Low
        // activity level.
        val baseRdi = RecommendedDailyIntake.calculateRdi(
            sex = Sex.fromIndex(state.gender ?: 0),
            age = birthDateDay?.let { GeneralUtilsHolder.generalUtils.calculateAge(it.day, it.month, it.year) } ?: 13,
            weight = weight,
            height = state.height?.cms ?: 0.0,
            activityLevel = state.activityLevel ?: RecommendedDailyIntake.RDIActivityLevel.Low,
            goal = rdiGoal,
        )

        // A gain or steady goal shows the maintenance screen with the base value and returns
        // before the weeks, the toggle and the shared weekly option are set.
        if (rdiGoal == RDIGoal.GainOnePoundAWeek || rdiGoal == RDIGoal.GainHalfPoundAWeek || rdiGoal == RDIGoal.Steady) {
            _rdiDisplayState.value = rdiDisplayState.copy(currentTargetRdi = baseRdi, shouldShowMaintenanceScreen = true)
            return
        }

        // The reduced target is 500 below the base. For example, a base of 2000 gives 1500.
        val highRdi = baseRdi - 500
        val totalWeightLoss = weight - goalWeight
        // highWeeks goes with the 0.5 per week pace and lowWeeks with 1.0. For example, going from
        // 80 to 70 gives a total of 10, so highWeeks is 20 and lowWeeks is 10.
        val highWeeks = ceil(totalWeightLoss / 0.5).toInt()
        val lowWeeks = ceil(totalWeightLoss / 1.0).toInt()
        // Daily calories are kept between a minimum that depends on the gender and a fixed maximum
        val minRdi = if (state.gender == 0) 1200 else 1500
        // The branch examples use gender 0 (minimum 1200) or another gender (minimum 1500). A base
        // of 2000 with minimum 1200 takes the first branch: (2000, highWeeks, 0, toggle). A base
        // of 1600 with minimum 1500 gives 1100, which is too low, so the third branch applies:
        // (1600, highWeeks, 0, no toggle). A base of 1400 with minimum 1500 gives (1500, 0). A
        // base of 10300 gives (9800, lowWeeks, 1). A base of 10600 gives (10000, 0).
        val baseIsMoreThanMax = baseRdi > 10000
        val baseIsLessThanMin = baseRdi < minRdi
        val highIsLessThanMin = highRdi < minRdi
        val highIsMoreThanMax = highRdi > 10000

        // The first matching branch wins: (target rdi, target weeks, option index, show toggle).
        // The toggle is shown only when the base is at most 10000 and the reduced value is at
        // least the minimum. If the base exceeds 10000, the reduced value is used with lowWeeks.
        // Otherwise the result is clamped to 10000 or to minRdi, with 0 weeks.
        val target = if (!baseIsMoreThanMax && !highIsLessThanMin) {
            RdiTarget(baseRdi, highWeeks, 0, true)
        } else if (baseIsMoreThanMax && !highIsMoreThanMax) {
            RdiTarget(highRdi, lowWeeks, 1, false)
        } else if (!baseIsLessThanMin && highIsLessThanMin) {
            RdiTarget(baseRdi, highWeeks, 0, false)
        } else if (highIsMoreThanMax) {
            RdiTarget(10000, 0, 0, false)
        } else {
            RdiTarget(minRdi, 0, 0, false)
        }

        // Both targets are stored, so onWeeklyWeightLossOptionChanged can switch between them
        // later. The option picked here is marked by comparing optionIndex with HalfKg.index.
        _rdiDisplayState.value = rdiDisplayState.copy(
            normalTargetRdi = baseRdi,
            extremeTargetRdi = highRdi,
            normalTargetWeeks = highWeeks,
            extremeTargetWeeks = lowWeeks,
            currentTargetRdi = target.rdi,
            currentTargetWeeks = target.weeks,
            goalWeight = state.goalWeight,
            loseHalfKgSelection = target.optionIndex == WeeklyWeightLossOption.HalfKg.index,
            shouldShowWeeklyTargetToggle = target.showToggle,
            shouldShowMaintenanceScreen = false
        )

        // The shared weekly option is set to match the chosen target, so calculateGoal later gives
        // the matching RDIGoal.
        _state.update {
            it.copy(
                weeklyWeightLoss =
                    if (target.optionIndex == WeeklyWeightLossOption.HalfKg.index) WeeklyWeightLossOption.HalfKg else WeeklyWeightLossOption.OneKg
            )
        }
    }

    /** The RDI target chosen from the base and reduced values, and the weeks it takes. */
    private data class RdiTarget(val rdi: Int, val weeks: Int, val optionIndex: Int, val showToggle: Boolean)

    private fun updateEmailInput(emailInput: String) {
        /**
         * Next follows the trimmed text, while the field keeps the text as typed.
         */
        val isValid = GeneralUtilsHolder.generalUtils.isValidEmail(emailInput.trim())
        _emailState.value = emailState.copy(email = emailInput, isNextEnabled = isValid)
    }

    private fun updateEmailOptIn(isSelected: Boolean) {
        viewModelScope.launch {
            // The steps run one after another: consent first, then the marketing attribute, then
            // the Iterable channel subscriptions. The marketing callbacks are empty, so its result
            // is not used.
            saveUserConsent(ConsentType.Emails, isSelected)
            saveUserMarketingAttributeTrackingToServer.execute(
                MarketingAttributeUpdater.UpdateOptions(isSelected),
                { },
                { }
            )
            iterableHelper.setChannelSubscriptions(isSelected, true, isSelected)
        }
    }

    /**
     * Stores a consent on the device and sends it to the server, which answers with the guid of
     * the saved consent.
     */
    private suspend fun saveUserConsent(consentType: ConsentType, isGiven: Boolean) {
        // Both error callbacks are empty, so a failed save does not reach the user. The server
        // call sends the stored terms-consent timestamp.
        setUserConsentLocally.execute(ConsentUseCase.ConsentParams(isGiven, consentType), { }, { })
        saveUserConsentToServer.execute(
            SaveUserConsent.SaveUserConsentToServerParams(isGiven, consentType, dsManager.getTermsConsentTimestamp(appContext)),
            { },
            { outcome -> outcome?.let { dsManager.setConsentGuid(appContext, it.name) } }
        )
    }

    /**
     * With the account made, the terms accepted at the start of onboarding go to the server once,
     * together with the push notification consent.
     */
    private suspend fun globalSaveUserConsent() {
        // The flag is cleared after saveUserConsent returns; the server's answer is not checked
        // here.
        if (dsManager.needToUploadTermsConsent(appContext)) {
            saveUserConsent(ConsentType.TermsAndConditions, true)
            dsManager.setNeedToUploadTermsConsent(appContext, false)
        }
        // The push-notification consent is sent as given on every account creation, whatever
        // canShowNotifications reports.
        saveUserConsent(ConsentType.PushNotifications, true)
        dsManager.setPushConsentSaved(appContext, true)
    }

    private fun onPasswordInput(input: String) {
        // The strength is shown only for a non-empty input.
        val passwordStrength = PasswordChecker().check(input)
        // At least 8 characters, not all of them spaces. For example, eight spaces fail and
        // "abcdefgh" passes.
        val isValid = input.length >= 8 && input.isNotBlank()

        _passwordState.value =
            passwordState
                .copy(
                    isNextEnabled = isValid,
                    password = input,
                    passwordStrength = if (input.isEmpty()) null else passwordStrength.score()
                )

        // Only a valid input is stored. A later input that is too short leaves the last valid
        // password in _state, with Next off.
        if (isValid) _state.update { it.copy(password = input) }
    }

    private fun setNameText(name: String) {
        // The raw text is stored; getOnboardData trims it when the request is built.
        _state.update { it.copy(memberName = name) }
    }

    private fun updateNameSuggestions(email: String) {
        val toPref = email.substringBefore('@').trim()

        if (toPref.isEmpty()) return
        else if (toPref.length < 3) return

        // Both jobs are cancelled before the new request, so a suggestion for an older email is
        // less likely to fill the name.
        job?.cancel()
        emailLookupJob?.cancel()
        emailLookupJob = viewModelScope.launch {
            onboardingMemberNameSuggestionUseCase.execute(
                SuggestionContract.SuggestionParams(toPref),
                { },
                { suggestion -> suggestion.suggestedName?.takeIf { it.isNotBlank() }?.let { checkMemberName(it, true) } }
            )
        }
    }

    /**
     * Fetches member names close to forName. Names longer than 46 characters are not looked up.
     */
    private suspend fun loadSuggestedMemberNames(forName: String) {
        if (forName.length > 46) {
            return
        }
        // The result replaces the whole suggestion list; the error callback is empty, so a failure
        // keeps the old list.
        getSuggestedMemberNameUseCase.execute(
            FetchUseCase.FetchParams(forName),
            { },
            { suggestedNames ->
                _memberNameState.value = memberNameState.copy(memberNameSuggestion = suggestedNames)
            },
        )
    }

    private fun checkName(name: String) {
        // This is read before any new fetch, so the email-style error text reflects the
        // suggestions already shown.
        val isSuggestionListEmpty = memberNameState.memberNameSuggestion.isEmpty()
        val trimmedName = name.trim()
        memberNameCheckJob?.cancel()
        job?.cancel()
        // Fewer than 3 characters after trimming shows a hint rather than an error status, with
        // Next off.
        if (trimmedName.length < 3) {
            _memberNameState.value = memberNameState.copy(
                inputFieldState = memberNameInputState(InputFieldStatus.DefaultStatus(), OnboardingStringRes.nameTooShortHint),
                isNextEnabled = false
            )
            return
        }
        // A name that looks like an email is refused without asking the server, and suggestions
        // are fetched for it.
        if (GeneralUtilsHolder.generalUtils.isValidEmail(trimmedName)) {
            val errorRes = if (isSuggestionListEmpty) {
                OnboardingStringRes.nameLooksLikeEmail
            } else {
                OnboardingStringRes.nameLooksLikeEmailWithSuggestions
            }
            _memberNameState.value = memberNameState.copy(
                inputFieldState = memberNameInputState(InputFieldStatus.ErrorStatus(true), errorRes),
                isNextEnabled = false
            )
            viewModelScope.launch {
                loadSuggestedMemberNames(trimmedName)
            }
            return
        }
        // A name taken from the server's suggestions is accepted at once, and no further name
        // check runs.
        if (memberNameState.memberNameSuggestion.contains(trimmedName)) {
            _memberNameState.value = memberNameState.copy(
                inputFieldState = memberNameInputState(InputFieldStatus.DefaultStatus(), OnboardingStringRes.memberNameSupportingText),
                isNextEnabled = true
            )
            return
        }
        // Only names that pass the local checks reach the server.
        memberNameCheckJob = viewModelScope.launch { checkMemberName(trimmedName, false) }
    }

    /**
     * Every member-name field state shares the same label and placeholder and asks for focus.
     */
    private fun memberNameInputState(status: InputFieldStatus, supportingText: Int) = InputFieldState(
        status = status,
        supportingText = supportingText,
        labelTextResource = OnboardingStringRes.memberNameLabel,
        placeholder = OnboardingStringRes.memberNamePlaceholder,
        shouldTriggerFocus = true
    )

    /**
     * Asks the server whether name is free. A name that came from the email is only filled in when
     * it is; a typed name also gets its field status and Next from the answer.
     */
    private suspend fun checkMemberName(name: String, isFromEmail: Boolean) {
        // The use case's callbacks are suspend lambdas, which lets them call
        // loadSuggestedMemberNames directly.
        memberNameCheckUseCase.execute(
            ChangeNameUseCase.NameChangeParams(name),
            { },
            { validation ->
                if (isFromEmail) {
                    // A name derived from the email must be exactly NameValidationState.Valid. It
                    // never changes the field status or loads suggestions, and a refusal changes
                    // nothing.
                    if (validation == NameValidationState.Valid) {
                        _state.update { it.copy(memberName = name) }
                        _memberNameState.value = memberNameState.copy(isNextEnabled = true)
                    }
                    return@execute
                }
                // A typed name is accepted when isValid() is true; a refusal shows the error and
                // fetches other names close to it.
                if (validation.isValid()) {
                    _memberNameState.value = memberNameState.copy(
                        inputFieldState = memberNameInputState(InputFieldStatus.DefaultStatus(), OnboardingStringRes.memberNameSupportingText),
                        isNextEnabled = true
                    )
                } else {
                    _memberNameState.value = memberNameState.copy(
                        inputFieldState = memberNameInputState(InputFieldStatus.ErrorStatus(true), OnboardingStringRes.nameSupportingText),
                        isNextEnabled = false
                    )
                    loadSuggestedMemberNames(name)
                }
            }
        )
    }

    private fun updateGoogleSignUp(isGoogleSignUp: Boolean) {
        _state.update { it.copy(isGoogleSignUp = isGoogleSignUp) }

        if (isGoogleSignUp) {
            IAnalyticsUtils.logEvent(appContext, "button_google_sso")
        }
    }

    private fun accessTokenResult(socialLoginData: SocialLoginData) {
        viewModelScope.launch {
            _state.update { it.copy(showLoading = true) }
            // The callbacks are suspend lambdas, so they emit effects directly. The loading flag
            // is set before the call and cleared on either outcome.
            iLinkWithSocialAccountUseCase.execute(
                SocialLoginUseCase.SocialLoginParams(
                    socialLoginData,
                    false
                ),
                { error ->
                    _state.update { it.copy(showLoading = false, isGoogleSignUp = false) }
                    // Only the error's exception is passed on; the result is always unsuccessful.
                    _effect.emit(OnboardingEvent2.HandleRemoteOpError(RemoteOpResult(false, null, error.exception)))
                },
                {
                    _state.update { it.copy(showLoading = false) }
                    _effect.emit(OnboardingEvent2.NavigateToFoodJournal)
                }
            )
        }
    }

    /**
     * Only the RDI route continues the registration: the social email is kept and the email
     * page follows. Any other route changes nothing.
     */
    private fun handleAccountNotFoundRegistration(localEmail: String, currentRoute: String?) {
        if (currentRoute != RouteName.RDI.key) return
        // Marking the Google sign-up makes getOnboardData send a random password if none was
        // typed, and the registration event is tagged "google".
        _state.update { it.copy(email = localEmail, isGoogleSignUp = true) }
        _emailState.value = emailState.copy(email = localEmail)
        triggerNavigateToEmailPage()
    }

    /**
     * Builds the key/value pairs for the onboardRegister request, in the order they are added.
     */
    private suspend fun getOnboardData(): List<Pair<String, String>> {
        // Every value is read from one snapshot of _state, except the height unit, which comes
        // from heightState.
        val currentState = _state.value
        val list = mutableListOf<Pair<String, String>>()
        list.add("fl" to "2")
        list.add("action" to "onboardRegister")
        list.add("email" to currentState.email)
        list.add("memberName" to currentState.memberName.trim())
        // An empty password (a Google sign-up) is replaced by a random UUID, so the password
        // field is never sent empty.
        list.add("password" to currentState.password.ifEmpty { UUID.randomUUID().toString() })
        val birthDate = currentState.birthDate
        list.add("birthYear" to "${birthDate?.year}")
        list.add("birthMonth" to "${birthDate?.month}")
        list.add("birthDay" to "${birthDate?.day}")
        // Units are sent as enum ordinals, and weights are always sent in kilograms, with 0.0 when
        // missing.
        list.add("weightMeasure" to "${currentState.weightMeasure.ordinal}")
        list.add("currentWeightKg" to "${currentState.currentWeight?.kgs ?: 0.0}")
        list.add("goalWeightKg" to "${currentState.goalWeight?.kgs ?: 0.0}")
        list.add("heightMeasure" to "${heightState.heightMeasure.ordinal}")
        list.add("heightCm" to "${currentState.height?.cms}")
        list.add("gender" to "${currentState.gender}")
        // Same fallback age as updateRecommendedIntake, so the request and the RDI rest on the
        // same age.
        val age = if (birthDate != null) {
            GeneralUtilsHolder.generalUtils.calculateAge(birthDate.day, birthDate.month, birthDate.year)
        } else 13
        list.add("ageInYears" to "$age")
        // The goal comes from the weights and the weekly option through calculateGoal, not from
        // the diet goal screen.
        list.add("goal" to "${calculateGoal(currentState).ordinal}")
        list.add("activityLevel" to "${currentState.activityLevel?.ordinal}")
        list.add("countryCode" to dsManager.getMarketCode(appContext))
        // The version id comes from the configuration stored under this key in the saved state.
        val configuration = savedStateHandle.get<OnboardingConfiguration>("parcelable_onboarding_configuration")
        list.add("versionID" to (configuration?.versionId ?: ""))
        return list
    }

    private fun createUserAccountOnboarding(recaptcha: String?) {
        viewModelScope.launch {
            _state.update { it.copy(showLoading = true) }
            credentialsOnboardUseCase.execute(
                com.selrobex.android.usecase.SubmitWithRecaptcha.SubmitParams(getOnboardData(), recaptcha),
                { error ->
                    _state.update { it.copy(showLoading = false) }
                    // A reCAPTCHA requirement opens the sheet; any other failure goes to the error
                    // handler with its exception.
                    if (error.exception is RequiredRecaptchaException) {
                        _effect.emit(OnboardingEvent2.ShowRecaptchaBottomSheetDialog)
                    } else {
                        _effect.emit(OnboardingEvent2.HandleRemoteOpError(RemoteOpResult(false, Bundle(), error.exception)))
                    }
                },
                {
                    // The RDI goal and the answers are saved with the new account.
                    withContext(Dispatchers.IO) {
                        dsManager.setRdiGoalValue(appContext, calculateGoal(_state.value))
                        // The RDI stored is the target currently shown on the RDI screen.
                        initLocalUserAttributes(rdiDisplayState.currentTargetRdi)
                        globalSaveUserConsent()
                        runUserAccountOnboarding()
                    }
                    // These steps run only after the IO block has finished, so navigation follows
                    // the saved attributes and consents.
                    logRegistrationComplete()
                    _state.update { it.copy(showLoading = false) }
                    _effect.emit(OnboardingEvent2.NavigateToNextPageAfterRegisterSuccessfully)
                }
            )
        }
    }

    /**
     * Stores the answers as the member's attributes, so the app has them before the first sync.
     */
    private suspend fun initLocalUserAttributes(rdi: Int) {
        val value = _state.value
        val generalUtils = GeneralUtilsHolder.generalUtils
        // Missing date-of-birth parts fall back to 0, which gives the unset date.
        val dateOfBirth = "%04d%02d%02d".format(
            value.birthDate?.year ?: 0,
            value.birthDate?.month ?: 0,
            value.birthDate?.day ?: 0
        )
        // Today's date is used both as the account creation date and as the last sync date.
        val todayDate = generalUtils.getTodayDateInt()
        dsManager.setUserAttributes(
            appContext,
            UserAttributes(
                dateOfBirth = dateOfBirth,
                gender = SocialLogInAccount.Gender.fromIndex(value.gender ?: 0),
                userName = value.memberName.trim(),
                emailAddress = value.email,
                currentWeightKg = value.currentWeight?.kgs ?: 0.0,
                goalWeightKg = value.goalWeight?.kgs ?: 0.0,
                weightUnit = value.weightMeasure,
                heightUnit = heightState.heightMeasure,
                activityLevel = value.activityLevel ?: RecommendedDailyIntake.RDIActivityLevel.Low,
                heightCm = value.height?.cms ?: 0.0,
                calculatedRdi = rdi,
                dietGoal = calculateGoal(value),
                accountCreatedDate = todayDate.toString(),
                firstName = value.firstName.trim()
            )
        )
        dsManager.setUserAttributesLastSyncDateInt(appContext, todayDate)
    }

    /**
     * Sets up the new account: the energy unit picked on the RDI screen, the default streak goal of
     * a new member, and the registration event.
     */
    private suspend fun runUserAccountOnboarding() {
        dsManager.setEnergyMeasure(appContext, rdiDisplayState.energyMeasure)
        // The reminder manager may be null; then the default goal is skipped.
        WidgetComponentProvider().getReminderManager(appContext)?.assignNewUserDefaultGoal()
        // Read after the account request has succeeded, so the id is the new member's.
        val uid = EntityInstanceHolder.getInstance().entityId.toString()
        with(avoHelper.saveData()) {
            // The second argument reports whether a first name was given.
            trackRegistrationComplete(uid, _state.value.firstName.isNotEmpty())
            val region = dsManager.getMarketCode(appContext).orEmpty().uppercase()
            val language = dsManager.getCurrentAppLanguage(appContext).localeKey.uppercase()
            // Codes are matched in upper case. When the language or the region has no Avo code,
            // the user properties are skipped.
            val appLanguageCode = Avo.AppLanguageCode.entries.find { it.underlying == language }
            val appRegionCode = Avo.AppRegionCode.entries.find { it.underlying == region }
            if (appLanguageCode != null && appRegionCode != null) {
                setUserProperties(uid, appLanguageCode, appRegionCode)
            }
        }
    }

    private fun onWelcomeScreenNextClicked() {
        viewModelScope.launch {
            // With no inbox message yet, the spinner shows for a fixed 1000 ms so one can arrive
            // before the app opens.
            if (isListEmpty) {
                // The spinner only shows while the inbox was empty. Finish is emitted in both
                // cases.
                _state.update { it.copy(showLoading = true) }
                delay(1000)
                _state.update { it.copy(showLoading = false) }
            }
            _effect.emit(OnboardingEvent2.Finish)
        }
    }

    // Accepts a comma as decimal separator; text that is not a number gives 0.0
    private fun parseDouble(value: String): Double {
        return try {
            value.replace(",", ".").toDouble()
        } catch (ex: NumberFormatException) {
            0.0
        }
    }

    companion object

}
