package com.selrobex.android.ui.bottom_nav.ui

import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.core.AppLaunchHolder
import com.selrobex.android.AppIntentHandler
import com.selrobex.android.ProductsListener
import com.selrobex.android.R
import com.selrobex.android.Refreshable
import com.selrobex.android.cores.core_common_components.notification_centre.ui.CyteRenBottomSheetFragment
import com.selrobex.android.cores.core_common_utils.utils.TrialVariantChecker
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_services_impl.CalorieWidgetService
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.BottomNavTabMapper
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.bottom_nav.FoodLogSignals
import com.selrobex.android.ui.bottom_nav.viewmodel.BottomNavigationActivityViewModel
import com.selrobex.android.ui.fragments.AbstractPermissionsFragment
import com.selrobex.android.ui.fragments.FoodJournalFragment
import com.selrobex.android.ui.fragments.PermissionsFragmentHost
import com.selrobex.android.ui.goal_checkin.CheckInPromptPresenter
import com.selrobex.android.ui.sfs_trial.usecase.SfsTrialUseCase
import com.selrobex.android.util.Utils
import kotlinx.coroutines.launch
import navigation.FragmentNavigator

class BottomNavigationActivity : AppEnvironment(),
    ProductsListener,
    Refreshable,
    PermissionsFragmentHost,
    BottomNavReactor.BottomNavHost,
    BottomNavigationActivityViewModel.ViewModelCallbacks {

    lateinit var trialQuotaUseCase: SfsTrialUseCase
    lateinit var trialRemoteConfigHelper: TrialVariantChecker

    private var currentFragment: Fragment? = null

    private var currentFragment3: Fragment? = null

    private lateinit var credentialsCallback2: CredentialsCallback
    private lateinit var avatarUpdated: AvatarUpdatedCallback
    private lateinit var bottomNavCallback: BottomNavCallback

    interface TabSelectionListener {
        fun onTabSelected(tabIndex: Int)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // ensureInitialized may suspend, so the reminders opt-in and premium welcome checks below
        // this block can run before it finishes.
        lifecycleScope.launch {
            ensureInitialized(this@BottomNavigationActivity)

            // With no extras the rest of this block is skipped, but the opt-in and premium checks
            // after the launch still run.
            val bundle = intent.extras ?: return@launch

            AppIntentHandler.handleExactAlarmsIntent(intent, this@BottomNavigationActivity)
            val widgetButton =
                handleNewIntent(this@BottomNavigationActivity, intent) as CalorieWidgetService.WidgetButton?
            val targetFragmentIndex = bundle.getInt(
                "bottom_navigation_start_page",
                Int.MIN_VALUE
            )
            val wnProgressTileClickBannerFragment =
                supportFragmentManager.findFragmentByTag("CyteRenBottomSheet")
            // An open notification sheet is closed first so it does not stay over whichever tab
            // the intent switches to.
            if (wnProgressTileClickBannerFragment is CyteRenBottomSheetFragment && wnProgressTileClickBannerFragment.isSheetShowing()) {
                wnProgressTileClickBannerFragment.dismissSheet()
            }

            // A start page wins over the others-tab extras: the return below means those are never
            // read when both are present.
            if (targetFragmentIndex != Int.MIN_VALUE) {
                if (BottomNavTab.Food.fetchIndexInBottomNav() == targetFragmentIndex) {
                    AppLaunchHolder.listener.onLaunch(
                        this@BottomNavigationActivity.applicationContext,
                        Utils.firstDayOfWeek
                    )
                    // The final flag is true only when the widget's EXERCISE button started this
                    // intent; a null button gives false.
                    com.selrobex.android.util.BroadcastSupport.sendMealBroadcast(
                        this@BottomNavigationActivity, Utils.firstDayOfWeek,
                        MealType.All, true, widgetButton == CalorieWidgetService.WidgetButton.EXERCISE
                    )
                }
                // The selected item is set only when it differs, so the tab already shown is not
                // selected again.
                if (targetFragmentIndex != BottomNavTabMapper.toIndex(selectedMenuIdOf(this@BottomNavigationActivity, binding.bottomNavigation))) {
                    binding.bottomNavigation.selectedItemId = BottomNavTabMapper.toMenuId(targetFragmentIndex)

                }
                return@launch
            }

            val targetOthersNavIndex = bundle.getInt(
                "others_last_tab_position_key",
                Int.MIN_VALUE
            )
            // As with the start page, Int.MIN_VALUE means the key is absent.
            if (targetOthersNavIndex != Int.MIN_VALUE) {
                val currentFragment = getCurrentFragment2(this@BottomNavigationActivity)
                if (currentFragment != null && currentFragment.isDetached.not()) {
                    getCurrentFragment2(this@BottomNavigationActivity).let {
                        if (it is FoodJournalFragment) {
                            it.handleIncomingIntent(intent)
                        }
                    }
                }

                getActivityViewModel(this@BottomNavigationActivity).othersTabState.setFromFoodJournal(
                    bundle.getBoolean("others_is_from_food_journal")
                )

                if (targetOthersNavIndex != BottomNavTabMapper.toIndex(selectedMenuIdOf(this@BottomNavigationActivity, binding.bottomNavigation))) {
                    binding.bottomNavigation.selectedItemId = BottomNavTabMapper.toMenuId(targetOthersNavIndex)

                }

                val accumulatedFoodCount = dataStoreManager.fetchLoggedFoodCount(applicationContext)
                // Null when the extra is missing, which differs from an explicit 0 passed to
                // resolveSignals.
                val sessionFoodCount = intent.takeIf { it.hasExtra("others_session_logged_count") }
                    ?.getIntExtra("others_session_logged_count", 0)
                val signals = FoodLogSignals.resolveSignals(accumulatedFoodCount, sessionFoodCount)
                // Each resolved signal sends its own broadcast, so one intent can fire both the
                // first and second session broadcasts.
                signals.forEach { signal ->
                    when (signal) {
                        FoodLogSignals.Signal.FIRST -> com.selrobex.android.util.BroadcastSupport.sendFirstSessionBroadcast(applicationContext)
                        FoodLogSignals.Signal.SECOND -> com.selrobex.android.util.BroadcastSupport.sendSecondSessionBroadcast(applicationContext)
                    }
                }
            }
        }

        // Read from the intent directly, outside the coroutine, so it does not depend on extras
        // having been present.
        if (intent.getBooleanExtra(
                "should_launch_reminders_opt_in",
                false
            )
        ) {
            openSettingsScreen()
        }
        handlePremiumWelcomeIntent()
    }

    override fun onPause() {
        binding.bottomNavigation.setOnNavigationItemSelectedListener { item ->
            allowMenuItemSelection(item)
        }
        resetLocalStore()
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Request codes that fromRequestCode does not recognise yield null and are ignored.
        AbstractPermissionsFragment.PermissionRequest.fromRequestCode(requestCode)
            ?.processPermissionResult(this, grantResults)
    }

    override fun onResume() {
        super.onResume()

        // These three coroutines are launched separately, so nothing guarantees the order they run
        // in relative to each other.
        lifecycleScope.launch {
            manageRedDotOnMeTab(this@BottomNavigationActivity)
        }

        lifecycleScope.launch {
            CheckInPromptPresenter.showIfDueInActivity(this@BottomNavigationActivity)
        }

        lifecycleScope.launch {
            runResumeChecks(this@BottomNavigationActivity)
            ensureInitialized(this@BottomNavigationActivity)
            onTabsRestored(this@BottomNavigationActivity)

            val ctx = applicationContext
            val sharedPrefsNavScreenInfo = dataStoreManager.fetchNavScreenInfo(applicationContext)
            val navIndexInBottomNav = sharedPrefsNavScreenInfo.fetchIndexInBottomNav()
            val currentTabIndex = tabIndexOfView(this@BottomNavigationActivity, binding.bottomNavigation)
            val justRefreshedExercise =
                intent.getBooleanExtra("just_refreshed_exercise_from_dashbord", false)
            if (justRefreshedExercise && navIndexInBottomNav != currentTabIndex) {
                binding.bottomNavigation.selectedItemId =
                    BottomNavTabMapper.toMenuId(sharedPrefsNavScreenInfo.fetchIndexInBottomNav())
                // The activity keeps the same intent across resumes, so the flag is cleared to
                // keep a later resume from switching tabs again.
                intent.putExtra("just_refreshed_exercise_from_dashbord", false)
            }
            openNavigatorScreen(this@BottomNavigationActivity, sharedPrefsNavScreenInfo.fetchScreenInfo())

            hideLoadingScreen()

            applyStartupState(this@BottomNavigationActivity, ctx)
            markRefreshed(this@BottomNavigationActivity)
            runDeferredSetup(this@BottomNavigationActivity)
            processGuestUserChange(this@BottomNavigationActivity)
            clearPendingActions(this@BottomNavigationActivity)

            if (intent.getBooleanExtra("should_launch_learning_centre", false)) {
                // Cleared before launching so the next resume does not open the screen a second
                // time.
                intent.putExtra("should_launch_learning_centre", false)
                val shouldShowToast = intent.getBooleanExtra("should_show_survey_submitted_snackbar", false)
                launchNavigator(NavigationTarget.foodJournalAdd, Intent().apply {
                    putExtra("should_show_survey_submitted_snackbar", shouldShowToast)
                })
            }

            // Run again after the resume steps, whose results may change the red dot state worked
            // out at the start.
            manageRedDotOnMeTab(this@BottomNavigationActivity)
        }
    }

    override fun getHostFragmentManager(): FragmentManager {
        return supportFragmentManager
    }

    fun replaceContentFragment(info: FragmentNavigator, intent: Intent) {
        // Only the news feed embedded page gets request code 1020 in its intent.
        if (NavigatorRegistry.instance.getScreenInfo(GlobalNavigatorKey.NewsFeedEmbeddedPage) == info) {
            intent.putExtra("others_passed_request_code", 1020)
        }

        val newFragment: Fragment = info.createFragment(intent, this)
        // The class name serves as both the fragment tag and the back stack entry name.
        val tag = newFragment.javaClass.name
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, newFragment, tag)
                .addToBackStack(tag)
                .commit()
    }

    override fun refresh() {
        reloadScreen()
    }

    fun applyTransparentStatusBarIfNeeded() {
        // This is a reference comparison; it also holds when both fields are null, so the status
        // bar is still changed then.
        if (currentFragment3 == currentFragment) {
            updateToolbarVisibility()
            window.statusBarColor =
                ContextCompat.getColor(this, android.R.color.transparent)
            changeStatusBarToNewHeaderStyle()
        }
    }

    companion object {
        /**
         * Exposed as a static field for Java callers.
         */
        @JvmField
        val requestCode = 0
        private lateinit var TAG2: String
    }
}
