/*
 * Holds the shown message in one State inside stateLiveData; the ViewState the screen observes is
 * derived from it by AppInboxMessageDetailMapper, so every state write re-runs that mapper.
 * setAppInboxMessage replaces the message, and setScrollShowTitleInActionBar writes the action-bar
 * flag only when it changes. A CTA click first records the CTA's event name through
 * leanPlumHelper, then maps the CTA destination to one routing call, and 400 ms later calls
 * routing.onDelayedCtaClick. stateLiveData is typed as LiveData but created as MutableLiveData,
 * which is why the setters can cast it back and write to it.
 */
package com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.selrobex.android.cores.core_common_utils.utils.LeanPlumHelper
import com.selrobex.android.cores.core_common_utils.utils.mapLiveData
import com.selrobex.android.cores.core_entity.model.AppInboxDestinationEnum
import com.selrobex.android.cores.core_entity.model.AppInboxMessage
import com.selrobex.android.cores.core_entity.model.AppInboxMessageBodyDb
import com.selrobex.android.cores.core_entity.model.AppInboxMessageCta
import com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.mapper.AppInboxMessageDetailMapper
import com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.routing.AppInboxMessageDetailRouting
import com.selrobex.android.viewmodel.AbstractViewModel

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AppInboxMessageDetailViewModel(
    appCtx: Context,
    private val routing: AppInboxMessageDetailRouting,
    private val leanPlumHelper: LeanPlumHelper,
) :
    AbstractViewModel(appCtx as Application) {

    /**
     * Read once, at construction, from the routing passed to the constructor.
     */
    private val routingEvents = routing.getRoutingEvents()

    data class ViewState(
        val appInboxMessageTitle: String,
        val appInboxMessageCtaTextVisible: Boolean,
        val appInboxMessageCtaButtonVisible: Boolean,
        val appInboxMessageCtaPreferenceVisible: Boolean,
        val appInboxMessageCtaText: String,
        val appInboxMessageCtaButtonText: String,
        val appInboxMessageCtaPreferenceText: String,
        val appInboxMessageCtaPreferenceTapHereTextSpanStartEndIndex: Pair<Int, Int>,
        val onScrollShowTitleInActionBar: Boolean,
        val isDefaultMessage: Boolean,
        val appInboxMessageContents: List<AppInboxMessageBodyDb.AppInboxMessageContent>
    )

    /**
     * Starts with no message and with the title kept out of the action bar.
     */
    data class State(
        val appInboxMessage: AppInboxMessage? = null,
        val onScrollShowTitleInActionBar: Boolean = false
    )

    /**
     * Seeded with State(), so its value is non-null from the start; the checkNotNull calls in the
     * setters rely on this.
     */
    private val stateLiveData: LiveData<State> = MutableLiveData(State())

    /**
     * Gets the Application that the constructor passed to AbstractViewModel.
     */
    private val stateMapper = AppInboxMessageDetailMapper(getApplication())

    /**
     * Typed to allow a null ViewState from the mapping.
     */
    private val viewStateLiveData: LiveData<ViewState?> =
        stateLiveData.mapLiveData(stateMapper::toViewState)

    fun getState() = stateLiveData.value

    fun getRoutingEvents(): LiveData<AppInboxMessageDetailRouting.RoutingEvents?> = routingEvents

    fun getViewState(): LiveData<ViewState?> = viewStateLiveData

    /**
     * Worked case: a CTA with event name e and destination Reports calls trackEvent(e), then
     * routing.openReports(), then onDelayedCtaClick 400 ms later. With no message or no CTA, only
     * the delayed call runs.
     */
    fun onCtaButtonClicked() {
        val appInboxMessage = getState()?.appInboxMessage
        val appInboxMessageCta = appInboxMessage?.appInboxMessageBody?.cta

        // leanplum event click if have
        appInboxMessageCta?.event?.let { eventName ->
            leanPlumHelper.trackEvent(eventName)
        }

        navigateToCtaDestination(appInboxMessageCta)

        viewModelScope.launch {
            // The delayed call is tied to viewModelScope, so it is cancelled and skipped if the
            // view model is cleared within the 400 ms.
            delay(400)
            routing.onDelayedCtaClick()
        }
    }

    private fun navigateToCtaDestination(
        appInboxMessageCta: AppInboxMessageCta?
    ) {
        // A null CTA or null destination routes nowhere. Of the destinations that
        // AppInboxDestinationEnum.toLink covers, None, FpsSurvey, TalvaNex, Community, AddFood and
        // Exercise fall to else and also route nowhere.
        appInboxMessageCta?.destination?.let { destination ->
            when (destination) {
                AppInboxDestinationEnum.Diary ->
                    routing.openDiary()

                AppInboxDestinationEnum.PremiumHome ->
                    routing.openPremiumHome()

                AppInboxDestinationEnum.MealPlans ->
                    routing.openMealPlans()

                AppInboxDestinationEnum.PremiumIntercept ->
                    routing.openPremiumIntercept()

                AppInboxDestinationEnum.PremiumInterceptSimple ->
                    routing.openPremiumInterceptSimple()

                AppInboxDestinationEnum.PremiumInterceptMealPlans ->
                    routing.openPremiumInterceptMealPlans()

                AppInboxDestinationEnum.PremiumInterceptMealPlanner ->
                    routing.openPremiumInterceptMealPlanner()

                AppInboxDestinationEnum.PremiumInterceptRecipes ->
                    routing.openPremiumInterceptRecipes()

                AppInboxDestinationEnum.PremiumInterceptCustomMeals ->
                    routing.openPremiumInterceptCustomMeals()

                AppInboxDestinationEnum.PremiumInterceptWaterTracker ->
                    routing.openPremiumInterceptWaterTracker()

                AppInboxDestinationEnum.PremiumInterceptCopyFood ->
                    routing.openPremiumInterceptCopyFood()

                AppInboxDestinationEnum.Reminders ->
                    routing.openReminders()

                // SolriLor is routed through openWeighIn.
                AppInboxDestinationEnum.SolriLor ->
                    routing.openWeighIn()

                AppInboxDestinationEnum.CommunicationAndPreferences ->
                    routing.openCommunicationPreferences()

                // The EvdaTec destinations use the learning-centre routing calls.
                AppInboxDestinationEnum.EvdaTecExplore ->
                    routing.openLearningCentreExplore()

                AppInboxDestinationEnum.EvdaTecSavedCourses ->
                    routing.openLearningCentreSavedCourses()

                AppInboxDestinationEnum.Reports ->
                    routing.openReports()

                AppInboxDestinationEnum.Goals ->
                    routing.openGoals()

                AppInboxDestinationEnum.CreateJournalEntry ->
                    routing.openCreateJournalEntry()

                AppInboxDestinationEnum.CreateMealPlan ->
                    routing.openCreateMealPlan()

                AppInboxDestinationEnum.CustomMeals ->
                    routing.openCustomMeals()

                AppInboxDestinationEnum.MyWeightPage ->
                    routing.openMyWeightPage()

                AppInboxDestinationEnum.Recipes ->
                    routing.openRecipes()

                AppInboxDestinationEnum.BarcodeScanner ->
                    routing.openBarcodeScanner()

                AppInboxDestinationEnum.RdiCalculator ->
                    routing.openRdiCalculator()

                AppInboxDestinationEnum.Camera ->
                    routing.openCamera()

                // The premium intercept variant follows the same pattern: PremiumInterceptEvdaTec
                // goes to openPremiumInterceptLearningCentre.
                AppInboxDestinationEnum.PremiumInterceptEvdaTec ->
                    routing.openPremiumInterceptLearningCentre()

                AppInboxDestinationEnum.PremiumInterceptSmartAssistant ->
                    routing.openPremiumInterceptSmartAssistant()

                AppInboxDestinationEnum.PremiumInterceptSmartFoodScan ->
                    routing.openPremiumInterceptSmartFoodScan()

                AppInboxDestinationEnum.MyAchievements ->
                    routing.openMyAchievements()

                AppInboxDestinationEnum.PremiumInterceptPromoAnnual ->
                    routing.openPremiumInterceptPromoAnnual()

                AppInboxDestinationEnum.PremiumInterceptPromoQuarterly ->
                    routing.openPremiumInterceptPromoQuarterly()

                AppInboxDestinationEnum.PremiumInterceptPromoMonthly ->
                    routing.openPremiumInterceptPromoMonthly()

                else -> {}
            }
        }
    }

    fun setScrollShowTitleInActionBar(onScrollShowTitleInActionBar: Boolean) {
        // Equal values skip the write, so repeated scroll callbacks don't re-run the mapper; for
        // example, true, true, false in a row causes two writes.
        if (getState()?.onScrollShowTitleInActionBar != onScrollShowTitleInActionBar) {
            (stateLiveData as? MutableLiveData)?.let {
                // The copy keeps the current message and changes only the flag.
                it.value = checkNotNull(it.value)
                    .copy(onScrollShowTitleInActionBar = onScrollShowTitleInActionBar)
            }
        }
    }

    fun openCommunicationPreferences() {
        // This is the same routing call a CommunicationAndPreferences CTA destination makes, but
        // without event tracking or the delayed call.
        routing.openCommunicationPreferences()
    }

    fun setAppInboxMessage(appInboxMessage: AppInboxMessage?) {
        (stateLiveData as? MutableLiveData)?.let {
            // There is no equality check here: every call writes a new State and re-runs the
            // mapper, and passing null clears the message.
            it.value = checkNotNull(it.value).copy(
                appInboxMessage = appInboxMessage
            )
        }
    }
}
