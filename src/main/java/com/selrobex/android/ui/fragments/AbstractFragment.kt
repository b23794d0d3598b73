package com.selrobex.android.ui.fragments

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.core.AbstractFragment2
import app.core.ErrorDetails
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.ErrorResponse
import com.selrobex.android.cores.core_network.FSNetworkException
import com.selrobex.android.cores.core_network.task.AbstractResult
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.dialogs.DialogCallbacks
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.withContext
import navigation.FragmentNavigator
import results.ActivityResultReceiver

/**
 * Base of the app's view fragments: the screen it shows ([screenInfo], whose title the action bar
 * shows), the load cycle of [AbstractFragment2] with [loadViewData], the action bar hooks that
 * BaseActivity reads, and the navigation to the app's other screens through the route table.
 */
open class AbstractFragment(private val screenInfo: FragmentNavigator? = null) : HiltComponentFragment(),
    ActivityResultReceiver {

    class EmptyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {}
    }

    class EmptyDialogListener : DialogCallbacks {
        override fun onConfirm() {
        }

        override fun onDismiss() {
        }
    }

    fun goCustomiseMealHeadings(intent: Intent?) {
        launch {
            var intentNotNull = intent
            // A missing intent falls back to one whose came_from is SETTINGS_MEAL.
            if (intent == null) {
                intentNotNull = Intent().apply {
                    putExtra(
                            "came_from",
                            NewPremiumInterceptFragment.CameFromSource.SETTINGS_MEAL
                    )
                }
            }
            toggleBenefitsFlag(intentNotNull)
        }
    }

    fun goSubscriptionProductsFromRecipeDetailsHostFragment(cameFrom: NewPremiumInterceptFragment.CameFromSource) {
        launch(Dispatchers.Main) {
            val intent = Intent().apply {
                putExtra("came_from", cameFrom)
            }
            goToPremiumOrLogin(intent)
        }
    }

    fun goSubscriptionProductsFragmentWithResult(intent: Intent?) {
        launch {
            // Credentials are read on the IO dispatcher, and the checks below resume on the
            // coroutine's own context.
            val c = withContext(Dispatchers.IO) {
                Credentials.load(context as Context)
            }.let {
                // If no credentials can be loaded, the coroutine ends here and nothing is shown or
                // navigated to.
                it ?: return@launch
            }
            // The login check runs before the expiry check, so a logged-out user never sees the
            // subscription dialog.
            if (!c.isLinked) {
                // A null intent stays null, so no request code 1011 is attached in that case.
                onLoginRequired(intent?.apply { putExtra("page_request_code", 1011) })
                return@launch
            }
            // An expired subscription shows the dialog and stops before the intercept screen.
            if (PremiumStatusManager.getInstance().isExpiredState()) {
                InvalidSubscriptionDialog.show(parentFragmentManager, premiumInterceptCallback::onPositiveActionClicked)
                return@launch
            }
            goToPremiumInterceptCompose(intent)
        }
    }

    fun goMealPlannerIndex(intent: Intent?) {
        launch {
            // A missing intent becomes an empty Intent with no came_from extra.
            val i = intent ?: Intent()
            goToPremiumOrLogin(i)
        }
    }

    fun goCustomiseMealHeadingsForResult(intent: Intent?) {
        launch {
            val intentNotNull = intent ?: Intent().apply {
                putExtra(
                        "came_from",
                        NewPremiumInterceptFragment.CameFromSource.SETTINGS_MEAL
                )
            }
            goToPremiumOrLogin(intentNotNull)
        }
    }

    fun goCopyFoodsSelectionForResult(intent: Intent?) {
        launch {
            val intentNotNull = intent ?: Intent().apply {
                putExtra(
                        "came_from",
                        NewPremiumInterceptFragment.CameFromSource.COPY_FOOD
                )
            }
            // Copying foods is premium: a premium member goes to the copy screens, anyone else to the offer.
            if (PremiumStatusManager.getInstance().isPremium()) {
                launchScreenForResult(GlobalNavigatorKey.JalneVexSelection, intentNotNull, COPY_FOOD_REQUEST_CODE)
            } else {
                goToPremiumOrLogin(intentNotNull)
            }
        }
    }

    /**
     * What a screen's load (loadViewData) yields: success or failure, with the loaded values in
     * its bundle.
     */
    open class FragmentState : AbstractResult {
        constructor() : super()
        constructor(success: Boolean, additionalInfo: Bundle?, exception: Exception?) :
            super(success, additionalInfo, exception)

        /** True when the load succeeded and there is something to show. */
        open fun hasResults(): Boolean = isSuccessful

        object EmptyResults {
            fun create(): FragmentState = FragmentState()
            fun success(): FragmentState = FragmentState()
            fun failure(): FragmentState = FragmentState(false, null, null)
        }

        companion object {
            @JvmField
            val EMPTY_FAILURE_RESULT = FragmentState(false, null, null)
        }
    }

    /** The result a screen's background task hands to its callback. */
    open class FragmentResult : AbstractResult {
        constructor() : super()
        constructor(success: Boolean, additionalInfo: Bundle?, exception: Exception?) :
            super(success, additionalInfo, exception)

        val bundle: Bundle? get() = additionalInfo

        fun isSuccess(): Boolean = isSuccessful
    }

    /** Animations NavigationTarget gives the in-place fragment swap; Int.MIN_VALUE = not set. */
    open val defaultMenuRes: Int = Int.MIN_VALUE
    open val defaultTitleRes: Int = Int.MIN_VALUE
    open val defaultHeaderRes: Int = Int.MIN_VALUE
    open val defaultNavigationIconRes: Int = Int.MIN_VALUE

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        createScreenView(inflater, container, savedInstanceState)

    /** Builds the screen's view; screens that draw with Compose build theirs in onCreateView. */
    open fun createScreenView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        super.onCreateView(inflater, container, savedInstanceState)

    /** True when debug logging is on. */
    val isLoggingEnabled: Boolean
        get() = LoggerHolder.logger.isEnabled()

    /**
     * Loads what the screen shows, off the main thread. The default has nothing to load.
     */
    open fun loadViewData(ctx: Context): FragmentState? = FragmentState.EmptyResults.create()

    /** The load has finished: a successful one shows the views, a failed one the general error. */
    open fun onFragmentStateLoaded(stateFragment: FragmentState?) {
        if (!isAttachedAndAlive()) return
        if (stateFragment != null && !stateFragment.isSuccessful) {
            showGeneralError()
        } else {
            onFinishLoading()
        }
    }

    /** Runs on the main thread right before each load: clears what the last load left. */
    open fun onPreLoad() {
    }

    override fun startDataLoad() {
        val appContext = requireContext().applicationContext
        onPreLoad()
        launch {
            val state = withContext(Dispatchers.IO) { loadViewData(appContext) }
            onFragmentStateLoaded(state)
        }
    }

    /** The first load of the screen's data, or a new one after a failed sign-in. */
    open fun onInitialDataRefresh() {
        refreshPage()
    }

    /** The user came back to this screen from one it opened over it. */
    open fun onFragmentBack() {
    }

    /** A load or server call failed without a message of its own. */
    open fun showGeneralError() {
        if (isAttachedAndAlive()) {
            showMessage(R.string.error_message)
        }
    }

    /** Loads the screen's data again and shows it. */
    open fun refreshPage() {
        if (isAttachedAndAlive()) {
            startDataLoad()
        }
    }

    /** The bottom navigation is about to show this tab's screen. */
    open fun onPreAttach() {
    }

    /** The user selected this screen's bottom navigation tab. */
    open fun onTabSelected() {
    }

    /** The screen is shown again, by the in-place swap or by its activity resuming. */
    open fun onResumeSetup() {
        onFragmentBack()
        onFragmentResumed()
    }

    /** Lets the host redraw its action bar, and show this screen's navigation icon. */
    open fun onFragmentResumed() {
        val host = activity as? BaseActivity ?: return
        getIconType()?.let { host.setIconType(it) }
        host.updateActionBarForFragment(this)
        setToolbarElevation(!host.shouldShowOutageToolbarStyle())
        setupActionBar()
    }

    /** Lets the host redraw its action bar for this screen (its title, icons and menu changed). */
    fun notifyActivityFragmentVisible() {
        getHostActivity()?.updateActionBarForFragment(this)
    }

    /** True when the host must check the user's credentials before showing this screen. */
    open fun requiresCredentialsCheck(): Boolean = false

    /** True while the screen is attached, alive and shown. */
    fun isVisibleAndActive(): Boolean = isAttachedAndAlive() && isVisible

    /** True while the screen may set the host's title. */
    open fun canUpdateTitle(): Boolean = isVisibleAndActive()

    /** Raises the host's toolbar over the content ([show]) or lays it flat. */
    open fun setToolbarElevation(show: Boolean) {
        val host = activity ?: return
        val toolbar = host.findViewById<View>(R.id.toolbar) ?: return
        (toolbar.parent as? View)?.elevation =
            if (show) TOOLBAR_ELEVATION_DP * resources.displayMetrics.density else 0f
        host.findViewById<View>(R.id.toolbarShadow)?.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Keeps [view]'s content clear of the system bars: its padding grows by their insets (plus
     * [extraTop] and [extraBottom] pixels).
     */
    fun applyWindowInsets(view: View, extraTop: Int = 0, extraBottom: Int = 0) {
        val left = view.paddingLeft
        val top = view.paddingTop
        val right = view.paddingRight
        val bottom = view.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(left + bars.left, top + bars.top + extraTop, right + bars.right, bottom + bars.bottom + extraBottom)
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }

    /** Keeps [view] clear of the navigation bar: its bottom padding grows by that bar's inset. */
    fun applyNavigationBarPadding(view: View) {
        val bottom = view.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bar = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bottom + bar.bottom)
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }

    /**
     * Keeps [root] clear of the system bars, as [applyWindowInsets] does, with [marginLeft] pixels
     * more on its left side.
     */
    fun applyRootOffset(root: View, marginLeft: Int) {
        root.setPadding(root.paddingLeft + marginLeft, root.paddingTop, root.paddingRight, root.paddingBottom)
        applyWindowInsets(root)
    }

    /** The screen's part of a WebView's setup: it takes the focus (for the page's inputs) and its scroll bars lie over the page. */
    open fun setupWebView(webView: WebView) {
        webView.requestFocus()
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
    }

    /** Sets up the screen's root view once it is inflated; [applyInsets] keeps it clear of the system bars. */
    open fun setupRootView(root: View, applyInsets: Boolean = true) {
        if (applyInsets) applyWindowInsets(root)
    }

    /** The public action after which the app may ask the user to share their entries. */
    enum class PrivacySettingsTriggerPoint {
        Comment,
        Support,
        Photo
    }


    /** Lets the screen set up its part of the action bar once the host has drawn it. */
    open fun setupActionBar() {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        launch { onAttachContext(context) }
    }

    /** Work a screen does once it is attached, in the fragment's scope. */
    open suspend fun onAttachContext(ctx: Context) {
    }

    override fun onResume() {
        super.onResume()
        onFragmentResumed()
        onResumeFragment()
    }

    /** Work a screen does each time it resumes. */
    open fun onResumeFragment() {
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) onFragmentHidden() else onFragmentShown()
    }

    /** The screen is shown again after being hidden (for instance its tab is selected). */
    open fun onFragmentShown() {
    }

    open fun onFragmentHidden() {
    }

    override fun onActivityResultReceived(requestCode: Int, resultCode: Int, data: Intent): Boolean =
        handleActivityResult(requestCode, resultCode, data)

    /** The screen's title: the title of its screen in the route table, when it has one. */
    open fun getScreenTitle(): String? {
        val titleResId = (screenInfo as? NavigationTarget)?.titleResId ?: return null
        return if (titleResId == 0 || titleResId == Int.MIN_VALUE) null else getString(titleResId)
    }

    open fun getSubtitle(): String? = null

    /** The navigation icon the host shows for this screen; null keeps the host's own. */
    open fun getIconType(): BaseActivity.IconType? = null

    /** The action bar layout of this screen; the host's own by default. */
    open fun getActionBarLayoutType(): ActionBarLayoutType =
        (activity as? BaseActivity)?.getActionBarLayoutType() ?: ActionBarLayoutType.Common

    /** Lets the screen handle the back key first; true when it did. */
    open fun isFlagEnabled(): Boolean = false

    open fun getActionBarTitle(): String? = getScreenTitle()

    open fun getActionBarSubTitle(): String? = getSubtitle()

    fun getActionBarType(): ActionBarLayoutType = getActionBarLayoutType()

    open fun hasActionBarTitle(): Boolean = true

    /** Lets the screen handle the action bar's home icon first; true when it did. */
    open fun handleHomeIconClick(): Boolean = false

    /** The back key: the screen handles it first; true when it did. */
    open fun handleBackPress(): Boolean = isFlagEnabled() || onBackPressed()

    /** True while no navigation may start from this screen. */
    open fun isNavigationBlocked(): Boolean = !isAttachedAndAlive()

    open fun navigateBack() {
        goBack()
    }

    /** Closes the screen's activity, handing [data] back as its result when there is one. */
    open fun closeScreen(data: Intent? = null) {
        val host = activity ?: return
        if (data != null) {
            host.setResult(Activity.RESULT_OK, data)
        }
        host.finish()
    }

    /** Sets the result the host activity hands back to the screen that opened it. */
    open fun setResultIntent(resultIntent: Intent) {
        activity?.setResult(Activity.RESULT_OK, resultIntent)
    }

    /** A sheet or child screen hands its result to this screen, which closes with it. */
    open fun deliverResult(intent: Intent) {
        closeScreen(intent)
    }

    open fun showMessage(message: String) {
        val ctx = context ?: return
        Toast.makeText(ctx, message, Toast.LENGTH_LONG).show()
    }

    fun showMessage(@StringRes messageResId: Int) {
        showMessage(getString(messageResId))
    }

    open fun showToast(message: String?) {
        val ctx = context ?: return
        Toast.makeText(ctx, message.orEmpty(), Toast.LENGTH_SHORT).show()
    }

    /**
     * Tells the user that a server call failed: its error's text, else the generic one. A social
     * sign-in that found no account for its email goes to [handleSocialLoginError] instead.
     */
    open fun onRemoteOpFailed(result: RemoteOpResult?) {
        if (!isAttachedAndAlive()) return
        val errorDetails = (result?.exceptionInfo as? FSNetworkException)?.newErrorResponse
        if (errorDetails?.getErrorType() == ErrorResponse.ErrorType.SocialLoginErrorUserNotFound) {
            handleSocialLoginError(errorDetails, arguments)
            return
        }
        val message = errorDetails?.getErrorMessage() ?: result?.exceptionInfo?.message
        showMessage(if (message.isNullOrEmpty()) getString(R.string.error_message) else message)
    }

    /**
     * A social sign-in found no account for its email ([ErrorDetails.parseUserTriple] holds the
     * social data): a screen that can offer registration with it overrides this; others show the
     * general error.
     */
    open fun handleSocialLoginError(errorResponse: ErrorDetails, arguments: Bundle?) {
        showGeneralError()
    }

    /** A server call has finished: a failure is shown. */
    open fun handleRemoteOpResult(result: RemoteOpResult?) {
        if (result == null || !result.isSuccessful) {
            onRemoteOpFailed(result)
        }
    }

    /** Covers the screen with the host's loading screen while work runs. */
    open fun showLoading() {
        getHostActivity()?.showLoadingScreen()
    }

    fun showLoading(message: String?) = showLoading()

    open fun hideLoading() {
        getHostActivity()?.hideLoadingScreen()
    }

    /** The user's stored settings (the data store). */
    fun settingsStore(): SuspendDataStore = getDsManager()

    /** The activity hosting this screen, when it is one of the app's. */
    fun getHostActivity(): BaseActivity? = activity as? BaseActivity

    val baseActivity: BaseActivity?
        get() = getHostActivity()

    /** A category/action/label analytics event. */
    fun trackEvent(context: Context?, category: String?, action: String?, label: String? = null) {
        AnalyticsUtilsHolder.analyticsUtils.logEvent(category, action, label, 0)
    }

    /** Records that the named screen was shown. */
    fun trackScreenView(screenName: String) {
        Logger.logScreen(screenName)
    }

    fun trackScreenView(context: Context?, screenName: String) {
        trackScreenView(screenName)
    }

    fun goToSignin(intent: Intent) = launchScreen(GlobalNavigatorKey.Signin, intent)

    fun goToSigninForResult(intent: Intent, requestCode: Int) =
        launchScreenForResult(GlobalNavigatorKey.Signin, intent, requestCode)

    /** The sign-in screen for a result (onLoginRequired's path under the caller's request code). */
    fun goToScreenForResult(intent: Intent, requestCode: Int) = goToSigninForResult(intent, requestCode)

    fun goToPasswordRecovery(intent: Intent) = launchScreen(GlobalNavigatorKey.PasswordRecovery, intent)

    fun goToPasswordResetConfirmation(intent: Intent) =
        launchScreen(GlobalNavigatorKey.PasswordResetConfirmation, intent)

    /** The new registration flow (its account email page), for a result under [requestCode]. */
    fun goToNewRegistrationForResult(intent: Intent, requestCode: Int) =
        launchScreenForResult(GlobalNavigatorKey.RegistrationAccountEmailFromDialog, intent, requestCode)

    /** The old registration flow, for a result under [requestCode]. */
    fun goToRegistrationForResult(intent: Intent, requestCode: Int) =
        launchScreenForResult(GlobalNavigatorKey.RegistrationAccountEmail, intent, requestCode)

    /** The premium offer, for a result under [requestCode]. */
    fun goToScreenI2ForResult(intent: Intent, requestCode: Int) =
        launchScreenForResult(GlobalNavigatorKey.NewPremiumIntercept, intent, requestCode)

    open fun goToContactUsForm(intent: Intent) = launchScreen(GlobalNavigatorKey.ContactUsForm, intent)

    /** The contact-us topics screen. */
    fun goToContactUs(intent: Intent) = launchScreen(GlobalNavigatorKey.ContactUs, intent)

    /** The privacy policy, shown by the language selector (others_is_from_privacy_policy). */
    fun showPrivacyPolicy(intent: Intent) = launchScreen(GlobalNavigatorKey.AppLanguageSelector, intent)

    fun goToPremiumWelcome(intent: Intent) = launchScreen(GlobalNavigatorKey.PremiumWelcome, intent)

    fun goToTermsScreen(intent: Intent) = launchScreen(GlobalNavigatorKey.Terms, intent)

    fun goToFoodImageCapture(intent: Intent) = launchScreen(GlobalNavigatorKey.FoodImageCapture, intent)

    /** The camera; others_is_barcode_first opens it in barcode mode. */
    fun goToCameraScanner(intent: Intent) = launchScreen(GlobalNavigatorKey.FoodImageCapture, intent)

    /** The camera for a barcode or smart food scan (others_is_barcode_first, smart_scan). */
    fun goToScanScreen(intent: Intent) = launchScreen(GlobalNavigatorKey.FoodImageCapture, intent)

    /** The food search; foods_meal_type_local_id names the meal. */
    fun goToSearchScreen(intent: Intent) = launchScreen(GlobalNavigatorKey.NewSearchPageCompose, intent)

    fun goToReminders(intent: Intent) = launchScreen(GlobalNavigatorKey.RemindersComposeFragment, intent)

    fun goToRemindersCompose(intent: Intent) =
        launchScreen(GlobalNavigatorKey.RemindersComposeFragment, intent)

    fun goToWeightTracker(intent: Intent) = launchScreen(GlobalNavigatorKey.WeightTracker, intent)

    fun goToJournalEntry(intent: Intent) = launchScreen(GlobalNavigatorKey.JournalEntry, intent)

    fun goToMyMealPlans(intent: Intent) = launchScreen(GlobalNavigatorKey.MealPlannerIndex, intent)

    /** The premium offer, without the sign-in check. */
    fun goToSubscriptionPlain(intent: Intent) = launchScreen(GlobalNavigatorKey.NewPremiumIntercept, intent)

    fun goToCustomiseMealHeadings(intent: Intent?) =
        launchScreen(GlobalNavigatorKey.CustomizeMealHeadings, intent ?: Intent())

    fun goToReports(intent: Intent) = launchScreen(GlobalNavigatorKey.Reports, intent)

    fun goToCalorieTarget(intent: Intent) = launchScreen(GlobalNavigatorKey.CalorieTarget, intent)

    fun goToCommunicationPreferences(intent: Intent) =
        launchScreen(GlobalNavigatorKey.CommunicationPreferences, intent)

    fun goToFoodJournal(intent: Intent) = launchScreen(GlobalNavigatorKey.FoodJournal, intent)

    /** The create-food screens: brand, product, tags, package photos, label capture, nutrition facts. */
    fun goToCustomEntryBrandEdit(intent: Intent) = launchScreen(GlobalNavigatorKey.CustomEntryBrandEdit, intent)

    fun goToCustomEntryProductEdit(intent: Intent) = launchScreen(GlobalNavigatorKey.CustomEntryProductEdit, intent)

    fun goToCustomEntryTagsEdit(intent: Intent) = launchScreen(GlobalNavigatorKey.CustomEntryTagsEdit, intent)

    fun goToCustomEntryPackagePhotos(intent: Intent) =
        launchScreen(GlobalNavigatorKey.CustomEntryPackagePhotosFragment, intent)

    fun goToCustomEntryImageCaptureForResult(intent: Intent, requestCode: Int) =
        launchScreenForResult(GlobalNavigatorKey.CustomEntryEditImageCapture, intent, requestCode)

    fun goToNutritionFactsEditForResult(intent: Intent, requestCode: Int) =
        launchScreenForResult(GlobalNavigatorKey.NewFoodEditFragment, intent, requestCode)

    fun goToExerciseDiary(intent: Intent?) = launchScreen(GlobalNavigatorKey.SyleNor, intent ?: Intent())

    fun goToLearningCentre(intent: Intent) = launchScreen(GlobalNavigatorKey.EvdaTec, intent)

    fun goToMyAchievements(intent: Intent) = launchScreen(GlobalNavigatorKey.MyAchievements, intent)

    /** The main screen on its default (food) tab. */
    fun goToDefaultScreen(intent: Intent) = goToBottomNavTab(intent, BottomNavTab.Food.index)

    fun goToPremiumTab(intent: Intent) = goToBottomNavTab(intent, BottomNavTab.Premium.index)

    /**
     * The main screen, brought to the front on the tab of [tabIndex] (BottomNavTab.index). With
     * "others_start_new_bottom_nav_activity" a new main screen starts its task afresh, on the tab
     * kept first as the last chosen one (as StartupActivity.goBottomNavWithSuspend does).
     */
    fun goToBottomNavTab(intent: Intent, tabIndex: Int) {
        val host = activity ?: return
        val home = NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.FoodJournal)
        val start = Intent(intent)
            .setClass(host, home.activityClass)
            .putExtra("bottom_navigation_start_page", tabIndex)
        if (!start.getBooleanExtra("others_start_new_bottom_nav_activity", false)) {
            host.startActivity(start.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
            return
        }
        val appContext = host.applicationContext
        val dataStore = dsManager
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            dataStore.setBottomNavigationLastTabId(appContext, BottomNavTab.fromIndex(tabIndex))
            appContext.startActivity(start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
    }

    suspend fun goToPremiumHomeWithSuspend(intent: Intent) {
        withContext(Dispatchers.Main) { launchScreen(GlobalNavigatorKey.PremiumHome, intent) }
    }

    /** The meal plans for a signed-in user; a guest is asked to sign in first. */
    suspend fun goToMealPlansHomeWithGuestHandling(intent: Intent) {
        val ctx = context ?: return
        val credentials = withContext(Dispatchers.IO) { Credentials.load(ctx) }
        withContext(Dispatchers.Main) {
            if (Credentials.isGuest(credentials)) {
                onLoginRequired(intent)
            } else {
                launchScreen(GlobalNavigatorKey.MealPlansExplore, intent)
            }
        }
    }

    /**
     * The premium offer: the simple intercept, or with [exposePremiumVariants] the one that shows
     * the premium variants.
     */
    fun openPremiumIntercept(intent: Intent, isSimpleMode: Boolean = false, exposePremiumVariants: Boolean = false) {
        intent.putExtra("others_is_simple_mode", isSimpleMode)
        if (exposePremiumVariants) {
            goToPremiumInterceptCompose(intent)
        } else {
            launchScreen(GlobalNavigatorKey.NewPremiumIntercept, intent)
        }
    }

    /** Opens the route table's screen of [key]; the intent's extras go to it. */
    fun launchScreen(key: GlobalNavigatorKey, intent: Intent) {
        (activity as? BaseActivity)?.launchNavigator(NavigatorRegistry.getInstance().getScreenInfo(key), intent)
    }

    fun launchScreenForResult(key: GlobalNavigatorKey, intent: Intent, requestCode: Int) {
        (activity as? BaseActivity)?.launchNavigatorForResult(
            NavigatorRegistry.getInstance().getScreenInfo(key), intent, requestCode
        )
    }

    companion object {
        private const val TOOLBAR_ELEVATION_DP = 4f

        /** The copy-foods screens' request: the selection passes it on to the copy screen (CopyFoodsSelectionFragment). */
        const val COPY_FOOD_REQUEST_CODE = 1014
    }
}
