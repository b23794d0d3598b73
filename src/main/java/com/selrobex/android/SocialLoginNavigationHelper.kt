/*
 * Routes the user onward after social sign-in or account creation. Worker-task callbacks receive a
 * RemoteOpResult, update session, messaging and analytics state, and then choose a destination.
 * The destination is a SocialLoginAction: either one that ConvertRegistry resolves from the
 * intent's "came_from" extra, or one of the CameFromSource constants, each of which pushes a fixed
 * stack of screens onto the fragment. The show methods open the create-account and sign-in bottom
 * sheets with listener callbacks that receive this helper. The member-name step fills the
 * registration intent with birth date, gender and email before it opens the next page, and results
 * are dropped whenever the ResultActivityHost reports no pending result.
 */
package com.selrobex.android

import com.selrobex.android.cores.core_entity.domain.UserSettings
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.string as StringIds
import analytics.AnalyticsSource
import camefrom.SocialLoginAction
import com.afollestad.materialdialogs.MaterialDialog
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.FSNotificationChannels
import com.selrobex.android.cores.core_entity.domain.OnboardingMemberNameSuggestion
import com.selrobex.android.cores.core_entity.model.ResultActivityHost
import com.selrobex.android.cores.core_network.task.PremiumOperationTask
import com.selrobex.android.cores.core_network.task.PremiumOperations
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.AppForegroundOperationQueue
import com.selrobex.android.cores.core_network.task.UserAttributesLoadOperation
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.dialogs.CreateAccountBottomSheet
import com.selrobex.android.dialogs.CreateAccountBottomSheetDialog
import com.selrobex.android.navigators.navigator_impl.ConvertRegistry
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment
import com.selrobex.android.ui.fragments.NewRegistrationAccountEmailFragment
import com.selrobex.android.ui.fragments.RegistrationMemberNameSuggestionFragment
import com.selrobex.android.util.Utils
import com.selrobex.android.R.string as CoreStringIds
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import sh.avo.Avo
import kotlinx.coroutines.withContext
import java.util.Calendar

/**
 * Holds no fields. The inner callback classes reach the private helpers through their outer
 * instance, and the public methods keep no state, so a fresh instance can be created wherever one
 * is needed, as afterJobFinished does for getCameFromSource.
 */
class SocialLoginNavigationHelper {

