/*
 * Boots the app process and fills the shared holders and registries that feature and core code
 * read later. onCreate first applies the stored app language synchronously, then prepares WebView
 * and ApplicationUtils, registers navigators, utilities, services and came-from-source mappings,
 * and only then installs the uncaught-exception handler. Work that reads stored data or sets up
 * iterableHelper runs afterwards in coroutines on the process lifecycle scope, so it finishes
 * after onCreate returns. Later locale changes arrive through onConfigurationChanged, which reruns
 * the iterableHelper setup and schedules a marketing-attribute server call only when the locale
 * differs from the stored one.
 */
package com.selrobex.android

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.util.Log
import android.webkit.WebView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.startup.AppInitializer
import app.rive.runtime.kotlin.RiveInitializer
import com.selrobex.android.cores.core_common_utils.abstract_entity.PushSettingsSourceHolder
import com.selrobex.android.cores.core_common_utils.abstract_entity.SessionProvider
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceEnumMappingKey
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceRegistry
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.BitmapHolder
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.CallbackHolder
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_common_utils.utils.StaticServiceHolder
import com.selrobex.android.cores.core_common_utils.utils.TimerHolder
import com.selrobex.android.cores.core_common_utils.utils.TrackingHolder
import com.selrobex.android.cores.core_common_utils.utils.UIUtilsHolder
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.DefaultPushSettingsSource
import com.selrobex.android.cores.core_entity.domain.EntityFactoryHolder
import com.selrobex.android.cores.core_entity.domain.FSNotificationChannels
import com.selrobex.android.cores.core_entity.domain.MarketCollection
import com.selrobex.android.cores.core_entity.domain.UnauthorizedErrorHandler
import com.selrobex.android.cores.core_entity.enums.DarkThemeSettings
import com.selrobex.android.cores.core_entity.enums.MyProfessionalCameFromSource
import com.selrobex.android.cores.core_entity.enums.RemindersCameFromSource
import com.selrobex.android.cores.core_network.dto.UserType
import com.selrobex.android.cores.core_services_impl.CalorieWidgetService
import com.selrobex.android.cores.core_services_impl.FoodJournalSyncService
import com.selrobex.android.cores.core_services_impl.NotificationService
import com.selrobex.android.cores.core_services_impl.NotificationServiceWorkmanagerImpl
import com.selrobex.android.cores.core_services_impl.ReminderNotificationReceiver
import com.selrobex.android.cores.core_utils.CoreUtils
import com.selrobex.android.cores.core_utils.TimerSupport
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui.AppInboxScreens
import com.selrobex.android.features.feature_calorie_target.CalorieTargetNavigator
import com.selrobex.android.features.feature_change_member_name.ui.ChangeMemberNameScreen
import com.selrobex.android.features.feature_community.ui.CommunityScreenType
import com.selrobex.android.features.feature_community.ui.fragments.NotificationSettingsFragment
import com.selrobex.android.features.feature_contact_us.ui.fragments.ContactUsFragment
import com.selrobex.android.features.feature_diet_calendar.CalendarHistoryNavigation
import com.selrobex.android.features.feature_exercise.FitReadSupport
import com.selrobex.android.features.feature_exercise.FitSupport
import com.selrobex.android.features.feature_exercise.SHealthReadSupport
import com.selrobex.android.features.feature_exercise.ui.ExerciseNavigatorDestinations
import com.selrobex.android.features.feature_exercise.ui.fragments.ComposeAppsAndDevicesFragment
import com.selrobex.android.features.feature_exercise.util.ActivitySource
import com.selrobex.android.features.feature_goal_checkin.CheckInNavigatorSpec
import com.selrobex.android.features.feature_meal_plan.ui.MealPlansExploreScreenInfo
import com.selrobex.android.features.feature_meal_plan.ui.activity.MealPlansHomeActivity
import com.selrobex.android.features.feature_meal_plan.ui.fragments.FSMealPlanFragment
import com.selrobex.android.features.feature_my_professionals.ProfessionalNavigatorItem
import com.selrobex.android.features.feature_onboarding.OnboardingNavigation
import com.selrobex.android.features.feature_photo_album.ui.FoodImageGalleryNavigation
import com.selrobex.android.features.feature_region.ui.fragments.RegionComposeFragment
import com.selrobex.android.features.feature_reminders.ReminderNavigator
import com.selrobex.android.features.feature_settings.ui.NewSettingsFragment
import com.selrobex.android.features.feature_settings.ui.SettingsNavigation
import com.selrobex.android.features.feature_weight.ui.fragments.WeighInFragment
import com.selrobex.android.features.feature_weight.ui.fragments.WeightHistoryFragment
import com.selrobex.android.navigators.navigator_impl.CameFromSourceEnumMappingKey
import com.selrobex.android.navigators.navigator_impl.CameFromSourceRegistry
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.ConvertRegistry
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.FeatureNavigator
import com.selrobex.android.ui.StartupScreenBase
import com.selrobex.android.ui.activity.FoodJournalAddActivity
import com.selrobex.android.ui.activity.RemoteSignOut
import com.selrobex.android.ui.activity.StartupActivity
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.fragments.CreateRecipeFragment
import com.selrobex.android.ui.fragments.FoodInfoFragment
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment
import com.selrobex.android.ui.me_page.ui.MeFragment
import com.selrobex.android.ui.widget.DateChangedReceiver
import com.selrobex.android.ui.widget.WidgetUpdater
import com.selrobex.android.usecase.SaveUserMarketingAttributeTrackingToServerUseCase
import com.selrobex.android.util.AnalyticsUtils
import com.selrobex.android.util.BitmapSupport
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import com.selrobex.android.util.WebViewLocaleHelper
import com.selrobex.android.viewmodel.RecipeDetailsHostFragmentViewModel
import com.selrobex.android.widget.CalorieWidgetProvider
import com.selrobex.feature_premium_revamp.PremiumRevampNavigator
import com.yariksoffice.lingver.Lingver
import components.EnumMappingRegistry
import app.contactus.navigation.ContactUsScreenKeys
import app.copyfoods.navigation.CopyFoodsScreens
import app.customentry.ui.CustomEntryPageSpec
import dagger.hilt.android.HiltAndroidApp
import deleteaccount.DeleteAccountNavigator
import java.util.Calendar
import javax.inject.Inject
import kotlin.system.exitProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import domain.MarketingAttributeUpdater
import app.premium.PremiumHomeNavigator
import region.RegionNavigator
import app.core.AppIndexingHolder
import app.recipe.widget.ActivityListenerHolder
import app.recipe.widget.DataProviderHolder
import app.recipe.widget.LifecycleHolder
import app.recipe.widget.WidgetListenerHolder
import com.selrobex.android.cores.core_utils.ReflectionFieldMapper
import services.CoreUtilsHolder
import sync.FoodJournalSyncServiceHolder
import app.weight.WeightNavigators

@HiltAndroidApp
open class CounterApplication : BaseApplication() {

    /**
     * Injected helper used by onCreate (initializeInAppSdk), setupIterable and
     * startIterableWhenLanguageChanged. As a lateinit property, reading it before Hilt injection
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var iterableHelper: IterableHelper

    /**
     * Run only from startIterableWhenLanguageChanged, with UpdateOptions(true) and two empty
     * callbacks, after the next server call time has been stored.
     */
    @Inject
    lateinit var saveUserMarketingAttributeTrackingToServer: SaveUserMarketingAttributeTrackingToServerUseCase

    /**
     * Injected loader whose saveData() is awaited in initAvo, the last step of the launch
     * coroutine in onCreate.
     */
    @Inject
    lateinit var avoHelper: AsyncDataLoader

    /**
     * Process-wide scope, created when the Application object is constructed. lifecycleScope uses
     * Dispatchers.Main.immediate and a SupervisorJob, so a launch from the main thread starts
     * inline, and one failed child does not cancel its siblings. ProcessLifecycleOwner never
     * dispatches ON_DESTROY, so jobs started here live as long as the process.
     */
    private val scope: LifecycleCoroutineScope = ProcessLifecycleOwner.get().lifecycleScope

