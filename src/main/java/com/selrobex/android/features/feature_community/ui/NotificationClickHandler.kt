/*
 * Turns clicks in the notification centre into navigation for the hosting AbstractFragment. The
 * handleNotification methods find the NotificationCentreBottomSheetFragment under the tag
 * "CyteRenBottomSheet" and pass it the clicked id. routeNotification and routeMealPlanNotification
 * compare a notification's navigator with screen infos from NavigatorRegistry or FragmentInfo and
 * launch a screen, often chosen by premium status. Bottom-tab targets go through goBottomNavTab,
 * which restarts BottomNavigationActivity on a tab and stores that tab as the last one used.
 */
package com.selrobex.android.features.feature_community.ui

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.cores.core_common_components.notification_centre.ui.NotificationCentreBottomSheetFragment
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_entity.domain.ListItem
import com.selrobex.android.cores.core_entity.domain.ScreenAction
import com.selrobex.android.navigators.navigator_impl.CameFromSourceEnumMappingKey
import com.selrobex.android.navigators.navigator_impl.CameFromSourceRegistry
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment
import com.selrobex.android.util.Utils
import kotlinx.coroutines.launch
import androidx.browser.customtabs.CustomTabsIntent
import com.selrobex.android.R.anim as AnimationIds
import app.factories.WidgetComponentProvider

/**
 * Keeps only the fragment it was built for, and every route goes through that fragment's activity,
 * context or navigation methods.
 */
class NotificationClickHandler(private val fragment: AbstractFragment) {

