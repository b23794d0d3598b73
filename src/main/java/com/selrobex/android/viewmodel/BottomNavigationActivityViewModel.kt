/*
 * Holds the bottom navigation screen's NPS banner state and weight tooltip checks, and forwards
 * most NPS actions to a repository it creates itself. npsBannerState records whether the bubble is
 * showing and which tab triggered it. updateBannerState replaces that state, and
 * isNpsBannerShownFor reads it to set the banner container's visibility. showNpsSurveyIfNeeded
 * reads the tab from the data store, stores it, updates visibility, records the prompt time, waits
 * one second and may then show a tooltip through the host. Every data store access builds a new
 * data store from the application.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_entity.domain.AccountProfile
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.shared.core.storage.DataStoreFactory
import com.selrobex.android.shared.core.support.TooltipPolicyProvider
import com.selrobex.android.shared.core.support.setVisible
import com.selrobex.android.shared.view.databinding.BottomNavigationBinding
import com.selrobex.android.survey.model.SurveyAnswer
import com.selrobex.android.nps.repository.NpsRepository
import com.selrobex.android.nps.repository.NpsRepository.NpsBannerUiState
import com.selrobex.android.nps.repository.NpsRepositoryImpl
import com.selrobex.android.utils.DateTimeUtils
import com.selrobex.android.ui.BubbleTooltip
import com.selrobex.android.ui.SurveyAnswerDefaults
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Only the application context is kept, and it is cast to Application, so the given Context must
 * have an Application as its applicationContext.
 */
