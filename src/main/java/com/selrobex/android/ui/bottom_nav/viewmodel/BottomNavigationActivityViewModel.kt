/*
 * Backs a bottom-navigation screen: taps are forwarded to a BottomNavNavigator created here, whose
 * events are exposed as LiveData, while plain state holders keep what the screen needs between
 * calls. The NPS bubble flow starts in showNpsSurveyIfNeeded, which ties the bubble to the last
 * selected tab, shows or hides the bottom sheet for that tab, stores the presentation time, waits
 * and then animates the footer. npsBannerState is the state shared by that flow,
 * shouldShowNpsBubbleFor and onNpsBubbleTapped. Stored counters and settings are read and written
 * through a utility helper taken from WidgetComponentProvider.
 */
package com.selrobex.android.ui.bottom_nav.viewmodel

import android.app.Application
import android.content.Context
import android.view.View
import com.selrobex.android.ui.bottom_nav.ui.bottomSheet
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.factories.WidgetComponentProvider
import app.ui.binding.MainNavigationBinding
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.ScaleAnimationHelper
import com.selrobex.android.ui.bottom_nav.routing.BottomNavNavigator
import com.selrobex.android.ui.bottom_nav.routing.BottomNavNavigatorImpl
import com.selrobex.android.util.Analytics
import com.selrobex.android.util.Utils
import com.selrobex.android.util.ViewUtils
import navigation.FragmentNavigator
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The context's application context is cast to Application because AndroidViewModel needs one, so
 * the cast throws if it is any other type.
 */
class BottomNavigationActivityViewModel(appCtx: Context) : AndroidViewModel(appCtx.applicationContext as Application) {

    /**
     * Its navigator field is what shouldAttachIsUnderMeTooltip compares against foodSearchPage.
     */
    val bottomNavState: BottomNavState = BottomNavState()
    /**
     * What the activity keeps across configuration changes: the tags of the tab fragments, the
     * screen shown, and the one-shot flags of the tab switches.
     */
    var navigationState: NavigationState = NavigationState()
        private set
    /**
     * Each view model owns its own navigator, so events below is the stream of this instance only.
     */
    private val navigator: BottomNavNavigator = BottomNavNavigatorImpl()
    val events: LiveData<BottomNavNavigator.BottomNavEvent> = navigator.events
    var npsBannerState: NpsBannerViewState = NpsBannerViewState()
        private set

    /**
     * Order matters: the banner state must be set before updateBottomSheetVisibility, which reads
     * it through shouldShowNpsBubbleFor. Any exception in the steps is swallowed, so a failure
     * simply skips the rest.
     */
    suspend fun showNpsSurveyIfNeeded(npsSurveyOwner: NpsSurveyOwner) {
        try {
            val context = getApplication<Application>()
            val utilityHelper = WidgetComponentProvider().getUtilityHelper(context)
            val currentBottomNavTab = utilityHelper.getBottomNavigationLastSelectedTab(context)
            // Example: if Food was the last selected tab, the state becomes (true, Food), so
            // shouldShowNpsBubbleFor(Food) is true and the container is shown.
            updateNpsBanner(true, currentBottomNavTab)
            updateBottomSheetVisibility(currentBottomNavTab, npsSurveyOwner.binding)
            registerNpsPromptPresented()
            // The time is saved in a separately launched coroutine, which is not awaited before
            // this one-second pause.
            delay(1000)
            showNpsBubble(npsSurveyOwner)
        } catch (_: Exception) {
        }
    }

    /**
     * Animates only for an eligible owner. If bottomSheet is null, the cast of its footer to View
     * throws, and the catch in showNpsSurveyIfNeeded absorbs it.
     */
    private fun showNpsBubble(npsSurveyOwner: NpsSurveyOwner) {
        if (npsSurveyOwner.isNpsSurveyEligible) {
            ScaleAnimationHelper().animateScaleOut(
                view = npsSurveyOwner.binding.bottomSheet?.footer as View,
                onAnimationEndListener = { _, _, _, _ -> }
            )
        }
    }

    /**
     * Reports the tab the user switched to as a screen view, under the tab's name.
     */
    fun trackTabSelection(context: Context, tabPosition: Int) {
        Analytics.getInstance(context).trackScreen(BottomNavTab.fromIndex(tabPosition).name)
    }

    /**
     * True when subscription (premium) info from the store is kept on the device.
     */
    suspend fun loadSubscriptionInfo(context: Context): Boolean =
        !WidgetComponentProvider().getUtilityHelper(context).getPremiumInfo(context).isNullOrEmpty()

    fun onHomeClicked() {
        navigator.showHomeScreen()
    }

    fun onTakePhotoClicked() {
        navigator.showTakePhoto()
    }

    /**
     * A missing credential, loaded as null, counts as not linked.
     */
    suspend fun isAccountLinked(context: Context): Boolean {
        val credentials: Credentials? = Credentials.load(context)
        return credentials != null && credentials.isLinked
    }

    fun requestInvalidSubscriptionDialog(onPositive: () -> Unit) {
        navigator.showInvalidSubscriptionDialog(onPositive)
    }

