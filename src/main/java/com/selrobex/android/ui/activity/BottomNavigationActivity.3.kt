package com.selrobex.android.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.Purchase
import com.selrobex.android.ActivityHost
import com.selrobex.android.ReminderActionHandler
import com.selrobex.android.ScreenHost
import com.selrobex.android.SideNavigationItem
import com.selrobex.android.cores.core_entity.domain.BottomNavPage
import com.selrobex.android.feature.core.domain.PremiumConfig
import com.selrobex.android.feature.core.util.ActivityResultHolder
import com.selrobex.android.feature.core.util.AppContainerAccess
import com.selrobex.android.feature.core.util.ViewUtils
import com.selrobex.android.feature.data.task.PurchaseRestoreTask
import com.selrobex.android.feature.data.task.PurchaseVerifyTask
import com.selrobex.android.feature.data.task.ResponseHolder
import com.selrobex.android.feature.data.task.WorkerTask
import com.selrobex.android.feature.ui.R
import com.selrobex.android.feature.widget.photo.PhotoBadge
import com.selrobex.android.feature.widget.photo.PhotoBadgeView
import com.selrobex.android.host.StatusBarHost
import com.selrobex.android.host.ToolbarHost
import com.selrobex.android.navigation.screen.ScreenKey
import com.selrobex.android.navigation.screen.ScreenRegistry
import com.selrobex.android.navigation.sidenav.SideNavDestination
import com.selrobex.android.ui.BottomNavigationMapper
import com.selrobex.android.ui.FragmentHost
import com.selrobex.android.ui.TooltipManager
import com.selrobex.android.ui.common.NavigationEvents
import com.selrobex.android.ui.fragments.FragmentCallbacks
import com.selrobex.android.ui.fragments.SideNavigationFragment
import com.selrobex.android.viewmodel.BottomNavigationActivityViewModel
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.launch