    /**
     * Called for every configuration change, not only language changes; it detects a new language
     * by comparing the current API locale with the one ApplicationUtils last stored.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The market cache is reset before the locale check, so it is cleared even when the early
        // return below is taken, for example after a rotation that keeps the same locale.
        MarketCollection.reset()
        val locale = Utils.getCurrentLocaleForApi()
        val cu = ApplicationUtils.getInstance()
        val prevLocale = cu.getLocale()
        // A missing stored locale counts as a change. With nothing stored, the code falls through,
        // stores the new locale and reruns the setup; only a stored locale equal to the current
        // one ends the method here.
        if (prevLocale != null) {
            if (prevLocale == locale) {
                return
            }
        }
        // The new locale is saved and the market flag cleared before the coroutine is launched, so
        // the coroutine sees the updated state. startIterableWhenLanguageChanged returns as soon
        // as its coroutine reaches its first suspension.
        cu.setLocale(locale)
        cu.setMarketWasSet(false)
        startIterableWhenLanguageChanged()
    }

    /**
     * Startup order matters here: language first, then WebView, ApplicationUtils, registries and
     * utility holders, then the crash handler, and asynchronous launch bookkeeping last.
     */
    override fun onCreate() {
        super.onCreate()
        // Lingver.init runs before the stored locale is applied through Lingver.getInstance() in
        // the next block.
        if (!isLingverDisabled()) {
            Lingver.init(this)
        }

        // set locale to what the user had chosen previously
        runBlocking {
            // runBlocking keeps the main thread here until both stored-language reads finish, so
            // the chosen language is in place before WebView, ApplicationUtils or any activity
            // starts.
            val rs = DataStoreManager(this@CounterApplication)
            val supportedLanguages = rs.getCurrentAppLanguageLocale(this@CounterApplication)
            // A null result means no saved app language, and Lingver.setLocale is not called.
            if (supportedLanguages != null) {
                Lingver.getInstance().setLocale(this@CounterApplication, supportedLanguages)
            }

            // apply the stored application locales
            val languageTag = rs.getCustomAppLanguage(this@CounterApplication)
            // The custom language is also set as AppCompat's per-app locale list. forLanguageTags
            // takes comma-separated tags, so "fr,de" yields a list of two locales.
            AppCompatDelegate.setApplicationLocales(
                LocaleListCompat.forLanguageTags(languageTag)
            )
        }
        
        // Must come before WebViewLocaleHelper or anything else creates a WebView, because Android
        // accepts setDataDirectorySuffix only before WebView is first loaded in the process.
        initWebView()

        // Gets the process scope, so anything it launches lives with the process rather than with
        // one screen.
        WebViewLocaleHelper(this@CounterApplication).initialize(scope)

        // ApplicationUtils is initialized with the theme switch, and its lifecycle tracker is
        // registered before any activity can start. onContextReady runs only after iterableHelper
        // has initialized its in-app SDK.
        val bats = ApplicationUtils.getInstance()
        bats.initialize(this, shouldUseDefaultTheme())
        registerActivityLifecycleCallbacks(bats.appLifeCycleTracker)
        // Relies on Hilt having filled iterableHelper during super.onCreate() above.
        iterableHelper.initializeInAppSdk(this)
        bats.onContextReady(this)

        // Navigators are registered before initUtils, so the navigator factory calls made there
        // run before LoggerHolder and the other holders are set.
        registerGlobalNavigators()

        // Every later step that reads LoggerHolder, GeneralUtilsHolder, AnalyticsUtilsHolder or
        // ApplicationUtilsHolder, including setupIterable, countAsNewLaunch and the crash handler,
        // depends on this having run first.
        initUtils()

        // RemoteSignOut becomes the listener for unauthorized errors; nothing in this class
        // removes it later.
        UnauthorizedErrorHandler.registerListener(RemoteSignOut)

        // These registration steps only fill static registries and holders for other code to read.
        // They run after initUtils and before the crash handler is installed, so a failure here
        // reaches whatever default handler was already in place.
        registerServicesAndReceivers()
        registerSupportServices()
        registerSocialFromCameFromSources()
        registerCameFromSourceMappings()
        registerActivitySourceMappings()
        registerSettingsCallbacks()

        // Installed after initUtils because the handler and its SecurityException fallback both
        // call LoggerHolder.logger, and initUtils is where that holder is set.
        installUncaughtExceptionHandler()

        // Rive is started by hand through AndroidX App Startup's AppInitializer; a subclass
        // returning true from isRiveDisabled skips it.
        if (!isRiveDisabled()) {
            val initializer = AppInitializer.getInstance(applicationContext)
            initializer.initializeComponent(RiveInitializer::class.java)
        }

        // Because scope uses Main.immediate, this block starts at once on the main thread and
        // resumes there after each suspension. Its steps run strictly in order: first-launch date,
        // launch counter, iterableHelper setup, then initAvo.
        scope.launch {
            val rs = DataStoreManager(applicationContext)

            // A stored 0 means no date yet, so the value from Utils.getTodayDateInt() is written
            // once and kept on every later launch.
            if (rs.getFirstLaunchDateInt(applicationContext) == 0) {
                val curTme = Utils.getTodayDateInt()
                rs.setFirstLaunchDateInt(applicationContext, curTme)
            }

            // Read-then-write increment: a stored 4 becomes 5. It runs once per process start, as
            // onCreate does.
            rs.setTotalLaunchCount(applicationContext, rs.getTotalLaunchCount(applicationContext) + 1)

            // setupIterable catches its own exceptions, so initAvo still runs when that setup
            // fails.
            setupIterable()

            initAvo()
        }

        // Runs on Dispatchers.IO alongside the coroutine above; the two are not ordered against
        // each other.
        countAsNewLaunch()

        // Widget scheduling and the native library load run last and synchronously on the main
        // thread.
        updateWidgets()
        loadNativeLibrary()
    }

    /**
     * The default handler present at this point is captured once and handed to
     * handleUncaughtException on every crash, so the new handler chains to it. A handler set later
     * by other code would replace this one.
     */
    private fun installUncaughtExceptionHandler() {
        try {
            val exceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { t, e ->
                handleUncaughtException(exceptionHandler, t, e)
            }
        } catch (e: SecurityException) {
            // setDefaultUncaughtExceptionHandler throws SecurityException when a security manager
            // forbids it. In that case the handler is not installed and the failure is only
            // reported.
            val ap = LoggerHolder.logger
            ap.reportError("CounterApplication", "WorkManagerException", e)
        }
    }

    /**
     * Picks out three crash kinds and ends the process without calling the previous handler;
     * anything else goes to that handler. For example, a message containing "Broadcast already
     * finished" takes the second branch. A null message makes contains() yield null, which is not
     * == true, so it falls through to the OutOfMemoryError check.
     */
    private fun handleUncaughtException(
        handler: Thread.UncaughtExceptionHandler?,
        t: Thread,
        e: Throwable,
    ) {
        // Matching is on a substring of the message text, so the branch applies only while the
        // framework wording contains this exact phrase.
        if (e.message?.contains(
                "Context.startForegroundService() did not then call Service.startForeground(): ServiceRecord"
            ) == true
        ) {
            val ap = LoggerHolder.logger
            // The Throwable is wrapped in a new Exception before reporting, so the report carries
            // the original as its cause.
            ap.reportError("CounterApplication", "WorkManagerException", Exception(e))

            // Waits 200 ms on the crashing thread, then kills its own process. exitProcess(10)
            // follows in case the kill returns, and the previous handler is never reached on this
            // path.
            Thread.sleep(200)
            Process.killProcess(Process.myPid())
            exitProcess(10)
        } else if (e.message?.contains(
                "Broadcast already finished"
            ) == true
        ) {
            val ap = LoggerHolder.logger
            // Same report, wait and kill sequence as above, under a different report label.
            ap.reportError("CounterApplication", "BroadcastAlreadyFinished", Exception(e))

            Thread.sleep(200)
            Process.killProcess(Process.myPid())
            exitProcess(10)
        }

        // OutOfMemoryError is matched by type, not by message. It is a separate if, but it is
        // reached only when neither message branch matched, since both of those end the process.
        if (e is OutOfMemoryError) {
            val ap = LoggerHolder.logger
            ap.reportError("CounterApplication", "Out of memory", Exception(e))

            Thread.sleep(200)
            Process.killProcess(Process.myPid())
            exitProcess(10)
        }

        // Every other crash goes to the handler captured at install time; when there was none, the
        // call is skipped and nothing more happens here.
        handler?.uncaughtException(t, e)
    }

