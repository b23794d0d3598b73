/*
 * Runs the email and password step of onboarding registration and is also the entry point for
 * social sign-in and account linking. onCreateView inflates the binding. setupViews fills the
 * fields from saved state or the onboarding view model, and text watchers keep the email and
 * password fields and the Next button state current. Moving forward requests a member name
 * suggestion for the email; an existing member gets an already-registered dialog, otherwise the
 * flow goes on to the wizard or the member name step. Social results come back through
 * handleActivityResult to the listener, which links the account. A guest-sync argument hides the
 * subtitle and copies stored account data into the view model.
 */
package com.selrobex.android.ui.fragments

import kotlinx.coroutines.runBlocking
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.ui.fragments.RegistrationAccountEmailBinding
import com.selrobex.android.SocialLoginNavigationHelper
import com.selrobex.android.GoogleSignInHelper
import com.selrobex.android.cores.core_common_utils.abstract_entity.SessionProvider
import com.selrobex.android.cores.core_common_utils.utils.IRemoteOpResultDIP
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.Height
import com.selrobex.android.cores.core_entity.domain.OnboardingConfiguration
import com.selrobex.android.cores.core_entity.domain.OnboardingMemberNameSuggestion
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.model.ResultActivityHost
import com.selrobex.android.cores.core_entity.model.SocialLoginData
import com.selrobex.android.cores.core_network.task.LinkWithSocialAccountTask
import com.selrobex.android.cores.core_network.task.OnboardingMemberNameSuggestionTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import app.factories.WidgetComponentProvider
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.util.Utils
import errors.ErrorResponse
import kotlinx.coroutines.launch
import java.util.Calendar
import app.recipe.widget.SocialLoginListener
import app.recipe.widget.ActivityListenerHolder

/**
 * Also acts as a ResultActivityHost, so the social login helpers can call back into this fragment
 * for dialogs, intents, the network state and a result receiver.
 */
class NewRegistrationAccountEmailFragment : AbstractRegistrationFragment(NavigationTarget.registrationAccountEmailPage), ResultActivityHost {
    /**
     * Set in onCreateView and cleared in onDestroyView, so every use goes through safe calls that
     * do nothing while no view exists.
     */
    private var binding: RegistrationAccountEmailBinding? = null
    /**
     * Both values are filled from saved state, the view model or the text watchers. They are saved
     * under the keys "others_email" and "others_password".
     */
    private var email: String? = null
    private var password: String? = null

    /**
     * Built anew on every social login result and passed to LinkWithSocialAccountTask; while it is
     * null, the link task is not started.
     */
    private var guestCreateAccountCallback: SocialLoginNavigationHelper.GuestCreateAccountCallback? = null
    /**
     * Holds the last intent handed to startActivityForIntent, which getIntent returns; no activity
     * is started here.
     */
    private var resultIntent: Intent = Intent()

    /**
     * Changed only by setLoading, read through isFinishing, and passed to
     * LinkWithSocialAccountTask when a link starts.
     */
    private var isSocialLinking: Boolean = false
    /**
     * Keeps the callback from the last email-error handling for as long as the fragment lives.
     */
    private var socialLoginNavigationResult: SocialLoginNavigationHelper.MemberNameSuggestionTask? = null

    /**
     * Reports the loading flag from setLoading rather than any activity state.
     */
    val isFinishing: Boolean
        get() = isSocialLinking

    /**
     * Results count as pending only while the fragment is active.
     */
    override fun hasPendingResult(): Boolean = isFragmentActive()

    override fun isNetworkAvailable(): Boolean = Utils.isNetworkAvailable(requireContext())

    override fun getResultReceiver(): ResultReceiver = resultReceiver

    /**
     * Only records the intent for getIntent; the helpers that call it do not start anything
     * through this fragment.
     */
    override fun startActivityForIntent(intent: Intent) {
        this.resultIntent = intent
    }

    override fun getIntent(): Intent = resultIntent

    override fun getDialogHost(): SocialLoginListener = socialSupportImplementation

    override fun getIconType(): BaseActivity.IconType? =
        BaseActivity.IconType.Cancel

    /**
     * Dialogs and sheets that helpers show through this host go to the parent fragment manager.
     */
    override fun getSupportFragmentManager(): FragmentManager = parentFragmentManager

