package com.selrobex.android.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.selrobex.android.AccountSyncListener
import com.selrobex.android.ActivityProvider
import com.selrobex.android.AppServices
import com.selrobex.android.LoadingStateHost
import com.selrobex.android.RemoteConfigFlags
import com.selrobex.android.SideNavigationItem
import com.selrobex.android.UpdateListener
import com.selrobex.android.cores.core_entity.domain.BottomNavigationTab
import com.selrobex.android.cores.core_entity.domain.ProfessionalFeature
import com.selrobex.android.navigation.model.Destination
import com.selrobex.android.navigation.screens.DestinationFactory
import com.selrobex.android.navigation.screens.ScreenType
import com.selrobex.android.observers.AccountChangeObserver
import com.selrobex.android.observers.DataChangeObserver
import com.selrobex.android.shared.data.tasks.ResponseHolder
import com.selrobex.android.shared.data.tasks.ResultTask
import com.selrobex.android.shared.resources.R
import com.selrobex.android.shared.services.core.AnalyticsProvider
import com.selrobex.android.shared.services.core.TrackedScreen
import com.selrobex.android.ui.ScreenHost
import com.selrobex.android.ui.components.navigation.NavigationCallbacks
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.FoodJournalFragment
import com.selrobex.android.ui.fragments.FragmentHost
import com.selrobex.android.ui.fragments.ReportsFragment
import com.selrobex.android.viewmodel.BottomNavigationActivityViewModel
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class BottomNavigationActivity : BaseTransitionActivity(),
    ScreenHost,
    ActivityProvider,
    LoadingStateHost,
    FragmentHost,
    DataChangeObserver,
    AccountChangeObserver,
    NavigationCallbacks,
    BottomNavigationActivityViewModel.BottomNavigationHost {

    private lateinit var accountChangeListener: AccountChangeListener
    private lateinit var dataListener: DataChangeListener
    private var drawerListener: DrawerLayout.d? = null
    private var meFragment: Fragment? = null
    private var foodFragment: Fragment? = null
    private var reportsFragment: Fragment? = null
    private var foodJournalFragment: Fragment? = null
    private var premiumFragment: Fragment? = null
    private var currentFragment: Fragment? = null
    private var sideNavAdapter: InvalidSubsDialogListener? = null
    private var actionHolder: ResultTask.Callback<ResponseHolder>? = null

    companion object {
        /**
         * Reading this before it is assigned throws UninitializedPropertyAccessException.
         */
        private lateinit var BOTTOM_NAV_TABS_KEY: String
    }


    abstract inner class TabItem : SideNavigationItem {
        /**
         * By default an item has no destination.
         */
        open fun createAdapter(): Destination? {
            return null
        }
    }

    interface OnTabSelectedListener {
        fun onTabSelected(position: Int)
    }

    inner class TabAdapter(private val adapters: Array<TabItem>) : BaseAdapter() {

        override fun getCount(): Int = adapters.size

        override fun getItem(position: Int): Any = adapters[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = adapters[position]
            return item.createView(parent.context, position)
        }

        override fun isEnabled(position: Int): Boolean = adapters[position].isEnabled()
    }

    /**
     * The previous fragment is captured before the branches reassign currentFragment, because the
     * hide/show steps and onTabFragmentHidden need the tab that was showing before this selection.
     */
    private suspend fun processTabSelection(position: Int) {
        val previousFragment = currentFragment
        val context = applicationContext
        val canOpenTab = viewModel.canOpenRestrictedTab(context)
        var selectedTab: BottomNavigationTab? = null
        when (position) {
            BottomNavigationTab.News.fetchIndexInBottomNav() -> {
                // A restricted News tab returns without changing tabs, so onTabChanged, the
                // fragment transaction and analytics all stay untouched.
                if (!canOpenTab) {
                    // The current screen handles the request for the tab instead
                    (currentFragment as? IntentHandler)?.handleIntent(
                        Intent().putExtra(
                            "others_last_tab_position_key",
                            BottomNavigationTab.News.fetchIndexInBottomNav()
                        )
                    )
                    return
                }
                addNewsFeedFragment()
                currentFragment = foodFragment
                selectedTab = BottomNavigationTab.News
                updateBottomNavVisibility()
            }
            BottomNavigationTab.Reports.fetchIndexInBottomNav() -> {
                if (!canOpenTab) {
                    (currentFragment as? IntentHandler)?.handleIntent(
                        Intent().putExtra(
                            "others_last_tab_position_key",
                            BottomNavigationTab.Reports.fetchIndexInBottomNav()
                        )
                    )
                    return
                }
                showReportsFragment()
                (reportsFragment as ReportsFragment).setRefreshRequired(viewModel.viewState.shouldRefreshReports)
                // The refresh flag is consumed here, so only the first Reports opening after it is
                // set gets a refresh.
                viewModel.viewState.shouldRefreshReports = false
                currentFragment = reportsFragment
                selectedTab = BottomNavigationTab.Reports
                updateBottomNavVisibility()
            }
            BottomNavigationTab.Food.fetchIndexInBottomNav() -> {
                showFoodJournalFragment()
                val journalFragment = foodJournalFragment
                currentFragment = journalFragment
                (journalFragment as FoodJournalFragment).reloadJournal(applicationContext)
                selectedTab = BottomNavigationTab.Food
                updateBottomNavVisibility()
            }
            // The premium-opened flag is stored even when the tab cannot open.
            BottomNavigationTab.Premium.fetchIndexInBottomNav() -> {
                dataStoreManager().setPremiumTabOpened(this, true)
                if (canOpenTab) {
                    showPremiumHomeFragment()
                    currentFragment = premiumFragment
                    selectedTab = BottomNavigationTab.Premium
                    updateBottomNavVisibility()
                } else {
                    viewModel.onPremiumTabUnavailable()
                }
            }
            else -> {
                showMeTabFragment()
                currentFragment = meFragment
                selectedTab = BottomNavigationTab.Me
                updateBottomNavVisibility()
                viewModel.viewState.isMeMarkVisible = false
            }
        }
        onTabChanged(position)
        val fm = supportFragmentManager
        popFragmentIfNotRoot(fm)
        val transaction = fm.beginTransaction()
        // The transaction touches fragments only when both a previous and a current fragment
        // exist; on the very first selection it commits with no fragment calls.
        if (previousFragment != null && currentFragment != null) {
            transaction.o(previousFragment)
            val current = currentFragment
            if (current != null && current is AbstractFragment) {
                transaction.v(current)
            }
        }
        transaction.h()
        if (previousFragment != null) {
            onTabFragmentHidden(previousFragment)
        }
        // This runs even when currentFragment is null.
        onTabFragmentShown(currentFragment)
        (currentFragment as? AbstractFragment)?.onShownInTab()
        // Without a selected tab there is no side-nav highlight, analytics, side-nav setup or
        // banner update.
        val tab = selectedTab ?: return
        highlightSideNavigationItem(tab.toDestination())
        // The event is sent with an empty label and a value of 1.
        AnalyticsProvider.getInstance().getTracker(context)
            .trackEvent(BOTTOM_NAV_TABS_KEY, tab.analyticsAction(), "", 1)
        val tracker = AnalyticsProvider.getInstance().getTracker(context)
        tracker.trackScreenView(tab.screenName())
        dataStoreManager().trackScreenOpened(context, tab)
        // When e2() of the current fragment is null, side-nav setup and banner state are skipped.
        if (currentFragment?.e2() == null) return
        val current = currentFragment
        if (current != null && current is AbstractFragment) {
            setupSideNavViews(current)
        }
        applyBannerState(tab)
    }

    private fun setUpServices(context: Context) {
        try {
            AppServices.get(context).apply {
                setJobListener(context, UpdateListener())
            }
        } catch (e: Exception) {
        }
    }

    /**
     * This activity registers itself as both the data and the account listener.
     */
    private fun registerObservers(context: Context) {
        try {
            AppServices.get(context).apply {
                addDataListener(this@BottomNavigationActivity)
                addAccountListener(this@BottomNavigationActivity)
                setJobListener(context, AccountSyncListener())
            }
        } catch (e: Exception) {}
    }

    /**
     * Tabs are compared with ==, and any screen other than News, Reports, Me or Premium maps to
     * the food journal.
     */
    private fun fragmentForTab(tab: TrackedScreen): Fragment? = when {
        tab == BottomNavigationTab.News -> {
            addNewsFeedFragment()
            foodFragment
        }
        tab == BottomNavigationTab.Reports -> {
            showReportsFragment()
            reportsFragment
        }
        tab == BottomNavigationTab.Me -> {
            showMeTabFragment()
            meFragment
        }
        tab == BottomNavigationTab.Premium -> {
            showPremiumHomeFragment()
            premiumFragment
        }
        else -> {
            showFoodJournalFragment()
            foodJournalFragment
        }
    }

    private suspend fun turnOffMeTooltipIfFromRegistering() {
        // The tooltip is changed only when the stored flag asks for it.
        if (!dataStoreManager().shouldTurnOffMeTooltip(this)) return

        dataStoreManager()
            .turnOffMeTooltip(this, 3)
    }

    private fun clearScheduledReminderFlag() {
        // The extra is overwritten with false rather than removed, so later reads see false
        // instead of a missing value.
        intent.putExtra("scheduled_reminder_actions", false)
    }

    /**
     * Items are built once and cached in the view model state. Later calls return the cached array
     * even if feature availability or remote config has changed since.
     */
    private suspend fun buildTabs(): Array<TabItem> {
        return if (viewModel.viewState.tabItems != null) {
            viewModel.viewState.tabItems!!
        } else {
            val navEntryFactory = DestinationFactory

            val tabs = mutableListOf<TabItem>()
            // List order sets the adapter positions, and TabAdapter uses each position as its item
            // id.
            tabs.add(object :
                SideNavigationPrimaryItem(
                    R.drawable.ic_side_nav_settings,
                    R.string.side_nav_settings,
                    navEntryFactory.getInstance().create(ScreenType.Settings)
                ) {

                override fun onSelected() = super.onSelected()
            })
            tabs.add(
                object : TabItem() {
                    override fun onSelected() = Unit

                    // A disabled item makes the adapter report this row as not selectable.
                    override fun isEnabled(): Boolean = false

                    override fun createView(context: Context, pos: Int): View {
                        val itemView = View.inflate(
                            context,
                            R.layout.side_nav_static_item,
                            null
                        )
                        val freeSubscriptionContainer =
                            itemView.findViewById<View>(R.id.free_subscription_container)
                        // SRC_IN tints the container background with the side-nav background
                        // colour while keeping the drawable's shape.
                        freeSubscriptionContainer.background.setColorFilter(
                            ContextCompat.getColor(
                                this@BottomNavigationActivity,
                                R.color.side_nav_item_background
                            ),
                            PorterDuff.Mode.SRC_IN
                        )
                        return itemView
                    }
                }
            )

            // The Professional entry is added only when the feature is available at build time.
            if (ProfessionalFeature.isAvailable(applicationContext)) tabs.add(
                AnalyticsTapD(
                    this,
                    R.drawable.ic_side_nav_professional,
                    R.string.side_nav_professional,
                    navEntryFactory.getInstance().create(ScreenType.Professional)
                )
            )
            tabs.add(
                AnalyticsTapF(
                    this,
                    R.drawable.ic_side_nav_food_image_gallery,
                    R.string.side_nav_food_image_gallery,
                    navEntryFactory.getInstance().create(ScreenType.FoodImageGallery)
                )
            )
            tabs.add(
                AnalyticsTapB(
                    this,
                    R.drawable.ic_side_nav_calendar_history,
                    R.string.side_nav_calendar_history,
                    navEntryFactory.getInstance().create(ScreenType.CalendarHistory)
                )
            )

            val remoteConfig = RemoteConfigFlags
            val isLastHalloweenTheme =
                remoteConfig.enabledValue() == FirebaseRemoteConfig.getInstance().getString(remoteConfig.key())
            // The Contact Us entry needs the remote config value to equal the enabled value and
            // loading to be finished. Because the array is cached, a build made while loading
            // leaves it out for good.
            if (!viewModel.viewState.isLoading && isLastHalloweenTheme){
                tabs.add(
                    AnalyticsTapA(
                        this,
                        R.drawable.ic_side_nav_contact_us,
                        R.string.side_nav_contact_us,
                        navEntryFactory.getInstance().create(ScreenType.ContactUs)
                    )
                )
            }
            viewModel.viewState.tabItems = tabs.toTypedArray()
            viewModel.viewState.tabItems
        } ?: emptyArray()
    }

}
