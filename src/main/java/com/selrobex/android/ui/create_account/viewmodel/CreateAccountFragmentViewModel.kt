/*
 * Drives the create-account screen by keeping the entered email, password and flags in one State
 * and mapping each new State to a ViewState for the UI. Navigation, dialogs, toasts and error
 * reports all go out through the routing actions. On start it loads the recommended daily intake
 * and onboarding configuration, and reads from saved state whether the screen serves onboarding or
 * guest-user sync. A member-name suggestion request either shows a sign-in prompt for an existing
 * account or moves the flow on. Social login links the account, and a social email error becomes
 * extras on the source intent before routing.
 */
package com.selrobex.android.ui.create_account.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.transformLiveData
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.Height
import com.selrobex.android.cores.core_entity.domain.OnboardingConfiguration
import com.selrobex.android.cores.core_entity.domain.OnboardingMemberNameSuggestion
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.Weight
import com.selrobex.android.cores.core_entity.model.SocialLoginData
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.ui.activity.OnboardingDataStore
import com.selrobex.android.ui.create_account.routing.CreateAccountActions
import com.selrobex.android.ui.create_account.ui.CreateAccountStateMapper
import com.selrobex.android.ui.fragments.NewRegistrationAccountEmailFragment
import com.selrobex.android.ui.fragments.RegistrationMemberNameSuggestionFragment
import com.selrobex.android.usecase.SuggestionContract
import com.selrobex.android.usecase.SocialLoginUseCase
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.AbstractViewModel
import com.selrobex.android.R.string as StringIds
import app.core.ErrorDetails
import app.recipe.widget.SocialLoginListener
import java.io.Serializable
import java.util.Calendar
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Replaces the held value only when the live data is mutable; the value must already be set.
private inline fun <T> LiveData<T>.transform(block: (T) -> T) {
    if (this is MutableLiveData<T>) {
        // checkNotNull throws IllegalStateException when no value is held; stateLiveData is
        // created with State(), so it starts with one.
        value = block(checkNotNull(value))
    }
}

/**
 * Only routing, analytics, saved state, the helper and the data store are kept as constructor
 * properties; the two use cases are copied into private fields below.
 */
