package com.selrobex.android.ui.bottom_nav.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.ExactAlarmsDialogRouter
import com.selrobex.android.FileIOSupport
import com.selrobex.android.ProductsListener
import com.selrobex.android.Refreshable
import com.selrobex.android.SubscriptionHelper
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.cores.core_common_utils.utils.NavScreenInfo
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.cores.core_utils.BottomNavBadges
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.BottomNavTabMapper
import com.selrobex.android.ui.activity.ShortcutType
import com.selrobex.android.ui.bottom_nav.routing.BottomNavRouter
import com.selrobex.android.ui.bottom_nav.viewmodel.BottomNavigationActivityViewModel
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.PermissionsFragmentHost
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Utils
import app.ui.binding.MainNavigationBinding
import kotlinx.coroutines.launch
import com.selrobex.android.R

/**
 * Hosts the bottom-navigation tabs and the fragment shown for the selected tab, and serves as the
 * callback target for its view model, reactor and permission flow.
 */
class BottomNavigationActivity : BottomNavigationActivityInjectable(),
    ProductsListener, Refreshable, PermissionsFragmentHost, BottomNavReactor.BottomNavHost,
    BottomNavigationActivityViewModel.ViewModelCallbacks {

    companion object {
        private val TAG = BottomNavigationActivity::class.java.simpleName
    }

    interface TabSelectionListener {
        fun onTabSelected(position: Int)
    }

    private var stateUpdateReceiver: StateUpdateReceiver? = null

    private val cameraPermissionReceiver: CameraPermissionReceiver

    override fun handleBackPressed(checkTopFragment: Boolean) {
        // With no fragment shown, back selects the News tab instead of leaving the activity.
        if (currentFragment == null) {
            binding.bottomNavigation.selectedItemId = BottomNavTabMapper.itemIdForIndex(BottomNavTab.News.fetchIndexInBottomNav())
            return
        }
        // A top fragment whose flag is enabled consumes back, so the default handling is skipped.
        if (checkTopFragment) {
            val abstractFragment = (currentFragment as? AbstractFragment)
            if (abstractFragment?.isFlagEnabled() == true) return
        }
        super.handleBackPressed(checkTopFragment)
    }

    override fun refreshUi() {
    }

    lateinit var iterableHelper: IterableHelper

    override fun getContext(): Context {
        return applicationContext
    }

    override fun handleBackFallback() {
        UIUtils.setupActivity(this)
    }

    override fun onPreCreate() {
        // Runs only when the launching intent carries scheduled reminder actions; the extra is
        // cleared before the exact-alarm routing.
        if (hasScheduledReminderActions()) {
            clearScheduledReminderExtra()
            ExactAlarmsDialogRouter.handleExactAlarmsIntent(intent, this)
        }
    }

    override fun setContentViewIfNeeded() {
        setContentView(binding.root)
    }

    override fun setBackEnabled(shouldShowExplanation: Boolean) {}

    private var currentFragment: Fragment? = null

    val binding: MainNavigationBinding by lazy {
        MainNavigationBinding.inflate(layoutInflater)
    }

    override fun showNoPermission() {
        launchImageCapture(applicationContext)
    }

    override fun updateActionBarForFragment(fragment: AbstractFragment) {
        if (fragment.requiresCredentialsCheck())
            checkCredentialsFor(fragment)
    }

    fun selectLastChosenTab(lastTab: NavScreenInfo) {
        lifecycleScope.launch {
            applyLastChosenTab(lastChosenTab = lastTab, context = context)
        }
    }

    private val refreshBadgeReceiver: BroadcastReceiver

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request 1000 is image capture; any result other than OK deletes the stored user profile
        // image file.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                handleCaptureResult()
            } else {
                FileIOSupport.deleteUserProfileImage(applicationContext)
            }
        } else if (requestCode == 1028 && resultCode == Activity.RESULT_OK) {
            // Settings is reopened with the same request code 1028, so a further OK result lands
            // here again.
            launchNavigatorForResult(
                NavigatorRegistry.instance.getScreenInfo(GlobalNavigatorKey.NewSettings),
                Intent(),
                1028
            )
        } else if (resultCode == 5006) {
            val abstractFragment = currentFragment as? BottomNavIntentHandler
            abstractFragment?.handleIntent(intent)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private val refreshReceiver: RefreshReceiver
    private val exerciseRefreshReceiver: ExerciseRefreshReceiver
    private val broadcastReceiver: BroadcastReceiver
    private val badgeReceiver: BadgeReceiver
    private val firstFoodLogInRecorded: BroadcastReceiver
    private val checkInStateChanged: BroadcastReceiver
    private val weightUpdatedCheckIn: BroadcastReceiver
    private val bottomNavCallback: BottomNavCallback
    private val lastChosenReceiver: LastChosenReceiver
    private val avatarUpdated: BroadcastReceiver
    private val premiumInterceptLoaded: BroadcastReceiver
    private val premiumInfoLoaded: BroadcastReceiver
    private val leanPlumInboxChanged: BroadcastReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.findViewById<View>(R.id.backgroundFrame)
            .setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))
        // Window insets are applied as a bottom margin on the navigation container.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.container_navigation_view)) { view, insets ->
            applyBottomInsetMargin(view, insets)
        }
        updateDynamicShortcuts()

        // Int.MIN_VALUE marks a missing extra, so any stored reminder type, including 0, counts as
        // a reminder action.
        val isReminderAction = intent.getIntExtra(
            "reminder_reminder_type",
            Int.MIN_VALUE
        ) != Int.MIN_VALUE

        // Food is the fallback when neither the intent nor the data store supplies a tab.
        var currentLastChosenTab: NavScreenInfo = BottomNavTab.Food
        lifecycleScope.launch {
            handleNewIntent(intent)

            // Reminder launches take the tab index carried in the intent; other launches use the
            // tab saved in the data store.
            if (isReminderAction) {
                intent.extras?.let {
                    val lastIndex = it.getInt("others_last_tab_position_key", Int.MIN_VALUE)
                    if (lastIndex != Int.MIN_VALUE) {
                        currentLastChosenTab = BottomNavTab.fromIndex(lastIndex)
                    }
                }
            } else {
                currentLastChosenTab = this@BottomNavigationActivity.dataStoreManager.getLastChosenTab(applicationContext)
            }
        }
        restoreLastChosenTab(savedInstanceState, currentLastChosenTab)

        lifecycleScope.launch {
            prepareBottomNav()

            val isUserLinked = this@BottomNavigationActivity.getActivityViewModel().isUserLinked(applicationContext)

            // A stored tab that a not-linked user cannot see is reset in the data store.
            if (!isUserLinked && !currentLastChosenTab.isVisibleForNotLinkedUser()) {
                this@BottomNavigationActivity.dataStoreManager.resetLastChosenTab(applicationContext)
            }

            // Tabs are refreshed before the current fragment is bound and the nav state is
            // initialised and loaded.
            onTabsRefreshRequested()
            bindCurrentFragment(currentFragment)
            initBottomNavState()
            loadBottomNavState()

            val abstractNavigationView = binding.bottomNavigation

            // Reselecting the current tab still notifies the tab callback with that tab's index.
            abstractNavigationView.setOnNavigationItemReselectedListener {
                getTabCallback().onTabSelected(BottomNavTabMapper.indexForItemId(it.itemId))
            }

            manageRedDotOnMeTab()

            BottomNavBadges.resetTextSizes(binding.bottomNavigation)
            BottomNavBadges.tintLastItem(binding.bottomNavigation)

            completeBottomNavSetup()
            startBottomNavObservers()
            dataStoreManager.onActivityCreated(this@BottomNavigationActivity)
        }

        selectLastChosenTab(lastTab = currentLastChosenTab)

        intent?.let {
            // The flag is cleared only when an account exists, so the weigh-in page is opened at
            // most once for this intent; without an account the flag stays set.
            if (it.getBooleanExtra("is_from_weigh_in_3d_touch", false)) {
                val user = (CommonVariables.getInstance(Utils.getScreenDensity()).getAccount())
                if (user != null) {
                    intent?.putExtra("is_from_weigh_in_3d_touch", false)
                    lifecycleScope.launch {
                        // Weigh-in opens with Breakfast as the meal type and carries over the
                        // widget flag from the intent.
                        ShortcutType.SolriLor.openDestinationPage(
                            activity = this@BottomNavigationActivity,
                            settings = PushSettings.load(applicationContext),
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

        BottomNavRouter(this, getActivityViewModel().navigationEvents())
        BottomNavReactor(binding, getActivityViewModel())
        refreshBottomNavTabs()
    }

    override fun onDestroy() {
        // Every receiver held by this activity is unregistered before super.onDestroy().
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

        // The subscription connection is ended after the activity's own teardown.
        SubscriptionHelper.getInstance(applicationContext).endConnection()
    }
}
