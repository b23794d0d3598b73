/*
 * Drives the home screen of the Premium bottom-navigation tab by inflating a view binding, wiring
 * it to a router and a row binder, and rendering the view model's view state into it while the
 * view exists. Four broadcast receivers are registered in onCreate and unregistered in onDestroy,
 * so they live as long as the fragment, not its view. They pass region, recipe-count and
 * meal-heading changes to the view model, and open the weight tracker for weigh-in badges.
 * Page-view tracking runs from onResume and onTabSelected, and only when PremiumStatusManager
 * reports premium.
 */
package com.selrobex.android.features.feature_my_premium.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.premium.home.PremiumHomeRowBinder
import com.selrobex.android.cores.core_common_components.CommonHeaderView
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.fsWithResumed
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.features.feature_my_premium.routing.PremiumHomeRouter
import com.selrobex.android.features.feature_my_premium.viewmodel.PremiumHomeFragmentViewModel
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.activity.ActionBarTitleType
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.bottom_nav.ui.BottomNavToggleListener
import com.selrobex.android.ui.bottom_nav.ui.BottomNavViewModelActions
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.util.BroadcastSupport
import app.premium.home2.PremiumHomeRowsController
import databinding.PremiumHomeBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.premium.PremiumHomeNavigator
import com.selrobex.android.R.id as ViewIds

/**
 * Home screen of the Premium bottom navigation tab.
 */
class PremiumHomeFragment : AbstractFragment(PremiumHomeNavigator.premiumHomeNavigator), BottomNavToggleListener, BottomNavViewModelActions {
    val premiumViewModel: PremiumHomeFragmentViewModel by viewModels()

    /**
     * Non-null only between onCreateView and onDestroyView, so the fragment holds no view after
     * teardown; every reader must handle null.
     */
    private var binding: PremiumHomeBinding? = null
    private val actionBarLayoutType = ActionBarLayoutType.PremiumHome
    private val actionBarTitleType = ActionBarTitleType.IMAGE_TEXT_PREMIUM

    override fun startDataLoad() {
    }

