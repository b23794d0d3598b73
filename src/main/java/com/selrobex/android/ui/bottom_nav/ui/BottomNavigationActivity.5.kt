package com.selrobex.android.ui.bottom_nav.ui

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.rive.runtime.kotlin.RiveAnimationView
import app.rive.runtime.kotlin.controllers.RiveFileController
import app.rive.runtime.kotlin.core.Fit
import app.rive.runtime.kotlin.core.Loop
import app.rive.runtime.kotlin.core.PlayableInstance
import com.selrobex.android.ProductsListener
import com.selrobex.android.Refreshable
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_entity.model.PredictedGoalDateData
import com.selrobex.android.cores.core_network.task.CommonVariablesForceRefreshTask
import com.selrobex.android.cores.core_services_impl.CalorieWidgetService
import com.selrobex.android.cores.core_utils.BottomNavBadges
import com.selrobex.android.ui.BottomNavTabMapper
import com.selrobex.android.ui.DisplayUtils
import com.selrobex.android.ui.bottom_nav.viewmodel.BottomNavigationActivityViewModel
import com.selrobex.android.ui.fragments.PermissionsFragmentHost
import com.selrobex.android.util.Utils
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.gson.GsonBuilder
import kotlinx.coroutines.launch
import providers.DataStoreProvider
import com.selrobex.android.R
import app.ui.binding.MainNavigationBinding

