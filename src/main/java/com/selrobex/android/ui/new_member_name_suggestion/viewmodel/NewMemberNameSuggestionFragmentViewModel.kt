/*
 * Runs the member-name step of account creation. Text from the name field goes into
 * memberNameFlow, waits for 500 ms of no typing, and passes through local checks: length, e-mail
 * shape and the current suggestion list. Only after those does ChangeNameUseCase check it, and a
 * rejected name starts a suggestion fetch. All screen data lives in one private State LiveData
 * that ViewStateMapper turns into ViewState. onRegistrationDataReceived must run before the
 * continue button can do anything, because onboarding returns early without registration data.
 * Continue either sync-registers a guest or submits onboarding with an optional recaptcha token,
 * then stores attributes and consents, sends analytics and navigates.
 */
package com.selrobex.android.ui.new_member_name_suggestion.viewmodel

import android.app.Application
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.selrobex.android.ApplicationUtils
import com.selrobex.android.cores.core_common_utils.abstract_entity.SessionProvider
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_common_utils.utils.IRemoteOpResultDIP
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.cores.core_common_utils.utils.LocaleKeys
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.ErrorResponse
import com.selrobex.android.cores.core_entity.domain.Sex
import com.selrobex.android.cores.core_entity.domain.Height
import com.selrobex.android.cores.core_entity.domain.MarketCollection
import com.selrobex.android.cores.core_entity.domain.OnboardingConfiguration
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.RequiredRecaptchaException
import com.selrobex.android.cores.core_entity.domain.UserAttributes
import com.selrobex.android.cores.core_entity.domain.Weight
import com.selrobex.android.cores.core_entity.enums.ConsentType
import com.selrobex.android.cores.core_entity.enums.ScopeType
import com.selrobex.android.cores.core_entity.model.PredictedGoalDateData
import com.selrobex.android.cores.core_entity.model.SocialLogInAccount
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.ui.activity.OnboardingDataStore
import com.selrobex.android.ui.fragments.NewRegistrationAccountEmailFragment
import com.selrobex.android.ui.new_member_name_suggestion.routing.RoutingNavigator
import com.selrobex.android.ui.new_member_name_suggestion.ui.ViewStateMapper
import com.selrobex.android.usecase.ChangeNameUseCase
import com.selrobex.android.usecase.ConsentUseCase
import com.selrobex.android.usecase.CredentialsSyncRegisterUseCase
import com.selrobex.android.usecase.FetchUseCase
import com.selrobex.android.usecase.RecaptchaVerifyUseCase
import com.selrobex.android.usecase.SaveUserMarketingAttributeTrackingToServerUseCase
import com.selrobex.android.usecase.SubmitWithRecaptcha
import com.selrobex.android.util.Logger
import com.selrobex.android.viewmodel.AbstractViewModel
import domain.SaveUserConsent
import com.selrobex.android.cores.core_entity.domain.ForbiddenMemberNames
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import app.core.ErrorDetails
import sh.avo.Avo
import java.io.Serializable
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.UUID

/**
 * appCtx is cast to Application for the base class, so the constructor throws ClassCastException
 * for any other Context; the same object also feeds ViewStateMapper and appContext.
 */
