package com.selrobex.android.ui.bottom_nav.ui

import android.content.BroadcastReceiver
import android.content.Context
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.ActivityProvider
import com.selrobex.android.NavigationHost
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.Debouncer
import com.selrobex.android.cores.core_network.task.BackgroundSyncOperation
import com.selrobex.android.cores.core_network.task.CleanupOperation
import com.selrobex.android.cores.core_network.task.ContentLoadOperation
import com.selrobex.android.cores.core_network.task.CookbookRecipeMarketCountLoadOperation
import com.selrobex.android.cores.core_network.task.FallbackSyncOperation
import com.selrobex.android.cores.core_network.task.FinalizeOperation
import com.selrobex.android.cores.core_network.task.FixMarketingAttributeOperation
import com.selrobex.android.cores.core_network.task.MarketLoadOperation
import com.selrobex.android.cores.core_network.task.OperationQueue
import com.selrobex.android.cores.core_network.task.OptionalSyncOperation
import com.selrobex.android.cores.core_network.task.PremiumOperations
import com.selrobex.android.cores.core_network.task.RefreshIterableChannelSubscriptionsOperation
import com.selrobex.android.cores.core_network.task.RetrieveUserTypeOperation
import com.selrobex.android.cores.core_network.task.SettingsLoadOperation
import com.selrobex.android.cores.core_network.task.SubscriptionsLoadOperation
import com.selrobex.android.cores.core_network.task.UserAttributesLoadOperation
import com.selrobex.android.cores.core_network.task.UserInfoLoadOperation
import com.selrobex.android.cores.core_network.util.AppConfigurationOperation
import com.selrobex.android.ui.bottom_nav.viewmodel.BottomNavigationActivityViewModel
import com.selrobex.android.ui.fragments.FragmentContainerHost
import com.selrobex.android.ui.gamification.info_sheet.GamificationInfoBottomSheet
import com.selrobex.android.ui.my_achievements.ui.BadgeImageDialog
import datastore.DataStoreFactory
import kotlinx.coroutines.launch
import com.selrobex.android.R

