/*
 * Runs the region step of the registration wizard. The view shows the current market's name.
 * Tapping the right block marks the region as chosen and enables the next button, and the footer
 * opens a separate region screen. A region-changed broadcast starts a VoidParamsTask, and its
 * callback marks the region chosen and refreshes initial data. Moving on goes one of three ways: a
 * skipped flow creates an account from the onboarding answers, a CredentialsFirst flow with a
 * known email goes to the member name step, and every other case shows a create-account sheet. The
 * isRegionSelected flag set from that sheet decides how a returned member name suggestion is
 * handled.
 */
package com.selrobex.android.ui.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrobex.android.GoogleSignInHelper
import com.selrobex.android.cores.core_entity.domain.MarketCollection
import com.selrobex.android.cores.core_entity.domain.OnboardingConfiguration
import com.selrobex.android.cores.core_entity.domain.OnboardingMemberNameSuggestion
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_network.task.MealPlanLibraryTask
import com.selrobex.android.cores.core_network.task.VoidParamsTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.CreateAccountSheetListener
import com.selrobex.android.dialogs.CreateAccountBottomSheet
import com.selrobex.android.dialogs.CreateAccountBottomSheetDialog
import com.selrobex.android.dialogs.StepListener
import com.selrobex.android.navigators.navigator_impl.CameFromSourceEnumMappingKey
import com.selrobex.android.navigators.navigator_impl.CameFromSourceRegistry
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.activity.RegistrationActivity
import com.selrobex.android.ui.app_language.ui.AppLanguageSelectorComposeFragment
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Logger
import app.ui.binding.ScrollDetailBinding2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.recipe.widget.ActivityListenerHolder
import com.selrobex.android.R.string as StringIds

/**
 * Onboarding step: region chooser.
 */
class RegistrationRegionFragment : AbstractRegistrationFragment(NavigationTarget.registrationRegion()) {

    // --- Companion ---

    companion object {
        /**
         * Tag under which handleActivityResult logs any exception it catches.
         */
        private const val logTag = "RegistrationRegionFragment"
    }

    // Set when the social login was started from the create-account sheet
    private var isRegionSelected = false
    /**
     * Non-null only between onCreateView and onDestroyView. Outside that window requireBinding
     * throws a NullPointerException, including inside coroutines that run after the view is gone.
     */
    private var binding: ScrollDetailBinding2? = null

    // --- Abstract properties ---

    override fun getHeaderText(): String =
        getString(StringIds.registrationRegionTitle)

    override fun getLogSuffix(): String =
        "region_chooser"

    /**
     * Fixed position of this step, reported to the base wizard class.
     */
    override fun getCurrentStepIndex(): Int =
        7

    /**
     * The exits are checked in order: skipped flow, then CredentialsFirst with an email, then the
     * sheet. Only the last path reaches the page-view tracking and the meal plan library task.
     */
    override fun proceedToNext() {
        super.proceedToNext()
        val applicationContext = requireContext()
        if (onboardingViewModel.isSkipped) {
            // Returns right after, so a skipped flow shows no sheet, sends no tracking and starts
            // no meal plan task.
            launch {
                proceedAfterSignIn()
            }
            return
        }
        // Credentials given first (CredentialsFirst) need no sheet: the member name step makes the
        // account with them and the answers.
        if (onboardingViewModel.onboardingConfiguration?.flowVariant == OnboardingConfiguration.FlowVariant.CredentialsFirst &&
            onboardingViewModel.email != null
        ) {
            // Sends false under the key from
            // NewRegistrationAccountEmailFragment.getGuestSyncKey().
            launchRegistrationScreen(
                GlobalNavigatorKey.RegistrationMemberNameSuggestion,
                Intent().putExtra(NewRegistrationAccountEmailFragment.getGuestSyncKey(), false)
            )
            return
        }

        showCreateAccountSheet()

        // Tracking is sent on Dispatchers.IO while the sheet is already being shown.
        launch(Dispatchers.IO) {
            avoHelper.saveData().trackPageViewCreateAccount()
        }

        // If context is null, requireContext() throws IllegalStateException, so the fallback only
        // changes which error is raised.
        val mealPlanLibraryTask = MealPlanLibraryTask(
            null,
            null,
            context ?: requireContext()
        )
        // Set before execute() so that this run sees it.
        mealPlanLibraryTask.force = true
        mealPlanLibraryTask.execute()
    }