    private val userDataReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Uses requireContext() instead of the receiver's context argument, so the fragment
            // must be attached when this broadcast arrives.
            premiumViewModel.onRegionChanged(requireContext())
        }
    }

    private val visibilityRefreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Refresh broadcasts are ignored unless the fragment is visible and active, so a
            // hidden screen does not recount recipes.
            if (isVisibleAndActive()) premiumViewModel.onRecipesCountChanged()
        }
    }

    private val customMealHeadingsLoadedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Launches only while the fragment's coroutine context is active, so a broadcast that
            // arrives after cancellation starts no work.
            if (coroutineContext.isActive) launch { premiumViewModel.refreshAvailableMealType() }
        }
    }

    private val badgeNotificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Copies the name, type and id extras into a new Intent. Only a "weigh_in" badge type
            // navigates with it; any other type, or a null incoming intent, leads to no
            // navigation.
            Intent().apply {
                val badgeType = intent?.getStringExtra("badge_type")
                putExtra("badge_name", intent?.getStringExtra("badge_name"))
                putExtra("badge_type", badgeType)
                putExtra("badge_id", intent?.getStringExtra("badge_id"))
                if (badgeType == "weigh_in") {
                    launchScreen(GlobalNavigatorKey.WeightTracker, this)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireContext().run {
            BroadcastSupport.register(this, visibilityRefreshReceiver, BroadcastSupport.refreshAction)
            BroadcastSupport.register(this, userDataReceiver, BroadcastSupport.userDataAction)
            BroadcastSupport.register(this, badgeNotificationReceiver, "intent_show_badge_notification")
            // Each registration here is matched by an unregister in onDestroy; moving only one
            // side into view callbacks would break that pairing.
            BroadcastSupport.register(this, customMealHeadingsLoadedReceiver, BroadcastSupport.customMealHeadingsAction)
        }
        // Runs only on first creation; after recreation from saved state, the view model kept by
        // viewModels() is not notified again.
        if (savedInstanceState == null) premiumViewModel.onPremiumHomePageCreated()
    }

    override fun isCachedContentAvailable(): Boolean = true

    override fun setLoading(value: Boolean) {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        return PremiumHomeBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onDestroy() {
        super.onDestroy()
        requireContext().run {
            BroadcastSupport.unregister(this, visibilityRefreshReceiver)
            BroadcastSupport.unregister(this, userDataReceiver)
            BroadcastSupport.unregister(this, badgeNotificationReceiver)
            BroadcastSupport.unregister(this, customMealHeadingsLoadedReceiver)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun updateToggles(shouldShowNotificationCentre: Boolean, shouldSelectAppInboxTab: Boolean) {}

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // Only request code 1022 starts work, but the method returns true for every result.
        if (requestCode == 1022) {
            launch {
                val appContext = requireContext().applicationContext
                // Reads today's journal day without entries; it may be null, and then null meal
                // types are passed on.
                val recipeJournalDay = RecipeJournalDay.getDayWithoutEntries(
                    appContext,
                    GeneralUtilsHolder.generalUtils.getTodayDateInt()
                )
                val types = GeneralUtilsHolder.generalUtils.provideMealTypesPresentInTodayDay(appContext, recipeJournalDay?.mealTypes)
                // Only the broadcast is moved to Dispatchers.IO; the lookups above run on the
                // dispatcher that launch uses.
                withContext(Dispatchers.IO) {
                    BroadcastSupportHolder.broadcastSupport.broadcastItemsUpdated(
                        appContext,
                        MealType.provideMealTypesPresentInTodayDay(recipeJournalDay, types)
                    )
                }
            }
        }
        return true
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onTabSelected() {
        val headerView =
            view?.findViewById<CommonHeaderView>(ViewIds.commonHeaderView)
        headerView?.refreshNotifications()
        // Tracking waits until the fragment is resumed, then checks attachment and premium status
        // again, because either may have changed in the meantime.
        fsWithResumed {
            if (isAttachedAndAlive() && PremiumStatusManager.getInstance().isPremium()) {
                avoHelper.saveData().trackPageViewPremiumHome(ApplicationUtilsHolder.applicationUtils.isPremium())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        premiumViewModel.onResumed()
        // onResumed has already run above, so non-premium users skip only the tracking below.
        if (!PremiumStatusManager.getInstance().isPremium()) return
        launch {
            val ctx = context ?: return@launch
            // Tracks only when the saved last-selected bottom tab is Premium, so resuming while
            // another tab is shown logs no page view. A missing context ends the coroutine.
            if (dsManager.getBottomNavigationLastSelectedTab(ctx) == BottomNavTab.Premium) {
                avoHelper.saveData().trackPageViewPremiumHome(ApplicationUtilsHolder.applicationUtils.isPremium())
            }
        }
    }

    override suspend fun loadTabs() {
        binding?.commonHeaderView?.refreshNotifications()
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType = actionBarLayoutType

    fun getActionBarTitleType(): ActionBarTitleType? = actionBarTitleType

    override suspend fun refreshTabs() {
    }

    /**
     * Sends the current premium status to the view model; nothing in this body suspends.
     */
    suspend fun checkGuestSubscription() {
        premiumViewModel.setPremium(PremiumStatusManager.getInstance().isPremium())
    }

    override fun getIconType(): BaseActivity.IconType? =
        null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a binding the view gets no router, no observer and no root-view setup.
        val premiumBinding = binding ?: return
        // The router is built without keeping a reference. It receives this fragment, a rows
        // controller over the binding, and the view model's routing LiveData.
        PremiumHomeRouter(
            this,
            PremiumHomeRowsController(premiumBinding, premiumViewModel),
            premiumViewModel.routingLiveData
        )
        val rowBinder = PremiumHomeRowBinder(premiumBinding)
        // Observing with viewLifecycleOwner stops updates at onDestroyView, the same point at
        // which the binding is cleared.
        premiumViewModel.viewStateLiveData.observe(viewLifecycleOwner, rowBinder::bind)
        setupRootView(premiumBinding.root, false)
    }
}
