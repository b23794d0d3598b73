package com.selrobex.android.ui.activity

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.ActivityCallbacks
import com.selrobex.android.IntentActionHandler
import com.selrobex.android.NavigationItem
import com.selrobex.android.ScreenCallbacks
import com.selrobex.android.SessionManager
import com.selrobex.android.adapters.items.ItemAdapter
import com.selrobex.android.callbacks.ContentCallbacks
import com.selrobex.android.callbacks.NavigationCallbacks
import com.selrobex.android.core.extensions.applyItemDefaults
import com.selrobex.android.core.extensions.applyItemStyle
import com.selrobex.android.core.model.domain.ActivityResultHolder
import com.selrobex.android.core.services.ServiceRegistry
import com.selrobex.android.cores.core_entity.domain.BottomNavigationTab
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.ProfileHistory
import com.selrobex.android.cores.core_entity.domain.UserSettings
import com.selrobex.android.cores.core_services_impl.CalorieWidgetService
import com.selrobex.android.presentation.binders.ActivityEventsBinder
import com.selrobex.android.ui.ActivityHost
import com.selrobex.android.ui.BottomNavigationMenu
import com.selrobex.android.ui.customviews.BottomNavigationStyle
import com.selrobex.android.ui.fragments.FragmentHostCallbacks
import com.selrobex.android.ui.fragments.JournalTabFragment
import com.selrobex.android.ui.fragments.PermissionRequestFragment
import com.selrobex.android.ui.navigation.BottomNavigationController
import com.selrobex.android.util.ContextUtils
import com.selrobex.android.util.DateProvider
import com.selrobex.android.viewmodel.BottomNavigationActivityViewModel
import kotlinx.coroutines.launch

