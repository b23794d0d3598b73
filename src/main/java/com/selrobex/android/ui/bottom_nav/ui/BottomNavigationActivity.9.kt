package com.selrobex.android.ui.bottom_nav.ui

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.ui.binding.MainNavigationBinding
import com.selrobex.android.ProductsListener
import com.selrobex.android.Refreshable
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.BottomNavTabMapper
import com.selrobex.android.ui.Screens
import com.selrobex.android.ui.bottom_nav.viewmodel.BottomNavigationActivityViewModel
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.AbstractPermissionsFragment
import com.selrobex.android.ui.fragments.FSComposableBottomSheetDialog
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment
import com.selrobex.android.ui.fragments.PermissionsFragmentHost
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import com.selrobex.android.R

class BottomNavigationActivity : BottomNavigationActivityInjectable(), ProductsListener,
    Refreshable, PermissionsFragmentHost, BottomNavReactor.BottomNavHost, BottomNavigationActivityViewModel.ViewListener {

    private var meFragment: Fragment? = null

    private var currentFragment2: Fragment? = null

    private var currentFragment3: Fragment? = null

    private val activityViewModel: BottomNavigationActivityViewModel
        get() = viewModel.value

    private val viewModel: Lazy<BottomNavigationActivityViewModel> = viewModels()

    private var dataLoader: IProductsDataLoader? = null

    override val contentLayoutId: Int
        get() = R.layout.activity_bottom_navigation

    override val actionBarLayoutType: ActionBarLayoutType
        get() = ActionBarLayoutType.BottomNavActivity

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Only ACTION_DOWN hides the tooltips. The event is always passed on, so touches still
        // reach the views.
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Hide the tooltips when the user touches the screen
            findViewById<View>(R.id.tutorial_tooltip_overlay)?.visibility = View.GONE
            findViewById<View>(R.id.tutorial_tooltip_card)?.visibility = View.GONE
        }
        return super.dispatchTouchEvent(event)
    }

    private suspend fun setBottomNavTabSelectedListener() {
        // Lite mode is read once, when the listener is installed; a later change in mode takes
        // effect only after this method runs again.
        val showLiteModeForUser = !activityViewModel.isFullModeAvailable(applicationContext)
        updateBottomNavigationVisibility()
        // Returning false from this listener leaves the tapped tab unselected, so the expired,
        // premium and lite-mode branches below each block the tab switch.
        getBinding().bottomNavigationView.setOnNavigationItemSelectedListener { menuItem ->

            // In the expired premium state this tab is not selected
            if (menuItem.itemId == R.id.bottom_nav_me &&
                PremiumStatusManager.getOrCreateInstance().isExpiredState()
            ) {
                // Copied into a local so the callback uses the loader set at tap time. A null
                // loader means the expired-state flow runs without reloading products.
                val productsDataLoader = dataLoader
                activityViewModel.handleExpiredState { productsDataLoader?.loadProducts() }
                invalidateOptionsMenu()
                return@setOnNavigationItemSelectedListener false
            }

            if (BottomNavTabMapper.toPosition(menuItem.itemId) == BottomNavTab.Premium.fetchIndexInBottomNav() &&
                !PremiumStatusManager.getOrCreateInstance().isPremium()
            ) {
                val extras = Intent()
                    .putExtra("is_simple_mode", false)
                val cameFromUireport = intent.getStringExtra("came_from_string")
                if (!cameFromUireport.isNullOrBlank()) {
                    extras.putExtra("came_from_string", cameFromUireport)
                    // Blanked instead of removed: isNullOrBlank treats "" as absent, so only the
                    // first premium-tab tap after launch reports the incoming source. Later taps
                    // report "premium_tab".
                    intent.putExtra("came_from_string", "")
                } else {
                    extras.putExtra("came_from_string", "premium_tab")
                }

                val subscriptionFragment = createFragmentForIntent(extras)
                // The tag check keeps repeated taps from stacking a second subscription sheet over
                // one that is already showing.
                if (supportFragmentManager.findFragmentByTag("FSComposableBottomSheetDialog") == null) {
                    FSComposableBottomSheetDialog.newInstance(subscriptionFragment)
                        .F5(supportFragmentManager, "FSComposableBottomSheetDialog")
                }
                return@setOnNavigationItemSelectedListener false
            }
            // In lite mode the News, Reports and Me tabs stay unselected, but
            // handleMenuItemSelection below still runs for them.
            val isTabSelected = if (showLiteModeForUser && (menuItem.itemId == R.id.bottom_nav_news ||
                        menuItem.itemId == R.id.bottom_nav_reports ||
                        menuItem.itemId == R.id.bottom_nav_me)
            ) {
                false
            } else {
                true
            }
            if (isTabSelected) {
                processTabSelection(menuItem.itemId)
            }

            // This runs for every tab that reaches this point, selected or not, and finishes after
            // the listener has already returned.
            lifecycleScope.launch { handleMenuItemSelection(menuItem) }
            invalidateOptionsMenu()

            isTabSelected
        }
    }

    private fun getCheckedItemPosition(bottomNav: BottomNavigationView): Int {
        val menu: Menu = bottomNav.menu

        // Returns the index of the first checked item. If none is checked, it falls back to 0.
        for (i in 0 until bottomNav.menu.size()) {
            if (menu.getItem(i).isChecked) {
                return i
            }
        }
        return 0
    }

    private fun setFragmentVisibility(fragment: Fragment?, show: Boolean) {
        fragment?.i5(show)
    }

    private fun applyTransparentStatusBar() {
        updateToolbarVisibility()
        val color = ContextCompat.getColor(this, android.R.color.transparent)
        window.statusBarColor = color
        changeStatusBarToNewHeaderStyle()
    }

    // Function to select a tab in the bottom navigation view
    private fun selectTab(tabPosition: Int) {
        val menuItemId = BottomNavTabMapper.toMenuItemId(tabPosition)
        getBinding().bottomNavigationView.selectedItemId = menuItemId
    }

    override fun hideProgress() {
    }

    override fun setProgressVisible(shouldShowExplanation: Boolean) {

    }

    override fun cameraPermissionDeniedAction(shouldShowExplanation: Boolean) {
        lifecycleScope.launch {
            // The camera result receiver travels in the dialog's arguments so the permission
            // outcome can be reported back.
            val parameters = Bundle().apply {
                putParcelable(
                    "result_receiver_camera_result_receiver",
                    resultReceiver
                )
            }
            AbstractPermissionsFragment.PermissionRequest.Camera.showCustomPermissionDialog(
                this@BottomNavigationActivity,
                localClassName,
                parameters,
                shouldShowExplanation
            )
        }
    }

    override fun setRefreshing(shouldShowExplanation: Boolean) {

    }

    fun openAppSettings(permissionRequest: AbstractPermissionsFragment.PermissionRequest) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        // The enum ordinal is used as the request code, so the result can be matched back to its
        // PermissionRequest.
        startActivityForResult(intent, permissionRequest.ordinal)
    }

    override fun requestPermissions2(permissions: Array<String>, requestCode: Int) {
        // Activity.requestPermissions exists only from API 23. Below that, this call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode)
        }
    }

    override fun hasPermission(permission: String): Boolean {
        // Returns the platform's should-show-rationale answer on API 23 and up, and always false
        // below.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            shouldShowRequestPermissionRationale(permission)
        } else {
            false
        }
    }

    override fun getSurveyController(): ICalorieTargetDataSource? {
        // Gives null when currentFragment3 is null or does not implement ICalorieTargetDataSource.
        return currentFragment3 as? ICalorieTargetDataSource
    }

    override val isSurveyActive: Boolean
        get() = isActive()

    override fun getNavigationBinding(): MainNavigationBinding {
        return getBinding()
    }

    override fun getActivity() = this

    override val lifecycleCoroutineScope: LifecycleCoroutineScope
        get() = lifecycleScope

    /**
     * Clears the view model's state. The view model outlives configuration changes, so this does
     * not happen on its own.
     */
    private fun resetActivityViewModel() {
        activityViewModel.reset()
    }

    private fun applyTransparentStatusBarOnResume() {
        updateToolbarVisibility()
        val color = ContextCompat.getColor(this, android.R.color.transparent)
        window.statusBarColor = color
        changeStatusBarToNewHeaderStyle()
    }

    private fun handleEvdaTecIntent() {
        if (!PremiumStatusManager.getOrCreateInstance().isExpiredState()) {
            val intent = intent
            when {
                // Only the first flag found set is handled on each call; any other set flags stay
                // set for a later call. In the expired state the whole block is skipped and every
                // flag stays set.
                intent.getBooleanExtra("should_launch_learning_centre_saved_courses", false) -> {
                    // Each flag is cleared before launching, so handling the same intent again
                    // does not open the screen twice.
                    intent.putExtra("should_launch_learning_centre_saved_courses", false)
                    val isPremium = PremiumStatusManager.getOrCreateInstance().isPremium()
                    if (isPremium) {
                        // Only this branch asks the screen to show saved courses; the explore and
                        // intercept branches pass an empty intent.
                        launchActivity(Screens.LEARNING_CENTRE_SAVED, Intent().putExtra("should_display_saved_courses", true))
                    } else {
                        // Non-premium users get the subscription screen instead, with request code
                        // 1011.
                        launchNavigatorForResult(Screens.SUBSCRIPTION, Intent().putExtra(
                            "came_from", NewPremiumInterceptFragment.CameFromSource.APP_INBOX_LEARNING_CENTRE
                        ), 1011)
                    }
                }
                intent.getBooleanExtra("should_launch_learning_centre_explore", false) -> {
                    intent.putExtra("should_launch_learning_centre_explore", false)
                    val isPremium = PremiumStatusManager.getOrCreateInstance().isPremium()
                    if (isPremium) {
                        launchActivity(Screens.LEARNING_CENTRE_SAVED, Intent())
                    } else {
                        launchNavigatorForResult(Screens.SUBSCRIPTION, Intent().putExtra(
                            "came_from", NewPremiumInterceptFragment.CameFromSource.APP_INBOX_LEARNING_CENTRE
                        ), 1011)
                    }
                }
                intent.getBooleanExtra("should_launch_learning_centre_intercept", false) -> {
                    intent.putExtra("should_launch_learning_centre_intercept", false)
                    val isPremium = PremiumStatusManager.getOrCreateInstance().isPremium()
                    if (isPremium) {
                        launchActivity(Screens.LEARNING_CENTRE_SAVED, Intent())
                    } else {
                        launchNavigatorForResult(Screens.SUBSCRIPTION, Intent().putExtra(
                            "came_from", NewPremiumInterceptFragment.CameFromSource.APP_INBOX_LEARNING_CENTRE
                        ), 1011)
                    }
                }
            }
        }
    }

    private fun showMeTabFragment() {
        val meTabScreenInfo = NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.MeTab)
        val destFragment = meTabScreenInfo.createFragment(applicationContext)
        activityViewModel.fragmentTags.meFragmentTag = destFragment.javaClass.name
        val fragmentManager = supportFragmentManager

        var fragmentToShow: Fragment = destFragment

        // The tag is the class name of the fragment just created. If an instance with that tag was
        // added earlier, it is reused and the new destFragment is discarded.
        val sourceFragment = fragmentManager.findFragmentByTag(activityViewModel.fragmentTags.meFragmentTag) as AbstractFragment?
        when (sourceFragment) {
            null -> {
                fragmentManager.beginTransaction().add(R.id.root_view, destFragment, activityViewModel.fragmentTags.meFragmentTag).commit()
            }
            else -> {
                fragmentToShow = sourceFragment
                // Committing after the state is saved throws IllegalStateException, so the commit
                // waits for onResume. The observer removes itself, so it commits only once.
                // showFragment below still runs right away.
                if (fragmentManager.isStateSaved) {
                    // Wait until the activity is resumed before committing the transaction
                    lifecycle.addObserver(object : DefaultLifecycleObserver {
                        override fun onResume(owner: LifecycleOwner) {
                            lifecycle.removeObserver(this)
                            fragmentManager.beginTransaction().h(sourceFragment).commit()
                        }
                    })
                } else {
                    fragmentManager.beginTransaction().h(sourceFragment).commit()
                }
            }
        }
        showFragment(fragmentToShow)
        meFragment = fragmentToShow
    }

    private fun handleMyAchievementsIntent() {
        val intent = intent
        val myAchievementsLaunchExtra = intent.getBooleanExtra("should_launch_my_achievements", false)
        if (myAchievementsLaunchExtra) {
            // Cleared first so the same intent never launches My Achievements twice.
            intent.putExtra("should_launch_my_achievements", false)
            launchActivity(Screens.MY_ACHIEVEMENTS, Intent())
        }
    }

    private fun applyTransparentStatusBarForTab() {
        updateToolbarVisibility()
        val color = ContextCompat.getColor(this, android.R.color.transparent)
        window.statusBarColor = color
        changeStatusBarToNewHeaderStyle()
    }

    // Only the Food tab reloads its journal; every other tab refreshes it
    private fun refreshTabContent(tabPosition: Int) {
        when (tabPosition) {
            BottomNavTab.News.fetchIndexInBottomNav() -> refreshFoodJournal()
            BottomNavTab.Reports.fetchIndexInBottomNav() -> refreshFoodJournal()
            BottomNavTab.Food.fetchIndexInBottomNav() -> reloadFoodJournal()
            BottomNavTab.Me.fetchIndexInBottomNav() -> refreshFoodJournal()
            else -> refreshFoodJournal()
        }
    }

    private fun setupPremiumFragment() {

        lifecycleScope.launch {
            // Waits at most 3000 ms. A timeout gives null, which is handled the same as a
            // non-premium user.
            val status = withTimeoutOrNull(3000L) {
                fetchPremiumStatus()
            }

            if (status?.isPremium() == true) {
                handlePremiumStatus()
            } else {
                handleNonPremiumStatus()
            }
        }
    }

    private fun handleRdiCalculatorIntent() {
        val intent = intent
        val shouldLaunchRdiCalculator = intent.getBooleanExtra("should_launch_rdi_calculator", false)
        if (shouldLaunchRdiCalculator) {
            // Cleared first, the same way as the other deep-link flags, so the calorie target
            // screen opens only once per intent.
            intent.putExtra("should_launch_rdi_calculator", false)
            val calorieTargetScreenInfo = NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.CalorieTarget)
            launchActivity(
                calorieTargetScreenInfo,
                Intent().putExtra("calorie_target_origin", "deep_link")
            )
        }
    }

    private fun showPremiumHomeFragment() {
        val premiumHomeScreenInfo = NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.PremiumHome)
        val destFragment = premiumHomeScreenInfo.createFragment(applicationContext)
        activityViewModel.fragmentTags.premiumFragmentTag = destFragment.javaClass.name
        val fragmentManager = supportFragmentManager
        val sourceFragment = fragmentManager.findFragmentByTag(activityViewModel.fragmentTags.premiumFragmentTag) as? AbstractFragment

        var fragmentToShow: Fragment = destFragment
        // When the state is saved or the manager is destroyed, nothing is added or shown and
        // currentFragment2 keeps its old value.
        if (!fragmentManager.isStateSaved && !fragmentManager.isDestroyed) {
            when (sourceFragment) {
                null -> {
                    fragmentManager.beginTransaction().add(R.id.root_view, destFragment, activityViewModel.fragmentTags.premiumFragmentTag).commit()
                }
                else -> {
                    fragmentToShow = sourceFragment
                    fragmentManager.beginTransaction().h(sourceFragment).commit()
                }
            }
            showFragment(fragmentToShow)
            currentFragment2 = fragmentToShow
        }
    }

    interface TabSelectionListener {
        fun onTabSelected(position: Int)
    }

    companion object
}