    /**
     * Callback for the account-creation or sign-in task. onTaskFinished passes the result to
     * afterJobFinished, and onPostExecute writes the bottom-nav position that DEFAULT_SOURCE later
     * reads from the same fragment's arguments. requestCode serves as that position when the flow
     * is not a sign-in.
     */
    inner class GuestCreateAccountCallback(
        internal val appContext: Context,
        abstractFragment: AbstractFragment,
        private val requestCode: Int,
        private val guestActions: ResultActivityHost,
        private val isSignUpFlow: Boolean
    ) : WorkerTask.TaskCallbacks {
        private val fragment: AbstractFragment = abstractFragment

        override fun onPreExecute() {
        }

        override suspend fun onTaskFinished(task: Any?) {
            // A null task passes through as a null result. Any other type that is not a
            // RemoteOpResult throws ClassCastException here, before afterJobFinished's try block
            // can catch it.
            afterJobFinished(task as RemoteOpResult?)
        }

        override fun onPostExecute() {
            // A sign-in always stores the Food tab index; otherwise requestCode is stored, so a
            // requestCode of -1 later opens My Professional. If the fragment has no arguments
            // bundle, nothing is stored and DEFAULT_SOURCE falls back to the default screen.
            val isSignIn = isFromSignIn()
            fragment.arguments?.putInt(
                "local_bottom_nav_position_key",
                if (isSignIn) BottomNavTab.Food.fetchIndexInBottomNav() else requestCode
            )
            UIUtils.hideKeyboard(fragment.view)
        }

        /**
         * The flag can come from either the host's intent or the fragment's arguments, and either
         * one being true is enough. A missing key counts as false in both places.
         */
        private fun isFromSignIn(): Boolean {
            return guestActions.intent.getBooleanExtra(
                "others_is_from_sign_in",
                false
            ) || fragment.arguments?.getBoolean("others_is_from_sign_in", false) == true
        }

        /**
         * The signed-in flag is set first for a successful result, before the pending-result check,
         * so it is set even when that check returns early.
         */
        suspend fun afterJobFinished(result: RemoteOpResult?) {
            // Any exception other than cancellation is logged and ends the whole flow, and every
            // step after the failing one is skipped.
            try {
                if (result != null && result.isSuccessful) {
                    AppSession.get().setSignedIn(true)
                }
                // Without a pending result nothing is forwarded and nothing navigates, although
                // the signed-in flag may already be set.
                if (!guestActions.hasPendingResult()) {
                    return
                }
                // A null result is forwarded to the host listener as null, just like a failed one.
                if (result == null || !result.isSuccessful) {
                    guestActions.setRemoteOpResultListener(result)
                    return
                }
                // Registration with the messaging session helper happens only when the helper asks
                // for it and an entity instance exists. The entity id is passed as a string, and
                // the title is read again from the holder.
                val remoteUserPropertiesRegistration =
                    WidgetComponentProvider().getSessionHelper(appContext)
                if (remoteUserPropertiesRegistration.shouldStartIterable(appContext)) {
                    EntityInstanceHolder.getInstance()?.let {
                        remoteUserPropertiesRegistration.startAndIdentifyUser(
                            appContext,
                            appContext.getString(CoreStringIds.others_channel_name),
                            FSNotificationChannels.Others,
                            it.entityId.toString(),
                            EntityInstanceHolder.getInstance()?.title
                        )
                    }
                }
                // Only the sign-in path checks the campaign value. TextUtils.isEmpty treats null
                // as empty, so only a non-empty value finishes the activity and opens
                // Professional, which skips the user type, credentials, every analytics event and
                // normal navigation.
                if (!isSignUpFlow) {
                    val errorText = WidgetComponentProvider()
                        .getUtilityHelper(appContext)
                        .getProfessionalCampaignData(appContext)
                    if (!TextUtils.isEmpty(errorText)) {
                        fragment.activity?.finish()
                        fragment.launchScreen(GlobalNavigatorKey.Professional, Intent())
                        return
                    }
                }
                // A sign-up marks the user as a registered non-premium user, while a sign-in loads
                // the stored credentials instead.
                if (isSignUpFlow) {
                    WidgetComponentProvider().getSessionHelper(appContext)
                        .setUserType("registered_non_premium")
                } else {
                    Credentials.load(appContext)
                }
                fireEventsToAvo(appContext)
                // When this is not a sign-in, the came-from action runs right away, so the
                // settings load and the login event below are skipped. getCameFromSource then
                // resolves through getConvertToForSource.
                if (!isFromSignIn()) {
                    SocialLoginNavigationHelper().getCameFromSource(guestActions.intent).action(fragment)
                    return
                }
                // The user settings load runs on the IO dispatcher and finishes before the login
                // event and navigation. The premium flag it returns is not read here.
                withContext(Dispatchers.IO) {
                    checkAccountIsPremium(appContext)
                }
                fireLoginEvent(appContext)

                // Only a settings source keeps its own destination, everything else goes to the default one
                val source: SocialLoginAction = if ((guestActions.intent
                        .getSerializableExtra("came_from") as? AnalyticsSource).toString() == "Settings") {
                    // isFromSignIn also accepts the flag from the fragment's arguments, so the
                    // intent's own flag can still be false here. In that case getCameFromSource
                    // uses getConvertToForSource instead of getConvertTo.
                    SocialLoginNavigationHelper().getCameFromSource(guestActions.intent)
                } else {
                    // DEFAULT_SOURCE reads the position that onPostExecute stored in the
                    // fragment's arguments.
                    CameFromSource.DEFAULT_SOURCE
                }
                source.action(fragment)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e("GuestCreateAccount", "exception: $e")
            }
        }
    }

    /**
     * The settings load is suspended on first, so PremiumStatusManager is read only after it
     * completes.
     */
    private suspend fun checkAccountIsPremium(ctx: Context): Boolean {
        PremiumOperationTask.loadUserSettings(ctx)
        return PremiumStatusManager.getInstance().isPremium()
    }

