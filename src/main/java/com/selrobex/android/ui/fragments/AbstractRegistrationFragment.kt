/*
 * Runs the shared behaviour of the onboarding registration screens. It sets up the common views
 * (skip buttons, header, legal links, logo slide, next button, sign-in bar) and keeps the
 * action-bar step indicators in step with the subclass's step index. It drives the remote flows:
 * credential onboarding, linking a social sign-in, member name suggestion and skip. Each flow runs
 * as a task whose callback returns here once it finishes. Those callbacks read and write the
 * activity-scoped onboarding view model, which is where the wizard values, the skip flag and any
 * kept social sign-in pass between screens. They then pick the next screen through the navigator
 * registry.
 */
package com.selrobex.android.ui.fragments

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import com.selrobex.android.GoogleSignInHelper
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import androidx.core.view.doOnLayout
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.OnboardingConfiguration
import com.selrobex.android.cores.core_entity.domain.OnboardingMemberNameSuggestion
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.Sex
import com.selrobex.android.cores.core_entity.domain.UserAttributes
import com.selrobex.android.cores.core_entity.enums.ConsentType
import com.selrobex.android.cores.core_entity.model.SocialLogInAccount.Gender
import com.selrobex.android.cores.core_entity.model.SocialLoginData
import com.selrobex.android.cores.core_network.task.CredentialsOnboardTask
import com.selrobex.android.cores.core_network.task.LinkWithSocialAccountTask
import com.selrobex.android.cores.core_network.task.OnboardingMemberNameSuggestionTask
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.VoidParamsTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.BaseDialogFragment
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.dialogs.CreateAccountBottomSheet
import com.selrobex.android.dialogs.OnboardingDataOptInBottomSheetDialogFragment
import com.selrobex.android.dialogs.StepListener
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.ui.activity.RegistrationActivity
import com.selrobex.android.ui.app_language.ui.AppLanguageSelectorComposeFragment
import com.selrobex.android.usecase.SaveUserMarketingAttributeTrackingToServerUseCase
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Logger
import com.selrobex.android.viewmodel.OnboardingStateViewModel
import domain.SaveUserConsent
import errors.ErrorResponse
import app.factories.WidgetComponentProvider
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.selrobex.android.R.anim as AnimIds
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.style as StyleIds
import com.selrobex.android.R.id as ViewIds
import sh.avo.Avo
import sh.avo.Avo.AppLanguageCode
import sh.avo.Avo.AppRegionCode
import app.recipe.widget.SocialLoginListener
import com.selrobex.android.FacebookLoginSupport

/**
 * Subclasses give the header text, the log suffix and, through the open hooks, their step index,
 * skip permission and what happens on next. The tasks started here get this fragment as their
 * progress presenter, so their progress shows as the host's loading screen.
 */
