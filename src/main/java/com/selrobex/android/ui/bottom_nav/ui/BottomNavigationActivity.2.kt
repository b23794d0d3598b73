package com.selrobex.android.ui.bottom_nav.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.selrobex.android.ProductsListener
import com.selrobex.android.Refreshable
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.isNotVisible
import com.selrobex.android.cores.core_network.task.CredentialsGetTask
import com.selrobex.android.cores.core_network.task.GetLeanPlumInboxTask
import com.selrobex.android.cores.core_network.task.MarketGetLocalTask
import com.selrobex.android.cores.core_network.task.PremiumListGetTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.IRefreshActiveContents
import com.selrobex.android.ui.bottom_nav.viewmodel.BottomNavigationActivityViewModel
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.FoodJournalFragment
import com.selrobex.android.ui.fragments.PermissionsFragmentHost
import com.selrobex.android.ui.fragments.ReportsFragment
import factories.StoreFactory
import kotlinx.coroutines.withTimeoutOrNull
import navigation.FragmentNavigator
import com.selrobex.android.R.id as ViewIds

class BottomNavigationActivity : BottomNavigationActivityInjectable(),
    ProductsListener,
    Refreshable,
    PermissionsFragmentHost,
    BottomNavReactor.BottomNavHost,
    BottomNavigationActivityViewModel.Host {
    private var newsFeedFragment: Fragment? = null

    private var foodFragment: Fragment? = null
        private set

    private var reportsFragment: Fragment? = null

    private var currentFragment3: Fragment? = null

    /**
     * When the first food log is recorded, the food journal contents are refreshed.
     */
    private val firstFoodLogInRecorded = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            this@BottomNavigationActivity.refreshFoodJournalContents()
        }
    }

    private val premiumInfoLoaded = object : WorkerTask.Callback<PremiumListGetTask, Void> {
        override fun onPostExecute(worker: PremiumListGetTask?, aVoid: Void?) {
            // The premium tab is shown only after the premium list task finishes.
            this@BottomNavigationActivity.showPremiumTab()
        }

        override fun onProgressUpdate(worker: PremiumListGetTask?, vararg values: Void?) {
        }

        override fun onCancelled() {
        }
    }
    private val leanPlumInboxChanged = object : WorkerTask.Callback<GetLeanPlumInboxTask, Void> {
        override fun onPostExecute(worker: GetLeanPlumInboxTask?, aVoid: Void?) {
            // Inbox state is updated each time the inbox task completes.
            this@BottomNavigationActivity.updateInboxState()
        }

        override fun onProgressUpdate(worker: GetLeanPlumInboxTask?, vararg values: Void?) {
        }

        override fun onCancelled() {
        }
    }
    private var credentialsCallback2: CredentialsLoadedCallback? = null
    private val marketGetLocalTaskCallback = object : WorkerTask.Callback<MarketGetLocalTask, Void> {
        override fun onPostExecute(worker: MarketGetLocalTask?, aVoid: Void?) {
        }

        override fun onProgressUpdate(worker: MarketGetLocalTask?, vararg values: Void?) {
        }

        override fun onCancelled() {
        }
    }

    interface TabChangeListener {
        fun onTabChanged(position: Int)
    }

    private suspend fun refreshStoredData(): Any? {
        // A new store is created on every call from the application context, not the activity.
        val dataStoreManager = StoreFactory().create(applicationContext)
        return dataStoreManager.refreshStoredData(applicationContext)
    }

    /**
     * Writes the stored screen back through updateCurrentScreen, so both paths share one setter.
     */
    private suspend fun restoreCurrentScreen() {
        updateCurrentScreen(getActivityViewModel().state.currentScreen)
    }

    private suspend fun updateCurrentScreen(screen: FragmentNavigator) {
        getActivityViewModel().state.currentScreen = screen
    }

    private fun showFoodJournalTab() {
        foodFragment = FoodJournalFragment()
        getActivityViewModel().state.foodJournalFragmentTag = foodFragment?.javaClass?.name
        val fragmentManager = supportFragmentManager
        // The tag is the fragment's class name, so a fragment the manager restored after
        // recreation is found again; the new instance above serves only to produce that tag.
        val existingFragment =
            fragmentManager.findFragmentByTag(getActivityViewModel().state.foodJournalFragmentTag) as AbstractFragment?
        if (!fragmentManager.isStateSaved && !fragmentManager.isDestroyed) {
            val currentFoodFragment = foodFragment
            if (existingFragment == null && currentFoodFragment != null && currentFoodFragment is FoodJournalFragment) {
                fragmentManager.beginTransaction()
                    .add(
                        ViewIds.fragmentContainer,
                        foodFragment as FoodJournalFragment,
                        getActivityViewModel().state.foodJournalFragmentTag
                    )
                    .commit()
            } else {
                if (existingFragment != null) {
                    fragmentManager.beginTransaction().show(existingFragment).commit()
                }
                // The found fragment replaces the new instance, so later refresh and reload calls
                // reach the one actually in the container.
                foodFragment = existingFragment
            }
            showFragment(foodFragment as FoodJournalFragment)
        }
    }

    private fun isActivityAlive(): Boolean {
        // Counts as alive until finish() starts, regardless of the lifecycle state.
        return !isFinishing
    }

    private fun showNewsFeedTab() {
        var newsFeed: Fragment = NavigatorRegistry.getInstance()
            .getNavigator(GlobalNavigatorKey.NewsFeed)
            .createFragment(applicationContext)
        getActivityViewModel().state.newsFeedFragmentTag = newsFeed.javaClass.name
        val fragmentManager = supportFragmentManager
        val fragment =
            fragmentManager.findFragmentByTag(getActivityViewModel().state.newsFeedFragmentTag) as AbstractFragment?
        if (fragment == null) {
            if (fragmentManager.isStateSaved) {
                // The transaction can't run after the state was saved, so it waits for the next resume
                lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onResume(owner: LifecycleOwner) {
                        // The observer removes itself first so the transaction runs on one resume
                        // only, not on every later one.
                        this@BottomNavigationActivity.lifecycle.removeObserver(this)
                        fragmentManager.beginTransaction()
                            .add(
                                ViewIds.fragmentContainer,
                                newsFeed,
                                getActivityViewModel().state.newsFeedFragmentTag
                            )
                            .commit()
                    }
                })
            } else {
                fragmentManager.beginTransaction()
                    .add(ViewIds.fragmentContainer, newsFeed, getActivityViewModel().state.newsFeedFragmentTag)
                    .commit()
            }
        } else {
            // The show transaction is deferred to the next resume for the same reason as the add
            // above.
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
            // The freshly created fragment is dropped in favour of the one already attached, so
            // newsFeedFragment and showFragment refer to the managed instance.
            newsFeed = fragment
        }
        showFragment(newsFeed)
        newsFeedFragment = newsFeed
    }

    private fun refreshFoodJournalContents() {
        // Does nothing until a food journal fragment has been assigned.
        val fragment = foodFragment
        if (fragment != null) {
            (fragment as IRefreshActiveContents).refreshActiveContents()
        }
    }

    private fun showReportsTab() {
        reportsFragment = ReportsFragment()
        getActivityViewModel().state.reportsFragmentTag = reportsFragment?.javaClass?.name
        val fragmentManager = supportFragmentManager
        // Same tag scheme as the food journal tab, but without the saved-state check before
        // committing.
        val existingFragment =
            fragmentManager.findFragmentByTag(getActivityViewModel().state.reportsFragmentTag) as AbstractFragment?
        val currentReportsFragment = reportsFragment
        if (existingFragment == null && currentReportsFragment != null && currentReportsFragment is ReportsFragment) {
            fragmentManager.beginTransaction()
                .add(
                    ViewIds.fragmentContainer,
                    reportsFragment as ReportsFragment,
                    getActivityViewModel().state.reportsFragmentTag
                )
                .commit()
        } else {
            if (existingFragment != null) {
                fragmentManager.beginTransaction().show(existingFragment).commit()
            }
            reportsFragment = existingFragment
        }
        showFragment(reportsFragment as ReportsFragment)
    }

    private fun reloadFoodJournalContents() {
        // Same as refreshFoodJournalContents, but asks the fragment to reload rather than refresh.
        val fragment = foodFragment
        if (fragment != null) {
            (fragment as IRefreshActiveContents).reloadActiveContents()
        }
    }

    private fun hasScheduledReminderActions(): Boolean {
        // Absent extra means no scheduled reminder actions.
        return intent.getBooleanExtra("scheduled_reminder_actions", false)
    }

    private suspend fun isPremium(): Boolean {
        // Waits at most 3000 ms; a timeout or a null status counts as not premium.
        val status = withTimeoutOrNull(3000L) {
            PremiumStatusManager.getStatus()
        }
        return status?.isPremium ?: false
    }

    private fun shouldLaunchSolriLor(): Boolean {
        // Absent extra means no weigh-in launch.
        return intent.getBooleanExtra("should_launch_weigh_in", false)
    }

    private fun loadCredentials() {
        CredentialsGetTask(credentialsCallback2, null, applicationContext).execute()
    }

    private suspend fun canShowTabTooltip(): Boolean {
        val tooltipContainer = getBinding().bottomSheet?.tooltipContainer
        // Only offered when the container and its content both exist and are hidden, so no other
        // tooltip is on screen; otherwise false.
        if (tooltipContainer != null && tooltipContainer.isNotVisible()) {
            val tooltipContent = getBinding().bottomSheet?.tooltipContent
            if (tooltipContent != null && tooltipContent.isNotVisible()) {
                return ApplicationUtilsHolder.getApplicationUtils().canShowTooltips(this)
            }
        }
        return false
    }

    private fun loadLocalMarket() {
        MarketGetLocalTask(marketGetLocalTaskCallback, null, applicationContext).execute()
    }

    private suspend fun shouldShowPremiumTabTooltip(): Boolean {
        if (getDataStoreManager().isPremiumTabTooltipDismissed(this)) {
            return false
        }
        // The tooltip may appear while the shown count is 0, 1 or 2; at 3 it stops. A dismissal
        // overrides the count.
        return getDataStoreManager().getPremiumTabTooltipShownCount(this) < 3
    }

    companion object {

        @JvmField
        val requestCode: Int
    }
}
