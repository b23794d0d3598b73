package com.selrobex.android.ui.bottom_nav.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.ui.binding.MainNavigationBinding
import com.selrobex.android.FileIOSupport
import com.selrobex.android.ProductsListener
import com.selrobex.android.Refreshable
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.Debouncer
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.cores.core_common_utils.utils.TrialVariantChecker
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.Market
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.activity.ShortcutType
import com.selrobex.android.ui.bottom_nav.viewmodel.BottomNavigationActivityViewModel
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.AbstractPermissionsFragment
import com.selrobex.android.ui.fragments.PermissionsFragmentHost
import com.selrobex.android.ui.fragments.ChildFragmentBottomSheet
import com.selrobex.android.ui.sfs_trial.usecase.SfsTrialUseCase
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import java.util.ArrayList
import kotlinx.coroutines.launch
import com.selrobex.android.R
import app.factories.WidgetComponentProvider

/**
 * Hosts the bottom-navigation tabs and reacts to app-wide broadcasts; each receiver below only
 * forwards to a handler, mostly on the UI thread or in lifecycleScope.
 */
class BottomNavigationActivity :
    BottomNavigationActivityInjectable(),
    ProductsListener,
    Refreshable,
    PermissionsFragmentHost,
    BottomNavReactor.BottomNavHost,
    BottomNavigationActivityViewModel.Listener {

    private val viewModel: BottomNavigationActivityViewModel by viewModels()

    private var lastEventTime: Long = 0
    lateinit var iterableHelper: IterableHelper
    lateinit var sfsTrialUseCase: SfsTrialUseCase
    lateinit var commonUtils: TrialVariantChecker

    private val binding by lazy { MainNavigationBinding(activity = this) }

    private var meFragment: Fragment? = null
    private var currentFragment: Fragment? = null
    private var foodFragment: Fragment? = null
    private var reportsFragment: Fragment? = null
    private var premiumFragment: Fragment? = null
    private var mealPlanFragment: Fragment? = null

    /**
     * Callback used to switch the tabs of this activity
     */
    fun interface TabSelectionListener {
        fun onTabSelected(index: Int)
    }

    private val debouncer = Debouncer(1000L)

    companion object {
        private const val TAG2 = "bottom_nav_tabs"
        private const val TAG = "BottomNavigationActivity"
    }

    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            launchNpsSurvey()
        }
    }

    private val exerciseRefreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing date extra defaults to Utils.firstDayOfWeek and so counts as a match; only
            // a different date is ignored.
            if (intent.getIntExtra("others_date_int", Utils.firstDayOfWeek) != Utils.firstDayOfWeek)
                return
            // The flag is written into the activity's own intent, so it stays there until
            // something reads or clears it.
            this@BottomNavigationActivity.intent.putExtra("just_refreshed_exercise_from_dashbord", true)
        }
    }


    private var dataLoader = PremiumInvalidSubsListener(this)
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            val widgetUpdater = WidgetComponentProvider().getWidgetUpdater(this@BottomNavigationActivity.applicationContext)

            widgetUpdater.update(false)
        }
    }

    /**
     * Backed by a main-looper Handler, so onReceiveResult is delivered on the main thread.
     */
    private val cameraRequestResultReceiver: ResultReceiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            // Only result code 2 counts as a camera result; every other code, including unexpected
            // ones, is handled as a cancel.
            if (resultCode == 2)
                this@BottomNavigationActivity.runOnUiAction { cameraRequestCameraResult(this@BottomNavigationActivity) }
            else
                this@BottomNavigationActivity.runOnUiAction { cameraRequestCancelled(this@BottomNavigationActivity) }

        }
    }

    private val refreshBadgeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            this@BottomNavigationActivity.runOnUiAction { refreshBadgeOnReceive() }
        }
    }

    private val firstFoodLogInReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            lifecycleScope.launch {
                firstFoodLogInRecordedOnReceive(this@BottomNavigationActivity)
            }
        }
    }

    private val checkInStateChanged = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            lifecycleScope.launch {
                checkInStateChangedOnReceive(this@BottomNavigationActivity)
            }
        }
    }

    private val weightUpdatedCheckIn = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            lifecycleScope.launch {
                weightUpdatedCheckInOnReceive(this@BottomNavigationActivity)
            }
        }
    }

    private val bottomNavCallback = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshSideNav()
        }
    }

    private val lastChosenReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Any exception here, including from the profile callbacks, is dropped and the
            // broadcast is ignored.
            try {
                val searchFile = FileIOSupport.getSearchTermFileOrNull(applicationContext, "user-profile")
                if (searchFile != null && searchFile.exists())
                    onUserProfileExists()
                // Runs whether or not the profile file exists; only onUserProfileExists depends on
                // it.
                onUserProfileChanged()
            } catch (e: Exception) {
                return
            }
        }
    }

    private val avatarUpdated = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            this@BottomNavigationActivity.runOnUiAction { avatarUpdatedOnReceive(this@BottomNavigationActivity) }
        }
    }

    private val cameraPermissionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            AbstractPermissionsFragment.PermissionRequest.Camera.requestPermissionFromActivity(this@BottomNavigationActivity)
        }
    }

    private val premiumInterceptCallback = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            this@BottomNavigationActivity.runOnUiAction {
                premiumInterceptLoadedOnReceive(this@BottomNavigationActivity)
            }
        }
    }

    private val premiumInfoLoaded = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            this@BottomNavigationActivity.runOnUiAction { premiumInfoLoadedOnReceive(this@BottomNavigationActivity) }
        }
    }

    private val leanPlumInboxChanged = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            runOnUiAction { leanPlumInboxChangedOnReceive() }
        }
    }

    private val badgeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val badgeIntent = Intent()
            // Missing extras are copied across as null rather than rejected.
            val badgeType = intent?.getStringExtra("badge_type")
            badgeIntent.putExtra("badge_name", intent?.getStringExtra("badge_name"))
            badgeIntent.putExtra("badge_type", badgeType)
            badgeIntent.putExtra("badge_id", intent?.getStringExtra("badge_id"))

            // Only "weigh_in" badges open a screen; for any other or missing type the built intent
            // is discarded.
            if (badgeType == "weigh_in") launchNavigator(
                navigatorScreenInfo = NavigatorRegistry.getInstance().getScreenInfo(key = GlobalNavigatorKey.WeightTracker),
                intent = badgeIntent
            )
        }
    }

    private var credentialsCallback2 =
        object : WorkerTask.ResultHandler<Credentials> {

            override suspend fun onTaskResult(result: Credentials?) {
                try {
                    // A result arriving after the activity started finishing must not reset
                    // navigation on a dying activity.
                    if (isFinishing) return
                    resetNavigationState()
                } catch (ex: java.lang.Exception) {
                    Logger.logException(BaseActivity.tag, ex)
                }
            }
        }
    private val marketGetLocalTaskCallback = object : WorkerTask.Callback<Market> {
        override suspend fun onTaskResult(result: Market?) {
            this@BottomNavigationActivity.runOnUiAction { marketLocalAfterJobFinished(this@BottomNavigationActivity) }
        }

        override fun onJobCancelled() {
        }

        override fun onJobStarted() {
        }
    }

    private var subscriptionSaveCallback: WorkerTask.Callback<RemoteOpResult> = object : WorkerTask.Callback<RemoteOpResult> {
        override fun onJobStarted() {
        }

        override suspend fun onTaskResult(result: RemoteOpResult?) {
            // Cleared before the UI step and for any result, including null, so a failed save
            // never leaves the state stuck busy.
            viewModel.navigationState.isBusy = false
            this@BottomNavigationActivity.runOnUiAction { subscriptionSaveAfterJobFinished(result, this@BottomNavigationActivity) }
        }

        override fun onJobCancelled() {
        }
    }

    private suspend fun handleRefreshSideNavAfterGuestUserChanged() {
        val context = applicationContext
        if (viewModel.navigationState.shouldRefreshSideNav) {
            if (suspendDataStore.hasGuestUserChanged(context)) {
                resetNavigationState()
                navigateToScreen2(viewModel.navigationState.currentScreen)
            }
        }
        // Cleared on every call, even when no refresh was pending, so an older guest change cannot
        // trigger a reset later.
        suspendDataStore.clearGuestUserChanged(context)
    }

    private fun showPremiumTab() {
        val premiumIntent = Intent().putExtra("is_simple_mode", false)
        val cameFrom = intent.getStringExtra("came_from_string")
        if (!cameFrom.isNullOrBlank()) {
            premiumIntent.putExtra("came_from_string", cameFrom)
            // Blanking the value consumes it, so a second visit to the tab reports "premium_tab"
            // instead of the original source.
            intent.putExtra("came_from_string", "")
        } else {
            premiumIntent.putExtra("came_from_string", "premium_tab")
        }
        // A new fragment is always built, even when an existing one is reused below; it is then
        // only used for its class name.
        var fragment = createFragmentForIntent(premiumIntent)
        // The tag is the fragment's class name, so at most one fragment of that class is added
        // under it.
        viewModel.navigationState.currentFragmentTag = fragment.javaClass.name
        val fragmentManager = supportFragmentManager
        val existingFragment = fragmentManager.findFragmentByTag(viewModel.navigationState.currentFragmentTag) as? AbstractFragment
        // After state is saved or the manager is destroyed, nothing is shown and premiumFragment
        // keeps its previous value.
        if (!fragmentManager.isStateSaved && !fragmentManager.isDestroyed) {
            if (existingFragment == null) {
                fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, fragment, viewModel.navigationState.currentFragmentTag)
                    .commit()
            } else {
                fragmentManager.beginTransaction().show(existingFragment).commit()
                fragment = existingFragment
            }
            showFragment(fragment)
            premiumFragment = fragment
        }
    }

    private fun openPremiumInterceptFromDeepLink() {
        // While premium status is still loading, the launch extras are left untouched so a later
        // call can still act on them.
        if (!PremiumStatusManager.instance.isPremiumStateLoading) {
            val launchIntent = intent
            val openPremiumIntercept = launchIntent.getBooleanExtra("marketing_passed_to_open_premium_intercept", false)
            val isSimpleMode = launchIntent.getBooleanExtra("is_simple_mode", false)
            val promoDisplayType = launchIntent.getStringExtra("marketing_passed_subscription_promo_display_type")
            // The extras are reset before the premium check, so a deep link opens the intercept at
            // most once and is also consumed for premium users.
            launchIntent.putExtra("marketing_passed_subscription_promo_display_type", "")
            launchIntent.putExtra("marketing_passed_to_open_premium_intercept", false)
            launchIntent.putExtra("is_simple_mode", false)
            if (openPremiumIntercept && !PremiumStatusManager.instance.isPremium) {
                val interceptIntent = Intent()
                if (!promoDisplayType.isNullOrBlank()) {
                    interceptIntent.putExtra("subscription_promo_display_type", promoDisplayType)
                }
                interceptIntent.putExtra("is_simple_mode", isSimpleMode).putExtra("came_from_string", "deep_link")
                // The fragment is created even if a sheet is already showing; it is then simply
                // not used.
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
        prepareStatusBar()
        window.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)
        changeStatusBarToNewHeaderStyle()
    }

    private fun loadCredentialsAndMarket() {
        fetchCredentials()
        fetchLocalMarket()
    }

    private fun setupDynamicShortcuts() {
        // ShortcutManager is only requested where dynamic shortcuts are supported.
        if (Utils.supportsDynamicShortcuts()) {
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
                    // Assigning the list replaces all previously published dynamic shortcuts.
                    shortcutManager.dynamicShortcuts = shortcuts
                }
            } catch (e: Exception) {
            }
        }
    }
}
