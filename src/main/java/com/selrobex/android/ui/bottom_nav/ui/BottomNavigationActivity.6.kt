package com.selrobex.android.ui.bottom_nav.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.ActivityHost
import com.selrobex.android.AnalyticsManager
import com.selrobex.android.AnalyticsOptions
import com.selrobex.android.R
import com.selrobex.android.ScreenHost
import com.selrobex.android.cores.core_common_utils.utils.NavigationTab
import com.selrobex.android.cores.core_common_utils.utils.statusBarStyleProvider
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.ui.bottom_nav.viewmodel.BottomNavigationActivityViewModel
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.FoodJournalFragment
import com.selrobex.android.ui.fragments.FragmentHost
import com.selrobex.android.ui.fragments.ReportsFragment
import com.selrobex.android.ui.me_page.ui.MeFragment
import com.selrobex.android.util.Utils
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import dates.DateMatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BottomNavigationActivity : BottomNavigationActivityInjectable(),
    ActivityHost,
    ScreenHost,
    FragmentHost,
    BottomNavReactor.BottomNavHost,
    BottomNavigationActivityViewModel.Callback {

    interface TabPositionListener {
        fun onTabPosition(position: Int)
    }

    private var meFragment: Fragment? = null
    private var newsFragment: Fragment? = null
    private var foodJournalFragment: Fragment? = null
    private var reportsFragment: Fragment? = null
    private var premiumFragment: Fragment? = null
    private var currentFragment: Fragment? = null

    private val broadcastReceiver: BroadcastReceiver

    private var lastEventTime: Long = 0

    /**
     * The previous fragment is captured before the branch reassigns currentFragment, so the
     * transaction below can still reach the outgoing tab.
     */
    private suspend fun processTabSelection(tabPosition: Int) {
        val previousFragment = currentFragment
        val context = applicationContext
        val isUserSignedIn = activityViewModel.isUserSignedIn(context)
        var selectedTab: BottomNavTab? = null
        // Tracking runs in its own coroutine, so tab switching does not wait for it.
        lifecycleScope.launch(Dispatchers.b()) {
            activityViewModel.trackTabSelection(context, tabPosition)
        }
        when (tabPosition) {
            BottomNavTab.News.fetchIndexInBottomNav() -> {
                if (!isUserSignedIn) {
                    // The current fragment receives the requested tab position instead of switching
                    (currentFragment as? IntentHandlingFragment)?.handleIntent(
                        Intent().putExtra("others_last_tab_position_key", BottomNavTab.News.fetchIndexInBottomNav())
                    )
                    // Returning here also skips remembering the position, the transaction and
                    // screen reporting, so the visible tab stays as it was.
                    return
                }
                showNewsFeedTab()
                currentFragment = newsFragment
                selectedTab = BottomNavTab.News
                updateBottomNavigationVisibility()
                onNewsTabShown()
                (newsFragment as? AbstractFragment)?.onTabSelected()
            }
            BottomNavTab.Reports.fetchIndexInBottomNav() -> {
                if (!isUserSignedIn) {
                    (currentFragment as? IntentHandlingFragment)?.handleIntent(
                        Intent().putExtra("others_last_tab_position_key", BottomNavTab.Reports.fetchIndexInBottomNav())
                    )
                    return
                }
                showReportsTab()
                (reportsFragment as ReportsFragment).setRefreshNeeded(activityViewModel.tabState.isReportsRefreshNeeded)
                // The flag is consumed: passed once, then cleared so later visits skip the refresh
                // until it is set again.
                activityViewModel.tabState.isReportsRefreshNeeded = false
                currentFragment = reportsFragment
                selectedTab = BottomNavTab.Reports
                updateBottomNavigationVisibility()
                onReportsTabShown()
            }
            BottomNavTab.Food.fetchIndexInBottomNav() -> {
                showFoodJournalTab()
                currentFragment = foodJournalFragment
                (foodJournalFragment as FoodJournalFragment).refreshBeforeShow(applicationContext)
                selectedTab = BottomNavTab.Food
                updateBottomNavigationVisibility()
                onFoodTabShown()
                (foodJournalFragment as? AbstractFragment)?.onTabSelected()
            }
            BottomNavTab.Premium.fetchIndexInBottomNav() -> {
                // Marked seen before the sign-in check, so a locked attempt still counts as seen.
                dataStoreManager.setPremiumTabSeen(this, true)
                if (isUserSignedIn) {
                    showPremiumTab()
                    currentFragment = premiumFragment
                    selectedTab = BottomNavTab.Premium
                    updateBottomNavigationVisibility()
                } else {
                    // When locked, currentFragment and selectedTab stay unchanged, so reporting
                    // stops at the null check below.
                    activityViewModel.onPremiumTabLocked()
                }
                // Runs whether or not the tab was actually shown.
                onPremiumTabShown()
                (premiumFragment as? AbstractFragment)?.onTabSelected()
            }
            else -> {
                // Any position not matched above, including out-of-range ones, opens the Me tab.
                showMeTab()
                currentFragment = meFragment
                selectedTab = BottomNavTab.Me
                updateBottomNavigationVisibility()
                // The Me refresh flag is cleared on every visit to this tab.
                activityViewModel.tabState.isMeRefreshNeeded = false
                val meBadge = binding.bottomNavigation.getBadge(R.id.bottom_nav_me)
                if (meBadge != null && meBadge.isVisible) {
                    // The badge is hidden once its stored date is outdated and its count is zero
                    if (!DateMatcher.isSameDate(dataStoreManager.getMeBadgeDate(), Utils.currentDate())) {
                        if (dataStoreManager.getMeBadgeCount() == 0) {
                            dataStoreManager.setMeBadgeSeen(true)
                            meBadge.z(false)
                        }
                    }
                }
                onMeTabShown()
                (meFragment as? MeFragment)?.onTabSelected()
            }
        }
        // Remembered even when the premium tab stayed locked.
        rememberTabPosition(tabPosition)
        val fragmentManager = supportFragmentManager
        popBackStackIfNeeded(fragmentManager)
        val transaction = fragmentManager.beginTransaction()
        // The transaction changes only when both fragments exist; the current one must also be an
        // AbstractFragment.
        if (previousFragment != null && currentFragment != null) {
            transaction.p(previousFragment)
            val current = currentFragment
            if (current != null && current is AbstractFragment) {
                transaction.y(current)
            }
        }
        transaction.j()
        if (previousFragment != null) {
            onFragmentHidden(previousFragment)
            (previousFragment as? FoodJournalFragment)?.onTabHidden()
        }
        onFragmentShown(currentFragment)
        (currentFragment as? AbstractFragment)?.onTabShown()
        val pair = getPairOfFlags()
        (currentFragment as? BottomNavToggleListener)?.updateToggles(pair.first, pair.second)
        // selectedTab is still null only after a locked premium attempt.
        if (selectedTab == null) return
        reportSelectedScreen(selectedTab.selectedScreen)
        val fragment = currentFragment
        if (fragment == null || fragment.x2() == null) return
        val current = currentFragment
        if (current != null && current is AbstractFragment) {
            onFragmentReady(current)
        }
        updateTabContent(selectedTab)
    }

    private fun attachTouchListeners() {
        // If the first child is not a menu view, no touch listeners are attached.
        val bottomNav = binding.bottomNavigation.getChildAt(0) as? BottomNavigationMenuView ?: return
        for (i in 0 until bottomNav.childCount) {
            val view: View = bottomNav.getChildAt(i)
            view.setOnTouchListener { v, event ->
                recordTouchTime(v, event)
                // Returning false leaves the event unconsumed, so normal item clicks still fire.
                false
            }
        }
    }

    private fun observeGlobalLayout() {
        val rootView = findViewById<View>(R.id.root_layout)
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself on the first layout pass, so it runs once.
                rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun recordTouchTime(v: View?, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN is recorded; uptimeMillis is unaffected by wall-clock changes.
            lastEventTime = SystemClock.uptimeMillis()
        }
        return false
    }

    private fun changeStatusBarToNewHeaderStyle() {
        lifecycleScope.launch {
            val useLightStatusBar = statusBarStyleProvider().isLightStatusBarPreferred(this@BottomNavigationActivity)
            setStatusBarAppearance(
                window,
                when (useLightStatusBar) {
                    true -> true
                    false -> false
                }
            )
        }
    }

    private fun selectFragmentForLastChosenTab(currentLastChosenTab: NavigationTab): Fragment? {
        if (currentLastChosenTab == BottomNavTab.News) {
            showNewsFeedTab()
            return newsFragment
        }
        if (currentLastChosenTab == BottomNavTab.Reports) {
            showReportsTab()
            return reportsFragment
        }
        if (currentLastChosenTab == BottomNavTab.Me) {
            showMeTab()
            return meFragment
        }
        if (currentLastChosenTab == BottomNavTab.Premium) {
            showPremiumTab()
            return premiumFragment
        }
        // Any tab not matched above falls back to the food journal, unlike tab selection, which
        // falls back to Me.
        showFoodJournalTab()
        return foodJournalFragment
    }

    private fun initAnalytics(context: Context) {
        // Any exception is caught, so a failed step skips the remaining analytics setup without
        // stopping the caller.
        try {
            val analytics = AnalyticsManager.getInstance(context)
            analytics.registerHost(this)
            analytics.registerListener(this)
            analytics.start(context, AnalyticsOptions())
        } catch (ex: Exception) {
        }
    }

    /**
     * True for a null intent or one with no extras bundle; an empty bundle counts as present.
     */
    private fun isExtrasEmpty(intent: Intent?) = intent?.extras == null

    companion object
}