class BottomNavigationActivity : BaseActivity(), ActivityHost,
    ScreenCallbacks, ActivityCallbacks, FragmentHostCallbacks, NavigationCallbacks, ContentCallbacks,
    BottomNavigationController.Host, BottomNavigationActivityViewModel.BottomNavigationHost {
    private lateinit var diaryReceiver: BroadcastReceiver
    private lateinit var mealChangeListener: BroadcastReceiver
    private lateinit var profileReceiver: BroadcastReceiver
    private lateinit var meReceiver: BroadcastReceiver
    private lateinit var dataListener: BroadcastReceiver
    private lateinit var accountChangeListener: BroadcastReceiver
    private lateinit var diaryChangeListener: BroadcastReceiver
    private lateinit var profileLoadReceiver: BroadcastReceiver
    private lateinit var cameraReceiver: BroadcastReceiver
    private lateinit var exerciseRefreshReceiver: BroadcastReceiver
    private lateinit var offerChangeListener: BroadcastReceiver
    private var premiumFragment: Fragment? = null
    private var foodJournalFragment: Fragment? = null
    private var sideNavAdapter: SideNavAdapter? = null

    /**
     * Tabs have no adapter unless they override createAdapter.
     */
    abstract inner class TabItem : NavigationItem {
        open fun createAdapter(): ItemAdapter? = null
    }

    /**
     * Receives the page position of the selected tab.
     */
    interface OnTabSelectedListener {
        fun onTabSelected(position: Int)
    }

    /**
     * Item ids are the positions, and getView builds a new view from the item on each call without
     * reusing convertView.
     */
    inner class TabAdapter(private var adapters: Array<TabItem>) : BaseAdapter() {
        override fun getCount(): Int = adapters.size
        override fun getItem(position: Int): Any = adapters[position]
        override fun getItemId(position: Int): Long = position.toLong()
        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup
        ): View = adapters[position].createView(parent.context, position)

        /**
         * A position is enabled or disabled by its item's own isEnabled.
         */
        override fun isEnabled(position: Int): Boolean = adapters[position].isEnabled()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val applicationContext = this.applicationContext
        setUpServices(applicationContext)
        setupDynamicShortcuts()

        // Replaced by the stored value once the first coroutine gets past its suspensions
        var activityResultHolder: ActivityResultHolder = BottomNavigationTab.Food

        lifecycleScope.launch {
            invokeHandleIntent(this@BottomNavigationActivity, intent)
            activityResultHolder = getDataStoreManager().loadActivityResultHolder(applicationContext)
        }
        restoreInstanceState(savedInstanceState, activityResultHolder)

        lifecycleScope.launch {
            refreshDataAction(this@BottomNavigationActivity)
            val isAccountLinked =
                getViewModelOf(this@BottomNavigationActivity).isAccountLinked(applicationContext)
            // The stored result holder is reset only when the account is not linked and the holder
            // has not been handled.
            if (!isAccountLinked && !activityResultHolder.isHandled()) getDataStoreManager().resetActivityResultHolder(applicationContext)
            onSideNavReady(this@BottomNavigationActivity)
            invokeShowFragment(this@BottomNavigationActivity, getCurrentFragment(this@BottomNavigationActivity))
            refreshFromActivity(this@BottomNavigationActivity)
            loadInitialData(this@BottomNavigationActivity)
            // Reselecting the current tab is forwarded as a tab selection with its page index, not
            // ignored.
            binding.bottomNavigation.setOnNavigationItemReselectedListener { item ->
                getSideNavListener(this@BottomNavigationActivity).onTabSelected(
                    BottomNavigationMenu.pageIndexForItemId(item.itemId)
                )
            }
            applyItemStyle(binding.bottomNavigation, style = BottomNavigationStyle.Regular)
            applyItemDefaults(binding.bottomNavigation)
            finishBottomNavigationSetup(this@BottomNavigationActivity)
            finishActivitySetup(this@BottomNavigationActivity)
            getDataStoreManager().onActivityStarted(this@BottomNavigationActivity)
        }
        syncSelectedTab()
        val startIntent = intent
        if (startIntent != null) {
            // Opened from the weigh-in 3D Touch shortcut
            val isFrom3DTouch = startIntent.getBooleanExtra("is_from_weigh_in_3d_touch", false)
            if (isFrom3DTouch) {
                val userProfile = ProfileHistory.forDate(DateProvider.getToday()).getProfile()
                if (userProfile != null) {
                    // The flag is cleared before the weigh-in launch so this intent triggers it
                    // once; it stays set when there is no profile for today.
                    intent?.putExtra("is_from_weigh_in_3d_touch", false)
                    lifecycleScope.launch {
                        val act = this@BottomNavigationActivity
                        val wei =
                            UserSettings.load(act.applicationContext)
                        ScreenLauncher.SolriLor.start(act, wei, userProfile, MealType.Breakfast)
                    }
                }
            }
        }

        handlePremiumHomepageExtra()
        showPremiumWelcomeIfRequested()

        ActivityEventsBinder(this, getViewModel().getActivityEvents())

        BottomNavigationController(binding, getViewModel())

        resetViewModelState()
        // True only on a fresh start, not when the activity is recreated from saved state.
        addProfilePhotoToBottomBar(savedInstanceState == null)

        setupSideNav()
    }

    /**
     * Every lateinit receiver must have been assigned by now, since reading an unassigned one
     * throws.
     */
    override fun onDestroy() {
        ContextUtils.unregisterReceiver(this, meReceiver)
        ContextUtils.unregisterReceiver(this, exerciseRefreshReceiver)
        ContextUtils.unregisterReceiver(this, cameraReceiver)
        ContextUtils.unregisterReceiver(this, accountChangeListener)
        ContextUtils.unregisterReceiver(this, diaryChangeListener)
        ContextUtils.unregisterReceiver(this, profileLoadReceiver)
        ContextUtils.unregisterReceiver(this, profileReceiver)
        ContextUtils.unregisterReceiver(this, dataListener)
        ContextUtils.unregisterReceiver(this, mealChangeListener)
        ContextUtils.unregisterReceiver(this, diaryReceiver)
        ContextUtils.unregisterReceiver(this, offerChangeListener)
        super.onDestroy()
        // The session is released after super.onDestroy, so the steps that run inside super still
        // see it.
        SessionManager.getInstance(applicationContext).release()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        lifecycleScope.launch {
            loadUserDataSuspend(this@BottomNavigationActivity)
            // Without extras only the user data is reloaded; navigation state is left as it is.
            val extras = intent.extras ?: return@launch
            getViewModelOf(this@BottomNavigationActivity).getNavigationState()
                .setShouldOpenSideNav(extras.getBoolean("others_should_open_side_nav"))
            refreshTabs(this@BottomNavigationActivity)
            IntentActionHandler.handle(intent, this@BottomNavigationActivity)
            val widgetAction = handleIntent(this@BottomNavigationActivity, intent)
            // Int.MIN_VALUE marks a missing extra, so a page index of 0 still counts as a real
            // request.
            val startPage = extras.getInt("bottom_navigation_start_page", Int.MIN_VALUE)
            if (startPage != Int.MIN_VALUE) {
                // Opening the Food page also moves the shared date to today and opens the journal
                // for all meals, in exercise mode only when the widget action was EXERCISE.
                if (BottomNavigationTab.Food.toPageIndex() == startPage) {
                    val dateChangeListener = ServiceRegistry.dateChangeListener()
                    dateChangeListener.onDateChanged(applicationContext, DateProvider.getCurrentDate())
                    ContextUtils.showFoodJournal(
                        this@BottomNavigationActivity, DateProvider.getCurrentDate(), MealType.All, true,
                        CalorieWidgetService.WidgetAction.EXERCISE == widgetAction
                    )
                }
                val bottomNavigation = binding.bottomNavigation
                if (startPage != BottomNavigationMenu.pageIndexForItemId(
                        invokeComputeSelectedIndex(this@BottomNavigationActivity, bottomNavigation)
                    )
                ) {
                    binding.bottomNavigation.selectedItemId = BottomNavigationMenu.itemIdForPageIndex(startPage)
                }
                // When a start page is given, the last-tab extra and the food-journal hand-off
                // below are skipped.
                return@launch
            }
            // The journal fragment and the from-food-journal flag are updated only when a last-tab
            // position was passed.
            val lastTabPosition = extras.getInt("others_last_tab_position_key", Int.MIN_VALUE)
            if (lastTabPosition == Int.MIN_VALUE) {
                return@launch
            }
            (getFoodJournalFragment(this@BottomNavigationActivity) as? JournalTabFragment)?.handleNewIntent(intent)
            getViewModelOf(this@BottomNavigationActivity).getNavigationState()
                .setFromFoodJournal(extras.getBoolean("others_is_from_food_journal"))
            val bottomNavigation = binding.bottomNavigation
            if (lastTabPosition != BottomNavigationMenu.pageIndexForItemId(
                    invokeComputeSelectedIndex(this@BottomNavigationActivity, bottomNavigation)
                )
            ) {
                binding.bottomNavigation.selectedItemId = BottomNavigationMenu.itemIdForPageIndex(lastTabPosition)
            }
        }
        showPremiumWelcomeIfRequested()
    }

    override fun onPause() {
        binding.bottomNavigation.setOnNavigationItemSelectedListener { item -> acceptMenuItem(item) }
        clearSessionState()
        super.onPause()
    }

    /**
     * super is not called; the request code alone selects which request handles the grant results.
     */
    @SuppressLint("MissingSuperCall")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The results go to the request's onResult together with this activity.
        PermissionRequestFragment.PermissionRequest.fromRequestCode(requestCode).onResult(this, grantResults)
    }
}