abstract class AbstractRegistrationFragment(info: FragmentInfo) : AbstractPermissionsHiltFragment(info),
    WorkerTask.ProgressPresenter {

    /**
     * Argument keys that setupViews reads to place and animate the header logo, plus the shared
     * animation length.
     */
    companion object {
        private val TAG = "RegistrationFragment"
        private val LOGO_HEIGHT_KEY = "LogoHeight"
        private val TOP_POSITION_KEY = "TopPosition"
        private val FROM_SPLASH_SCREEN_KEY = "FromSplashScreen"
        private val ANIMATION_DURATION = 500

        /**
         * Exposes the private key so that code building this fragment's arguments writes the same
         * name that setupViews reads.
         */
        fun getFromSplashScreenKey(): String = FROM_SPLASH_SCREEN_KEY

        fun getLogoHeightKey(): String = LOGO_HEIGHT_KEY

        fun getTopPositionKey(): String = TOP_POSITION_KEY

        /** How long the registration screens' fades and slides last, in milliseconds. */
        fun getAnimationDuration(): Long = ANIMATION_DURATION.toLong()
    }

    /**
     * The three ways a member can sign up. Each one renders as its lower-case label.
     */
    enum class SignUpChoice {
        Facebook,
        Google,
        Email;

        /**
         * Facebook maps to "facebook" and Google to "google". Every other value falls to "email",
         * which here is only Email.
         */
        override fun toString(): String {
            return when (this) {
                Facebook -> "facebook"
                Google -> "google"
                else -> "email"
            }
        }
    }

    /**
     * Debug-only chooser of the onboarding wizard order. setupViews only offers it when logging is
     * enabled.
     */
    class ChooseDialog : BaseDialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val activity = activity
            return AlertDialog.Builder(activity as Context, StyleIds.wizard_options_dialog)
                .setTitle("Wizard options")
                .setItems(
                    arrayOf<CharSequence>(
                        "Wizard First",
                        "Credential First",
                        "Mixed"
                    )
                ) { _, which ->
                    lifecycleScope.launch {
                        // which is the index of the tapped item: 0 for "Wizard First", 1 for
                        // "Credential First", 2 for "Mixed". It is stored as-is through the
                        // utility helper.
                        WidgetComponentProvider().getUtilityHelper(activity).setOnboardingWizardOption(activity, which)
                    }
                }.create()
        }
    }

    /**
     * Asks the member to confirm skipping registration. The fragment's ResultReceiver is kept
     * across recreation so the confirmation still reaches the fragment that opened it.
     */
    class RegistrationSkipDialog : BaseDialogFragment() {
        private var resultReceiver: ResultReceiver? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // On first creation the receiver comes from the arguments set in showSkipDialog. After
            // recreation it comes from the saved state written in onSaveInstanceState. Both use
            // the same key.
            if (savedInstanceState == null) {
                resultReceiver = arguments?.getParcelable("result_receiver_result_receiver")
                return
            }
            resultReceiver = savedInstanceState.getParcelable("result_receiver_result_receiver")
        }

        override fun onSaveInstanceState(outState: Bundle) {
            super.onSaveInstanceState(outState)
            outState.putParcelable("result_receiver_result_receiver", resultReceiver)
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return ConfirmationDialogHelper.buildMaterialDialog(
                activity,
                getString(StringIds.skip_dialog_title),
                getString(StringIds.skip_dialog_message),
                getString(StringIds.skip_dialog_confirm),
                getString(StringIds.shared_cancel),
                View.OnClickListener { onSkipConfirmed() },
                View.OnClickListener { onSkipCancelled() }
            )
        }

        private fun onSkipConfirmed() {
            val activity = requireActivity()
            activity.trackEvent(
                IAnalyticsUtils.OnboardingEvents.category,
                IAnalyticsUtils.OnboardingEvents.action,
                IAnalyticsUtils.OnboardingEvents.skipLabel
            )
            // The result code and data are not read by the receiving side. Sending at all is what
            // triggers the skip task in the fragment's skipResultReceiver. When no receiver was
            // passed, nothing happens beyond the analytics event.
            resultReceiver?.send(Int.MIN_VALUE, null)
        }

        /**
         * Cancelling only records analytics. It records one event under the literal
         * "Register"/"OnboardingComplete" names and a second under the onboarding event constants.
         * Each event is sent only while the dialog still has a context.
         */
        private fun onSkipCancelled() {
            context?.let {
                it.trackEvent("Register", "OnboardingComplete", "cancelSkip")
            }
            context?.let {
                it.trackEvent(
                    IAnalyticsUtils.OnboardingEvents.category,
                    IAnalyticsUtils.OnboardingEvents.action,
                    IAnalyticsUtils.OnboardingEvents.cancelSkipLabel
                )
            }
        }
    }

    /**
     * Must be set before a credential onboarding succeeds, because globalSaveUserConsent reads it.
     * Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var saveUserConsentToServer: SaveUserConsent

    lateinit var saveUserMarketingAttributeTrackingToServer: SaveUserMarketingAttributeTrackingToServerUseCase

    // Set in S3 so that the next entering transition uses the return animation
    private var shouldAnimateReturn = false

    /**
     * Holds the callback of the latest member name suggestion request. Each new request replaces
     * it.
     */
    private var memberNameSuggestionCallback: MemberNameSuggestionCallback? = null

    val onboardingViewModel: OnboardingStateViewModel by activityViewModels()

    /**
     * Target of RegistrationSkipDialog's confirmation. Its handler is on the main looper, so the
     * skip task starts on the main thread. It then ends in workerCallback, which marks the
     * onboarding as skipped and continues.
     */
    val skipResultReceiver: ResultReceiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            VoidParamsTask(workerCallback, null).execute()
        }
    }

    /**
     * Reacts to the keyboard visibility broadcast registered in onCreate. It does nothing while
     * the fragment is inactive, and nothing on RegistrationMemberNameSuggestionFragment.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (isFragmentActive()
                && this@AbstractRegistrationFragment !is RegistrationMemberNameSuggestionFragment
            ) {
                // The extra defaults to false, so a broadcast without it shows the sign-in bar. A
                // visible keyboard hides the bar.
                if (intent.getBooleanExtra(RegistrationGoalWeightFragment.keyboardVisibleKeyName, false)) {
                    hideBottomBar()
                    return
                }
                showBottomBar()
            }
        }
    }

    /**
     * Receives the result of the Google or Facebook sign-in (see startSocialLogin and
     * handleActivityResult). A null result, such as a cancelled sign-in, is dropped; any data
     * starts the account link.
     */
    protected val socialLoginCallback: SocialLoginListener = object : SocialLoginListener {
        override fun onLoginResult(data: SocialLoginData?) {
            if (data != null) {
                linkSocialAccount(data)
            }
        }
    }

    /**
     * Finishes the skip path that skipResultReceiver starts. The task's result is not read.
     */
    val workerCallback: WorkerTask.TaskCallbacks = object : WorkerTask.TaskCallbacks {

        override fun onPostExecute() {}

        override suspend fun onTaskFinished(task: Any?) {
            // A callback arriving after the fragment is gone is dropped, so the view model and
            // navigation are never touched from a dead fragment.
            if (!this@AbstractRegistrationFragment.isAttachedAndAlive) return
            // Marks the onboarding as skipped before proceedAfterSignIn runs, so that it, or a
            // subclass override, sees the flag.
            onboardingViewModel.isSkipped = true
            proceedAfterSignIn()
        }

        override fun onPreExecute() {}
    }

    private val linkWithSocialAccountTaskCallback = object : WorkerTask.TaskCallbacks {

        override fun onPostExecute() {}

        // Handles the result of linkSocialAccount. A null result, or one arriving after detach, is
        // ignored. Success goes to the summary with the predicted-goal-date data attached, and
        // failure goes to onRemoteOpFailed.
        override suspend fun onTaskFinished(task: Any?) {
            val result = task as RemoteOpResult?
            if (!this@AbstractRegistrationFragment.isAttachedAndAlive || result == null) return
            if (result.isSuccessful) {
                // Identifies the sign-up method to Avo with the fixed label "google" and marks the
                // Avo events as fired.
                fireEventsToAvo(requireContext())
                goToRegistrationSummary()
            } else {
                onRemoteOpFailed(result)
            }
        }

        override fun onPreExecute() {}
    }

    private val credentialsOnboardTaskCallback = object : WorkerTask.TaskCallbacks {

        override fun onPostExecute() {}

        // After a successful credential onboarding the steps run in order. The local attributes
        // are saved, consent is sent, the messaging profile is set, the login is logged and Avo is
        // updated. Then either a kept social sign-in is linked or the flow moves on.
        override suspend fun onTaskFinished(task: Any?) {
            val result = task as RemoteOpResult?
            if (!this@AbstractRegistrationFragment.isAttachedAndAlive || result == null) return
            if (result.isSuccessful) {
                // Saves the attributes before navigating, so the next screens can read them from
                // local storage.
                initLocalUserAttributes()
                globalSaveUserConsent()
                uploadUserAttributesToLeanPlum()
                trackLoginEvent(requireContext())
                fireEventsToAvo()
                // A social sign-in kept on CredentialsFirst is linked to the account just made
                val socialLoginData = onboardingViewModel.socialLoginData
                if (socialLoginData != null) {
                    // The link passes false for the user-exists check, because the account was
                    // just created. Its callback takes over the navigation, which is why this path
                    // returns here.
                    LinkWithSocialAccountTask(
                        linkKeptSocialAccountTaskCallback,
                        this@AbstractRegistrationFragment, requireContext().applicationContext, socialLoginData, false
                    ).execute()
                    return
                }
                goToNextRegistrationStep()
            } else {
                onRemoteOpFailed(result)
            }
        }

        override fun onPreExecute() {}
    }

    private val linkKeptSocialAccountTaskCallback = object : WorkerTask.TaskCallbacks {

        override fun onPostExecute() {}

        // Second half of the kept-social-sign-in path. Navigation waits until the link succeeds,
        // and a failure goes through onRemoteOpFailed like the other tasks.
        override suspend fun onTaskFinished(task: Any?) {
            val result = task as RemoteOpResult?
            if (!this@AbstractRegistrationFragment.isAttachedAndAlive || result == null) return
            if (result.isSuccessful) {
                goToNextRegistrationStep()
            } else {
                onRemoteOpFailed(result)
            }
        }

        override fun onPreExecute() {}
    }

    /**
     * Builds the member's attributes from the wizard answers held in the view model and stores
     * them. A missing name or email becomes an empty string, and a missing weight or height
     * becomes 0.0. The set date is today.
     */
    private suspend fun initLocalUserAttributes() {
        // Built from the wizard values in case they cannot be pulled from the server after login
        val userAttributes = UserAttributes(
            formatAttributeDate(
                onboardingViewModel.birthYear,
                onboardingViewModel.birthMonth,
                onboardingViewModel.birthDay
            ),
            Gender.fromIndex(onboardingViewModel.gender),
            onboardingViewModel.memberName ?: "",
            onboardingViewModel.email ?: "",
            onboardingViewModel.currentWeight?.kgs ?: 0.0,
            computeTargetWeightKgs(),
            onboardingViewModel.weightMeasure,
            onboardingViewModel.heightMeasure,
            onboardingViewModel.activityLevel,
            onboardingViewModel.height?.cms ?: 0.0,
            computeRecommendedDailyIntake(),
            onboardingViewModel.goal,
            formatAttributeDate(
                GeneralUtilsHolder.generalUtils.getTodayCalendar().get(Calendar.YEAR),
                GeneralUtilsHolder.generalUtils.getTodayCalendar().get(Calendar.MONTH),
                GeneralUtilsHolder.generalUtils.getTodayCalendar().get(Calendar.DAY_OF_MONTH)
            )
        )
        // Stores the attributes and then today's date as the last sync date. Both are written to
        // the same local store.
        dsManager.setUserAttributes(requireContext(), userAttributes)
        dsManager.setUserAttributesLastSyncDateInt(requireContext(), GeneralUtilsHolder.generalUtils.getTodayDateInt())
    }

    /** A date in the user attributes (birth date, date set): yyyyMMdd, the month zero-based as Calendar has it. */
    private fun formatAttributeDate(year: Int, month: Int, day: Int): String =
        GeneralUtilsHolder.generalUtils.formatDate(GregorianCalendar(year, month, day).time, "yyyyMMdd", null)

    /**
     * Shows the predicted goal date screen only when the registration activity asks for it.
     * Otherwise, or outside a RegistrationActivity, it goes straight to the summary with an empty
     * intent.
     */
    private fun goToNextRegistrationStep() {
        val activity = registrationActivity
        if (activity != null && activity.shouldShowPredictedGoalDate()) {
            showRegistrationPredictedGoalDate(getPredictedGoalDateIntent())
            return
        }
        showRegistrationSummary(Intent())
    }

    /**
     * Unlike goToNextRegistrationStep, this always opens the summary. It carries the
     * predicted-goal-date extra, which is null when the activity does not show that screen.
     */
    private fun goToRegistrationSummary() {
        showRegistrationSummary(getPredictedGoalDateIntent())
    }

    private fun computeTargetWeightKgs(): Double {
        val currentKgs = onboardingViewModel.currentWeight?.kgs ?: 0.0
        val goalKgs = onboardingViewModel.goalWeight?.kgs ?: 0.0
        return when (onboardingViewModel.goal) {
            RecommendedDailyIntake.RDIGoal.LoseOnePoundAWeek -> currentKgs - goalKgs
            RecommendedDailyIntake.RDIGoal.GainOnePoundAWeek -> currentKgs + goalKgs
            else -> currentKgs
        }
    }

    /**
     * Computes the daily intake from sex, birth date, weight, height, activity level and goal. A
     * missing weight or height is passed as 0.0.
     */
    private fun computeRecommendedDailyIntake(): Int {
        return RecommendedDailyIntake.calculateRdi(
            Sex.fromIndex(onboardingViewModel.gender),
            onboardingViewModel.birthDate,
            onboardingViewModel.currentWeight?.kgs ?: 0.0,
            onboardingViewModel.height?.cms ?: 0.0,
            onboardingViewModel.activityLevel,
            onboardingViewModel.goal
        )
    }

    /**
     * Runs once, after the bottom actions holder is laid out, so both views have real positions.
     * It only adds padding when the bottom actions sit below the content.
     */
    private fun setupBottomPaddingListener() {
        view?.findViewById<View>(ViewIds.bottom_actions_holder)?.doOnLayout {
            val bottomView = view?.findViewById<View>(ViewIds.bottom_actions_holder)
            val contentView = view?.findViewById<View>(ViewIds.content_holder)
            if (bottomView != null && contentView != null) {
                // The gap is measured in pixels between the top of the bottom actions and the
                // bottom of the content.
                val gap = bottomView.top - contentView.bottom
                if (gap > 0) {
                    // Keep at least 16dp between the content and the bottom actions
                    val minGap = UIUtils.dpToPx(requireContext(), 16)
                    val missingGap = (minGap - gap).coerceAtLeast(0)
                    // With a gap smaller than the minimum, the padding is the shortfall. For
                    // example, with a minimum of 48px and a gap of 20px, the shortfall is 28, 28px
                    // to the top lands below the content's bottom, so the padding is 28. With a
                    // gap of 60px the shortfall is 0, so the padding is the full minimum of 48.
                    val bottomPadding = if (bottomView.top - missingGap <= contentView.bottom) missingGap else minGap
                    bottomView.setPadding(
                        bottomView.paddingLeft,
                        bottomView.paddingTop,
                        bottomView.paddingRight,
                        bottomPadding
                    )
                }
            }
        }
    }

    /**
     * Shows the suggested member name message. OK hands the suggestion and email to
     * onMemberNameSuggestionAccepted before closing the dialog. Cancel only closes it.
     */
    private fun showMemberNameSuggestionDialog(
        context: Context,
        abstractFragment: AbstractFragment,
        message: String,
        memberNameSuggestion: OnboardingMemberNameSuggestion?,
        localEmail: String
    ) {
        MaterialDialog.Builder(context).content(message)
            .negativeText(abstractFragment.getString(StringIds.shared_cancel))
            .positiveText(abstractFragment.getString(StringIds.shared_ok))
            .positiveColor(ContextCompat.getColor(context, ColorIds.dialog_positive))
            .onPositive { dialog, _ ->
                onMemberNameSuggestionAccepted(context, abstractFragment, memberNameSuggestion, localEmail)
                dialog.dismiss()
            }
            .onNegative { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Bottom sheet asking for the data opt-in. Continue opens the welcome screen with the
     * onboarding configuration from the arguments added to the given intent.
     */
    private fun showDataOptInDialog(intent: Intent = Intent()) {
        val optInDialog = OnboardingDataOptInBottomSheetDialogFragment()
        optInDialog.setOnPrivacyPolicyClick {
            // Setting editing makes onResume check on return from the privacy policy. It shows the
            // opt-in sheet again if the question is still unanswered.
            onboardingViewModel.editing = true
            optInDialog.dismiss()
            showPrivacyPolicy(
                Intent()
                    .putExtra("came_from", AppLanguageSelectorComposeFragment.CameFromSource.OnboardingDataOptInBottomSheet)
                    .putExtra("others_is_from_privacy_policy", true)
            )
        }
        optInDialog.setOnContinueClick {
            showRegistrationWelcomeScreen(
                intent.putExtra(
                    "parcelable_onboarding_configuration",
                    arguments?.getParcelable<OnboardingConfiguration>("parcelable_onboarding_configuration")
                )
            )
        }
        // Declining only closes the sheet after confirmation. It does not open the welcome screen.
        optInDialog.setOnDeclineClickListener {
            // Asks for confirmation; confirming closes the opt-in sheet
            ConfirmationDialogHelper.showConfirmationDialog(
                requireContext(),
                parentFragmentManager,
                "DataOptInDeclineDialog",
                View.OnClickListener { optInDialog.dismiss() },
                title = getString(StringIds.data_opt_in_decline_title),
                message = getString(StringIds.data_opt_in_decline_message),
                positiveButtonText = getString(StringIds.data_opt_in_decline_confirm),
                positiveTextColor = ContextCompat.getColor(requireContext(), ColorIds.confirmation_button_color),
                negativeButtonText = ""
            )
        }
        optInDialog.setOnCloseClick {
            optInDialog.dismiss()
        }
        // Ties the sheet to this fragment as its target, with Int.MIN_VALUE as the request code.
        optInDialog.setTargetFragment(this, Int.MIN_VALUE)
        optInDialog.show(parentFragmentManager, "DataOptInDialog")
    }

    /**
     * Used after a social account link. It identifies the sign-up method for the current account,
     * if there is one. The fired flag is set through the utility helper even when there is no
     * account.
     */
    private suspend fun fireEventsToAvo(context: Context) {
        val account = EntityInstanceHolder.getInstance()
        if (account != null) {
            val userId = account.entityId
            (getAvoHelper().saveData() as Avo).identifySignUpMethod(userId.toString(), "google")
        }
        WidgetComponentProvider().getUtilityHelper(context).setAvoEventsFired(context, true)
    }

    /**
     * Shows the sign-in prompt and its holder. This is the counterpart of hideBottomBar, used by
     * the keyboard broadcast.
     */
    private fun showBottomBar() {
        view?.findViewById<View>(ViewIds.sign_in_text)?.setVisibleOrGone(true)
        view?.findViewById<View>(ViewIds.sign_in_holder)?.setVisibleOrGone(true)
    }

    /**
     * Runs in GlobalScope, so it goes on after this fragment is gone. That is why the application
     * context is taken before launching and no fragment context is used inside.
     */
    private fun fireEventsToAvo() {
        val appContext = requireContext().applicationContext
        GlobalScope.launch {
            val account = EntityInstanceHolder.getInstance()
            if (account != null) {
                val userId = account.entityId
                // A stored marketing opt-in email, even one of any value, counts as opted in. Null
                // or empty counts as opted out.
                if (!onboardingViewModel.marketingOptInEmail.isNullOrEmpty()) {
                    (getAvoHelper().saveData() as Avo).setMarketingOptIn(userId.toString(), true)
                } else {
                    (getAvoHelper().saveData() as Avo).setMarketingOptIn(userId.toString(), false)
                }
                val context = appContext
                val regionCode = dsManager.getMarketCode(context)
                val languageCode = dsManager.getLanguageCode(context)
                // The stored language code is matched case-insensitively against
                // AppLanguageCode.underlying by uppercasing it with the root locale. For example,
                // "fr" matches a constant whose underlying is "FR".
                val appLanguageCode = AppLanguageCode.values().firstOrNull {
                    it.underlying == languageCode.uppercase(Locale.ROOT)
                }
                // User properties are only sent when the language matches a known code. The region
                // is the uppercased market code.
                if (appLanguageCode != null) {
                    (getAvoHelper().saveData() as Avo).setUserProperties(
                        userId.toString(),
                        appLanguageCode,
                        AppRegionCode.valueOf(regionCode.uppercase(Locale.ROOT))
                    )
                }
            }
            // Marks the Avo events as fired in the local store. This happens whether or not an
            // account was found.
            dsManager.setAvoEventsFired(appContext, true)
        }
    }

    /**
     * Logs "user_login" with action, label and screen name all set to "login". Each inner array is
     * a key/value pair.
     */
    private suspend fun trackLoginEvent(context: Context) {
        IAnalyticsUtils.logEvent(
            context,
            "user_login",
            arrayOf(arrayOf("action", "login"), arrayOf("label", "login"), arrayOf("screen_name", "login"))
        )
    }

    /**
     * Only the step_indicator_3 view is toggled. Screens whose action bar lacks it are left as
     * they are.
     */
    private fun showBackgroundFor(actionBarCustomView: View, visible: Boolean) {
        val stepView = actionBarCustomView.findViewById<View>(ViewIds.step_indicator_3) ?: return
        stepView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun onLayoutReady() {}

    /**
     * Sets up the member in the messaging helper. The locale comes from the current app language.
     * The user ID and push registration are set only when an account exists, and the email only
     * when the saved credentials hold a non-blank one.
     */
    private suspend fun uploadUserAttributesToLeanPlum() {
        val languageSettings = dsManager.getCurrentAppLanguage(requireContext())
        iterableHelper.setLocale(languageSettings?.iterableLocaleKey ?: "")
        val account = EntityInstanceHolder.getInstance()
        if (account != null) {
            val userId = account.entityId
            iterableHelper.setUserId(requireContext().applicationContext, userId.toString())
            iterableHelper.registerForPush(requireContext().applicationContext)
        }
        val email = Credentials.load(requireContext())?.getEmail()
        if (email != null && email.isNotBlank()) {
            iterableHelper.setEmailAttribute(email)
            iterableHelper.setUserEmail(email)
        }
    }

    /**
     * Builds the intent for the summary or the predicted goal date screen. The extra is null when
     * the activity does not show the predicted goal date or is not a RegistrationActivity.
     */
    private fun getPredictedGoalDateIntent(): Intent {
        val intent = Intent()
        // The member's own predicted dates, where the predicted goal date screen is shown for them
        val predictedGoalDateData =
            registrationActivity?.takeIf { it.shouldShowPredictedGoalDate() }?.predictedGoalDateData
        return intent.putExtra("others_predicted_goal_date_data", predictedGoalDateData)
    }

    /**
     * Sends the terms-and-conditions consent with the stored consent GUID, but only when the
     * stored marketing consent is true. Both the result and the failure are ignored.
     */
    private suspend fun globalSaveUserConsent() {
        val context = requireContext().applicationContext
        if (!dsManager.getMarketingConsent(context)) return
        saveUserConsentToServer.execute(
            SaveUserConsent.SaveUserConsentToServerParams(true, ConsentType.TermsAndConditions, dsManager.getConsentGuid(context)),
            { ignoreSaveResult(it) },
            { _ -> }
        )
    }

    private fun ignoreSaveResult(event: SaveUserConsent.SaveUserConsentToServerResult) {}

    override val defaultNavigationIconRes: Int get() {
        return AnimIds.registration_pop_exit
    }

    /**
     * Variant of the sign bottom sheet whose third choice leads to the welcome screen, through the
     * data opt-in first if it is unanswered. The first choice opens the diary as a sign-in, the
     * second starts the Google sign-in and the fourth opens the goal weight screen.
     */
    protected fun showSignBottomSheetWithSignIn() {
        val signBottomSheet = CreateAccountBottomSheet()
        signBottomSheet.setSignInListener(object : StepListener {
            override fun onFirst() {
                showDiaryScreen(Intent().putExtra("others_is_from_sign_in", true))
            }

            override fun onSecond() {
                startSocialLogin(requireContext())
            }

            override fun onThird() {
                goRegistrationWelcomeAndTrackAbTestingEvent()
            }

            override fun onFourth() {
                goRegistrationGoalWeight(Intent())
            }
        })
        signBottomSheet.show(parentFragmentManager, "SignBottomSheet")
    }

    /**
     * Starts the Google sign-in, with socialLoginCallback receiving the result. It does nothing
     * when the fragment has no activity.
     */
    fun startSocialLogin(context: Context) {
        val signInHelper = GoogleSignInHelper.getInstance()
        val activity = activity ?: return
        signInHelper.startSignIn(activity, socialLoginCallback)
    }

    /**
     * Hides the sign-in prompt and holder. The keyboard broadcast calls it while the keyboard is
     * open.
     */
    fun hideBottomBar() {
        view?.findViewById<View>(ViewIds.sign_in_text)?.setVisibleOrGone(false)
        view?.findViewById<View>(ViewIds.sign_in_holder)?.setVisibleOrGone(false)
    }

    protected fun hideSkipButton(actionBarCustomView: View) {
        showBackgroundFor(actionBarCustomView, false)
    }

    /**
     * Logs the screen as the tag, the subclass suffix and the configuration version ID. It only
     * does so on first creation, not after a restore, and only when a version ID is known.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (savedInstanceState == null && activity != null) {
            val logMessage = "$TAG/${getLogSuffix()}"
            val versionId = onboardingViewModel.onboardingConfiguration?.versionId
            if (versionId != null) {
                Logger.logScreen("$logMessage, $versionId")
            }
        }
    }

    /**
     * Stores the RDI goal, then runs the credential onboarding task with the given value pairs.
     * Its result goes to credentialsOnboardTaskCallback. Without a context nothing is stored or
     * sent.
     */
    protected suspend fun initiateCredentialsOnboard(
        values: List<Array<String>>,
        goal: RecommendedDailyIntake.RDIGoal,
        extra: String? = null
    ) {
        val context = this.context?.applicationContext
        if (context != null) {
            WidgetComponentProvider().getUtilityHelper(context).setRdiGoalValue(context, goal)
        }
        val task = if (context != null) {
            CredentialsOnboardTask(credentialsOnboardTaskCallback, this, context, values, extra)
        } else {
            null
        }
        // The task is given this fragment as its scope before it starts.
        task?.setScope(this)
        task?.execute()
    }

    // CredentialsFirst asks whether the sign-in has an account: one that has none gets the
    // member name suggestion, the wizard and then its account (see onMemberNameSuggestionAccepted).
    @JvmOverloads
    protected fun linkSocialAccount(
        socialLoginData: SocialLoginData,
        checkUserExists: Boolean =
            onboardingViewModel.onboardingConfiguration?.flowVariant == OnboardingConfiguration.FlowVariant.CredentialsFirst
    ) {
        // The default checkUserExists is true only for the CredentialsFirst flow variant. The
        // task's result goes to linkWithSocialAccountTaskCallback. Without a context no task runs.
        val applicationContext = context?.applicationContext
        val task = if (applicationContext != null) {
            LinkWithSocialAccountTask(
                linkWithSocialAccountTaskCallback,
                this, applicationContext, socialLoginData, checkUserExists
            )
        } else {
            null
        }
        task?.execute()
    }

    /**
     * Fetches a member name suggestion for the email. The callback keeps the email, so the dialog
     * and the accept hook get it back with the suggestion.
     */
    protected fun requestMemberNameSuggestion(email: String) {
        val callback = MemberNameSuggestionCallback(email)
        memberNameSuggestionCallback = callback
        val applicationContext = context?.applicationContext
        val task = if (applicationContext != null) {
            OnboardingMemberNameSuggestionTask(callback, this, applicationContext, email)
        } else {
            null
        }
        task?.execute()
    }

    /**
     * Screens allow skipping only by overriding this. setupViews hides both skip buttons when it
     * returns false.
     */
    protected open fun isSkipAllowed(): Boolean {
        return false
    }

    /**
     * Open so a screen can show the suggestion in its own way. By default it shows the member name
     * suggestion dialog.
     */
    open fun showMemberNameSuggestion(memberNameSuggestion: OnboardingMemberNameSuggestion?, localEmail: String) {
        showMemberNameSuggestionDialog(
            requireContext(), this,
            getString(StringIds.member_name_suggestion_message),
            memberNameSuggestion, localEmail
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy; the two calls must stay paired so the receiver
        // does not outlive the fragment.
        BroadcastSupport.registerLocalReceiver(
            requireContext(), broadcastReceiver,
            BroadcastSupport.getKeyboardVisibilityAction()
        )
    }

    /**
     * Subclasses override this to move on from the next button. The base version only runs
     * onBeforeNext.
     */
    protected open fun proceedToNext() {
        onBeforeNext()
    }

    /**
     * Uses the return animation only for an enter after this fragment's view was destroyed, such
     * as coming back from the back stack. Otherwise it falls back to the default animation.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        val animateReturn = enter && shouldAnimateReturn
        // The flag is cleared on every call, so the return animation plays at most once per view
        // destruction.
        shouldAnimateReturn = false
        if (animateReturn) {
            return AnimationUtils.loadAnimation(activity, AnimIds.registration_return)
        }
        return super.onCreateAnimation(transit, enter, nextAnim)
    }

    /**
     * Binds the shared views. It calls the subclass hooks for skip, header and subtitle text, and
     * it reads the logo arguments.
     */
    override fun setupViews() {
        super.setupViews()
        // The wizard order chooser and the debug button are only shown when logging is enabled.
        // The debug button re-runs the messaging profile setup.
        if (isLoggingEnabled) {
            val wizardOptionsButton = view?.findViewById<View>(ViewIds.wizard_options_button)
            if (wizardOptionsButton != null) {
                wizardOptionsButton.visibility = View.VISIBLE
                wizardOptionsButton.setOnClickListener {
                    val chooseDialog = ChooseDialog()
                    activity?.supportFragmentManager?.let { chooseDialog.show(it, "ChooseDialog") }
                }
            }
            view?.findViewById<View>(ViewIds.debug_action_button)?.also { debugButton ->
                debugButton.visibility = View.VISIBLE
                debugButton.setOnClickListener {
                    launch { uploadUserAttributesToLeanPlum() }
                }
            }
        }
        // Both the action-bar skip button and the in-layout one follow isSkipAllowed and open the
        // same confirmation dialog.
        appCompatActivity?.supportActionBar?.customView?.findViewById<View>(ViewIds.skip_button)?.also { skipView ->
            skipView.visibility = if (isSkipAllowed()) View.VISIBLE else View.GONE
            skipView.setOnClickListener { showSkipDialog() }
        }
        view?.findViewById<View>(ViewIds.skip_button)?.also { skipHeaderView ->
            skipHeaderView.visibility = if (isSkipAllowed()) View.VISIBLE else View.GONE
            skipHeaderView.setOnClickListener { showSkipDialog() }
        }
        val headerView = view?.findViewById<TextView>(ViewIds.header_text)
        headerView?.text = getHeaderText()
        // An empty header text hides both the header text and its holder.
        headerView?.visibility = if (TextUtils.isEmpty(getHeaderText())) View.GONE else View.VISIBLE
        view?.findViewById<View>(ViewIds.header_holder)?.also { headerHolder ->
            headerHolder.visibility = if (!TextUtils.isEmpty(getHeaderText())) View.VISIBLE else View.GONE
        }
        val subtitleView = view?.findViewById<TextView>(ViewIds.subtitle_text)
        val subtitle = getSubtitleText()
        // An empty subtitle leaves the text that the layout already has.
        if (subtitleView != null && !TextUtils.isEmpty(subtitle)) {
            subtitleView.text = subtitle
        }
        val startView = view?.findViewById<TextView>(ViewIds.legal_prefix_text)
        val termsView = view?.findViewById<TextView>(ViewIds.terms_link)
        val privacyView = view?.findViewById<TextView>(ViewIds.privacy_link)
        if (startView != null && termsView != null && privacyView != null) {
            // Fills the legal prefix with an empty argument and removes every period. The terms
            // and privacy labels each get an underline over their full length and their own click
            // action.
            val formattedStartText = String.format(getString(StringIds.legal_prefix_format), "")
            val termsText = getString(StringIds.terms_of_use)
            val privacyText = getString(StringIds.privacy_policy)
            startView.text = formattedStartText.replace(".", "")
            val termsTextLength = termsText.length
            val privacyTextLength = privacyText.length
            val termsSpan = SpannableString(termsText)
            termsSpan.setSpan(UnderlineSpan(), 0, termsTextLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            termsView.text = termsSpan
            termsView.setOnClickListener {
                showTermsAndConditions(Intent().putExtra("others_is_terms", true))
            }
            val privacySpan = SpannableString(privacyText)
            privacySpan.setSpan(UnderlineSpan(), 0, privacyTextLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            privacyView.text = privacySpan
            privacyView.setOnClickListener { launchPrivacyPolicy() }
        }
        val headerAppBar = view?.findViewById<View>(ViewIds.header_app_bar)
        val headerSection = view?.findViewById<View>(ViewIds.header_section)
        val textSection = view?.findViewById<View>(ViewIds.text_section)
        val headerLogoView = view?.findViewById<ImageView>(ViewIds.header_logo)
        // Measured with no constraints before the margin is set, so the logo has its natural size.
        headerLogoView?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        if (headerSection != null && headerLogoView != null) {
            val arguments = arguments
            var topPosition = Int.MIN_VALUE
            var logoHeight = Float.MIN_VALUE
            var fromSplashScreen = false
            if (arguments != null) {
                // The defaults give a top margin of 0, since Float.MIN_VALUE converts to the
                // integer 0, and a plain, unanimated layout.
                logoHeight = arguments.getFloat(LOGO_HEIGHT_KEY, Float.MIN_VALUE)
                topPosition = arguments.getInt(TOP_POSITION_KEY, Int.MIN_VALUE)
                fromSplashScreen = arguments.getBoolean(FROM_SPLASH_SCREEN_KEY, false)
            }
            val layoutParams = headerLogoView.layoutParams as RelativeLayout.LayoutParams
            // The top margin is half the logo height. For example, a height of 120 gives a margin
            // of 60.
            val topMargin = logoHeight.toInt() / 2
            layoutParams.setMargins(0, topMargin, 0, 0)
            headerLogoView.layoutParams = layoutParams
            if (fromSplashScreen) {
                // The flag is cleared in the arguments, so the slide plays only on the first setup
                // and not when the view is rebuilt.
                arguments?.putBoolean(FROM_SPLASH_SCREEN_KEY, false)
                // Slide the logo from its splash screen position, then reveal the rest
                val translateAnimation: Animation = TranslateAnimation(
                    0f,
                    0f,
                    (topPosition - topMargin).toFloat(),
                    0f
                )
                // The logo starts offset by its splash position minus the new margin and slides to
                // 0. For example, a position of 400 with a margin of 60 starts it 340px lower.
                // fillAfter keeps it at its final place.
                translateAnimation.fillAfter = true
                translateAnimation.duration = ANIMATION_DURATION.toLong()
                translateAnimation.setAnimationListener(
                    AlphaRevealListener(
                        headerSection,
                        headerAppBar,
                        textSection,
                        this
                    )
                )
                headerLogoView.startAnimation(translateAnimation)
            } else {
                headerSection.alpha = 1.0f
                if (textSection != null) {
                    textSection.alpha = 1.0f
                    view?.findViewById<View>(ViewIds.text_section_divider)?.also {
                        it.alpha = 1.0f
                    }
                }
                headerAppBar?.alpha = 1.0f
            }
        }
        // Without a next button the rest of setup is skipped. That covers the sign-in click, the
        // bottom padding and onLayoutReady.
        val nextView = view?.findViewById<View>(ViewIds.next_button) as? ImageView ?: return
        nextView.setOnClickListener { proceedToNext() }
        // The next button starts disabled. Subclasses enable it through enableNextButton.
        nextView.isEnabled = false
        view?.findViewById<TextView>(ViewIds.sign_in_text)?.also { signInView ->
            signInView.setOnClickListener { showSignBottomSheet() }
        }
        setupBottomPaddingListener()
        onLayoutReady()
    }

    /**
     * Open flag for subclasses. The base always answers true.
     */
    open fun isOnboardingScreen(): Boolean {
        return true
    }

    /**
     * Resets all ten step indicators to inactive. It does nothing when the action bar has no
     * custom view.
     */
    open fun applyActionBarBackgrounds() {
        val view = appCompatActivity?.supportActionBar?.customView ?: return
        val context = requireContext()
        val inactiveBackground = DrawableIds.step_indicator_inactive
        applyBackground(context, view.findViewById(ViewIds.step_indicator_0), inactiveBackground)
        applyBackground(context, view.findViewById(ViewIds.step_indicator_1), inactiveBackground)
        applyBackground(context, view.findViewById(ViewIds.step_indicator_2), inactiveBackground)
        applyBackground(context, view.findViewById(ViewIds.step_indicator_3), inactiveBackground)
        applyBackground(context, view.findViewById(ViewIds.step_indicator_4), inactiveBackground)
        applyBackground(context, view.findViewById(ViewIds.step_indicator_5), inactiveBackground)
        applyBackground(context, view.findViewById(ViewIds.step_indicator_6), inactiveBackground)
        applyBackground(context, view.findViewById(ViewIds.step_indicator_7), inactiveBackground)
        applyBackground(context, view.findViewById(ViewIds.step_indicator_8), inactiveBackground)
        applyBackground(context, view.findViewById(ViewIds.step_indicator_9), inactiveBackground)
    }

    /**
     * Any index other than the Kg ordinal is saved as pounds.
     */
    protected suspend fun saveWeightMeasure(context: Context, weightMeasureIndex: Int) {
        WidgetComponentProvider().getUtilityHelper(context).setWeightMeasure(
            context,
            if (weightMeasureIndex != WeightMeasure.Kg.ordinal) WeightMeasure.Lb else WeightMeasure.Kg
        )
    }

    protected open fun onBeforeNext() {}

    /**
     * Unregistering before super keeps the context reachable. This ends the receiver registration
     * made in onCreate.
     */
    override fun onDestroy() {
        BroadcastSupport.unregisterLocalReceiver(requireContext(), broadcastReceiver)
        super.onDestroy()
    }

    /**
     * Does nothing for a null view. A null context clears the background.
     */
    protected fun applyBackground(context: Context?, view: View?, drawableRes: Int) {
        if (view != null) {
            try {
                view.background = if (context != null) ContextCompat.getDrawable(context, drawableRes) else null
            } catch (e: Exception) {
                // A missing drawable only leaves the step indicator unstyled
            }
        }
    }

    /**
     * Sets the flag that onCreateAnimation reads, so the next enter after this view is rebuilt
     * uses the return animation.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        shouldAnimateReturn = true
    }

    /**
     * Hook run when OK is tapped in the member name suggestion dialog. The base does nothing.
     */
    open fun onMemberNameSuggestionAccepted(
        context: Context,
        abstractFragment: AbstractFragment,
        memberNameSuggestion: OnboardingMemberNameSuggestion?,
        localEmail: String
    ) {}

    /**
     * Request code 12 is handed to the Google sign-in helper. Any other code goes to the Facebook
     * login support. Both report to socialLoginCallback, and nothing is handled without an
     * activity.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        super.handleActivityResult(requestCode, resultCode, data)
        try {
            val activity = activity
            if (activity != null) {
                if (requestCode == 12) {
                    GoogleSignInHelper.getInstance().handleResult(socialLoginCallback, data)
                } else {
                    FacebookLoginSupport().handleActivityResult(
                        activity, socialLoginCallback, requestCode, resultCode, data
                    )
                }
            }
        } catch (e: Exception) {
            Logger.logException(TAG, e)
            return false
        }
        // Returns true, even when the result was not handled; false when handling threw.
        return true
    }

    /**
     * False when there is no view or no next button.
     */
    fun isNextButtonEnabled(view: View?): Boolean {
        val nextView = view?.findViewById<View>(ViewIds.next_button) as? ImageView
        return nextView != null && nextView.isEnabled
    }

    /**
     * Lets a screen suppress the member name suggestion dialog for a given suggestion and email.
     * By default the dialog is shown.
     */
    protected open fun shouldSkipMemberNameSuggestion(
        memberNameSuggestion: OnboardingMemberNameSuggestion?,
        email: String
    ): Boolean {
        return false
    }

    protected fun disableNextButton(parentView: View) {
        enableNextButton(parentView, false)
    }

    /**
     * Sets the enabled state, the elevation (8dp enabled, 0 disabled), the button tint and the
     * label colour. The colours fall back to the fragment's context when no view is given.
     */
    protected fun enableNextButton(view: View?, enabled: Boolean = true) {
        val nextView = view?.findViewById<View>(ViewIds.next_button) as? ImageView
        // The state is only written when it differs. A missing button compares as not equal, but
        // the safe call then does nothing.
        if (nextView?.isEnabled != enabled) {
            nextView?.isEnabled = enabled
        }
        if (nextView != null) {
            nextView.elevation = UIUtils.dpToPx(view?.context ?: requireContext(), if (enabled) 8 else 0).toFloat()
        }
        val disabledColor = ContextCompat.getColor(view?.context ?: requireContext(), ColorIds.next_button_disabled)
        val enabledColor = ContextCompat.getColor(view?.context ?: requireContext(), ColorIds.next_button_enabled)
        val enabledTextColor = ContextCompat.getColor(view?.context ?: requireContext(), ColorIds.next_text_enabled)
        val disabledTextColor = ContextCompat.getColor(view?.context ?: requireContext(), ColorIds.next_text_disabled)
        val backgroundTint = ColorStateList.valueOf(if (enabled) enabledColor else disabledColor)
        nextView?.backgroundTintList = backgroundTint
        val nextTextView = view?.findViewById<View>(ViewIds.next_button_text) as? TextView
        nextTextView?.setTextColor(if (!enabled) disabledTextColor else enabledTextColor)
    }

    /**
     * Sign bottom sheet for the sign-in prompt. The first choice opens the diary as a sign-in, the
     * second starts the Google sign-in and the fourth opens the goal weight screen.
     */
    open fun showSignBottomSheet() {
        val signBottomSheet = CreateAccountBottomSheet()
        signBottomSheet.setSignInListener(object : StepListener {
            override fun onFirst() {
                showDiaryScreen(Intent().putExtra("others_is_from_sign_in", true))
            }

            override fun onSecond() {
                // Flags the arguments as a sign-in before the social login starts.
                arguments?.putBoolean("others_is_from_sign_in", true)
                startSocialLogin(requireContext())
            }

            override fun onThird() {
            }

            override fun onFourth() {
                goRegistrationGoalWeight(Intent())
            }
        })
        signBottomSheet.show(parentFragmentManager, "SignBottomSheet")
    }

    /**
     * Re-offers the data opt-in after a return from the privacy policy, then highlights the
     * current step in the action bar.
     */
    override fun onResume() {
        super.onResume()
        // editing is cleared first, so the check runs once per return.
        if (onboardingViewModel.editing) {
            onboardingViewModel.editing = false
            launch {
                if (!dsManager.isDataOptInAnswered(requireContext())) {
                    showDataOptInDialog()
                }
            }
        }
        appCompatActivity?.supportActionBar?.customView?.also { view ->
            val context = activity
            // The progress indicator is hidden when the configuration turns it off or the screen
            // has no step. Having no step is the Int.MIN_VALUE default; with no configuration it
            // is shown.
            val isProgressIndicatorEnabled = onboardingViewModel.onboardingConfiguration?.progressIndicator ?: true
            val stepIndex = getCurrentStepIndex()
            view.findViewById<View>(ViewIds.progress_indicator).visibility =
                if (!isProgressIndicatorEnabled || stepIndex == Int.MIN_VALUE) View.GONE else View.VISIBLE
            var previousStepView: View? = null
            val currentStepView: View?
            val nextStepView: View?
            when (stepIndex) {
                -2 -> {
                    currentStepView = view.findViewById(ViewIds.step_indicator_0)
                    nextStepView = view.findViewById(ViewIds.step_indicator_1)
                }
                -1 -> {
                    currentStepView = view.findViewById(ViewIds.step_indicator_1)
                    nextStepView = view.findViewById(ViewIds.step_indicator_2)
                    previousStepView = view.findViewById(ViewIds.step_indicator_0)
                }
                // Step index n highlights step_indicator_(n+2), so -2 maps to indicator 0 and 7 to
                // indicator 9. Only the previous, current and next indicators are restyled here;
                // the others keep their background.
                0 -> {
                    currentStepView = view.findViewById(ViewIds.step_indicator_2)
                    nextStepView = view.findViewById(ViewIds.step_indicator_3)
                    previousStepView = view.findViewById(ViewIds.step_indicator_1)
                    // Step 0 also shows step_indicator_3 through showSkipButton.
                    showSkipButton(view)
                    // Step 0 also resets indicator 4 to inactive, and step 2 resets indicator 2.
                    applyBackground(context, view.findViewById(ViewIds.step_indicator_4), DrawableIds.step_indicator_inactive)
                }
                1 -> {
                    previousStepView = view.findViewById(ViewIds.step_indicator_2)
                    currentStepView = view.findViewById(ViewIds.step_indicator_3)
                    nextStepView = view.findViewById(ViewIds.step_indicator_4)
                }
                2 -> {
                    previousStepView = view.findViewById(ViewIds.step_indicator_3)
                    currentStepView = view.findViewById(ViewIds.step_indicator_4)
                    nextStepView = view.findViewById(ViewIds.step_indicator_5)
                    applyBackground(context, view.findViewById(ViewIds.step_indicator_2), DrawableIds.step_indicator_inactive)
                }
                3 -> {
                    previousStepView = view.findViewById(ViewIds.step_indicator_4)
                    currentStepView = view.findViewById(ViewIds.step_indicator_5)
                    nextStepView = view.findViewById(ViewIds.step_indicator_6)
                }
                4 -> {
                    previousStepView = view.findViewById(ViewIds.step_indicator_5)
                    currentStepView = view.findViewById(ViewIds.step_indicator_6)
                    nextStepView = view.findViewById(ViewIds.step_indicator_7)
                }
                5 -> {
                    previousStepView = view.findViewById(ViewIds.step_indicator_6)
                    currentStepView = view.findViewById(ViewIds.step_indicator_7)
                    nextStepView = view.findViewById(ViewIds.step_indicator_8)
                }
                6 -> {
                    previousStepView = view.findViewById(ViewIds.step_indicator_7)
                    currentStepView = view.findViewById(ViewIds.step_indicator_8)
                    nextStepView = view.findViewById(ViewIds.step_indicator_9)
                }
                7 -> {
                    previousStepView = view.findViewById(ViewIds.step_indicator_8)
                    currentStepView = view.findViewById(ViewIds.step_indicator_9)
                    nextStepView = null
                }
                else -> {
                    nextStepView = null
                    currentStepView = null
                }
            }
            // With an unknown index, only a previous view would be set, and it is null, so nothing
            // is restyled.
            val inactiveBackground = DrawableIds.step_indicator_inactive
            applyBackground(context, previousStepView, inactiveBackground)
            applyBackground(context, currentStepView, DrawableIds.step_indicator_active)
            applyBackground(context, nextStepView, inactiveBackground)
        }
    }

    override fun setupActionBar() {}

    protected fun showSkipButton(actionBarCustomView: View) {
        showBackgroundFor(actionBarCustomView, true)
    }

    /**
     * Int.MIN_VALUE means the screen has no step. onResume then hides the progress indicator.
     */
    protected open fun getCurrentStepIndex(): Int {
        return Int.MIN_VALUE
    }

    /**
     * Passes skipResultReceiver in the arguments. A confirmed skip then comes back to this
     * fragment even after the dialog is recreated.
     */
    protected fun showSkipDialog() {
        val bundle = Bundle()
        bundle.putParcelable("result_receiver_result_receiver", skipResultReceiver)
        val skipDialog = RegistrationSkipDialog()
        skipDialog.arguments = bundle
        activity?.supportFragmentManager?.let { skipDialog.show(it, "RegistrationSkipDialog") }
    }

    protected open fun getSubtitleText(): String = ""

    /**
     * Runs after a skip completes. The base version goes to the predicted goal date or the
     * summary.
     */
    protected open fun proceedAfterSignIn() {
        goToNextRegistrationStep()
    }

    /**
     * Null when the host is not a RegistrationActivity. Callers then treat the predicted goal date
     * as not shown.
     */
    protected val registrationActivity: RegistrationActivity?
        get() = activity as? RegistrationActivity

    override val defaultMenuRes: Int get() {
        return AnimIds.registration_enter
    }

    override val defaultTitleRes: Int get() {
        return AnimIds.registration_exit
    }

    override fun handleSocialLoginError(errorResponse: ErrorResponse, arguments: Bundle?) =
        processSocialEmailAddressErrorAction(errorResponse, arguments)

    /**
     * Handles a social login error. It takes the email from the error's user triple, or an empty
     * string if there is none, sets it on the messaging helper in the background and asks for a
     * member name suggestion.
     */
    open fun processSocialEmailAddressErrorAction(errorResponse: ErrorResponse, bundle: Bundle?) {
        val localEmail = errorResponse.parseUserTriple()?.first ?: ""
        launch {
            iterableHelper.setUserEmail(localEmail)
        }
        requestMemberNameSuggestion(localEmail)
    }

    /**
     * Opens the welcome screen with the onboarding configuration from the arguments. If the data
     * opt-in is unanswered, the opt-in sheet comes first, and its continue button opens the
     * welcome screen.
     */
    protected fun goRegistrationWelcomeAndTrackAbTestingEvent(intent: Intent = Intent()) {
        val context = requireContext()
        launch {
            if (!dsManager.isDataOptInAnswered(context)) {
                showDataOptInDialog(intent)
            } else {
                val configuration =
                    arguments?.getParcelable<OnboardingConfiguration>("parcelable_onboarding_configuration")
                showRegistrationWelcomeScreen(
                    intent.putExtra("parcelable_onboarding_configuration", configuration)
                )
            }
        }
    }

    override val defaultHeaderRes: Int get() {
        return AnimIds.registration_pop_enter
    }

    protected abstract fun getHeaderText(): String

    protected abstract fun getLogSuffix(): String

    /** The host's loading screen stands for the progress of the registration tasks. */
    override fun showProgress() {
        getHostActivity()?.showLoadingScreen()
    }

    /**
     * Counterpart of showProgress. It hides the host's loading screen.
     */
    override fun hideProgress() {
        getHostActivity()?.hideLoadingScreen()
    }

    protected fun showRegistrationPredictedGoalDate(intent: Intent) =
        launchRegistrationScreen(GlobalNavigatorKey.PredictedGoalDate, intent)

    /** The plan worked out from the registration: the daily calorie summary. */
    protected fun showRegistrationSummary(intent: Intent) =
        launchRegistrationScreen(GlobalNavigatorKey.NewRdiSplash, intent)

    protected fun showRegistrationWelcomeScreen(intent: Intent) =
        launchRegistrationScreen(GlobalNavigatorKey.RegistrationWelcome, intent)

    protected fun goRegistrationGoalWeight(intent: Intent) =
        launchRegistrationScreen(GlobalNavigatorKey.RegistrationGoalWeight, intent)

    protected fun showDiaryScreen(intent: Intent) = goToFoodJournal(intent)

    protected fun showTermsAndConditions(intent: Intent) = goToTermsScreen(intent)

    /**
     * Looks up the screen info for the key in the navigator registry and asks the host activity to
     * open it with the intent. Without a host nothing happens.
     */
    protected fun launchRegistrationScreen(key: GlobalNavigatorKey, intent: Intent) {
        getHostActivity()?.launchNavigator(NavigatorRegistry.getInstance().getScreenInfo(key), intent)
    }

    /**
     * Opens the privacy policy with the wizard-first source. The data opt-in sheet passes its own
     * source instead.
     */
    private fun launchPrivacyPolicy() {
        showPrivacyPolicy(
            Intent().putExtra(
                "came_from", AppLanguageSelectorComposeFragment.CameFromSource.OnboardingWizardFirst
            ).putExtra("others_is_from_privacy_policy", true)
        )
    }

    /**
     * Result handler for requestMemberNameSuggestion, holding the email that was asked about.
     */
    private inner class MemberNameSuggestionCallback(private val localEmail: String) :
        WorkerTask.TaskCallbacks {

        override fun onPostExecute() {}

        override suspend fun onTaskFinished(task: Any?) {
            val result = task as RemoteOpResult?
            if (!this@AbstractRegistrationFragment.isAttachedAndAlive)
                return
            // A null result shows nothing.
            if (result != null) {
                try {
                    // The suggestion is read from the result's extra info. It may be null, and it
                    // is still passed to the hook and the dialog.
                    val memberNameSuggestion = result.additionalInfo
                        ?.getParcelable<OnboardingMemberNameSuggestion>("parcelable_onboarding_member_name_suggestion")
                    if (result.isSuccessful) {
                        // The subclass hook can stop the dialog. A failed result goes to
                        // onRemoteOpFailed instead.
                        if (shouldSkipMemberNameSuggestion(memberNameSuggestion, localEmail)) {
                            return
                        }
                        showMemberNameSuggestion(memberNameSuggestion, localEmail)
                    } else {
                        onRemoteOpFailed(result)
                    }
                } catch (e: Exception) {
                }
            }
        }

        /**
         * Hides the soft keyboard before the request starts.
         */
        override fun onPreExecute() {
            activity?.let { UIUtils.hideSoftKeyboard(it) }
        }
    }
}