    /**
     * Callback for the member-name suggestion request. On success it writes registration extras
     * into the passed intent itself and then opens the page from it, so every extra set here stays
     * on that same Intent object for any later launch that uses it.
     */
    inner class MemberNameSuggestionTask(
        private val fragment: AbstractFragment,
        private val guestActions: ResultActivityHost,
        private val localEmail: String,
        private val gender: Int,
        private val birthDateMillis: Int,
        private val intent: Intent
    ) : WorkerTask.TaskCallbacks {

        override fun onPreExecute() {
        }

        /**
         * The cast behaves as in GuestCreateAccountCallback: null passes through, and any other
         * non-RemoteOpResult value throws before the try block.
         */
        override suspend fun onTaskFinished(task: Any?) {
            handleSuggestion(task as RemoteOpResult?)
        }

        override fun onPostExecute() {
            UIUtils.hideKeyboard(fragment.view)
        }

        suspend fun handleSuggestion(result: RemoteOpResult?) {
            // This check sits outside the try, so a host with no pending result simply ends the
            // call.
            if (!guestActions.hasPendingResult()) return

            try {
                // A null result does nothing at all. Unlike a failed result, it is not forwarded
                // to the host.
                result?.let {
                    // suggestion is null when additionalInfo or its entry is missing. In that case
                    // the already-registered check returns false and the member-name extra is an
                    // empty string.
                    val suggestion =
                        it.additionalInfo?.getParcelable<OnboardingMemberNameSuggestion>(
                            "parcelable_onboarding_member_name_suggestion"
                        )

                    if (it.isSuccessful) {
                        // When the account already exists, a message is shown and the registration
                        // page is not opened.
                        if (showAlreadyRegisteredDialog(
                                fragment,
                                guestActions,
                                intent,
                                suggestion,
                                localEmail
                            )
                        )
                            return
                        // clear() resets every calendar field, and setting the time afterwards
                        // fills them again from the date that Utils.getDateOffset returns.
                        val c = Utils.getTodayCalendar();
                        c.clear()
                        c.time = Utils.getDateOffset(birthDateMillis)
                        val day = c[Calendar.DAY_OF_MONTH]
                        // The month is stored zero-based, as Calendar gives it, so March is saved
                        // as 2 in "others_birth_month".
                        val month = c[Calendar.MONTH]
                        val year = c[Calendar.YEAR]

                        intent.putExtra("others_birth_year", year)
                        intent.putExtra("others_birth_month", month)
                        intent.putExtra("others_birth_day", day)
                        intent.putExtra("others_gender", gender)
                        intent.putExtra("others_email", localEmail)
                        intent.putExtra("show_email_suggestion", true)
                        intent.putExtra(
                            RegistrationMemberNameSuggestionFragment.MEMBER_NAME_KEY,
                            suggestion?.suggestedName ?: ""
                        )
                        intent.putExtra("others_is_from_social_login", true)

                        // Offline, the alert's positive button starts the same page after turning
                        // the sign-in flag off. Online, the page starts immediately with the
                        // intent as filled above.
                        if (!guestActions.isNetworkAvailable()) {
                            showAlertDialog(
                                fragment.requireContext(),
                                fragment,
                                fragment.getString(StringIds.social_login_alert),
                                intent
                            )
                        } else {
                            startPageForResult(fragment, intent)
                        }
                    } else {
                        // Failures go back to the host listener, just as in
                        // GuestCreateAccountCallback.
                        guestActions.setRemoteOpResultListener(result)
                    }
                }
            } catch (e: Exception) {
                Log.e("MemberNameSuggestion", "exception: $e")
            }
        }
    }

    /**
     * Returns true only when the suggestion reports an existing account, so a null suggestion
     * returns false. In both true cases the host shows a message: a plain one when localEmail is
     * empty, and otherwise a formatted one together with a confirmation dialog.
     */
    private fun showAlreadyRegisteredDialog(
        fragment: AbstractFragment,
        guestActions: ResultActivityHost,
        intent: Intent,
        suggestion: OnboardingMemberNameSuggestion?,
        localEmail: String
    ): Boolean {
        if (suggestion?.exists == true) {
            var alertMessage = fragment.getString(StringIds.already_registered)
            // Only a non-empty email gets the formatted message and the confirmation dialog. Its
            // positive action leads to openRegistrationEmail, and its neutral action goes to
            // onDialogNeutral.
            if (!TextUtils.isEmpty(localEmail)) {
                alertMessage = String.format(
                    fragment.getString(StringIds.already_registered_with_email),
                    localEmail
                )

                ConfirmationDialogHelper.showDialogForType(
                    fragment.requireContext(),
                    guestActions.supportFragmentManager,
                    "AlreadyRegisteredDialog",
                    ConfirmationDialogHelper.ConfirmationDialogType.OnboardingAlreadyRegisteredDialog,
                    { view ->
                        openRegistrationEmail(fragment, intent, localEmail, view)
                    },
                    { view ->
                        onDialogNeutral(view)
                    }
                )
            }
            // Runs for both messages, so with an email present the host message and the
            // confirmation dialog appear together.
            guestActions.showMessage(alertMessage)
            return true
        }
        return false
    }

