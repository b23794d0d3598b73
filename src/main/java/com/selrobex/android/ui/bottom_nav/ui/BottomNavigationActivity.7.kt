package com.selrobex.android.ui.bottom_nav.ui

import android.os.Bundle
import android.os.ResultReceiver
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import factories.StoreFactory
import com.selrobex.android.ApplicationUtils
import com.selrobex.android.FileIOSupport
import com.selrobex.android.Refreshable
import com.selrobex.android.ProductsListener
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.dialogs.ErrorDialogHelper
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.bottom_nav.viewmodel.BottomNavigationActivityViewModel
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.PermissionsFragmentHost
import com.selrobex.android.util.Logger
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class BottomNavigationActivity : BottomNavigationActivityInjectable(), ProductsListener, Refreshable, PermissionsFragmentHost, BottomNavReactor.BottomNavHost, BottomNavigationActivityViewModel.ViewModelListener {
    private var meFragment: Fragment? = null
    private var foodFragment: Fragment? = null
    private var dataLoader: PremiumInvalidSubsListener
    private val cameraRequestResultReceiver: ResultReceiver
    private val bottomNavCallback: BottomNavCallback
    private val premiumInterceptLoaded: PremiumInterceptCallback
    private val badgeReceiver: BadgeReceiver
    private var credentialsCallback: CredentialsCallback
    private val marketGetLocalTaskCallback: MarketGetLocalTaskCallback

    interface TabSelectionListener {
        fun onTabSelected(tabId: Int)
    }

    private suspend fun turnOffMeTooltipIfFromRegistering() {
        val dataStore = utils
        val cameFromRegistration = dataStore.goToMeTabSuspend(this)
        if (cameFromRegistration) {
            utils.goToMealPlanExploreFromPremiumHome(this, 1)
        }
    }

    private suspend fun checkSubscriptionInfoFromStore() {
        val appCtx = applicationContext

        val gotFromStore = getActivityViewModel().loadSubscriptionInfo(appCtx)

        // no subscription info from store
        if (!gotFromStore) {
            return
        }

        // When premium status has not loaded yet, this returns without starting analytics or
        // checking the store.
        if (!PremiumStatusManager.getOrCreateInstance().isLoaded) {
            return
        } else {
            // Analytics starts straight away when the premium state is not expired; only an
            // expired state triggers the store check.
            if (!PremiumStatusManager.getOrCreateInstance().isExpiredState) {
                initAnalytics(appCtx)
                return
            }

            // An expired local state with an active store subscription still counts as valid, so
            // analytics starts.
            val hasActive = StoreFactory().getUtilityHelper(appCtx).hasActiveSubscription(appCtx)

            if (!hasActive) {
                getActivityViewModel().handleInactiveSubscription(dataLoader::onPremiumInvalid)
            } else {
                initAnalytics(appCtx)
            }
        }
    }

    private fun createTabCallback(): TabSelectionListener =
        object : TabSelectionListener {
            override fun onTabSelected(tabId: Int) {
                if (BottomNavTab.News.fetchIndexInBottomNav() == tabId) {
                    if (newsFragment == null) {
                        createNewsFragment()
                        setCurrentFragment(newsFragment)
                    } else {
                        val fm = supportFragmentManager
                        // Leaves without calling refreshForFragment, so a reselected News tab is
                        // not refreshed while a fragment transaction is still pending.
                        if (fm.hasPendingTransaction()) return

                        (newsFragment as? AbstractFragment)?.onPreAttach()
                    }
                } else if (BottomNavTab.Food.fetchIndexInBottomNav() == tabId) {
                    if (foodFragment == null) {
                        createFoodFragment()
                    } else {
                        (foodFragment as? AbstractFragment)?.onPreAttach()
                    }
                } else if (BottomNavTab.Me.fetchIndexInBottomNav() == tabId) {
                    if (meFragment == null) {
                        createMeFragment()
                    } else {
                        (meFragment as? AbstractFragment)?.onPreAttach()
                    }
                }

                // Runs for every tab id, including ids matching no tab; the only way to skip it is
                // the News early return above.
                refreshForFragment(currentFragment)
            }
        }

    private fun clearScheduledReminderExtra() {
        // The flag is overwritten with false rather than removed, so later reads see false.
        intent.putExtra("scheduled_reminder_actions", false)
    }

    private fun resetLocalStore() {
        // A failed cache clear is logged, not rethrown.
        try {
            ApplicationUtils.getInstance().clearImageCache()
        } catch (e: Exception) {
            Logger.logException(BaseActivity.TAG, e)
        }
    }

    private fun handleFoodJournalBroadcastExtras() {
        // Stops quietly when there is no intent, no food fragment yet, or the broadcast flag is
        // absent or false.
        val currentIntent = intent ?: return
        if (foodFragment == null) return
        val foodFrag = foodFragment
        val extras = currentIntent.extras
        val foodBroadcast =
            extras?.getBoolean(
                "others_need_to_broadcast_to_food_journal", false
            ) == true
        if (!foodBroadcast) return
        // Falls back to All when the meal type extra is missing, which then skips forwarding
        // below.
        val mealType = MealType.valueOf(
            extras?.getInt(
                "foods_meal_type_local_id",
                MealType.All.localOrdinal
            ) ?: MealType.All.localOrdinal
        )
        val forceRefresh = extras?.getBoolean(
            "others_news_feed_force_refresh",
            false
        ) ?: false
        // All means no specific meal, so the food fragment receives a bundle only for a concrete
        // meal type.
        if (mealType !== MealType.All) {
            val b = Bundle()
            b.putInt(
                "foods_meal_type_local_id",
                mealType.localOrdinal
            )
            b.putBoolean(
                "others_news_feed_force_refresh",
                forceRefresh
            )
            foodFrag?.X4(b)
        }
    }


    private fun uploadPendingUserProfilePhoto() {

        lifecycleScope.launch {
            val file = FileIOSupport.getFileIfExists(applicationContext, "user-profile")
            // Without a pending profile photo file, no loading state or upload starts.
            file ?: return@launch

            // show the upload progress on the Me tab while it is visible
            if (meFragment is ProfilePhotoOwner && meFragment?.D2() != null) {
                (meFragment as ProfilePhotoOwner).setLoading(true)
            }

            val uploadingJob = async {
                uploadUserProfilePhoto(file)
            }

            val success = uploadingJob.await()

            // meFragment is a var and can change while the upload is suspended, so it is checked
            // again before clearing the loading state.
            if (meFragment is ProfilePhotoOwner && meFragment?.D2() != null) {
                (meFragment as ProfilePhotoOwner).setLoading(false)
            }

            // The loading state has already been cleared above whether or not the upload
            // succeeded.
            if (!success) {
                ErrorDialogHelper.showTypedDialog(
                    applicationContext,
                    supportFragmentManager,
                    "UserProfileImageErrorDialog",
                    ErrorDialogHelper.ErrorDialogType.Unexpected
                )
            } else {
                // Tabs reload only after a successful upload and only when the Me fragment passes
                // the same check.
                if (meFragment is ProfilePhotoOwner && meFragment?.D2() != null) {
                    (meFragment as ProfilePhotoOwner).loadTabs()
                }
            }
        }
    }


    private suspend fun awaitPendingInitialization() {
        runPendingInitialization()
    }


    private fun refreshPagesAvatars() {
        // Each fragment is checked on its own, so a missing or ineligible one does not stop the
        // others from reloading.
        runOnUiAction {
            if (meFragment is ProfilePhotoOwner && meFragment?.D2() != null) {
                (meFragment as ProfilePhotoOwner).loadTabs()
            }
            if (extraFragmentInGroup is ProfilePhotoOwner && extraFragmentInGroup?.D2() != null) {
                (extraFragmentInGroup as ProfilePhotoOwner).loadTabs()
            }
            if (newsFragment is ProfilePhotoOwner && newsFragment?.D2() != null) {
                (newsFragment as ProfilePhotoOwner).loadTabs()
            }
            if (supplementaryFragmentInGroup is ProfilePhotoOwner && supplementaryFragmentInGroup?.D2() != null) {
                (supplementaryFragmentInGroup as ProfilePhotoOwner).loadTabs()
            }
            if (foodFragment is ProfilePhotoOwner && foodFragment?.D2() != null) {
                (foodFragment as ProfilePhotoOwner).loadTabs()
            }
        }
    }

}