    /**
     * Android calls onTerminate only in emulated processes, never on production devices, so this
     * analytics clear does not run at a normal shutdown. Any exception from clear() is swallowed
     * so that super.onTerminate() always runs.
     */
    override fun onTerminate() {
        try {
            val analyticsUtils = AnalyticsUtilsHolder.analyticsUtils
            analyticsUtils.getInstanceFor(this).clear()
        } catch (e: Exception) {}
        super.onTerminate()
    }

    /**
     * Subclass switch: returning true skips Lingver.init in onCreate.
     */
    open fun isLingverDisabled(): Boolean = false

    /**
     * Subclass switch passed as the second argument to ApplicationUtils.initialize.
     */
    open fun shouldUseDefaultTheme(): Boolean = false

    /**
     * Subclass switch: returning true skips the Rive startup in onCreate.
     */
    open fun isRiveDisabled(): Boolean = false

    /**
     * From API 28, WebView data directories cannot be shared between processes, so each process
     * gets a suffix equal to its process name. Older versions skip this. Any exception, such as
     * the IllegalStateException thrown when WebView has already loaded, is ignored.
     */
    private fun initWebView() {
        // Give each process its own WebView data directory
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                WebView.setDataDirectorySuffix(android.app.Application.getProcessName())
            } catch (e: Exception) {
                // ignored
            }
        }
    }

    /**
     * Locale-change counterpart of setupIterable. It also maps the stored user type, resets
     * server-call state when the user changes, and schedules a marketing-attribute upload. It does
     * not set display mode or app version, and it has no try/catch.
     */
    private fun startIterableWhenLanguageChanged() {
        // Main.immediate runs the block inline when called from the main thread, up to its first
        // suspension.
        scope.launch(Dispatchers.Main.immediate) {
            val ih = iterableHelper
            // When the helper says not to start, the coroutine ends before any user data is sent
            // or any server call is scheduled.
            if (!ih.shouldStartIterable(applicationContext)) {
                return@launch
            }
            // Started with the same key resource and the Others notification channel as
            // setupIterable.
            val nc = FSNotificationChannels.Others
            ih.startIterable(
                applicationContext,
                getString(R.string.iterable_key),
                nc
            )

            // Null when there is no session or no user id. In that case the user block is skipped
            // and only the server-call scheduling below runs.
            val session = SessionProvider.current()?.userId()?.toString()

            val rs = DataStoreManager(applicationContext)
            // The user is identified again only when the id differs from the helper's current
            // user, so a locale change for the same user skips re-registration, email and the
            // user-type mapping.
            if (session != null && !ih.isCurrentUser(session)) {
                ih.setUserId(applicationContext, session)
                ih.registerForPush(applicationContext)

                val currentSession = SessionProvider.current()
                // Email and the email attribute are set only when the session has an email; a null
                // session or email skips both.
                currentSession?.getEmail()?.let { email ->
                    ih.setUserEmail(email)
                    ih.setEmailAttribute(email)
                }

                // The stored user-type string picks the attribute value; an empty string sets
                // nothing. For example, the RegisteredPremiumWLCMedication type yields
                // "registered_premium_clinic".
                val dt = rs.getUserType(applicationContext)
                if (dt.isNotEmpty()) {
                    when (dt) {
                        // Unregistered users get no user-type attribute at all.
                        UserType.Unregistered.type -> {
                        }

                        UserType.RegisteredNonePremium.type -> {
                            ih.setUserType("registered_non_premium")
                        }

                        UserType.RegisteredPremium.type -> {
                            ih.setUserType("registered_premium")
                        }

                        // The coaching and medication types both map to the same clinic value.
                        UserType.RegisteredPremiumWLCCoaching.type, UserType.RegisteredPremiumWLCMedication.type -> {
                            ih.setUserType("registered_premium_clinic")
                        }

                        else -> {
                            // An unknown type is logged as an "and_logging" analytics event with
                            // the raw value under FSDev_label, then treated as non-premium. An
                            // unexpected value "X" therefore produces an event labelled "X" and
                            // the attribute "registered_non_premium".
                            val analyticsUtils = AnalyticsUtilsHolder.analyticsUtils
                            val bundle = Bundle().apply {
                                putString("FSDev_label", dt)
                            }
                            analyticsUtils.trackNewEvent("and_logging", bundle)
                            ih.setUserType("registered_non_premium")
                        }
                    }
                }

                // Runs only in the changed-user branch, before the scheduled-call check below.
                rs.resetServerCallState(applicationContext)
            }

            // If a server call is already scheduled, the coroutine ends here. Otherwise the
            // attempt counter restarts at 0 and the next call time is set to now, converted by
            // toUtcCalendar.
            if (rs.hasScheduledServerCall(applicationContext)) {
                return@launch
            }
            rs.setServerCallAttempts(applicationContext, 0)

            val dth = GeneralUtilsHolder.generalUtils
            val nextServerCallTime = dth.toUtcCalendar(Calendar.getInstance())
            rs.setNextServerCallTime(
                applicationContext,
                nextServerCallTime.timeInMillis
            )

            val mto = MarketingAttributeUpdater.UpdateOptions(true)
            val sumattsuc = saveUserMarketingAttributeTrackingToServer
            // Both callbacks are empty, so this method does nothing with success or failure of the
            // upload.
            sumattsuc.execute(mto, {}, {})
        }
    }

    /**
     * Saves ApplicationUtils settings on Dispatchers.IO. It fetches the process lifecycle scope
     * directly, the same scope the scope field holds.
     */
    private fun countAsNewLaunch() {
        ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
            val auc = ApplicationUtilsHolder.applicationUtils
            auc.saveSettings(this@CounterApplication)
        }
    }

    /**
     * Catching Throwable also covers UnsatisfiedLinkError, so a missing or incompatible library is
     * only logged and startup continues.
     */
    private fun loadNativeLibrary() {
        try {
            System.loadLibrary("barhopper_v3")
        } catch (t: Throwable) {
            Log.e("CounterApplication", "Failed to load library: " + t.message)
        }
    }

    /**
     * Only schedules the update through WidgetUpdater; no widget is redrawn synchronously here.
     */
    private fun updateWidgets() {
        WidgetUpdater.scheduleWidgetUpdate(this@CounterApplication)
    }

    /**
     * Suspends until saveData completes. It is called only at the end of the launch coroutine in
     * onCreate.
     */
    private suspend fun initAvo() {
        avoHelper.saveData()
    }

    /**
     * Returns "dark" or "light". An explicit On or Off setting wins; any other value follows the
     * system night bits. Kotlin's infix 'and' binds tighter than ==, so the mask is applied before
     * the comparison: a uiMode of UI_MODE_NIGHT_YES or'ed with UI_MODE_TYPE_NORMAL masks to
     * UI_MODE_NIGHT_YES and yields "dark".
     */
    private suspend fun currentSystemDisplayMode(): String {
        val rs = DataStoreManager(applicationContext)
        return when (rs.getDarkThemeSettings(applicationContext)) {
            DarkThemeSettings.On -> "dark"
            DarkThemeSettings.Off -> "light"
            else -> if (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) "dark" else "light"
        }
    }

    /**
     * Launch-time counterpart of startIterableWhenLanguageChanged. It identifies a new user the
     * same way, then always sends display mode and app version, but it does no user-type mapping
     * or server-call scheduling. Any Exception, including CancellationException, is caught and
     * reported under "Iterable".
     */
    private suspend fun setupIterable() {
        try {
            val ih = iterableHelper
            // Stops before starting the helper or sending attributes when the helper says not to
            // start.
            if (!ih.shouldStartIterable(applicationContext)) {
                return
            }
            val nc = FSNotificationChannels.Others
            iterableHelper.startIterable(
                this,
                this.getString(R.string.iterable_key),
                nc
            )

            val session =
                SessionProvider.current()?.userId()

            // Same-user guard as in startIterableWhenLanguageChanged: re-registration for push
            // happens only when the session id differs from the helper's current user.
            if (session != null && !iterableHelper.isCurrentUser(
                    session.toString()
                )
            ) {
                iterableHelper.setUserId(
                    applicationContext,
                    session.toString()
                )

                iterableHelper.registerForPush(applicationContext)

                val currentSession = SessionProvider.current()
                currentSession?.getEmail()?.let { email ->
                    iterableHelper.setUserEmail(
                        email
                    )
                    iterableHelper.setEmailAttribute(email)
                }
            }

            // set the user attributes that are sent with login information
            iterableHelper.setDisplayMode(currentSystemDisplayMode())
            iterableHelper.setAppVersion("11.10.2.1")

        } catch (e: Exception) {
            // Reported under the same class tag used by the crash handler, but with the "Iterable"
            // label.
            val ap = LoggerHolder.logger
            ap.reportError("CounterApplication", "Iterable", e)
        }
    }

    /**
     * Pairs each ActivitySourceEnumMappingKey with the feature-side ActivitySource of the same
     * name, so code holding only the key can be given the feature value through the registry.
     */
    private fun registerActivitySourceMappings() {
        val registry = ActivitySourceRegistry.getInstance()
        registry.register(ActivitySourceEnumMappingKey.None, ActivitySource.None)
        registry.register(ActivitySourceEnumMappingKey.AppleHealth, ActivitySource.AppleHealth)
        registry.register(ActivitySourceEnumMappingKey.Selrobex, ActivitySource.Selrobex)
        registry.register(ActivitySourceEnumMappingKey.Fitbit, ActivitySource.Fitbit)
        registry.register(ActivitySourceEnumMappingKey.GoogleFit, ActivitySource.GoogleFit)
        registry.register(
            ActivitySourceEnumMappingKey.GoogleHealthConnect,
            ActivitySource.GoogleHealthConnect
        )
        registry.register(
            ActivitySourceEnumMappingKey.SamsungHealth,
            ActivitySource.SamsungHealth
        )
        registry.register(ActivitySourceEnumMappingKey.Garmin, ActivitySource.Garmin)
        registry.register(ActivitySourceEnumMappingKey.GoogleHealth, ActivitySource.GoogleHealth)
    }

    private fun registerSettingsCallbacks() {
        // The only effect of this method is installing a new MealPlanEntityFactory in
        // EntityFactoryHolder.
        EntityFactoryHolder.set(MealPlanEntityFactory())
    }

    /**
     * Fills CameFromSourceRegistry: each putSource pairs a mapping key with one screen's own
     * CameFromSource enum value. Keys from unrelated screens share this one registry.
     */
    private fun registerCameFromSourceMappings() {
        val instance = CameFromSourceRegistry.getInstance()
        instance.putSource(
            CameFromSourceEnumMappingKey.NotificationSettingsFragmentSettings,
            NotificationSettingsFragment.CameFromSource.Settings
        )
        instance.putSource(
            CameFromSourceEnumMappingKey.Settings,
            NewSettingsFragment.CameFromSource.Settings
        )
        instance.putSource(
            CameFromSourceEnumMappingKey.AppsAndDevicesFragmentNews,
            ComposeAppsAndDevicesFragment.CameFromSource.NEWS
        )
        instance.putSource(
            CameFromSourceEnumMappingKey.FoodInfoFramentFoodJournalUnverified,
            FoodInfoFragment.CameFromSource.FOOD_JOURNAL_UNVERIFIED
        )
        instance.putSource(
            CameFromSourceEnumMappingKey.FoodInfoFragmentFoodJournal,
            FoodInfoFragment.CameFromSource.FOOD_JOURNAL
        )
        instance.putSource(
            CameFromSourceEnumMappingKey.RecipeDetailsHostFragmentFoodJournalUnverified,
            RecipeDetailsHostFragmentViewModel.CameFromSource.FOOD_JOURNAL_UNVERIFIED
        )
        instance.putSource(
            CameFromSourceEnumMappingKey.RecipeDetailsHostFragmentFoodJournal,
            RecipeDetailsHostFragmentViewModel.CameFromSource.FOOD_JOURNAL
        )
        // The region screen has three entry points, MoreNav, Onboarding and Settings, each under
        // its own key.
        instance.putSource(
            CameFromSourceEnumMappingKey.RegionFragmentMoreNav,
            RegionComposeFragment.CameFromSource.MoreNav
        )
        instance.putSource(
            CameFromSourceEnumMappingKey.RegionFragmentOnboarding,
            RegionComposeFragment.CameFromSource.Onboarding
        )
        instance.putSource(
            CameFromSourceEnumMappingKey.RegionFragmentSettings,
            RegionComposeFragment.CameFromSource.Settings
        )
        instance.putSource(
            CameFromSourceEnumMappingKey.MeContactUs,
            ContactUsFragment.CameFromSource.Me
        )
        instance.putSource(
            CameFromSourceEnumMappingKey.FsMealPlanWhatsNew,
            FSMealPlanFragment.CameFromSource.WHATS_NEW
        )
        instance.putSource(
            CameFromSourceEnumMappingKey.FsMealPlanDiary,
            FSMealPlanFragment.CameFromSource.DIARY
        )
        instance.putSource(
            CameFromSourceEnumMappingKey.MealPlansHomePremiumHomeDietitianMealPlan,
            MealPlansHomeActivity.CameFromSource.PremiumHomeDietitianMealPlan
        )
        instance.putSource(
            CameFromSourceEnumMappingKey.MealPlansHomePremiumHomeCreateYourOwnMealPlan,
            MealPlansHomeActivity.CameFromSource.PremiumHomeCreateYourOwnMealPlan
        )
        instance.putSource(
            CameFromSourceEnumMappingKey.MealPlansHomeDiaryQuickButtonsMyMealPlan,
            MealPlansHomeActivity.CameFromSource.DiaryQuickButtonsMyMealPlan
        )
        instance.putSource(
            CameFromSourceEnumMappingKey.MealPlansHomeDiaryQuickButtonsMyMealPlan,
            MealPlansHomeActivity.CameFromSource.DiaryQuickButtonsMyMealPlan
        )
        // The 3D Touch key maps to the weight history screen's WEIGH_IN_3D_TOUCH source.
        instance.putSource(
            CameFromSourceEnumMappingKey.SolriLor3DTouch,
            WeightHistoryFragment.CameFromSource.WEIGH_IN_3D_TOUCH
        )
    }

    /**
     * Configures ConvertRegistry, which turns screen came-from sources into
     * SocialLoginNavigationHelper sources. The default target is set first, premium intercept
     * sources are registered as fallback conversions, and the sources of the other screens are
     * registered as direct conversions.
     */
    private fun registerSocialFromCameFromSources() {
        val slnh = ConvertRegistry.getInstance()
        slnh.defaultCameFromSourceConvertTo = SocialLoginNavigationHelper.CameFromSource.DEFAULT_SOURCE
        slnh.registerFallbackConvertTo(
            NewPremiumInterceptFragment.CameFromSource.SETTINGS_MEAL,
            SocialLoginNavigationHelper.CameFromSource.CUSTOM_MEAL_HEADING
        )
        slnh.registerFallbackConvertTo(
            NewPremiumInterceptFragment.CameFromSource.DIARY_MEAL_HEADINGS,
            SocialLoginNavigationHelper.CameFromSource.DIARY_CUSTOM_MEAL_HEADING
        )
        slnh.registerFallbackConvertTo(
            NewPremiumInterceptFragment.CameFromSource.COOK_BOOK_SEARCH_RECIPE,
            SocialLoginNavigationHelper.CameFromSource.COOK_BOOK_SEARCH
        )
        slnh.registerFallbackConvertTo(
            NewPremiumInterceptFragment.CameFromSource.SETTINGS_WATER,
            SocialLoginNavigationHelper.CameFromSource.WATER
        )
        slnh.registerFallbackConvertTo(
            NewPremiumInterceptFragment.CameFromSource.DIARY_WATER,
            SocialLoginNavigationHelper.CameFromSource.DIARY_WATER
        )
        // DIARY_BANNER, DIARY_FOOTER and MORE_MEAL all convert to MEAL_PLAN, so after conversion
        // these three cannot be told apart, while FS_MEAL_PLAN keeps its own value.
        slnh.registerFallbackConvertTo(
            NewPremiumInterceptFragment.CameFromSource.DIARY_BANNER,
            SocialLoginNavigationHelper.CameFromSource.MEAL_PLAN
        )
        slnh.registerFallbackConvertTo(
            NewPremiumInterceptFragment.CameFromSource.DIARY_FOOTER,
            SocialLoginNavigationHelper.CameFromSource.MEAL_PLAN
        )
        slnh.registerFallbackConvertTo(
            NewPremiumInterceptFragment.CameFromSource.MORE_MEAL,
            SocialLoginNavigationHelper.CameFromSource.MEAL_PLAN
        )
        slnh.registerFallbackConvertTo(
            NewPremiumInterceptFragment.CameFromSource.FS_MEAL_PLAN,
            SocialLoginNavigationHelper.CameFromSource.FS_MEAL_PLAN
        )
        slnh.registerFallbackConvertTo(
            NewPremiumInterceptFragment.CameFromSource.PREDICTION_PREMIUM_INVITATION,
            SocialLoginNavigationHelper.CameFromSource.PREDICTION_PREMIUM_INVITATION
        )
        slnh.registerFallbackConvertTo(
            NewPremiumInterceptFragment.CameFromSource.COPY_FOOD,
            SocialLoginNavigationHelper.CameFromSource.COPY_FOOD
        )
        slnh.registerFallbackConvertTo(
            NewPremiumInterceptFragment.CameFromSource.LEARN_MORE_SMART_ASSISTANT_FROM_BUTTON,
            SocialLoginNavigationHelper.CameFromSource.LEARN_MORE_SMART_ASSISTANT_FROM_BUTTON
        )
        // The premium-home inbox message converts to the APP_INBOX_MESSAGE_PREMIUM_INTERCEPT
        // value, not to a premium-home value.
        slnh.registerFallbackConvertTo(
            NewPremiumInterceptFragment.CameFromSource.APP_INBOX_MESSAGE_PREMIUM_HOME,
            SocialLoginNavigationHelper.CameFromSource.APP_INBOX_MESSAGE_PREMIUM_INTERCEPT
        )
        slnh.registerFallbackConvertTo(
            NewPremiumInterceptFragment.CameFromSource.APP_INBOX_MESSAGE_MEAL_PLANS,
            SocialLoginNavigationHelper.CameFromSource.APP_INBOX_MESSAGE_MEAL_PLANS
        )
        // NEWS and APPS_AND_DEVICES both convert to APPS_AND_DEVICES; only EXERCISE gets its own
        // target.
        slnh.registerConvertTo(
            ComposeAppsAndDevicesFragment.CameFromSource.NEWS,
            SocialLoginNavigationHelper.CameFromSource.APPS_AND_DEVICES
        )
        slnh.registerConvertTo(
            ComposeAppsAndDevicesFragment.CameFromSource.APPS_AND_DEVICES,
            SocialLoginNavigationHelper.CameFromSource.APPS_AND_DEVICES
        )
        slnh.registerConvertTo(
            ComposeAppsAndDevicesFragment.CameFromSource.EXERCISE,
            SocialLoginNavigationHelper.CameFromSource.APPS_AND_DEVICES_FROM_EXERCISE
        )
        // Both reminder entry points, Me and TalvaNexMessage, convert to REMINDER.
        slnh.registerConvertTo(
            RemindersCameFromSource.Me,
            SocialLoginNavigationHelper.CameFromSource.REMINDER
        )
        slnh.registerConvertTo(
            RemindersCameFromSource.TalvaNexMessage,
            SocialLoginNavigationHelper.CameFromSource.REMINDER
        )
        slnh.registerConvertTo(
            MeFragment.CameFromSource.Me,
            SocialLoginNavigationHelper.CameFromSource.ME_PAGE
        )
        slnh.registerConvertTo(
            NotificationSettingsFragment.CameFromSource.Settings,
            SocialLoginNavigationHelper.CameFromSource.NOTIFICATION_SETTINGS
        )
        slnh.registerConvertTo(
            NewSettingsFragment.CameFromSource.Settings,
            SocialLoginNavigationHelper.CameFromSource.SETTINGS
        )
        slnh.registerConvertTo(
            CreateRecipeFragment.CameFromSource.FOOD_JOURNAL_ADD,
            SocialLoginNavigationHelper.CameFromSource.RECIPE_CREATE
        )
        slnh.registerConvertTo(
            WeighInFragment.CameFromSource.WEIGH_IN,
            SocialLoginNavigationHelper.CameFromSource.WEIGH_IN
        )
        // This source comes from SocialLoginNavigationHelper's own SocialFromCameFromSource enum,
        // not from a screen.
        slnh.registerConvertTo(
            SocialLoginNavigationHelper.SocialFromCameFromSource.PREMIUM_HOME,
            SocialLoginNavigationHelper.CameFromSource.PREMIUM_HOME
        )
        slnh.registerConvertTo(
            MyProfessionalCameFromSource.ME,
            SocialLoginNavigationHelper.CameFromSource.MY_PROFESSIONAL
        )
        slnh.registerConvertTo(
            ContactUsFragment.CameFromSource.Me,
            SocialLoginNavigationHelper.CameFromSource.CONTACT_US
        )
        // LEARN_MORE_SMART_ASSISTANT_FROM_BUTTON is registered both as a fallback conversion above
        // and as a direct conversion here, with the same target.
        slnh.registerConvertTo(
            NewPremiumInterceptFragment.CameFromSource.LEARN_MORE_SMART_ASSISTANT_FROM_BUTTON,
            SocialLoginNavigationHelper.CameFromSource.LEARN_MORE_SMART_ASSISTANT_FROM_BUTTON
        )
    }

    /**
     * Stores the concrete worker, service, receiver, activity and widget provider classes in
     * EnumMappingRegistry, so code outside this module can reach them through the registry. The
     * widget listener and sync service holders each get one instance created here.
     */
    private fun registerServicesAndReceivers() {
        EnumMappingRegistry.setNotificationWorkerClass(NotificationServiceWorkmanagerImpl::class.java)
        EnumMappingRegistry.setBottomNavigationActivityClass(BottomNavigationActivity::class.java)
        EnumMappingRegistry.setNotificationServiceClass(NotificationService::class.java)
        EnumMappingRegistry.setReminderReceiverClass(ReminderNotificationReceiver::class.java)
        EnumMappingRegistry.setDateChangedReceiverClass(DateChangedReceiver::class.java)
        EnumMappingRegistry.setStartupActivityClass(StartupActivity::class.java)
        EnumMappingRegistry.setWidgetProviderClass(CalorieWidgetProvider::class.java)

        // A single CalorieWidgetService is created here and kept in the holder for the life of the
        // process.
        WidgetListenerHolder.listener = CalorieWidgetService()
        FoodJournalSyncServiceHolder.set(FoodJournalSyncService())

        EnumMappingRegistry.setFoodJournalAddActivityClass(FoodJournalAddActivity::class.java)
    }

    /**
     * Installs support delegates in their holders: app indexing, the health-read lifecycle
     * listener, the field-mapping data provider and the login activity listener.
     */
    private fun registerSupportServices() {
        AppIndexingHolder.setDelegate(AppIndexing())
        // The health-read support is configured with force sync and logging both off before it
        // becomes the lifecycle listener.
        val shrs = SHealthReadSupport()
        shrs.updateForceSync(false)
        shrs.updateLogging(false)
        LifecycleHolder.listener = shrs
        // ReflectionFieldMapper is an object, so the holder gets the singleton rather than a new
        // instance.
        DataProviderHolder.provider = ReflectionFieldMapper
        ActivityListenerHolder.listener = FacebookLoginSupport()
    }

    private fun initUtils() {
        // LoggerHolder is set first, so the later steps in onCreate and the crash handler can
        // report errors.
        LoggerHolder.logger = Logger
        StaticServiceHolder.set(AppStaticService)
        // Launched with Main.immediate from the main thread, so the block starts at once and runs
        // until its first suspension. SessionProvider may still be unset when initUtils returns,
        // and readers go through SessionProvider.current() with null checks.
        scope.launch(Dispatchers.Main.immediate) {
            val creds = Credentials.load(applicationContext)
            SessionProvider.set(creds)
        }
        // These are plain assignments to holder fields; each holder keeps the last value set, and
        // onCreate calls this method once.
        GeneralUtilsHolder.generalUtils = Utils
        ApplicationUtilsHolder.applicationUtils = ApplicationUtils.getInstance()
        PushSettingsSourceHolder.pushSettingsSource = DefaultPushSettingsSource.INSTANCE
        CallbackHolder.callback = FitReadSupport
        TrackingHolder.tracker = FitSupport
        // AnalyticsUtils is created from the application context, and onTerminate and
        // startIterableWhenLanguageChanged later read it back from this holder.
        AnalyticsUtilsHolder.analyticsUtils = AnalyticsUtils.getInstance(applicationContext)
        UIUtilsHolder.uiUtils = UIUtils
        FileIOSupportHolder.fileIOSupport = FileIOSupport
        BroadcastSupportHolder.broadcastSupport = BroadcastSupport
        CoreUtilsHolder.set(CoreUtils)
        BitmapHolder.bitmapCreator = BitmapSupport
        // TimerHolder gets a new TimerSupport instance, unlike the other holders, which get
        // objects.
        TimerHolder.timer = TimerSupport()
    }

    /**
     * Registers one destination per GlobalNavigatorKey in NavigatorRegistry. Each argument
     * expression is evaluated once, here, at startup, so the factory calls and property reads on
     * FeatureNavigator and the feature navigators run during onCreate.
     */
    private fun registerGlobalNavigators() {
        val locator = NavigatorRegistry.getInstance()
        // The startup entry comes from StartupScreenBase.getStartupScreen(), evaluated when this
        // method runs.
        locator.register(
            GlobalNavigatorKey.Startup,
            StartupScreenBase.getStartupScreen()
        )
        locator.register(GlobalNavigatorKey.ContactUs, ContactUsScreenKeys.contactUsScreen)
        locator.register(GlobalNavigatorKey.ContactUsForm, ContactUsScreenKeys.contactUsFormScreen)
        locator.register(GlobalNavigatorKey.Terms, FeatureNavigator.terms())
        locator.register(GlobalNavigatorKey.MealPlanner, MealPlansExploreScreenInfo.getMealPlannerDestination())
        locator.register(GlobalNavigatorKey.FSMealPlan, MealPlansExploreScreenInfo.getMealPlanDestination())
        // The registration wizard steps below each have their own key, every one backed by a
        // FeatureNavigator factory call.
        locator.register(GlobalNavigatorKey.RegistrationWizardFirst, FeatureNavigator.registrationWizardFirst())
        locator.register(
            GlobalNavigatorKey.RegistrationMixed,
            FeatureNavigator.registrationMixed()
        )
        locator.register(GlobalNavigatorKey.RegistrationCredentialFirst, FeatureNavigator.registrationCredentialsFirst())
        locator.register(
            GlobalNavigatorKey.RegistrationDietGoal,
            FeatureNavigator.registrationDietGoal()
        )
        locator.register(
            GlobalNavigatorKey.RegistrationGoalWeight,
            FeatureNavigator.registrationGoalWeight()
        )
        locator.register(
            GlobalNavigatorKey.RegistrationGender,
            FeatureNavigator.registrationGender()
        )
        locator.register(
            GlobalNavigatorKey.RegistrationCurrentWeight,
            FeatureNavigator.registrationCurrentWeight()
        )
        locator.register(GlobalNavigatorKey.RegistrationHeight, FeatureNavigator.registrationHeight())
        locator.register(GlobalNavigatorKey.RegistrationRegion, FeatureNavigator.registrationRegion())
        locator.register(
            GlobalNavigatorKey.RegistrationDateOfBirth,
            FeatureNavigator.registrationDateOfBirth()
        )
        locator.register(
            GlobalNavigatorKey.RegistrationActivityLevel,
            FeatureNavigator.registrationActivityLevel()
        )
        locator.register(
            GlobalNavigatorKey.RegistrationAccountEmailFromDialog,
            FeatureNavigator.registrationAccountEmailFromDialog()
        )
        locator.register(
            GlobalNavigatorKey.RegistrationAccountEmail,
            FeatureNavigator.registrationAccountEmailFromDialog()
        )
        locator.register(
            GlobalNavigatorKey.RegistrationMemberNameSuggestion,
            FeatureNavigator.registrationMemberNameSuggestion()
        )
        locator.register(GlobalNavigatorKey.PredictedGoalDate, FeatureNavigator.predictedGoalDate())
        locator.register(GlobalNavigatorKey.NewRdiSplash, FeatureNavigator.newRdiSplash())
        locator.register(GlobalNavigatorKey.Signin, FeatureNavigator.signInPage)
        locator.register(GlobalNavigatorKey.PasswordRecovery, FeatureNavigator.passwordRecoveryPage)
        locator.register(GlobalNavigatorKey.PasswordResetConfirmation, FeatureNavigator.passwordResetConfirmationPage)
        locator.register(GlobalNavigatorKey.ResetPassword, FeatureNavigator.resetPassword())
        locator.register(GlobalNavigatorKey.NewPremiumIntercept, FeatureNavigator.newPremiumIntercept())
        locator.register(GlobalNavigatorKey.BottomNavNewPremiumIntercept, FeatureNavigator.bottomNavNewPremiumIntercept())
        locator.register(GlobalNavigatorKey.FoodJournal, FeatureNavigator.foodJournal())
        locator.register(
            GlobalNavigatorKey.FoodJournalPrint,
            FeatureNavigator.foodJournalPrint()
        )
        // The weight destinations are existing WeightNavigators properties; they are read here,
        // not created.
        locator.register(GlobalNavigatorKey.WeightTracker, WeightNavigators.weightHistoryNavigator)
        locator.register(
            GlobalNavigatorKey.WeightFullTracker,
            WeightNavigators.weightFullHistoryNavigator
        )
        locator.register(GlobalNavigatorKey.JournalEntry, WeightNavigators.journalEntryNavigator)
        locator.register(GlobalNavigatorKey.SolriLor, WeightNavigators.weighInNavigator)
        locator.register(GlobalNavigatorKey.SolriLorFromDashboard, WeightNavigators.weighInFromDashboardNavigator)
        // Exercise destinations come from ExerciseNavigatorDestinations properties, including the
        // SyleNor keys further down.
        locator.register(GlobalNavigatorKey.AppsAndDevices, ExerciseNavigatorDestinations.appsAndDevices)
        locator.register(
            GlobalNavigatorKey.AppsAndDevicesFeedback,
            ExerciseNavigatorDestinations.appsAndDevicesFeedback
        )
        locator.register(
            GlobalNavigatorKey.RemindersComposeFragment,
            ReminderNavigator.getNavigator()
        )
        locator.register(GlobalNavigatorKey.RemindersOptInCompose, FeatureNavigator.remindersOptInCompose())
        // The community notification screens all use CommunityScreenType values, one per key.
        locator.register(
            GlobalNavigatorKey.NotificationSettingsFragment,
            CommunityScreenType.notificationSettings
        )
        locator.register(
            GlobalNavigatorKey.NotificationNewFeaturesFragment,
            CommunityScreenType.notificationNewFeatures
        )
        locator.register(
            GlobalNavigatorKey.NotificationNewFollowersFragment,
            CommunityScreenType.notificationNewFollowers
        )
        locator.register(
            GlobalNavigatorKey.NotificationNewSupportsFragment,
            CommunityScreenType.notificationNewSupports
        )
        locator.register(
            GlobalNavigatorKey.NotificationNewCommentsFragment,
            CommunityScreenType.notificationNewComments
        )
        locator.register(GlobalNavigatorKey.SyleNor, ExerciseNavigatorDestinations.syleNor)
        locator.register(
            GlobalNavigatorKey.SyleNorAdd,
            ExerciseNavigatorDestinations.exerciseAdd
        )
        locator.register(GlobalNavigatorKey.CalendarHistory, CalendarHistoryNavigation.getNavigator())
        locator.register(GlobalNavigatorKey.FoodDetails, FeatureNavigator.foodDetails())
        locator.register(GlobalNavigatorKey.FoodJournalAdd, FeatureNavigator.foodJournalAdd())
        // Custom entry edit pages come from CustomEntryPageSpec getters; the image-capture page is
        // registered near the end of this method.
        locator.register(
            GlobalNavigatorKey.CustomEntryEditAdvanced,
            CustomEntryPageSpec.getAdvancedEditPage()
        )
        locator.register(
            GlobalNavigatorKey.CustomEntryBrandEdit,
            CustomEntryPageSpec.getBrandEditPage()
        )
        locator.register(
            GlobalNavigatorKey.CustomEntryProductEdit,
            CustomEntryPageSpec.getProductEditPage()
        )
        locator.register(GlobalNavigatorKey.CustomEntryTagsEdit, CustomEntryPageSpec.getTagsEditPage())
        locator.register(
            GlobalNavigatorKey.CustomEntryPackagePhotosFragment,
            CustomEntryPageSpec.getPackagePhotosPage()
        )
        locator.register(GlobalNavigatorKey.FoodSearch, FeatureNavigator.foodSearch())
        locator.register(
            GlobalNavigatorKey.SyleNorAddSearch,
            ExerciseNavigatorDestinations.exerciseAddSearch
        )
        locator.register(GlobalNavigatorKey.SearchItems, FeatureNavigator.searchItems())
        locator.register(
            GlobalNavigatorKey.SyleNorAddSearchItems,
            ExerciseNavigatorDestinations.exerciseAddSearchItems
        )
        locator.register(GlobalNavigatorKey.DiaryTemplateEntrySearchResults, FeatureNavigator.diaryTemplateEntrySearchResults())
        locator.register(
            GlobalNavigatorKey.SyleNorAddTemplateEntrySearchResults,
            ExerciseNavigatorDestinations.exerciseAddTemplateEntrySearchResults
        )
        locator.register(
            GlobalNavigatorKey.SyleNorAddCustom,
            ExerciseNavigatorDestinations.exerciseAddCustom
        )
        locator.register(GlobalNavigatorKey.SavedMeal, FeatureNavigator.savedMeal())
        locator.register(GlobalNavigatorKey.SavedMeals, FeatureNavigator.savedMeals())
        locator.register(
            GlobalNavigatorKey.Professional,
            ProfessionalNavigatorItem.getItem()
        )
        // The news feed, its embedded page and its comments each get their own CommunityScreenType
        // value.
        locator.register(
            GlobalNavigatorKey.NewsFeed,
            CommunityScreenType.newsFeed
        )
        locator.register(
            GlobalNavigatorKey.NewsFeedEmbeddedPage,
            CommunityScreenType.newsFeedEmbedded
        )
        locator.register(
            GlobalNavigatorKey.NewsFeedComments,
            CommunityScreenType.newsFeedComments
        )
        locator.register(GlobalNavigatorKey.Reports, FeatureNavigator.reports())
        locator.register(GlobalNavigatorKey.FeedbackForm, FeatureNavigator.feedbackForm())
        locator.register(
            GlobalNavigatorKey.Region,
            RegionNavigator.region()
        )
        locator.register(
            GlobalNavigatorKey.FoodImageCapture,
            FeatureNavigator.foodImageCapture()
        )
        locator.register(
            GlobalNavigatorKey.FoodImageCaptureCompose,
            FeatureNavigator.foodImageCaptureCompose()
        )
        locator.register(GlobalNavigatorKey.SfsTrialCamera, FeatureNavigator.sfsTrialCamera())
        locator.register(GlobalNavigatorKey.CameraRoll, FeatureNavigator.cameraRoll())
        locator.register(
            GlobalNavigatorKey.FoodImageCaptureDisplay,
            FeatureNavigator.foodImageCaptureDisplay()
        )
        locator.register(
            GlobalNavigatorKey.FoodImageCaptureDisplayCompose,
            FeatureNavigator.foodImageCaptureDisplayCompose()
        )
        locator.register(
            GlobalNavigatorKey.FoodImageGallery,
            FoodImageGalleryNavigation.getNavigator()
        )
        locator.register(GlobalNavigatorKey.RecipesInCookbook, FeatureNavigator.recipesInCookbook())
        locator.register(GlobalNavigatorKey.RecipeActionsHost, FeatureNavigator.recipeActionsHost())
        locator.register(
            GlobalNavigatorKey.AddRecipeToFoodJournal,
            FeatureNavigator.addRecipeToFoodJournal()
        )
        locator.register(GlobalNavigatorKey.RecipeDetails, FeatureNavigator.recipeDetails())
        locator.register(GlobalNavigatorKey.CreateRecipe, FeatureNavigator.createRecipe())
        locator.register(
            GlobalNavigatorKey.CustomizeMealHeadings,
            FeatureNavigator.customizeMealHeadings()
        )
        locator.register(GlobalNavigatorKey.DeleteAccount, DeleteAccountNavigator.deleteAccount())
        locator.register(GlobalNavigatorKey.MealPlannerIndex, MealPlansExploreScreenInfo.getMealPlannerIndexDestination())
        locator.register(
            GlobalNavigatorKey.SpotSurveyCustomMeals,
            FeatureNavigator.spotSurveyCustomMeals()
        )
        locator.register(
            GlobalNavigatorKey.SpotSurveyMealVerification,
            FeatureNavigator.spotSurveyMealVerification()
        )
        locator.register(GlobalNavigatorKey.NewsWater, FeatureNavigator.newsWater())
        locator.register(GlobalNavigatorKey.NewsMealPlanner, FeatureNavigator.newsMealPlanner())
        locator.register(
            GlobalNavigatorKey.NewsShoppingList,
            FeatureNavigator.newsMealPlanner()
        )
        locator.register(
            GlobalNavigatorKey.SpotSurveyMealPlanner,
            FeatureNavigator.spotSurveyMealPlanner()
        )
        locator.register(
            GlobalNavigatorKey.SpotSurveyHeroNutrient,
            FeatureNavigator.spotSurveyHeroNutrient()
        )
        locator.register(GlobalNavigatorKey.NewsSubscriptionProduct, FeatureNavigator.newsSubscriptionProduct())
        locator.register(GlobalNavigatorKey.MealPlanShoppingList, MealPlansExploreScreenInfo.getShoppingListDestination())
        locator.register(GlobalNavigatorKey.RegistrationWelcome, FeatureNavigator.registrationWelcome())
        locator.register(
            GlobalNavigatorKey.RegistrationFirstName,
            FeatureNavigator.registrationFirstName()
        )
        locator.register(GlobalNavigatorKey.FoodInfo, FeatureNavigator.foodInfo())
        locator.register(GlobalNavigatorKey.SavedMealHost, FeatureNavigator.savedMealHost())
        locator.register(
            GlobalNavigatorKey.SavedMealEatFragment,
            FeatureNavigator.savedMealEat()
        )
        locator.register(GlobalNavigatorKey.SavedMealInfo, FeatureNavigator.savedMealInfo())
        // The diet-style news screens each get a separate FeatureNavigator factory result.
        locator.register(GlobalNavigatorKey.NewsBalanced, FeatureNavigator.newsBalanced())
        locator.register(GlobalNavigatorKey.NewsHighProtein, FeatureNavigator.newsHighProtein())
        locator.register(GlobalNavigatorKey.NewsFasting, FeatureNavigator.newsFasting())
        locator.register(GlobalNavigatorKey.NewsKeto, FeatureNavigator.newsKeto())
        locator.register(GlobalNavigatorKey.NewsMediterranean, FeatureNavigator.newsMediterranean())
        locator.register(GlobalNavigatorKey.FoodSubstitutionSurvey, FeatureNavigator.foodSubstitutionSurvey())
        locator.register(GlobalNavigatorKey.GuestUserSurvey, FeatureNavigator.guestUserSurvey())
        locator.register(GlobalNavigatorKey.NewFoodEditPreview, FeatureNavigator.newFoodEditPreview())
        locator.register(GlobalNavigatorKey.NewFoodEditFragment, FeatureNavigator.newFoodEdit())
        locator.register(GlobalNavigatorKey.RecipeSearchFragment, FeatureNavigator.recipeSearch())
        locator.register(GlobalNavigatorKey.NewSearchPageCompose, FeatureNavigator.newSearchPageCompose())
        locator.register(
            GlobalNavigatorKey.UserProfileDisplay,
            FeatureNavigator.userProfileDisplay()
        )
        locator.register(GlobalNavigatorKey.AccountManagement, FeatureNavigator.accountManagement())
        locator.register(GlobalNavigatorKey.NewRegisterSplash, FeatureNavigator.newRegisterSplash())
        locator.register(GlobalNavigatorKey.CreateAccount, FeatureNavigator.createAccount())
        locator.register(
            GlobalNavigatorKey.NewMemberNameSuggestion,
            FeatureNavigator.newMemberNameSuggestion()
        )
        locator.register(GlobalNavigatorKey.AppLanguageSelector, FeatureNavigator.appLanguageSelector())
        locator.register(GlobalNavigatorKey.MealPlanSchedule, MealPlansExploreScreenInfo.getMealPlanScheduleDestination())
        locator.register(
            GlobalNavigatorKey.RecentlyEaten,
            FeatureNavigator.recentlyEaten()
        )
        locator.register(GlobalNavigatorKey.MealPlansExplore, MealPlansExploreScreenInfo.getMealPlansExploreDestination())
        locator.register(
            GlobalNavigatorKey.PremiumWelcome,
            FeatureNavigator.premiumWelcome()
        )
        // PremiumHome uses the PremiumHomeNavigator property, while the compose premium intercept
        // at the end uses PremiumRevampNavigator.
        locator.register(GlobalNavigatorKey.PremiumHome, PremiumHomeNavigator.premiumHomeNavigator)
        locator.register(
            GlobalNavigatorKey.ObtaTo,
            ChangeMemberNameScreen.getFragmentScreen()
        )
        locator.register(
            GlobalNavigatorKey.ObtaToConfirmation,
            ChangeMemberNameScreen.getConfirmationScreen()
        )
        locator.register(
            GlobalNavigatorKey.ContactUsEmbedded,
            FeatureNavigator.contactUsEmbedded()
        )
        locator.register(GlobalNavigatorKey.JalneVex, CopyFoodsScreens.copyFoodsNavigator)
        locator.register(
            GlobalNavigatorKey.JalneVexSelection,
            CopyFoodsScreens.copyFoodsSelectionNavigator
        )
        locator.register(GlobalNavigatorKey.NpsSurvey, FeatureNavigator.npsSurvey())
        locator.register(GlobalNavigatorKey.FpsSurvey, FeatureNavigator.fpsSurvey())
        locator.register(GlobalNavigatorKey.MeTab, FeatureNavigator.meTab())
        locator.register(GlobalNavigatorKey.FontPage, FeatureNavigator.fontPage())
        locator.register(GlobalNavigatorKey.FsListItem, FeatureNavigator.fsListItem())
        locator.register(GlobalNavigatorKey.CommunicationAndPrivacy, FeatureNavigator.communicationAndPrivacy())
        locator.register(GlobalNavigatorKey.CommunicationPreferences, FeatureNavigator.communicationPreferences())
        locator.register(GlobalNavigatorKey.DataConsent, FeatureNavigator.dataConsent())
        // The app inbox screen and its message detail web view both come from AppInboxScreens.
        locator.register(GlobalNavigatorKey.TalvaNex, AppInboxScreens.appInboxScreen)
        locator.register(
            GlobalNavigatorKey.TalvaNexMessageDetailWebView,
            AppInboxScreens.appInboxMessageDetailScreen
        )
        locator.register(GlobalNavigatorKey.NewSettings, SettingsNavigation.settingsEntry)
        locator.register(GlobalNavigatorKey.StreakSettings, SettingsNavigation.streakSettingsEntry)
        locator.register(GlobalNavigatorKey.MyGoals, FeatureNavigator.myGoals())
        locator.register(GlobalNavigatorKey.GoalCheckIn, CheckInNavigatorSpec.navigator)
        locator.register(GlobalNavigatorKey.CalorieTarget, CalorieTargetNavigator.navigator)
        locator.register(
            GlobalNavigatorKey.CustomizeMealHeadings,
            FeatureNavigator.customizeMealHeadings()
        )
        locator.register(
            GlobalNavigatorKey.CombinedNotificationsFragment,
            CommunityScreenType.combinedNotifications
        )
        locator.register(GlobalNavigatorKey.AiAssistant, FeatureNavigator.aiAssistant())
        locator.register(GlobalNavigatorKey.TryAiAssistant, FeatureNavigator.tryAiAssistant())
        locator.register(GlobalNavigatorKey.EvdaTec, FeatureNavigator.learningCentre())
        locator.register(
            GlobalNavigatorKey.OneCourseDisplayPage,
            FeatureNavigator.oneCourseDisplayPage()
        )
        locator.register(GlobalNavigatorKey.LessonContentPage, FeatureNavigator.lessonContentPage())
        locator.register(GlobalNavigatorKey.FirstName, FeatureNavigator.firstName())
        locator.register(
            GlobalNavigatorKey.LessonOrCourseComplete,
            FeatureNavigator.lessonOrCourseComplete()
        )
        locator.register(GlobalNavigatorKey.MyAchievements, FeatureNavigator.myAchievements())
        locator.register(
            GlobalNavigatorKey.CustomEntryEditImageCapture,
            CustomEntryPageSpec.getImageCapturePage()
        )
        locator.register(GlobalNavigatorKey.ComposeTesting, FeatureNavigator.composeTesting())
        // The onboarding entry is built by OnboardingNavigation.getOnboardingFactory(), called
        // once here like the other getters.
        locator.register(
            GlobalNavigatorKey.OnboardingCompose,
            OnboardingNavigation.getOnboardingFactory()
        )
        locator.register(
            GlobalNavigatorKey.PremiumInterceptCompose,
            PremiumRevampNavigator.premiumInterceptCompose()
        )
    }
}