    private fun openRegistrationEmail(
        fragment: AbstractFragment,
        intent: Intent,
        localEmail: String,
        callback: View
    ) {
        // Adds the email and suggestion extras to the same intent that MemberNameSuggestionTask
        // filled, so the registration-email screen also receives the birth, gender and member-name
        // extras.
        fragment.launchScreen(GlobalNavigatorKey.RegistrationAccountEmail,
            intent.putExtra("onboarding_email", localEmail)
                .putExtra("show_email_suggestion", true)
        )
    }

    private fun onDialogNeutral(v: View) {
    }

    /**
     * The login is recorded only when an entity instance exists. The login-tracked flag is set in
     * every case.
     */
    private suspend fun fireEventsToAvo(appContext: Context) {
        EntityInstanceHolder.getInstance()?.let {
            val entityId = it.entityId
            (WidgetComponentProvider().getPreferencesStore(appContext).saveData() as Avo)
                .trackUserLogin(entityId.toString())
        }

        WidgetComponentProvider().getUtilityHelper(appContext).setLoginTracked(appContext, true)
    }

    /**
     * Every argument is fixed, so each call records the same "user_login" event whatever flow
     * triggered it.
     */
    private suspend fun fireLoginEvent(appContext: Context) {
        IAnalyticsUtils.trackEvent(
            appContext,
            "user_login", "login", null,
            "login", false, "login"
        )
    }

    /**
     * The request code comes from the intent's "page_request_code" extra. When that extra is
     * absent, 65000 is used.
     */
    private fun startPageForResult(abstractFragment: AbstractFragment, intent: Intent) {
        abstractFragment.goToScreenForResult(
            intent,
            intent.getIntExtra(
                "page_request_code",
                65000
            )
        )
    }

    /**
     * With the intent's sign-in flag set, the action comes from ConvertRegistry.getConvertTo;
     * otherwise it comes from getConvertToForSource. A missing "came_from", or one that is not an
     * AnalyticsSource, reaches the registry as null.
     */
    fun getCameFromSource(intent: Intent): SocialLoginAction {
        return if (intent.getBooleanExtra(
                "others_is_from_sign_in",
                false
            )
        ) resolveCameFromSource(intent)
        else ConvertRegistry.getInstance().getConvertToForSource(intent.getSerializableExtra("came_from") as? AnalyticsSource)
    }

    private fun resolveCameFromSource(intent: Intent): SocialLoginAction {
        return ConvertRegistry.getInstance().getConvertTo(intent.getSerializableExtra("came_from") as? AnalyticsSource)
    }

