/*
 * Shows the signed-in account's member name, first name, email and subscription status, and offers
 * a premium button whose label, styling and click action depend on the premium flag. setupViews
 * fills the rows from fragment arguments, the session and a data-store lookup, and a refresh
 * broadcast reruns it while a premium broadcast only rewrites the status text.
 * processActivityResult routes returning screens by request code, so the codes put on outgoing
 * intents must match its branches. Social sign-in passes login data to a link-check task, and a
 * successful check opens the member-name change screen under the same code the sign-in flow uses.
 */
package com.selrobex.android.ui.account_management.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.selrobex.android.R.color as AppColors
import com.selrobex.android.R.drawable as ColorIds
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.SocialLoginNavigationHelper
import com.selrobex.android.SocialLoginRegistry
import com.selrobex.android.cores.core_common_utils.abstract_entity.SessionProvider
import com.selrobex.android.cores.core_common_utils.abstract_entity.AppConfig
import com.selrobex.android.cores.core_common_utils.utils.AppUtils
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_common_utils.utils.IRemoteOpResultDIP
import com.selrobex.android.cores.core_entity.model.ActivityHost
import com.selrobex.android.cores.core_entity.model.SocialLoginData
import com.selrobex.android.cores.core_network.task.CheckLinkWithSocialAccountTask
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask
import databinding.AccountManagementBinding
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.dialogs.ErrorDialogHelper
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.account_management.viewmodel.AccountManagementFragmentViewModel
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment
import com.selrobex.android.ui.FeatureNavigator
import com.selrobex.android.util.BroadcastSupport
import sociallogin.ActivityStateProvider
import sociallogin.SocialLoginManagerProvider
import repository.RepositoryFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class AccountManagementFragment : AbstractFragment(FeatureNavigator.accountManagement()), ActivityHost {

    /**
     * Set in onCreateView and cleared in onDestroyView; every access goes through ?., so calls
     * made while no view exists, such as from a broadcast, change nothing.
     */
    private var binding: AccountManagementBinding? = null
    /**
     * Holds the last value passed to setProgressVisible and is what isFinishing returns; nothing
     * else reads it.
     */
    private var visibleToUser: Boolean = false
    override var resultIntent: Intent = Intent()

    override fun getSessionState(): ActivityStateProvider = socialLoginListener


    /**
     * Created with the fragment and registered for its whole lifetime, from onCreate to onDestroy,
     * so they can fire before a view exists or after it is gone.
     */
    private val premiumReceiver = PremiumStatusReceiver()
    private val refreshReceiver = RefreshReceiver()

    override fun getSupportFragmentManager(): FragmentManager = parentFragmentManager

    override fun getScreenTitle(): String = getString(StringResources.accountManagement)

    override fun getViewModelClass(): Class<AccountManagementFragmentViewModel> = AccountManagementFragmentViewModel::class.java

    /**
     * Results are delivered on the main looper and ignored.
     */
    private var activityResultReceiver: ResultReceiver =
        object : ResultReceiver(Handler(Looper.getMainLooper())) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each registration here is matched by an unregister in onDestroy; moving one without the
        // other leaves a receiver registered or unregisters one that was never added.
        BroadcastSupport.register(requireContext(), premiumReceiver, BroadcastSupport.premiumAction())
        BroadcastSupport.register(requireContext(), refreshReceiver, BroadcastSupport.refreshAction())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The single-argument inflate uses no parent, so the container's layout params are not
        // applied to the root.
        binding = AccountManagementBinding.inflate(LayoutInflater.from(requireContext()))
        return binding?.getRoot()

    }

    override fun onDestroy() {
        super.onDestroy()
        BroadcastSupport.unregister(requireContext(), premiumReceiver)
        BroadcastSupport.unregister(requireContext(), refreshReceiver)
    }

    override fun showMessage(message: String) {
        displayMessage(message)
    }

    override fun onRemoteOpResult(result: IRemoteOpResultDIP?) {
        handleRemoteOpResult(result)
    }

    override fun isTransparent(): Boolean = true

    override fun observeViewModel() {
    }

    override fun afterViewsCreated() {
    }

    override fun setProgressVisible(isvisible: Boolean) {
        visibleToUser = isvisible
    }

    override fun getResultReceiver(): ResultReceiver = activityResultReceiver

    override fun isHostAdded(): Boolean = isAddedSafe()

    /**
     * Reports the last value passed to setProgressVisible.
     */
    override fun isFinishing(): Boolean = visibleToUser

    /**
     * Also run by RefreshReceiver, so click listeners are set again and every value is reloaded on
     * each refresh broadcast.
     */
    override fun setupViews() {
        binding?.let { b ->
            b.passwordRow?.setClickListenerWithoutSwipe { onPasswordRowClick() }
        }

        // Falls back from the argument to the session to an empty string; with no argument and no
        // session, the row shows "".
        val memberName = arguments?.getString("member_name")
            ?: SessionProvider.current()?.getMemberName()
            ?: ""
        showMemberName(memberName)

        // The data-store read runs on the IO dispatcher and its result is shown after the
        // coroutine resumes.
        launch {
            val firstName = withContext(Dispatchers.IO) {
                RepositoryFactory()
                    .createCoreDataStore(requireContext())
                    .getTitledEntity(requireContext())
                    .getSectionKey()
            }
            showFirstName(firstName)
        }

        val email = arguments?.getString("email")
        // Same fallback order as the member name: argument, then session, then "".
        binding?.emailRow?.setDescriptionText(email ?: SessionProvider.current()?.getEmail() ?: "")

        updatePremiumDescription()

        // Tapping the member name does not edit it directly; it asks the user to sign in first.
        binding?.memberNameRow?.setClickListenerWithoutSwipe { showSignInRequiredDialog() }

        setupPremiumRow()

        binding?.firstNameRow?.setClickListenerWithoutSwipe {
            onFirstNameRowClick()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Logs a view event on every resume, not only on the first display.
        launch {
            avoHelper.resolveDestination().accountManagementViewed()
        }
    }

    override fun getIconType(): BaseActivity.IconType {
        // Only the ME_FRAGMENT source gets a Cancel icon; any other value or a missing argument
        // gets Back.
        return if (arguments?.get("came_from") == NewPremiumInterceptFragment.CameFromSource.ME_FRAGMENT) {
            BaseActivity.IconType.Cancel
        } else
            BaseActivity.IconType.Back
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType =
        ActionBarLayoutType.NewBlackText

    /**
     * Returns true when the result was handled here; the 1011 and 11 branches return whatever the
     * base class decides.
     */
    override fun processActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        return when (requestCode) {
            // Sign-in and member-name changes come back under 1013; on success the name is read
            // again from the session and a diary refresh is broadcast. The branch claims the
            // result even when it was cancelled.
            1013 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val memberName = SessionProvider.current()?.getMemberName() ?: ""
                    showMemberName(memberName)
                    AppUtils.get().broadcastDiaryRefresh(requireContext())
                }
                true
            }
            // Reloads the first name after a change. An empty value means it was cleared, so ""
            // shows the removed message and any other text shows the updated one.
            1024 -> {
                if (resultCode == Activity.RESULT_OK) {
                    launch {
                        val firstName = withContext(Dispatchers.IO) {
                            RepositoryFactory()
                                .createCoreDataStore(requireContext())
                                .getTitledEntity(requireContext())
                                .getSectionKey()
                        }
                        showFirstName(firstName)
                        if (firstName.isEmpty()) {
                            showMessageRes(StringResources.firstNameRemoved)
                        } else {
                            showMessageRes(StringResources.firstNameUpdated)
                        }
                    }
                }
                true
            }
            12 -> {
                // Hands the data to the social login registry whatever the result code is.
                SocialLoginRegistry.getInstance().handleActivityResult(socialLoginListener, data)
                true
            }
            1011 -> {
                super.processActivityResult(requestCode, resultCode, data)
            }
            11 -> {
                super.processActivityResult(requestCode, resultCode, data)
            }
            else -> {
                // Any unlisted code goes to the social login manager and is always reported as
                // handled.
                SocialLoginManagerProvider.get()
                    .handleActivityResult(requireActivity(), socialLoginListener, requestCode, resultCode, data)
                true
            }
        }
    }

    /**
     * Analytics for opening subscription management; suspends until trackEvent returns.
     */
    private suspend fun logSubscriptionManagementView() {
        IAnalyticsUtils.trackEvent(
            requireContext(),
            screenName = "subscription_management",
            category = "account",
            isPremium = true,
            action = "view",
        )
    }

    /**
     * Analytics for choosing to go to the store's subscription page.
     */
    private suspend fun logManagePremiumSelect() {
        IAnalyticsUtils.trackEvent(
            requireContext(),
            eventName = "manage_premium_select",
            screenName = "subscription_management",
            category = "account",
            isPremium = true,
            action = "select",
        )
    }

    private fun onFirstNameRowClick() {
        // Logging runs on the IO dispatcher and is not awaited, so the change screen opens at
        // once.
        launch(Dispatchers.IO) {
            avoHelper.resolveDestination().firstNameChangeClicked()
        }
        // 1024 is both the extra and the request code, matching the first-name branch of
        // processActivityResult.
        showChangeFirstNameForResult(Intent().putExtra("page_request_code", 1024), 1024)
    }

    private fun showFirstName(firstName: String) {
        binding?.firstNameRow?.setDisplayValueText(firstName)
    }

    private fun showMemberName(memberName: String) {
        binding?.memberNameRow?.setDisplayValueText(memberName)
    }

    private fun onPasswordRowClick() {
        showChangePasswordScreen(Intent())
    }

    private fun showSignInRequiredDialog() {
        // Confirming starts sign-in; the dismiss callback ignores its argument.
        ConfirmationDialogHelper.show(
            requireContext(),
            parentFragmentManager,
            "SignInRequiredDialog",
            ConfirmationDialogHelper.ConfirmationDialogType.SignInRequiredDialog,
            { onSignInClick() },
            { _ -> },
        )
    }

    private fun onSignInClick() {
        // The fragment is passed in two host roles, and the request is tagged 1013 so the
        // member-name branch handles the return.
        SocialLoginNavigationHelper().launch(
            this,
            this,
            Intent().putExtra("page_request_code", 1013),
            Intent().putExtra("is_from_change_member_name", true),
        )
    }

    private fun setupPremiumRow() {
        // Read once per setupViews call; the label, styling and click action stay as they are
        // until setupViews runs again, since the premium broadcast only updates the status row.
        val isPremium = AppConfig.instance().isPremium()
        binding?.premiumButton?.apply {
            text = if (isPremium) {
                getString(StringResources.manageSubscription)
            } else {
                getString(StringResources.upgradeToPremium)
            }
            // Non-premium keeps the layout's default button styling.
            if (isPremium) {
                background = ContextCompat.getDrawable(requireContext(), ColorIds.manageSubscriptionBackground)
                setTextColor(ContextCompat.getColor(requireContext(), AppColors.manageSubscriptionText))
            }
        }
        // The listener captures the flag from setup time, not the flag at click time.
        binding?.premiumButton?.setOnClickListener { onPremiumRowClicked(isPremium) }
    }

    private fun onPremiumRowClicked(isPremium: Boolean) {
        if (isPremium) {
            // Both analytics calls finish before the confirmation dialog is shown.
            launch {
                logSubscriptionManagementView()
                avoHelper.resolveDestination().manageSubscriptionClicked()
                ConfirmationDialogHelper.show(
                    requireContext(),
                    parentFragmentManager,
                    "GoToGooglePlaySubscriptionManagement",
                    ConfirmationDialogHelper.ConfirmationDialogType.GoToGooglePlaySubscriptionManagement,
                    {
                        // runBlocking waits for both analytics calls on the thread running the
                        // callback before the subscriptions page is opened.
                        runBlocking {
                            logManagePremiumSelect()
                            avoHelper.resolveDestination().goToPlaySubscriptionsClicked()
                        }
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/account/subscriptions"),
                            )
                        )
                    },
                    { _ -> },
                )
            }
        } else {
            // Non-premium users go to the intercept screen, tagged as coming from account
            // management.
            showPremiumInterceptScreen(
                Intent().putExtra("came_from", NewPremiumInterceptFragment.CameFromSource.ACCOUNT_MANAGEMENT)
            )
        }
    }

    private fun updatePremiumDescription() {
        val isPremium = AppConfig.instance().isPremium()
        // Only the description text depends on the flag; the row itself is left unchanged.
        binding?.subscriptionRow?.apply {
            setDescriptionText(
                getString(
                    if (isPremium) {
                        StringResources.premiumMember
                    } else {
                        StringResources.basicMember
                    }
                )
            )
        }
    }

    inner class PremiumStatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Refreshes only the status text, not the premium button.
            updatePremiumDescription()
        }
    }

    inner class RefreshReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Rebuilds every row so new session or profile data is shown.
            setupViews()
        }
    }

    /**
     * Created with the fragment and returned by getSessionState, so social login results reach
     * this instance.
     */
    private var socialLoginListener: ActivityStateProvider = SocialLoginListener()

    inner class SocialLoginListener : ActivityStateProvider {

        override fun onSocialLogin(loginData: SocialLoginData?) {
            // A null result from the login provider is dropped and nothing happens.
            if (loginData != null) {
                // The task gets the application context, not the fragment's own context.
                val context = requireContext().applicationContext
                CheckLinkWithSocialAccountTask(remoteOpCallback, SocialLoginTaskCallback(), context, loginData)
                    .executeOnExecutor()
            }
        }

        private inner class SocialLoginTaskCallback : WorkerTask.ProgressPresenter {
            /**
             * The task's progress calls have no effect on the screen.
             */
            override fun showProgress() {
            }

            override fun hideProgress() {
            }
        }
    }

    /**
     * Runs when the link check finishes, whether it succeeded or failed.
     */
    private var remoteOpCallback: WorkerTask.TaskCallbacks<RemoteOpResult> = object : WorkerTask.TaskCallbacks<RemoteOpResult> {
        override suspend fun onTaskFinished(result: RemoteOpResult?) {
            try {
                // Stops before requireContext or parentFragmentManager is used if the fragment is
                // no longer added.
                if (!isAddedSafe()) return
                hideProgress()
                // A null result does nothing, and any exception thrown below is caught and
                // ignored.
                result?.let {
                    if (it.isSuccessful) {
                        // A successful link check opens the member-name change under 1013, so the
                        // return refreshes the name.
                        showChangeMemberNameForResult(
                            Intent().putExtra("page_request_code", 1013),
                            1013,
                        )
                    } else {
                        ErrorDialogHelper.show(
                            requireContext(), parentFragmentManager,
                            "ObtaToVerificationFailedDialog",
                            ErrorDialogHelper.ErrorDialogType.ObtaToVerificationFailed,
                            { },
                            { },
                        )
                    }
                }
            } catch (_: Exception) {
            }
        }

        override fun onPreExecute() {
            // No-op
        }

        override fun onPostExecute() {
            // No-op
        }
    }

    companion object
}