    /**
     * The first intent carries the guest-sync flag under getGuestSyncKey(); the second marks the
     * sign-in sheet as opened from the sign-up screen.
     */
    fun startSocialLogin() {
        SocialLoginNavigationHelper().showSignInSheet(
            this,
            this,
            Intent().putExtra(getGuestSyncKey(), hasGuestSyncArgument()),
            Intent().putExtra("others_is_from_sign_up_screen", true),
        )
    }

    override fun getHeaderText(): String {
        return getString(StringResources.accountEmailTitle)
    }

    private var recommendedDailyIntake: RecommendedDailyIntake? = null
    private var onboardingConfiguration: OnboardingConfiguration? = null
    /**
     * Receives social login data, from handleActivityResult or the Google helper, and turns it
     * into an account link.
     */
    private val socialSupportImplementation =
        object : SocialLoginListener {
            override fun onLoginResult(data: SocialLoginData?) {
                // A null result is ignored and nothing is linked.
                data?.let {
                    // The application context is taken before the coroutine starts, so later work
                    // does not depend on the fragment still being attached.
                    val context = requireContext().applicationContext
                    launch {
                        // The last selected bottom-navigation tab index is passed as requestCode
                        // to the guest create-account callback.
                        WidgetComponentProvider().getUtilityHelper(context).getBottomNavigationLastSelectedTab(context).fetchIndexInBottomNav().let { indexInBottomNav ->
                            guestCreateAccountCallback = SocialLoginNavigationHelper().createGuestCreateAccountCallback(
                                context,
                                this@NewRegistrationAccountEmailFragment,
                                this@NewRegistrationAccountEmailFragment,
                                requestCode = indexInBottomNav,
                            )
                        }
                        // Runs only once the callback is set; the progress presenter is empty, so
                        // the task shows no progress here.
                        LinkWithSocialAccountTask(
                            guestCreateAccountCallback ?: return@launch,
                            object : WorkerTask.ProgressPresenter {
                                override fun showProgress() {}
                                override fun hideProgress() {}
                            },
                            context,
                            it,
                            isFinishing,
                        ).execute()
                    }
                }
            }
        }

    /**
     * Assigned in the init block below; it is declared first so the property exists before init
     * runs.
     */
    private lateinit var resultReceiver: ResultReceiver

