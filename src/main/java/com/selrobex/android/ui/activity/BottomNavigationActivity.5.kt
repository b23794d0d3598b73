package com.selrobex.android.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.NavigationHost
import com.selrobex.android.NavigationListItem
import com.selrobex.android.ScreenHost
import com.selrobex.android.core.common.data.manager.DataManager
import com.selrobex.android.core.common.util.FeatureChecker
import com.selrobex.android.core.common.util.ViewUtils
import com.selrobex.android.core.domain.task.AccountInfoTask
import com.selrobex.android.core.domain.task.BaseTask
import com.selrobex.android.core.domain.task.ConfigurationTask
import com.selrobex.android.core.domain.task.CountryTask
import com.selrobex.android.core.domain.task.DefaultsTask
import com.selrobex.android.core.domain.task.MarketTask
import com.selrobex.android.core.domain.task.NotificationsTask
import com.selrobex.android.core.domain.task.PreferencesTask
import com.selrobex.android.core.domain.task.ProfileImageTask
import com.selrobex.android.core.domain.task.PushTokenTask
import com.selrobex.android.core.domain.task.SecondarySyncTask
import com.selrobex.android.core.domain.task.SettingsTask
import com.selrobex.android.core.domain.task.SyncDataTask
import com.selrobex.android.core.domain.task.TaskQueue
import com.selrobex.android.core.ui.R
import com.selrobex.android.cores.core_entity.domain.BottomNavigationTab
import com.selrobex.android.cores.core_network.util.NetworkCheckTask
import com.selrobex.android.events.AccountEventListener
import com.selrobex.android.events.ContentChangeListener
import com.selrobex.android.navigation.model.Screen
import com.selrobex.android.navigation.registry.ScreenRegistry
import com.selrobex.android.navigation.registry.ScreenType
import com.selrobex.android.ui.ActivityHost
import com.selrobex.android.ui.IRefreshActiveContents
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.FoodJournalFragment
import com.selrobex.android.ui.fragments.FragmentHost
import com.selrobex.android.ui.fragments.ReportsFragment
import com.selrobex.android.ui.navigation.NavigationMenu
import com.selrobex.android.viewmodel.BottomNavigationActivityViewModel
import kotlinx.coroutines.launch

