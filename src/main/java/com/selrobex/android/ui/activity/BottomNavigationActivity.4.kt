package com.selrobex.android.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.selrobex.android.ActivityProvider
import com.selrobex.android.LoadingIndicatorHost
import com.selrobex.android.NavigationListItem
import com.selrobex.android.callbacks.ResultListener
import com.selrobex.android.callbacks.StateListener
import com.selrobex.android.core.data.factory.AppRepositoryFactory
import com.selrobex.android.core.ui.R
import com.selrobex.android.core.util.DeviceUtils
import com.selrobex.android.cores.core_entity.domain.BottomNavigationTab
import com.selrobex.android.navigation.model.Screen
import com.selrobex.android.navigation.registry.ScreenRegistry
import com.selrobex.android.navigation.registry.ScreenType
import com.selrobex.android.ui.ActivityHost
import com.selrobex.android.ui.IRefreshActiveContents
import com.selrobex.android.ui.TooltipHelper
import com.selrobex.android.ui.fragments.BaseFragment
import com.selrobex.android.ui.fragments.FoodJournalFragment
import com.selrobex.android.ui.fragments.FragmentNavigator
import com.selrobex.android.ui.widgets.WidgetHost
import com.selrobex.android.utils.VersionUtils
import com.selrobex.android.viewmodel.BottomNavigationActivityViewModel
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView

// This file shows part of the BottomNavigationActivity class: the fragment switching for the
// Me, Food Journal and Premium tabs, and the side navigation setup and its adapter.
// Members used here, declared in other parts:
//   val binding: ActivityBottomNavigationBinding
//   private val viewModel: BottomNavigationActivityViewModel
//   private fun showFragment(fragment: Fragment)
//   private fun refreshSideNavTopSection()
//   private suspend fun refreshSideNavigationItem(screen: Screen?)
//   private fun shouldLaunchSolriLor(): Boolean
//   private suspend fun shouldShowPremiumTabTooltip(): Boolean
//   private fun runDataSync()
//   private fun runSecondarySync()
//   private fun clearPendingScroll()
//   private suspend fun buildTabs(): Array<TabItem>
class BottomNavigationActivity : BaseTransitionActivity(), ActivityHost,
    ActivityProvider, LoadingIndicatorHost, FragmentNavigator, ResultListener, StateListener,
    WidgetHost.Callback,
    BottomNavigationActivityViewModel.Listener {

    private var meFragment: Fragment? = null
    private var foodJournalFragment: Fragment? = null
    private var premiumFragment: Fragment? = null
    private var sideNavAdapter = object {}
    private val accountChangeListener = object {}

    private var drawerListener: DrawerLayout.d? = null

    abstract inner class TabItem : NavigationListItem {
        /**
         * Items that keep this default null never match a non-null screen when highlighting.
         */
        open fun createAdapter(): Screen? {
            return null
        }
    }

    inner class TabAdapter(private var tabItems: Array<TabItem>) : BaseAdapter() {
        override fun getCount() = tabItems.size

        override fun isEnabled(position: Int): Boolean {
            return tabItems[position].isEnabled()
        }

        override fun getItem(position: Int): Any {
            return tabItems[position]
        }

        override fun getItemId(position: Int): Long {
            // Ids are positions, so they change when the tab array changes.
            return position.toLong()
        }

        /**
         * convertView is not reused, so each call builds a new view.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = tabItems[position]
            return item.createView(parent.context, position)
        }
    }

    interface OnTabSelectedListener {
        fun onTabSelected(position: Int)
    }

    private fun showMeTabFragment() {
        val meTabItem = ScreenRegistry.getInstance().getScreen(ScreenType.MeTab)
        // A new fragment is built only to get its class name as the tag. If a fragment with that
        // tag already exists, it replaces this one, so each tab class keeps one instance.
        var fragment: Fragment =
            meTabItem.createFragment(applicationContext)
        viewModel.viewState.subtitle = fragment::class.java.name
        supportFragmentManager
            .apply {
                var meTabFragment =
                    findFragmentByTag(viewModel.viewState.subtitle) as BaseFragment?
                if (meTabFragment == null) {
                    beginTransaction().also {
                        it.b(R.id.fragment_container, fragment, viewModel.viewState.subtitle)
                    }.h()
                } else {
                    beginTransaction().also {
                        it.g(meTabFragment)
                    }.h()
                    // From here on the existing instance is used, so showFragment and meFragment
                    // refer to the attached fragment.
                    fragment = meTabFragment
                }
            }
        showFragment(fragment)
        meFragment = fragment
    }

    private fun setupNavigationTabs() {
        runDataSync()
        runSecondarySync()
    }

    private fun showPremiumHomeFragment() {
        val premiumTabItem = ScreenRegistry.getInstance().getScreen(ScreenType.PremiumHome)
        // This follows the same one-instance-per-class-name tag rule as the Me tab, but uses
        // viewState.title as the tag.
        var fragment: Fragment =
            premiumTabItem.createFragment(applicationContext)
        viewModel.viewState.title = fragment::class.java.name
        supportFragmentManager
            .apply {
                var premiumHomeFragment =
                    findFragmentByTag(viewModel.viewState.title) as BaseFragment?
                if (premiumHomeFragment == null) {
                    beginTransaction().also {
                        it.b(R.id.fragment_container, fragment, viewModel.viewState.title)
                    }.h()
                } else {
                    beginTransaction().also {
                        it.g(premiumHomeFragment).h()
                    }
                    fragment = premiumHomeFragment
                }
            }
        showFragment(fragment)
        premiumFragment = fragment
    }

    private suspend fun handleRefreshSideNavAfterGuestUserChanged() {
        val context = applicationContext

        if (viewModel.viewState.isLoading && appRepository().hasGuestUserChanged(context)) {
            refreshSideNavTopSection()
            refreshSideNavigationItem(viewModel.viewState.surveyAnswer)
        }

        // The guest-changed flag is cleared on every call, even when no refresh ran because the
        // view state was not loading.
        appRepository().resetGuestUserChanged(context)
    }

    /**
     * A new repository is created on every call.
     */
    private suspend fun isGuestUser(): Boolean =
        AppRepositoryFactory().create(applicationContext).isGuestUser(applicationContext)

    private suspend fun setupPremiumTabTooltip() {
        if (shouldShowPremiumTabTooltip() && !viewModel.viewState.isNpsCompleted) {
            // The first child of the bottom navigation view is cast to the menu view, and the tab
            // view is picked by BottomNavigationTab.Premium.index, so that index must match the
            // tab order in the menu.
            val tabChild = (binding.bottomNavigation.getChildAt(0) as BottomNavigationMenuView).getChildAt(
                BottomNavigationTab.Premium.index
            )
            // The tooltip action opens the Premium tab, and its guard keeps it from acting once
            // the activity is finishing.
            TooltipHelper.showTooltip(
                tabChild as BottomNavigationItemView,
                { },
                { showPremiumHomeFragment() },
                { isNotFinishing() },
                this,
            )
        }
    }

    private suspend fun highlightSideNavigationItem(surveyAnswer: Screen?) {
        viewModel.viewState.surveyAnswer = surveyAnswer

        buildTabs().let { sideNavItems ->
            val itemPosition = sideNavItems.indexOfFirst { tabItem -> tabItem.createAdapter() === surveyAnswer }
            if (itemPosition >= 0) {
                binding.sideNavigationList.setItemChecked(itemPosition, true)
            } else {
                binding.sideNavigationList.clearChoices()
            }
        }
    }

    private fun setupDynamicShortcuts() {
        if (!VersionUtils.supportsAppShortcuts()) return

        try {
            // On devices without shortcut support or without the service, shortcuts are left
            // unchanged.
            val shortcutManager = getSystemService(ShortcutManager::class.java) ?: return
            val ctx = applicationContext

            val shortcuts = mutableListOf<ShortcutInfo>()

            val hasCamera = DeviceUtils.hasCamera(ctx)

            if (hasCamera) {
                shortcuts.add(
                    AppShortcut.TakePhoto.toShortcutInfo(ctx)
                )
            }

            if (hasCamera) {
                shortcuts.add(
                    AppShortcut.ScanBarcode.toShortcutInfo(ctx)
                )
            }

            shortcuts.add(
                AppShortcut.SolriLor.toShortcutInfo(ctx)
            )

            // This assignment replaces every dynamic shortcut. The order is photo, barcode, then
            // weigh-in, and the first two appear only on devices with a camera.
            shortcutManager.dynamicShortcuts = shortcuts

        } catch (e: Exception) {
        }
    }

    private fun canShowSideNavigation(): Boolean {
        // The side navigation needs both the weigh-in check to pass and side navigation not to be
        // disabled.
        return shouldLaunchSolriLor() && !this.isSideNavigationDisabled()
    }

    @SuppressLint("NewApi")
    private suspend fun setupSideNavigation() {
        binding.sideNavigationList.adapter = TabAdapter(buildTabs())
        binding.drawerLayout.I(drawerListener)
        binding.drawerLayout.a(drawerListener)
        clearPendingScroll()
    }

    private fun isNotFinishing() = !isFinishing

    private suspend fun setupSideNavigationAfterMarketLoaded() {
        // tabItems is cleared before the adapter is rebuilt from buildTabs().
        viewModel.viewState.tabItems = null

        setupSideNavigation()

        val surveyAnswer = viewModel.viewState.surveyAnswer

        // Setting a new adapter on the list drops its checked state, so the stored screen is
        // highlighted again.
        highlightSideNavigationItem(surveyAnswer)
    }

    private fun refreshActiveFragment() {
        // This cast requires the stored fragment to implement IRefreshActiveContents.
        if (foodJournalFragment != null) {
            (foodJournalFragment as IRefreshActiveContents).refreshActiveContents()
        }
    }

    private fun showFoodJournalFragment() {
        // The tag is taken from a fresh instance before the fragment manager is checked.
        foodJournalFragment = FoodJournalFragment()
        viewModel.viewState.description = foodJournalFragment?.javaClass?.name

        val fragmentManager = supportFragmentManager

        var foodJournalFragmentByTag =
            fragmentManager.findFragmentByTag(viewModel.viewState.description) as BaseFragment?

        if (fragmentManager.L0() || fragmentManager.F0()) {
            // When either check holds, nothing is shown. foodJournalFragment then keeps the new
            // instance, which was never added.
            return
        }

        if (foodJournalFragmentByTag == null && foodJournalFragment != null &&
            foodJournalFragment is FoodJournalFragment
        ) {
            fragmentManager.beginTransaction().also { transaction ->
                transaction.b(
                    R.id.fragment_container,
                    foodJournalFragment as FoodJournalFragment,
                    viewModel.viewState.description
                )
            }
                .h()
        } else {
            if (foodJournalFragmentByTag != null) {
                fragmentManager.beginTransaction().also { transaction ->
                    transaction.g(foodJournalFragmentByTag)
                }.h()
            }
            // The existing tagged instance replaces the fresh one, so refreshActiveFragment
            // reaches the attached fragment.
            foodJournalFragment = foodJournalFragmentByTag
        }

        showFragment(foodJournalFragment as FoodJournalFragment)
    }
}