class CreateAccountFragmentViewModel(
    appCtx: Context,
    private val routing: CreateAccountActions,
    onboardingMemberNameSuggestionUseCase: SuggestionContract,
    private val analyticsUtils: IAnalyticsUtils,
    private val stateHandle: SavedStateHandle,
    private val iterableHelper: IterableHelper,
    iLinkWithSocialAccountUseCase: SocialLoginUseCase,
    private val dsManager: SuspendDataStore,
    private val avoHelper: AsyncDataLoader
) : AbstractViewModel(appCtx as Application) {

    /**
     * Screen-ready values built by CreateAccountStateMapper from a State; the visibility fields
     * hold Int values and the colour is an Int rather than a resource name.
     */
    data class ViewState(
        val isFromOnboarding: Boolean,
        val isActionBarTextViewVisible: Boolean,
        val pageTitleText: String,
        val isCreateAccountPasswordContinueButtonEnabled: Boolean,
        val isCreateAccountEmailContinueButtonEnabled: Boolean,
        val isPasswordPowerIndicatorContainerVisibility: Int,
        val passwordPowerIndicatorValueText: String,
        val passwordPowerIndicatorValueColor: Int,
        val isPasswordPowerIndicatorValueVisibility: Int,
        val termsBoldUnderlineSpan: SpannableString,
        val privacyPolicyBoldUnderlineSpan: SpannableString,
        val createAccountEmailMemberNameInput: String,
        val createAccountPasswordInput: String,
        val isEmailConsentChecked: Boolean,
        val shouldPlayNextAnimation: Boolean
    )

    /**
     * Every change replaces the whole State through transform and copy(), so each edit reaches
     * viewState as a new value.
     */
    data class State(
        val password: String = "",
        val email: String = "",
        val isFromOnboarding: Boolean = false,
        val isActionBarTextViewVisible: Boolean = false,
        val pageTitleText: String = "",
        val isFromGuestUserSync: Boolean = false,
        val isEmailsConsentGiven: Boolean = false,
        val socialSignInCameFromSourceIntent: Intent = Intent()
    ) {
        /**
         * Declared in the body, so it is not part of copy(), equals or hashCode; each copy()
         * starts with it false.
         */
        var suggestionLoading: Boolean = false
    }

    private val memberNameSuggestionUseCase = onboardingMemberNameSuggestionUseCase

    private var recommendedDailyIntake: RecommendedDailyIntake? = null
    private var onboardingConfiguration: OnboardingConfiguration? = null

    private var isSocialSignInFlow = false

    /**
     * Typed as LiveData but created mutable, so transform can write to it while callers outside
     * this class cannot.
     */
    private val stateLiveData: LiveData<State> = MutableLiveData(State())

    private val viewStateMapper = CreateAccountStateMapper(appContext)

    /**
     * Recomputed from the mapper each time stateLiveData receives a new State.
     */
    val viewState: LiveData<ViewState> = stateLiveData
        .transformLiveData(viewStateMapper::toViewState)

    val routingEvents =
        routing.actions

    init {
        // Runs in viewModelScope, so the load is cancelled when the view model is cleared.
        viewModelScope.launch {
            dataResult.value = loadData(appCtx as Application)
        }
    }

    /**
     * Returns true only when the suggestion reports an existing account; a null suggestion or a
     * false or null exists flag returns false. With a non-empty email a confirmation dialog is
     * shown whose confirm opens sign-in with that email and the saved "came_from" value; if that
     * value is missing, confirming does nothing.
     */
    private fun handleSuggestionEmail(
        suggestion: OnboardingMemberNameSuggestion?,
        email: String
    ): Boolean {
        if (suggestion?.exists == true) {
            if (!TextUtils.isEmpty(email)) routing.showConfirmationDialog {
                stateHandle.get<Serializable>("came_from")?.let {
                    routing.goSignIn(email, it)
                }
            }
            return true
        }
        return false
    }

    /**
     * Same check as handleSuggestionEmail, but it also shows a toast: the generic message for an
     * empty email, or the message formatted with the email otherwise.
     */
    private fun handleSuggestionEmailWithMessage(
        suggestion: OnboardingMemberNameSuggestion?,
        email: String
    ): Boolean {
        if (suggestion?.exists == true) {
            var msg = appContext.getString(StringIds.account_already_exists)
            if (!TextUtils.isEmpty(email)) {
                msg = String.format(appContext.getString(StringIds.account_already_exists_with_email), email)
                routing.showConfirmationDialog {
                    stateHandle.get<Serializable>("came_from")?.let {
                        routing.goSignIn(email, it)
                    }
                }
            }
            routing.showGuestToast(msg)
            return true
        }
        return false
    }

    /**
     * Copies email and password into the host's data store, then fills the rest either from the
     * current account or from saved onboarding values. When parent is null every setter is
     * skipped, but the chosen restore method still runs.
     */
    private fun applyStateToHost(
        state: State,
        model: CreateAccountFragmentViewModel,
        parent: OnboardingDataStore?
    ) {
        parent?.setEmail(state.email)
        parent?.setPassword(state.password)

        if (state.isFromGuestUserSync) {
            model.restoreFromAccount(parent)
        } else {
            model.restoreFromOnboardingData(parent)
        }
    }

    private val appContext
        get() = getApplication<Application>()

    /**
     * Birth year is the current calendar year minus intake.age; for an age of 30 it is the current
     * year minus 30, and month and day are not set here.
     */
    private fun restoreFromAccount(parent: OnboardingDataStore?) {
        val account: Account? = CommonVariables.getOrCreateInstance(Utils.getSelectedDateInt()).account
        // prepareData must have set recommendedDailyIntake before this runs; the cast fails on
        // null.
        val intake = recommendedDailyIntake as RecommendedDailyIntake
        val sex = intake.sex
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)

        parent?.apply {
            setCurrentWeight(account?.let { Weight(it.weightMeasure, it.currentWeightKg) })
            setGender(sex.ordinal)
            setBirthYear(currentYear - intake.age)
            setRdiGoal(intake.rdiGoal)
            setActivityLevel(intake.activityLevel)
            setGoalWeight(account?.let { Weight(it.weightMeasure, it.goalWeightKg) })
            account?.weightMeasure?.let { setCurrentWeightMeasure(it.fetchOrdinal()) }

            // Height and its measure are set only when there is an account and it has a height
            // measure.
            if (account != null) {
                account.heightMeasure?.let {
                    setHeightMeasure(it.getMOrdinal())
                    setHeight(Height(it, account.heightCm))
                }
            }

            setOnboardingConfiguration(this@CreateAccountFragmentViewModel.onboardingConfiguration)
        }
    }

    /**
     * Missing integer keys become 0, a missing goal falls back to RDIGoal.All, activity level to
     * its default ordinal and skipped to false; configuration, weights, height and first name are
     * passed on as stored, null included.
     */
    private fun restoreFromOnboardingData(parent: OnboardingDataStore?) {
        parent?.apply {
            setOnboardingConfiguration(stateHandle["onboarding_data_onboarding_configuration"])

            setBirthYear(stateHandle.get<Int>("onboarding_data_birth_year") ?: 0)
            setBirthMonth(stateHandle.get<Int>("onboarding_data_birth_month") ?: 0)
            setBirthDay(stateHandle.get<Int>("onboarding_data_birth_day") ?: 0)

            setCurrentWeightMeasure(stateHandle.get<Int>("onboarding_data_current_weight_measure") ?: 0)
            setCurrentWeight(stateHandle["onboarding_data_current_weight"])

            setGoalWeightMeasure(stateHandle.get<Int>("onboarding_data_goal_weight_measure") ?: 0)
            setGoalWeight(stateHandle["onboarding_data_goal_weight"])

            setHeightMeasure(stateHandle.get<Int>("onboarding_data_height_measure") ?: 0)
            setHeight(stateHandle["onboarding_data_height"])

            setGender(stateHandle.get<Int>("onboarding_data_gender") ?: 0)
            setRdiGoal(
                RecommendedDailyIntake.RDIGoal.fromOrdinal(
                    stateHandle.get<Int>("onboarding_data_rdi_goal")
                        ?: RecommendedDailyIntake.RDIGoal.All.ordinal
                )
            )
            setActivityLevel(
                RecommendedDailyIntake.RDIActivityLevel.fromOrdinal(
                    stateHandle.get<Int>("onboarding_data_activity_level")
                        ?: RecommendedDailyIntake.RDIActivityLevel.defaultOrdinal()
                )
            )
            setSkipped((stateHandle.get<Boolean>("onboarding_data_is_skipped") ?: false))

            setFirstName(stateHandle["first_name"])
        }
    }

    private fun fetchMemberNameSuggestion(email: String) {
        viewModelScope.launch {
            // The keyboard is hidden before the request, as the member name screen does before its own.
            routing.hideVirtualKeyboard()

            memberNameSuggestionUseCase.execute(
                SuggestionContract.SuggestionParams(email),
                {
                    // The error is cast to SuggestionError and reported as a failed RemoteOpResult
                    // with no data.
                    routing.handleRemoteOpError(
                        RemoteOpResult(
                            false,
                            null,
                            (it as SuggestionContract.SuggestionError).exception
                        )
                    )
                },
                {
                    // An existing account ends here with the dialog; otherwise the suggestion and
                    // email go to routing.
                    if (!handleSuggestionEmail(it, email)) {
                        routing.memberNameSuggestionGetPost(it, email)
                        // copy() resets suggestionLoading, so the flag is set on the new copy
                        // while the other fields stay the same.
                        stateLiveData.transform { state ->
                            state.copy().apply { suggestionLoading = true }
                        }
                    }
                }
            )
        }
    }

    /**
     * The state is handed to the parent first, so the host holds the email, password and profile
     * values before the member-name screen is opened.
     */
    fun navigateNext() {

        stateLiveData.value?.let {
            routing.setValuesToParent { parent ->
                applyStateToHost(it, this, parent)
            }
        }

        // Falls back to 65000 when no page request code was saved; the consent flag is false when
        // there is no State.
        val requestCode = stateHandle.get<Int>(KEY_ONBOARDING_PAGE_REQUEST_CODE) ?: NEW_MEMBER_NAME_REQUEST
        routing.goNewMemberNameSuggestionForResult(requestCode, stateLiveData.value?.isEmailsConsentGiven == true)
    }

    /** The privacy policy link: the policy's language chooser. */
    fun navigateBack() {
        routing.goAppLanguageSelector()
    }

    /** The terms of use link. */
    fun navigateForward() {
        routing.goTerms()
    }

    /**
     * An absent State sends an empty email, and the request still runs.
     */
    fun requestMemberNameSuggestion() {
        fetchMemberNameSuggestion(stateLiveData.value?.email ?: "")
    }

    fun setEmail(email: String) {
        stateLiveData.transform { it.copy(email = email) }
    }

    fun setPassword(password: String) {
        stateLiveData.transform { it.copy(password = password) }
    }

    fun togglePasswordVisibility() {
        stateLiveData.transform { it.copy(isEmailsConsentGiven = !it.isEmailsConsentGiven) }
    }

    /**
     * Each transform publishes its own State, so observers can see the visibility change before
     * the title is set.
     */
    fun setActionBarVisibility(visibility: Boolean) {
        stateLiveData.transform { it.copy(isActionBarTextViewVisible = visibility) }
        stateLiveData.transform { it.copy(pageTitleText = appContext.getString(StringIds.create_account_title)) }
    }

    /**
     * False when the extra is absent.
     */
    private val isFromSignIn: Boolean
        get() = stateHandle.get<Boolean>(INTENT_EXTRA_IS_FROM_SIGN_IN) ?: false

    override suspend fun prepareData(context: Context) {
        val holder = EntityInstanceHolder.getInstance()
        // With no entity holder, or a default one, a fresh RecommendedDailyIntake is used instead
        // of loading the stored one.
        recommendedDailyIntake =
            if (holder == null || holder.isDefault) RecommendedDailyIntake()
            else RecommendedDailyIntake.loadRecommendedDailyIntake(context)
        onboardingConfiguration = OnboardingConfiguration.get(context)
        // MutableLiveData values must be set on the main thread, so the state update switches
        // there after the loads.
        withContext(Dispatchers.Main.immediate) {
            stateLiveData.transform {
                // Both flags come from the same key: absent or false gives onboarding true and
                // guest sync false; true gives the reverse.
                it.copy(
                    isFromOnboarding =
                        stateHandle.get<Boolean>(NewRegistrationAccountEmailFragment.getGuestSyncKey()) != true,
                    isFromGuestUserSync =
                        stateHandle.get<Boolean>(NewRegistrationAccountEmailFragment.getGuestSyncKey()) == true
                )
            }
        }
    }

    /**
     * Handles a social login result: a null result is ignored, otherwise the bottom-nav position
     * is saved, goProfessional is routed and the account is linked.
     */
    val socialSupport: SocialLoginListener = object : SocialLoginListener {
        override fun onLoginResult(data: SocialLoginData?) {
            if (data == null) return
            // The Application is read into a local before launching, so the coroutine uses that
            // instance throughout.
            val appContext = appContext
            viewModelScope.launch {
                val navigationScreenInfo = dsManager.getBottomNavigationLastSelectedTab(appContext)
                val currentBottomNavPageTab = navigationScreenInfo.fetchIndexInBottomNav()
                val isSignInFlow = isFromSignIn

                // In the sign-in flow the saved position is always the Food tab's index; otherwise
                // the last selected tab's index is kept.
                stateHandle["local_bottom_nav_position_key"] = if (isSignInFlow)
                    BottomNavTab.Food.fetchIndexInBottomNav() else currentBottomNavPageTab

                routing.goProfessional()

                val signInInput =
                    SocialLoginUseCase.SocialLoginParams(data, isSocialFlowActive)

                // Both outcomes mark the guest user as changed; success then calls
                // afterLinkWithSocialAccountUseCaseSucceed, which sets the same flag again.
                linkWithSocialAccountUseCase.execute(
                    signInInput,
                    {
                        dsManager.setGuestUserChanged(appContext, true)
                        val emailErrorResponse = it as SocialLoginUseCase.SocialLoginError
                        val errorDetails = emailErrorResponse.exception
                        routing.handleRemoteOpError(
                            RemoteOpResult(
                                false,
                                null,
                                errorDetails
                            )
                        )
                    },
                    {
                        dsManager.setGuestUserChanged(appContext, true)
                        afterLinkWithSocialAccountUseCaseSucceed(RemoteOpResult.success())
                    }
                )
            }
        }
    }

    /**
     * Exposes the private flag read-only; it starts false.
     */
    val isSocialFlowActive
        get() = isSocialSignInFlow

    companion object {
        /**
         * Saved-state key read by isFromSignIn; it is public so other code can use the same key.
         */
        const val INTENT_EXTRA_IS_FROM_SIGN_IN = "others_is_from_sign_in"
        private const val NEW_MEMBER_NAME_REQUEST = 65000
        private const val KEY_ONBOARDING_PAGE_REQUEST_CODE = "page_request_code"
    }

    /**
     * socialSupport reads this only inside onLoginResult, which runs once construction has set it.
     */
    private val linkWithSocialAccountUseCase = iLinkWithSocialAccountUseCase

    /**
     * Reports a null or failed result and stops. On success it sets the user type and registering
     * flag, then routes with the State's source intent: the member-name checks screen in the
     * sign-in flow, the social login navigation helper otherwise.
     */
    suspend fun afterLinkWithSocialAccountUseCaseSucceed(result: RemoteOpResult?) {
        try {
            dsManager.setGuestUserChanged(appContext, true)
            if (result == null || !result.isSuccessful) {
                routing.handleRemoteOpError(result)
                return
            }
            iterableHelper.setUserType("registered_non_premium")
            dsManager.setIsFromRegistering(appContext, true)

            val isFromSignIn = isFromSignIn
            val socialSignInData =
                stateLiveData.value?.socialSignInCameFromSourceIntent
            if (isFromSignIn) {
                // The State's intent defaults to Intent(), so this is null only when there is no
                // State.
                if (socialSignInData == null) return
                routing.navigateToScreenAfterMemberNameChecks(socialSignInData)
            } else {
                socialSignInData?.let {
                    routing.socialLoginNavigationHelperAction(it)
                }
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine still cancels; any other exception is
            // reported with a null result.
            if (e is CancellationException) throw e
            routing.handleRemoteOpError(null)
        }
    }

    /**
     * Reads the email, gender and birth date int from the error; if it cannot be parsed, nothing
     * happens. Otherwise it routes goProfessional, requests a member-name suggestion, and for a
     * new account writes the user's data onto the source intent before routing it.
     */
    fun processSocialEmailAddressErrorAction(errorResponse: ErrorDetails) {
        val t = errorResponse.parseUserTriple() ?: return
        val email = t.first
        val gender = t.second
        val birthDateInt = t.third

        routing.goProfessional()

        viewModelScope.launch {
            memberNameSuggestionUseCase.execute(
                SuggestionContract.SuggestionParams(email),
                {
                    val emailErrorResponse = it as SuggestionContract.SuggestionError
                    val errorDetails = emailErrorResponse.exception
                    routing.handleRemoteOpError(
                        RemoteOpResult(
                            false,
                            null,
                            errorDetails
                        )
                    )
                },
                {
                    if (!handleSuggestionEmailWithMessage(it, email)) {
                        val todayCalendar = Utils.todayCalendar
                        // clear() drops all calendar fields, so only the time from setTime decides
                        // the date read back.
                        todayCalendar.clear()
                        val dateTime = Utils.getDateOffset(birthDateInt)
                        todayCalendar.setTime(dateTime)
                        val day = todayCalendar[Calendar.DAY_OF_MONTH]
                        // Calendar.MONTH is zero-based, so January is stored as 0 in the month
                        // extra.
                        val month = todayCalendar[Calendar.MONTH]
                        val year = todayCalendar[Calendar.YEAR]
                        val intent = stateLiveData
                            .value?.socialSignInCameFromSourceIntent

                        // The extras are written into the State's intent instance in place; no new
                        // State is set, so observers are not notified.
                        intent?.apply {
                            putExtra(
                                "others_birth_year",
                                year
                            )
                            putExtra(
                                "others_birth_month",
                                month
                            )
                            putExtra("others_birth_day", day)
                            putExtra("others_gender", gender)
                            putExtra("others_email", email)
                            putExtra(
                                NewRegistrationAccountEmailFragment.getGuestSyncKey(),
                                true
                            )
                            // An empty name is stored when the suggestion has none.
                            putExtra(
                                RegistrationMemberNameSuggestionFragment.MEMBER_NAME_KEY,
                                (it.suggestedName ?: "")
                            )

                            putExtra(
                                "others_is_from_social_login",
                                true
                            )

                            // Outside the social flow the user is shown an account-not-found
                            // message with the intent to start registration; inside it the intent
                            // is returned as is.
                            if (!isSocialFlowActive) {
                                val message =
                                    appContext.getString(StringIds.social_account_not_found)
                                routing.showAccountNotFoundAndAskForRegister(message, this)
                            } else {
                                routing.returnIntent(this)
                            }
                        }
                    }
                }
            )
        }
    }
}
