package com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.selrobex.android.cores.core_common_utils.utils.LeanPlumHelper
import com.selrobex.android.cores.core_common_utils.utils.mapLiveData
import com.selrobex.android.cores.core_entity.model.TalvaNexDestinationEnum
import com.selrobex.android.cores.core_entity.model.TalvaNexMessage
import com.selrobex.android.cores.core_entity.model.TalvaNexMessageBodyDb
import com.selrobex.android.cores.core_entity.model.TalvaNexMessageCta
import com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.mapper.TalvaNexMessageDetailMapper
import com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.routing.TalvaNexMessageDetailRouting
import com.selrobex.android.viewmodel.AbstractViewModel

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * appCtx must be an Application instance, because the cast to Application throws a
 * ClassCastException for any other Context.
 */
class TalvaNexMessageDetailViewModel(
    appCtx: Context,
    private val routing: TalvaNexMessageDetailRouting,
    private val leanPlumHelper: LeanPlumHelper,
) :
    AbstractViewModel(appCtx as Application) {

    private val routingEvents = routing.getRoutingEvents()

    data class ViewState(
        val talvaNexMessageTitle: String,
        val talvaNexMessageCtaTextVisible: Boolean,
        val talvaNexMessageCtaButtonVisible: Boolean,
        val talvaNexMessageCtaPreferenceVisible: Boolean,
        val talvaNexMessageCtaText: String,
        val talvaNexMessageCtaButtonText: String,
        val talvaNexMessageCtaPreferenceText: String,
        val talvaNexMessageCtaPreferenceTapHereTextSpanStartEndIndex: Pair<Int, Int>,
        val onScrollShowTitleInActionBar: Boolean,
        val isDefaultMessage: Boolean,
        val talvaNexMessageContents: List<TalvaNexMessageBodyDb.TalvaNexMessageContent>
    )

    data class State(
        val talvaNexMessage: TalvaNexMessage? = null,
        val onScrollShowTitleInActionBar: Boolean = false
    )

    /**
     * This is exposed as read-only LiveData but created as a MutableLiveData seeded with State().
     * The setters below cast it back to write new copies.
     */
    private val stateLiveData: LiveData<State> = MutableLiveData(State())

    private val stateMapper = TalvaNexMessageDetailMapper(getApplication())

    /**
     * Each State emission is passed through the mapper, so the view state is always derived from
     * the current message and scroll flag.
     */
    private val viewStateLiveData: LiveData<ViewState?> =
        stateLiveData.mapLiveData(stateMapper::toViewState)

    /**
     * Returns the current snapshot and does not observe later changes.
     */
    fun getState() = stateLiveData.value

    fun getRoutingEvents(): LiveData<TalvaNexMessageDetailRouting.RoutingEvents?> = routingEvents

    fun getViewState(): LiveData<ViewState?> = viewStateLiveData

    /**
     * Tracks the CTA's event name when one is present, opens its destination, then schedules the
     * delayed routing callback.
     */
    fun onCtaButtonClicked() {
        val talvaNexMessage = getState()?.talvaNexMessage
        val talvaNexMessageCta = talvaNexMessage?.talvaNexMessageBody?.cta

        // leanplum event click if have
        talvaNexMessageCta?.event?.let { eventName ->
            leanPlumHelper.trackEvent(eventName)
        }

        // Navigation runs after the event is tracked, and it receives the same CTA, which may be
        // null.
        navigateToCtaDestination(talvaNexMessageCta)

        // The delayed callback runs 400 ms after every click, even when the message has no CTA or
        // no destination. viewModelScope cancels it if the view model is cleared before the delay
        // ends.
        viewModelScope.launch {
            delay(400)
            routing.onDelayedCtaClick()
        }
    }

    private fun navigateToCtaDestination(
        talvaNexMessageCta: TalvaNexMessageCta?
    ) {
        // With a null CTA or a null destination nothing opens. Destinations without a branch fall
        // into the else branch and are ignored.
        talvaNexMessageCta?.destination?.let { destination ->
            when (destination) {
                TalvaNexDestinationEnum.Diary ->
                    routing.openDiary()

                TalvaNexDestinationEnum.PremiumHome ->
                    routing.openPremiumHome()

                TalvaNexDestinationEnum.MealPlans ->
                    routing.openMealPlans()

                TalvaNexDestinationEnum.PremiumIntercept ->
                    routing.openPremiumIntercept()

                TalvaNexDestinationEnum.PremiumInterceptSimple ->
                    routing.openPremiumInterceptSimple()

                TalvaNexDestinationEnum.PremiumInterceptMealPlans ->
                    routing.openPremiumInterceptMealPlans()

                TalvaNexDestinationEnum.PremiumInterceptMealPlanner ->
                    routing.openPremiumInterceptMealPlanner()

                TalvaNexDestinationEnum.PremiumInterceptRecipes ->
                    routing.openPremiumInterceptRecipes()

                TalvaNexDestinationEnum.PremiumInterceptCustomMeals ->
                    routing.openPremiumInterceptCustomMeals()

                TalvaNexDestinationEnum.PremiumInterceptWaterTracker ->
                    routing.openPremiumInterceptWaterTracker()

                TalvaNexDestinationEnum.PremiumInterceptCopyFood ->
                    routing.openPremiumInterceptCopyFood()

                TalvaNexDestinationEnum.Reminders ->
                    routing.openReminders()

                TalvaNexDestinationEnum.SolriLor ->
                    routing.openSolriLor()

                TalvaNexDestinationEnum.CommunicationAndPreferences ->
                    routing.openCommunicationPreferences()

                TalvaNexDestinationEnum.EvdaTecExplore ->
                    routing.openEvdaTecExplore()

                TalvaNexDestinationEnum.EvdaTecSavedCourses ->
                    routing.openEvdaTecSavedCourses()

                TalvaNexDestinationEnum.Reports ->
                    routing.openReports()

                TalvaNexDestinationEnum.Goals ->
                    routing.openGoals()

                TalvaNexDestinationEnum.CreateJournalEntry ->
                    routing.openCreateJournalEntry()

                TalvaNexDestinationEnum.CreateMealPlan ->
                    routing.openCreateMealPlan()

                TalvaNexDestinationEnum.CustomMeals ->
                    routing.openCustomMeals()

                TalvaNexDestinationEnum.MyWeightPage ->
                    routing.openMyWeightPage()

                TalvaNexDestinationEnum.Recipes ->
                    routing.openRecipes()

                TalvaNexDestinationEnum.BarcodeScanner ->
                    routing.openBarcodeScanner()

                TalvaNexDestinationEnum.RdiCalculator ->
                    routing.openRdiCalculator()

                TalvaNexDestinationEnum.Camera ->
                    routing.openCamera()

                TalvaNexDestinationEnum.PremiumInterceptEvdaTec ->
                    routing.openPremiumInterceptEvdaTec()

                TalvaNexDestinationEnum.PremiumInterceptSmartAssistant ->
                    routing.openPremiumInterceptSmartAssistant()

                TalvaNexDestinationEnum.PremiumInterceptSmartFoodScan ->
                    routing.openPremiumInterceptSmartFoodScan()

                TalvaNexDestinationEnum.MyAchievements ->
                    routing.openMyAchievements()

                TalvaNexDestinationEnum.PremiumInterceptPromoAnnual ->
                    routing.openPremiumInterceptPromoAnnual()

                TalvaNexDestinationEnum.PremiumInterceptPromoQuarterly ->
                    routing.openPremiumInterceptPromoQuarterly()

                TalvaNexDestinationEnum.PremiumInterceptPromoMonthly ->
                    routing.openPremiumInterceptPromoMonthly()

                else -> {}
            }
        }
    }

    fun setScrollShowTitleInActionBar(onScrollShowTitleInActionBar: Boolean) {
        // Only a real change is written, so repeated scroll callbacks with the same flag do not
        // re-emit the state or re-run the view-state mapping.
        if (getState()?.onScrollShowTitleInActionBar != onScrollShowTitleInActionBar) {
            (stateLiveData as? MutableLiveData)?.let {
                // The value is never null here, since the LiveData starts with State() and is only
                // ever replaced with copies. Assigning value must happen on the main thread.
                it.value = checkNotNull(it.value)
                    .copy(onScrollShowTitleInActionBar = onScrollShowTitleInActionBar)
            }
        }
    }

    fun openCommunicationPreferences() {
        routing.openCommunicationPreferences()
    }

    /**
     * Passing null clears the message while keeping the current scroll flag.
     */
    fun setTalvaNexMessage(talvaNexMessage: TalvaNexMessage?) {
        (stateLiveData as? MutableLiveData)?.let {
            it.value = checkNotNull(it.value).copy(
                talvaNexMessage = talvaNexMessage
            )
        }
    }
}