    /**
     * Listeners are bound right away, but the title is filled later inside a coroutine. If the
     * view model already records a chosen region, the selected look and the enabled next button
     * are restored.
     */
    override fun setupViews() {
        super.setupViews()
        bindClickListeners()
        launch {
            // The cast throws if the fragment has lost its context by the time the coroutine runs.
            val locale = MarketCollection.getCurrentMarket(context as Context)
            requireBinding().titleText.setText(locale.name)
        }
        if (onboardingViewModel.isRegionSelected) {
            showRegionSelected(view)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        binding = ScrollDetailBinding2.inflate(inflater, container, false)
        return requireBinding().root
    }

    /**
     * Registered in onCreate for the region-changed action. Each broadcast starts a new
     * VoidParamsTask that reports to taskListener.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val voidParamsTask = VoidParamsTask(
                getTaskListener(),
                null
            )
            voidParamsTask.execute()
        }
    }

    /**
     * Only onTaskFinished does work here. It checks isAttachedAndAlive first, so a task that
     * finishes after the fragment is gone changes nothing.
     */
    private var taskListener: WorkerTask.TaskCallbacks = object : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {

        }

        override suspend fun onTaskFinished(task: Any?) {
            if (!isAttachedAndAlive()) return
            // Because the flag lives in the view model, a later setupViews call shows the selected
            // state too.
            onboardingViewModel.isRegionSelected = true
            onInitialDataRefresh()
        }

        override fun onPostExecute() {
        }

    }

    /**
     * Hides the action bar of registrationActivity when that property is non-null. The receiver
     * stays registered from here until onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val currentActivity: RegistrationActivity? = registrationActivity
        currentActivity?.supportActionBar?.hide()
        BroadcastSupport.registerReceiver(requireContext(), receiver, BroadcastSupport.getRegionChangedAction())
    }

    override fun onDestroy() {
        // Unregistered before the parent's onDestroy runs, while requireContext() still has a context.
        BroadcastSupport.unregisterReceiver(requireContext(), receiver)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Throws when called before onCreateView or after onDestroyView.
     */
    private fun requireBinding() = binding!!

    // --- Region-specific logic ---

    private fun openRegionPicker(view: View) {
        // Starts sign-in through GoogleSignInHelper with socialLoginCallback, and does nothing if
        // the fragment has no activity. handleActivityResult passes request code 12 to the same
        // helper and callback.
        val googleSignInHelper = GoogleSignInHelper.getInstance()
        val currentActivity = activity ?: return
        googleSignInHelper.startSignIn(
            currentActivity,
            socialLoginCallback
        )
    }

    /**
     * Stores the choice in the view model and updates the view. view may be null here, and
     * showRegionSelected passes it on as is.
     */
    private fun markRegionChosen() {
        // Record that the default region was chosen
        onboardingViewModel.isRegionSelected = true
        showRegionSelected(view)
    }

    /**
     * Opens the Region screen with extras that skip the credential check and mark the start as
     * onboarding. The came_from source comes from the registry's mapping for this fragment.
     */
    private fun launchOnboardingRegistration() {
        val registrationRegionFragmentIntent = Intent()
        registrationRegionFragmentIntent.putExtra("others_skip_credential_checking", true)
        registrationRegionFragmentIntent.putExtra("others_is_from_onboarding", true)
        registrationRegionFragmentIntent.putExtra(
            "came_from",
            CameFromSourceRegistry.getInstance()
                .getSource(CameFromSourceEnumMappingKey.RegionFragmentOnboarding)
        )
        launchScreen(GlobalNavigatorKey.Region, registrationRegionFragmentIntent)
    }

    private fun bindClickListeners() {
        requireBinding().rightBlock.setOnClickListener { markRegionChosen() }
        requireBinding().footerBlock.setOnClickListener { launchOnboardingRegistration() }
    }

    /**
     * Marks the block selected, shows the badge, tints the hero image and enables the next button.
     * parentView may be null.
     */
    private fun showRegionSelected(parentView: View?) {
        requireBinding().rightBlock.isSelected = true
        requireBinding().badgeImage.visibility = View.VISIBLE
        requireBinding().heroImage.applyEnabledTint()

        enableNextButton(parentView, true)
    }