    fun showAlertDialog(
        context: Context,
        abstractFragment: AbstractFragment,
        message: String,
        intent: Intent
    ) {
        // The negative button only dismisses the dialog. The positive one sets the intent's
        // sign-in flag to false before starting the page, so the page is opened as a non-sign-in
        // flow, and the dialog is dismissed afterwards.
        MaterialDialog.Builder(context)
            .content(message)
            .negativeText(abstractFragment.getString(StringIds.first_button_label))
            .positiveText(abstractFragment.getString(StringIds.second_button_label))
            .onPositive { dialog, _ ->
                intent.putExtra("others_is_from_sign_in", false)
                startPageForResult(abstractFragment, intent)
                dialog.dismiss()
            }
            .backgroundColor(
                ContextCompat.getColor(context, ColorIds.alert_button_color)
            )
            .onNegative { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * AccountSetupCallback receives the page intent, the fragment, the host and this helper. The
     * dialog intent is used only to carry arguments, and with the default empty Intent its extras
     * are null, so the sheet gets no arguments.
     */
    fun showCreateAccountSheet(
        abstractFragment: AbstractFragment,
        guestActions: ResultActivityHost,
        pageIntent: Intent,
        dialogIntent: Intent = Intent()
    ) {
        val createAccountBottomSheetDialog = CreateAccountBottomSheetDialog()
        // A non-cancelable sheet cannot be dismissed by back or by a tap outside, so it stays
        // until its listener acts.
        createAccountBottomSheetDialog.isCancelable = false
        createAccountBottomSheetDialog.setCreateAccountListener(
            AccountSetupCallback(
                pageIntent,
                abstractFragment,
                guestActions,
                this
            )
        )
        createAccountBottomSheetDialog.arguments = dialogIntent.extras
        createAccountBottomSheetDialog.show(
            guestActions.supportFragmentManager,
            "CreateAccountBottomSheet"
        )
    }

    /**
     * Uses CreateAccountBottomSheet with a sign-in listener. Its cancelable setting is left
     * unchanged, unlike showCreateAccountSheet.
     */
    fun showSignInSheet(
        abstractFragment: AbstractFragment,
        guestActions: ResultActivityHost,
        pageIntent: Intent,
        dialogIntent: Intent = Intent()
    ) {
        val signInDialogFragment = CreateAccountBottomSheet()
        signInDialogFragment.setSignInListener(
            SignInDialogCallback(
                pageIntent,
                abstractFragment,
                guestActions,
                this
            )
        )
        signInDialogFragment.arguments = dialogIntent.extras
        signInDialogFragment.show(
            guestActions.supportFragmentManager,
            "SignInBottomSheet"
        )
    }

    /**
     * The loading state is set before the activity check. If the fragment has no activity, the
     * method returns with loading still true and no sign-in started.
     */
    fun showGuestActions(
        abstractFragment: AbstractFragment,
        guestActions: ResultActivityHost
    ) {
        guestActions.setLoading(true)
        GoogleSignInHelper.getInstance().startSignIn(
            abstractFragment.activity ?: return,
            guestActions.dialogHost
        )
    }

    /**
     * Continues as a guest: the intent is started unchanged, then the guest actions are shown.
     */
    fun proceedWithGuestActions(
        abstractFragment: AbstractFragment,
        guestActions: ResultActivityHost,
        intent: Intent
    ) {
        guestActions.startActivityForIntent(intent)
        showGuestActions(abstractFragment, guestActions)
    }

    /**
     * Clears the loading state and then makes the same startSignIn call as showGuestActions. As
     * there, a fragment with no activity returns right after the loading change.
     */
    fun hideGuestActions(
        abstractFragment: AbstractFragment,
        guestActions: ResultActivityHost
    ) {
        guestActions.setLoading(false)
        GoogleSignInHelper.getInstance().startSignIn(
            abstractFragment.activity ?: return,
            guestActions.dialogHost
        )
    }

    /**
     * isSignUpFlow defaults to true and comes before requestCode, so a caller that keeps the
     * default must pass requestCode by name.
     */
    fun createGuestCreateAccountCallback(
        appContext: Context,
        abstractFragment: AbstractFragment,
        guestActions: ResultActivityHost,
        isSignUpFlow: Boolean = true,
        requestCode: Int
    ): GuestCreateAccountCallback {
        return GuestCreateAccountCallback(
            appContext,
            abstractFragment,
            requestCode,
            guestActions,
            isSignUpFlow
        )
    }

    /**
     * The intent passed here is the one that MemberNameSuggestionTask fills with registration
     * extras and launches.
     */
    fun createMemberNameSuggestionCallback(
        abstractFragment: AbstractFragment,
        guestActions: ResultActivityHost,
        localEmail: String,
        gender: Int,
        birthDateMillis: Int,
        socialSignInCameFromSourceIntent: Intent
    ): MemberNameSuggestionTask =
        MemberNameSuggestionTask(
            abstractFragment,
            guestActions,
            localEmail,
            gender,
            birthDateMillis,
            socialSignInCameFromSourceIntent
        )


    /**
     * Each constant is a SocialLoginAction whose action casts the fragment to AbstractFragment, so
     * any other Fragment throws ClassCastException. Several first open a fresh bottom-nav activity
     * and then push the target screen on top of it. The "others_force_reload_page_after_sign_up"
     * extra goes to the screens that must reload after sign-up.
     */
    enum class CameFromSource : SocialLoginAction {
        // Besides the reload flag, the weight tracker also receives a flag to force a new
        // activity.
        WEIGH_IN {
            override suspend fun action(fragment: Fragment) {
                (fragment as AbstractFragment).goToWeightTracker(
                    Intent().putExtra(
                        "others_force_create_activity",
                        true
                    ).putExtra(
                        "others_force_reload_page_after_sign_up",
                        true
                    )
                )
            }
        },
        CUSTOM_MEAL_HEADING {
            override suspend fun action(fragment: Fragment) {
                (fragment as AbstractFragment).goToCustomiseMealHeadings(
                    Intent().putExtra(
                        "came_from",
                        NewPremiumInterceptFragment.CameFromSource.SETTINGS_MEAL
                    )
                        .putExtra("others_force_reload_page_after_sign_up", true)
                )
            }
        },
        LEARN_MORE_SMART_ASSISTANT_FROM_BUTTON {
            // Premium users open the assistant for a result with request code 1017. Everyone else
            // gets the premium intercept, tagged with this source.
            override suspend fun action(fragment: Fragment) {
                (fragment as AbstractFragment)
                if (PremiumStatusManager.getInstance().isPremium()) {
                    fragment.launchScreenForResult(GlobalNavigatorKey.AiAssistant,
                        Intent(),
                        1017
                    )
                } else {
                    fragment.openPremiumIntercept(Intent().putExtra(
                        "came_from",
                        NewPremiumInterceptFragment.CameFromSource.LEARN_MORE_SMART_ASSISTANT_FROM_BUTTON))
                }
            }
        },
        DIARY_CUSTOM_MEAL_HEADING {
            // The current activity is finished first. The food journal then opens in a new
            // bottom-nav activity, and the meal-heading editor is pushed on top of it.
            override suspend fun action(fragment: Fragment) {
                (fragment as AbstractFragment).apply {
                    activity?.finish()
                    goToFoodJournal(newBottomNavIntent())
                    goToCustomiseMealHeadings(
                        Intent().putExtra(
                            "came_from",
                            NewPremiumInterceptFragment.CameFromSource.DIARY_MEAL_HEADINGS
                        )
                    )
                }
            }
        },
        COOK_BOOK_SEARCH {
            override suspend fun action(fragment: Fragment) {
                (fragment as AbstractFragment).launchScreen(GlobalNavigatorKey.RecipesInCookbook, Intent())
            }
        },
        WATER {
            // Unlike DIARY_WATER, this keeps the current activity and opens the water screen
            // directly, tagged as a settings source.
            override suspend fun action(fragment: Fragment) {
                (fragment as AbstractFragment).launchScreen(GlobalNavigatorKey.NewsWater,
                    Intent().putExtra(
                        "came_from",
                        NewPremiumInterceptFragment.CameFromSource.SETTINGS_WATER
                    )
                        .putExtra("others_force_reload_page_after_sign_up", true)
                )
            }
        },
        DIARY_WATER {
            // Follows the same finish, food journal, then target order as
            // DIARY_CUSTOM_MEAL_HEADING, with the water screen as the target.
            override suspend fun action(fragment: Fragment) {
                (fragment as AbstractFragment).apply {
                    activity?.finish()
                    goToFoodJournal(newBottomNavIntent())
                    launchScreen(GlobalNavigatorKey.NewsWater,
                        Intent().putExtra(
                            "came_from",
                            NewPremiumInterceptFragment.CameFromSource.DIARY_WATER
                        )
                    )
                }
            }
        },
        MEAL_PLAN {
            // Forwards the fragment's own "came_from" argument, which is null when the fragment
            // has no arguments.
            override suspend fun action(fragment: Fragment) {
                (fragment as AbstractFragment).apply {
                    goToMyMealPlans(
                        Intent().putExtra(
                            "came_from",
                            fragment.arguments?.getSerializable("came_from")
                        ).putExtra(
                            "others_force_reload_page_after_sign_up",
                            true
                        )
                    )
                }
            }
        },
        APPS_AND_DEVICES {
            // CLEAR_TOP together with SINGLE_TOP reuses an existing instance of the target
            // activity and clears the activities above it.
            override suspend fun action(fragment: Fragment) {
                (fragment as AbstractFragment).launchScreen(GlobalNavigatorKey.AppsAndDevices,
                    Intent()
                        .putExtra(
                            "others_force_reload_page_after_sign_up",
                            true
                        )
                        .addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                                .or(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        )
                )
            }
        },
        APPS_AND_DEVICES_FROM_EXERCISE {
            // Builds three levels, food journal, exercise diary, then apps and devices, without
            // finishing the current activity.
            override suspend fun action(fragment: Fragment) {
                (fragment as AbstractFragment).apply {
                    goToFoodJournal(newBottomNavIntent())
                    goToExerciseDiary(Intent())
                    launchScreen(GlobalNavigatorKey.AppsAndDevices,
                        Intent()
                            .putExtra(
                                "others_force_reload_page_after_sign_up",
                                true
                            )
                            .addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    .or(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            )
                    )
                }
            }
        },
        REMINDER {
            // Opens the Me tab and then pushes the reminders screen on top of it.
            override suspend fun action(fragment: Fragment) {
                (fragment as AbstractFragment).apply {
                    goToBottomNavTab(newBottomNavIntent(), BottomNavTab.Me.index)
                    goToReminders(
                        Intent().putExtra(
                            "others_force_reload_page_after_sign_up",
                            true
                        )
                    )
                }
            }
        },
        SETTINGS {
            // The premium and user-attribute operations are queued, and user settings are
            // refreshed, only when the fragment has an activity. The navigation below runs either
            // way.
            override suspend fun action(fragment: Fragment) {
                (fragment as AbstractFragment).apply {
                    val operationRunner = AppForegroundOperationQueue()
                    operationRunner.addForegroundOperation(PremiumOperations())
                    operationRunner.addForegroundOperation(UserAttributesLoadOperation())
                    val appContext = activity?.applicationContext
                    appContext?.let {
                        UserSettings.refresh(it)
                        operationRunner.start(it)
                    }
                    goToBottomNavTab(newBottomNavIntent(), BottomNavTab.Me.index)
                    launchScreen(GlobalNavigatorKey.NewSettings,
                        Intent()
                            .addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    .or(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            )
                    )
                }
            }
        },
        NOTIFICATION_SETTINGS {
            // Builds Me tab, then settings, then communication preferences, so going back returns
            // through settings.
            override suspend fun action(fragment: Fragment) {
                (fragment as AbstractFragment).apply {
                    goToBottomNavTab(newBottomNavIntent(), BottomNavTab.Me.index)
                    launchScreen(GlobalNavigatorKey.NewSettings,
                        Intent()
                            .addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    .or(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            )
                    )
                    goToCommunicationPreferences(
                        Intent().putExtra(
                            "others_force_reload_page_after_sign_up",
                            true
                        )
                    )
                }
            }
        },
        RECIPE_CREATE {
            // Sets RESULT_OK and finishes the current activity before launching the recipe editor,
            // which receives the meal type and the "came_from" from the fragment's arguments.
            override suspend fun action(fragment: Fragment) {
                (fragment as AbstractFragment).apply {
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()

                    launchScreen(GlobalNavigatorKey.CreateRecipe,
                        Intent()
                            .putExtra(
                                "foods_meal_type_local_id",
                                fragment.arguments?.getInt("foods_meal_type_local_id")
                            ).putExtra("came_from",
                            fragment.arguments?.getSerializable("came_from"))
                            .putExtra("others_force_reload_page_after_sign_up", true)
                    )
                }
            }
        },
        FS_MEAL_PLAN {
            // Unlike MEAL_PLAN, no "came_from" is forwarded.
            override suspend fun action(fragment: Fragment) {
                (fragment as AbstractFragment).goToMyMealPlans(
                    Intent()
                        .putExtra(
                            "others_force_reload_page_after_sign_up",
                            true
                        )
                )
            }
        },
        PREDICTION_PREMIUM_INVITATION {
            override suspend fun action(fragment: Fragment) {
                (fragment as AbstractFragment).openPremiumIntercept(
                    Intent().putExtra(
                        "came_from",
                        NewPremiumInterceptFragment.CameFromSource.PREDICTION_PREMIUM_INVITATION
                    )
                )
            }
        },
        COPY_FOOD {
            override suspend fun action(fragment: Fragment) {
                (fragment as AbstractFragment).launchScreen(GlobalNavigatorKey.JalneVex,
                    Intent().putExtra(
                        "came_from",
                        NewPremiumInterceptFragment.CameFromSource.COPY_FOOD
                    )
                )
            }
        },
        PREMIUM_HOME {
            // Opens the default screen in a new bottom-nav activity and asks it to launch the
            // premium homepage.
            override suspend fun action(fragment: Fragment) {
                (fragment as AbstractFragment).goToDefaultScreen(
                    newBottomNavIntent().putExtra(
                        "should_launch_premium_homepage",
                        true
                    )
                )
            }
        },
        APP_INBOX_MESSAGE_MEAL_PLANS {
            // Both app-inbox constants open the calorie target screen and differ only in the
            // "came_from" value passed along.
            override suspend fun action(fragment: Fragment) {
                (fragment as AbstractFragment).goToCalorieTarget(
                    Intent().putExtra(
                        "came_from",
                        NewPremiumInterceptFragment.CameFromSource.APP_INBOX_MESSAGE_MEAL_PLANS
                    )
                )
            }
        },
        APP_INBOX_MESSAGE_PREMIUM_INTERCEPT {
            override suspend fun action(fragment: Fragment) {
                (fragment as AbstractFragment).goToCalorieTarget(
                    Intent().putExtra(
                        "came_from",
                        NewPremiumInterceptFragment.CameFromSource.APP_INBOX_MESSAGE_PREMIUM_HOME
                    )
                )
            }
        },
        CONTACT_US {
            // Opens the Me tab and then the contact form on top of it.
            override suspend fun action(fragment: Fragment) {
                (fragment as AbstractFragment).also {
                    it.goToBottomNavTab(newBottomNavIntent(), BottomNavTab.Me.index)
                    it.goToContactUsForm(
                        Intent()
                    )
                }
            }
        },
        MY_PROFESSIONAL {
            // Opens the Me tab and then the Professional screen on top of it.
            override suspend fun action(fragment: Fragment) {
                (fragment as AbstractFragment).also {
                    it.goToBottomNavTab(newBottomNavIntent(), BottomNavTab.Me.index)
                    it.launchScreen(GlobalNavigatorKey.Professional, Intent())
                }
            }
        },
        ME_PAGE {
            override suspend fun action(fragment: Fragment) {
                (fragment as AbstractFragment).goToBottomNavTab(newBottomNavIntent(), BottomNavTab.Me.index)
            }
        },
        DEFAULT_SOURCE {
            override suspend fun action(fragment: Fragment) {
                (fragment as AbstractFragment).apply {
                    // A missing key, like missing arguments, gives Int.MIN_VALUE: the main screen
                    // opens on its default tab. A pos of -1 opens My Professional.
                    val pos = arguments?.getInt(
                        "local_bottom_nav_position_key", Int.MIN_VALUE
                    ) ?: Int.MIN_VALUE

                    val diaryIntent = newBottomNavIntent()
                    // For example, a stored Food index opens that tab, a stored -1 launches
                    // Professional instead of a tab, and a missing position opens the default
                    // screen.
                    if (pos != Int.MIN_VALUE) {
                        if (pos == -1) launchScreen(GlobalNavigatorKey.Professional, Intent())
                        else goToBottomNavTab(diaryIntent, pos)
                    } else {
                        goToDefaultScreen(diaryIntent)
                    }
                }
            }
        };

        // Each call returns a new Intent, so extras added by one caller never leak into another.
        fun newBottomNavIntent(): Intent =
            Intent().putExtra("others_start_new_bottom_nav_activity", true)

        abstract override suspend fun action(fragment: Fragment)
    }

    /**
     * Opens the same sheet class and tag as showSignInSheet, but wires ChangeMemberNameCallback as
     * the listener, and the dialog intent is required here.
     */
    fun showSignInBottomSheet(
        abstractFragment: AbstractFragment,
        guestActions: ResultActivityHost,
        pageIntent: Intent,
        dialogIntent: Intent
    ) {
        CreateAccountBottomSheet().also { bottomSheetDialog ->
            bottomSheetDialog.setSignInListener(
                ChangeMemberNameCallback(
                    abstractFragment,
                    pageIntent, guestActions, this
                )
            )
            bottomSheetDialog.arguments = dialogIntent.extras
            bottomSheetDialog.show(
                guestActions.supportFragmentManager,
                "SignInBottomSheet"
            )
        }
    }

    /**
     * An AnalyticsSource with a single constant that can serve as a "came_from" value. Its
     * toString is "PREMIUM_HOME", so afterJobFinished treats it as a non-settings source.
     */
    enum class SocialFromCameFromSource : AnalyticsSource {
        PREMIUM_HOME
    }
}
