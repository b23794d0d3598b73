package com.selrobex.android.ui.bottom_nav.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.Purchase
import com.selrobex.android.ExactAlarmsDialogRouter
import com.selrobex.android.ProductsListener
import com.selrobex.android.Refreshable
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.PageOrigin
import com.selrobex.android.cores.core_common_utils.utils.NavScreenInfo
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_network.task.ContextWorkerTask
import com.selrobex.android.cores.core_network.task.SubscriptionSaveServerTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.bottom_nav.viewmodel.BottomNavigationActivityViewModel
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.PermissionsFragmentHost
import com.selrobex.android.util.BroadcastSupport
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import navigation.FragmentNavigator
import com.selrobex.android.R.id as ViewIds

class BottomNavigationActivity : BottomNavigationActivityInjectable(),
    Refreshable,
    ProductsListener,
    PermissionsFragmentHost,
    BottomNavReactor.BottomNavHost,
    BottomNavigationActivityViewModel.Host {
    private var meFragment: Fragment? = null
    private var activeTabFragment: Fragment? = null
    private var previousTabFragment: Fragment? = null
    private var pendingTabFragment: Fragment? = null
    private var currentFragment: Fragment? = null


    companion object {
        @JvmField
        val requestCode: Int
        private val TAG: String
    }

    private val refreshReceiver = RefreshReceiver()

    private val exerciseRefreshReceiver = ExerciseRefreshReceiver()

    private var navigationCallback: NavigationCallback? = null

    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            refreshSideNavTopSection()
        }
    }
    private val refreshBadgeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            refreshSideNavTopSection()
        }
    }
    private val firstFoodLogInRecorded = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            refreshSideNavTopSection()
        }
    }
    private val checkInStateChanged = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            refreshSideNavTopSection()
        }
    }
    private val weightUpdatedCheckIn = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            refreshSideNavTopSection()
        }
    }
    private val bottomNavCallback = BottomNavCallback()
    private val lastChosenReceiver = LastChosenReceiver()
    private val avatarUpdated = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            refreshSideNavTopSection()
        }
    }
    private val cameraPermissionReceiver = CameraPermissionReceiver()
    private val premiumInterceptLoaded = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            refreshSideNavTopSection()
        }
    }
    private val premiumInfoLoaded = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            sendSubscriptionSaveIfNeeded()
        }
    }
    private val leanPlumInboxChanged = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            refreshSideNavTopSection()
        }
    }
    private val badgeReceiver = BadgeReceiver()
    private var stateCallback: StateCallback? = null
    private var subscriptionSaveCallback: WorkerTask.TaskCallback? = null

    private suspend fun uploadUserImageFiles(
        context: Context,
        file: File
    ): Boolean {
        // Any exception from the upload, and a null delegate, both come back as false, so callers
        // only ever see true or false. The upload runs on the IO dispatcher.
        return try {
            withContext(Dispatchers.IO) {
                delegate?.uploadUserImageFiles(context, file) == true
            }
        } catch (e: Exception) {
            false
        }
    }

    private fun createFragmentForIntent(intent: Intent?): Fragment {
        val screenInfo = NavigatorRegistry.getInstance().getScreenInfo(
            GlobalNavigatorKey.PremiumInterceptCompose
        )
        // A null intent becomes an empty Intent, so the premium intercept screen is always built
        // from a non-null intent.
        val jumpTo = intent ?: Intent()
        return screenInfo.createFragment(jumpTo, this)
    }

    /**
     * The first checked item wins. If no item is checked, the result is 0.
     */
    private fun getCheckedItemId(bottomNavigationView: BottomNavigationView): Int {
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
        // ProfilePhotoOwner and D2() returns non-null.
        if (fragment is ProfilePhotoOwner && fragment.D2() != null) {
            lifecycleScope.launch {
                (meFragment as ProfilePhotoOwner).refreshProfilePhoto()
            }
        }
    }

    private fun hideFragment(fragment: Fragment) {
        setFragmentVisibility(
            fragment,
            false
        )
    }

    private suspend fun navigateToScreen2(screen: FragmentNavigator?) {
        screen?.let { navigator ->
            navigateToScreen(navigator)
        }
    }

    /**
     * The layout must hold a TextView with the subtitle id, or the cast below throws.
     */
    private fun setupActionBarTitle(fragment: AbstractFragment) {
        val titleType = fragment.getActionBarTitleType()
        titleType.manageNormalTitleHolderVisibility(findViewById(ViewIds.normal_title_holder))
        titleType.manageNewTitleHolderVisibility(findViewById(ViewIds.new_title_holder))
        titleType.manageCenterTitleHolderVisibility(findViewById(ViewIds.center_title_holder))
        titleType.manageExpandIconVisibility(findViewById(ViewIds.expand_icon))
        titleType.customizeSubTitle(
            findViewById<View>(ViewIds.subtitle) as TextView,
            fragment.getScreenTitle()
        )
        titleType.setListeners(fragment, createTitleListener())
    }

    /**
     * Most of these receivers only refresh the side-nav top section. premiumInfoLoaded is
     * different: it may send the subscription to the server.
     */
    private fun registerReceivers() {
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
        // These two are registered by raw action string rather than a filter helper, so the
        // strings must match the senders exactly.
        BroadcastSupport.register(
            this,
            badgeReceiver,
            "intent_show_badge_notification"
        )
        BroadcastSupport.register(this, checkInStateChanged, "intent_check_in_state_changed")
        BroadcastSupport.register(this, weightUpdatedCheckIn, BroadcastSupport.weightUpdatedFilter())
    }

    private fun displayFragment(fragment: Fragment) {
        setFragmentVisibility(
            fragment,
            true
        )
    }

    private fun adjustBottomNavPadding() {
        // This assumes the first child of the navigation view is its BottomNavigationMenuView, and
        // each child of that is an item view. Otherwise the casts throw.
        val menuView = binding.navigationView.getChildAt(0) as BottomNavigationMenuView
        for (i in 0 until menuView.childCount) {
            val itemView =
                menuView.getChildAt(i) as BottomNavigationItemView
            val titleView =
                itemView.findViewById<View?>(ViewIds.navigation_item_title) as? TextView
            val captionView =
                itemView.findViewById<View?>(ViewIds.navigation_item_caption) as? TextView
            val textViews = listOfNotNull(titleView, captionView)
            // Padding is cleared so the label gets the full item width. Autosize then shrinks the
            // text from 18 down to 1 in steps of 1, and unit 1 is dp in TypedValue.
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
        // While a worker is running, the reminder actions are only flagged on the intent to be
        // handled later. Otherwise the weigh-in page view is tracked, the page origin is cleared,
        // and exact-alarm handling runs now.
        if (isWorkerRunning) {
            markScheduledReminderActions()
        } else {
            if (shouldLaunchSolriLor()) {
                lifecycleScope.launch {
                    avoHelper.saveData().trackPageViewSolriLor("")
                }
                PageOrigin.setOrigin("")
            }
            ExactAlarmsDialogRouter.handleExactAlarmsIntent(intent, this)
        }
    }

    private fun restoreInstanceStateActions(
        savedInstanceState: Bundle?,
        currentLastChosenTab: NavScreenInfo
    ) {
        // After a restore, the fragment for the saved tab becomes current and the launch intent is
        // not replayed. On a fresh start, the launch intent is handled.
        if (savedInstanceState != null) {
            activityViewModel.navState.setRestored(true)
            currentFragment = getFragmentForTab(currentLastChosenTab)
        } else {
            val intent = intent
            if (intent != null) {
                lifecycleScope.launch {
                    handleNewIntent(intent)
                }
            }
        }
        // On the Premium tab, the loading screen covers the first 1500 ms.
        if (currentLastChosenTab == BottomNavTab.Premium) {
            showLoadingScreen()
            lifecycleScope.launch {
                delay(1500)
                hideLoadingScreen()
            }
        }
    }

    private suspend fun handleStartPageIntent(intent: Intent?) {
        // Int.MIN_VALUE marks a missing extra. Any other value is stored as the start page through
        // BottomNavTab.fromValue.
        intent?.getIntExtra("bottom_navigation_start_page", Int.MIN_VALUE)
            ?.takeIf { it != Int.MIN_VALUE }?.let {
                dataStoreManager.setStartPage(
                    this,
                    BottomNavTab.fromValue(it)
                )
            }
    }

    private fun sendSubscriptionSaveIfNeeded() {
        // The sent flag is set before the task runs, so a repeated premium-info broadcast does not
        // queue a second save. saveSubscription shares this flag, so at most one of the two paths
        // sends per navState.
        if (!activityViewModel.navState.isSubscriptionSent() && PremiumStatusManager.getInstance().isPremiumSubscription()) {
            activityViewModel.navState.setSubscriptionSent(true)
            val task = ContextWorkerTask(subscriptionSaveCallback, null,
                applicationContext, null
            )
            task.execute()
        }
    }

    /**
     * This is a depth-first, pre-order search: the view itself is checked first, then each child
     * in order. It returns the first ImageView found, or null.
     */
    private fun findImageView(view: View): ImageView? {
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
        // A null or empty purchase list does nothing. Only the first purchase is sent, and only
        // for a user who is not paid.
        if (!purchases.isNullOrEmpty()) {
            if (!activityViewModel.navState.isSubscriptionSent() && PremiumStatusManager.getInstance().isNotPaidUser()) {
                activityViewModel.navState.setSubscriptionSent(true  )
                SubscriptionSaveServerTask(subscriptionSaveCallback, null, appContext, purchases.get(0)).execute()
            }
        }
    }

    private fun markScheduledReminderActions() {
        // The flag is written into the activity's own intent, so later reads of that intent see
        // it.
        intent.putExtra("scheduled_reminder_actions", true)
    }

    /**
     * Both flags are read and then reset to false, so each acts only once per intent. The pair is
     * (show notification centre, select app inbox tab).
     */
    private fun consumeNotificationExtras(): Pair<Boolean, Boolean> {
        val showNotification = intent.getBooleanExtra("should_show_notification_centre", false)
        val selectTalvaNex = intent.getBooleanExtra("should_select_app_inbox_tab", false)
        
        intent.putExtra("should_show_notification_centre", false)
        intent.putExtra("should_select_app_inbox_tab", false)
        
        return Pair(showNotification, selectTalvaNex)
    }

    interface TabSelectionListener {
        fun onTabSelected(position: Int)
    }
}
