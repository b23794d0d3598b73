/*
 * Decides where the app goes when it starts. doLoadResource runs the load task, and
 * LoadResourceTaskCallback calls setupScreen once the load succeeds. From there the user is sent
 * to onboarding, to the main bottom-navigation screen, to a shortcut destination, or to a screen
 * chosen from an incoming link. Links are split by scheme: the app's own scheme goes to campaign
 * or marketing handling, http(s) links go to marketing, password-reset, campaign or id-path
 * handling, and any other scheme takes the default flow. Three fields carry state between steps:
 * onboardingConfiguration from loadResource, loadFailed from the migration step, and
 * hasNewDataIntent from onNewIntent, which stops the delayed push home route. onCreate also starts
 * the remote config fetch and the install referrer check; neither waits on routing.
 */
package com.selrobex.android.ui.activity

import android.content.Context
import android.content.Intent
import android.net.ParseException
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import android.widget.Toast
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.selrobex.android.ApplicationUtils
import com.selrobex.android.ExactAlarmsDialogRouter
import com.selrobex.android.FileIOSupport
import com.selrobex.android.R
import com.selrobex.android.RemoteConfigKeys
import com.selrobex.android.cores.core_common_utils.abstract_entity.FoodJournalViewType
import com.selrobex.android.cores.core_common_utils.abstract_entity.SessionState
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_common_utils.utils.NavScreenInfo
import com.selrobex.android.cores.core_common_utils.utils.TrialVariantChecker
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.CountryDefaults
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.OnboardingConfiguration
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.cores.core_entity.domain.UserSettings
import com.selrobex.android.cores.core_entity.domain.WeightType
import com.selrobex.android.cores.core_entity.enums.SubscriptionPromoDisplayEnum
import com.selrobex.android.cores.core_network.task.DeepLinkLoaderTask
import com.selrobex.android.cores.core_network.task.LoadResourceTask
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_network.util.DeepLinkingHandler
import com.selrobex.android.cores.core_services_impl.CalorieWidgetService
import com.selrobex.android.features.feature_exercise.ui.fragments.ComposeAppsAndDevicesFragment
import com.selrobex.android.features.feature_exercise.util.ActivitySource
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.fragments.AbstractRegistrationFragment
import com.selrobex.android.ui.fragments.FoodInfoFragment
import com.selrobex.android.ui.rating_survey.domain.DeepLinkTriggers
import com.selrobex.android.ui.sfs_trial.usecase.SfsTrialUseCase
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.android.gms.tasks.Task
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.installations.InstallationTokenResult
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import services.HelperFactory
import sh.avo.Avo
import sh.avo.Avo.Destination
import sh.avo.Avo.Widget
import triggerpoint.TriggerPoints
import java.net.URLDecoder
import java.util.Date
import javax.inject.Inject

class StartupActivity : StartupActivityBase() {
    /**
     * Both injected objects are read only inside syncTrialQuotaOnVariantResolved, after remote
     * config activation succeeds. Being lateinit, reading either one before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var trialQuotaUseCase: SfsTrialUseCase

    @Inject
    lateinit var trialRemoteConfigHelper: TrialVariantChecker
    /**
     * Set by loadResource only for users who still have no credentials after the migration step.
     * goToOnboarding loads it itself when it is still null, then passes it on as a parcelable
     * extra.
     */
    private var onboardingConfiguration: OnboardingConfiguration? = null
    /**
     * Set when reading or migrating the legacy food journal view type throws.
     * proceedWithDefaultFlow then skips the account-required onboarding check and goes straight to
     * the shortcut or home route.
     */
    private var loadFailed : Boolean = false
    /**
     * Set by onNewIntent for any new intent that carries a data URI.
     * scheduleHomeFallbackForPushBoot checks it after its delay, and proceedWithDefaultFlow does
     * not schedule that delay while it is true. No shown code clears it, so once set it holds for
     * the rest of this activity instance.
     */
    private var hasNewDataIntent: Boolean = false
    /**
     * Assigned only when the settings say the install referrer should be checked.
     * ReferrerStateListener reads it through its activity reference, so that callback depends on
     * this assignment having happened first.
     */
    private lateinit var installReferrerClient: InstallReferrerClient
    private var loadResourceCallback: LoadResourceTaskCallback? = null