    /**
     * Builds a new dialog on each call. Most listener callbacks check view != null, so they do
     * nothing once the fragment's view is gone.
     */
    private fun showCreateAccountSheet() {
        val createAccountBottomSheetDialog = CreateAccountBottomSheetDialog()

        createAccountBottomSheetDialog.setListener(object : CreateAccountSheetListener {
            override fun onEmailSignUpClicked() {
                if (view != null) {
                    val registrationActivityIntent = buildOnboardingIntent()
                    val registrationActivityIntentArgs = arguments
                    // page_request_code comes from the arguments and falls back to 65000 both when
                    // the key is missing and when there are no arguments.
                    launchScreen(
                        GlobalNavigatorKey.CreateAccount,
                        registrationActivityIntent.putExtra(
                            "page_request_code",
                            registrationActivityIntentArgs?.getInt(
                                "page_request_code",
                                65000
                            ) ?: 65000
                        )
                    )
                }
            }

            override fun onSocialSignUpClicked() {
                if (view != null) {
                    // Set before sign-in starts, so that showMemberNameSuggestion later accepts
                    // the suggestion directly instead of passing it to the parent.
                    isRegionSelected = true
                    openRegionPicker(requireBinding().titleText)
                }
            }

            override fun onPrivacyPolicyClicked() {
                showPrivacyPolicy(
                    Intent()
                        .putExtra("came_from", AppLanguageSelectorComposeFragment.CameFromSource.General)
                        .putExtra("others_is_from_privacy_policy", true)
                )
            }

            override fun onSignInClicked() {
                if (view != null) showSignInSheet()
            }

            override fun onTermsClicked() {
                goToTermsScreen(Intent().putExtra("others_is_terms", true))
            }

            override fun onClosed() {
                if (view != null) {
                    // Closing the sheet sends Int.MIN_VALUE with no data to skipResultReceiver.
                    skipResultReceiver.send(
                        Int.MIN_VALUE,
                        null
                    )
                }
            }
        })

        // Shown on parentFragmentManager under this tag.
        createAccountBottomSheetDialog.show(parentFragmentManager, "CreateAccountBottomSheet")
    }

    /**
     * The branch depends on which sheet started the social login. The create-account sheet sets
     * isRegionSelected to true and the sign-in sheet clears it.
     */
    override fun showMemberNameSuggestion(
        onboardingMemberNameSuggestion: OnboardingMemberNameSuggestion?,
        localEmail: String
    ) {
        if (isRegionSelected) {
            onMemberNameSuggestionAccepted(
                requireContext(),
                this,
                onboardingMemberNameSuggestion,
                localEmail
            )
        } else {
            super.showMemberNameSuggestion(onboardingMemberNameSuggestion, localEmail)
        }
    }

    /**
     * Copies the wizard answers from the view model into extras. goal and activityLevel are sent
     * as enum ordinals, so a receiver has to map them back using the same enum order.
     */
    private fun buildOnboardingIntent(): Intent {
        val intent = Intent()
        intent.putExtra("onboarding_data_onboarding_configuration", onboardingViewModel.onboardingConfiguration)
        intent.putExtra("onboarding_data_birth_year", onboardingViewModel.birthYear)
        intent.putExtra("onboarding_data_birth_month", onboardingViewModel.birthMonth)
        intent.putExtra("onboarding_data_birth_day", onboardingViewModel.birthDay)
        intent.putExtra("onboarding_data_current_weight_measure", onboardingViewModel.currentWeightMeasureSystem)
        intent.putExtra("onboarding_data_current_weight", onboardingViewModel.currentWeight)
        intent.putExtra("onboarding_data_goal_weight_measure", onboardingViewModel.goalWeightMeasureSystem)
        intent.putExtra("onboarding_data_goal_weight", onboardingViewModel.goalWeight)
        intent.putExtra("onboarding_data_height_measure", onboardingViewModel.heightMeasureSystem)
        intent.putExtra("onboarding_data_height", onboardingViewModel.height)
        intent.putExtra("onboarding_data_gender", onboardingViewModel.gender)
        intent.putExtra("onboarding_data_rdi_goal", onboardingViewModel.goal.ordinal)
        intent.putExtra("onboarding_data_activity_level", onboardingViewModel.activityLevel?.ordinal)
        intent.putExtra("onboarding_data_is_skipped", onboardingViewModel.isSkipped)
        intent.putExtra("first_name", onboardingViewModel.firstName)

        return intent
    }

