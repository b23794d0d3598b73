/*
 * Runs the main screen: a bottom navigation bar whose tabs (News, Reports, Food, Me, Premium) each
 * show one fragment, added once under its class-name tag and later only shown or hidden. onCreate
 * reads the last chosen tab, installs the item-selected listener and then selects that tab, so
 * processTabSelection swaps fragments and persists the choice. onPause swaps in a listener that
 * only allows selection, and onResume restores the real one. One-shot intent extras from deep
 * links, widgets, reminders and notifications are read in onCreate, onNewIntent and onResume, and
 * most are reset after use. Receivers registered in onCreate are all unregistered in onDestroy.
 */
package com.selrobex.android.ui.bottom_nav.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.checkin.CheckInStateMachine
import app.core.AppLaunchHolder
import app.factories.WidgetComponentProvider
import app.rive.runtime.kotlin.RiveAnimationView
import app.rive.runtime.kotlin.controllers.RiveFileController
import app.rive.runtime.kotlin.core.Fit
import app.rive.runtime.kotlin.core.Loop
import app.rive.runtime.kotlin.core.PlayableInstance
import app.ui.binding.MainNavigationBinding
import com.android.billingclient.api.Purchase
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.GsonBuilder
import com.selrobex.android.ApplicationUtils
import com.selrobex.android.ExactAlarmsDialogRouter
import com.selrobex.android.FileIOSupport
import com.selrobex.android.NavigationHost
import com.selrobex.android.ProductsListener
import com.selrobex.android.R
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.Refreshable
import com.selrobex.android.SubscriptionHelper
import com.selrobex.android.SubscriptionHistoryOperation
import com.selrobex.android.cores.core_common_components.notification_centre.ui.NotificationCentreBottomSheetFragment
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_entity.domain.UserSettings
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.Debouncer
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.cores.core_common_utils.utils.NavScreenInfo
import com.selrobex.android.cores.core_common_utils.utils.OriginStore
import com.selrobex.android.cores.core_common_utils.utils.TrialVariantChecker
import com.selrobex.android.cores.core_common_utils.utils.isNotVisible
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.Market
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.cores.core_entity.model.PredictedGoalDateData
import com.selrobex.android.cores.core_network.task.BackgroundSyncOperation
import com.selrobex.android.cores.core_network.task.CleanupOperation
import com.selrobex.android.cores.core_network.task.CommonVariablesForceRefreshTask
import com.selrobex.android.cores.core_network.task.ContentLoadOperation
import com.selrobex.android.cores.core_network.task.CookbookRecipeMarketCountLoadOperation
import com.selrobex.android.cores.core_network.task.CredentialsGetTask
import com.selrobex.android.cores.core_network.task.FallbackSyncOperation
import com.selrobex.android.cores.core_network.task.FinalizeOperation
import com.selrobex.android.cores.core_network.task.FixMarketingAttributeOperation
import com.selrobex.android.cores.core_network.task.MarketGetLocalTask
import com.selrobex.android.cores.core_network.task.MarketLoadOperation
import com.selrobex.android.cores.core_network.task.AppForegroundOperationQueue
import com.selrobex.android.cores.core_network.task.OptionalSyncOperation
import com.selrobex.android.cores.core_network.task.PremiumOperations
import com.selrobex.android.cores.core_network.task.RefreshIterableChannelSubscriptionsOperation
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.RetrieveUserTypeOperation
import com.selrobex.android.cores.core_network.task.UserSettingsLoadOperation
import com.selrobex.android.cores.core_network.task.SubscriptionSaveServerTask
import com.selrobex.android.cores.core_network.task.SubscriptionsLoadOperation
import com.selrobex.android.cores.core_network.task.UserAttributesLoadOperation
import com.selrobex.android.cores.core_network.task.UserInfoLoadOperation
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_network.util.AppConfigurationOperation
import com.selrobex.android.cores.core_services_impl.CalorieWidgetService
import com.selrobex.android.cores.core_utils.BottomNavBadges
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.ErrorDialogHelper
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.BottomNavTabMapper
import com.selrobex.android.cores.core_common_utils.utils.UIUtilsHolder
import com.selrobex.android.ui.IRefreshActiveContents
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.activity.ShortcutType
import com.selrobex.android.ui.bottom_nav.FoodLogSignals
import com.selrobex.android.ui.bottom_nav.routing.BottomNavRouter
import com.selrobex.android.ui.bottom_nav.viewmodel.BottomNavigationActivityViewModel
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.AbstractPermissionsFragment
import com.selrobex.android.ui.fragments.ChildFragmentBottomSheet
import com.selrobex.android.ui.fragments.FoodJournalFragment
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment
import com.selrobex.android.ui.fragments.NewRegistrationAccountEmailFragment
import com.selrobex.android.ui.fragments.PermissionsActions
import android.Manifest
import kotlinx.coroutines.CoroutineScope
import com.selrobex.android.ui.fragments.ReportsFragment
import com.selrobex.android.ui.gamification.info_sheet.GamificationInfoBottomSheet
import com.selrobex.android.ui.goal_checkin.CheckInPromptPresenter
import com.selrobex.android.ui.me_page.ui.MeFragment
import com.selrobex.android.ui.my_achievements.ui.BadgeImageDialog
import com.selrobex.android.ui.sfs_trial.usecase.SfsTrialUseCase
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import dates.DateMatcher
import java.io.File
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import navigation.FragmentNavigator
import sh.avo.Avo.Destination
import sh.avo.Avo.Widget

/**
 * Hosts the bottom-navigation tabs and the fragment shown for the selected tab, and reacts to
 * app-wide broadcasts; each receiver below only forwards to a handler, mostly on the UI thread or
 * in lifecycleScope.
 */