@Suppress("UNUSED_PARAMETER")
@OptIn(FlowPreview::class, DelicateCoroutinesApi::class)
class NewMemberNameSuggestionFragmentViewModel constructor(
    appCtx: Context,
    private val routing: RoutingNavigator,
    private val analyticsUtils: IAnalyticsUtils,
    private val dsManager: SuspendDataStore,
    private val credentialsOnboardUseCase: SubmitWithRecaptcha,
    private val saveUserConsentToServer: SaveUserConsent,
    private val saveUserMarketingAttributeTrackingToServer: SaveUserMarketingAttributeTrackingToServerUseCase,
    private val avoHelper: AsyncDataLoader,
    private val iterableHelper: IterableHelper,
    private val setUserConsentLocally: ConsentUseCase,
    private val credentialsSyncRegisterUseCase: CredentialsSyncRegisterUseCase,
    private val memberNameCheckUseCase: ChangeNameUseCase,
    private val stateHandle: SavedStateHandle,
    private val getSuggestedMemberNameUseCase: FetchUseCase
) :
    AbstractViewModel(appCtx as Application) {

    /**
     * Holds the latest name check. Every new check cancels both this job and emailMemberNameJob
     * first, so a result for an older name cannot overwrite State.
     */
    private var memberNameCheckJob: Job? = null
    /**
     * Holds the suggestion fetch started when a check rejects a name. It is assigned for typed
     * names and for names taken from the e-mail alike.
     */
    private var emailMemberNameJob: Job? = null

    /**
     * Typed as LiveData but created as MutableLiveData with a default State, so its value is
     * non-null from the start; every write in this class goes through updateState.
     */
    private val viewStateLiveData: LiveData<State> = MutableLiveData(State())

    private val viewStateMapper: ViewStateMapper = ViewStateMapper(appCtx)

    /**
     * Every State change is mapped again by ViewStateMapper into the texts and flags the screen
     * binds to.
     */
    val viewState: LiveData<ViewState> = viewStateLiveData.transformLiveData(viewStateMapper::invoke)

    /**
     * Navigation events come straight from the routing object; this ViewModel only triggers them
     * through routing calls.
     */
    val navigationLiveData = routing.eventStream

    private val appContext = appCtx.applicationContext

    /**
     * Starts empty. updateMemberNameText and setMemberName write into it, and the collector in
     * init only sees values that stay unchanged for 500 ms.
     */
    private val memberNameFlow = MutableStateFlow("")

    init {
        // Loads the forbidden-name list in the background; if it is still missing when a check
        // runs, memberNameCheckUseCaseJob loads it again.
        viewModelScope.launch {
            startLoading()
            getForbiddenNameList(appCtx)
        }
        // Runs synchronously in init, so the saved flags and the suggestion are in State before
        // any observer reads it.
        initStateFromSavedState()
        // Example: typing j, jo, joe quickly emits only joe, 500 ms after the last keystroke. If
        // the field returns to joe within the window after a brief change, distinctUntilChanged
        // drops the repeat. The collector runs on viewModelScope's main dispatcher, which the
        // LiveData writes in onMemberNameChanged require.
        viewModelScope.launch {
            memberNameFlow
                .debounce(500L)
                .distinctUntilChanged()
                .collect { onMemberNameChanged(it) }
        }
    }

    /**
     * Applies transform to the current State and writes the result with setValue, so callers must
     * be on the main thread. The type check always passes given how the field is created, and
     * checkNotNull holds because the initial value is a State.
     */
    private fun updateState(transform: (State) -> State) {
        val liveData = viewStateLiveData
        if (liveData is MutableLiveData) {
            liveData.value = transform(checkNotNull(liveData.value))
        }
    }

    /**
     * Reads the name suggestion, the guest-sync flag and the e-mail consent flag from the saved
     * arguments; a missing key becomes an empty string or false.
     */
    private fun initStateFromSavedState() {
        updateState { state ->
            val currentSuggestion =
                stateHandle.get<String>("onboarding_data_member_name_suggestion") ?: ""
            val isFromGuestSync =
                stateHandle.get<Boolean>(NewRegistrationAccountEmailFragment.getGuestSyncKey()) ?: false
            val emailsConsentChecked =
                stateHandle.get<Boolean>("is_emails_consent_checked") ?: false
            state.copy(
                isFromGuestSync = isFromGuestSync,
                isEmailsConsentChecked = emailsConsentChecked,
                memberNameSuggestion = currentSuggestion
            )
        }
    }

    private fun globalSaveUserConsent() {
        // Launched on the process lifecycle scope with the IO dispatcher, so the upload is not
        // cancelled when this ViewModel is cleared after navigation.
        ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
            val context = currentContext()
            // Nothing is sent unless terms consent was stored locally, and both result callbacks
            // ignore the outcome.
            if (!dsManager.getTermsConsent(context)) return@launch
            saveUserConsentToServer.execute(
                SaveUserConsent.SaveUserConsentToServerParams(
                    true,
                    ConsentType.TermsAndConditions,
                    dsManager.getConsentGuid(context)
                ),
                { },
                { }
            )
        }
    }

    // An '@' followed later by a '.' looks like an e-mail address
    private fun looksLikeEmail(text: String): Boolean {
        val atPosition = text.indexOf('@')
        return atPosition >= 0 && text.indexOf('.', atPosition) > atPosition
    }

    /**
     * Stores UserAttributes built from the registration data, plus today's date as the last sync
     * date. It does nothing when State has no registration data yet. Missing names become empty
     * strings, and missing weight or height become 0.0.
     */
    private suspend fun initLocalUserAttributes(rdi: Int) {
        val s = viewStateLiveData.value ?: return
        val od = s.registrationData ?: return

        // The birth month is passed to GregorianCalendar as stored, and that class counts months
        // from zero. accountCreatedDate rebuilds today from year, month and day, dropping the time
        // of day before formatting it as yyyyMMdd.
        val attributes = UserAttributes(
            dateOfBirth = GeneralUtilsHolder.generalUtils
                .formatDate(GregorianCalendar(od.getBirthYear(), od.getBirthMonth(), od.getBirthDay()).time, "yyyyMMdd", null),
            gender = SocialLogInAccount.Gender.fromIndex(od.getGender()),
            userName = od.getUserName() ?: "",
            emailAddress = od.getEmail() ?: "",
            currentWeightKg = od.getCurrentWeight()?.kgs ?: 0.0,
            goalWeightKg = getWeightGoalDelta(od),
            weightUnit = od.getWeightMeasure(),
            heightUnit = od.getHeightMeasure(),
            activityLevel = od.getActivityLevel(),
            heightCm = od.getHeight()?.cms ?: 0.0,
            calculatedRdi = rdi,
            dietGoal = od.getRdiGoal(),
            accountCreatedDate = GeneralUtilsHolder.generalUtils
                .formatDate(
                    GregorianCalendar(
                    GeneralUtilsHolder.generalUtils.getTodayCalendar()[Calendar.YEAR],
                    GeneralUtilsHolder.generalUtils.getTodayCalendar()[Calendar.MONTH],
                    GeneralUtilsHolder.generalUtils.getTodayCalendar()[Calendar.DAY_OF_MONTH]
                    ).time, "yyyyMMdd", null
                ),
            firstName = od.getFirstName() ?: ""
        )
        // The attributes are written before the sync date, and both go to the application context.
        dsManager.setUserAttributes(currentContext(), attributes)
        dsManager.setUserAttributesLastSyncDateInt(
            currentContext(),
            GeneralUtilsHolder.generalUtils.getTodayDateInt()
        )
    }

    /**
     * Used only when the user came from social login. It overwrites registration fields with the
     * saved arguments and does nothing when registrationData is null. A missing int becomes 0, a
     * missing goal becomes the All ordinal and a missing activity level becomes the default
     * ordinal.
     */
    private fun setUserDataFromRegistration(registrationData: OnboardingDataStore?) {
        registrationData?.setOnboardingConfiguration(
            stateHandle.get<OnboardingConfiguration>("onboarding_data_onboarding_configuration")
        )
        registrationData?.setBirthYear(stateHandle.get<Int>("onboarding_data_birth_year") ?: 0)
        registrationData?.setBirthMonth(stateHandle.get<Int>("onboarding_data_birth_month") ?: 0)
        registrationData?.setBirthDay(stateHandle.get<Int>("onboarding_data_birth_day") ?: 0)
        registrationData?.setCurrentWeightMeasure(
            stateHandle.get<Int>("onboarding_data_current_weight_measure") ?: 0
        )
        registrationData?.setCurrentWeight(stateHandle.get<Weight>("onboarding_data_current_weight"))
        registrationData?.setGoalWeightMeasure(
            stateHandle.get<Int>("onboarding_data_goal_weight_measure") ?: 0
        )
        registrationData?.setGoalWeight(stateHandle.get<Weight>("onboarding_data_goal_weight"))
        registrationData?.setHeightMeasure(stateHandle.get<Int>("onboarding_data_height_measure") ?: 0)
        registrationData?.setHeight(stateHandle.get<Height>("onboarding_data_height"))
        registrationData?.setGender(stateHandle.get<Int>("onboarding_data_gender") ?: 0)
        registrationData?.setRdiGoal(
            RecommendedDailyIntake.RDIGoal.fromOrdinal(
                stateHandle.get<Int>("onboarding_data_rdi_goal")
                    ?: RecommendedDailyIntake.RDIGoal.All.ordinal
            )
        )
        registrationData?.setActivityLevel(
            RecommendedDailyIntake.RDIActivityLevel.fromOrdinal(
                stateHandle.get<Int>("onboarding_data_activity_level")
                    ?: RecommendedDailyIntake.RDIActivityLevel.defaultOrdinal()
            )
        )
        // Only an explicit true marks the data as skipped; a missing value counts as false.
        registrationData?.setSkipped(stateHandle.get<Boolean>("onboarding_data_is_skipped") == true)
        registrationData?.setEmail(stateHandle.get<String>("onboarding_data_email") ?: "")
        registrationData?.setMemberNameSuggestion(
            stateHandle.get<String>("onboarding_data_member_name_suggestion") ?: ""
        )
    }

    /**
     * Stores the RDI goal, shows progress and hides the keyboard, then submits. One callback only
     * clears the progress flag. The other runs the follow-up steps in order: store attributes,
     * upload the e-mail consent, upload the terms consent, identify the user for Avo, log the
     * analytics event and navigate.
     */
    private suspend fun initiateCredentialsOnboard(
        parameters: List<Array<String>>,
        rdiGoal: RecommendedDailyIntake.RDIGoal,
        recaptchaToken: String?
    ) {
        val context: Context? = currentContext().applicationContext
        if (context != null) {
            dsManager.setRdiGoalValue(context, rdiGoal)
        }
        updateState { it.copy(isShowProgress = true) }
        routing.hideVirtualKeyboard()
        // Each inner array must hold at least two entries; index 0 becomes the key and index 1 the
        // value, and any further entries are dropped.
        credentialsOnboardUseCase.execute(
            SubmitWithRecaptcha.SubmitParams(parameters.map { it[0] to it[1] }, recaptchaToken),
            {
                updateState { state -> state.copy(isShowProgress = false) }
            },
            {
                // Suspends until the attributes are stored, so they are saved before the
                // navigation at the end of this block. The consent upload and the Avo calls after
                // it start their own coroutines and do not hold up navigation.
                initLocalUserAttributes(calculateRdi())
                // Uses the consent flag in State, which came from the saved arguments or from an
                // earlier consent upload.
                considerEmailsConsent(getCreateAccountState()?.isEmailsConsentChecked == true)
                globalSaveUserConsent()
                fireEventsToAvo()
                trackRegistrationComplete()
                // Goes to the predicted-goal-date page when a prediction can be shown, otherwise
                // to the landing page.
                onSyncAccountClicked()
            }
        )
    }

    /**
     * The recommended daily intake of the registration answers (0 without them), stored with the
     * local user attributes once the account exists.
     */
    private fun calculateRdi(): Int {
        // Missing weight or height are passed to the calculation as 0.0.
        val od = viewStateLiveData.value?.registrationData ?: return 0
        return RecommendedDailyIntake.calculateRdi(
            Sex.fromIndex(od.getGender()),
            od.getAgeInYears(),
            od.getCurrentWeight()?.kgs ?: 0.0,
            od.getHeight()?.cms ?: 0.0,
            od.getActivityLevel(),
            od.getRdiGoal()
        )
    }

    /**
     * Only an explicit true in the saved arguments counts as social login.
     */
    private fun isFromSocialLogin(): Boolean =
        stateHandle.get<Boolean>("others_is_from_social_login") == true

    /**
     * Makes sure the forbidden list is loaded, then checks the trimmed name. The isFromEmail flag
     * decides whether the result may be applied after the field has changed. A valid name shows
     * the tick; an invalid one shows the cross and starts a suggestion fetch for the same name.
     */
    private fun memberNameCheckUseCaseJob(name: String, isFromEmail: Boolean): Job =
        viewModelScope.launch {
            getForbiddenNameList(appContext)
            memberNameCheckUseCase.execute(
                ChangeNameUseCase.NameChangeParams(name.trim()),
                { },
                { nameValidationState ->
                    // A typed name's result is dropped once the field holds another name.
                    if (!isFromEmail && viewStateLiveData.value?.memberName?.trim() != name.trim()) return@execute
                    if (nameValidationState.isValid()) {
                        setAccountNameImageVisibility(true, false)
                    } else {
                        setAccountNameImageVisibility(false, true)
                        // Replaces emailMemberNameJob without cancelling it; onMemberNameChanged
                        // and updateEmailMemberName cancel it before each new check.
                        emailMemberNameJob = getSuggestedMemberNameJob(name, isFromEmail)
                    }
                }
            )
        }

    /**
     * Three outcomes. A cross wins over a tick, marks the name invalid and logs the taken event. A
     * tick alone marks it valid. Neither shows the undecided state with default styling. Example
     * for the last case: a field holding jo leaves the progress view hidden, while joe shows it.
     */
    private fun setAccountNameImageVisibility(
        tickVisible: Boolean,
        crossVisible: Boolean
    ) {
        if (crossVisible) {
            updateState {
                it.copy(
                    isMemberNameValid = false,
                    isCreateAccountMemberNameProgressViewHackVisible = false,
                    isDefaultStatusForEditText = false
                )
            }
            // Every cross logs the member-name-taken event, including the one for a name that
            // looks like an e-mail.
            viewModelScope.launch {
                trackMemberNameTaken(appContext)
            }
            return
        }
        if (tickVisible) {
            updateState {
                it.copy(
                    isMemberNameValid = true,
                    isCreateAccountMemberNameProgressViewHackVisible = false,
                    isDefaultStatusForEditText = false
                )
            }
        } else {
            updateState {
                it.copy(
                    isMemberNameValid = null,
                    isCreateAccountMemberNameProgressViewHackVisible = isMemberNameLongEnough(),
                    isDefaultStatusForEditText = true
                )
            }
        }
    }

    /**
     * True only with registration data whose goal prediction is available, not hidden and not
     * outdated; it picks the predicted-goal page after registration.
     */
    private fun isGuestSyncAvailable(): Boolean {
        val od = viewStateLiveData.value?.registrationData
        return od != null && od.isGoalPredictionAvailable() &&
            !od.isGoalPredictionHidden() && !od.isGoalPredictionOutdated()
    }

    private fun isMemberNameLongEnough(): Boolean {
        // Reads the field value in State, not the debounced one. Example: a field holding two
        // letters between spaces trims to length 2 and gives false; abc gives true.
        val memberName = viewStateLiveData.value?.memberName?.trim()
        return !memberName.isNullOrEmpty() && memberName.length >= 3
    }

    /**
     * These helpers log fixed events through the static IAnalyticsUtils.logEvent, not through the
     * injected analyticsUtils.
     */
    private suspend fun trackMemberNameTaken(context: Context) {
        IAnalyticsUtils.logEvent(context, IAnalyticsUtils.Events.memberNameTaken())
    }

    private suspend fun trackMemberNameSuggested(context: Context) {
        IAnalyticsUtils.logEvent(context, IAnalyticsUtils.Events.memberNameSuggested())
    }

    private suspend fun trackSuggestedMemberNameUsed(context: Context) {
        IAnalyticsUtils.logEvent(context, IAnalyticsUtils.Events.suggestedMemberNameUsed())
    }

    private suspend fun trackMemberNameTyped(context: Context) {
        IAnalyticsUtils.logEvent(context, IAnalyticsUtils.Events.memberNameTyped())
    }

    private suspend fun uploadUserAttributesToLeanPlum(
        currentAppLanguage: LocaleKeys?,
        rdi: Int,
        calendar: Calendar
    ) {
        iterableHelper.setUserType("registered_non_premium")
        val localKey = currentAppLanguage?.getIterableLocaleKey() ?: ""
        iterableHelper.setLocale(localKey)
        SessionProvider.current()?.let {
            iterableHelper.setUserId(currentContext(), it.userId().toString())
            iterableHelper.registerForPush(currentContext())
        }
        val session = SessionProvider.current()
        val displayedMemberName = session?.userName()
        displayedMemberName?.let {
            iterableHelper.setUserName(it)
        }
    }

    /**
     * Example: current 80 kg and goal field 5 kg give 75 for LoseOnePoundAWeek, 85 for
     * GainOnePoundAWeek and 80 for any other goal; a missing weight counts as 0.0.
     */
    private fun getWeightGoalDelta(od: OnboardingDataStore): Double {
        val cw = od.getCurrentWeight()?.kgs ?: 0.0
        val sw = od.getGoalWeight()?.kgs ?: 0.0
        return when (od.getRdiGoal()) {
            RecommendedDailyIntake.RDIGoal.LoseOnePoundAWeek -> cw - sw
            RecommendedDailyIntake.RDIGoal.GainOnePoundAWeek -> cw + sw
            else -> cw
        }
    }

    /**
     * Gets debounced field values. The local checks come first and return without any backend
     * call. Under 3 characters after trimming resets the indicator, an e-mail shape shows the
     * cross, and a name already in the suggestion list shows the tick.
     */
    private fun onMemberNameChanged(memberName: String) {
        val newMemberName = memberName.trim()
        if (newMemberName.length < 3) {
            setAccountNameImageVisibility(tickVisible = false, crossVisible = false)
            return
        }
        if (looksLikeEmail(newMemberName)) {
            setAccountNameImageVisibility(tickVisible = false, crossVisible = true)
            return
        }
        // Example: with suggestions joe1 and joe2, picking joe1 is accepted at once, because the
        // suggestions came from the backend for this field.
        viewStateLiveData.value?.let { vs ->
            vs.currentSuggestedMemberNameList.takeIf { l -> l.contains(newMemberName) }?.let {
                setAccountNameImageVisibility(true, false)
                return
            }
        }
        // Cancelling both pending jobs keeps an older check or suggestion fetch from updating
        // State after this new check starts.
        memberNameCheckJob?.cancel()
        emailMemberNameJob?.cancel()
        memberNameCheckJob = memberNameCheckUseCaseJob(newMemberName, false)
    }

    /**
     * Stores the choice locally, then uploads it with an empty guid. State changes only in the
     * upload's second callback, so the other callback leaves the flag as it was.
     */
    private suspend fun considerEmailsConsent(isConsentChecked: Boolean) {
        setUserConsentLocally.execute(
            ConsentUseCase.ConsentParams(isConsentChecked, ConsentType.Emails),
            { }, { })
        saveUserConsentToServer.execute(
            SaveUserConsent.SaveUserConsentToServerParams(isConsentChecked, ConsentType.Emails, ""),
            { },
            {
                updateState { it.copy(isEmailsConsentChecked = isConsentChecked) }
            }
        )
    }

    /**
     * Guest-sync path: saves the bottom-nav position, hides the keyboard and sync-registers. One
     * callback clears progress. The other marks the guest user as changed and goes to the food
     * page, but only when stored credentials give a non-empty token; otherwise it reports an error
     * with a null result.
     */
    private suspend fun createUserAccount() {
        val localBottomNavPosition = getLocalBottomNavPosition()
        // Writes back the value just read, so a missing position is stored explicitly as
        // Int.MIN_VALUE.
        stateHandle.set("local_bottom_nav_position_key", localBottomNavPosition)
        routing.hideVirtualKeyboard()

        credentialsSyncRegisterUseCase.execute(
            RecaptchaVerifyUseCase.Params(getSyncRegisterParameters().map { it[0] to it[1] }),
            {
                // Launched on viewModelScope so that the State write happens on the main thread.
                viewModelScope.launch {
                    updateState { state -> state.copy(isShowProgress = false) }
                }
            },
            {
                dsManager.setGuestUserChanged(currentContext(), true)
                iterableHelper.setUserType("registered_non_premium")
                // Credentials.load may return null, and a null or empty token both lead to the
                // error branch.
                val authToken = Credentials.load(currentContext())?.sParamValue()
                if (!TextUtils.isEmpty(authToken)) {
                    routing.goToFoodPage()
                    routing.finish()
                } else {
                    routing.handleRemoteOpError(null)
                }
            }
        )
    }

    /**
     * Does nothing until registration data has arrived. Otherwise it builds the onboarding
     * parameters and submits them; a recaptcha token is passed only through
     * onGoRecaptchaRequestResultOk.
     */
    private suspend fun createUserAccountOnboarding(recaptchaToken: String? = null) {
        val s = viewStateLiveData.value
        val od = s?.registrationData ?: return
        val onboardData = getOnboardData(currentContext(), od)
        val rdiGoal: RecommendedDailyIntake.RDIGoal = od.getRdiGoal()
        initiateCredentialsOnboard(onboardData, rdiGoal, recaptchaToken)
    }

    private fun onSyncAccountClicked() {
        if (isGuestSyncAvailable()) {
            routing.goToPredictedGoalDate(getPredictedGoalDateData())
            return
        }
        routing.goToLandingPageAfterAccountCreation()
    }

    private fun fireEventsToAvo() {
        // Runs on GlobalScope, so it is not cancelled with this ViewModel. Without a session, only
        // the fired flag is stored.
        GlobalScope.launch {
            val session = SessionProvider.current()
            if (session != null) {
                val userId = session.userId()
                val hasFirstName =
                    !viewStateLiveData.value?.registrationData?.getFirstName().isNullOrEmpty()
                avoHelper.saveData().identifyUser(userId.toString(), hasFirstName)
                val context = currentContext()
                val countryCode = dsManager.getMarketCode(context)
                val languageCode = dsManager.getLanguageCode(context)
                // The stored language code is upper-cased and compared with each Avo language
                // constant; when none matches, no user properties are set.
                val appLanguageCode = Avo.AppLanguageCode.values().firstOrNull {
                    it.underlying == languageCode.uppercase()
                }
                if (appLanguageCode != null) {
                    // The upper-cased market code must match an Avo region constant by name, as
                    // valueOf requires.
                    avoHelper.saveData().setUserProperties(
                        userId.toString(),
                        appLanguageCode,
                        Avo.AppRegionCode.valueOf(countryCode.uppercase())
                    )
                }
            }
            // Set whether or not a session existed.
            dsManager.setAvoEventsFired(currentContext(), true)
        }
    }

    private suspend fun trackRegistrationComplete() {
        analyticsUtils.trackEvent(
            context = currentContext(),
            eventName = "registration_complete",
            pageTitle = "choose_member_name",
            entity = "registration",
            action = "complete"
        )
    }

    /**
     * Every Context used by this class is this Application, never an Activity.
     */
    private fun currentContext(): Context = getApplication()

    /**
     * The list is cached in ApplicationUtils and fetched only while it is null. A failed fetch
     * leaves it null, so the next check tries again.
     */
    private suspend fun getForbiddenNameList(appCtx: Context) {
        // Any value that is not a ForbiddenMemberNames, null included, starts a new fetch.
        if (ApplicationUtils.getInstance().currentUser is ForbiddenMemberNames) return
        try {
            val appConfig = ApplicationUtils.getInstance()
            // The result goes into the shared currentUser slot of ApplicationUtils, where every
            // later check reads it.
            appConfig.currentUser = CommunicationHelper.getForbiddenMemberNames(appCtx)
        } catch (e: Exception) {
            // the list is optional, failures are ignored
        }
    }

    private fun updateEmailMemberName(email: String) {
        val usernameFromEmail = email.substringBefore('@').trim()
        if (usernameFromEmail.length < 3) return
        emailMemberNameJob?.cancel()
        memberNameCheckJob?.cancel()
        memberNameCheckJob = memberNameCheckUseCaseJob(usernameFromEmail, true)
    }

    private fun getLocalBottomNavPosition(): Int {
        val localBottomNavPosition =
            stateHandle.get<Int>("local_bottom_nav_position_key")
        // Int.MIN_VALUE stands for no saved position.
        return localBottomNavPosition ?: Int.MIN_VALUE
    }

    /**
     * Builds the ordered key-value list for the onboardRegister action. The goal weight is derived
     * as in getWeightGoalDelta, except that both weights stay null when no current weight is
     * stored. It also stores the community page filter: FEATURED when the market is web-live,
     * otherwise EVERYONE.
     */
    private suspend fun getOnboardData(
        ctx: Context,
        od: OnboardingDataStore
    ): ArrayList<Array<String>> {
        val onboardDataPairs = ArrayList<Array<String>>()
        val currentWeight = od.getCurrentWeight()?.kgs
        val targetWeight = od.getGoalWeight()?.kgs ?: 0.0
        val goalWeight = when (od.getRdiGoal()) {
            // Example: current 80 kg, target 5 kg and a lose goal give 75.0; a gain goal gives
            // 85.0.
            RecommendedDailyIntake.RDIGoal.LoseOnePoundAWeek -> currentWeight?.minus(targetWeight)
            RecommendedDailyIntake.RDIGoal.GainOnePoundAWeek -> currentWeight?.plus(targetWeight)
            else -> currentWeight
        }
        onboardDataPairs.add(arrayOf("fl", "2"))
        onboardDataPairs.add(arrayOf("action", "onboardRegister"))
        onboardDataPairs.add(arrayOf("email", od.getEmail().toString()))
        val memberName = viewStateLiveData.value?.memberName?.trim() ?: ""
        onboardDataPairs.add(arrayOf("memberName", memberName))
        // An empty or missing password is replaced by a random UUID string.
        val registrationPassword = if (TextUtils.isEmpty(od.getPassword())) {
            UUID.randomUUID().toString()
        } else {
            od.getPassword()
        }

        if (ApplicationUtils.getInstance().isSyncPending()) {
            Logger.debug(
                "NewMemberNameSuggestionFragmentViewModel",
                "DA is inspecting registration password"
            )
        }

        // getPassword is nullable, hence the empty-string fallback even though the empty case was
        // already replaced.
        onboardDataPairs.add(arrayOf("password", registrationPassword ?: ""))
        onboardDataPairs.add(arrayOf("birthYear", od.getBirthYear().toString()))
        onboardDataPairs.add(arrayOf("birthMonth", od.getBirthMonth().toString()))
        onboardDataPairs.add(arrayOf("birthDay", od.getBirthDay().toString()))
        onboardDataPairs.add(arrayOf("weightMeasure", od.getWeightMeasure().ordinal.toString()))
        onboardDataPairs.add(arrayOf("currentWeightKg", currentWeight.toString()))
        onboardDataPairs.add(arrayOf("goalWeightKg", goalWeight.toString()))
        onboardDataPairs.add(arrayOf("heightMeasure", od.getHeightMeasure().ordinal.toString()))
        // Height here comes from resolveHeight with the context, while the stored attributes use
        // getHeight.
        onboardDataPairs.add(arrayOf("heightCm", od.resolveHeight(ctx)?.cms.toString()))
        onboardDataPairs.add(arrayOf("gender", od.getGender().toString()))
        onboardDataPairs.add(arrayOf("ageInYears", od.getAgeInYears().toString()))
        onboardDataPairs.add(arrayOf("goal", od.getRdiGoal().ordinal.toString()))
        onboardDataPairs.add(arrayOf("activityLevel", od.getActivityLevel().ordinal.toString()))
        onboardDataPairs.add(
            arrayOf(
                "countryCode",
                dsManager.getMarketCode(ctx)
            )
        )
        val configuration = od.getOnboardingConfiguration()
        // Without an onboarding configuration, this sends the text of a null versionId.
        onboardDataPairs.add(arrayOf("versionID", configuration?.versionId.toString()))
        val market = MarketCollection.getCurrentMarket(ctx)
        if (market.isWebLive) {
            dsManager.setNewCommunityPageLastFilterIndex(ctx, ScopeType.FEATURED)
        } else {
            dsManager.setNewCommunityPageLastFilterIndex(ctx, ScopeType.EVERYONE)
        }
        return onboardDataPairs
    }

    /**
     * Builds the syncRegister list. The e-mail is added only when present. The password is always
     * added, as a random UUID when empty or when there is no registration data. Gender and birth
     * fields need registration data.
     */
    private fun getSyncRegisterParameters(): ArrayList<Array<String>> {
        val od = viewStateLiveData.value?.registrationData
        val parameters = ArrayList<Array<String>>()
        parameters.add(arrayOf("fl", "2"))
        parameters.add(arrayOf("action", "syncRegister"))
        od?.getEmail()?.let {
            parameters.add(arrayOf("email", it))
        }
        val memberName = viewStateLiveData.value?.memberName?.trim() ?: ""
        parameters.add(arrayOf("memberName", memberName))
        val password = if (TextUtils.isEmpty(od?.getPassword())) {
            UUID.randomUUID().toString()
        } else {
            od?.getPassword()
        }
        if (password != null) {
            parameters.add(arrayOf("password", password))
        }
        if (od != null) {
            parameters.add(arrayOf("gender", od.getGender().toString()))
        }
        if (od != null) {
            parameters.add(arrayOf("birthYear", od.getBirthYear().toString()))
        }
        if (od != null) {
            parameters.add(arrayOf("birthMonth", od.getBirthMonth().toString()))
        }
        if (od != null) {
            parameters.add(arrayOf("birthDay", od.getBirthDay().toString()))
        }
        return parameters
    }

    /**
     * Returns null without registration data or when no goal prediction is available.
     */
    private fun getPredictedGoalDateData(): PredictedGoalDateData? {
        val s = viewStateLiveData.value
        val od = s?.registrationData ?: return null
        return if (od.isGoalPredictionAvailable()) od.getPredictedGoalDateData() else null
    }

    /**
     * Every finished request, failed or not, adds one to the call counter. A returned list
     * replaces the suggestions even when it is empty, and only a non-empty list logs the suggested
     * event.
     */
    private fun getSuggestedMemberNameJob(name: String, isMemberNameExtractedFromEmail: Boolean): Job =
        viewModelScope.launch {
            // Names longer than 46 characters get no suggestions
            if (name.length > 46) return@launch
            getSuggestedMemberNameUseCase.execute(
                params = FetchUseCase.FetchParams(name),
                onResult = {
                    // A failed request still counts as one backend call.
                    updateState { it.copy(suggestMemberNameBackendCallTimes = it.suggestMemberNameBackendCallTimes + 1) }
                },
                onList = { list ->
                    updateState {
                        it.copy(
                            suggestMemberNameBackendCallTimes = it.suggestMemberNameBackendCallTimes + 1,
                            currentSuggestedMemberNameList = list
                        )
                    }
                    if (list.isNotEmpty()) viewModelScope.launch { trackMemberNameSuggested(appContext) }
                }
            )
        }

    /**
     * isMemberNameValid has three states, and null (undecided) makes this and
     * isMemberNameAvailable both false.
     */
    fun isMemberNameNotAvailable(): Boolean = viewStateLiveData.value?.isMemberNameValid == false

    fun isMemberNameAvailable(): Boolean = viewStateLiveData.value?.isMemberNameValid == true

    /**
     * Sends the registration e-mail, or an empty string, plus the saved came_from value to the
     * sign-in page.
     */
    fun onCreateAccountBack() {
        val email = getCreateAccountState()?.registrationData?.getEmail()
        routing.goToSignIn(email ?: "", stateHandle.get<Serializable>("came_from"))
    }

    /**
     * Guest-sync users are only sync-registered. Everyone else goes through onboarding; after that
     * submit returns, the suggested-name-used event is logged when the trimmed field value is one
     * of the current suggestions.
     */
    fun onCreateAccountMemberNameContinueButtonClick() {
        viewModelScope.launch {
            val state = viewStateLiveData.value
            if (state != null && state.isFromGuestSync) {
                createUserAccount()
                return@launch
            }
            createUserAccountOnboarding()
            val originalTypedMemberName = viewStateLiveData.value?.memberName?.trim()
            val currentSuggestedMemberNameList = viewStateLiveData.value?.currentSuggestedMemberNameList
            if (currentSuggestedMemberNameList != null &&
                currentSuggestedMemberNameList.contains(originalTypedMemberName)
            ) {
                trackSuggestedMemberNameUsed(appContext)
            }
        }
    }

    /**
     * Repeats the onboarding submit, this time with the recaptcha token.
     */
    fun onGoRecaptchaRequestResultOk(recaptchaToken: String?) {
        viewModelScope.launch {
            createUserAccountOnboarding(recaptchaToken)
        }
    }

    /**
     * A null result, or one without exception info, does nothing. RequiredRecaptchaException opens
     * the recaptcha sheet, and every other exception goes to the routing error handler.
     */
    fun onRemoteOpResult(result: IRemoteOpResultDIP?) {
        val exceptionInfo = result?.exceptionInfo ?: return
        if (exceptionInfo is RequiredRecaptchaException) {
            routing.showRecaptchaBottomSheetDialog()
            return
        }

        routing.handleRemoteOpError(result)
    }

    /**
     * One flag drives both the action-bar text and the sign-in separator.
     */
    fun setSignInSeparatorVisible(isSignInSeparatorVisible: Boolean) {
        updateState {
            it.copy(
                isActionBarTextVisible = isSignInSeparatorVisible,
                isSignInSeparatorVisible = isSignInSeparatorVisible
            )
        }
    }

    /**
     * Authentication errors show a toast; every other error type shows a dialog.
     */
    fun onErrorResponse(errorResponse: ErrorDetails) {
        if (errorResponse.getErrorType() == ErrorResponse.ErrorType.AuthenticationError) {
            routing.showUnknownAuthenticationErrorToast(errorResponse)
            return
        }
        routing.showErrorDialog(errorResponse)
    }

    /**
     * Takes the registration data; for social login it is first filled from the saved arguments. A
     * suggestion already in State is kept, and the data's own suggestion is used only when State
     * has none. Example: a saved anna stays even if the data suggests ann. Afterwards, an e-mail
     * in the data starts a check of the name taken from it.
     */
    fun onRegistrationDataReceived(registrationData: OnboardingDataStore?) {
        if (isFromSocialLogin()) {
            setUserDataFromRegistration(registrationData)
        }
        updateState { s ->
            val currentState = getCreateAccountState()
            val preFilledAccountName =
                if (currentState != null && currentState.memberNameSuggestion.isEmpty()) {
                    registrationData?.getMemberNameSuggestion() ?: ""
                } else {
                    getCreateAccountState()?.memberNameSuggestion ?: ""
                }
            s.copy(
                registrationData = registrationData,
                memberNameSuggestion = preFilledAccountName
            )
        }

        viewStateLiveData.value?.registrationData?.getEmail()?.let {
            updateEmailMemberName(it)
        }
    }

    suspend fun trackPageViewMemberName(context: Context) {
        // Logs a fixed page-view event name through the static analytics helper.
        IAnalyticsUtils.logEvent(context, "page_view_member_name")
    }

    /**
     * Typing path: updates State at once for the screen and feeds the debounced flow for checking.
     * The typed event is logged on every call, without debouncing.
     */
    fun updateMemberNameText(name: String) {
        updateState { it.copy(memberName = name) }
        memberNameFlow.value = name
        viewModelScope.launch {
            trackMemberNameTyped(appContext)
        }
    }

    /**
     * Same as updateMemberNameText but logs no typed event.
     */
    fun setMemberName(memberName: String) {
        updateState { it.copy(memberName = memberName) }
        memberNameFlow.value = memberName
    }

    /**
     * Returns the current State, which is non-null in practice because the LiveData starts with
     * one.
     */
    fun getCreateAccountState(): State? = viewStateLiveData.value

    companion object {}

    /**
     * Raw screen data before formatting. isMemberNameValid is null while undecided, and
     * suggestMemberNameBackendCallTimes counts finished suggestion requests.
     */
    data class State(
        val isFromSocialSignIn: Boolean = false,
        val registrationData: OnboardingDataStore? = null,
        val createAccountMemberNameInputText: String = "",
        val isMemberNameValid: Boolean? = null,
        val isCreateAccountMemberNameProgressViewHackVisible: Boolean = false,
        val isActionBarTextVisible: Boolean = false,
        val isSignInSeparatorVisible: Boolean = false,
        val isFromGuestSync: Boolean = false,
        val isEmailsConsentChecked: Boolean = false,
        val memberName: String = "",
        val memberNameSuggestion: String = "",
        val isDefaultStatusForEditText: Boolean = true,
        val isShowProgress: Boolean = false,
        val suggestMemberNameBackendCallTimes: Int = 0,
        val currentSuggestedMemberNameList: List<String> = emptyList(),
        val isCurrentNameInForbiddenList: Boolean = false
    )

    /**
     * Formatted output of ViewStateMapper, rebuilt from State on every change.
     */
    data class ViewState(
        val pleaseEnterText: String,
        val createAccountTitleText: String,
        val createAccountMemberNameInputText: String,
        val isCreateAccountMemberNameContinueButtonEnabled: Boolean,
        val isCreateAccountMemberNameProgressViewHackVisible: Boolean,
        val createAccountMemberNameInputFooterErrorHelperText: String,
        val createAccountMemberNameInputFooterHelperText: String,
        val isActionBarTextVisible: Boolean,
        val isSignInSeparatorVisible: Boolean,
        val isCreateAccountMemberNameEgVisible: Boolean,
        val memberNameInputText: String,
        val memberNameEgText: SpannableStringBuilder,
        val isMemberNameValidOrNotForEditText: Boolean,
        val isDefaultStatusForEditText: Boolean,
        val isShowProgress: Boolean,
        val isSuggestedMemberNamesVisible: Boolean,
        val currentSuggestedMemberName: List<String>
    )
}