    /**
     * Stores the social login data and continues the registration with it.
     */
    override fun onMemberNameSuggestionAccepted(
        context: Context,
        abstractFragment: AbstractFragment,
        onboardingMemberNameSuggestion: OnboardingMemberNameSuggestion?,
        localEmail: String
    ) {
        // Does nothing when registrationActivity is null. The view model is updated first, so the
        // extras read the new email and name. A missing suggestion is stored as an empty string.
        if (registrationActivity != null) {
            onboardingViewModel.email = localEmail
            onboardingViewModel.memberNameSuggestion = onboardingMemberNameSuggestion?.suggestedName ?: ""
            launchScreen(
                GlobalNavigatorKey.NewMemberNameSuggestion,
                buildOnboardingIntent()
                    .putExtra("others_is_from_social_login", true)
                    .putExtra(
                        "onboarding_data_member_name_suggestion",
                        onboardingViewModel.memberNameSuggestion
                    )
                    .putExtra("onboarding_data_email", onboardingViewModel.email)
            )
        }
    }

    /**
     * A skipped sign-up still gets an account: a guest one with the wizard's answers (the
     * onboarding data of a skipped flow is the register-skip call), then the next step.
     */
    override fun proceedAfterSignIn() {
        // Passes the onboarding data from registrationActivity, or an empty list when there is
        // none, together with the chosen goal.
        launch {
            initiateCredentialsOnboard(
                registrationActivity?.getOnboardData(requireContext()) ?: ArrayList(),
                onboardingViewModel.goal
            )
        }
    }

    /**
     * Hides the soft keyboard, then picks the flow variant. When isLoggingEnabled is true, the
     * configuration is fetched again with OnboardingConfiguration.get, but only if the view model
     * already holds one. Without any configuration the variant is null and the skip path is taken.
     */
    fun skipButtonClicked() {
        val applicationContext: Context = requireContext()
        UIUtils.hideSoftKeyboard(requireActivity())
        launch {
            val activity = registrationActivity
            val flowVariant = if (isLoggingEnabled) {
                onboardingViewModel.onboardingConfiguration?.let { OnboardingConfiguration.get(applicationContext) }?.flowVariant
            } else {
                onboardingViewModel.onboardingConfiguration?.flowVariant
            }
            val isCredentialsFirst = flowVariant == OnboardingConfiguration.FlowVariant.CredentialsFirst
            if (isCredentialsFirst) {
                // CredentialsFirst opens the CreateAccount screen with an empty intent and no
                // onboarding extras.
                launchScreen(GlobalNavigatorKey.CreateAccount, Intent())
            } else {
                proceedAfterSignIn()
            }
        }
    }

    // --- Social login bridge ---

    protected fun showSignInSheet() {
        // The four steps map to: the sign-in screen, social login, back to the create-account
        // sheet, and password recovery.
        val createAccountBottomSheet = CreateAccountBottomSheet()
        createAccountBottomSheet.setSignInListener(object : StepListener {
            override fun onFirst() {
                goToSignin(Intent())
            }

            override fun onSecond() {
                // Cleared so that a suggestion from this login goes through the parent's
                // showMemberNameSuggestion.
                isRegionSelected = false
                startSocialLogin(requireContext())
            }

            override fun onThird() {
                showCreateAccountSheet()
            }

            override fun onFourth() {
                goToPasswordRecovery(Intent())
            }
        })

        createAccountBottomSheet.show(parentFragmentManager, "SignInBottomSheet")
    }

    /**
     * The parent's handler is called first, and its return value is ignored.
     */
    override fun handleActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent
    ): Boolean {
        super.handleActivityResult(requestCode, resultCode, data)
        try {
            val currentActivity = activity
            if (currentActivity != null) {
                // Request code 12 goes to GoogleSignInHelper. All other codes go to
                // ActivityListenerHolder.listener along with the activity.
                if (requestCode == 12) {
                    GoogleSignInHelper.getInstance()
                        .handleResult(socialLoginCallback, data)
                } else {
                    ActivityListenerHolder.listener
                        .handleActivityResult(
                            currentActivity,
                            socialLoginCallback,
                            requestCode,
                            resultCode,
                            data
                        )
                }
            }
        } catch (t: Exception) {
            // Any Exception is logged under logTag and the result is reported as not handled.
            Logger.logException(logTag, t)
            return false
        }

        // Reports the result as handled, even with no activity. A throw while handling reports it as not handled.
        return true
    }

    /**
     * Returns the same callback object every time. Each VoidParamsTask started by the receiver
     * reports to it.
     */
    fun getTaskListener(): WorkerTask.TaskCallbacks {
        return taskListener
    }
}