class BottomNavigationActivity(
) : BaseTransitionActivity(), ActivityHost, ScreenHost, NavigationHost, FragmentHost, ContentChangeListener, AccountEventListener,
    NavigationMenu.Listener, BottomNavigationActivityViewModel.ActivityCallback {
    companion object {
        private lateinit var BOTTOM_NAV_TABS_KEY: String
        private lateinit var LOG_TAG: String
    }

    private val accountChangeListener = object : AccountChangeListener() {
        override fun onAccountUpdated(context: Context) {
            super.onAccountUpdated(context)
            // Exceptions are swallowed so that a failure while rebuilding the tab listener or
            // tooltip does not break handling of the account update.
            lifecycleScope.launch {
                try {
                    setBottomNavTabSelectedListener()
                    setupPremiumTabTooltip()
                } catch (e: Exception) {
                    // failures are ignored
                }
            }
        }
    }

    private val dataListener = object : DataListener() {
        override fun onUpdate(context: Context, action: String?, extras: Bundle?, isAfterDownload: Boolean, isDataFresh: Boolean?) {
            super.onUpdate(context, action, extras, isAfterDownload, isDataFresh)
            refreshDataAction()
        }
    }
    private val deleteListener = object : DeleteListener() {}
    private var foodFragment: Fragment? = null
    private var foodJournalFragment: Fragment? = null
    private var currentFragment: Fragment? = null
    private var reportsFragment: Fragment? = null
    private var dataSyncTask: BaseTask.ResultCallback? = null
    private var sideNavAdapter: InvalidSubsDialogListener? = null

    abstract inner class TabItem : NavigationListItem {
        open fun screen(): Screen? = null
    }

    inner class TabAdapter(private var adapters: Array<TabItem>) : BaseAdapter() {
        override fun getCount(): Int = adapters.size

        override fun getItem(position: Int): Any = adapters[position]

        /**
         * Item ids are the positions, so they are stable only while the tab array is unchanged.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, view: View?, parent: ViewGroup): View {
            val adapter = adapters[position]
            return adapter.createView(parent.context, position)
        }

        /**
         * Enable or disable a particular menu item.
         */
        override fun isEnabled(position: Int): Boolean = adapters[position].isEnabled
    }

    interface OnTabSelectedListener {
        fun onTabSelected(tabItemIndex: Int)
    }

    private fun refreshActiveFragment2() {
        // This requires the journal fragment to implement IRefreshActiveContents; otherwise the
        // cast throws.
        foodJournalFragment?.let {
            (it as IRefreshActiveContents).refreshActiveContents()
        }
    }

    private fun addNewsFeedFragment() {
        val factory = ScreenRegistry.getInstance().getScreen(ScreenType.NewsFeed)
        var fragment: Fragment = factory.createFragment(applicationContext)
        getViewModel().fragmentTags().setNewsFeedTag(fragment.javaClass.name)
        val fragmentManager = supportFragmentManager
        // The tag is the fragment's class name, so this finds any instance of the same class added
        // earlier. If one exists, the freshly created fragment is dropped in favour of it.
        val existingNewsFeed = fragmentManager.findFragmentByTag(getViewModel().fragmentTags().newsFeedTag()) as AbstractFragment?
        if (existingNewsFeed == null) {
            val trans: FragmentTransaction = fragmentManager.m()
            trans.b(
                R.id.fragment_container,
                fragment,
                getViewModel().fragmentTags().newsFeedTag(),
            )
            trans.addToBackStack(getViewModel().fragmentTags().newsFeedTag())
            trans.h()
        } else {
            val ft = fragmentManager.m()
            ft.g(existingNewsFeed)
            ft.h()
            fragment = existingNewsFeed
        }
        showFragment(fragment)
        foodFragment = fragment
    }

    private fun showReportsFragment() {
        reportsFragment = ReportsFragment()
        getViewModel().fragmentTags().setReportsTag(reportsFragment?.javaClass?.name)
        var existingReportsFragment = supportFragmentManager.findFragmentByTag(
            getViewModel().fragmentTags().reportsTag(),
        ) as AbstractFragment?
        if (existingReportsFragment == null && reportsFragment is ReportsFragment) {
            val trans: FragmentTransaction = supportFragmentManager.m()
            trans.b(R.id.fragment_container, reportsFragment as ReportsFragment, getViewModel().fragmentTags().reportsTag())
            trans.h()
        } else {
            if (existingReportsFragment != null) {
                val ft = supportFragmentManager.m()
                ft.g(existingReportsFragment)
                ft.h()
            }
            reportsFragment = existingReportsFragment
        }
        // The field is non-null here: it holds either the newly added fragment or the existing
        // one.
        showFragment(reportsFragment as ReportsFragment)
    }

    private val hasScheduledReminderAction: Boolean
        get() = intent.getBooleanExtra("scheduled_reminder_actions", false)

    private val shouldLaunchSolriLor: Boolean
        get() = intent.getBooleanExtra("should_launch_weigh_in", false)

    private fun isPremiumEnabled(): Boolean = premiumStatus().isActive()

    private suspend fun isPremiumTabVisible(): Boolean {
        var tabVisible = false
        getBinding2().premiumTab?.tabLayout?.let {
            tabVisible = ViewUtils.isVisible(it)
        }

        // If the tab layout is absent from the binding, it counts as not visible.
        if (!tabVisible) return false

        var tooltipVisible = false
        getBinding2().premiumTab?.tooltipLayout?.let {
            tooltipVisible = ViewUtils.isVisible(it)
        }

        // The check passes only when both the tab and its tooltip layout are visible and the
        // feature check is enabled.
        if (!tooltipVisible) return false

        return FeatureChecker.getInstance().isEnabled(this)
    }

    /**
     * @return true if the premium tab tooltip should be shown, false otherwise
     */
    private suspend fun shouldShowPremiumTabTooltip(): Boolean {
        if (settings().isPremiumTabTooltipShown(this)) return false

        val tabViewCount = settings().premiumTabViewCount(this)
        // The tooltip is offered only while the tab has been viewed fewer than three times (counts
        // 0, 1, 2). Once it is flagged as shown, it is never offered again, whatever the count.
        return tabViewCount < 3
    }

    private fun runDataSync() {
        SyncDataTask(dataSyncTask, null, applicationContext).execute()
    }

    private fun showNpsSurveyIfNeeded() {
        lifecycleScope.i {
            try {
                val premiumResult = awaitPremiumStatus()
                // Comparing with true treats a null result the same as false, so the survey is
                // shown only for a confirmed premium status.
                if (premiumResult == true) {
                    getViewModel().showNpsSurvey(this@BottomNavigationActivity)
                }
            } catch (e: Exception) {
                // failures are ignored
            }
        }
    }

    private fun runSecondarySync() {
        SecondarySyncTask(deleteListener, null, applicationContext).execute()
    }

    private fun handlePremiumHomepageExtra() {
        val shouldLaunchPremiumHomepage = intent.extras?.getBoolean("should_launch_premium_homepage", false) ?: false
        if (shouldLaunchPremiumHomepage) {
            // The extra is reset after it is used, so a later read of the same intent does not
            // switch to the Premium tab a second time.
            intent.putExtra("should_launch_premium_homepage", false)
            selectTab(BottomNavigationTab.Premium.tabIndex())
        }
    }

    private fun loadUserData(context: android.content.Context) {
        lifecycleScope.launch {
            val shouldRefreshData = settings().shouldRefreshAllData(context)
            // There are three paths. A full refresh runs the widest task set. A user-data refresh
            // runs the account, configuration and profile tasks. Otherwise only notifications and
            // the push token are refreshed.
            if (!shouldRefreshData) {
                val shouldRefresh = settings().shouldRefreshUserData(context)
                if (!shouldRefresh) {
                    TaskQueue().apply {
                        add(NotificationsTask(false))
                        add(PushTokenTask())
                        start(context, lifecycleScope)
                    }
                    return@launch
                }
                val taskQueue = TaskQueue()
                val tabSet = checkTab()
                // Account info is queued here only when checkTab() reports the tab is not already
                // set.
                if (!tabSet) taskQueue.add(AccountInfoTask())
                taskQueue.add(NetworkCheckTask())
                taskQueue.addSequential(ConfigurationTask())
                taskQueue.add(ProfileImageTask())
                taskQueue.add(CountryTask())
                taskQueue.add(PreferencesTask())
                taskQueue.add(MarketTask())
                taskQueue.start(context, lifecycleScope)
                DataManager.getInstance().refresh(context)
                // Pending is the inverse of "first sync done": true until a first sync has
                // completed, then false on every later user-data refresh.
                settings().setFirstSyncPending(context, !settings().isFirstSyncDone(context))
                settings().setShouldRefreshProfile(context, false)
                settings().setShouldRefreshSettings(context, false)
            } else {
                TaskQueue().apply {
                    add(AccountInfoTask())
                    add(DefaultsTask())
                    add(PreferencesTask())
                    add(CountryTask())
                    add(NotificationsTask(true))
                    add(NetworkCheckTask())
                    add(MarketTask())
                    addSequential(SettingsTask())
                    addSequential(ConfigurationTask())
                    add(PushTokenTask())
                    start(context, lifecycleScope)
                }
                // Both flags are cleared once the full queue has started, so the next call takes a
                // lighter path unless something sets them again.
                settings().setShouldRefreshAllData(context, false)
                settings().setShouldRefreshUserData(context, false)
            }
        }
    }

    private fun postTabSetup() {
        // View.post defers the tooltip check to a later pass on the UI thread, after the bottom
        // navigation has been set up.
        getBinding2().bottomNavigation.post {
            showPremiumTabTooltipIfNeeded(this@BottomNavigationActivity)
        }
    }

    private fun scrollToExercisesIfRequested() {
        if (intent.getBooleanExtra("should_scroll_to_excercises", false)) {
            val journalFragment = foodJournalFragment as? FoodJournalFragment
            journalFragment?.scrollToExercises()
            // The flag is cleared for the same reason: the scroll should happen once per request,
            // not on every pass through this method.
            intent.putExtra("should_scroll_to_excercises", false)
        }
    }
}