    /**
     * The single remote config instance used for settings, defaults, fetch and activate in
     * initRemoteConfig and onRemoteConfigFetched.
     */
    private val firebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    /**
     * Runs when a DeepLinkLoaderTask started by processDeepLinkIntent finishes, which happens for
     * http links with no "/id/" segment. The main screen is always started first. The food info
     * screen is opened on top only when the result is a DeepLinkingHandler whose itemId is not
     * Long.MIN_VALUE. Any other result, including null, leaves just the main screen.
     */
    private var deepLinkTaskCallback: WorkerTask.TaskCallbacks = object : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {}
        override suspend fun onTaskFinished(task: Any?) {
            val result = task as? DeepLinkingHandler
            val applicationContext = applicationContext
            startActivity(Intent().setClass(applicationContext, BottomNavigationActivity::class.java))
            if (result != null) {
                val n = result.itemId
                if (n != Long.MIN_VALUE) {
                    val intent = Intent().putExtra("foods_recipe_id", n)
                    intent.putExtra("came_from", FoodInfoFragment.CameFromSource.DEEP_LINKING)
                    launchNavigator(NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.FoodInfo), intent)
                }
            }
        }
        override fun onPostExecute() {}
    }

    /**
     * Builds a new HelperFactory on every call, so nothing is cached between the many
     * settingsHelper() uses in this class.
     */
    private fun settingsHelper() = HelperFactory().settingsHelper(applicationContext)

    /**
     * Logs the failure only when isSyncPending is true. The same check gates several other debug
     * logs in this class and the debug onboarding step.
     */
    private fun logConfigFetchError(e: Exception) {
        if (ApplicationUtils.getInstance().isSyncPending()) {
            Log.d("config_fetch_failed", e.toString())
        }
    }

    fun shouldTrackScreenView() = false

    override fun setupToolbar() {}

    /**
     * The first-screen layout is used only when isCredentialsCheckSkipped is true; otherwise
     * Int.MIN_VALUE is returned.
     */
    override fun getContentLayoutId(): Int = if (isCredentialsCheckSkipped()) R.layout.first_screen_layout else Int.MIN_VALUE

    fun isBackNavigationEnabled() = false

    /**
     * Both conditions must hold: the encoded authority contains ".nutrition." and the encoded
     * query is exactly "pa=cu". For example, the query "pa=cu&x=1" fails because it is not an
     * exact match. A null data URI returns false through the elvis branch.
     */
    private fun isCampaignIntent(intent: Intent): Boolean {
        intent.data?.let {
            return it.encodedAuthority?.contains(".nutrition.") == true && intent.data?.encodedQuery == "pa=cu"
        } ?: return false
    }

    /**
     * Any scheme beginning with "http" passes the first test, so "https" and also something like
     * "httpx" are accepted.
     */
    private fun isHttpScheme(scheme: String): Boolean {
        return scheme.startsWith("http") || scheme.startsWith("https")
    }

    /**
     * Compares case-insensitively with the app's scheme string resource. An empty scheme, which is
     * what a null data URI becomes in proceedWithExternalLinkingFlow, is rejected before the
     * comparison.
     */
    private fun isAppScheme(scheme: String): Boolean {
        return TextUtils.isEmpty(scheme).not() && scheme.equals(getString(R.string.selrobex), ignoreCase = true)
    }

    /**
     * The whole authority must match exactly. An authority with a port, user info or an extra
     * subdomain does not match.
     */
    private fun isAccountHost(intent: Intent): Boolean {
        return intent.data?.authority == "account.nutrition.example"
    }

    fun hasActionBar(): Boolean {
        return false
    }

    /**
     * The shortcut extra counts as present only when its value differs from Integer.MIN_VALUE,
     * which is also the default returned when the extra is absent. A shortcut type stored as
     * Integer.MIN_VALUE is therefore treated as no shortcut.
     */
    private fun hasShortcutExtra(): Boolean {
        val intent = intent
        if (intent != null && intent.getIntExtra(
                "app_shortcuts_shortcut_type",
                Integer.MIN_VALUE
            ) != Integer.MIN_VALUE
        )
            return true

        return false
    }

    /**
     * Combines the base class's skip decision with the presence of a shortcut extra.
     * getContentLayoutId uses this same result to choose between the first-screen layout and
     * Int.MIN_VALUE.
     */
    override fun isCredentialsCheckSkipped(): Boolean {
        var shouldShowSwipeActivity = super.isCredentialsCheckSkipped() || hasShortcutExtra()

        lifecycleScope.launch {
            shouldShowSwipeActivity = shouldShowSwipeActivity || settingsHelper().isFirstLaunch(applicationContext)
        }

        return shouldShowSwipeActivity
    }

    fun setupViews() {}

    /**
     * Matches an intent with no data URI and an "itbl" extra. proceedWithDefaultFlow does not
     * route such an intent at once; it may only schedule the delayed home route.
     */
    private fun isItblIntent(intent: Intent?): Boolean {
        return intent != null && intent.data == null && intent.hasExtra("itbl")
    }

    /**
     * True only when a launcher MAIN intent created this activity on top of an existing task,
     * meaning it is not the task root. onCreate and setupScreen both finish in that case
     * without routing.
     */
    private fun isLauncherTaskRoot(): Boolean {
        // The category and the MAIN action must both match. A VIEW intent carrying a link still
        // routes even when this activity is not the task root.
        return !isTaskRoot && intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                intent.action != null && intent.action.equals(Intent.ACTION_MAIN)
    }

    /**
     * Runs the base load first, then first-launch setup, the launch count, storage-state cleanup
     * and data migration, in that order. Users with saved credentials return early after shortcut
     * data is loaded. Everyone else goes through the legacy view-type migration, and the
     * onboarding configuration is loaded only if credentials are still absent after it. Every path
     * returns the base result unchanged.
     */
    override suspend fun loadResource(): RemoteOpResult {
        val result = super.loadResource()

        val settings = HelperFactory().settingsHelper(applicationContext)

        // The first-launch check reads settings before incrementLaunchCount runs on the next step.
        if (settings.isFirstLaunch(applicationContext)) {
            Utils.runFirstLaunchSetup(applicationContext)
        }

        settings.incrementLaunchCount(applicationContext)

        val isStorageAvailable = FileIOSupport.isExternalStorageAvailable(applicationContext)
        // Cached files are cleared only when storing the current availability returns true.
        if (settings.updateExternalStorageState(applicationContext, isStorageAvailable)) {
            settings.clearCachedFiles(applicationContext)
        }

        if (settings.needsDataMigration(applicationContext)) {
            settings.migrateData(applicationContext)
        }

        // Signed-in path: shortcut data is loaded now so proceedWithShortcutFlow can find today's
        // account. The legacy view-type migration and the onboarding configuration load below are
        // both skipped.
        if (Credentials.load(applicationContext) != null) {
            loadShortcutRequiredData()

            return result
        }

        // Any non-empty legacy value is replaced by FoodJournalViewType.Detail, whatever that
        // value held. An exception in this block sets loadFailed and returns, which later makes
        // proceedWithDefaultFlow skip the onboarding check.
        try {
            val legacyViewType = settings.getLegacyFoodJournalViewType(applicationContext)
            if (!TextUtils.isEmpty(legacyViewType)) {
                val foodJournalViewType = FoodJournalViewType.Detail
                settings.setFoodJournalViewType(applicationContext, foodJournalViewType)
                loadShortcutRequiredData()
            }
        } catch (e: Exception) {
            loadFailed = true
            return result
        }

        // Credentials are checked again after the migration. A non-null result here returns before
        // the onboarding configuration is loaded.
        if (Credentials.load(applicationContext) != null) {
            return result
        }

        // This is reached only with no credentials and no migration failure. A start that skips
        // this load (a later one in the same process) leaves the configuration to goToOnboarding.
        onboardingConfiguration = OnboardingConfiguration.get(applicationContext)

        return result
    }

    /**
     * Returns at once unless a shortcut extra is present. On the IO dispatcher it gets today's
     * CommonVariables and refreshes them from storage without a broadcast. If no account is held,
     * it fetches one with hardRefreshAccount; a failure there is swallowed, so startup goes on
     * without an account. Push settings are loaded last. proceedWithShortcutFlow later reads the
     * account from this same today's instance.
     */
    private suspend fun loadShortcutRequiredData() {
        if (hasShortcutExtra().not()) return
        if (ApplicationUtils.getInstance().isSyncPending()) {
            Logger.debug(logTag, "DA is inspecting shortcut, from shortcut")
        }

        withContext(Dispatchers.IO) {
            val ctx = this@StartupActivity.applicationContext
            // Both calls use the same today's date int, so the in-memory instance and the stored
            // copy describe the same day.
            val commonVariables = CommonVariables.getOrCreateInstance(Utils.getTodayDateInt())
            val loadedVariables = CommonVariables.loadFromStoreWithoutBroadcast(ctx, Utils.getTodayDateInt())
            loadedVariables?.let { commonVariables.refreshWithoutBroadcast(ctx, it) }
            if (commonVariables.account == null) {
                try {
                    val account = CommonVariables.hardRefreshAccount(ctx)
                    commonVariables.setAccountAndNotify(ctx, account, false)
                } catch (e: Exception) {}
            }
            PushSettings.getPushSettings(ctx)
        }
    }

    fun refreshViews() {}

    /**
     * installSplashScreen is called before super.onCreate, as the splash screen library requires.
     * A launcher start on top of an existing task finishes here, before the splash condition,
     * remote config or referrer work is set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)
        if (isLauncherTaskRoot()) {
            finish()
            return
        }

        // The condition always returns true, so the splash stays visible for as long as this
        // activity is shown.
        splashScreen.setKeepOnScreenCondition { true }

        initRemoteConfig()
        lifecycleScope.launch { setupInstallReferrer() }

        // The screen view is logged only on a fresh creation, not when the activity is recreated
        // from saved state.
        if (savedInstanceState == null) Logger.logScreen("Startup Activity")
    }

    /**
     * Only new intents with a data URI are handled. setIntent makes later getIntent reads, such as
     * in goToHome and in the route passed to dispatchRouteDecision, see the new intent. Setting
     * hasNewDataIntent also stops any pending delayed home route from running.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.data != null) {
            hasNewDataIntent = true
            setIntent(intent)
            lifecycleScope.launch { proceedWithExternalLinkingFlow(intent) }
        }
    }

    /**
     * Called from LoadResourceTaskCallback after a successful load, so routing never starts before
     * loadResource has run. The launcher-root check is repeated here. An intent with a data URI
     * takes the external-linking flow; every other intent takes the default flow.
     */
    override suspend fun setupScreen(savedInstanceState: Bundle?) {
        if(isLauncherTaskRoot()) {
            finish()
            return
        }
        val intent = intent
        getReferrer()
        if (hasDataUri()) {
            proceedWithExternalLinkingFlow(intent)
            return
        }
        proceedWithDefaultFlow(intent)
    }

    private fun hasDataUri() = intent?.data != null

    /**
     * A null data URI becomes an empty Uri, whose empty scheme falls through to the default flow.
     * An exception from any branch is logged and the default flow is taken instead.
     */
    private suspend fun proceedWithExternalLinkingFlow(intent: Intent) {
        val data = intent.data ?: Uri.Builder().build()

        if (ApplicationUtils.getInstance().isSyncPending()) {
            Logger.debug(logTag, "DA is inspecting Deep Linking data: $data")
        }
        try {
            val scheme = data.scheme.orEmpty()
            // Branches are tried in order. The app's own scheme is split by isIntegrationLink on
            // the encoded query, then http(s) links go to processDeepLinkIntent. Any other scheme,
            // including the empty one, takes the default flow.
            when {
                isAppScheme(scheme) -> {
                    if (isIntegrationLink(data.encodedQuery)) {
                        processSelrobexCampaignScheme(data)
                    } else {
                        processSelrobexMarketingDeepLink(data)
                    }
                }
                isHttpScheme(scheme) -> processDeepLinkIntent(intent)
                else -> proceedWithDefaultFlow(intent)
            }
        } catch (e: Exception) {
            Logger.logException(logTag, e)
            proceedWithDefaultFlow(intent)
        }
    }

    /**
     * Checks run in order. An "itbl" intent may schedule the delayed home route and then stops.
     * Next, unless loadFailed is set, a country that requires an account sends users without
     * credentials to onboarding. Otherwise a shortcut extra takes the shortcut flow and everything
     * else goes home. For example, a shortcut tap with no credentials in such a country lands on
     * onboarding, not on the shortcut.
     */
    private fun proceedWithDefaultFlow(intent: Intent) {
        try {
            lifecycleScope.launch {
                if (isItblIntent(intent)) {
                    // When a data intent has already arrived through onNewIntent, that intent's
                    // own linking flow does the routing, so no delayed route is scheduled.
                    if (!hasNewDataIntent) scheduleHomeFallbackForPushBoot()
                    return@launch
                }

                // Without credentials the user is sent to onboarding, unless the check is skipped
                if (!loadFailed && CountryDefaults.requiresAccount(applicationContext)) {
                    if (Credentials.load(applicationContext) == null) {
                        goToOnboarding()
                        return@launch
                    }
                }

                if (hasShortcutExtra()) {
                    proceedWithShortcutFlow(intent)
                } else {
                    goToHome()
                }
            }
        } catch (e: Exception) {}
    }

    /**
     * Waits 6000 ms, then goes home unless a data intent arrived in the meantime or the activity
     * is finishing. The wait runs in lifecycleScope, so it is cancelled if the activity is
     * destroyed before it ends.
     */
    private fun scheduleHomeFallbackForPushBoot() {
        lifecycleScope.launch {
            delay(6000L)
            if (hasNewDataIntent) return@launch
            if (isFinishing) return@launch
            goToHome()
        }
    }

    /**
     * Reads the shortcut type again and returns if it is absent, then sets the bottom-nav tab
     * before any screen starts. The weigh-in shortcut opens the main screen with a weigh-in flag
     * and stops there. Every other type starts the main screen first and then opens its
     * destination page, which needs an account. The destination is skipped if the account is
     * neither held nor fetchable.
     */
    private suspend fun proceedWithShortcutFlow(intent: Intent?) {
        if (intent == null) return
        val rawShortcutType: Int = intent.getIntExtra("app_shortcuts_shortcut_type", Integer.MIN_VALUE)
        if (rawShortcutType == Integer.MIN_VALUE) return
        val shortcutType = ShortcutType.fromValue(rawShortcutType)
        val applicationContext = applicationContext
        shortcutType.changeBottomNavTab(applicationContext)

        if (intent.getBooleanExtra("others_is_from_widget", false)) {
            // The origin is read as a Serializable. Only a Widget value is used; null or any other
            // type skips the FoodDiary tap tracking below.
            val widgetTypeOriginMain = intent.getSerializableExtra("widget_type_orign")
            val tracker = avoHelper.saveData() as Avo
            // For widget launches, usage is recorded for today before the tap is tracked. The
            // TakePhoto type records usage but tracks no tap.
            Utils.recordWidgetUsage(Utils.getTodayDateInt())
            when (shortcutType) {
                ShortcutType.TakePhoto -> {}
                ShortcutType.ScanBarcode ->  tracker.trackWidgetTap(
                    listOf(Widget.MEDIUM_BUTTONS),
                    listOf(Destination.BARCODE_SCANNER)
                )
                ShortcutType.AddFood ->  tracker.trackWidgetTap(
                    listOf(Widget.MEDIUM_BUTTONS),
                    listOf(Destination.FOOD_ADD)
                )
                ShortcutType.SolriLor ->  tracker.trackWidgetTap(
                    listOf(Widget.MEDIUM_BUTTONS),
                    listOf(Destination.WEIGH_IN)
                )
                ShortcutType.FoodDiary ->
                    if (widgetTypeOriginMain is Widget) {
                        tracker.trackWidgetTap(
                            listOf(widgetTypeOriginMain),
                            listOf(Destination.DIARY)
                        )
                    }
            }
        }

        if (shortcutType == ShortcutType.SolriLor) {
            // The shortcut's weigh-in is today's, as the widget's (whatever day the diary shows).
            Utils.setSelectedDateToToday()
            val weighInIntent = Intent()
                .setClass(applicationContext, BottomNavigationActivity::class.java)
                .putExtra("is_from_weigh_in_3d_touch", true)
            startActivity(weighInIntent)
            return
        }

        // The main screen starts before the account lookup, so it stays open even when the method
        // returns early for lack of an account.
        startActivity(Intent().setClass(applicationContext, BottomNavigationActivity::class.java))

        // Uses the account held for today when there is one. Otherwise it fetches one on the IO
        // dispatcher. If both give null, the method returns without opening a destination page.
        val account = CommonVariables.getOrCreateInstance(Utils.getTodayDateInt()).account
            ?: withContext(Dispatchers.IO) { CommonVariables.hardRefreshAccount(this@StartupActivity.applicationContext) }
            ?: return
        val pushSettings =
            PushSettings.getPushSettings(applicationContext)
        // Every shortcut destination opens with Breakfast as its meal type.
        val mealType = MealType.Breakfast
        val analyticsProvider = avoHelper
        shortcutType.openDestinationPage(
            this@StartupActivity,
            pushSettings,
            account,
            mealType,
            analyticsProvider,
            intent.getBooleanExtra("others_is_from_widget", false)
        )
    }

    /**
     * Only the listed extras are forwarded to BottomNavigationActivity. The start page is copied
     * only when present, since Integer.MIN_VALUE marks it as absent. This activity finishes once the
     * main screen is started.
     */
    private suspend fun goToHome() {
        val intent = Intent().setClass(this@StartupActivity, BottomNavigationActivity::class.java)

        if (getIntent().getBooleanExtra(
                "should_scroll_to_excercises",
                false
            )
        ) {
            intent.putExtra("should_scroll_to_excercises", true)
        }
        if (getIntent().getBooleanExtra(
                "should_go_to_exercises",
                false
            )
        ) {
            intent.putExtra("should_go_to_exercises", true)
        }

        val startPage = getIntent().getIntExtra(
            "bottom_navigation_start_page",
            Integer.MIN_VALUE
        )
        if (startPage != Integer.MIN_VALUE) {
            intent.putExtra("bottom_navigation_start_page", startPage)
        }

        // A missing extra becomes "NONE", so an absent extra, "NONE" and an empty string all skip
        // this block. For a real button the extra is forwarded, and the stored last-chosen tab is
        // rewritten using resolveWidgetTab.
        val widgetActionButton = getIntent().getStringExtra("widget_action_button_clicked") ?: "NONE"

        if (widgetActionButton.isNotEmpty() && widgetActionButton != "NONE") {
            intent.putExtra("widget_action_button_clicked", widgetActionButton)
            val button = CalorieWidgetService.WidgetButton.fromAnalyticsString(widgetActionButton)
            val lastChosenTab = settingsHelper().getLastChosenBottomNavTab(applicationContext)
            val matchedTab = resolveWidgetTab(button, lastChosenTab)
            settingsHelper().setLastChosenBottomNavTab(applicationContext, matchedTab)
        }

        // A reminder's notification hands on its extras, which name the screen that the reminder opens.
        if (ExactAlarmsDialogRouter.hasReminderType(getIntent())) {
            // Copies every extra of the incoming intent. Any key set above with the same name is
            // overwritten by the incoming value.
            intent.putExtras(getIntent())
            // The weigh-in reminder's weigh-in is today's, whatever day the diary shows.
            if (getIntent().getIntExtra("intent_screen_key", Int.MIN_VALUE) == GlobalNavigatorKey.SolriLor.customOrdinal()) Utils.setSelectedDateToToday()
        }

        // Widget launches start the main screen in a new, cleared task, so no earlier screens
        // remain behind it.
        if (getIntent().getBooleanExtra("others_is_from_widget", false)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }

        startActivity(intent)
        finish()
    }

    /**
     * HOME, FOOD and EXERCISE all map to BottomNavTab.Food; for example, an EXERCISE button still
     * stores the Food tab. Any other button returns currentLastChosenTab, so the stored tab is
     * written back unchanged.
     */
    private fun resolveWidgetTab(widgetButton: CalorieWidgetService.WidgetButton, currentLastChosenTab: NavScreenInfo): NavScreenInfo {
        return when (widgetButton) {
            CalorieWidgetService.WidgetButton.HOME,
            CalorieWidgetService.WidgetButton.FOOD,
            CalorieWidgetService.WidgetButton.EXERCISE -> BottomNavTab.Food
            else -> currentLastChosenTab
        }
    }

    /**
     * Checks run in order: a marketing link carrying a dl parameter, then the account host for
     * password links, then campaign links, then links with no "/id/" segment, which go to the
     * loader task. Only what remains is parsed as an id path. The "/id/" index is computed up
     * front but used only in that last branch.
     */
    private fun processDeepLinkIntent(intent: Intent) {
        val data = intent.dataString.orEmpty()
        val dlParam = parseDeepLinkParam(data)
        if (dlParam != null) {
            processMarketingDeepLink(Uri.parse(data), dlParam)
            return
        }
        val idString = "/id/"
        val idIndex = data.indexOf(idString)
        val isExternalApp = isAccountHost(intent)
        if (isExternalApp) {
            // A missing query parameter gives null. A null expiry becomes the string "null"
            // through toString, which isLinkExpired cannot parse and so treats as expired.
            val code = intent.data?.getQueryParameter("code")
            val email = intent.data?.getQueryParameter("email")
            val expiryDateUTC = intent.data?.getQueryParameter("expirydateutc")
            val isExpired = isLinkExpired(expiryDateUTC.toString())
            if (isExpired) {
                // Expired links open password recovery in link-expired mode with only the email.
                // The reset screen in the else branch gets the code, email and expiry, plus
                // new-task and clear-task flags.
                launchNavigator(
                    NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.PasswordRecovery),
                    Intent()
                        .putExtra("should_trigger_link_expired_mode", true)
                        .putExtra("email", email))
            } else {
                val passwordResetIntent = Intent()
                passwordResetIntent.putExtra("code", code)
                passwordResetIntent.putExtra("email", email)
                passwordResetIntent.putExtra("expirydateutc", expiryDateUTC)
                passwordResetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                launchNavigator(NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.ResetPassword), passwordResetIntent)
            }
            return
        }
        if (isCampaignIntent(intent)) {
            launchNavigator(NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.ContactUsEmbedded), Intent()
                .putExtra("uri", intent.data))
        } else {
            if (idIndex == -1) {
                DeepLinkLoaderTask(deepLinkTaskCallback, null, data).execute()
            } else {
                openIdDeepLink(data, idString, idIndex)
            }
        }
    }

    private fun openIdDeepLink(data: String, idString: String, idIndex: Int) {
        // Takes everything after the first "/id/". Trailing empty segments from a trailing slash
        // are dropped before the split is used. For example, ".../id/s/apple%20pie" gives ["s",
        // "apple%20pie"] and opens food search on tab index 1 with "apple pie". ".../id/f/123"
        // gives ["f", "123"] and opens food info for id 123.
        val idStr = data.substring(idIndex + idString.length)
        if (!TextUtils.isEmpty(idStr)) {
            val idArray =
                idStr.split("/").dropLastWhile { it.isEmpty() }.toTypedArray()
            // A path with only one segment, such as ".../id/123", opens nothing at all, not even
            // the main screen.
            if (idArray.size > 1) {
                try {
                    val appContext = applicationContext
                    startActivity(
                        Intent().setClass(
                            appContext,
                            BottomNavigationActivity::class.java
                        )
                    )
                    if ("s".equals(
                            idArray[0],
                            ignoreCase = true
                        )
                    ) {
                        launchNavigator(
                            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.FoodSearch),
                            Intent().putExtra(
                                "app_indexing_food_tab_index",
                                1
                            ).putExtra(
                                "s", URLDecoder.decode(
                                    idArray[1], "UTF-8"
                                )
                            ).putExtra(
                                "origin_for_analytics",
                                "deeplink"
                            )
                        )
                        return
                    }

                    // A non-numeric id throws NumberFormatException, which the catch below
                    // ignores. In that case the main screen started above is left open with no
                    // food info screen.
                    val id = idArray[1].toLong()
                    val i = Intent()
                    i.putExtra("foods_recipe_id", id)
                        .putExtra("came_from", FoodInfoFragment.CameFromSource.DEEP_LINKING)
                    launchNavigator(NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.FoodInfo), i)
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * Each query prefix is tested with its own if, and the host `when` runs after all of them, so
     * one link can trigger both a query action and a host action. When both the query and the host
     * are empty, the method returns without opening any screen.
     */
    private suspend fun processSelrobexCampaignScheme(data: Uri) {
        val query: String = data.encodedQuery ?: ""
        val host: String = data.authority ?: ""
        if (TextUtils.isEmpty(query) && TextUtils.isEmpty(host)) return

        val applicationContext = applicationContext
        // splitValue takes the second "="-separated part; for example, "utpac=ABC" stores "ABC".
        // The main screen starts before the target screen is launched through launchNavigator.
        if (query.startsWith("utpac")) {
            val settings = HelperFactory().settingsHelper(applicationContext)
            val splitValue = splitValue(query)
            settings.saveProfessionalCode(applicationContext, splitValue)
            startActivity(Intent().setClass(applicationContext, BottomNavigationActivity::class.java))
            launchNavigator(NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.Professional), null)
        }
        if (query.startsWith("bruid")) {
            val settings = HelperFactory().settingsHelper(applicationContext)
            val splitValue = splitValue(query)
            settings.saveBrandUserId(applicationContext, splitValue)
            startActivity(Intent().setClass(applicationContext, BottomNavigationActivity::class.java))
            launchNavigator(NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.NewsFeedEmbeddedPage), null)
        }
        // Each activity-source prefix follows the same pattern, and the Food tab is saved first in
        // both outcomes. On success it sets the source, tracks the success event, clears the sync
        // timestamp, marks the source connected and invalidates the exercise cache. It then opens
        // the main screen in a cleared task and launches SyleNor. On failure it opens apps and
        // devices with the Failed status and the source ordinal.
        if (query.startsWith("fitbit")) {
            val connectedToFitbit = "1".equals(splitValue(query), true)
            settingsHelper().setLastChosenBottomNavTab(applicationContext, BottomNavTab.Food)
            if (!connectedToFitbit) {
                openBottomNavClearTop(applicationContext)
                val intent = Intent()
                intent.putExtra("others_is_third_party_syncing_success", ComposeAppsAndDevicesFragment.ThirdPartySyncStatus.Failed.toCustomOrdinal())
                intent.putExtra("others_third_party_activity_source", ActivitySource.Fitbit.toCustomOrdinal())
                launchNavigator(NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.AppsAndDevices), intent)
            } else {
                ActivitySource.Fitbit.setAsActivitySource(applicationContext)
                ActivitySource.Fitbit.trackBigQueryIntegrationSuccessEvent(applicationContext)
                settingsHelper().clearActivitySyncTimestamp(applicationContext)
                settingsHelper().markActivitySourceConnected(applicationContext)
                Utils.invalidateExerciseCache(applicationContext)
                openBottomNavClearTop(applicationContext)
                launchNavigator(NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.SyleNor), null)
            }
        }
        if (query.startsWith("googlehealth")) {
            // Uses the same success and failure split as the block above, with success decided by
            // isGoogleHealthLink. Success additionally stores the connected setting before the
            // shared steps.
            val googleHealthQuery = isGoogleHealthLink(query)
            settingsHelper().setLastChosenBottomNavTab(applicationContext, BottomNavTab.Food)
            if (!googleHealthQuery) {
                openBottomNavClearTop(applicationContext)
                val intent = Intent()
                intent.putExtra("others_is_third_party_syncing_success", ComposeAppsAndDevicesFragment.ThirdPartySyncStatus.Failed.toCustomOrdinal())
                intent.putExtra("others_third_party_activity_source", ActivitySource.GoogleHealth.toCustomOrdinal())
                launchNavigator(NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.AppsAndDevices), intent)
            } else {
                ActivitySource.GoogleHealth.setAsActivitySource(applicationContext)
                ActivitySource.GoogleHealth.trackBigQueryIntegrationSuccessEvent(applicationContext)
                settingsHelper().setGoogleHealthConnected(applicationContext, true)
                settingsHelper().clearActivitySyncTimestamp(applicationContext)
                settingsHelper().markActivitySourceConnected(applicationContext)
                Utils.invalidateExerciseCache(applicationContext)
                openBottomNavClearTop(applicationContext)
                launchNavigator(NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.SyleNor), null)
            }
        }
        if (query.startsWith("garmin")) {
            // Success here requires the whole query to equal its exact success form. A query with
            // extra parameters after "=1" therefore counts as a failure, unlike the splitValue
            // comparison used above.
            val connectedToGarmin = "garmin=1" == query
            settingsHelper().setLastChosenBottomNavTab(applicationContext, BottomNavTab.Food)
            if (!connectedToGarmin) {
                openBottomNavClearTop(applicationContext)
                val intent = Intent()
                intent.putExtra("others_is_third_party_syncing_success", ComposeAppsAndDevicesFragment.ThirdPartySyncStatus.Failed.toCustomOrdinal())
                intent.putExtra("others_third_party_activity_source", ActivitySource.Garmin.toCustomOrdinal())
                launchNavigator(NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.AppsAndDevices), intent)
            } else {
                ActivitySource.Garmin.trackBigQueryIntegrationSuccessEvent(applicationContext)
                ActivitySource.Garmin.setAsActivitySource(applicationContext)
                settingsHelper().clearActivitySyncTimestamp(applicationContext)
                settingsHelper().markActivitySourceConnected(applicationContext)
                Utils.invalidateExerciseCache(applicationContext)
                openBottomNavClearTop(applicationContext)
                launchNavigator(NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.SyleNor), null)
            }
        }

        when {
            // Only the first matching host branch runs, and an unmatched host does nothing here.
            // Most hosts match by prefix; the premium promo, plain and simple hosts must match
            // exactly.
            host.startsWith("diary") -> {
                settingsHelper().setLastChosenBottomNavTab(applicationContext, BottomNavTab.Food)
                val intent = Intent().setClass(applicationContext, BottomNavigationActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                launchNavigator(NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.FoodJournal), null)
            }
            host.startsWith("community") -> {
                // Signed in means saved credentials that are linked. Signed-out users get the
                // sign-in screen with the News tab index as the last-tab extra. Signed-in users
                // get the News tab saved and the news feed opened.
                val credentials = Credentials.load(applicationContext)
                val isSignedIn = credentials?.isLinked ?: false
                val intent = Intent().setClass(applicationContext, BottomNavigationActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                if (!isSignedIn) {
                    startActivity(intent)
                    launchNavigator(
                        NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.Signin),
                        Intent().putExtra("others_last_tab_position_key", BottomNavTab.News.fetchIndexInBottomNav())
                    )
                } else {
                    settingsHelper().setLastChosenBottomNavTab(applicationContext, BottomNavTab.News)
                    startActivity(intent)
                    launchNavigator(NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.NewsFeed), null)
                }
            }
            host.startsWith("talvanex") -> {
                // When the app inbox is unavailable, nothing is started from this branch.
                if (settingsHelper().isAppInboxAvailable(applicationContext)) {
                    val intent = Intent().setClass(applicationContext, BottomNavigationActivity::class.java)
                    intent.putExtra("should_show_notification_centre", true)
                    intent.putExtra("should_select_app_inbox_tab", true)
                    settingsHelper().setLastChosenBottomNavTab(applicationContext, BottomNavTab.Me)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                }
            }
            // Learning Centre deep links
            host.startsWith("premium-intercept-learning-centre") -> {
                val intent = Intent().setClass(applicationContext, BottomNavigationActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.putExtra("should_launch_learning_centre_intercept", true)
                startActivity(intent)
            }
            // Annual, quarterly and monthly hosts pass Yearly, YearlyQuarterly and
            // YearlyQuarterlyMonthly, each in simple mode by default. The plain host opens without
            // a promo in full mode, and the "-simple" host opens without a promo in simple mode.
            host == "premium-intercept-promo-annual" -> {
                openPremiumIntercept(SubscriptionPromoDisplayEnum.Yearly)
            }
            host == "premium-intercept-promo-quarterly" -> {
                openPremiumIntercept(SubscriptionPromoDisplayEnum.YearlyQuarterly)
            }
            host == "premium-intercept-promo-monthly" -> {
                openPremiumIntercept(SubscriptionPromoDisplayEnum.YearlyQuarterlyMonthly)
            }
            host == "premium-intercept" -> {
                openPremiumIntercept(isSimpleMode = false)
            }
            host == "premium-intercept-simple" -> {
                openPremiumIntercept()
            }
            host.startsWith("learning-centre-saved-courses") -> {
                val intent = Intent().setClass(applicationContext, BottomNavigationActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.putExtra("should_launch_learning_centre_saved_courses", true)
                startActivity(intent)
            }
            host.startsWith("learning-centre-explore") -> {
                val intent = Intent().setClass(applicationContext, BottomNavigationActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.putExtra("should_launch_learning_centre_explore", true)
                startActivity(intent)
            }
            host.startsWith("my-achievements") -> {
                val intent = Intent().setClass(applicationContext, BottomNavigationActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.putExtra("should_launch_my_achievements", true)
                startActivity(intent)
            }
        }
    }

    private fun parseDeepLinkParam(url: String): String? =
        Uri.parse(url)
            .takeIf { it.host.equals("link.nutrition.example", ignoreCase = true) }
            ?.getQueryParameter("dl")
            ?.lowercase()

    /**
     * Returns the part after the first "="; "bruid=42" gives "42" and "a=b=c" gives "b". A query
     * with no "=" throws an index error. The catch in proceedWithExternalLinkingFlow logs it and
     * takes the default flow.
     */
    private fun splitValue(query: String): String {
        return query.split("=").dropLastWhile { it.isEmpty() }.toTypedArray()[1]
    }

    /**
     * User settings are refreshed first if they are not yet loaded. The link's own scheme and
     * authority are then passed with no action, along with the sign-in state, the premium flag and
     * a trigger taken through getTriggerParam. The resulting decision is dispatched with the
     * current intent.
     */
    private fun processSelrobexMarketingDeepLink(data: Uri) {
        val applicationContext = applicationContext
        lifecycleScope.launch {
            if (SessionState.current().isUserSettingsLoaded().not()) {
                val userSettings = UserSettings
                userSettings.refresh(this@StartupActivity.applicationContext)
            }
            val scheme = data.scheme
            val host = data.authority
            // Credentials that exist but are not linked count as signed out.
            val isSignedIn = Credentials.load(applicationContext) != null &&
                    Credentials.load(applicationContext)?.isLinked == true

            val result = resolveDeepLink(
                scheme,
                host,
                null,
                isSignedIn,
                PremiumStatusManager.getInstance().isPremium(),
                DeepLinkTriggers.getTriggerParam(data)
            )
            dispatchRouteDecision(result, intent)
        }
    }

    /**
     * The scheme and host are fixed to the marketing link values, so resolveDeepLink sees the
     * same host that parseDeepLinkParam accepted whatever the link's actual form.
     */
    private fun processMarketingDeepLink(link: Uri, action: String) {
        val applicationContext = applicationContext
        lifecycleScope.launch {
            if (SessionState.current().isUserSettingsLoaded().not()) {
                val userSettings = UserSettings
                userSettings.refresh(this@StartupActivity.applicationContext)
            }
            val scheme = "https"
            val host = "link.nutrition.example"
            val isSignedIn = Credentials.load(applicationContext) != null &&
                    Credentials.load(applicationContext)?.isLinked == true

            // The action is the lowercased dl value from parseDeepLinkParam. The trigger comes
            // from resolveTrigger here, whereas the app-scheme path uses getTriggerParam.
            val result = resolveDeepLink(
                scheme,
                host,
                action,
                isSignedIn,
                PremiumStatusManager.getInstance().isPremium(),
                DeepLinkTriggers.resolveTrigger(link)
            )
            dispatchRouteDecision(result, intent)
        }
    }

    /**
     * Each branch that opens a tab saves it as the last chosen tab before starting
     * BottomNavigationActivity. A link that needs sign-in, or that names no known target, falls
     * back to the normal launch routing.
     */
    private suspend fun dispatchRouteDecision(decision: DeepLinkAction, sourceIntent: Intent) {
        val applicationContext = applicationContext
        when (decision) {
            DeepLinkAction.NoOpAction -> {
                LoggerHolder.logger.debug(logTag, "Deep link 'none' \u2014 no-op")
            }
            // Both of these re-enter the default flow with the link's intent. NoOpAction only logs
            // and starts nothing.
            DeepLinkAction.FallbackAction, DeepLinkAction.UnknownAction -> {
                proceedWithDefaultFlow(sourceIntent)
            }
            is DeepLinkAction.LaunchTabAction -> {
                val tab = BottomNavTab.fromIndex(decision.tabIndex)
                settingsHelper().setLastChosenBottomNavTab(applicationContext, tab)
                val intent = Intent(applicationContext, BottomNavigationActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .putExtra("bottom_navigation_start_page", decision.tabIndex)
                // Each flag key that is present is added as a boolean extra set to true.
                decision.flagKey?.let { intent.putExtra(it, true) }
                decision.secondaryFlagKey?.let { intent.putExtra(it, true) }
                startActivity(intent)
            }
            is DeepLinkAction.LaunchPremiumInterceptAction -> {
                if (decision.promoDisplay != null) {
                    openPremiumIntercept(decision.promoDisplay)
                } else {
                    openPremiumIntercept(isSimpleMode = decision.isSimpleMode)
                }
            }
            // Passes the account's current weight in kg and the NEW weight type.
            // goBottomNavWithSuspend saves the Me tab and starts the main screen with clear-top
            // and single-top flags, because the start-new extra is not set. The weigh-in screen is
            // then launched with the same extras.
            DeepLinkAction.LaunchWeighInAction -> {
                val account = Account.get(applicationContext)
                val weighInExtras = Intent()
                weighInExtras.putExtra("should_launch_weigh_in", true)
                weighInExtras.putExtra("others_weight_value", account.currentWeightKg)
                weighInExtras.putExtra("is_from_deep_link", true)
                weighInExtras.putExtra("others_weight_type", WeightType.NEW.ordinal)
                val tab = BottomNavTab.Me
                val intent = Intent(applicationContext, BottomNavigationActivity::class.java)
                    .putExtra("bottom_navigation_start_page", tab.fetchIndexInBottomNav())
                    .putExtras(weighInExtras)
                goBottomNavWithSuspend(intent, tab.fetchIndexInBottomNav())
                launchNavigator(NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.SolriLor), weighInExtras)
            }
            is DeepLinkAction.LaunchSurveyAction -> {
                // Surveys reopen on whichever tab was last chosen before the survey opens.
                val tabIndex = settingsHelper().getLastChosenBottomNavTab(applicationContext).fetchIndexInBottomNav()
                val intent = Intent(applicationContext, BottomNavigationActivity::class.java)
                    .putExtra("bottom_navigation_start_page", tabIndex)
                goBottomNavWithSuspend(intent, tabIndex)
                launchNavigator(NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.FpsSurvey), TriggerPoints.toIntent(decision.triggerPoint))
            }
        }
    }

    /**
     * The debug log runs in its own coroutine. The client is built and connected only when the
     * settings say the referrer should be checked. The result arrives in ReferrerStateListener.
     */
    private suspend fun setupInstallReferrer() {
        val ctx = applicationContext
        if (ApplicationUtilsHolder.applicationUtils.isSyncPending()) {
            lifecycleScope.launch {
                LoggerHolder.logger.debug(
                    logTag,
                    "DA is inspecting referrer, dateInt: ${settingsHelper().getInstallDateInt(ctx)}"
                )
            }
        }

        if (settingsHelper().shouldCheckInstallReferrer(ctx)) {
            installReferrerClient = InstallReferrerClient.newBuilder(ctx).build()
            installReferrerClient.startConnection(ReferrerStateListener(this@StartupActivity, ctx))
        }
    }

    /**
     * The installation token is fetched with a forced refresh and used only for logging. Defaults
     * are set before the fetch, so readers get them until fetched values are activated. Both the
     * settings interval and the fetch argument are 86400 seconds (24 hours), so a fetch within a
     * day of the last successful one may be served from cache. A successful fetch is activated and
     * then triggers the trial quota sync.
     */
    private fun initRemoteConfig() {
        FirebaseInstallations.getInstance()
            .getToken(true)
            .addOnCompleteListener { logInstallationToken(it) }

        firebaseRemoteConfig.setConfigSettingsAsync(
            FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(86400L)
                .build()
        )

        // These defaults stay in effect until a fetched config is activated. The JSON-valued
        // defaults are plain strings that their readers must parse.
        val firebaseRemoteConfigKeyValuePairs = hashMapOf<String, Any>(
            RemoteConfigKeys.appVariantKey()         to RemoteConfigKeys.appVariantDefault(),
            RemoteConfigKeys.introMessageKey()       to false,
            "show_ia_pre_messege"                    to false,
            "should_show_ia_side_nav_bottom_card"    to false,
            RemoteConfigKeys.sideNavCardKey()        to false,
            RemoteConfigKeys.premiumMarketsKey()     to "{\"markets\":[\"AR\",\"AU\",\"AT\",\"BY\",\"BE\",\"BR\",\"CA\",\"CL\",\"CN\",\"CO\",\"DK\",\"FI\",\"FR\",\"DE\",\"IN\",\"ID\",\"IE\",\"IL\",\"IT\",\"JP\",\"KZ\",\"KR\",\"LV\",\"MX\",\"NL\",\"NZ\",\"PE\",\"PL\",\"PT\",\"RU\",\"SG\",\"ZA\",\"ES\",\"SW\",\"CH\",\"TW\",\"TR\",\"UA\",\"GB\",\"US\"]}",
            RemoteConfigKeys.searchFeedbackConfigKey() to "{\"enabled\":false,\"maxTotalResultsToTrigger\":20,\"maxHistoryEventsToSend\":15}",
            RemoteConfigKeys.INSTANCE.getMaintenanceKey()  to "{\"utcstartdate\":\"2020-11-04T02:50:00\",\"utcenddate\":\"2020-11-04T03:05:00\"}",
            RemoteConfigKeys.minimumAppVersionKey()  to "0",
            RemoteConfigKeys.ratingPromptEnabledKey() to false,
            RemoteConfigKeys.ratingPromptStyleKey()  to "stars",
            "android_show_ocr" to false,
            "android_smart_assistant_platform_api" to false,
            "ai_prompt_version" to 1,
            "android_update_prompt_versions" to "[]",
            "android_show_food_group" to false,
            RemoteConfigKeys.foodGroupBannerKey() to false,
            "premium_general_first" to true,
            "android_should_show_locked_sfs" to ""
        )

        firebaseRemoteConfig.setDefaultsAsync(firebaseRemoteConfigKeyValuePairs)
        firebaseRemoteConfig.fetch(86400L)
            .addOnSuccessListener { onRemoteConfigFetched(it) }
            .addOnFailureListener { e -> logConfigFetchError(e) }
    }

    /**
     * Reading result throws RuntimeExecutionException when the token task failed, which is caught
     * here. A missing token is logged as "empty". Nothing is logged unless isSyncPending is true.
     */
    private fun logInstallationToken(it: Task<InstallationTokenResult>) {
        try {
            if (ApplicationUtils.getInstance().isSyncPending()){
                Log.d("IID_TOKEN", it.result?.token ?: "empty")
            }
        } catch (e: RuntimeExecutionException) {
            // We were unable to get IID token
        }
    }
    /**
     * The activate result tells whether new values were activated. onTrialConfigResolved ignores
     * it, so the trial sync runs after every successful activation.
     */
    private fun onRemoteConfigFetched(v: Void?) {
        val activateTask = firebaseRemoteConfig.activate()
        activateTask.addOnSuccessListener { onTrialConfigResolved(it) }
    }

    private fun onTrialConfigResolved(b: Boolean?) {
        syncTrialQuotaOnVariantResolved()
    }

    /**
     * The fields and context are captured before launching in the process lifecycle scope. This
     * keeps the sync from being cancelled when routing finishes this activity.
     */
    private fun syncTrialQuotaOnVariantResolved() {
        val useCase = trialQuotaUseCase
        val remoteConfigHelper = trialRemoteConfigHelper
        val ctx = applicationContext
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            syncTrialQuotaOnVariantResolved(remoteConfigHelper, ctx, useCase)
        }
    }


    /**
     * Reads the client through the activity, so it depends on setupInstallReferrer having assigned
     * installReferrerClient.
     */
    class ReferrerStateListener(
        private val activity: StartupActivity,
        private val ctx: Context
    ) : InstallReferrerStateListener {

        /**
         * Only OK does any work: it reads the referrer, logs it when isSyncPending is true, and
         * ends the connection. FEATURE_NOT_SUPPORTED, SERVICE_UNAVAILABLE and any other code leave
         * the connection as it is.
         */
        override fun onInstallReferrerSetupFinished(responseCode: Int) {
            when (responseCode) {
                InstallReferrerClient.InstallReferrerResponse.OK -> {
                    try {
                        val referrer = activity.installReferrerClient.installReferrer.installReferrer
                        if (ApplicationUtilsHolder.applicationUtils.isSyncPending())
                            Log.d(TAG, "DA is inspecting referrer: $referrer")
                    } catch (e: RemoteException) {
                    }
                    // Runs after a RemoteException too, since the catch above swallows it.
                    activity.installReferrerClient.endConnection()
                }
                InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {}
                InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {}
            }
        }

        override fun onInstallReferrerServiceDisconnected() {}
    }

    /**
     * Defaults give no promo and simple mode. The promo extra is null when no promo is passed. The
     * main screen opens in a new, cleared task.
     */
    private fun openPremiumIntercept(promo: SubscriptionPromoDisplayEnum? = null, isSimpleMode: Boolean = true) {
        val intent = Intent().setClass(applicationContext, BottomNavigationActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.putExtra("marketing_passed_subscription_promo_display_type", promo?.backendObfuscatedCode())
        intent.putExtra("marketing_passed_to_open_premium_intercept", true)
        intent.putExtra("is_simple_mode", isSimpleMode)
        startActivity(intent)
    }

    /**
     * Keeps a reference to the callback and gives the task lifecycleScope and this activity. The
     * callback routes through setupScreen once the task finishes.
     */
    override fun doLoadResource(savedInstanceState: Bundle?) {
        val callback = LoadResourceTaskCallback(savedInstanceState)
        loadResourceCallback = callback
        val task = LoadResourceTask(callback, null, this)
        task.setScope(lifecycleScope)
        task.execute()
    }

    private inner class LoadResourceTaskCallback(private val savedInstanceState: Bundle?) : WorkerTask.TaskCallbacks {

        override fun onPreExecute() {}

        /**
         * Does nothing if the activity is already finishing. A failed result logs its exception
         * and shows a toast: the network message when offline, otherwise the exception message. A
         * null result counts as success and routes. Exceptions during routing are swallowed.
         */
        override suspend fun onTaskFinished(task: Any?) {
            val result = task as RemoteOpResult?
            try {
                if (isFinishing) {
                    return
                }
                if (result != null && !result.isSuccessful) {
                    result.exceptionInfo?.let {
                        Logger.logException(
                            this@StartupActivity.logTag,
                            it
                        )
                        Toast.makeText(
                            applicationContext,
                            if (!Utils.isNetworkAvailable(this@StartupActivity.applicationContext))
                                this@StartupActivity.getString(R.string.network_failed_msg)
                            else it.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    // The activity finishes on failure even when no exception info is attached.
                    finish()
                } else {
                    // The startup-completed flag is set before routing begins in
                    // setupScreen.
                    ApplicationUtils.getInstance().setNotificationsEnabled(true)
                    // setupScreen runs only after the flag above is set.
                    setupScreen(savedInstanceState)
                }
            } catch (e: Exception) {}
        }

        override fun onPostExecute() {}
    }

    /**
     * From API 22 the platform referrer is used. Below it, the referrer is read from the intent
     * extras.
     */
    override fun getReferrer(): Uri? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            super.getReferrer()
        } else {
            referrerFromExtras // Will be null if there's no extras
        }
    }

    /**
     * A Uri extra wins. Otherwise the name extra is parsed as a Uri, and a ParseException gives
     * null. With neither extra, the result is null.
     */
    private val referrerFromExtras: Uri?
        get() {
            val extras = intent
            // HTTP URI from Browser has priority
            val uri = extras.getParcelableExtra<Uri>(Intent.EXTRA_REFERRER)
            // Otherwise return referrer name string parsed as URI
            return uri ?: extras.getStringExtra(Intent.EXTRA_REFERRER_NAME)?.let {
                try {
                    Uri.parse(it)
                } catch (ex: ParseException) {
                    null
                }
            }
        }

    /**
     * The expiry is seconds since the epoch, multiplied by 1000 to compare with the current time
     * in milliseconds. For example, "100" becomes 100000 ms, which is long past, so the link is
     * expired. Any unparsable input, including "null", also counts as expired.
     */
    private fun isLinkExpired(date: String): Boolean {
        return try {
            val dateValuePassed = date.toLong()
            val currentDate = Date().time
            currentDate > dateValuePassed * 1000
        } catch (e: Exception) {
            true
        }
    }

    /**
     * In debug builds the step comes from the debug onboarding setting; otherwise it is the first
     * step of the loaded configuration. A null step or screen launches nothing. The logo height
     * falls back to Float.MIN_VALUE and the logo top to 0 when the view is missing. This activity
     * finishes once it has launched the step.
     */
    private fun goToOnboarding() {
        lifecycleScope.launch {
            // A later start in the same process checks credentials instead of loading resources,
            // so loadResource has not loaded the configuration.
            if (onboardingConfiguration == null) {
                try {
                    onboardingConfiguration = OnboardingConfiguration.get(applicationContext)
                } catch (e: Exception) {
                    Logger.logException(logTag, e)
                }
            }
            // The logo's height and top are read when the step launches. If the view is not found,
            // the defaults described above are used.
            val view = findViewById<ImageView>(R.id.startup_logo)

            val height = view?.height?.toFloat() ?: Float.MIN_VALUE
            val onboardingStep = if (ApplicationUtils.getInstance().isSyncPending()) {
                HelperFactory().settingsHelper(this@StartupActivity).getDebugOnboardingStep(applicationContext)
            } else {
                this@StartupActivity.onboardingConfiguration?.flowVariant
            }

            // With no step or no screen, nothing is launched and this activity is not finished.
            onboardingStep?.screenInfo?.let {
                this@StartupActivity.launchNavigator(
                    it,
                    Intent().putExtra(
                        "parcelable_onboarding_configuration",
                        onboardingConfiguration
                    )
                        .putExtra(
                            AbstractRegistrationFragment.getLogoHeightKey(), height
                        )
                        .putExtra(
                            AbstractRegistrationFragment.getTopPositionKey(),
                            view?.top ?: 0
                        )
                        .putExtra(AbstractRegistrationFragment.getFromSplashScreenKey(), true)
                )
                finish()
            }
        }
    }

    /**
     * Starts the main screen in a new, cleared task with no extras. The launchNavigator call that
     * follows names the target screen.
     */
    private fun openBottomNavClearTop(ctx: Context) {
        val b = Intent()
        b.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        b.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(b.setClass(ctx, BottomNavigationActivity::class.java))
    }

    /**
     * TAG is used for the referrer listener's log line.
     */
    companion object {
        private const val TAG = "StartupActivity"
        private const val APP_INDEXING_KEY  = "appindexing"
    }


    /**
     * Saves the tab for tabPosition and records it as the last-tab extra, then picks launch flags.
     * With the start-new extra, the main screen opens in a new, cleared task. Without it,
     * clear-top and single-top reuse an existing main screen and deliver the intent to it. A null
     * intent is replaced by an empty one.
     */
    suspend fun goBottomNavWithSuspend(intent: Intent?, tabPosition: Int) {
        val i = intent ?: Intent()
        val ctx = applicationContext
        val tab = BottomNavTab.fromIndex(tabPosition)
        settingsHelper().setLastChosenBottomNavTab(ctx, tab)
        i.putExtra("others_last_tab_position_key", tabPosition)
        if (i.getBooleanExtra("others_start_new_bottom_nav_activity", false)) {
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        } else {
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        startActivity(i.setClass(ctx, BottomNavigationActivity::class.java))
    }
}
