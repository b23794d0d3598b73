package com.selrobex.android.ui.bottom_nav.viewmodel

import android.app.Application
import android.content.Context
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.factories.WidgetComponentProvider
import app.ui.binding.MainNavigationBinding
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.ScaleAnimationHelper
import com.selrobex.android.ui.bottom_nav.routing.BottomNavNavigator
import com.selrobex.android.ui.bottom_nav.routing.BottomNavNavigatorImpl
import com.selrobex.android.util.Utils
import navigation.FragmentNavigator
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * AndroidViewModel needs an Application, so the application context is cast to one.
 */
class BottomNavigationActivityViewModel(appCtx: Context) : AndroidViewModel(appCtx.applicationContext as Application) {

    val bottomNavState: BottomNavState = BottomNavState()
    private val navigator: BottomNavNavigator = BottomNavNavigatorImpl()
    val events: LiveData<*> = navigator.events
    /**
     * Replaced as a whole through copy, never mutated in place.
     */
    var npsBannerState: NpsBannerViewState = NpsBannerViewState()
        private set

    suspend fun showNpsSurveyIfNeeded(npsSurveyOwner: NpsSurveyOwner) {
        // Any exception, including a failed cast of the last tab, ends the sequence silently, and
        // steps already done are not undone.
        try {
            val context = getApplication<Application>()
            val utilityHelper = WidgetComponentProvider().getUtilityHelper(context)
            val currentBottomNavTab = utilityHelper.getLastBottomNavTab(context) as BottomNavTab
            // The banner state must be set before the sheet visibility step, because
            // shouldShowNpsBubbleFor reads npsBannerState.
            updateNpsBanner(true, currentBottomNavTab)
            updateBottomSheetVisibility(currentBottomNavTab, npsSurveyOwner.binding)
            // Runs in its own coroutine and is not awaited, so the bubble can appear before the
            // timestamp is saved.
            registerNpsPromptPresented()
            // The bubble animation starts 1000 ms after the sheet container is shown.
            delay(1000)
            showNpsBubble(npsSurveyOwner)
        } catch (_: Exception) {
        }
    }

    private fun showNpsBubble(npsSurveyOwner: NpsSurveyOwner) {
        // Eligibility gates only the animation. The banner state, container visibility and prompt
        // registration have already been applied by then.
        if (npsSurveyOwner.isNpsSurveyEligible) {
            ScaleAnimationHelper().animateScaleOut(
                view = npsSurveyOwner.binding.bottomSheet?.footer as View,
                animationEndListener = { _, _, _, _ -> },
                visibleAtEnd = true
            )
        }
    }

    fun onHomeClicked() {
        navigator.showHomeScreen()
    }

    fun onTakePhotoClicked() {
        navigator.showTakePhoto()
    }

    suspend fun isAccountLinked(context: Context): Boolean {
        val credentials: Credentials? = Credentials.loadCredentials(context)
        // Missing credentials count as not linked.
        return credentials != null && credentials.isLinked
    }

    fun requestInvalidSubscriptionDialog(onPositive: () -> Unit) {
        navigator.showInvalidSubscriptionDialog(onPositive)
    }

    fun onNpsBubbleTapped() {
        // Clears the flag but keeps the triggering tab.
        updateNpsBanner(false, npsBannerState.tabTriggered)
        navigator.showNpsSurvey()
    }

    fun onPremiumHomeClickedByGuest() {
        viewModelScope.launch {
            navigator.showRegisterSplash()
        }
    }

    fun onUpdatePromptRequested() {
        navigator.showUpdatePrompt()
    }

    fun onIsUnderMeClicked() {
        viewModelScope.launch {
            val context = getApplication<Application>()
            val utilityHelper = WidgetComponentProvider().getUtilityHelper(context)
            utilityHelper.markUnderMeClicked(context)
        }
    }

    private fun updateBottomSheetVisibility(bottomNavTab: BottomNavTab, binding: MainNavigationBinding) {
        binding.bottomSheet?.container?.setVisibleOrGone(shouldShowNpsBubbleFor(bottomNavTab))
    }

    private fun registerNpsPromptPresented() {
        viewModelScope.launch {
            getApplication<Application>().let {
                val utilityHelper = WidgetComponentProvider().getUtilityHelper(it)
                utilityHelper.setNpsPromptPresented(it, Utils.instance.todayCalendar.timeInMillis)
            }
        }
    }

    fun updateNpsBanner(isDisplayingNpsBubble: Boolean, tabTriggered: BottomNavTab) {
        npsBannerState = npsBannerState.copy(
            isDisplayingNpsBubble = isDisplayingNpsBubble,
            tabTriggered = tabTriggered
        )
    }

    suspend fun shouldAttachIsUnderMeTooltip(): Boolean {
        val context = getApplication<Application>()
        val utilityHelper = WidgetComponentProvider().getUtilityHelper(context)
        val tooltipShownCount = utilityHelper.getTooltipShownCount(context)
        // The tooltip is offered only if it has never been shown, the target is not FoodSearch,
        // and the device is not a tablet.
        return if (tooltipShownCount >= 1 ||
            bottomNavState.navigator == NavigationTarget.FoodSearch ||
            GeneralUtilsHolder.generalUtils.isTablet(context)
        ) {
            false
        }
        else
            true
    }

    fun shouldShowNpsBubbleFor(bottomNavTab: BottomNavTab): Boolean {
        // The bubble shows only on the tab that triggered it, and only while the flag is set.
        return npsBannerState.isDisplayingNpsBubble && bottomNavTab == npsBannerState.tabTriggered
    }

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

    data class NpsBannerViewState(
        val isDisplayingNpsBubble: Boolean = false,
        val tabTriggered: BottomNavTab = BottomNavTab.Food
    )

    interface NpsSurveyOwner {
        val binding: MainNavigationBinding

        val isNpsSurveyEligible: Boolean
    }

    companion object
}