class BottomNavigationActivity :
    BaseTransitionActivity(),
        FragmentHost,
        ActivityHost,
        ScreenHost,
        FragmentCallbacks,
        ToolbarHost,
        StatusBarHost,
        NavigationEvents.Listener,
        BottomNavigationActivityViewModel.Callbacks {
    private var actionHolder: WorkerTask.Callback<ResponseHolder>? = null

    private val viewModel: BottomNavigationActivityViewModel by viewModels()

    private var currentFragment: Fragment? = null

    private fun initSideNav(sideNav: SideNavigationFragment) {
        sideNav.getNavigationBinder().apply {
            bindStandardOptions(findViewById(R.id.standard_options))
            bindSearchOptions(findViewById(R.id.search_options))
            bindCalendar(findViewById(R.id.calendar))
            bindProgress(findViewById(R.id.progress))
            bindDeleteDay(findViewById<View>(R.id.delete_day) as TextView, sideNav.getFooterInfo())
            attach(sideNav, getNavigationState())
            val defaultMode = ActivityStyle.Mode.Default
            // The mode is applied only when it differs from the current one.
            if (defaultMode != getActivityMode()) {
                applyActivityMode(defaultMode)
            }
        }
    }

    private fun selectTab(tab: Int) {
        val item = BottomNavigationMapper.menuItemIdOf(tab)
        binding.bottomNavigation.selectedItemId = item
    }

    private fun restoreInstanceStateActions(savedInstanceState: Bundle?, holder: ActivityResultHolder) {
        // When recreated from saved state the launch intent is not handled again, so its
        // navigation is not repeated. Only the tab fragment is looked up.
        if (savedInstanceState != null) {
            viewModel.state().setRestoredFromSavedState(true)
            currentFragment = fragmentForTab(holder)
        } else {
            // LOG_TAG is lateinit and must be assigned before a fresh launch reaches this line, or
            // the read throws.
            AppContainerAccess.get().getLogger(applicationContext).log(LOG_TAG)
            getIntent()?.also { intent ->
                lifecycleScope.launch {
                    handleIntent(intent)
                }
            }
        }
    }

    private fun showFragment(fragment: Fragment) {
        setFragmentVisibility(fragment, true)
    }

    private fun syncPurchaseState() {
        // A single started flag guards both the restore and the verify task, so once either
        // begins, neither runs again while the flag stays set.
        if (viewModel.state().isPurchaseCheckStarted()) {
            return
        }
        if (PremiumConfig.getInstance().isRestoreSyncEnabled()) {
            // The flag is set before the task starts, so a repeated call returns at the check
            // above. It is set only when restore sync is enabled, which leaves the verify path
            // open otherwise.
            viewModel.state().setPurchaseCheckStarted(true)
            val callback = actionHolder
            PurchaseRestoreTask(callback, null, applicationContext, null).execute()
        }
    }

    private fun processLaunchIntent() {
        // When the side navigation cannot be shown yet, the intent is marked so reminder actions
        // run later instead of now.
        if (canShowSideNavigation()) {
            ReminderActionHandler.handle(intent, this)
        } else {
            scheduleReminderActions()
        }
    }

    private fun observePurchaseUpdates(context: Context, purchases: List<Purchase>?) {
        if (purchases != null && purchases.isNotEmpty() && !viewModel.state().isPurchaseCheckStarted() &&
                PremiumConfig.getInstance().isVerifySyncEnabled()) {
            viewModel.state().setPurchaseCheckStarted(true)
            // Only the first purchase in the list is verified.
            PurchaseVerifyTask(actionHolder, null, context, purchases[0]).execute()
        }
    }

    private suspend fun extractDataFromIntent(intent: Intent?) {
        if (intent != null) {
            // Int.MIN_VALUE means the extra is absent. Any other value, negative included, goes to
            // BottomNavPage.fromIndex.
            val openScreenCode = intent.getIntExtra("bottom_navigation_start_page", Int.MIN_VALUE)
            if (openScreenCode != Int.MIN_VALUE) {
                getNavigator().navigateToTab(this, BottomNavPage.fromIndex(openScreenCode))
            }

            viewModel.state().setShouldOpenSideNav(intent.getBooleanExtra("others_should_open_side_nav", false))
            clearSideNavIntentFlag()
        }
    }

    private fun scheduleReminderActions() {
        // Reminder actions are handled later, once the side navigation can be shown
        intent.putExtra("scheduled_reminder_actions", true)
    }

    private suspend fun setBottomNavTabSelectedListener() {
        val tabsRestricted = !viewModel.canOpenAllTabs(applicationContext)
        // tabsRestricted is read once, when the listener is set, so a later change in
        // canOpenAllTabs takes effect only after this method runs again.
        binding.bottomNavigation.setOnNavigationItemSelectedListener { menuItem ->
            lifecycleScope.launch {
                // The tab switch is launched for every item, including restricted ones the
                // listener then reports as not selected.
                switchToTab(BottomNavigationMapper.tabIndexOf(menuItem.itemId))
            }
            invalidateOptionsMenu()
            // While restricted, these tabs are not marked as selected
            !tabsRestricted || menuItem.itemId != R.id.restricted_item_primary &&
                    menuItem.itemId != R.id.restricted_item_secondary &&
                    menuItem.itemId != R.id.restricted_item_tertiary
        }
    }

    private fun onTabChanged(index: Int) {
        // Only Food has its own refresh. Every other index, unknown ones included, refreshes the
        // active fragment.
        when (index) {
            BottomNavPage.News.index() -> refreshActiveFragment()
            BottomNavPage.Reports.index() -> refreshActiveFragment()
            BottomNavPage.Food.index() -> refreshFoodFragment()
            BottomNavPage.Me.index() -> refreshActiveFragment()
            else -> refreshActiveFragment()
        }
    }

    private fun refreshViewModel() {
        viewModel.refresh()
    }

    private fun getCheckedItemId(bottomNavigationView: BottomNavigationView): Int {
        val navMenu = bottomNavigationView.menu
        val num = bottomNavigationView.menu.size()
        (0..<num).forEach {
            val item = navMenu.getItem(it)
            if (item.isChecked)
                return item.itemId
        }
        // 0 is returned when no item is checked.
        return 0
    }

    private fun findSelectedIndex(bottomNavigationView: BottomNavigationView): Int {
        val navMenu = bottomNavigationView.menu
        val size = bottomNavigationView.menu.size()
        (0..<size).forEach {
            val item = navMenu.getItem(it)
            if (item.isChecked)
                return it
        }
        // 0 is returned both when nothing is checked and when the first item is checked.
        return 0
    }

    private fun setFragmentVisibility(fragment: Fragment?, visible: Boolean) {
        // A null fragment is ignored.
        fragment ?: return
        fragment.O4(visible)
    }

    private fun setupSideNav() {
        val sideNavInfoRoot: ConstraintLayout = binding.sideNavInfo.root
        ViewUtils.setVisible(sideNavInfoRoot, isPremiumEnabled())
        binding.sideNavigationContainer.findViewById<View>(R.id.body).setOnClickListener {
            // The side navigation list must already have a first child that is a ViewGroup, or
            // this cast throws.
            val tooltipAnchor = (binding.sideNavigationList.getChildAt(0) as ViewGroup)
                    .findViewById<View>(R.id.tooltip_anchor)
            TooltipManager.showRegionTooltip(tooltipAnchor, {
                openScreen(ScreenRegistry.getInstance().screenFor(ScreenKey.Settings), Intent()
                        .putExtra("should_show_region_tooltip", true))
            }, { isScreenActive() })
        }
        binding.sideNavigationContainer.findViewById<View>(R.id.cta).setOnClickListener {
            val menuView = binding.bottomNavigation.getChildAt(0) as BottomNavigationMenuView
            // The photo badge is looked up on the second bottom navigation item (index 1).
            // findViewWithTag returns null when no view has the tag.
            val itemView = menuView.getChildAt(1) as BottomNavigationItemView
            val existingPhoto = itemView.findViewWithTag<PhotoBadgeView>(PhotoBadge.viewTag())
            closeSideNavIfOpen()
            TooltipManager.showPhotoTooltip(existingPhoto, {}, {}, { isScreenActive() }, this@BottomNavigationActivity)
        }
    }

    companion object {
        private lateinit var LOG_TAG: String
    }

    interface OnTabSelectedListener {
        fun onTabSelected(id: Int)
    }

    inner class TabAdapter(private var adapters: Array<TabItem>) : BaseAdapter() {
        override fun getCount(): Int = adapters.size
        override fun getItem(position: Int): Any = adapters[position]
        /**
         * The item id is the position itself, so position 3 gives id 3.
         */
        override fun getItemId(position: Int): Long = position.toLong()
        override fun getView(position: Int, view: View?, parent: ViewGroup): View =
                adapters[position].createView(parent.context, position)

        override fun isEnabled(position: Int): Boolean = adapters[position].isEnabled()
    }

    abstract inner class TabItem : SideNavigationItem {
        open fun destination(): SideNavDestination? = null
    }
}