class BottomNavigationActivity :
    BottomNavigationActivityInjectable(),
    ProductsListener,
    Refreshable,
    PermissionsActions,
    NavigationHost,
    BottomNavReactor.BottomNavHost,
    BottomNavigationActivityViewModel.NpsSurveyOwner {
    /**
     * Scoped to this activity by viewModels(), so this view model and its navigationState
     * (fragment tags, busy and sent flags, current screen) outlive configuration changes while the
     * fragment fields below are rebuilt. activityViewModel returns this same instance under
     * another name.
     */
    private val viewModel: BottomNavigationActivityViewModel by viewModels()

    /**
     * Written only by recordTouchTime on ACTION_DOWN over a tab item. A tab change made in code
     * with no touch in the last 1000 ms, such as selectTab from an intent, therefore plays no icon
     * animation.
     */
    private var lastEventTime: Long = 0
    /**
     * These lateinit properties must be assigned before first use; reading one earlier throws
     * UninitializedPropertyAccessException. loadUserData reads iterableHelper when it tracks the
     * first diary-page view.
     */
    lateinit var iterableHelper: IterableHelper
    lateinit var sfsTrialUseCase: SfsTrialUseCase
    lateinit var commonUtils: TrialVariantChecker

    /**
     * Each tab fragment field is set by that tab's show method, which reuses the fragment found
     * under its tag or adds a new one. A field stays null until its tab has been shown.
     */
    internal var meFragment: Fragment? = null
    /**
     * The selected tab's fragment. processTabSelection hides the previous value and shows this
     * one, back handling checks it, and surveyController and onActivityResult forward intents to
     * it.
     */
    internal var currentFragment: Fragment? = null
    private var foodFragment: Fragment? = null
    private var reportsFragment: Fragment? = null
    private var premiumFragment: Fragment? = null
    private var mealPlanFragment: Fragment? = null
    private var currentFragment2: Fragment? = null
    private var currentFragment3: Fragment? = null

    /**
     * Callback used to switch the tabs of this activity
     */
    fun interface TabSelectionListener {
        /**
         * Receives a tab position as returned by BottomNavTabMapper.indexOfTab, not a menu item
         * id; createTabCallback compares it with fetchIndexInBottomNav values.
         */
        fun onTabSelected(index: Int)
    }

    /**
     * A single instance, built with a 1000 ms window, is shared by every call of
     * showGamificationExistingUserIfNeeded.
     */
    private val debouncer = Debouncer(1000L)

    companion object {
        private const val TAG2 = "bottom_nav_tabs"
        private const val TAG = "BottomNavigationActivity"

        // @JvmField exposes this to Java callers as a plain static field instead of through a
        // companion getter.
        @JvmField
        val requestCode = 0

        private const val gamificationInfoBottomSheetTag = "gamificationInfoBottomSheetDialog"

        // Installed as the item-selected listener in onPause. Returning true lets a tap mark the
        // item as selected, while no tab switch, persistence or animation runs until onResume
        // reinstalls the real listener.
        private fun allowMenuItemSelection(menuItem: MenuItem): Boolean {
            return true
        }
        // Gives the navigation container a bottom margin equal to the system bars' bottom inset,
        // so a 48 px navigation bar yields bottomMargin 48 and the tabs sit above it. The insets
        // are returned unconsumed so child views still receive them.
        private fun applyBottomInsetMargin(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val d = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            (v.layoutParams as ViewGroup.MarginLayoutParams).apply { bottomMargin = d.bottom }.also { v.layoutParams = it }
            v.updatePadding(bottom = v.paddingBottom)
            return insets
        }
    }

    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Each refresh broadcast only starts the survey check; showNpsSurveyIfNeeded decides
            // in a coroutine whether the survey may appear.
            showNpsSurveyIfNeeded()
        }
    }

    private val exerciseRefreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing date extra defaults to Utils.getSelectedDateInt() and so counts as a match; only
            // a different date is ignored.
            if (intent.getIntExtra("others_date_int", Utils.getSelectedDateInt()) != Utils.getSelectedDateInt())
                return
            // Marks the activity's own intent. The next onResume reads this flag and reselects the
            // stored last tab when it differs from the checked one.
            this@BottomNavigationActivity.intent.putExtra("just_refreshed_exercise_from_dashbord", true)
        }
    }


    /**
     * Its onPositiveActionClicked is the positive action passed to
     * requestInvalidSubscriptionDialog wherever an expired or missing subscription is reported.
     */
    private var dataLoader = PremiumInvalidSubsListener(this)
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            // A new WidgetComponentProvider is built for each broadcast, and the widget updater is
            // told that loading has ended. No extra of the broadcast is read.
            val widgetUpdater = WidgetComponentProvider().getWidgetUpdater(this@BottomNavigationActivity.applicationContext)

            widgetUpdater.onLoadingChanged(false)
        }
    }

    /**
     * The Handler on the main looper makes onReceiveResult run on the main thread. onCameraDenied
     * hands this receiver to the custom camera dialog inside a Bundle; result code 2 runs
     * CameraPermissionRequestHandler and any other code runs CameraPermissionDeniedHandler.
     */
    private val cameraRequestResultReceiver: ResultReceiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            if (resultCode == 2)
                this@BottomNavigationActivity.updateUIAction { CameraPermissionRequestHandler(this@BottomNavigationActivity).run() }
            else
                this@BottomNavigationActivity.updateUIAction { CameraPermissionDeniedHandler(this@BottomNavigationActivity).run() }

        }
    }

    private val refreshBadgeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            this@BottomNavigationActivity.updateUIAction { onRefreshBadgeReceived() }
        }
    }

    private val firstFoodLogInRecorded = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The receiver returns at once; the refresh runs in lifecycleScope and is cancelled if
            // the activity is destroyed before it ends.
            lifecycleScope.launch {
                FirstFoodLogRefresher(this@BottomNavigationActivity).run()
            }
        }
    }

    private val checkInStateChanged = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            lifecycleScope.launch {
                CheckInStateRefresher(this@BottomNavigationActivity).run()
            }
        }
    }

    private val weightUpdatedCheckIn = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            lifecycleScope.launch {
                weightUpdatedCheckIn()
            }
        }
    }

    private val bottomNavCallback = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshSideNavTopSection()
        }
    }

    private val lastChosenReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The try covers only the synchronous part: uploadPendingUserProfilePhoto launches its
            // own coroutine, so errors from the upload are not caught here. The avatars are
            // refreshed whether or not a photo file was pending, and an exception thrown here
            // silently skips both steps.
            try {
                val searchFile = FileIOSupport.getSearchTermFileOrNull(applicationContext, "user-profile")
                if (searchFile != null && searchFile.exists())
                    uploadPendingUserProfilePhoto()
                refreshPagesAvatars()
            } catch (e: Exception) {
                return
            }
        }
    }

    private val avatarUpdated = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            this@BottomNavigationActivity.updateUIAction { AvatarUpdateRefresher(this@BottomNavigationActivity).run() }
        }
    }

    private val cameraPermissionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            AbstractPermissionsFragment.PermissionRequest.Camera.requestPermissionFromActivity(this@BottomNavigationActivity)
        }
    }

    private val premiumInterceptLoaded = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            this@BottomNavigationActivity.updateUIAction {
                onPremiumInterceptLoaded()
            }
        }
    }

    private val premiumInfoLoaded = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The UI update is queued, while the subscription check runs straight away on the
            // receiving thread. sendSubscriptionSaveIfNeeded sends at most one save because it
            // sets isSubscriptionSent before starting the task.
            this@BottomNavigationActivity.updateUIAction { onPremiumInfoLoaded() }
            sendSubscriptionSaveIfNeeded()
        }
    }

    private val leanPlumInboxChanged = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateUIAction { onLeanPlumInboxChanged() }
        }
    }

    private val badgeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A fresh intent carries only the three badge extras to the target screen. Only badge
            // type "weigh_in" opens the weight tracker; any other type, or a null intent, leaves
            // this receiver without effect.
            val badgeIntent = Intent()
            val badgeType = intent?.getStringExtra("badge_type")
            badgeIntent.putExtra("badge_name", intent?.getStringExtra("badge_name"))
            badgeIntent.putExtra("badge_type", badgeType)
            badgeIntent.putExtra("badge_id", intent?.getStringExtra("badge_id"))

            if (badgeType == "weigh_in") launchNavigator(
                info = NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.WeightTracker),
                intent = badgeIntent
            )
        }
    }

    private var credentialsCallback2 =
        object : WorkerTask.TaskCallbacks {
            override fun onPreExecute() {
            }

            override fun onPostExecute() {
            }

            // Runs after CredentialsGetTask. A finishing activity skips the reset, and an
            // exception from the reset is logged rather than thrown back into the task.
            override suspend fun onTaskFinished(task: Any?) {
                try {
                    if (isFinishing) return
                    resetActivityViewModel()
                } catch (ex: java.lang.Exception) {
                    Logger.logException(BaseActivity.LOG_TAG, ex)
                }
            }
        }
    private val marketGetLocalTaskCallback = object : WorkerTask.TaskCallbacks {
        override suspend fun onTaskFinished(task: Any?) {
            // The task result is ignored; marketAfterJobFinished runs through updateUIAction once
            // the local market task reports that it has finished.
            this@BottomNavigationActivity.updateUIAction { marketAfterJobFinished() }
        }

        override fun onPostExecute() {
        }

        override fun onPreExecute() {
        }
    }

    private var subscriptionSaveCallback: WorkerTask.TaskCallbacks = object : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {
        }

        override suspend fun onTaskFinished(task: Any?) {
            // A result of any other type becomes null, and afterJobFinished receives that null.
            // isBusy is cleared before the UI step is queued, so the flag is already false while
            // that step waits.
            val result = task as? RemoteOpResult
            viewModel.navigationState.isBusy = false
            this@BottomNavigationActivity.updateUIAction { afterJobFinished(result, this@BottomNavigationActivity) }
        }

        override fun onPostExecute() {
        }
    }

    /**
     * The side nav is refreshed only when navigationState asks for it and the stored guest-user
     * flag is set; then the view model is reset and the current screen is relaunched. The stored
     * flag is cleared on every call, so a change seen while no refresh was requested is dropped.
     */
    private suspend fun handleRefreshSideNavAfterGuestUserChanged() {
        val context = applicationContext
        if (viewModel.navigationState.shouldRefreshSideNav) {
            if (dataStoreManager.getGuestUserChanged(context)) {
                resetActivityViewModel()
                navigateToScreen2(viewModel.navigationState.currentScreen)
            }
        }
        dataStoreManager.setGuestUserChanged(context, false)
    }

    /**
     * Takes came_from_string from the activity intent once and blanks it there: an intent value of
     * "push" is passed on, and the next call falls back to "premium_tab". A fragment already under
     * the class-name tag is reused. When the fragment manager has saved state or is destroyed,
     * nothing is committed and premiumFragment keeps its old value.
     */
    private fun showPremiumTab() {
        val premiumIntent = Intent().putExtra("is_simple_mode", false)
        val cameFrom = intent.getStringExtra("came_from_string")
        if (!cameFrom.isNullOrBlank()) {
            premiumIntent.putExtra("came_from_string", cameFrom)
            intent.putExtra("came_from_string", "")
        } else {
            premiumIntent.putExtra("came_from_string", "premium_tab")
        }
        var fragment = createFragmentForIntent(premiumIntent)
        viewModel.navigationState.currentFragmentTag = fragment.javaClass.name
        val fragmentManager = supportFragmentManager
        val existingFragment = fragmentManager.findFragmentByTag(viewModel.navigationState.currentFragmentTag) as? AbstractFragment
        if (!fragmentManager.isStateSaved && !fragmentManager.isDestroyed) {
            if (existingFragment == null) {
                fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, fragment, viewModel.navigationState.currentFragmentTag)
                    .commit()
            } else {
                fragmentManager.beginTransaction().show(existingFragment).commit()
                fragment = existingFragment
            }
            displayFragment(fragment)
            premiumFragment = fragment
        }
    }

    internal fun openPremiumInterceptFromDeepLink() {
        // Does nothing until premium status has loaded. The three launch extras are read and reset
        // before the premium check, so the deep link is consumed even when the user is already
        // premium and no sheet appears.
        if (PremiumStatusManager.getInstance().isLoaded) {
            val launchIntent = intent
            val openPremiumIntercept = launchIntent.getBooleanExtra("marketing_passed_to_open_premium_intercept", false)
            val isSimpleMode = launchIntent.getBooleanExtra("is_simple_mode", false)
            val promoDisplayType = launchIntent.getStringExtra("marketing_passed_subscription_promo_display_type")
            launchIntent.putExtra("marketing_passed_subscription_promo_display_type", "")
            launchIntent.putExtra("marketing_passed_to_open_premium_intercept", false)
            launchIntent.putExtra("is_simple_mode", false)
            if (openPremiumIntercept && !PremiumStatusManager.getInstance().isPremium()) {
                val interceptIntent = Intent()
                if (!promoDisplayType.isNullOrBlank()) {
                    interceptIntent.putExtra("subscription_promo_display_type", promoDisplayType)
                }
                interceptIntent.putExtra("is_simple_mode", isSimpleMode).putExtra("came_from_string", "deep_link")
                val fragment = createFragmentForIntent(interceptIntent)
                // Only one intercept sheet at a time
                if (supportFragmentManager.findFragmentByTag("FSComposableBottomSheetDialog") == null) {
                    ChildFragmentBottomSheet.newInstance(fragment)
                        .show(supportFragmentManager, "FSComposableBottomSheetDialog")
                }
            }
        }
    }

    private fun setupTransparentStatusBar() {
        // Toolbar visibility is updated first, then the status bar turns transparent, and
        // changeStatusBarToNewHeaderStyle picks the icon colours in a coroutine.
        // applyTransparentStatusBar, applyTransparentStatusBarOnResume and
        // applyTransparentStatusBarForTab run the same three steps.
        updateToolbarVisibility()
        window.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)
        changeStatusBarToNewHeaderStyle()
    }

    private fun loadCredentialsAndMarket() {
        loadCredentials()
        loadLocalMarket()
    }

    private fun setupDynamicShortcuts() {
        // Dynamic shortcuts exist from API 25 (N_MR1). Assigning dynamicShortcuts replaces the
        // whole previous set, and any exception while building or setting them is ignored so
        // startup continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            try {
                val shortcutManager = getSystemService(ShortcutManager::class.java)
                if (shortcutManager != null) {
                    // Resulting order: TakePhoto, ScanBarcode, SolriLor; on a device without a
                    // camera only SolriLor is set.
                    val shortcuts = ArrayList<ShortcutInfo>()
                    val hasCamera = UIUtils.hasCamera(applicationContext)
                    if (hasCamera) {
                        shortcuts.add(ShortcutType.TakePhoto.createShortcut(applicationContext))
                    }
                    if (hasCamera) {
                        shortcuts.add(ShortcutType.ScanBarcode.createShortcut(applicationContext))
                    }
                    shortcuts.add(ShortcutType.SolriLor.createShortcut(applicationContext))
                    shortcutManager.dynamicShortcuts = shortcuts
                }
            } catch (e: Exception) {
            }
        }
    }

    private var newsFeedFragment: Fragment? = null


    interface TabChangeListener {
        fun onTabChanged(position: Int)
    }


    private suspend fun restoreCurrentScreen() {
        updateCurrentScreen(activityViewModel.navigationState.currentScreen)
    }

    private suspend fun updateCurrentScreen(screen: FragmentNavigator?) {
        // Stores the screen that navigateToScreen2 later relaunches; processTabSelection and
        // onResume keep it equal to the selected tab's screen info.
        activityViewModel.navigationState.currentScreen = screen
    }

    /**
     * A new FoodJournalFragment is made first only to learn the tag, which is its class name. If a
     * fragment already exists under that tag, it is shown and kept in foodFragment, and the new
     * instance is dropped.
     */
    private fun showFoodJournalTab() {
        foodFragment = FoodJournalFragment()
        activityViewModel.navigationState.foodJournalFragmentTag = foodFragment?.javaClass?.name
        val fragmentManager = supportFragmentManager
        val existingFragment =
            fragmentManager.findFragmentByTag(activityViewModel.navigationState.foodJournalFragmentTag) as AbstractFragment?
        if (!fragmentManager.isStateSaved && !fragmentManager.isDestroyed) {
            val currentFoodFragment = foodFragment
            if (existingFragment == null && currentFoodFragment != null && currentFoodFragment is FoodJournalFragment) {
                fragmentManager.beginTransaction()
                    .add(
                        ViewIds.fragmentContainer,
                        foodFragment as FoodJournalFragment,
                        activityViewModel.navigationState.foodJournalFragmentTag
                    )
                    .commit()
            } else {
                if (existingFragment != null) {
                    fragmentManager.beginTransaction().show(existingFragment).commit()
                }
                foodFragment = existingFragment
            }
            // The hard cast expects the fragment kept under the tag to be a FoodJournalFragment,
            // which holds while the tag is that class name.
            displayFragment(foodFragment as FoodJournalFragment)
        }
    }

    private fun isActivityAlive(): Boolean {
        return !isFinishing
    }

    private fun showNewsFeedTab() {
        // The registry supplies the fragment, and its class name becomes the tag; a fragment
        // already under that tag takes the place of the new one. displayFragment and
        // newsFeedFragment are updated at once, even when the commit itself waits for the next
        // resume.
        var newsFeed: Fragment = NavigatorRegistry.getInstance()
            .getScreenInfo(GlobalNavigatorKey.NewsFeed)
            .createFragment(applicationContext)
        activityViewModel.navigationState.newsFeedFragmentTag = newsFeed.javaClass.name
        val fragmentManager = supportFragmentManager
        val fragment =
            fragmentManager.findFragmentByTag(activityViewModel.navigationState.newsFeedFragmentTag) as AbstractFragment?
        if (fragment == null) {
            if (fragmentManager.isStateSaved) {
                // The transaction can't run after the state was saved, so it waits for the next resume
                lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onResume(owner: LifecycleOwner) {
                        // The observer removes itself first, so the commit happens on the first
                        // resume only and not on every later one.
                        this@BottomNavigationActivity.lifecycle.removeObserver(this)
                        fragmentManager.beginTransaction()
                            .add(
                                ViewIds.fragmentContainer,
                                newsFeed,
                                activityViewModel.navigationState.newsFeedFragmentTag
                            )
                            .commit()
                    }
                })
            } else {
                fragmentManager.beginTransaction()
                    .add(ViewIds.fragmentContainer, newsFeed, activityViewModel.navigationState.newsFeedFragmentTag)
                    .commit()
            }
        } else {
            if (fragmentManager.isStateSaved) {
                lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onResume(owner: LifecycleOwner) {
                        this@BottomNavigationActivity.lifecycle.removeObserver(this)
                        fragmentManager.beginTransaction().show(fragment).commit()
                    }
                })
            } else {
                fragmentManager.beginTransaction().show(fragment).commit()
            }
            newsFeed = fragment
        }
        displayFragment(newsFeed)
        newsFeedFragment = newsFeed
    }

    private fun refreshFoodJournalContents() {
        val fragment = foodFragment
        // foodFragment must implement IRefreshActiveContents, because the unchecked cast throws
        // otherwise. refreshTabContent calls this for every checked tab except Food.
        if (fragment != null) {
            (fragment as IRefreshActiveContents).refreshActiveContents()
        }
    }

    private fun showReportsTab() {
        // Follows the Food tab's pattern: the new ReportsFragment supplies the tag and is added
        // only if no fragment is found under it; otherwise the found one is shown and kept.
        reportsFragment = ReportsFragment()
        activityViewModel.navigationState.reportsFragmentTag = reportsFragment?.javaClass?.name
        val fragmentManager = supportFragmentManager
        val existingFragment =
            fragmentManager.findFragmentByTag(activityViewModel.navigationState.reportsFragmentTag) as AbstractFragment?
        val currentReportsFragment = reportsFragment
        if (existingFragment == null && currentReportsFragment != null && currentReportsFragment is ReportsFragment) {
            fragmentManager.beginTransaction()
                .add(
                    ViewIds.fragmentContainer,
                    reportsFragment as ReportsFragment,
                    activityViewModel.navigationState.reportsFragmentTag
                )
                .commit()
        } else {
            if (existingFragment != null) {
                fragmentManager.beginTransaction().show(existingFragment).commit()
            }
            reportsFragment = existingFragment
        }
        displayFragment(reportsFragment as ReportsFragment)
    }

    private fun reloadFoodJournalContents() {
        val fragment = foodFragment
        // Called by refreshTabContent only while Food is the checked tab; the same cast rule as in
        // refreshFoodJournalContents applies.
        if (fragment != null) {
            (fragment as IRefreshActiveContents).reloadActiveContents()
        }
    }

    private fun hasScheduledReminderActions(): Boolean {
        // Set by markScheduledReminderActions while the worker is running; onPreCreate reads it on
        // a later creation and clears it before routing.
        return intent.getBooleanExtra("scheduled_reminder_actions", false)
    }

    internal suspend fun isPremium(): Boolean {
        // Waits at most 3000 ms for observePremiumStatus. A timeout yields null and so counts as
        // not premium, as does a null status.
        val status = withTimeoutOrNull(3000L) {
            observePremiumStatus()
        }
        return status?.isPremium ?: false
    }

    private fun shouldLaunchWeighIn(): Boolean {
        // Read when the scheduled reminder actions run; this extra is not reset there.
        return intent.getBooleanExtra("should_launch_weigh_in", false)
    }

    private fun loadCredentials() {
        CredentialsGetTask(credentialsCallback2, null, applicationContext).execute()
    }

    private suspend fun canShowTabTooltip(): Boolean {
        // The survey may run only when the bottom sheet's container and content both exist and are
        // not visible; a null bottomSheet binding gives false. Only then is the loadSettings
        // result returned.
        val tooltipContainer = binding.bottomSheet?.container
        if (tooltipContainer != null && tooltipContainer.isNotVisible()) {
            val tooltipContent = binding.bottomSheet?.content
            if (tooltipContent != null && tooltipContent.isNotVisible()) {
                return ApplicationUtilsHolder.applicationUtils.loadSettings(this)
            }
        }
        return false
    }

    private fun loadLocalMarket() {
        MarketGetLocalTask(marketGetLocalTaskCallback, null, applicationContext).execute()
    }


    private suspend fun loadUserData(finalContext: Context) {
        // The gamification dialog check runs only when no user data is cached.
        if (!dataStoreManager.isUserDataCached(applicationContext)) {
            showGamificationExistingUserIfNeeded()
        }

        // Three cases follow. A full refresh queues the complete set of load operations, uncached
        // user data queues only the attribute fix-ups, and otherwise a light refresh reloads
        // configuration, market and content. Each queue is handed lifecycleScope when it starts.
        if (dataStoreManager.needsFullRefresh(finalContext)) {
            val operationQueue = AppForegroundOperationQueue()
            operationQueue.addForegroundOperation(UserInfoLoadOperation())
            operationQueue.addForegroundOperation(RetrieveUserTypeOperation())
            operationQueue.addForegroundOperation(MarketLoadOperation())
            operationQueue.addForegroundOperation(CookbookRecipeMarketCountLoadOperation())
            operationQueue.addForegroundOperation(UserSettingsLoadOperation())
            operationQueue.addForegroundOperation(AppConfigurationOperation())
            operationQueue.addBackgroundOperation(SubscriptionsLoadOperation())
            operationQueue.addBackgroundOperation(RefreshIterableChannelSubscriptionsOperation())
            operationQueue.addFinishOperation(PremiumOperations())
            operationQueue.addFinishOperation(UserAttributesLoadOperation(true))
            operationQueue.addForegroundOperation(ContentLoadOperation())
            // OptionalSyncOperation is queued only for languages where the learning centre is
            // enabled.
            if (WidgetComponentProvider().getUtilityHelper(finalContext).isLearningCentreEnabledLanguage(finalContext)) {
                operationQueue.addForegroundOperation(OptionalSyncOperation(true))
            }
            operationQueue.addBackgroundOperation(BackgroundSyncOperation())
            // FallbackSyncOperation is skipped while sync is disabled.
            if (!dataStoreManager.isSyncDisabled()) {
                operationQueue.addBackgroundOperation(FallbackSyncOperation())
            }
            operationQueue.addBackgroundOperation(CleanupOperation())
            operationQueue.addBackgroundOperation(FinalizeOperation())
            operationQueue.start(finalContext, lifecycleScope)
            // The refresh flags are cleared once start returns, so the next call takes one of the
            // other branches.
            dataStoreManager.setNeedsFullRefresh(finalContext, false)
            dataStoreManager.setRefreshPending(finalContext, false)
            submitPredictedGoalDateRdi()
        } else if (!dataStoreManager.isUserDataCached(finalContext)) {
            val operationQueue = AppForegroundOperationQueue()
            operationQueue.addForegroundOperation(UserAttributesLoadOperation())
            operationQueue.addForegroundOperation(FixMarketingAttributeOperation())
            operationQueue.start(finalContext, lifecycleScope)
        } else {
            val operationQueue = AppForegroundOperationQueue()
            // The double negation means UserInfoLoadOperation is queued only when no credentials
            // are stored.
            if (!(Credentials.load(finalContext) != null)) {
                operationQueue.addForegroundOperation(UserInfoLoadOperation())
            }
            operationQueue.addForegroundOperation(AppConfigurationOperation())
            operationQueue.addForegroundOperation(CookbookRecipeMarketCountLoadOperation())
            operationQueue.addForegroundOperation(MarketLoadOperation())
            operationQueue.addForegroundOperation(ContentLoadOperation())
            operationQueue.start(finalContext, lifecycleScope)
            UserSettings.loadSubscriptionInfoFromLocal(finalContext)
            dataStoreManager.setShouldShowGamificationMessage(false)
            dataStoreManager.setSyncRequired(finalContext, !dataStoreManager.hasLocalChanges(finalContext))
            dataStoreManager.setLaunchRefreshPending(finalContext, false)
            submitPredictedGoalDateRdi()
            dataStoreManager.setReloadRequested(finalContext, false)
        }

        // The first diary-page view is tracked only if Food is the selected tab when loading
        // returns. The stored flag then keeps it from being tracked again.
        if (binding.navigationView.selectedItemId != BottomNavTab.Food.fetchTabId()) {
            return
        }
        if (dataStoreManager.hasFiredFirstDiaryPageEvent(applicationContext)) {
            return
        }
        iterableHelper.trackEvent("diary_page_first_view")
        dataStoreManager.setHasFiredFirstDiaryPageEvent(applicationContext, true)
    }

    private suspend fun showGamificationExistingUserIfNeeded() {
        // The block is wrapped by the debouncer and invoked at once with Unit. The stored flag is
        // cleared before the fragment manager is checked, so a dialog that cannot be shown now
        // (state saved, manager destroyed, or one already showing) is not retried later.
        debouncer.debounce { _: Any? ->
            val showGamificationExistingUser = dataStoreManager.getShouldShowGamificationMessage()
            if (!showGamificationExistingUser) {
                return@debounce
            }
            dataStoreManager.setShouldShowGamificationMessage(false)
            // The dialog is given a callback that opens the gamification info sheet.
            val existingUserDialog = BadgeImageDialog {
                showGamificationInfoSheet()
            }
            if (!supportFragmentManager.isDestroyed && !supportFragmentManager.isStateSaved &&
                supportFragmentManager.findFragmentByTag("ExistingUserMessageDialogFragment") == null
            ) {
                existingUserDialog.show(supportFragmentManager, "ExistingUserMessageDialogFragment")
            }
        }.invoke(Unit)
    }

    private fun showGamificationInfoSheet() {
        // Skipped when the manager cannot commit or a sheet under the same tag is already showing,
        // which keeps a single sheet on screen. The page view is tracked in a coroutine without
        // waiting for it.
        if (supportFragmentManager.isDestroyed || supportFragmentManager.isStateSaved ||
            supportFragmentManager.findFragmentByTag(gamificationInfoBottomSheetTag) != null
        ) {
            return
        }
        lifecycleScope.launch { avoHelper.saveData().trackPageViewGamificationInfo(origin = "diary") }
        val gamificationInfoBottomSheet = GamificationInfoBottomSheet.newInstance()
        gamificationInfoBottomSheet.arguments = bundleOf(
            "should_show_all_badges" to true,
            "origin" to "diary"
        )
        gamificationInfoBottomSheet.show(supportFragmentManager, gamificationInfoBottomSheetTag)
    }

    internal fun makeSureCorrectFragmentShowedInPremiumTab() {
        // Applies only while Premium is the selected item. A premium user keeps the premium
        // screen; anyone else gets the invalid-subscription dialog, and the news feed fragment is
        // shown.
        if (binding.navigationView.selectedItemId == BottomNavTab.Premium.fetchTabId()) {
            if (PremiumStatusManager.getInstance().isPremium()) return
            activityViewModel.requestInvalidSubscriptionDialog(dataLoader::onPositiveActionClicked)
            showNewsFeedTab()
        }
    }


    private fun makeSureItScrollsToExerciseFromWidget() {
        // The widget's scroll request is handled synchronously on the food fragment and then
        // reset, so it applies once; a foodFragment that is not a FoodJournalFragment ignores it.
        if (intent.getBooleanExtra("should_scroll_to_excercises", false)){
            val currentFrag = foodFragment
            (currentFrag as? FoodJournalFragment)?.inspectExercise()
            intent.putExtra("should_scroll_to_excercises", false)
        } else if (intent.getBooleanExtra("should_go_to_exercises", false)) {
            lifecycleScope.launch {
                val component = WidgetComponentProvider()
                    .getPreferencesStore(this@BottomNavigationActivity)
                val avoTracker = component.saveData()

                avoTracker.trackWidgetTap(
                    listOf(Widget.MEDIUM_BUTTONS),
                    listOf(Destination.EXERCISE)
                )
                avoTracker.trackPageViewExerciseDiary("")

                (currentFragment2 as? FoodJournalFragment)?.refreshJournal2()
                intent.putExtra("should_go_to_exercises", false)
            }
        }
    }


    private fun styleBadge(badge: BadgeDrawable) {
        // Turns the badge into a plain dot: the number is cleared, and both offsets are 2 dp
        // converted to pixels, for example 6 px at density 3.0.
        badge.setBackgroundColor(ContextCompat.getColor(applicationContext, ColorIds.badge_background))
        val marginPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics
        ).toInt()
        badge.setHorizontalOffset(marginPx)
        badge.setVerticalOffset(marginPx)
        badge.clearNumber()
        badge.setVisible(true)
    }

    internal fun updateBottomNavigationVisibility() {
        val meDetails = currentFragment2 is MeFragment

        when (meDetails) {
            true -> BottomNavBadges.setPhotoBadgeVisible(binding.navigationView, true)
            false -> BottomNavBadges.setPhotoBadgeVisible(binding.navigationView, false)
        }
    }

    private fun showNpsSurveyIfNeeded() {
        // Runs in a coroutine and swallows any exception, so a failing check or survey never
        // reaches the caller.
        lifecycleScope.launch {
            try {
                val passed = canShowTabTooltip()
                if (!passed) return@launch
                activityViewModel.showNpsSurveyIfNeeded(this@BottomNavigationActivity)
            } catch (e: Exception) { }
        }
    }

    private fun updateTabContent(bottomNavTab: BottomNavTab) {
        // The bubble container's visibility follows shouldShowNpsBubbleFor for the selected tab.
        binding.bottomSheet?.container?.setVisibleOrGone(activityViewModel.shouldShowNpsBubbleFor(bottomNavTab))
    }

    private fun handlePremiumHomepageIntent() {
        // A missing extras bundle counts as false. The flag is reset before selectTab, whose
        // change of selectedItemId runs the item-selected listener as a tap would.
        val shouldLaunchPremiumHomepage = intent.extras?.getBoolean("should_launch_premium_homepage", false) ?: false
        if (shouldLaunchPremiumHomepage) {
            intent?.putExtra("should_launch_premium_homepage", false)
            val premiumIndex = BottomNavTab.Premium.fetchIndexInBottomNav()
            selectTab(premiumIndex)
        }
    }

    internal suspend fun manageVisibilityOfRedDotOnMeTab() {
        // getOrCreateBadge attaches a badge to the Me item on the first call, so from here on a
        // badge object always exists to show or hide.
        val meTabIndex = BottomNavTab.Me.fetchTabId()
        val meTab = binding.navigationView.getOrCreateBadge(meTabIndex)

        val checkInState = dataStoreManager.getCheckInState()

        // Early exits for the check-in prompt states
        when {
            CheckInStateMachine.isRecentPromptUnseen(checkInState, Utils.getScreenDensity()) -> {
                styleBadge(meTab)
                return
            }

            CheckInStateMachine.isRecentlyPrompted(checkInState, Utils.getScreenDensity()) -> {
                meTab.setVisible(false)
                return
            }

            CheckInStateMachine.isPromptPending(checkInState, Utils.getScreenDensity()) -> {
                // No early return on Pending (we still evaluate base conditions below)
                val storedTriggeredAt = dataStoreManager.getStoredTriggeredAt()
                // A new trigger time, such as a stored 100 against a state value of 200, saves 200
                // and clears the dismissed flag for the new prompt; an equal value leaves both
                // untouched.
                if (storedTriggeredAt != checkInState.triggeredAt) {
                    dataStoreManager.saveTriggeredAt(checkInState.triggeredAt)
                    dataStoreManager.setHasDismissedRedDotInMeTab(false)
                }
            }
        }
        // Otherwise evaluate base preconditions (entries, pending flags, reminders)

        val entryCount = dataStoreManager.getFoodLoggedDateInts().size

        var shouldShowRedDot = entryCount.let { it > 0 }
        val isUserDataPending = dataStoreManager.isUserDataPending()
        val hasPendingAvatarUpdate = dataStoreManager.hasPendingAvatarUpdate()

        // No logged food dates, pending user data or a pending avatar update each hide the dot
        // before reminders are consulted.
        if (!shouldShowRedDot || isUserDataPending || hasPendingAvatarUpdate) {
            meTab.setVisible(false)
            return
        }

        val isRemindersReady = ReminderItem.waitUntilPrePopulatedRemindersReady(applicationContext)
        // If the pre-populated reminders are not ready, the badge keeps whatever visibility it
        // already had.
        if (!isRemindersReady) return

        val reminders = ReminderItem.getAllReminders(applicationContext)
        // With reminders loaded, the dot shows only when at least one reminder exists and none is
        // enabled; any enabled reminder, or an empty list, hides it.
        shouldShowRedDot = reminders.any { it.isEnabled() }

        if (shouldShowRedDot) {
            meTab.setVisible(false)
        } else {
            if (reminders.isEmpty())
                meTab.setVisible(false)
            else
                styleBadge(meTab)
        }
    }

    private fun handlePremiumWelcomeIntent() {
        // Called from onCreate and from onNewIntent. The welcome screen opens once per request
        // because the flag is reset after launching.
        val shouldLaunchPremiumWelcome = intent.extras?.getBoolean("should_launch_premium_welcome", false) ?: false
        if (shouldLaunchPremiumWelcome) {
            launchNavigator(
                NavigationTarget.premiumWelcome(),
                Intent(),
            )
            intent?.putExtra("should_launch_premium_welcome", false)
        }
    }

    // Sums the left/top positions of each view from descendant up to ancestor
    private fun getRelativeOffset(ancestor: View, descendant: View): Pair<Int, Int> {
        var offsetX = 0
        var offsetY = 0
        var currentView: View = descendant
        while (currentView != ancestor) {
            offsetX += currentView.left
            offsetY += currentView.top
            currentView = currentView.parent as? View ?: break
        }
        return offsetX to offsetY
    }

    private fun openSettingsScreen() {
        // Opens NavigationTarget.remindersOptInComposePage with an empty intent; onNewIntent calls
        // this for the should_launch_reminders_opt_in extra.
        val i = Intent()
        launchNavigator(NavigationTarget.remindersOptInComposePage, i)
    }

    internal fun refreshBottomNavTabs() {
        // Loads the profile photo into the bottom bar in a coroutine. onCreate calls this both
        // inside its setup coroutine and at its end.
        lifecycleScope.launch { ProfilePhotoBottomBarLoader(this@BottomNavigationActivity).run() }
    }

    private fun launchImageCapture(context: Context) {
        // The camera app writes straight into the "user-profile" file. From API 24 the file must
        // go out as a FileProvider content URI under the packageName.fileprovider authority,
        // because passing a file URI to another app throws there. If the file cannot be obtained,
        // nothing is launched; onActivityResult handles request 1000.
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        FileIOSupport.getSearchTermFileByName(
            this,
            "user-profile"
        )?.let { file ->
            val photoURI =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(
                        context,
                        "${context.packageName}.fileprovider",
                        file
                    )
                } else {
                    Uri.fromFile(file)
                }
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            // The read and write grants let the camera app use the content URI without holding
            // storage permissions itself.
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            startActivityForResult(takePictureIntent, 1000)
        }
    }


    /**
     * Inflated on first access. setContentViewIfNeeded sets its root as the content view, so every
     * view lookup through binding reaches this one instance.
     */
    override val binding: MainNavigationBinding by lazy { MainNavigationBinding.inflate(layoutInflater) }

    // Uptime of the last bottom navigation event; the tab icon animation only plays within 1 s of it.
    private val lastNavEventTime get() = lastEventTime

    private suspend fun startedFromWidgetActions(intent: Intent): CalorieWidgetService.WidgetButton {
        // Returns NONE unless the extras carry a clicked button other than an empty string or
        // "NONE". A string that fromAnalyticsString recognizes is returned; an unrecognized one
        // still returns NONE, but the selected date is still moved to the widget date.
        var button = CalorieWidgetService.WidgetButton.NONE
        if (!isExtrasEmpty(intent)) {
            val clickedButton = intent.extras?.getString("widget_action_button_clicked")
            if (!TextUtils.isEmpty(clickedButton) && "NONE" != clickedButton) {
                if (clickedButton != null) {
                    val parsedButton = CalorieWidgetService.WidgetButton.fromAnalyticsString(clickedButton)
                    if (parsedButton != null) {
                        button = parsedButton
                    }
                }
                Utils.setCurrentDateToWidgetDate(this)
            }
        }
        return button
    }

    private fun playTabIconAnimation(menuItemId: Int) {
        // For example, a touch at uptime 5000 and a selection at 5300 give 300 ms, so the
        // animation plays; at 6200 the gap is over 1000 and nothing happens. An item id with no
        // animation resource, or a missing menu or item view, also returns early.
        if (SystemClock.uptimeMillis() - lastNavEventTime > 1000L) return
        val animationRes = getTabIconAnimationRes(menuItemId) ?: return
        val menuView = binding.navigationView.getChildAt(0) as? BottomNavigationMenuView ?: return
        val itemView = menuView.getChildAt(BottomNavTabMapper.INSTANCE.indexOfTab(menuItemId)) as? BottomNavigationItemView
            ?: return
        // Skip when an animation or a badge is already attached to the item
        if (itemView.findViewWithTag<View>("bottom_nav_tab_icon_animation") != null
            || itemView.findViewWithTag<View>(BottomNavBadges.photoTag) != null
        ) return
        val iconView = findImageView(itemView) ?: return
        // The overlay is placed at the icon's offset inside the item view with the icon's size, so
        // the animation covers the icon exactly.
        val (leftMargin, topMargin) = getRelativeOffset(itemView, iconView)
        val animationView = RiveAnimationView(itemView.context)
        animationView.tag = "bottom_nav_tab_icon_animation"
        animationView.fit = Fit.CONTAIN
        try {
            // A resource that fails to load ends the method here, before the overlay is added, so
            // the icon stays as it was.
            animationView.setRiveResource(animationRes)
        } catch (e: Exception) {
            return
        }
        val params = FrameLayout.LayoutParams(iconView.width, iconView.height)
        params.leftMargin = leftMargin
        params.topMargin = topMargin
        itemView.addView(animationView, params)
        animationView.registerListener(object : RiveFileController.Listener {
            override fun notifyPlay(animation: PlayableInstance) {
                // Posting defers the visibility change to the view's message queue. The icon stays
                // hidden while the Rive view plays; notifyStop restores it and removes the
                // overlay, which also lets the next selection animate again.
                iconView.post { iconView.visibility = View.INVISIBLE }
            }

            override fun notifyPause(animation: PlayableInstance) = Unit

            override fun notifyStop(animation: PlayableInstance) {
                itemView.post {
                    iconView.visibility = View.VISIBLE
                    itemView.removeView(animationView)
                }
            }

            override fun notifyLoop(animation: PlayableInstance) = Unit

            override fun notifyStateChanged(stateMachineName: String, stateName: String) = Unit
        })
        try {
            // ONESHOT plays once and then stops. If play throws, the same clean-up as in
            // notifyStop runs at once.
            animationView.play(Loop.ONESHOT)
        } catch (e: Exception) {
            iconView.visibility = View.VISIBLE
            itemView.removeView(animationView)
        }
    }

    private suspend fun submitPredictedGoalDateRdi() {
        // Without stored credentials, nothing is sent.
        if (Credentials.load(applicationContext) == null) {
            return
        }
        val appContext = applicationContext
        // The target is read before the JSON. A second load can run beside this one, and its task
        // clears the JSON first, then the target; read in this order, a target already cleared to 0
        // (which the server replaces with its own) is always met by an empty JSON below.
        val rdi = WidgetComponentProvider().getUtilityHelper(appContext).getPredictedGoalDateRdi(appContext)
        val predictedGoalDateJson = WidgetComponentProvider().getUtilityHelper(appContext).getPredictedGoalDateData(appContext)
        // An empty JSON sends nothing. Otherwise the data is parsed with its custom deserializer,
        // and its fields plus the target go to CommonVariablesForceRefreshTask for the selected
        // date, with no callbacks.
        if (TextUtils.isEmpty(predictedGoalDateJson)) {
            return
        }
        val data = GsonBuilder()
            .registerTypeAdapter(PredictedGoalDateData::class.java, PredictedGoalDateData.PredictedGoalDateDataDeserializer())
            .create()
            .fromJson(predictedGoalDateJson, PredictedGoalDateData::class.java)
        CommonVariablesForceRefreshTask(
            null,
            null,
            applicationContext,
            data.ageInYears,
            data.startWeight.kgs,
            data.height.cms,
            data.gender,
            data.goal,
            data.activityLevel,
            rdi,
            Utils.getSelectedDateInt(),
            data.isHeightInCm
        ).execute()
    }

    private fun popBackStackToRoot(fm: FragmentManager): Boolean {
        // Pops only when more than one entry exists. Flags 0 leave the root entry itself on the
        // stack, so two screens pushed over the root by replaceContentFragment are both removed.
        val hasBackStack = fm.backStackEntryCount > 1
        if (hasBackStack) {
            fm.popBackStack(activityViewModel.navigationState.rootEntryId, 0)
        }
        return hasBackStack
    }

    private fun syncTrialQuotaAfterAuth() {
        val useCase = sfsTrialUseCase
        val checker = commonUtils
        val appContext = applicationContext
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            if (checker.isTrialActive()) {
                useCase.forceRefreshTrialState()
            }
        }
    }

    private suspend fun assignBottomNavValueToDataStore(context: Context, tabPosition: Int) {
        // Persists the tab position as the last chosen tab. News and Reports are stored only for
        // linked accounts, so a guest's choice of them leaves the stored tab unchanged; a position
        // matching no tab stores nothing.
        val canRestoreTab = activityViewModel.isAccountLinked(context)
        val tab: BottomNavTab? = when (tabPosition) {
            BottomNavTab.News.fetchIndexInBottomNav() -> {
                if (!canRestoreTab) return
                BottomNavTab.News
            }
            BottomNavTab.Reports.fetchIndexInBottomNav() -> {
                if (!canRestoreTab) return
                BottomNavTab.Reports
            }
            BottomNavTab.Food.fetchIndexInBottomNav() -> BottomNavTab.Food
            BottomNavTab.Me.fetchIndexInBottomNav() -> BottomNavTab.Me
            BottomNavTab.Premium.fetchIndexInBottomNav() -> BottomNavTab.Premium
            else -> null
        }
        if (tab != null) {
            dataStoreManager.setBottomNavigationLastTabId(context, tab)
        }
    }

    private fun setupUi() {
        attachTouchListeners()
        observeGlobalLayout()
        adjustBottomNavPadding()
        setupTransparentStatusBar()
    }

    private fun getTabIconAnimationRes(menuItemId: Int): Int? {
        // Each tab has a light and a dark Rive file, chosen by the current theme. An unknown item
        // id returns null, which playTabIconAnimation treats as having no animation.
        val isDarkTheme = UIUtilsHolder.uiUtils.isDarkTheme(this)
        return when (menuItemId) {
            BottomNavTab.Me.fetchTabId() -> if (isDarkTheme) R.raw.bottom_nav_me_dark else R.raw.bottom_nav_me_light
            BottomNavTab.News.fetchTabId() -> if (isDarkTheme) R.raw.bottom_nav_news_dark else R.raw.bottom_nav_news_light
            BottomNavTab.Food.fetchTabId() -> if (isDarkTheme) R.raw.bottom_nav_food_dark else R.raw.bottom_nav_food_light
            BottomNavTab.Reports.fetchTabId() -> if (isDarkTheme) R.raw.bottom_nav_reports_dark else R.raw.bottom_nav_reports_light
            BottomNavTab.Premium.fetchTabId() -> if (isDarkTheme) R.raw.bottom_nav_premium_dark else R.raw.bottom_nav_premium_light
            else -> null
        }
    }


    interface TabPositionListener {
        fun onTabPosition(position: Int)
    }

    /**
     * Both accessors read and write the backing fields, so an assignment through either name
     * updates newsFeedFragment or foodFragment.
     */
    private var newsFragment: Fragment?
        get() = newsFeedFragment
        set(value) { newsFeedFragment = value }
    private var foodJournalFragment: Fragment?
        get() = foodFragment
        set(value) { foodFragment = value }

    internal suspend fun processTabSelection(tabPosition: Int) {
        // Captured before the when reassigns currentFragment, so the transaction below can hide
        // the fragment that was shown.
        val previousFragment = currentFragment
        val context = applicationContext
        val isUserSignedIn = activityViewModel.isAccountLinked(context)
        var selectedTab: BottomNavTab? = null
        // Tracking runs on the IO dispatcher and is not awaited, so the switch continues at once.
        lifecycleScope.launch(Dispatchers.IO) {
            activityViewModel.trackTabSelection(context, tabPosition)
        }
        when (tabPosition) {
            BottomNavTab.News.fetchIndexInBottomNav() -> {
                if (!isUserSignedIn) {
                    // The current fragment receives the requested tab position instead of switching
                    (currentFragment as? BottomNavIntentHandler)?.handleIntent(
                        Intent().putExtra("others_last_tab_position_key", BottomNavTab.News.fetchIndexInBottomNav())
                            .putExtra(NewRegistrationAccountEmailFragment.getGuestSyncKey(), true)
                    )
                    // Returning here skips persisting the tab and the hide/show transaction, so
                    // the previous screen stays visible.
                    return
                }
                showNewsFeedTab()
                currentFragment = newsFragment
                selectedTab = BottomNavTab.News
                updateBottomNavigationVisibility()
                applyTransparentStatusBarForTab()
                (newsFragment as? AbstractFragment)?.onTabSelected()
            }
            BottomNavTab.Reports.fetchIndexInBottomNav() -> {
                if (!isUserSignedIn) {
                    (currentFragment as? BottomNavIntentHandler)?.handleIntent(
                        Intent().putExtra("others_last_tab_position_key", BottomNavTab.Reports.fetchIndexInBottomNav())
                            .putExtra(NewRegistrationAccountEmailFragment.getGuestSyncKey(), true)
                    )
                    return
                }
                showReportsTab()
                (reportsFragment as ReportsFragment).setRefreshNeeded(activityViewModel.navigationState.isReportsRefreshNeeded)
                activityViewModel.navigationState.isReportsRefreshNeeded = false
                currentFragment = reportsFragment
                selectedTab = BottomNavTab.Reports
                updateBottomNavigationVisibility()
                applyTransparentStatusBar()
            }
            BottomNavTab.Food.fetchIndexInBottomNav() -> {
                showFoodJournalTab()
                currentFragment = foodJournalFragment
                (foodJournalFragment as FoodJournalFragment).refreshBeforeShow(applicationContext)
                selectedTab = BottomNavTab.Food
                updateBottomNavigationVisibility()
                makeSureItScrollsToExerciseFromWidget()
                (foodJournalFragment as? AbstractFragment)?.onTabSelected()
            }
            BottomNavTab.Premium.fetchIndexInBottomNav() -> {
                // Recorded for guests as well, because it runs before the sign-in check.
                dataStoreManager.setHasReachedPremiumTab(this, true)
                if (isUserSignedIn) {
                    // A premium member gets the premium home; anyone else the intercept.
                    if (isPremium()) showPremiumHomeFragment() else showPremiumTab()
                    currentFragment = premiumFragment
                    selectedTab = BottomNavTab.Premium
                    updateBottomNavigationVisibility()
                } else {
                    // For a guest, currentFragment stays as it was and selectedTab stays null, so
                    // the code below runs with the same fragment and stops once it finds no
                    // selected tab.
                    activityViewModel.onPremiumHomeClickedByGuest()
                }
                makeSureCorrectFragmentShowedInPremiumTab()
                (premiumFragment as? AbstractFragment)?.onTabSelected()
            }
            else -> {
                showMeTabFragment()
                currentFragment = meFragment
                selectedTab = BottomNavTab.Me
                updateBottomNavigationVisibility()
                activityViewModel.navigationState.isMeRefreshNeeded = false
                // getBadge returns null if no badge was ever created for the Me item.
                val meBadge = binding.navigationView.getBadge(BottomNavTab.Me.fetchTabId())
                if (meBadge != null && meBadge.isVisible) {
                    // The badge is hidden once its stored date is outdated and its count is zero
                    if (!DateMatcher.isSameDate(dataStoreManager.getMeBadgeDate(), java.util.Date())) {
                        if (dataStoreManager.getUnreadMessageShowMeBadgePair(this@BottomNavigationActivity).first == 0) {
                            dataStoreManager.setHasDismissedRedDotInMeTab(true)
                            meBadge.setVisible(false)
                        }
                    }
                }
                turnOffMeTooltipIfFromRegistering()
                (meFragment as? MeFragment)?.onTabSelected()
            }
        }
        // Persisting happens for every branch that reaches this point; for example, Food on a
        // guest account is saved, while News returned earlier and is not.
        assignBottomNavValueToDataStore(applicationContext, tabPosition)
        val fragmentManager = supportFragmentManager
        // Screens pushed over the root by replaceContentFragment are dropped before the tabs are
        // swapped.
        popBackStackToRoot(fragmentManager)
        val transaction = fragmentManager.beginTransaction()
        // Both fragments must be known for the hide/show pair, and the new one is shown only if it
        // is an AbstractFragment. commit() only schedules the change, so it applies later while
        // the calls below run now.
        if (previousFragment != null && currentFragment != null) {
            transaction.hide(previousFragment)
            val current = currentFragment
            if (current != null && current is AbstractFragment) {
                transaction.show(current)
            }
        }
        transaction.commit()
        if (previousFragment != null) {
            // Menu visibility is turned off for the old fragment and on for the new one, and a
            // food journal being left is told it is hidden.
            hideFragment(previousFragment)
            (previousFragment as? FoodJournalFragment)?.onFragmentHidden()
        }
        currentFragment?.let { displayFragment(it) }
        (currentFragment as? AbstractFragment)?.onFragmentShown()
        // The notification-centre extras are consumed on every selection, so only the first screen
        // selected after such an intent receives true.
        val pair = consumeNotificationExtras()
        (currentFragment as? BottomNavToggleListener)?.updateToggles(pair.first, pair.second)
        // Without a tab, as for a guest on Premium, the current screen, the action bar and the
        // survey bubble stay unchanged.
        if (selectedTab == null) return
        updateCurrentScreen(selectedTab.fetchScreenInfo())
        val fragment = currentFragment
        // A fragment whose view has not been created yet skips the action-bar and bubble updates
        // for this selection.
        if (fragment == null || fragment.view == null) return
        val current = currentFragment
        if (current != null && current is AbstractFragment) {
            updateActionBarForFragment(current)
        }
        updateTabContent(selectedTab)
    }

    private fun attachTouchListeners() {
        // onCreate's setup coroutine calls this once the menu views exist. Each item records the
        // touch time and returns false, so normal click and selection handling still happens.
        val bottomNav = binding.navigationView.getChildAt(0) as? BottomNavigationMenuView ?: return
        for (i in 0 until bottomNav.childCount) {
            val view: View = bottomNav.getChildAt(i)
            view.setOnTouchListener { v, event ->
                recordTouchTime(v, event)
                false
            }
        }
    }

    private fun observeGlobalLayout() {
        val rootView = findViewById<View>(R.id.root_layout)
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun recordTouchTime(v: View?, event: MotionEvent): Boolean {
        // Only ACTION_DOWN counts, so a drag or a lift does not renew the 1000 ms window.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            lastEventTime = SystemClock.uptimeMillis()
        }
        return false
    }

    private fun changeStatusBarToNewHeaderStyle() {
        lifecycleScope.launch {
            val useLightStatusBar = UIUtilsHolder.uiUtils.isDarkTheme(this@BottomNavigationActivity)
            // The when maps the Boolean onto itself, so the dark-theme result goes unchanged to
            // setLightStatusBarIcons.
            setLightStatusBarIcons(
                window,
                when (useLightStatusBar) {
                    true -> true
                    false -> false
                }
            )
        }
    }

    private fun selectFragmentForLastChosenTab(currentLastChosenTab: NavScreenInfo): Fragment? {
        // NavScreenInfo values are compared with the tab constants, and any value other than News,
        // Reports, Me or Premium opens the Food tab. Premium reads the cached status at once
        // rather than waiting as isPremium does.
        if (currentLastChosenTab == BottomNavTab.News) {
            showNewsFeedTab()
            return newsFragment
        }
        if (currentLastChosenTab == BottomNavTab.Reports) {
            showReportsTab()
            return reportsFragment
        }
        if (currentLastChosenTab == BottomNavTab.Me) {
            showMeTabFragment()
            return meFragment
        }
        if (currentLastChosenTab == BottomNavTab.Premium) {
            if (PremiumStatusManager.getInstance().isPremium()) showPremiumHomeFragment() else showPremiumTab()
            return premiumFragment
        }
        showFoodJournalTab()
        return foodJournalFragment
    }

    private fun initAnalytics(context: Context) {
        // Registers this activity for both purchase callbacks, so onProductsResult later receives
        // the purchases, and queues a subscription history read. Any exception is swallowed here
        // and does not reach the caller.
        try {
            val analytics = SubscriptionHelper.getInstance(context)
            analytics.setNoPurchasesUpdatedListener(this)
            analytics.setPurchasesUpdatedListener(this)
            analytics.queueOperation(context, SubscriptionHistoryOperation())
        } catch (ex: Exception) {
        }
    }

    private fun isExtrasEmpty(intent: Intent?) = intent?.extras == null

    private suspend fun turnOffMeTooltipIfFromRegistering() {
        // Each Me selection while the guest-sign-up flag is set raises the stored counter by one.
        val dataStore = dataStoreManager
        val cameFromRegistration = dataStore.isGuestUserSigningUp(this)
        if (cameFromRegistration) {
            dataStoreManager.increaseIsUnderMeCounter(this)
        }
    }

    private suspend fun checkSubscriptionInfoFromStore() {
        // Missing store info or an unloaded status stops here. A non-expired status starts
        // billing. An expired status starts billing only when a subscription is active; otherwise
        // the invalid-subscription dialog is requested.
        val appCtx = applicationContext

        val gotFromStore = activityViewModel.loadSubscriptionInfo(appCtx)

        // no subscription info from store
        if (!gotFromStore) {
            return
        }

        if (!PremiumStatusManager.getInstance().isLoaded) {
            return
        } else {
            if (!PremiumStatusManager.getInstance().isExpiredState()) {
                initAnalytics(appCtx)
                return
            }

            val hasActive = WidgetComponentProvider().getUtilityHelper(appCtx).hasActiveSubscription(appCtx)

            if (!hasActive) {
                activityViewModel.requestInvalidSubscriptionDialog(dataLoader::onPositiveActionClicked)
            } else {
                initAnalytics(appCtx)
            }
        }
    }

    private fun createTabCallback(): TabSelectionListener =
        object : TabSelectionListener {
            override fun onTabSelected(tabId: Int) {
                if (BottomNavTab.News.fetchIndexInBottomNav() == tabId) {
                    if (newsFragment == null) {
                        showNewsFeedTab()
                        // Only the News branch points currentFragment at the newly shown fragment.
                        currentFragment = newsFragment
                    } else {
                        val fm = supportFragmentManager
                        if (fm.isStateSaved) return

                        (newsFragment as? AbstractFragment)?.onPreAttach()
                    }
                } else if (BottomNavTab.Food.fetchIndexInBottomNav() == tabId) {
                    if (foodFragment == null) {
                        showFoodJournalTab()
                    } else {
                        (foodFragment as? AbstractFragment)?.onPreAttach()
                    }
                } else if (BottomNavTab.Me.fetchIndexInBottomNav() == tabId) {
                    if (meFragment == null) {
                        showMeTabFragment()
                    } else {
                        (meFragment as? AbstractFragment)?.onPreAttach()
                    }
                }

                (currentFragment as? AbstractFragment)?.refreshPage()
            }
        }

    private fun clearScheduledReminderExtra() {
        // Setting false rather than removing the extra keeps later getBooleanExtra calls returning
        // false.
        intent.putExtra("scheduled_reminder_actions", false)
    }

    /**
     * Called by the exact-alarm routing right before it opens a reminder's screen for a result:
     * the scheduled reminder actions are then handled, so they are not routed again on return.
     */
    fun prepareForNavigation() {
        clearScheduledReminderExtra()
    }

    private fun resetLocalStore() {
        // Called on every pause; a failing clear is logged and does not stop onPause.
        try {
            ApplicationUtils.getInstance().clearImageCache()
        } catch (e: Exception) {
            Logger.logException(BaseActivity.LOG_TAG, e)
        }
    }

    private fun handleFoodJournalBroadcastExtras() {
        // Applies only when the food fragment exists and the broadcast flag is set. The flag is
        // not reset here, so each resume repeats this step. An unknown meal id falls back to All,
        // and All changes nothing; any other meal replaces the fragment's arguments with that
        // meal's id and the force-refresh flag.
        val currentIntent = intent ?: return
        if (foodFragment == null) return
        val foodFrag = foodFragment
        val extras = currentIntent.extras
        val foodBroadcast =
            extras?.getBoolean(
                "others_need_to_broadcast_to_food_journal", false
            ) == true
        if (!foodBroadcast) return
        val mealTypeLocalId = extras?.getInt(
                "foods_meal_type_local_id",
                MealType.All.localOrdinal
            ) ?: MealType.All.localOrdinal
        val mealType = MealType.values().firstOrNull { it.localOrdinal == mealTypeLocalId } ?: MealType.All
        val forceRefresh = extras?.getBoolean(
            "others_news_feed_force_refresh",
            false
        ) ?: false
        if (mealType !== MealType.All) {
            val b = Bundle()
            b.putInt(
                "foods_meal_type_local_id",
                mealType.localOrdinal
            )
            b.putBoolean(
                "others_news_feed_force_refresh",
                forceRefresh
            )
            foodFrag?.arguments = b
        }
    }


    private fun uploadPendingUserProfilePhoto() {

        lifecycleScope.launch {
            val file = FileIOSupport.getSearchTermFileOrNull(applicationContext, "user-profile")
            file ?: return@launch

            // show the upload progress on the Me tab while it is visible
            if (meFragment is BottomNavViewModelActions && meFragment?.view != null) {
                (meFragment as BottomNavViewModelActions).setLoading(true)
            }

            // The upload runs as a child coroutine of this launch and is awaited, so cancelling
            // the activity scope cancels the upload too.
            val uploadingJob = async {
                uploadingJob(this@BottomNavigationActivity, file)
            }

            val success = uploadingJob.await()

            if (meFragment is BottomNavViewModelActions && meFragment?.view != null) {
                (meFragment as BottomNavViewModelActions).setLoading(false)
            }

            if (!success) {
                // A failed upload shows the unexpected-error dialog; a successful one reloads the
                // Me tab's content.
                ErrorDialogHelper.showTypedDialog(
                    applicationContext,
                    supportFragmentManager,
                    "UserProfileImageErrorDialog",
                    ErrorDialogHelper.ErrorDialogType.Unexpected
                )
            } else {
                if (meFragment is BottomNavViewModelActions && meFragment?.view != null) {
                    (meFragment as BottomNavViewModelActions).loadTabs()
                }
            }
        }
    }


    internal suspend fun awaitPendingInitialization() {
        // Runs loadUserData again on each call rather than waiting on an earlier run, so every
        // onResume and onNewIntent starts its own load queue.
        loadUserData(applicationContext)
    }


    private fun refreshPagesAvatars() {
        // Each tab fragment that implements BottomNavViewModelActions and has a view reloads its
        // tabs; fragments without a view are skipped.
        updateUIAction {
            if (meFragment is BottomNavViewModelActions && meFragment?.view != null) {
                (meFragment as BottomNavViewModelActions).loadTabs()
            }
            if (reportsFragment is BottomNavViewModelActions && reportsFragment?.view != null) {
                (reportsFragment as BottomNavViewModelActions).loadTabs()
            }
            if (newsFragment is BottomNavViewModelActions && newsFragment?.view != null) {
                (newsFragment as BottomNavViewModelActions).loadTabs()
            }
            if (premiumFragment is BottomNavViewModelActions && premiumFragment?.view != null) {
                (premiumFragment as BottomNavViewModelActions).loadTabs()
            }
            if (foodFragment is BottomNavViewModelActions && foodFragment?.view != null) {
                (foodFragment as BottomNavViewModelActions).loadTabs()
            }
        }
    }

    private var activeTabFragment: Fragment? = null
    private var previousTabFragment: Fragment? = null
    private var pendingTabFragment: Fragment? = null

    internal suspend fun uploadAvatar(
        context: Context,
        file: File
    ): Boolean {
        // The upload runs on the IO dispatcher, and any exception yields false instead of
        // propagating.
        return try {
            withContext(Dispatchers.IO) {
                uploadUserImageFiles(context, file)
            }
        } catch (e: Exception) {
            false
        }
    }

    private fun createFragmentForIntent(intent: Intent?): Fragment {
        // Always builds the premium intercept screen from the registry; a null intent is replaced
        // by an empty one.
        val screenInfo = NavigatorRegistry.getInstance().getScreenInfo(
            GlobalNavigatorKey.PremiumInterceptCompose
        )
        val jumpTo = intent ?: Intent()
        return screenInfo.createFragmentFromIntent(jumpTo, this)
    }

    private fun getCheckedItemId(bottomNavigationView: BottomNavigationView): Int {
        // Returns the id of the first checked item, or 0 when none is checked; onNewIntent
        // compares its mapped index with the requested tab.
        val menu = bottomNavigationView.menu
        for (i in 0 until bottomNavigationView.menu.size()) {
            val item = menu.getItem(i)
            if (item.isChecked) {
                return item.itemId
            }
        }

        return 0
    }

    private fun refreshSideNavTopSection() {
        val fragment = meFragment
        // Every side-nav broadcast funnels through here. It does nothing unless meFragment is a
        // BottomNavViewModelActions with a view.
        if (fragment is BottomNavViewModelActions && fragment.view != null) {
            lifecycleScope.launch {
                (meFragment as BottomNavViewModelActions).refreshTabs()
            }
        }
    }

    private fun hideFragment(fragment: Fragment) {
        // The hidden fragment stops contributing to the options menu; its view is hidden by
        // processTabSelection's transaction.
        setFragmentVisibility(
            fragment,
            false
        )
    }

    private suspend fun navigateToScreen2(screen: FragmentNavigator?) {
        // A null screen launches nothing.
        screen?.let { navigator ->
            launchNavigator(navigator, null)
        }
    }


    private fun registerReceivers() {
        // Called once from onCreate's setup coroutine, after the last tab is selected, so
        // broadcasts sent before then are not received. Each receiver registered here must also be
        // unregistered in onDestroy, which lists the same fifteen.
        BroadcastSupport.register(this, firstFoodLogInRecorded, BroadcastSupport.firstFoodLogInFilter())
        BroadcastSupport.register(this, refreshBadgeReceiver, BroadcastSupport.refreshBadgeFilter())
        BroadcastSupport.register(this, premiumInfoLoaded, BroadcastSupport.premiumInfoLoadedFilter())
        BroadcastSupport.register(this, premiumInterceptLoaded, BroadcastSupport.premiumInterceptFilter())
        BroadcastSupport.register(this, lastChosenReceiver, BroadcastSupport.lastChosenFilter())
        BroadcastSupport.register(this, avatarUpdated, BroadcastSupport.avatarUpdatedFilter())
        BroadcastSupport.register(
            this,
            cameraPermissionReceiver,
            BroadcastSupport.cameraPermissionFilter()
        )
        BroadcastSupport.register(this, broadcastReceiver, BroadcastSupport.broadcastFilter())
        BroadcastSupport.register(this, bottomNavCallback, BroadcastSupport.bottomNavFilter())
        BroadcastSupport.register(
            this,
            exerciseRefreshReceiver,
            BroadcastSupport.exerciseRefreshFilter()
        )
        BroadcastSupport.register(this, refreshReceiver, BroadcastSupport.refreshFilter())
        BroadcastSupport.register(
            this,
            leanPlumInboxChanged,
            BroadcastSupport.leanPlumInboxFilter()
        )
        BroadcastSupport.register(
            this,
            badgeReceiver,
            "intent_show_badge_notification"
        )
        BroadcastSupport.register(this, checkInStateChanged, "intent_check_in_state_changed")
        BroadcastSupport.register(this, weightUpdatedCheckIn, BroadcastSupport.weightUpdatedFilter())
    }

    private fun displayFragment(fragment: Fragment) {
        // Only menu visibility changes here; the fragment's view is shown or hidden by the
        // transactions.
        setFragmentVisibility(
            fragment,
            true
        )
    }

    internal fun adjustBottomNavPadding() {
        // The hard casts expect every menu child to be a BottomNavigationItemView. Title and
        // caption lose their padding and autosize uniformly from 1 to 18 in steps of 1, unit 1
        // being TypedValue.COMPLEX_UNIT_DIP, so long labels shrink to fit.
        val menuView = binding.navigationView.getChildAt(0) as BottomNavigationMenuView
        for (i in 0 until menuView.childCount) {
            val itemView =
                menuView.getChildAt(i) as BottomNavigationItemView
            val titleView =
                itemView.findViewById<View?>(ViewIds.navigation_item_title) as? TextView
            val captionView =
                itemView.findViewById<View?>(ViewIds.navigation_item_caption) as? TextView
            val textViews = listOfNotNull(titleView, captionView)
            textViews.forEach { view ->
                view.setPadding(0, 0, 0, 0)
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    view,
                    1,
                    18,
                    1,
                    1
                )
            }
        }
    }

    private fun executeOrScheduleReminderActions() {
        // While the worker runs, the reminder actions are only marked for onPreCreate to handle on
        // a later creation. Otherwise the weigh-in page view is tracked when requested, the origin
        // is reset, and the intent is routed now.
        if (isWorkerRunning()) {
            markScheduledReminderActions()
        } else {
            if (shouldLaunchWeighIn()) {
                lifecycleScope.launch {
                    avoHelper.saveData().trackPageViewWeighIn("")
                }
                OriginStore.setOrigin("")
            }
            ExactAlarmsDialogRouter.handleExactAlarmsIntent(intent, this)
        }
    }

    private fun restoreInstanceStateActions(
        savedInstanceState: Bundle?,
        currentLastChosenTab: NavScreenInfo
    ) {
        // With saved state, the restored flag is set and the fragment for the given tab becomes
        // current; on a fresh start, only the widget extras are read. For the Premium tab, the
        // loading screen is shown and then hidden after 1500 ms.
        if (savedInstanceState != null) {
            activityViewModel.navigationState.isRestored = true
            currentFragment = selectFragmentForLastChosenTab(currentLastChosenTab)
        } else {
            val intent = intent
            if (intent != null) {
                lifecycleScope.launch {
                    startedFromWidgetActions(intent)
                }
            }
        }
        if (currentLastChosenTab == BottomNavTab.Premium) {
            showLoadingScreen()
            lifecycleScope.launch {
                delay(1500)
                hideLoadingScreen()
            }
        }
    }

    private suspend fun handleStartPageIntent(intent: Intent?) {
        // Int.MIN_VALUE marks a missing extra, and a present index is saved as the last tab. The
        // extra is not reset, so each onResume saves it again.
        intent?.getIntExtra("bottom_navigation_start_page", Int.MIN_VALUE)
            ?.takeIf { it != Int.MIN_VALUE }?.let {
                dataStoreManager.setBottomNavigationLastTabId(
                    this,
                    BottomNavTab.fromIndex(it)
                )
            }
    }

    private fun sendSubscriptionSaveIfNeeded() {
        // Sends once per navigation state, because the sent flag is set before the task starts;
        // the task's callback later clears isBusy and runs afterJobFinished.
        if (!activityViewModel.navigationState.isSubscriptionSent && PremiumStatusManager.getInstance().isPremiumSubscription) {
            activityViewModel.navigationState.isSubscriptionSent = true
            val task = SubscriptionSaveServerTask(subscriptionSaveCallback, null,
                applicationContext, null
            )
            task.execute()
        }
    }

    private fun findImageView(view: View): ImageView? {
        // A depth-first search that checks the view itself and then its children in order,
        // returning the first ImageView it finds, normally the tab icon.
        if (view is ImageView) {
            return view
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findImageView(view.getChildAt(i))?.let {
                    return it
                }
            }
        }
        return null
    }

    private fun saveSubscription(
        appContext: Context,
        purchases: List<Purchase>?
    ) {
        // Only the first purchase is sent, and only for a user who is not yet a paid user. It
        // shares the sent flag with sendSubscriptionSaveIfNeeded, so at most one of the two sends.
        if (!purchases.isNullOrEmpty()) {
            if (!activityViewModel.navigationState.isSubscriptionSent && PremiumStatusManager.getInstance().isNotPaidUser) {
                activityViewModel.navigationState.isSubscriptionSent = true
                SubscriptionSaveServerTask(subscriptionSaveCallback, null, appContext, purchases.get(0)).execute()
            }
        }
    }

    private fun markScheduledReminderActions() {
        intent.putExtra("scheduled_reminder_actions", true)
    }

    private fun consumeNotificationExtras(): Pair<Boolean, Boolean> {
        // Both flags are reset as they are read, so the notification centre and app inbox requests
        // reach a single screen.
        val showNotification = intent.getBooleanExtra("should_show_notification_centre", false)
        val selectAppInbox = intent.getBooleanExtra("should_select_app_inbox_tab", false)
        
        intent.putExtra("should_show_notification_centre", false)
        intent.putExtra("should_select_app_inbox_tab", false)
        
        return Pair(showNotification, selectAppInbox)
    }

    internal val activityViewModel: BottomNavigationActivityViewModel
        get() = viewModel

    override fun getContentLayoutId(): Int = R.layout.main_navigation

    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.BottomNavActivity

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Only ACTION_DOWN hides them, and dispatch always continues, so the touch still reaches
        // its target.
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Hide the tooltips when the user touches the screen
            findViewById<View>(R.id.tutorial_tooltip_overlay)?.visibility = View.GONE
            findViewById<View>(R.id.tutorial_tooltip_card)?.visibility = View.GONE
        }
        return super.dispatchTouchEvent(event)
    }

    private suspend fun setBottomNavTabSelectedListener() {
        // Lite mode is fixed when the listener is installed; onResume reinstalls the listener, so
        // linking an account takes effect then.
        val showLiteModeForUser = !activityViewModel.isAccountLinked(applicationContext)
        updateBottomNavigationVisibility()
        binding.navigationView.setOnNavigationItemSelectedListener { menuItem ->

            // In the expired premium state this tab is not selected
            if (menuItem.itemId == BottomNavTab.Me.fetchTabId() &&
                PremiumStatusManager.getInstance().isExpiredState()
            ) {
                val productsDataLoader = dataLoader
                activityViewModel.requestInvalidSubscriptionDialog { productsDataLoader.onPositiveActionClicked() }
                invalidateOptionsMenu()
                return@setOnNavigationItemSelectedListener false
            }

            // A non-premium user tapping Premium gets the intercept sheet, one at a time by tag;
            // returning false keeps the current tab, and processTabSelection does not run.
            if (BottomNavTabMapper.INSTANCE.indexOfTab(menuItem.itemId) == BottomNavTab.Premium.fetchIndexInBottomNav() &&
                !PremiumStatusManager.getInstance().isPremium()
            ) {
                val extras = Intent()
                    .putExtra("is_simple_mode", false)
                val cameFromUireport = intent.getStringExtra("came_from_string")
                if (!cameFromUireport.isNullOrBlank()) {
                    extras.putExtra("came_from_string", cameFromUireport)
                    intent.putExtra("came_from_string", "")
                } else {
                    extras.putExtra("came_from_string", "premium_tab")
                }

                val subscriptionFragment = createFragmentForIntent(extras)
                if (supportFragmentManager.findFragmentByTag("FSComposableBottomSheetDialog") == null) {
                    ChildFragmentBottomSheet.newInstance(subscriptionFragment)
                        .show(supportFragmentManager, "FSComposableBottomSheetDialog")
                }
                return@setOnNavigationItemSelectedListener false
            }
            // In lite mode the News and Reports tabs stay unselected, but
            // handleMenuItemSelection below still runs for them.
            val isTabSelected = if (showLiteModeForUser && (menuItem.itemId == BottomNavTab.News.fetchTabId() ||
                        menuItem.itemId == BottomNavTab.Reports.fetchTabId())
            ) {
                false
            } else {
                true
            }
            // Runs for the lite-mode tabs too: for a guest, processTabSelection hands News and Reports
            // to the shown screen and opens the Me tab, whose screen asks the guest to sign up.
            lifecycleScope.launch { processTabSelection(BottomNavTabMapper.INSTANCE.indexOfTab(menuItem.itemId)) }

            // The animation plays only if this selection follows a touch on a tab within 1000 ms.
            lifecycleScope.launch { playTabIconAnimation(menuItem.itemId) }
            invalidateOptionsMenu()

            isTabSelected
        }
    }

    private fun getCheckedItemPosition(bottomNav: BottomNavigationView): Int {
        val menu: Menu = bottomNav.menu

        for (i in 0 until bottomNav.menu.size()) {
            if (menu.getItem(i).isChecked) {
                return i
            }
        }
        return 0
    }

    private fun setFragmentVisibility(fragment: Fragment?, show: Boolean) {
        // Affects only the fragment's contribution to the options menu; a null fragment is
        // ignored.
        fragment?.setMenuVisibility(show)
    }

    private fun applyTransparentStatusBar() {
        updateToolbarVisibility()
        val color = ContextCompat.getColor(this, android.R.color.transparent)
        window.statusBarColor = color
        changeStatusBarToNewHeaderStyle()
    }

    // Function to select a tab in the bottom navigation view
    internal fun selectTab(tabPosition: Int) {
        // Maps the position to a menu id. Setting selectedItemId runs the item-selected listener,
        // so all the tab-switch rules apply.
        val menuItemId = BottomNavTabMapper.INSTANCE.tabIdOf(tabPosition)
        binding.navigationView.selectedItemId = menuItemId
    }

    override fun onStorageGranted() {
    }

    override fun onStorageDenied(shouldShowExplanation: Boolean) {

    }

    override fun onActivityRecognitionGranted() {
    }

    override fun onMicGranted() {
    }

    override fun shouldShowNotificationRationale(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)

    override val scope: CoroutineScope
        get() = lifecycleScope

    override val requiredContext: Context
        get() = this

    override fun onCameraDenied(shouldShowExplanation: Boolean) {
        // The ResultReceiver travels in the dialog's arguments, so the dialog's result comes back
        // to cameraRequestResultReceiver on the main thread.
        lifecycleScope.launch {
            val parameters = Bundle().apply {
                putParcelable(
                    "result_receiver_camera_result_receiver",
                    cameraRequestResultReceiver
                )
            }
            AbstractPermissionsFragment.PermissionRequest.Camera.showCustomPermissionDialog(
                this@BottomNavigationActivity,
                localClassName,
                parameters,
                shouldShowExplanation
            )
        }
    }

    override fun onActivityRecognitionDenied(shouldShowExplanation: Boolean) {

    }

    fun openAppSettings(permissionRequest: AbstractPermissionsFragment.PermissionRequest) {
        // The permission request's ordinal is used as the request code, so each permission returns
        // from settings to onActivityResult under its own code.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivityForResult(intent, permissionRequest.ordinal)
    }

    override fun requestAppPermissions(permissions: Array<String>, requestCode: Int) {
        // Below API 23 permissions are granted at install, so nothing is requested; results arrive
        // in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode)
        }
    }

    override fun shouldShowRationale(permission: String): Boolean {
        // Below API 23 no rationale is ever shown.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            shouldShowRequestPermissionRationale(permission)
        } else {
            false
        }
    }

    // The shown tab's screen; null when it does not implement BottomNavIntentHandler.
    override val surveyController: BottomNavIntentHandler?
        get() = currentFragment as? BottomNavIntentHandler

    override val isNpsSurveyEligible: Boolean
        get() = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    fun getNavigationBinding(): MainNavigationBinding {
        return binding
    }

    override val activity: Activity get() = this

    override val lifecycleScope: LifecycleCoroutineScope
        get() = lifecycle.coroutineScope

    private fun resetActivityViewModel() {
        activityViewModel.reset()
    }

    private fun applyTransparentStatusBarOnResume() {
        updateToolbarVisibility()
        val color = ContextCompat.getColor(this, android.R.color.transparent)
        window.statusBarColor = color
        changeStatusBarToNewHeaderStyle()
    }

    private fun handleLearningCentreIntent() {
        // Nothing runs in the expired premium state, and the flags stay set for a later resume.
        // The first set flag wins and is reset; any others wait for the next call. A premium user
        // opens the EvdaTec screen, and anyone else the intercept, for result 1011.
        if (!PremiumStatusManager.getInstance().isExpiredState()) {
            val intent = intent
            when {
                intent.getBooleanExtra("should_launch_learning_centre_saved_courses", false) -> {
                    intent.putExtra("should_launch_learning_centre_saved_courses", false)
                    val isPremium = PremiumStatusManager.getInstance().isPremium()
                    if (isPremium) {
                        launchNavigator(NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.EvdaTec), Intent().putExtra("should_display_saved_courses", true))
                    } else {
                        launchNavigatorForResult(NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.PremiumInterceptCompose), Intent().putExtra(
                            "came_from", NewPremiumInterceptFragment.CameFromSource.APP_INBOX_LEARNING_CENTRE
                        ), 1011)
                    }
                }
                intent.getBooleanExtra("should_launch_learning_centre_explore", false) -> {
                    intent.putExtra("should_launch_learning_centre_explore", false)
                    val isPremium = PremiumStatusManager.getInstance().isPremium()
                    if (isPremium) {
                        launchNavigator(NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.EvdaTec), Intent())
                    } else {
                        launchNavigatorForResult(NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.PremiumInterceptCompose), Intent().putExtra(
                            "came_from", NewPremiumInterceptFragment.CameFromSource.APP_INBOX_LEARNING_CENTRE
                        ), 1011)
                    }
                }
                intent.getBooleanExtra("should_launch_learning_centre_intercept", false) -> {
                    intent.putExtra("should_launch_learning_centre_intercept", false)
                    val isPremium = PremiumStatusManager.getInstance().isPremium()
                    if (isPremium) {
                        launchNavigator(NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.EvdaTec), Intent())
                    } else {
                        launchNavigatorForResult(NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.PremiumInterceptCompose), Intent().putExtra(
                            "came_from", NewPremiumInterceptFragment.CameFromSource.APP_INBOX_LEARNING_CENTRE
                        ), 1011)
                    }
                }
            }
        }
    }

    private fun showMeTabFragment() {
        // The Me screen is added to root_view, not fragmentContainer, when none exists under its
        // tag; otherwise the found fragment is shown and kept.
        val meTabScreenInfo = NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.MeTab)
        val destFragment = meTabScreenInfo.createFragment(applicationContext)
        activityViewModel.navigationState.meFragmentTag = destFragment.javaClass.name
        val fragmentManager = supportFragmentManager

        var fragmentToShow: Fragment = destFragment

        val sourceFragment = fragmentManager.findFragmentByTag(activityViewModel.navigationState.meFragmentTag) as AbstractFragment?
        when (sourceFragment) {
            null -> {
                fragmentManager.beginTransaction().add(R.id.root_view, destFragment, activityViewModel.navigationState.meFragmentTag).commit()
            }
            else -> {
                fragmentToShow = sourceFragment
                if (fragmentManager.isStateSaved) {
                    // Wait until the activity is resumed before committing the transaction
                    lifecycle.addObserver(object : DefaultLifecycleObserver {
                        override fun onResume(owner: LifecycleOwner) {
                            lifecycle.removeObserver(this)
                            fragmentManager.beginTransaction().show(sourceFragment).commit()
                        }
                    })
                } else {
                    fragmentManager.beginTransaction().show(sourceFragment).commit()
                }
            }
        }
        displayFragment(fragmentToShow)
        meFragment = fragmentToShow
    }

    private fun handleMyAchievementsIntent() {
        val intent = intent
        // Reset before launching, so the achievements screen opens once per request.
        val myAchievementsLaunchExtra = intent.getBooleanExtra("should_launch_my_achievements", false)
        if (myAchievementsLaunchExtra) {
            intent.putExtra("should_launch_my_achievements", false)
            launchNavigator(NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.MyAchievements), Intent())
        }
    }

    private fun applyTransparentStatusBarForTab() {
        updateToolbarVisibility()
        val color = ContextCompat.getColor(this, android.R.color.transparent)
        window.statusBarColor = color
        changeStatusBarToNewHeaderStyle()
    }

    // Only the Food tab reloads its journal; every other tab refreshes it
    private fun refreshTabContent(tabPosition: Int) {
        when (tabPosition) {
            BottomNavTab.News.fetchIndexInBottomNav() -> refreshFoodJournalContents()
            BottomNavTab.Reports.fetchIndexInBottomNav() -> refreshFoodJournalContents()
            BottomNavTab.Food.fetchIndexInBottomNav() -> reloadFoodJournalContents()
            BottomNavTab.Me.fetchIndexInBottomNav() -> refreshFoodJournalContents()
            else -> refreshFoodJournalContents()
        }
    }

    internal fun setupPremiumFragment() {
        // Only the Premium tab's own screen is set up: on another tab it would cover that tab.
        if (binding.navigationView.selectedItemId != BottomNavTab.Premium.fetchTabId()) return
        lifecycleScope.launch {
            // Uses the same 3000 ms wait as isPremium; a timeout or a null status shows the
            // intercept tab.
            val status = withTimeoutOrNull(3000L) {
                observePremiumStatus()
            }

            if (status?.isPremium == true) {
                showPremiumHomeFragment()
            } else {
                showPremiumTab()
            }
        }
    }

    private fun handleRdiCalculatorIntent() {
        val intent = intent
        // Reset before launching; the calorie target screen receives "deep_link" as its origin.
        val shouldLaunchRdiCalculator = intent.getBooleanExtra("should_launch_rdi_calculator", false)
        if (shouldLaunchRdiCalculator) {
            intent.putExtra("should_launch_rdi_calculator", false)
            val calorieTargetScreenInfo = NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.CalorieTarget)
            launchNavigator(
                calorieTargetScreenInfo,
                Intent().putExtra("calorie_target_origin", "deep_link")
            )
        }
    }

    private fun showPremiumHomeFragment() {
        val premiumHomeScreenInfo = NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.PremiumHome)
        val destFragment = premiumHomeScreenInfo.createFragment(applicationContext)
        activityViewModel.navigationState.premiumFragmentTag = destFragment.javaClass.name
        val fragmentManager = supportFragmentManager
        val sourceFragment = fragmentManager.findFragmentByTag(activityViewModel.navigationState.premiumFragmentTag) as? AbstractFragment

        var fragmentToShow: Fragment = destFragment
        // When the state is saved or the manager is destroyed, nothing is added or shown and
        // premiumFragment keeps its old value.
        if (!fragmentManager.isStateSaved && !fragmentManager.isDestroyed) {
            when (sourceFragment) {
                null -> {
                    // Added at once, so a second call (tab selection and premium status alike) finds it by its tag.
                    fragmentManager.beginTransaction().add(R.id.root_view, destFragment, activityViewModel.navigationState.premiumFragmentTag).commitNow()
                }
                else -> {
                    fragmentToShow = sourceFragment
                    fragmentManager.beginTransaction().show(sourceFragment).commit()
                }
            }
            displayFragment(fragmentToShow)
            premiumFragment = fragmentToShow
        }
    }

    override fun handleBackPressed(checkTopFragment: Boolean) {
        // With no tab fragment yet, back selects the News tab instead of leaving.
        if (currentFragment == null) {
            binding.navigationView.selectedItemId = BottomNavTabMapper.INSTANCE.tabIdOf(BottomNavTab.News.fetchIndexInBottomNav())
            return
        }
        if (checkTopFragment) {
            // When the top fragment is checked, a current AbstractFragment whose flag is enabled
            // consumes the back press.
            val abstractFragment = (currentFragment as? AbstractFragment)
            if (abstractFragment?.isFlagEnabled() == true) return
        }
        super.handleBackPressed(checkTopFragment)
    }

    fun refreshUi() {
    }

    fun getHostContext(): Context {
        return applicationContext
    }

    override fun handleBackFallback() {
        // Moves the task to the background instead of finishing, so the activity and its tab state
        // stay alive.
        moveTaskToBack(true)
    }

    override fun onPreCreate() {
        // Handles reminder actions that were only marked while the worker was running; clearing
        // the flag first keeps them from being routed twice.
        if (hasScheduledReminderActions()) {
            clearScheduledReminderExtra()
            ExactAlarmsDialogRouter.handleExactAlarmsIntent(intent, this)
        }
    }

    override fun setContentViewIfNeeded() {
        // Uses the lazily inflated binding, so the content view and binding refer to the same
        // views.
        setContentView(binding.root)
    }

    override fun onMicDenied(shouldShowExplanation: Boolean) {}

    override fun onCameraGranted() {
        // Runs once the camera permission is granted; onActivityResult then handles request 1000.
        launchImageCapture(applicationContext)
    }

    override fun updateActionBarForFragment(fragment: AbstractFragment) {
        // Only fragments that require it get a credentials check.
        if (fragment.requiresCredentialsCheck())
            checkCredentialsFor(fragment)
    }

    fun selectLastChosenTab(lastTab: NavScreenInfo) {
        // applyLastChosenTab runs in lifecycleScope, so this returns before the tab is applied.
        lifecycleScope.launch {
            applyLastChosenTab(lastChosenTab = lastTab)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request 1000 is the profile photo capture: success uploads the photo, and any other
        // result deletes the file. An OK return from 1028 reopens the settings screen for 1028
        // again. Result 5006 from any request goes to the current fragment with the returned data
        // or, if there is none, the activity intent.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                uploadPendingUserProfilePhoto()
            } else {
                FileIOSupport.deleteUserProfileImage(applicationContext)
            }
        } else if (requestCode == 1028 && resultCode == Activity.RESULT_OK) {
            launchNavigatorForResult(
                NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.NewSettings),
                Intent(),
                1028
            )
        } else if (resultCode == 5006) {
            val abstractFragment = currentFragment as? BottomNavIntentHandler
            abstractFragment?.handleIntent(data ?: intent)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.findViewById<View>(R.id.backgroundFrame)
            .setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))
        // Insets change with rotation and navigation mode, so the margin is recomputed on every
        // dispatch.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.container_navigation_view)) { view, insets ->
            applyBottomInsetMargin(view, insets)
        }
        setupDynamicShortcuts()

        // A reminder intent is recognized by the presence of its type extra, with Int.MIN_VALUE
        // standing for absent.
        val isReminderAction = intent.getIntExtra(
            "reminder_reminder_type",
            Int.MIN_VALUE
        ) != Int.MIN_VALUE

        var currentLastChosenTab: NavScreenInfo = BottomNavTab.Food
        // A reminder intent restores the tab named in its extras, or keeps Food; any other launch
        // reads the stored last tab.
        val lastChosenTabRead = lifecycleScope.launch {
            startedFromWidgetActions(intent)

            if (isReminderAction) {
                intent.extras?.let {
                    val lastIndex = it.getInt("others_last_tab_position_key", Int.MIN_VALUE)
                    if (lastIndex != Int.MIN_VALUE) {
                        currentLastChosenTab = BottomNavTab.fromIndex(lastIndex)
                    }
                }
            } else {
                currentLastChosenTab = this@BottomNavigationActivity.dataStoreManager.getBottomNavigationLastSelectedTab(applicationContext)
            }
        }
        restoreInstanceStateActions(savedInstanceState, currentLastChosenTab)

        // The steps run in order: the listener is installed, the tab read is awaited, the tab is
        // selected, and only then are receivers registered, user data loaded and the badge and bar
        // styled.
        lifecycleScope.launch {
            setBottomNavTabSelectedListener()
            // The last chosen tab is selected once it is read and the listener that shows its
            // screen is in place.
            lastChosenTabRead.join()
            selectLastChosenTab(lastTab = currentLastChosenTab)

            val isUserLinked = this@BottomNavigationActivity.activityViewModel.isAccountLinked(applicationContext)

            // A guest whose last tab is hidden from guests gets setDefaultBottomNavTab applied for
            // later launches; the selection already made here is not changed.
            if (!isUserLinked && !currentLastChosenTab.isVisibleForNotLinkedUser()) {
                this@BottomNavigationActivity.dataStoreManager.setDefaultBottomNavTab(applicationContext)
            }

            refreshBottomNavTabs()
            (currentFragment as? AbstractFragment)?.let { updateActionBarForFragment(it) }
            registerReceivers()
            loadUserData(applicationContext)

            val abstractNavigationView = binding.navigationView

            // Reselecting the current tab runs a fresh createTabCallback instead of
            // processTabSelection.
            abstractNavigationView.setOnNavigationItemReselectedListener {
                createTabCallback().onTabSelected(BottomNavTabMapper.INSTANCE.indexOfTab(it.itemId))
            }

            manageVisibilityOfRedDotOnMeTab()

            BottomNavBadges.resetTextSizes(binding.navigationView)
            BottomNavBadges.tintLastItem(binding.navigationView)

            adjustBottomNavPadding()
            attachTouchListeners()
            dataStoreManager.onActivityCreated(this@BottomNavigationActivity)
        }

        intent?.let {
            // The 3D-touch weigh-in shortcut opens only when an account exists for the selected
            // date; the flag is then reset, so it opens once.
            if (it.getBooleanExtra("is_from_weigh_in_3d_touch", false)) {
                val user = (CommonVariables.getOrCreateInstance(Utils.getSelectedDateInt()).account)
                if (user != null) {
                    intent?.putExtra("is_from_weigh_in_3d_touch", false)
                    lifecycleScope.launch {
                        ShortcutType.SolriLor.openDestinationPage(
                            activity = this@BottomNavigationActivity,
                            settings = PushSettings.getPushSettings(applicationContext),
                            user = user,
                            mealType = MealType.Breakfast,
                            avoHelper = avoHelper,
                            isFromWidget = intent.getBooleanExtra("others_is_from_widget", false)
                        )
                    }
                }
            }
        }
        handlePremiumHomepageIntent()
        handlePremiumWelcomeIntent()

        // The router and reactor are built last, after the intent handlers above.
        BottomNavRouter(this, activityViewModel.events)
        BottomNavReactor(binding, activityViewModel)
        refreshBottomNavTabs()
    }

    override fun onDestroy() {
        // Receivers are unregistered before super.onDestroy, and the billing connection is ended
        // after it.
        BroadcastSupport.unregisterReceiver(this, firstFoodLogInRecorded)
        BroadcastSupport.unregisterReceiver(this, checkInStateChanged)
        BroadcastSupport.unregisterReceiver(this, weightUpdatedCheckIn)
        BroadcastSupport.unregisterReceiver(this, refreshBadgeReceiver)
        BroadcastSupport.unregisterReceiver(this, premiumInfoLoaded)
        BroadcastSupport.unregisterReceiver(this, premiumInterceptLoaded)
        BroadcastSupport.unregisterReceiver(this, lastChosenReceiver)
        BroadcastSupport.unregisterReceiver(this, avatarUpdated)
        BroadcastSupport.unregisterReceiver(this, cameraPermissionReceiver)
        BroadcastSupport.unregisterReceiver(this, broadcastReceiver)
        BroadcastSupport.unregisterReceiver(this, bottomNavCallback)
        BroadcastSupport.unregisterReceiver(this, exerciseRefreshReceiver)
        BroadcastSupport.unregisterReceiver(this, refreshReceiver)
        BroadcastSupport.unregisterReceiver(this, leanPlumInboxChanged)
        BroadcastSupport.unregisterReceiver(this, badgeReceiver)

        super.onDestroy()

        SubscriptionHelper.getInstance(applicationContext).endConnection()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        lifecycleScope.launch {
            // Loading runs before the intent is inspected, and an intent with no extras stops
            // after it.
            awaitPendingInitialization()

            val bundle = intent.extras ?: return@launch

            ExactAlarmsDialogRouter.handleExactAlarmsIntent(intent, this@BottomNavigationActivity)
            val widgetButton =
                startedFromWidgetActions(intent)
            val targetFragmentIndex = bundle.getInt(
                "bottom_navigation_start_page",
                Int.MIN_VALUE
            )
            val wnProgressTileClickBannerFragment =
                supportFragmentManager.findFragmentByTag("CyteRenBottomSheet")
            // A notification sheet still open under that tag is dismissed so the new destination
            // is visible.
            if (wnProgressTileClickBannerFragment is NotificationCentreBottomSheetFragment && wnProgressTileClickBannerFragment.isSheetShowing()) {
                wnProgressTileClickBannerFragment.dismissSheet()
            }

            if (targetFragmentIndex != Int.MIN_VALUE) {
                // A Food start page notifies the launch listener and sends an all-meals broadcast,
                // flagged for exercise when the widget's exercise button opened it.
                if (BottomNavTab.Food.fetchIndexInBottomNav() == targetFragmentIndex) {
                    AppLaunchHolder.getListener().onLaunch(
                        this@BottomNavigationActivity.applicationContext,
                        Utils.getSelectedDateInt()
                    )
                    com.selrobex.android.util.BroadcastSupport.sendMealBroadcast(
                        this@BottomNavigationActivity, Utils.getSelectedDateInt(),
                        MealType.All, true, widgetButton == CalorieWidgetService.WidgetButton.EXERCISE
                    )
                }
                // The tab is switched only when it differs, so the same tab is not selected again;
                // this path ends here.
                if (targetFragmentIndex != BottomNavTabMapper.INSTANCE.indexOfTab(getCheckedItemId(binding.navigationView))) {
                    binding.navigationView.selectedItemId = BottomNavTabMapper.INSTANCE.tabIdOf(targetFragmentIndex)

                }
                return@launch
            }

            val targetOthersNavIndex = bundle.getInt(
                "others_last_tab_position_key",
                Int.MIN_VALUE
            )
            if (targetOthersNavIndex != Int.MIN_VALUE) {
                val currentFragment = currentFragment
                // A detached fragment does not receive the incoming intent.
                if (currentFragment != null && currentFragment.isDetached.not()) {
                    currentFragment.let {
                        if (it is FoodJournalFragment) {
                            it.handleIncomingIntent(intent)
                        }
                    }
                }

                activityViewModel.navigationState.isFromFoodJournal = (
                    bundle.getBoolean("others_is_from_food_journal")
                )

                if (targetOthersNavIndex != BottomNavTabMapper.INSTANCE.indexOfTab(getCheckedItemId(binding.navigationView))) {
                    binding.navigationView.selectedItemId = BottomNavTabMapper.INSTANCE.tabIdOf(targetOthersNavIndex)

                }

                // The session count is null when the extra is missing, and resolveSignals receives
                // it as it is; each resolved signal sends its own broadcast.
                val accumulatedFoodCount = dataStoreManager.getFoodBadgeTotal()
                val sessionFoodCount = intent.takeIf { it.hasExtra("others_session_logged_count") }
                    ?.getIntExtra("others_session_logged_count", 0)
                val signals = FoodLogSignals.resolveSignals(accumulatedFoodCount, sessionFoodCount)
                signals.forEach { signal ->
                    when (signal) {
                        FoodLogSignals.Signal.FIRST -> com.selrobex.android.util.BroadcastSupport.sendFirstSessionBroadcast(applicationContext)
                        FoodLogSignals.Signal.SECOND -> com.selrobex.android.util.BroadcastSupport.sendSecondSessionBroadcast(applicationContext)
                    }
                }
            }
        }

        if (intent.getBooleanExtra(
                "should_launch_reminders_opt_in",
                false
            )
        ) {
            openSettingsScreen()
        }
        handlePremiumWelcomeIntent()
    }

    override fun onPause() {
        // While the activity is paused, taps only mark items; resetLocalStore then clears the
        // image cache.
        binding.navigationView.setOnNavigationItemSelectedListener { item ->
            allowMenuItemSelection(item)
        }
        resetLocalStore()
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // An unknown request code matches nothing and is ignored.
        AbstractPermissionsFragment.PermissionRequest.findByCustomOrdinal(requestCode)
            ?.processPermissionResult(this, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // onPause left the tabs with a listener that only lets them select: taps switch screens again.
        lifecycleScope.launch { setBottomNavTabSelectedListener() }

        // These coroutines run independently and may interleave at their suspension points; only
        // the steps inside the last one run in a fixed order.
        lifecycleScope.launch {
            manageVisibilityOfRedDotOnMeTab()
        }

        lifecycleScope.launch {
            CheckInPromptPresenter.showIfDueInActivity(this@BottomNavigationActivity)
        }

        lifecycleScope.launch {
            // Subscription state is checked first, and user data loading runs before the tab and
            // intent handling below.
            checkSubscriptionInfoFromStore()
            awaitPendingInitialization()
            restoreCurrentScreen()

            val ctx = applicationContext
            val sharedPrefsNavScreenInfo = dataStoreManager.getBottomNavigationLastSelectedTab(applicationContext)
            val navIndexInBottomNav = sharedPrefsNavScreenInfo.fetchIndexInBottomNav()
            val currentTabIndex = getCheckedItemPosition(binding.navigationView)
            val justRefreshedExercise =
                intent.getBooleanExtra("just_refreshed_exercise_from_dashbord", false)
            // For example, a stored Reports tab with Food checked after an exercise refresh
            // selects Reports and resets the flag; if the two already match, the flag stays set.
            if (justRefreshedExercise && navIndexInBottomNav != currentTabIndex) {
                binding.navigationView.selectedItemId =
                    BottomNavTabMapper.INSTANCE.tabIdOf(sharedPrefsNavScreenInfo.fetchIndexInBottomNav())
                intent.putExtra("just_refreshed_exercise_from_dashbord", false)
            }
            // Keeps the current screen equal to the stored tab's screen.
            updateCurrentScreen(sharedPrefsNavScreenInfo.fetchScreenInfo())

            hideLoadingScreen()

            handleStartPageIntent(intent)
            handleFoodJournalBroadcastExtras()
            executeOrScheduleReminderActions()
            handleRefreshSideNavAfterGuestUserChanged()
            handleLearningCentreIntent()
            handleMyAchievementsIntent()
            handleRdiCalculatorIntent()

            if (intent.getBooleanExtra("should_launch_learning_centre", false)) {
                // Reset before launching; the survey-snackbar flag is copied to the opened page.
                intent.putExtra("should_launch_learning_centre", false)
                val shouldShowToast = intent.getBooleanExtra("should_show_survey_submitted_snackbar", false)
                launchNavigator(NavigationTarget.foodJournalAddPage, Intent().apply {
                    putExtra("should_show_survey_submitted_snackbar", shouldShowToast)
                })
            }

            // Evaluated again after loading, since the food dates and pending flags may have
            // changed.
            manageVisibilityOfRedDotOnMeTab()
        }
    }

    override fun getHostFragmentManager(): FragmentManager {
        return supportFragmentManager
    }

    fun replaceContentFragment(info: FragmentNavigator, intent: Intent) {
        // The embedded news page gets request code 1020 in its extras. The new fragment replaces
        // the container's content, and its class-name tag names the back-stack entry, so back
        // returns to the previous content and a tab switch pops back to the root.
        if (NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.NewsFeedEmbeddedPage) == info) {
            intent.putExtra("others_passed_request_code", 1020)
        }

        val newFragment: Fragment = info.createFragmentFromIntent(intent, this)
        val tag = newFragment.javaClass.name
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, newFragment, tag)
                .addToBackStack(tag)
                .commit()
    }

    override fun refresh() {
        // Uses the checked position, which is 0 when no item is checked.
        refreshTabContent(getCheckedItemPosition(binding.navigationView))
    }

    fun applyTransparentStatusBarIfNeeded() {
        if (currentFragment3 == currentFragment) {
            updateToolbarVisibility()
            window.statusBarColor =
                ContextCompat.getColor(this, android.R.color.transparent)
            changeStatusBarToNewHeaderStyle()
        }
    }

    override val childManager: FragmentManager
        get() = supportFragmentManager

    override suspend fun setupScreen(savedInstanceState: Bundle?) {
        // Intents that carry a reminder type are handled elsewhere; skip the regular setup
        if (ExactAlarmsDialogRouter.hasReminderType(intent)) {
            return
        }
        super.setupScreen(savedInstanceState)
    }

    override fun onProductsResult(purchases: List<*>?) {
        // Items that are not Purchase objects are dropped, and a null list reaches
        // saveSubscription as null, which sends nothing.
        saveSubscription(applicationContext, purchases?.filterIsInstance<Purchase>())
    }

    fun dismissDialogs() {
    }
}