class BottomNavigationActivity : BottomNavigationActivityInjectable(),
    NavigationHost,
    ActivityProvider,
    FragmentContainerHost,
    BottomNavReactor.BottomNavHost,
    BottomNavigationActivityViewModel.Listener {

    /**
     * Must be assigned before makeSureCorrectFragmentShowedInPremiumTab runs for a premium user,
     * because the bound reference dataLoader::onPremiumStateLoaded reads it at once.
     */
    private lateinit var dataLoader: PremiumInvalidSubsListener
    private var firstFoodLogInRecorded: BroadcastReceiver? = null
    private var avatarUpdated: BroadcastReceiver? = null

    interface TabSelectionListener {
        fun onTabSelected(position: Int)
    }

    /**
     * Picks one of three load paths: a full refresh when flagged, a light attribute load when user
     * data is not cached yet, otherwise a refresh of shared content on top of cached data.
     */
    private suspend fun loadUserData(finalContext: Context) {
        if (!dataStoreManager.isUserDataCached(applicationContext)) {
            showGamificationExistingUserIfNeeded()
        }

        if (dataStoreManager.needsFullRefresh(finalContext)) {
            val operationQueue = OperationQueue()
            operationQueue.addHighPriority(UserInfoLoadOperation())
            operationQueue.addHighPriority(RetrieveUserTypeOperation())
            operationQueue.add(MarketLoadOperation())
            operationQueue.add(CookbookRecipeMarketCountLoadOperation())
            operationQueue.add(SettingsLoadOperation(true))
            operationQueue.add(AppConfigurationOperation())
            operationQueue.addLowPriority(SubscriptionsLoadOperation())
            operationQueue.addLowPriority(RefreshIterableChannelSubscriptionsOperation())
            operationQueue.addDeferred(PremiumOperations())
            operationQueue.addDeferred(UserAttributesLoadOperation(true))
            operationQueue.add(ContentLoadOperation())
            // Optional sync joins the queue only when the stored setting enables it.
            if (DataStoreFactory().create(finalContext).isOptionalSyncEnabled(finalContext)) {
                operationQueue.add(OptionalSyncOperation(true))
            }
            operationQueue.addLowPriority(BackgroundSyncOperation())
            // Fallback sync is skipped whenever sync is disabled.
            if (!dataStoreManager.isSyncDisabled()) {
                operationQueue.addLowPriority(FallbackSyncOperation())
            }
            operationQueue.addLowPriority(CleanupOperation())
            operationQueue.addLowPriority(FinalizeOperation())
            operationQueue.execute(finalContext, lifecycleScope)
            // These flags are cleared only after execute returns, so if it throws they stay set
            // and the full refresh runs again on the next load.
            dataStoreManager.setNeedsFullRefresh(finalContext, false)
            dataStoreManager.setRefreshPending(finalContext, false)
            onUserDataRefreshed()
        } else if (!dataStoreManager.isUserDataCached(finalContext)) {
            val operationQueue = OperationQueue()
            operationQueue.add(UserAttributesLoadOperation())
            operationQueue.add(FixMarketingAttributeOperation())
            operationQueue.execute(finalContext, lifecycleScope)
        } else {
            val operationQueue = OperationQueue()
            // Cached data may still lack user info, so it is loaded only when missing.
            if (!hasUserInfo()) {
                operationQueue.add(UserInfoLoadOperation())
            }
            operationQueue.add(AppConfigurationOperation())
            operationQueue.add(CookbookRecipeMarketCountLoadOperation())
            operationQueue.add(MarketLoadOperation())
            operationQueue.add(ContentLoadOperation())
            operationQueue.execute(finalContext, lifecycleScope)
            PremiumStatusManager.getInstance().load(finalContext)
            dataStoreManager.setShowGamificationExistingUser(false)
            dataStoreManager.setSyncRequired(finalContext, !dataStoreManager.hasLocalChanges(finalContext))
            dataStoreManager.setLaunchRefreshPending(finalContext, false)
            onUserDataRefreshed()
            dataStoreManager.setReloadRequested(finalContext, false)
        }

        // The first diary view is tracked only while the diary tab is selected, and the stored
        // flag keeps the event to a single send.
        if (binding.navigationView.selectedItemId != R.id.navigation_diary) {
            return
        }
        if (dataStoreManager.isDiaryPageFirstViewTracked(applicationContext)) {
            return
        }
        iterableHelper.trackEvent("diary_page_first_view")
        dataStoreManager.setDiaryPageFirstViewTracked(applicationContext, true)
    }

    private suspend fun showGamificationExistingUserIfNeeded() {
        debouncer.debounce { _: Unit ->
            val showGamificationExistingUser = dataStoreManager.shouldShowGamificationExistingUser()
            if (!showGamificationExistingUser) {
                return@debounce
            }
            // The flag is cleared before the state checks, so the dialog is offered at most once
            // even when it cannot be shown now.
            dataStoreManager.setShowGamificationExistingUser(false)
            val existingUserDialog = BadgeImageDialog {
                runQueuedTasks()
            }
            // show() after the state is saved would throw IllegalStateException; the tag lookup
            // keeps a second copy from being added.
            if (!supportFragmentManager.isDestroyed && !supportFragmentManager.isStateSaved &&
                supportFragmentManager.findFragmentByTag("ExistingUserMessageDialogFragment") == null
            ) {
                existingUserDialog.show(supportFragmentManager, "ExistingUserMessageDialogFragment")
            }
        }.invoke(Unit)
    }

    private fun showGamificationInfoSheet() {
        // Same guards as the existing-user dialog: no show after state save, and no duplicate
        // sheet with the same tag.
        if (supportFragmentManager.isDestroyed || supportFragmentManager.isStateSaved ||
            supportFragmentManager.findFragmentByTag(gamificationInfoBottomSheetTag) != null
        ) {
            return
        }
        // Launched in lifecycleScope, so the tracking call is cancelled if the activity is
        // destroyed first.
        lifecycleScope.launch { avoHelper.get().trackGamificationInfoViewed("diary") }
        val gamificationInfoBottomSheet = GamificationInfoBottomSheet.newInstance()
        gamificationInfoBottomSheet.arguments = bundleOf(
            "should_show_all_badges" to true,
            "origin" to "diary"
        )
        gamificationInfoBottomSheet.show(supportFragmentManager, gamificationInfoBottomSheetTag)
    }

    /**
     * The premium tab shows premium content only for premium users; anyone else is sent to the
     * news feed tab.
     */
    private fun makeSureCorrectFragmentShowedInPremiumTab() {
        if (binding.navigationView.selectedItemId == R.id.navigation_premium) {
            if (PremiumStatusManager.getInstance().isPremiumFlag) {
                activityViewModel.showPremium(dataLoader::onPremiumStateLoaded)
                return
            }
            showNewsFeedTab()
        }
    }

    companion object {
        /**
         * One tag is used both to find and to show the sheet, so the duplicate check matches what
         * was shown.
         */
        private const val gamificationInfoBottomSheetTag = "gamificationInfoBottomSheetDialog"
    }

    private val debouncer = Debouncer()
}
