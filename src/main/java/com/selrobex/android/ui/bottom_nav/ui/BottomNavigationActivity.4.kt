package com.selrobex.android.ui.bottom_nav.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.id as ViewIds
import app.checkin.CheckInStateMachine
import com.selrobex.android.FileIOSupport
import com.selrobex.android.ProductsListener
import com.selrobex.android.Refreshable
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.cores.core_utils.BottomNavBadges
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.bottom_nav.viewmodel.BottomNavigationActivityViewModel
import com.selrobex.android.ui.fragments.FoodJournalFragment
import com.selrobex.android.ui.fragments.PermissionsFragmentHost
import com.selrobex.android.ui.me_page.ui.MeFragment
import com.selrobex.android.util.Utils
import com.google.android.material.badge.BadgeDrawable
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.launch
import sh.avo.Avo.Destination
import sh.avo.Avo.Widget

class BottomNavigationActivity :
    BottomNavigationActivityInjectable(),
    ProductsListener,
    Refreshable,
    PermissionsFragmentHost,
    BottomNavReactor.BottomNavHost,
    BottomNavigationActivityViewModel.Callbacks {

    private var foodFragment: Fragment? = null
    private var currentFragment2: Fragment? = null
    private lateinit var bottomNavCallback: BottomNavCallback
    private lateinit var avatarUpdated: AvatarUpdatedCallback
    private lateinit var premiumInterceptLoaded: PremiumInterceptCallback
    private lateinit var marketGetLocalTaskCallback: MarketGetLocalTaskCallback

    private fun makeSureItScrollsToExerciseFromWidget() {
        if (intent.getBooleanExtra("should_scroll_to_excercises", false)){
            val currentFrag = foodFragment
            (currentFrag as? FoodJournalFragment)?.inspectExercise()
            // The extra is cleared so the scroll runs only once for this intent.
            intent.putExtra("should_scroll_to_excercises", false)
        } else if (intent.getBooleanExtra("should_go_to_exercises", false)) {
            lifecycleScope.launch {
                val component = WidgetComponentProvider()
                    .getPreferencesStore(this@BottomNavigationActivity)
                val avoTracker = component.saveData()

                avoTracker.trackWidgetTap(
                    listOf(Widget.MEDIUM_BUTTONS),
                    listOf(Destination.EXERCISE)
                )
                avoTracker.trackPageViewSyleNor("")

                (currentFragment2 as? FoodJournalFragment)?.refreshJournal2()
                // The extra is cleared inside the coroutine, after tracking and refresh have run.
                intent.putExtra("should_go_to_exercises", false)
            }
        }
    }


    private fun styleBadge(badge: BadgeDrawable) {
        badge.q(ContextCompat.getColor(applicationContext, ColorIds.badge_background))
        // 2dp is converted to whole pixels. At density 2.0 this gives 4px, and any fraction is
        // truncated.
        val marginPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics
        ).toInt()
        badge.t(marginPx)
        badge.y(marginPx)
        badge.c()
        badge.z(true)
    }

    private fun updateBottomNavigationVisibility() {
        // The photo badge shows only while MeFragment is the current fragment.
        val meDetails = currentFragment2 is MeFragment

        when (meDetails) {
            true -> BottomNavBadges.setPhotoBadgeVisible(binding.bottomNavigation, true)
            false -> BottomNavBadges.setPhotoBadgeVisible(binding.bottomNavigation, false)
        }
    }

    private fun showNpsSurveyIfNeeded() {
        lifecycleScope.c {
            try {
                // The NPS check runs only when checkVisibleLayouts passes.
                val passed = checkVisibleLayouts()
                if (!passed) return@c
                activityViewModel.checkAndShowNps(this@BottomNavigationActivity)
            } catch (e: Exception) { }
        }
    }

    private fun updateTabContent(bottomNavTab: BottomNavTab) {
        binding.bottomSheet?.container?.setVisibleOrGone(activityViewModel.isTabVisible(bottomNavTab))
    }

    private fun handlePremiumHomepageIntent() {
        val shouldLaunchPremiumHomepage = intent.extras?.getBoolean("should_launch_premium_homepage", false) ?: false
        if (shouldLaunchPremiumHomepage) {
            // The extra is cleared before the tab switch so the Premium tab is selected only once.
            intent?.putExtra("should_launch_premium_homepage", false)
            val premiumIndex = BottomNavTab.Premium.fetchIndexInBottomNav()
            selectTab(premiumIndex)
        }
    }

    /**
     * Check-in prompt states are checked before anything else. An unseen recent prompt styles the
     * badge and a recent prompt hides it; both return before entries and reminders are read.
     */
    private suspend fun manageVisibilityOfRedDotOnMeTab() {
        val meTabIndex = ViewIds.me_tab
        val meTab = binding.bottomNavigation.f(meTabIndex)

        val checkInState = dataStoreManager.getCheckInState()

        // Early exits for the check-in prompt states
        when {
            CheckInStateMachine.isRecentPromptUnseen(checkInState, Utils.getScreenDensity()) -> {
                styleBadge(meTab)
                return
            }

            CheckInStateMachine.isRecentlyPrompted(checkInState, Utils.getScreenDensity()) -> {
                meTab.z(false)
                return
            }

            CheckInStateMachine.isPromptPending(checkInState, Utils.getScreenDensity()) -> {
                // No early return on Pending (we still evaluate base conditions below)
                val storedTriggeredAt = dataStoreManager.getStoredTriggeredAt()
                // The stored red-dot flag is reset only when triggeredAt changes, so repeated
                // calls in the same pending state keep it. Pending then falls through to the
                // checks below.
                if (storedTriggeredAt != checkInState.triggeredAt) {
                    dataStoreManager.saveTriggeredAt(checkInState.triggeredAt)
                    dataStoreManager.setMeTabRedDotVisible(false)
                }
            }
        }
        // Otherwise evaluate base preconditions (entries, pending flags, reminders)

        val entryCount = dataStoreManager.getEntryCount(applicationContext)

        var shouldShowRedDot = entryCount.let { it > 0 }
        val isUserDataPending = dataStoreManager.isUserDataPending()
        val hasPendingAvatarUpdate = dataStoreManager.hasPendingAvatarUpdate()

        // No entries, pending user data or a pending avatar update each hide the dot before
        // reminders are loaded.
        if (!shouldShowRedDot || isUserDataPending || hasPendingAvatarUpdate) {
            meTab.z(false)
            return
        }

        val isRemindersReady = ReminderItem.waitUntilPrePopulatedRemindersReady(applicationContext)
        // If reminders are not ready, the badge is left as the previous call set it.
        if (!isRemindersReady) return

        val reminders = ReminderItem.getAllReminders(applicationContext)
        // The dot is styled only when reminders exist and none is enabled. An empty list or any
        // enabled reminder hides it.
        shouldShowRedDot = reminders.any { it.isEnabled() }

        if (shouldShowRedDot) {
            meTab.z(false)
        } else {
            if (reminders.isEmpty())
                meTab.z(false)
            else
                styleBadge(meTab)
        }
    }

    private fun handlePremiumWelcomeIntent() {
        val shouldLaunchPremiumWelcome = intent.extras?.getBoolean("should_launch_premium_welcome", false) ?: false
        if (shouldLaunchPremiumWelcome) {
            launchNavigator(
                NavigationTarget.getNewSearchPageCompose(),
                Intent(),
            )
            intent?.putExtra("should_launch_premium_welcome", false)
        }
    }

    // Sums the left/top positions of each view from descendant up to ancestor
    private fun getRelativeOffset(ancestor: View, descendant: View): Pair<Int, Int> {
        var offsetX = 0
        var offsetY = 0
        var currentView: View = descendant
        // Offsets add up from the descendant, excluding the ancestor's own position. A view at
        // left 10 inside a parent at left 20 gives x = 30. If the ancestor is never reached, the
        // walk stops at the first parent that is not a View.
        while (currentView != ancestor) {
            offsetX += currentView.left
            offsetY += currentView.top
            currentView = currentView.parent as? View ?: break
        }
        return offsetX to offsetY
    }

    private fun openSettingsScreen() {
        val i = Intent()
        NavigationTarget.getRegistrationHeight().startActivityFromActivity(this, i)
    }

    private fun refreshBottomNavTabs() {
        activityViewModel.refreshTabs()
    }

    private fun launchImageCapture(context: Context) {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // If no file is returned, no capture is started.
        FileIOSupport.getSearchTermFileByName(
            this,
            "user-profile"
        )?.let { file ->
            val photoURI =
                if (Utils.isAtLeastAndroid7()) {
                    FileProvider.getUriForFile(
                        context,
                        "${context.packageName}.fileprovider",
                        file
                    )
                } else {
                    Uri.fromFile(file)
                }
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            // The grants let the camera app write the photo to the URI and read it back.
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            // Result handling must match request code 1000.
            startActivityForResult(takePictureIntent, 1000)
        }
    }

    companion object {
        private val TAG2: String = BottomNavigationActivity::class.java.simpleName
        private fun allowMenuItemSelection(menuItem: MenuItem): Boolean {
            return true
        }
        private fun applyBottomInsetMargin(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val d = insets.getInsets(WindowInsetsCompat.Type.f())
            (v.layoutParams as ViewGroup.MarginLayoutParams).apply { bottomMargin = d.bottom }.also { v.layoutParams = it }
            v.updatePadding(bottom = v.paddingBottom)
            return insets
        }

    }

    interface TabSelectionListener {
        fun onTabSelected(position: Int)
    }
}