    /**
     * Only the display flag is cleared and the tab is kept, so shouldShowNpsBubbleFor returns
     * false for every tab until showNpsSurveyIfNeeded runs again.
     */
    fun onNpsBubbleTapped() {
        updateNpsBanner(false, npsBannerState.tabTriggered)
        navigator.showNpsSurvey()
    }

    fun onPremiumHomeClickedByGuest() {
        // Runs in viewModelScope, so it is cancelled when the view model is cleared.
        viewModelScope.launch {
            navigator.showRegisterSplash()
        }
    }

    fun onUpdatePromptRequested() {
        navigator.showUpdatePrompt()
    }

    fun onIsUnderMeClicked() {
        // The counter is increased asynchronously, and the caller does not wait for the write.
        viewModelScope.launch {
            val context = getApplication<Application>()
            val utilityHelper = WidgetComponentProvider().getUtilityHelper(context)
            utilityHelper.increaseIsUnderMeCounter(context)
        }
    }

    private fun updateBottomSheetVisibility(bottomNavTab: BottomNavTab, binding: MainNavigationBinding) {
        // A null bottom sheet or container leaves the view untouched.
        binding.bottomSheet?.container?.setVisibleOrGone(shouldShowNpsBubbleFor(bottomNavTab))
    }

    private fun registerNpsPromptPresented() {
        viewModelScope.launch {
            getApplication<Application>().let {
                val utilityHelper = WidgetComponentProvider().getUtilityHelper(it)
                // Stores the epoch milliseconds of the calendar from Utils.instance.todayCalendar
                // as the last presentation time.
                utilityHelper.setLastNpsSurveyPresentationTime(it, Utils.instance.todayCalendar.timeInMillis)
            }
        }
    }

    fun updateNpsBanner(isDisplayingNpsBubble: Boolean, tabTriggered: BottomNavTab) {
        npsBannerState = npsBannerState.copy(
            isDisplayingNpsBubble = isDisplayingNpsBubble,
            tabTriggered = tabTriggered
        )
    }

    /**
     * Example: with a count of 0, no foodSearchPage target and a phone, the result is true. A
     * count of 1 or more, or a tablet, makes it false.
     */
    suspend fun shouldAttachIsUnderMeTooltip(): Boolean {
        val context = getApplication<Application>()
        val utilityHelper = WidgetComponentProvider().getUtilityHelper(context)
        val tooltipShownCount = utilityHelper.getSettingsIsUnderMeTooltipCounter(context)
        return if (tooltipShownCount >= 1 ||
            bottomNavState.navigator == NavigationTarget.foodSearchPage ||
            ViewUtils.isTablet(context)
        ) {
            false
        }
        else
            true
    }

    /**
     * Both conditions are needed: the bubble must be active and the tab must be the one that
     * triggered it.
     */
    fun shouldShowNpsBubbleFor(bottomNavTab: BottomNavTab): Boolean {
        return npsBannerState.isDisplayingNpsBubble && bottomNavTab == npsBannerState.tabTriggered
    }

    /**
     * A mutable holder whose fields are set from outside. Of them, this class reads only
     * navigator.
     */
    class BottomNavState(
        var title: String? = null,
        var subtitle: String? = null,
        var caption: String? = null,
        var label: String? = null,
        var message: String? = null,
        var footer: String? = null,
        var isVisible: Boolean = false,
        var isSelected: Boolean = false,
        var isEnabled: Boolean = false,
        var navigator: FragmentNavigator? = null,
        var isLoading: Boolean = false,
        var isPremium: Boolean = false,
        var isBlocked: Boolean = false,
        var isDisplayed: Boolean = false,
        var isReady: Boolean = false
    )

    class NavigationState(
        var currentScreen: FragmentNavigator? = null,
        var currentFragmentTag: String? = null,
        var foodJournalFragmentTag: String? = null,
        var newsFeedFragmentTag: String? = null,
        var reportsFragmentTag: String? = null,
        var meFragmentTag: String? = null,
        var premiumFragmentTag: String? = null,
        var rootEntryId: Int = 0,
        var isBusy: Boolean = false,
        var shouldRefreshSideNav: Boolean = false,
        var isReportsRefreshNeeded: Boolean = false,
        var isMeRefreshNeeded: Boolean = false,
        var isRestored: Boolean = false,
        var isSubscriptionSent: Boolean = false,
        var isFromFoodJournal: Boolean = false,
        var isPhotoLoaded: Boolean = false
    )

    /**
     * Forgets the navigation state and the NPS banner, as on a fresh start of the activity.
     */
    fun reset() {
        navigationState = NavigationState()
        npsBannerState = NpsBannerViewState()
    }

    /**
     * Immutable, so updateNpsBanner swaps in a copy. The defaults, no bubble and the Food tab, are
     * also what reset restores.
     */
    data class NpsBannerViewState(
        val isDisplayingNpsBubble: Boolean = false,
        val tabTriggered: BottomNavTab = BottomNavTab.Food
    )

    /**
     * Gives the NPS flow the binding whose bottom sheet is shown and animated, and the flag that
     * gates the bubble animation.
     */
    interface NpsSurveyOwner {
        val binding: MainNavigationBinding

        val isNpsSurveyEligible: Boolean
    }

    companion object
}