class BottomNavigationActivityViewModel(appCtx: Context) : AndroidViewModel(
    appCtx.applicationContext as Application,
) {

    /* ---------------------------------------------------------------------
     * 1. UI States
     * ------------------------------------------------------------------ */

    val viewState = BottomNavigationViewState()

    /* ---------------------------------------------------------------------
     * 2. NPS Repository entegrasyonu
     * ------------------------------------------------------------------ */
    private val npsRepository: NpsRepository = NpsRepositoryImpl()

    /**
     * Exposes the repository's banner stream as is, with no mapping in this class.
     */
    val bannerLiveData: LiveData<NpsBannerUiState> = npsRepository.banner

    // NPS Banner ui state'i
    var npsBannerState: NpsBannerViewState = NpsBannerViewState()
        /**
         * Only this class replaces the state, and always with a whole new object through
         * updateBannerState.
         */
        private set


    /**
     * With the defaults (not showing, Food), isNpsBannerShownFor returns false for every tab until
     * updateBannerState(true, tab) is called.
     */
    data class NpsBannerViewState(
        val isDisplayingNpsBubble: Boolean = false,
        val tabTriggered: BottomNavTab = BottomNavTab.Food
    )

    /**
     * Callers pass the host on each call, so the view model reads the binding and the NPS flag
     * without keeping the screen.
     */
    interface BottomNavigationHost {
        fun isNpsEnabled(): Boolean
        val binding: BottomNavigationBinding
    }

    /**
     * NPS banner'ı dismiss eder.
     * Bubble'ı gizlemek için kullanılır.
     */
    fun dismissNpsBubble() {
        // Only the shown flag is cleared and the triggered tab is kept; local state changes before
        // the repository is told.
        updateBannerState(false, npsBannerState.tabTriggered)
        npsRepository.dismissBubble()
    }

    fun updateBannerState(shown: Boolean, tab: BottomNavTab) {
        npsBannerState = NpsBannerViewState(
            isDisplayingNpsBubble = shown,
            tabTriggered = tab
        )
    }

    private fun registerNpsPromptPresented() {
        viewModelScope.launch {
            // Runs in viewModelScope, so the write is cancelled if the view model is cleared
            // before it finishes.
            val dataStore = DataStoreFactory().createDataStore(getApplication())
            dataStore.saveNpsPromptPresented(getApplication(), DateTimeUtils.Current.now().timeInMillis)
        }
    }

    fun dismissNps() = npsRepository.dismissPrompt()

    private fun updateBannerVisibility(tab: BottomNavTab, binding: BottomNavigationBinding) {
        // If views or the container is null, visibility is left unchanged.
        binding.views?.npsBannerContainer?.setVisible(isNpsBannerShownFor(tab))
    }

    /**
     * Datastore'da var olan NPS Survey'i gösterir, yoksa da göstermez.
     */
    suspend fun showNpsSurveyIfNeeded(host: BottomNavigationHost) {
        try {
            // get banner data
            val dataStore = DataStoreFactory().createDataStore(getApplication())
            // If reading or casting the stored tab fails, or any later step here throws, the
            // method returns without showing the tooltip or rethrowing.
            val tab = dataStore.getNpsBannerTab(getApplication()) as BottomNavTab

            // store it in npsBannerState
            updateBannerState(shown = true, tab)

            // update the visibility
            updateBannerVisibility(tab, host.binding)

            // save the prompt presentation time to datastore
            registerNpsPromptPresented()

            // Cancelling the coroutine during this delay throws a CancellationException, which the
            // catch below also turns into a plain return.
            delay(1000)

        } catch (e: Exception) {
            return
        }

        // Tooltip errors are caught separately, including one from the !! on a null anchor, so the
        // banner state set above stays as it is.
        try {
                showTooltipIfNeeded(host)
        } catch (e: Exception) {
            // tooltip failures are ignored
        }
    }

    fun hideNps() = npsRepository.hidePrompt()

    fun reloadNps() = npsRepository.reload()

    /**
     * Hesap bağlantısı kontrolü yapar.
     * Kullanıcı hesaba bağlı mı diye kontrol eder.
     */
    suspend fun isAccountLinked(context: Context) : Boolean {
        val ap = AccountProfile.findProfile(context)
        // A missing profile counts as not linked.
        return ap?.isLinked() == true
    }

    fun markNpsShown() = npsRepository.markShown()

    fun showNpsRatingDialog(onPositive: () -> Unit) = npsRepository.showRatingDialog(onPositive)

    fun showNps() = npsRepository.show()

    fun onPremiumHomeClickedByGuest() {
        // The repository call runs in viewModelScope and ends if the view model is cleared.
        viewModelScope.launch {
            npsRepository.onPremiumHomeClicked()
        }
    }

    fun clearNps() = npsRepository.clear()

    // Tooltip events need no handling
    private fun onTooltipEvent(tooltip: Any, state: Boolean, offsetX: Float, offsetY: Float) {}

    private fun showTooltipIfNeeded(host: BottomNavigationHost) {
        // The tooltip appears only when the host reports NPS as enabled, and a click on it
        // dismisses it.
        if (host.isNpsEnabled()) {
            BubbleTooltip().show(
                anchor = host.binding.views?.tooltipAnchor!!,
                onEvent = this::onTooltipEvent,
                isDismissOnClick = true
            )
        }
    }

    // Tooltip is attached while shown fewer than 3 times, the survey answer differs from the default
    // and the tooltip policy reports it as allowed.
    suspend fun shouldAttachWeightIsUnderMeTooltip(): Boolean {
        val dataStore = DataStoreFactory().createDataStore(getApplication())
        val shownCount = dataStore.getWeightTooltipShownCount(getApplication())
        // The checks stop at the first false: a count of 3 returns false without asking the
        // policy, while a count of 2 with an answer other than the default goes on to ask the
        // policy.
        return shownCount < 3 && viewState.surveyAnswer != SurveyAnswerDefaults.unanswered
                && TooltipPolicyProvider.get().isTooltipAllowed(getApplication())
    }

    /**
     * With state (true, Food), this returns true for Food and false for every other tab.
     */
    fun isNpsBannerShownFor(bottomNavTab: BottomNavTab): Boolean =
        npsBannerState.isDisplayingNpsBubble && bottomNavTab == npsBannerState.tabTriggered

    fun onWeightIsUnderMeClicked() {
        // The flag is cleared at once, and the stored value is cleared later in a coroutine.
        viewState.isWeightTooltipShown = false
        viewModelScope.launch {
            val dataStore = DataStoreFactory().createDataStore(getApplication())
            dataStore.clearWeightTooltipShown(getApplication())
        }
    }

    /**
     * A plain class with mutable fields: callers change values in place, and nothing here tells
     * observers about the change.
     */
    class BottomNavigationViewState(
        var title: String? = null,
        var subtitle: String? = null,
        var buttonText: String? = null,
        var description: String? = null,
        var footer: String? = null,
        var label: String? = null,
        var isFirstRun: Boolean = false,
        var isPlaceholder: Boolean = false,
        var isPrimary: Boolean = false,
        var isNpsDismissed: Boolean = false,
        var surveyAnswer: SurveyAnswer? = null,
        var tabItems: Array<BottomNavTab>? = null,
        var isHighlighted: Boolean = false,
        var isLoading: Boolean = false,
        var isSurveyShown : Boolean = false,
        var isWeightTooltipShown: Boolean = false,
        var isNpsCompleted : Boolean = false,
    )
}