    /**
     * Reuses the caller's intent by retargeting it to BottomNavigationActivity, so any extras
     * already in it travel along, and passes the tab as its fetchIndexInBottomNav index. With
     * CLEAR_TOP and SINGLE_TOP, an existing BottomNavigationActivity in the task is brought
     * forward and the activities above it are finished, so no second copy is stacked.
     */
    private fun goBottomNavTab(intent: Intent, tab: BottomNavTab) {
        fragment.activity?.let { activity ->
            val appCtx = activity.applicationContext
            activity.startActivity(
                intent.setClass(activity, BottomNavigationActivity::class.java)
                    .putExtra(
                        "others_last_tab_position_key",
                        tab.fetchIndexInBottomNav()
                    )
                    .addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    )
            )
            // The last tab is saved after the start call, in a coroutine in the activity's
            // lifecycleScope, which is cancelled when that activity is destroyed.
            activity.lifecycleScope.launch {
                WidgetComponentProvider().getUtilityHelper(appCtx!!)
                    .setBottomNavigationLastTabId(
                        appCtx!!,
                        tab
                    )
            }
        }
    }

    /**
     * Does nothing without an application context. Otherwise it switches to the Food tab, then
     * broadcasts a day-status change with the flag true for the date from
     * Utils.getSelectedDateInt.
     */
    private fun goFoodTab(intent: Intent) {
        fragment.activity?.applicationContext?.let { context ->
            goBottomNavTab(intent, BottomNavTab.Food)
            BroadcastSupportHolder.broadcastSupport.broadcastDayStatusChanged(
                context,
                Utils.getSelectedDateInt(),
                true
            )
        }
    }

    /**
     * Forwards the click only when the activity exists and the fragment tagged
     * "CyteRenBottomSheet" is a NotificationCentreBottomSheetFragment; otherwise the as? cast
     * gives null and nothing happens.
     */
    fun handleNotificationPrimary(id: Long) {
        (fragment.activity?.supportFragmentManager?.findFragmentByTag("CyteRenBottomSheet") as? NotificationCentreBottomSheetFragment)?.onItemClicked(
            id
        )
    }

    /**
     * Same lookup as handleNotificationPrimary, sent to onSupportClicked.
     */
    fun handleNotificationSecondary(id: Long) {
        (fragment.activity?.supportFragmentManager?.findFragmentByTag("CyteRenBottomSheet") as? NotificationCentreBottomSheetFragment)?.onSupportClicked(
            id
        )
    }

    /**
     * Branches are tested from top to bottom and the first matching navigator wins; a navigator
     * that matches none leaves the screen unchanged. Most branches pass on the notification's
     * intent, but premium gates build a fresh Intent that carries a came_from source.
     */
    suspend fun routeNotification(screenAction: ScreenAction) {
        // Without a usable entity every notification leads to the fallback screen
        val entity = EntityInstanceHolder.getInstance()
        if (entity == null || entity.isDefault) {
            fragment.goToDefaultScreen(Intent())
            return
        }
        val navigator = screenAction.navigator
        val intent = screenAction.screenInfoIntent
        when {
            NavigatorRegistry.getInstance()
                .getScreenInfo(GlobalNavigatorKey.RemindersComposeFragment) == navigator -> {
                fragment.goToRemindersCompose(intent)
            }
            NavigatorRegistry.getInstance()
                .getScreenInfo(GlobalNavigatorKey.AppsAndDevices) == navigator -> {
                fragment.launchScreen(GlobalNavigatorKey.AppsAndDevices, intent)
            }
            // Ignores the notification's intent: non-premium users go to NewsWater with the NEWS
            // source, and premium users go to NewSettings with an empty intent.
            FragmentInfo.newsHighProtein() == navigator -> {
                if (!PremiumStatusManager.getInstance().isPremium()) {
                    fragment.launchScreen(GlobalNavigatorKey.NewsWater, Intent().putExtra("came_from", NewPremiumInterceptFragment.CameFromSource.NEWS))
                } else {
                    val ni = Intent()
                    fragment.launchScreen(GlobalNavigatorKey.NewSettings, ni)
                }
            }
            // Premium users get meal plans. Others get the plain subscription screen with the
            // NEWS_SHOPPING_LIST source when the action's id equals shoppingListTypeId, and
            // NEWS_MEAL_PLANNER otherwise. For example, id 10 gives the shopping-list source and
            // id 11 gives the meal-planner one.
            FragmentInfo.myAchievements() == navigator -> {
                if (PremiumStatusManager.getInstance().isPremium()) {
                    fragment.goToMyMealPlans(Intent())
                } else {
                    if (screenAction.id == shoppingListTypeId)
                        fragment.goToSubscriptionPlain(Intent().putExtra(
                            "came_from", NewPremiumInterceptFragment.CameFromSource.NEWS_SHOPPING_LIST))
                    else
                        fragment.goToSubscriptionPlain(Intent().putExtra(
                            "came_from", NewPremiumInterceptFragment.CameFromSource.NEWS_MEAL_PLANNER))
                }
            }
            NavigatorRegistry.getInstance()
                .getScreenInfo(GlobalNavigatorKey.NewsShoppingList) == navigator -> {
                if (PremiumStatusManager.getInstance().isPremium()) {
                    fragment.goToMyMealPlans(Intent())
                } else {
                    fragment.goToSubscriptionPlain(Intent().putExtra(
                        "came_from", NewPremiumInterceptFragment.CameFromSource.NEWS_SHOPPING_LIST))
                }
            }
            // Only non-premium users are sent anywhere; for premium users this branch ends without
            // navigation.
            FragmentInfo.newsFasting() == navigator -> {
                if (!PremiumStatusManager.getInstance().isPremium()) {
                    fragment.goToSubscriptionPlain(Intent().putExtra("came_from", NewPremiumInterceptFragment.CameFromSource.NEWS))
                }
            }
            NavigatorRegistry.getInstance()
                .getScreenInfo(GlobalNavigatorKey.CustomEntryEditAdvanced) == navigator -> {
                fragment.launchScreen(GlobalNavigatorKey.CustomEntryEditAdvanced, intent)
            }
            NavigatorRegistry.getInstance()
                .getScreenInfo(GlobalNavigatorKey.ContactUs) == navigator -> {
                fragment.launchScreen(GlobalNavigatorKey.ContactUs, intent)
            }
            NavigatorRegistry.getInstance()
                .getScreenInfo(GlobalNavigatorKey.FoodJournal) == navigator -> {
                // Goes through goFoodTab, so the notification's intent is retargeted to
                // BottomNavigationActivity on the Food tab.
                goFoodTab(intent)
            }
            NavigatorRegistry.getInstance()
                .getScreenInfo(GlobalNavigatorKey.NewSettings) == navigator -> {
                fragment.launchScreen(GlobalNavigatorKey.NewSettings, intent)
            }
            NavigatorRegistry.getInstance()
                .getScreenInfo(GlobalNavigatorKey.StreakSettings) == navigator -> {
                // Makes two launches in a row: first NewSettings, with transitionAnim for both
                // enter and exit, then StreakSettings with the notification's intent.
                val ni = Intent()
                    .putExtra("activity_enter_anim", AnimationIds.transitionAnim)
                    .putExtra("activity_exit_anim", AnimationIds.transitionAnim)
                fragment.launchScreen(GlobalNavigatorKey.NewSettings, ni)
                fragment.launchScreen(GlobalNavigatorKey.StreakSettings, intent)
            }
            NavigatorRegistry.getInstance()
                .getScreenInfo(GlobalNavigatorKey.AccountManagement) == navigator -> {
                fragment.launchScreen(GlobalNavigatorKey.AccountManagement, intent)
            }
            NavigatorRegistry.getInstance()
                .getScreenInfo(GlobalNavigatorKey.MeTab) == navigator -> {
                fragment.launchScreen(GlobalNavigatorKey.MeTab, intent)
            }
            NavigatorRegistry.getInstance()
                .getScreenInfo(GlobalNavigatorKey.NewPremiumIntercept) == navigator -> {
                // A NewPremiumIntercept navigator is launched as NewsMealPlanner with the
                // notification's intent.
                fragment.launchScreen(GlobalNavigatorKey.NewsMealPlanner, intent)
            }
            NavigatorRegistry.getInstance()
                .getScreenInfo(GlobalNavigatorKey.EvdaTec) == navigator -> {
                // Premium users open the learning centre with the notification's intent; others
                // get the subscription screen with the NEWS_LEARNING_CENTRE source.
                if (PremiumStatusManager.getInstance().isPremium())
                    fragment.goToLearningCentre(intent)
                else
                    fragment.goToSubscriptionPlain(
                        Intent().putExtra("came_from", NewPremiumInterceptFragment.CameFromSource.NEWS_LEARNING_CENTRE))
            }
            NavigatorRegistry.getInstance()
                .getScreenInfo(GlobalNavigatorKey.MyAchievements) == navigator -> {
                fragment.goToMyAchievements(intent)
            }
            NavigatorRegistry.getInstance()
                .getScreenInfo(GlobalNavigatorKey.FoodImageCaptureCompose) == navigator -> {
                // Premium users land on the Premium bottom tab through goBottomNavTab with a fresh
                // intent; others go to goToPremiumOrLogin with the WHATS_NEW_SMART_FOOD_SCAN
                // source.
                if (PremiumStatusManager.getInstance().isPremium())
                    goBottomNavTab(Intent(), BottomNavTab.Premium)
                else
                    fragment.goToPremiumOrLogin(Intent().putExtra("came_from", NewPremiumInterceptFragment.CameFromSource.WHATS_NEW_SMART_FOOD_SCAN))
            }
            NavigatorRegistry.getInstance()
                .getScreenInfo(GlobalNavigatorKey.PremiumInterceptCompose) == navigator -> {
                // Opens only for non-premium users; for premium users nothing happens.
                if (!PremiumStatusManager.getInstance().isPremium())
                    fragment.goToPremiumInterceptCompose(Intent())
            }
        }
    }

    /**
     * Same lookup as handleNotificationPrimary, sent to onSupportersListClicked.
     */
    fun handleNotificationTertiary(id: Long) {
        (fragment.activity?.supportFragmentManager?.findFragmentByTag("CyteRenBottomSheet") as? NotificationCentreBottomSheetFragment)?.onSupportersListClicked(
            id
        )
    }

    /**
     * Uses the same entity guard as routeNotification, then handles a single target, FSMealPlan;
     * any other screenInfo on the list item leads nowhere.
     */
    suspend fun routeMealPlanNotification(listItem: ListItem) {
        val entity = EntityInstanceHolder.getInstance()
        if (entity == null || entity.isDefault) {
            fragment.goToDefaultScreen(Intent())
            return
        }
        val navigator = listItem.screenInfo
        val intent = listItem.intent
        when {
            NavigatorRegistry.getInstance()
                .getScreenInfo(GlobalNavigatorKey.FSMealPlan) == navigator -> {
                if (!PremiumStatusManager.getInstance().isPremium()) {
                    fragment.goToSubscriptionPlain(Intent().putExtra(
                        "came_from", NewPremiumInterceptFragment.CameFromSource.NEWS_MEAL_PLAN))
                } else {
                    // Premium users open the meal plan with the list item's own intent. putExtra
                    // adds the FsMealPlanWhatsNew came_from source to that intent before it is
                    // passed on.
                    fragment.launchScreen(
                        GlobalNavigatorKey.FSMealPlan,
                        intent
                            .putExtra(
                                "came_from",
                                CameFromSourceRegistry.getInstance()
                                    .getSource(CameFromSourceEnumMappingKey.FsMealPlanWhatsNew)
                            )
                    )
                }
            }
        }
    }

    /**
     * Same lookup as handleNotificationPrimary, passing both the id and the user name to
     * onFollowerClicked.
     */
    fun handleNotificationWithUser(id: Long, userName: String) {
        (fragment.activity?.supportFragmentManager?.findFragmentByTag("CyteRenBottomSheet") as? NotificationCentreBottomSheetFragment)?.onFollowerClicked(
            id,
            userName
        )
    }

    /**
     * requireContext throws IllegalStateException when the fragment is not attached. Otherwise the
     * URL opens in a Custom Tab built with default settings.
     */
    fun openUrl(url: String) {
        CustomTabsIntent.Builder().build().launchUrl(fragment.requireContext(), Uri.parse(url))
    }

    companion object {
        private val threshold = 3
        /**
         * Compared with ScreenAction.id in the FragmentInfo.myAchievements branch to choose the
         * shopping-list came_from source.
         */
        private val shoppingListTypeId = 10L
        private val TAG = "NotificationClickHandler"
    }
}