    init {
        // The main-looper handler makes onReceiveResult run on the main thread.
        val handler = Handler(Looper.getMainLooper())
        resultReceiver = object : ResultReceiver(handler) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
                // Results that arrive after the fragment is no longer active are dropped.
                if (!isFragmentActive()) return
                val socialLoginNavigationHelper = SocialLoginNavigationHelper()
                // Opens the create-account sheet, passing on the came_from value from the result
                // and this fragment's guest-sync flag.
                socialLoginNavigationHelper.showCreateAccountSheet(
                    this@NewRegistrationAccountEmailFragment,
                    this@NewRegistrationAccountEmailFragment,
                    Intent().putExtra(
                        "came_from",
                        resultData.getSerializable("came_from")
                    ).putExtra(
                        getGuestSyncKey(),
                        hasGuestSyncArgument(),
                    ),
                    Intent().putExtra(
                        "others_is_from_sign_up_screen",
                        true
                    ),
                )
            }
        }
    }

    /**
     * runBlocking makes the calling thread wait for the body; the value returned is
     * super.loadViewData, called after both fields are set.
     */
    override fun loadViewData(ctx: Context): FragmentState? = runBlocking {
        val sessionVars = SessionProvider.current()
        val rdi =
            if (sessionVars == null) {
                RecommendedDailyIntake()
            } else {
                // Empty credentials (no server id) get default intake values instead of loading stored ones.
                if (sessionVars.userId() == Long.MIN_VALUE) RecommendedDailyIntake()
                else RecommendedDailyIntake.load(ctx)
            }

        recommendedDailyIntake = rdi
        // A fresh configuration filled from the store; canProceed needs both this and the intake
        // value when guest sync is on.
        onboardingConfiguration = OnboardingConfiguration().also { it.loadFromStore(ctx) }

        super.loadViewData(ctx)
    }

    /**
     * Hides the keyboard for the focused view, if any, and returns false in every case.
     */
    override fun handleBackPress(): Boolean {
        activity?.let { activity -> UIUtils.hideKeyboard(activity.currentFocus) }
        return false
    }

    /**
     * Opens sign-in with the email filled in; came_from is copied from the arguments only when it
     * is present.
     */
    private fun navigateWithEmail(email: String) {
        goToSignin(
            Intent()
                .apply {
                    (arguments)?.let { arguments ->
                        arguments.getSerializable("came_from")?.let { cameFrom ->
                            putExtra("came_from", cameFrom)
                        }
                    }
                }
                .putExtra("onboarding_email", email),
        )
    }

    /**
     * When the suggestion says the member exists, returns true whether or not a dialog is shown;
     * the dialog needs a non-empty email.
     */
    override fun shouldSkipMemberNameSuggestion(
        onboardingMemberNameSuggestion: OnboardingMemberNameSuggestion?,
        email: String,
    ): Boolean {
        return if (onboardingMemberNameSuggestion?.exists == true) {
            if (!TextUtils.isEmpty(email)) {
                ConfirmationDialogHelper.showDialogForType(
                    requireContext(),
                    parentFragmentManager,
                    "AlreadyRegisteredDialog",
                    ConfirmationDialogHelper.ConfirmationDialogType.OnboardingAlreadyRegisteredDialog,
                    {
                        // Confirming goes to sign-in with this email; the empty second lambda
                        // makes cancel do nothing.
                        navigateWithEmail(email)
                    },
                    {},
                )
            }
            true
        } else {
            // Any other suggestion, null included, is left to the base rule.
            super.shouldSkipMemberNameSuggestion(onboardingMemberNameSuggestion, email)
        }
    }

    /**
     * Fires once the suggestion is accepted, so the email and any suggested name are copied to the
     * shared view model before moving on.
     */
    override fun onMemberNameSuggestionAccepted(
        context: Context,
        abstractFragment: AbstractFragment,
        onboardingMemberNameSuggestion: OnboardingMemberNameSuggestion?,
        localEmail: String,
    ) {
        launch {
            // Writes happen inside the coroutine, so the next screen sees these values.
            onboardingViewModel.email = localEmail
            onboardingViewModel.memberName = onboardingMemberNameSuggestion?.suggestedName

            val nextStep =
                onboardingViewModel.onboardingConfiguration?.flowVariant

            // Missing arguments give false for the guest flag and Int.MIN_VALUE for both int
            // extras.
            val intent =
                Intent()
                    .apply {
                        (arguments)?.let { arguments ->
                            arguments.getSerializable("came_from")?.let { cameFrom ->
                                putExtra("came_from", cameFrom)
                            }
                        }
                    }
                    .putExtra(
                        getGuestSyncKey(),
                        arguments?.getBoolean(getGuestSyncKey(), false) ?: false,
                    )
                    .putExtra(
                        "page_request_code",
                        arguments?.getInt("page_request_code", Int.MIN_VALUE) ?: Int.MIN_VALUE,
                    )
                    .putExtra(
                        "others_last_tab_position_key",
                        arguments?.getInt("others_last_tab_position_key", Int.MIN_VALUE) ?: Int.MIN_VALUE,
                    )

            // Only CredentialsFirst goes on without expecting a result: to the wizard, after which
            // the member name step registers with the answers. Any other variant, including a null
            // one, goes on to the member name step (which registers) and waits for a result under
            // page_request_code.
            if (
                OnboardingConfiguration.FlowVariant.CredentialsFirst == nextStep
            ) {
                // This path also records the A/B testing event through the base method.
                goRegistrationWelcomeAndTrackAbTestingEvent(intent)
            } else {
                // Does nothing when there is no base activity.
                baseActivity?.launchNavigatorForResult(
                    NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.RegistrationMemberNameSuggestion),
                    intent,
                    arguments?.getInt("page_request_code", Int.MIN_VALUE) ?: Int.MIN_VALUE,
                )
            }
        }
    }

    /**
     * Restores the typed values from saved state before setupViews uses them, and shows the action
     * bar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        savedInstanceState?.let {
            email = it.getString("others_email")
            password = it.getString("others_password")
        }
        getAppCompatActivity()?.supportActionBar?.show()
    }

    fun onIntentReceived(intent: Intent?) {
    }

    fun onSetupDone() {
    }

    /**
     * The step cannot be skipped.
     */
    override fun isSkipAllowed(): Boolean = false

    /**
     * After the base step, a suggestion is requested only when an email has been set; a null email
     * stops here.
     */
    override fun proceedToNext() {
        super.proceedToNext()
        email?.let { requestMemberNameSuggestion(it) }
    }

    override fun setRemoteOpResultListener(result: IRemoteOpResultDIP?) {
        // Any result that is not a RemoteOpResult reaches the handler as null.
        handleRemoteOpResult(result as? RemoteOpResult)
    }

    override fun setupViews() {
        super.setupViews()

        // Watchers are attached before the fields are filled, so setText below also runs
        // updateEmail and updatePassword.
        attachTextWatchers()


        // A value restored from saved state wins; the view model value is used only when the field
        // is still empty.
        if (email.isNullOrEmpty()) {
            email = onboardingViewModel.email
            if (!email.isNullOrEmpty()) {
                binding?.emailInput?.setText(email ?: "")
                // Puts the cursor at the end of the restored email.
                binding?.emailInput?.setSelection(email?.length ?: 0)
            }
        }

        if (password.isNullOrEmpty()) {
            password = onboardingViewModel.password
            if (!password.isNullOrEmpty()) {
                binding?.passwordInput?.setText(password)
            }
        }

        // Also covers the case where both fields stay empty and no watcher has fired.
        updateSubmitButtonState()
        // With guest sync the subtitle is hidden; otherwise its text is set again from resources.
        if (!hasGuestSyncArgument()) {
            view
                ?.findViewById<TextView>(ViewIds.accountEmailSubtitle)
                ?.setText(context?.getString(StringResources.accountEmailSubtitle))
        } else {
            view
                ?.findViewById<TextView>(ViewIds.accountEmailSubtitle)
                ?.visibility = View.GONE
        }
    }

    /**
     * Only records the flag; no progress UI is shown.
     */
    override fun setLoading(visible: Boolean) {
        this.isSocialLinking = visible
    }

    override fun showMessage(message: String) {
        showToast(message)
    }

    /**
     * Each edit copies the whole text into the field and recomputes whether Next is enabled.
     */
    private fun attachTextWatchers() {
        binding?.passwordInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                editable?.let {
                    updatePassword(it)
                }
            }
        })

        binding?.emailInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                editable?.let {
                    updateEmail(it)
                }
            }
        })
    }

    private fun updateEmail(editable: Editable) {
        email = editable.toString()
        updateSubmitButtonState()
    }

    private fun updatePassword(editable: Editable) {
        password = editable.toString()
        updateSubmitButtonState()
    }

    /**
     * The values are used exactly as typed, whitespace included. For example, a valid email with
     * "1234567" (7 characters) leaves Next disabled, and one more character enables it.
     */
    private fun updateSubmitButtonState() {
        val trimmedEmail = email ?: ""
        val trimmedPassword = password ?: ""
        val enabled = trimmedEmail.isNotEmpty()
                && Utils.isValidEmail(trimmedEmail)
                && trimmedPassword.isNotEmpty()
                && trimmedPassword.length >= 8
        enableNextButton(view, enabled)
    }

    /**
     * && binds tighter than ||, so this is true without guest sync, or when both the intake and
     * the configuration are loaded.
     */
    fun canProceed(): Boolean {
        return !hasGuestSyncArgument() || null != recommendedDailyIntake && null != onboardingConfiguration
    }

    /**
     * Copies the current email and password into the view model; account data is copied too only
     * with guest sync.
     */
    override fun onBeforeNext() {
        getAppCompatActivity()
        onboardingViewModel.email = email
        onboardingViewModel.password = password

        if (hasGuestSyncArgument()) populateAccountData()
    }

    /**
     * Needs loadViewData to have set recommendedDailyIntake, because the cast fails on null. Age
     * is the current year minus the stored birth year, and subtracting it again restores that
     * birth year: year Y and birth year B give age Y−B and birthYear B.
     */
    private fun populateAccountData() {
        val account = CommonVariables.getOrCreateInstance(Utils.getTodayDateInt()).account
        val rdi = recommendedDailyIntake as RecommendedDailyIntake
        val sex = rdi.getSex()
        val cal = Calendar.getInstance()
        val age = cal.get(Calendar.YEAR) -  rdi.getBirthYear()
        onboardingViewModel.currentWeight = account?.getCurrentWeight()
        // Sex is stored as its enum ordinal.
        onboardingViewModel.gender = sex.ordinal
        onboardingViewModel.birthYear = cal.get(Calendar.YEAR) - age
        onboardingViewModel.activityLevel = rdi.getActivityLevel()
        onboardingViewModel.goal = rdi.getGoal()
        onboardingViewModel.goalWeight = account?.getGoalWeight()

        // The weight unit is copied only when the account has one.
        account?.weightMeasure?.let {
            onboardingViewModel.currentWeightMeasureSystem = it.fetchOrdinal()
        }

        // Height and its unit are set only when a height unit exists; the value comes from the
        // account's heightCm.
        account?.heightMeasure?.let { heightUnit ->
            onboardingViewModel.heightMeasureSystem = heightUnit.getMOrdinal()

            val heightDecimal = account.heightCm
            onboardingViewModel.height = Height(heightUnit, heightDecimal)
        }

        onboardingViewModel.onboardingConfiguration = onboardingConfiguration
    }

    /**
     * Missing arguments or a missing key count as no guest sync.
     */
    private fun hasGuestSyncArgument(): Boolean {
        return arguments?.getBoolean(getGuestSyncKey(), false) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = RegistrationAccountEmailBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("others_email", email)
        outState.putString("others_password", password)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Codes are checked in this order, and only 11 reaches the base handler. 1017 finishes the
     * activity only on RESULT_OK but is consumed either way. 1011 always passes its result up and
     * finishes. 12 goes to the Google helper. Any other code, for example 5, goes to the shared
     * activity listener.
     */
    override fun handleActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent,
    ): Boolean {
        if (requestCode == 1017) {
            if (Activity.RESULT_OK == resultCode) {
                requireActivity().setResult(resultCode, data)
                requireActivity().finish()
            }
            return true
        }
        if (requestCode == 1011) {
            requireActivity().setResult(resultCode, data)
            requireActivity().finish()
            return true
        }
        if (requestCode == 12) {
            GoogleSignInHelper.getInstance().handleResult(socialSupportImplementation, data)
            return true
        }
        if (requestCode != 11) {
            ActivityListenerHolder.listener.handleActivityResult(requireActivity(), socialSupportImplementation, requestCode, resultCode, data)
            return true
        }
        return super.handleActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private const val TAG = "RegistrationAccountEmailFragment"
        private const val IS_FROM_GUEST_SYNC_KEY = "is_from_guest_sync"

        /**
         * The same key is used for this fragment's arguments and for the extras of the intents it
         * builds.
         */
        fun getGuestSyncKey() = IS_FROM_GUEST_SYNC_KEY

        /**
         * The boolean extra that opens email registration in the new registration flow (the
         * splash screen and the sign-up sheets set it).
         */
        private const val NEW_REGISTRATION_KEY = "is_new_registration"

        fun newRegistrationExtraKey() = NEW_REGISTRATION_KEY
    }

    override fun getLogSuffix(): String = "account_email"

    /**
     * When the error holds a user triple, its email and two positions feed a member name
     * suggestion callback; without the triple nothing happens.
     */
    override fun processSocialEmailAddressErrorAction(
        errorResponse: ErrorResponse,
        arguments: Bundle?,
    ) {
        errorResponse.parseUserTriple()?.let { data ->
            val email = data.first
            val emailPosition = data.second
            val passwordPosition = data.third
            val callback =
                SocialLoginNavigationHelper().createMemberNameSuggestionCallback(
                    this,
                    this,
                    email,
                    emailPosition,
                    passwordPosition,
                    getIntent(),
                )
            // The callback is kept in a field while the suggestion task runs with this fragment as
            // its host.
            socialLoginNavigationResult = callback
            OnboardingMemberNameSuggestionTask(
                callback,
                this,
                requireContext().applicationContext,
                email,
            ).execute()
        }
    }


}
