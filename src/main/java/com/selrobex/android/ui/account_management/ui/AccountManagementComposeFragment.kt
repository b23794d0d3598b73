/*
 * Shows the account management screen as Compose content inside a fragment and carries out what
 * its rows ask for. AccountManagementScreen draws rows from the view model's viewStateFlow and
 * turns clicks into UiEvents, which handleUiEvent maps to a dialog, a screen launch, or analytics
 * calls followed by a dialog. Screens started for a result report back through
 * handleActivityResult, keyed by the request codes in the companion object, and a changed member
 * name or first name there refreshes the view model. The member name path runs from a confirmation
 * dialog to a sign-in sheet, then to SocialLoginListener and CheckLinkWithSocialAccountTask, whose
 * outcome linkTaskListener turns into a launch or an error dialog. Two broadcast receivers,
 * registered in onCreate and removed in onDestroy, reload the data when either action arrives.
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

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentManager
import androidx.hilt.navigation.compose.hiltViewModel

import com.selrobex.android.R.dimen as DimenResources
import com.selrobex.android.R.string as StringResources

import com.selrobex.android.AppText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.SocialLoginNavigationHelper
import com.selrobex.android.GoogleSignInHelper
import com.selrobex.android.headerTextStyle
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_common_utils.utils.IRemoteOpResultDIP
import com.selrobex.android.cores.core_entity.model.SocialLoginData
import com.selrobex.android.cores.core_entity.model.ActivityHost
import com.selrobex.android.cores.core_network.task.CheckLinkWithSocialAccountTask
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.dialogs.ErrorDialogHelper
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.account_management.viewmodel.AccountManagementFragmentViewModel
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment
import com.selrobex.android.ui.FeatureNavigator
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.viewmodel.AbstractViewModel

import components.AccountRow
import components.AccountRowPosition

import events.AccountManagementUiEvent
import events.UiEvent

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_entity.model.ResultActivityHost
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.util.Utils
import sh.avo.Avo

import app.recipe.widget.SocialLoginListener as SessionStateListener
import app.recipe.widget.ActivityListenerHolder

import com.selrobex.android.ui.fragments.BaseFragment

class AccountManagementComposeFragment :
    BaseFragment(FeatureNavigator.accountManagement()),
    ActivityHost, ResultActivityHost {
    /**
     * Set only through setProgressVisible, including via setLoading, which forwards to it, and
     * read only by isLoading. Nothing in this class draws a progress indicator from it.
     */
    private var loading = false
    /**
     * Starts as an empty Intent and is replaced by both setResultIntent and
     * startActivityForIntent. getResultIntent hands back whichever of them wrote last.
     */
    private var resultIntent = Intent()

    /**
     * Both receivers do the same thing: they ask the view model to reload, so the rows can show
     * fresh data after an account-updated or refresh broadcast.
     */
    private val accountReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            getAccountViewModel().reloadData()
        }
    }

    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            getAccountViewModel().reloadData()
        }
    }

    /**
     * The receivers follow the fragment's lifecycle rather than its view's, so they stay
     * registered while the Compose content is rebuilt. The fragment is attached in both onCreate
     * and onDestroy, so requireContext returns a context at both points.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        with(BroadcastSupport) {
            registerReceiver(requireContext(), accountReceiver, accountUpdatedAction())
            registerReceiver(requireContext(), refreshReceiver, refreshAction())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        with(BroadcastSupport) {
            unregisterReceiver(requireContext(), accountReceiver)
            unregisterReceiver(requireContext(), refreshReceiver)
        }
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType =
        ActionBarLayoutType.NewBlackText

    override fun getSupportFragmentManager(): FragmentManager = (parentFragmentManager)

    /**
     * Because of the safe cast, a result that is not a RemoteOpResult reaches handleRemoteOpResult
     * as null. setRemoteOpResultListener also routes here.
     */
    override fun requestRemoteOp(result: IRemoteOpResultDIP) {
        handleRemoteOpResult(result as? RemoteOpResult)
    }

    override fun setProgressVisible(isLoadingStarted: Boolean) {
        loading = isLoadingStarted
    }

    fun isLoading(): Boolean {
        return loading
    }

    fun onRefresh() {
    }

    override fun setupViews() {
    }

    fun displayMessage(msg: String) {
        showMessage(msg)
    }

    override fun setResultIntent(data: Intent) {
        resultIntent = data
    }

    /**
     * Returns the stored object itself, not a copy.
     */
    fun getResultIntent(): Intent {
        return resultIntent
    }

    override fun getResultReceiver(): ResultReceiver {
        return resultReceiver
    }

    override fun getSessionState(): SessionStateListener {
        return socialLoginListener
    }

    /**
     * With no activity attached, the host reports itself as finishing, and getLaunchIntent below
     * falls back to an empty Intent, so callers get a value instead of null.
     */
    override fun isFinishing(): Boolean = activity?.isFinishing ?: true

    override fun getLaunchIntent(): Intent = activity?.intent ?: Intent()

    // ResultActivityHost: what the sign-in sheet asks of this screen, through the members above.
    override fun hasPendingResult(): Boolean = isAdded

    override fun isNetworkAvailable(): Boolean = Utils.isNetworkAvailable(requireContext())

    /**
     * Stores the intent in resultIntent, overwriting anything setResultIntent put there, and
     * starts no activity.
     */
    override fun startActivityForIntent(intent: Intent) {
        resultIntent = intent
    }

    /**
     * Returns the same SocialLoginListener instance as getSessionState, so dialog and sign-in
     * callbacks reach one object. The three overrides below likewise forward to the ActivityHost
     * methods above, so both interfaces share the loading flag, the launch intent and the remote
     * op handling.
     */
    override fun getDialogHost(): SessionStateListener = socialLoginListener

    override fun setLoading(loading: Boolean) = setProgressVisible(loading)

    override fun getIntent(): Intent = getLaunchIntent()

    override fun setRemoteOpResultListener(remoteOpResultDIP: IRemoteOpResultDIP) = requestRemoteOp(remoteOpResultDIP)

    /**
     * Returns the base class's answer for 1011 and 11, and true for every other code, whatever
     * resultCode is. Example: requestCode 1024 with RESULT_CANCELED matches the first name branch,
     * skips the update and still returns true.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        when (requestCode) {
            1011 -> {
                return super.handleActivityResult(requestCode, resultCode, data)
            }
            SOCIAL_LOGIN_REQUEST_CODE -> {
                // Passes socialLoginListener along with the data, the same listener that
                // getSessionState and getDialogHost expose.
                GoogleSignInHelper.getInstance().handleResult(socialLoginListener, data)
            }
            11 -> {
                return super.handleActivityResult(requestCode, resultCode, data)
            }
            CHANGE_MEMBER_NAME_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The reload comes first so this screen's rows change. The broadcast then
                    // tells other receivers of the account-updated action about the new member
                    // name.
                    getAccountViewModel().reloadData()
                    BroadcastSupport.sendAccountUpdatedBroadcast(requireContext())
                }
            }
            CHANGE_FIRST_NAME_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The user attributes are read on Dispatchers.Default, and refreshFirstName
                    // runs only after that read returns. Example: if the first name screen cleared
                    // the name, firstName is empty and the removed message shows; otherwise the
                    // updated message shows.
                    launch {
                        val changedFirstName = withContext(Dispatchers.Default) {
                            WidgetComponentProvider().getUtilityHelper(requireContext())
                                .getUserAttributes(requireContext()).firstName
                        }
                        getAccountViewModel().refreshFirstName()
                        if (changedFirstName.isEmpty()) showMessage(getString(StringResources.first_name_removed))
                        else showMessage(getString(StringResources.first_name_updated))
                    }
                }
            }
            else -> {
                // Codes not listed above go to the shared listener together with the activity and
                // socialLoginListener. requireActivity throws if the fragment is detached at this
                // point.
                ActivityListenerHolder.listener.handleActivityResult(requireActivity(), socialLoginListener, requestCode, resultCode, data)
            }
        }
        return true
    }

    /**
     * The cast holds only while getViewModel() returns an AccountManagementFragmentViewModel. Otherwise
     * it throws ClassCastException.
     */
    fun getAccountViewModel(): AccountManagementFragmentViewModel {
        return (getViewModel() as AccountManagementFragmentViewModel)
    }

    @Composable
    override fun createScreenContent(windowSizeClass: WindowSizeClass, useRail: Boolean) {
        // windowSizeClass and useRail are not used, so the layout is the same for every window
        // size.
        AccountManagementScreen(
            onUiEvent = {
                handleUiEvent(it)
            },
        )
    }

    /**
     * model defaults to hiltViewModel() when the caller passes none. The screen only reads state
     * and reports clicks through onUiEvent, leaving every action to the fragment.
     */
    @Composable
    fun AccountManagementScreen(
        model: AccountManagementFragmentViewModel = hiltViewModel(),
        onUiEvent: (UiEvent) -> Unit,
    ) {
        // collectAsState recomposes the column whenever viewStateFlow emits, so any new state
        // appears without further calls.
        val state by model.viewStateFlow.collectAsState()
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .background(LocalAppColors.current.background)
                .navigationBarsPadding()
                .padding(bottom = dimensionResource(DimenResources.screen_bottom_padding))
        ) {
            // Locale.ROOT keeps the header's uppercasing the same on every device locale.
            AppText(
                stringResource(StringResources.account_information).uppercase(Locale.ROOT),
                Modifier.padding(
                    start = dimensionResource(DimenResources.horizontal_padding),
                    top = dimensionResource(DimenResources.horizontal_padding),
                ),
                color = LocalAppColors.current.textPrimary,
                style = headerTextStyle,
            )
            // The Top, Middle and Bottom positions mark these three rows as one group, spaced by
            // small_spacing. The rows after them use Single and are set apart by section_spacing.
            // Here only the subtitle depends on state: isPremium true shows the premium string,
            // false shows basic.
            AccountRow(
                modifier = Modifier.padding(
                    start = dimensionResource(DimenResources.horizontal_padding),
                    top = dimensionResource(DimenResources.horizontal_padding),
                    end = dimensionResource(DimenResources.horizontal_padding),
                ),
                position = AccountRowPosition.Top,
                backgroundColor = LocalAppColors.current.surface,
                titleColor = LocalAppColors.current.textPrimary,
                title = stringResource(StringResources.account_type),
                subtitle = stringResource(if (state.isPremium) StringResources.premium else StringResources.basic),
                subtitleColor = LocalAppColors.current.textSecondary,
            )
            // This row and the one above have no clickable modifier, so tapping them raises no
            // event.
            AccountRow(
                modifier = Modifier.padding(
                    start = dimensionResource(DimenResources.horizontal_padding),
                    top = dimensionResource(DimenResources.small_spacing),
                    end = dimensionResource(DimenResources.horizontal_padding),
                ),
                position = AccountRowPosition.Middle,
                backgroundColor = LocalAppColors.current.surface,
                titleColor = LocalAppColors.current.textPrimary,
                title = stringResource(StringResources.email),
                subtitle = state.email,
                subtitleColor = LocalAppColors.current.textSecondary,
            )
            // Clicking the member name row does not open an editor directly. It sends SignIn,
            // which starts the confirmation dialog and sign-in flow that ends under
            // CHANGE_MEMBER_NAME_REQUEST_CODE.
            AccountRow(
                modifier = Modifier
                    .padding(
                        start = dimensionResource(DimenResources.horizontal_padding),
                        top = dimensionResource(DimenResources.small_spacing),
                        end = dimensionResource(DimenResources.horizontal_padding),
                    )
                    .clickable { onUiEvent(AccountManagementUiEvent.SignIn) },
                position = AccountRowPosition.Bottom,
                backgroundColor = LocalAppColors.current.surface,
                titleColor = LocalAppColors.current.textPrimary,
                title = stringResource(StringResources.member_name),
                subtitle = stringResource(StringResources.member_name_description),
                subtitleColor = LocalAppColors.current.textSecondary,
                value = state.memberName,
                valueColor = LocalAppColors.current.accent,
                trailingContent = {
                    Icon(imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null)
                },
            )
            AccountRow(
                modifier = Modifier
                    .padding(
                        start = dimensionResource(DimenResources.horizontal_padding),
                        top = dimensionResource(DimenResources.section_spacing),
                        end = dimensionResource(DimenResources.horizontal_padding),
                    )
                    .clickable { onUiEvent(AccountManagementUiEvent.FirstName) },
                position = AccountRowPosition.Single,
                backgroundColor = LocalAppColors.current.surface,
                titleColor = LocalAppColors.current.textPrimary,
                title = stringResource(StringResources.first_name),
                subtitle = stringResource(StringResources.first_name_description),
                subtitleColor = LocalAppColors.current.textSecondary,
                value = state.firstName,
                valueColor = LocalAppColors.current.accent,
                trailingContent = {
                    Icon(imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null)
                },
            )
            // Sends PrimaryAction, which handleUiEvent routes to openEditScreen.
            AccountRow(
                modifier = Modifier
                    .padding(
                        start = dimensionResource(DimenResources.horizontal_padding),
                        top = dimensionResource(DimenResources.section_spacing),
                        end = dimensionResource(DimenResources.horizontal_padding),
                    )
                    .clickable { onUiEvent(AccountManagementUiEvent.PrimaryAction) },
                position = AccountRowPosition.Single,
                backgroundColor = LocalAppColors.current.surface,
                titleColor = LocalAppColors.current.textPrimary,
                title = stringResource(StringResources.edit_account),
                trailingContent = {
                    Icon(imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null)
                },
            )
            Spacer(modifier = Modifier.weight(1f))
            // Only one of the two cards is drawn. The non-premium card sends GoPremium, which
            // opens the premium intercept screen, and it is filled with the accent colour instead
            // of bordered.
            if (state.isPremium) {
                // Premium members get an outlined card leading to subscription management
                Card(
                    modifier = Modifier
                        .padding(
                            start = dimensionResource(DimenResources.horizontal_padding),
                            top = dimensionResource(DimenResources.section_spacing),
                            end = dimensionResource(DimenResources.horizontal_padding),
                        )
                        .fillMaxWidth()
                        .height(dimensionResource(DimenResources.premium_card_height))
                        .border(
                            dimensionResource(DimenResources.small_spacing),
                            LocalAppColors.current.accent,
                            RoundedCornerShape(dimensionResource(DimenResources.card_corner_radius)),
                        )
                        .clickable { onUiEvent(AccountManagementUiEvent.SecondaryAction) },
                    shape = RoundedCornerShape(
                        topStart = dimensionResource(DimenResources.card_corner_radius),
                        topEnd = dimensionResource(DimenResources.card_corner_radius),
                        bottomEnd = dimensionResource(DimenResources.card_corner_radius),
                        bottomStart = dimensionResource(DimenResources.card_corner_radius),
                    ),
                    colors = CardDefaults.cardColors(containerColor = Color.Transparent),
                ) {
                    Text(
                        text = stringResource(StringResources.manage_subscription),
                        modifier = Modifier.padding(dimensionResource(DimenResources.horizontal_padding)),
                    )
                }
            } else {
                Card(
                    modifier = Modifier
                        .padding(
                            start = dimensionResource(DimenResources.horizontal_padding),
                            top = dimensionResource(DimenResources.section_spacing),
                            end = dimensionResource(DimenResources.horizontal_padding),
                        )
                        .fillMaxWidth()
                        .height(dimensionResource(DimenResources.premium_card_height))
                        .clickable { onUiEvent(AccountManagementUiEvent.GoPremium) },
                    shape = RoundedCornerShape(
                        topStart = dimensionResource(DimenResources.card_corner_radius),
                        topEnd = dimensionResource(DimenResources.card_corner_radius),
                        bottomEnd = dimensionResource(DimenResources.card_corner_radius),
                        bottomStart = dimensionResource(DimenResources.card_corner_radius),
                    ),
                    colors = CardDefaults.cardColors(containerColor = LocalAppColors.current.accent),
                ) {
                    Text(
                        text = stringResource(StringResources.go_premium),
                        modifier = Modifier.padding(dimensionResource(DimenResources.horizontal_padding)),
                    )
                }
            }
        }
    }

    /**
     * Names the same class that getAccountViewModel casts to.
     */
    override fun getViewModelClass(): Class<out AbstractViewModel> = AccountManagementFragmentViewModel::class.java

    fun isComposeScreen(): Boolean {
        return true
    }

    /**
     * A page view is tracked on every resume, including returns from screens launched for a
     * result. The cast to Avo throws ClassCastException if saveData returns anything else.
     */
    override fun onResume() {
        super.onResume()
        launch {
            (avoHelper.saveData() as Avo).trackPageViewAccountManagement()
        }
    }

    override fun getScreenTitle(): String {
        return getString(StringResources.account_management)
    }

    /**
     * Called only from openPlaySubscriptions, after the user confirms the dialog. Together with
     * logManagePremiumView, it records a view and then a select for the same entity.
     */
    private suspend fun logManagePremiumSelect() {
        IAnalyticsUtils.trackEvent(
            context = requireContext(), eventName = "manage_premium_select", entity = "subscription_management",
            pageTitle = "account",
            featureIsPremium = true, action = "select",
        )
    }

    /**
     * Unlike logManagePremiumSelect, this event has no key of its own: it is named by its group.
     */
    private suspend fun logManagePremiumView() {
        IAnalyticsUtils.trackEvent(
            context = requireContext(), eventName = "subscription_management", entity = "subscription_management",
            pageTitle = "account",
            featureIsPremium = true, action = "view",
        )
    }

    /**
     * When arguments is null or has no came_from, the lookup gives null, which does not equal
     * ME_FRAGMENT, so the Back icon shows. Only a came_from equal to ME_FRAGMENT gives Cancel.
     */
    override fun getIconType(): BaseActivity.IconType? {
        val cameFrom = arguments
            ?.get("came_from")
        return if (cameFrom == NewPremiumInterceptFragment.CameFromSource.ME_FRAGMENT) {
            BaseActivity.IconType.Cancel
        } else {
            BaseActivity.IconType.Back
        }
    }

    /**
     * Reports the same isResumed check that linkTaskListener makes before acting on a finished
     * task.
     */
    fun isHostActive(): Boolean {
        return isResumed
    }

    private fun handleUiEvent(event: UiEvent) {
        when (event) {
            AccountManagementUiEvent.SignIn -> showSignInRequiredDialog()
            AccountManagementUiEvent.FirstName -> onFirstNameClicked()
            // The names differ from the destinations: PrimaryAction opens the DeleteAccount
            // screen, and GoPremium opens the premium intercept screen.
            AccountManagementUiEvent.PrimaryAction -> openEditScreen()
            AccountManagementUiEvent.GoPremium -> openManageScreen()
            AccountManagementUiEvent.SecondaryAction -> onGoManagePremiumClicked()
        }
    }

    /**
     * The negative callback is empty, so dismissing the dialog leaves the screen as it is. Only
     * the positive choice opens the sign-in sheet.
     */
    private fun showSignInRequiredDialog() {
        ConfirmationDialogHelper.showDialogForType(
            requireContext(),
            parentFragmentManager,
            "SignInRequiredDialog",
            ConfirmationDialogHelper.ConfirmationDialogType.SignInRequiredDialog,
            {
                openSocialLogin()
            },
            {
            },
        )
    }

    /**
     * The fragment serves as both the host and the activity host. The page request code extra
     * marks the flow as a member name change, matching the code handled in handleActivityResult.
     */
    private fun openSocialLogin() {
        // The second Intent carries is_from_change_member_name set to true alongside the request
        // code extra in the first.
        SocialLoginNavigationHelper().showSignInBottomSheet(
            this,
            this,
            Intent().putExtra(
                PAGE_REQUEST_CODE,
                CHANGE_MEMBER_NAME_REQUEST_CODE,
            ),
            Intent().putExtra("is_from_change_member_name", true)
        )
    }

    private fun openEditScreen() {
        // Uses launchScreen rather than launchScreenForResult and passes no request code.
        launchScreen(GlobalNavigatorKey.DeleteAccount, Intent())
    }

    private fun onFirstNameClicked() {
        // Tracking runs on Dispatchers.Default in its own coroutine, and the launch below does not
        // wait for it, so the two may finish in either order.
        launch(Dispatchers.Default) {
            (avoHelper.saveData() as Avo).trackPageViewAccountFirstName()
        }
        // The request code is passed both as an extra and as the launch argument. A RESULT_OK that
        // comes back under it triggers the first name refresh in handleActivityResult.
        launchScreenForResult(
            GlobalNavigatorKey.FirstName,
            Intent().putExtra(PAGE_REQUEST_CODE, CHANGE_FIRST_NAME_REQUEST_CODE),
            CHANGE_FIRST_NAME_REQUEST_CODE,
        )
    }

    private fun openManageScreen() {
        // last_screen_title uses the same string resource as getScreenTitle.
        openPremiumIntercept(
            Intent()
                .putExtra("came_from_string", "account_management")
                .putExtra("last_screen_title", getString(StringResources.account_management))
        )
    }

    private fun onGoManagePremiumClicked() {
        // The two tracking calls run in order, and the dialog appears only after both return. If
        // either throws, the coroutine ends before the dialog is shown.
        launch {
            logManagePremiumView()
            (avoHelper.saveData() as Avo).trackPageViewSubscriptionManagement()
            ConfirmationDialogHelper.showDialogForType(
                requireContext(),
                parentFragmentManager,
                "GoToGooglePlaySubscriptionManagement",
                ConfirmationDialogHelper.ConfirmationDialogType.GoToGooglePlaySubscriptionManagement,
                {
                    // Positive
                    openPlaySubscriptions()
                },
                {
                    // Negative
                },
            )
        }
    }

    private fun openPlaySubscriptions() {
        // runBlocking holds the calling thread until both tracking calls return, so the events are
        // recorded before the subscriptions page is started.
        runBlocking {
            logManagePremiumSelect()
            (avoHelper.saveData() as Avo).trackManageSubscriptionContinue()
        }
        // ACTION_VIEW with a web address lets the system choose the app that handles it. If no app
        // can, startActivity throws ActivityNotFoundException.
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/account/subscriptions")
            )
        )
    }

    /**
     * It is an inner class so it can reach requireContext and linkTaskListener of the enclosing
     * fragment.
     */
    inner class SocialLoginListener :
        SessionStateListener {
        override fun onLoginResult(socialLoginData: SocialLoginData?) {
            // A null result starts nothing. The task gets the application context rather than the
            // fragment's, reports its result to linkTaskListener and its progress to a
            // LinkCheckCallback whose hooks are empty.
            socialLoginData?.let { socialLoginData ->
                val ctx = requireContext().applicationContext
                CheckLinkWithSocialAccountTask(
                    linkTaskListener,
                    LinkCheckCallback(),
                    ctx,
                    socialLoginData,
                ).execute()
            }
        }
    }

    /**
     * Initialised in declaration order, before the init block at the end of the class. One
     * instance is shared by getSessionState, getDialogHost and every call that passes it on.
     */
    private var socialLoginListener: SocialLoginListener = SocialLoginListener()

    /**
     * Has no initialiser here. The init block at the end of the class assigns it during
     * construction, which Kotlin accepts for a property without a default.
     */
    private var resultReceiver: ResultReceiver
    /**
     * onPreExecute and onPostExecute do nothing, so all of the work happens in onTaskFinished.
     */
    private var linkTaskListener: WorkerTask.TaskCallbacks = object :
        WorkerTask.TaskCallbacks {
        override fun onPreExecute() {
        }

        override fun onPostExecute() {
        }

        // Nothing happens once the fragment is no longer resumed, not even hideLoading. A
        // null result is also ignored. Any exception thrown while showing the dialog or starting
        // the activity is caught and dropped.
        override suspend fun onTaskFinished(task: Any?) {
            val result = task as? RemoteOpResult
            try {
                if (!isResumed) return
                // Loading is hidden before the null check, so a null result still clears it.
                hideLoading()
                result?.let {
                    if (it.isSuccessful) {
                        // The result of this activity comes back through handleActivityResult
                        // under CHANGE_MEMBER_NAME_REQUEST_CODE.
                        launchScreenForResult(
                            GlobalNavigatorKey.ObtaTo,
                            Intent().putExtra(
                                PAGE_REQUEST_CODE,
                                CHANGE_MEMBER_NAME_REQUEST_CODE,
                            ),
                            CHANGE_MEMBER_NAME_REQUEST_CODE
                        )
                    } else {
                        // Both callbacks are empty, so closing the error dialog leaves the user on
                        // this screen and retries nothing.
                        ErrorDialogHelper.showTypedDialog(
                            requireContext(),
                            parentFragmentManager,
                            "ObtaToVerificationFailedDialog",
                            ErrorDialogHelper.ErrorDialogType.ObtaToVerificationFailed,
                            {},
                            {}
                        )
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Both progress hooks are empty, so the task shows no progress through this presenter.
     */
    private class LinkCheckCallback : WorkerTask.ProgressPresenter {
        override fun hideProgress() {
        }

        override fun showProgress() {
        }
    }

    /**
     * Request codes must differ from each other and from 1011 and 11. A duplicate would be caught
     * by whichever branch of handleActivityResult comes first.
     */
    companion object {
        /**
         * The extra key under which launched screens and the sign-in sheet receive the request
         * code.
         */
        private const val PAGE_REQUEST_CODE = "page_request_code"
        /**
         * Results under this code go to GoogleSignInHelper in handleActivityResult.
         */
        private const val SOCIAL_LOGIN_REQUEST_CODE = 12
        private const val CHANGE_MEMBER_NAME_REQUEST_CODE = 1013
        private const val CHANGE_FIRST_NAME_REQUEST_CODE = 1024
    }

    /**
     * Runs after every property initialiser above it in the class body, so socialLoginListener and
     * linkTaskListener already exist here. The handler is bound to the main looper, so any result
     * sent to this receiver is delivered on the main thread, where onReceiveResult ignores it.
     */
    init {
        val handler = Handler(Looper.getMainLooper())
        resultReceiver = object : ResultReceiver(handler) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            }
        }
    }
}