class BottomNavigationActivity : AppEnvironment(), ProductsListener, Refreshable,
    PermissionsFragmentHost,
    BottomNavReactor.BottomNavHost,
    BottomNavigationActivityViewModel.Host {

    companion object

    interface TabSelectionListener {
        fun onTabSelected(index: Int)
    }

    val binding: MainNavigationBinding by lazy { MainNavigationBinding.inflate(layoutInflater) }

    // Uptime of the last bottom navigation event; the tab icon animation only plays within 1 s of it.
    private var lastNavEventTime = 0L

    /**
     * Returns NONE when extras are empty, the key is missing, the value is "NONE", or the name
     * does not parse. The action is still marked handled for any other non-empty value, including
     * an unparsable one.
     */
    private suspend fun startedFromWidgetActions(intent: Intent): CalorieWidgetService.WidgetButton {
        var button = CalorieWidgetService.WidgetButton.NONE
        if (!isExtrasEmpty(intent)) {
            val clickedButton = intent.extras?.getString("widget_action_button_clicked")
            if (!TextUtils.isEmpty(clickedButton) && "NONE" != clickedButton) {
                if (clickedButton != null) {
                    val parsedButton = CalorieWidgetService.WidgetButton.fromName(clickedButton)
                    if (parsedButton != null) {
                        button = parsedButton
                    }
                }
                Utils.onWidgetActionHandled(this)
            }
        }
        return button
    }

    private fun playTabIconAnimation(menuItemId: Int) {
        // Animations only play for a recent bottom navigation event. With the last event at 5000
        // ms uptime and this call at 6200 ms, the gap of 1200 ms exceeds 1000 ms, so the static
        // icon stays.
        if (SystemClock.uptimeMillis() - lastNavEventTime > 1000L) return
        val animationRes = getTabIconAnimationRes(menuItemId) ?: return
        val menuView = binding.bottomNavigation.getChildAt(0) as? BottomNavigationMenuView ?: return
        val itemView = menuView.getChildAt(BottomNavTabMapper.getTabIndex(menuItemId)) as? BottomNavigationItemView
            ?: return
        // Skip when an animation or a badge is already attached to the item
        if (itemView.findViewWithTag<View>("bottom_nav_tab_icon_animation") != null
            || itemView.findViewWithTag<View>(BottomNavBadges.getBadgeViewTag()) != null
        ) return
        val iconView = findTargetImageView(itemView) ?: return
        val (leftMargin, topMargin) = getRelativeOffset(itemView, iconView)
        val animationView = RiveAnimationView(itemView.context)
        animationView.tag = "bottom_nav_tab_icon_animation"
        animationView.fit = Fit.CONTAIN
        // If the resource fails to load, return before the view is attached, so there is nothing
        // to undo.
        try {
            animationView.setRiveResource(animationRes)
        } catch (e: Exception) {
            return
        }
        // The overlay takes the icon's size and offset inside the item, so it covers the icon
        // exactly while the icon is hidden.
        val params = FrameLayout.LayoutParams(iconView.width, iconView.height)
        params.leftMargin = leftMargin
        params.topMargin = topMargin
        itemView.addView(animationView, params)
        animationView.registerListener(object : RiveFileController.Listener {
            override fun notifyPlay(animation: PlayableInstance) {
                // The icon is hidden only once playback actually starts. Until then the original
                // icon stays visible.
                iconView.post { iconView.visibility = View.INVISIBLE }
            }

            override fun notifyPause(animation: PlayableInstance) = Unit

            override fun notifyStop(animation: PlayableInstance) {
                // Restoring the icon and detaching the overlay are posted to the item's queue
                // rather than done inside the player callback.
                itemView.post {
                    iconView.visibility = View.VISIBLE
                    itemView.removeView(animationView)
                }
            }

            override fun notifyLoop(animation: PlayableInstance) = Unit

            override fun notifyStateChanged(stateMachineName: String, stateName: String) = Unit
        })
        try {
            animationView.play(Loop.ONESHOT)
        } catch (e: Exception) {
            iconView.visibility = View.VISIBLE
            itemView.removeView(animationView)
        }
    }

    private suspend fun submitPredictedGoalDateRdi() {
        // Nothing is refreshed when core data fails to load or no goal-date JSON is stored.
        if (!loadCoreData()) {
            return
        }
        val appContext = applicationContext
        val predictedGoalDateJson = DataStoreProvider().getDataStore(appContext).getPredictedGoalDateData(appContext)
        if (TextUtils.isEmpty(predictedGoalDateJson)) {
            return
        }
        val rdi = DataStoreProvider().getDataStore(appContext).getPredictedGoalDateRdi(appContext)
        val data = GsonBuilder()
            .registerTypeAdapter(PredictedGoalDateData::class.java, PredictedGoalDateData.Deserializer())
            .create()
            .fromJson(predictedGoalDateJson, PredictedGoalDateData::class.java)
        CommonVariablesForceRefreshTask(
            null,
            null,
            applicationContext,
            data.birthdayDateInt,
            data.currentWeight.kgs,
            data.height.cms,
            data.sex,
            data.rdiGoal,
            data.activityLevel,
            rdi,
            Utils.getCurrentDateInt(),
            data.isRdiCustomized
        ).execute()
    }

    private fun popBackStackToRoot(fm: FragmentManager): Boolean {
        // A single entry counts as already being at the root. The result tells the caller whether
        // a pop was requested.
        val hasBackStack = fm.backStackEntryCount > 1
        if (hasBackStack) {
            fm.g1(activityViewModel.backStackInfo.rootEntryId, 0)
        }
        return hasBackStack
    }

    private fun syncTrialQuotaAfterAuth() {
        val useCase = trialQuotaUseCase
        val checker = trialRemoteConfigHelper
        val appContext = applicationContext
        // Runs in the process scope, so the sync outlives this activity. Only locals captured
        // above are used, not the activity.
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            if (checker.isTrialEnabled(appContext)) {
                useCase.syncQuota(appContext)
            }
        }
    }

    private suspend fun assignBottomNavValueToDataStore(context: Context, tabPosition: Int) {
        val canRestoreTab = activityViewModel.canRestoreTab(context)
        // News and Reports are saved only when canRestoreTab is true. Otherwise the method returns
        // and the previously stored tab is kept. Unknown positions store nothing.
        val tab: BottomNavTab? = when (tabPosition) {
            BottomNavTab.News.fetchIndexInBottomNav() -> {
                if (!canRestoreTab) return
                BottomNavTab.News
            }
            BottomNavTab.Reports.fetchIndexInBottomNav() -> {
                if (!canRestoreTab) return
                BottomNavTab.Reports
            }
            BottomNavTab.Food.fetchIndexInBottomNav() -> BottomNavTab.Food
            BottomNavTab.Me.fetchIndexInBottomNav() -> BottomNavTab.Me
            BottomNavTab.Premium.fetchIndexInBottomNav() -> BottomNavTab.Premium
            else -> null
        }
        if (tab != null) {
            getUserDataStore().setBottomNavTab(context, tab)
        }
    }

    private fun setupUi() {
        setupBottomNavView()
        setupBackStackListener()
        setupObservers()
        setupWindowInsets()
    }

    /**
     * Unknown ids yield null, so no animation plays. The theme is read on each call, so a theme
     * switch picks the matching variant.
     */
    private fun getTabIconAnimationRes(menuItemId: Int): Int? {
        val isDarkTheme = DisplayUtils.isDarkTheme(this)
        return when (menuItemId) {
            R.id.bottom_nav_me -> if (isDarkTheme) R.raw.bottom_nav_me_dark else R.raw.bottom_nav_me_light
            R.id.bottom_nav_news -> if (isDarkTheme) R.raw.bottom_nav_news_dark else R.raw.bottom_nav_news_light
            R.id.bottom_nav_food -> if (isDarkTheme) R.raw.bottom_nav_food_dark else R.raw.bottom_nav_food_light
            R.id.bottom_nav_reports -> if (isDarkTheme) R.raw.bottom_nav_reports_dark else R.raw.bottom_nav_reports_light
            R.id.bottom_nav_premium -> if (isDarkTheme) R.raw.bottom_nav_premium_dark else R.raw.bottom_nav_premium_light
            else -> null
        }
    }

}
