/*
 * Backs an inbox message detail screen that renders a message in a web view, keeping the current
 * message in LiveData and turning it into a display ViewState. Messages enter through
 * updateMessage; stateLiveData feeds viewStateLiveData via stateMapper together with the
 * isDefaultMessage flag. Link and call-to-action clicks run in viewModelScope: they record a click
 * only for a non-default message that has an id, then hand control to routing. The init coroutine
 * resolves isDefaultMessage and re-emits the state, so the view state is mapped again with the
 * resolved flag.
 */
package com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import app.factories.WidgetComponentProvider
import com.selrobex.android.DataStoreManager
import com.selrobex.android.cores.core_entity.model.AppInboxDestinationEnum
import com.selrobex.android.cores.core_entity.model.AppInboxMessage
import com.selrobex.android.cores.core_entity.model.DeepLink
import com.selrobex.android.cores.core_entity.model.DeepLinkDeserializer
import com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.routing.AppInboxMessageDetailRoutingImpl
import com.selrobex.android.ui.rating_survey.domain.DeepLinkTriggers
import com.selrobex.android.viewmodel.AbstractViewModel

import com.google.gson.GsonBuilder

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import mapper.AppInboxMessageDetailStateMapper

class TalvaNexMessageDetailWebViewViewModel(
    appCtx: Context,
    private val routing: AppInboxMessageDetailRoutingImpl,
    private val iterableHelper: IterableHelper
) : AbstractViewModel(appCtx as Application) {
    // Resolved asynchronously on init and passed to the state mapper
    private var isDefaultMessage = false
    // Made before viewStateLiveData: mapping the first state already reads it.
    private val stateMapper = AppInboxMessageDetailStateMapper(getApplication())
    /**
     * Starts with State() so its value is non-null, which the checkNotNull calls in clearMessage
     * and updateMessage rely on; it is typed as LiveData, so writers check for MutableLiveData
     * before assigning.
     */
    private val stateLiveData: LiveData<State> = MutableLiveData(State())
    /**
     * Each emission is mapped with whatever isDefaultMessage holds at that moment, so states
     * mapped before the init coroutine finishes use false.
     */
    private val viewStateLiveData: LiveData<ViewState> =
        stateLiveData.map { mapState(it) }
    /**
     * Exposes routing's navigation event stream for the view layer to observe.
     */
    val navigationEvents = routing.navigationEvents()

    init {
        viewModelScope.launch {
            // The safe cast means a helper of another type, or a null answer, leaves the flag
            // false.
            isDefaultMessage = (WidgetComponentProvider().getUtilityHelper(getApplication()) as? DataStoreManager)
                ?.shouldShowDefaultAppInboxMessage(getApplication()) ?: false
            // Re-emitting the state makes viewStateLiveData map it again with the flag just read.
            clearMessage()
        }
    }

    /**
     * Returns the current state without waiting for an emission.
     */
    fun getState(): State? {
        return stateLiveData.value
    }

    /**
     * Tracks the click when possible, then always opens the URL through routing.
     */
    fun onLinkClicked(url: String) {
        viewModelScope.launch {
            // track link clicked
            val messageId: String = getState()?.appInboxMessage?.messageId.orEmpty()
            // A missing or empty message id skips tracking, but the link is still opened.
            if (messageId.isNotEmpty()) {
                // Default messages are never reported as clicked.
                getState()?.appInboxMessage?.takeIf { !it.isDefaultMessage() }?.let { message ->
                    iterableHelper.trackMessageClick(messageId, url)
                }
            }
            routing.openLink(url)
        }
    }

    /**
     * Expects a JSON deep link; if parsing throws or yields null, the coroutine returns with no
     * tracking and no navigation.
     */
    fun onCtaButtonClicked(jsonString: String) {
        viewModelScope.launch {
            val gson = GsonBuilder()
            val clickedDeepLink = try {
                gson.registerTypeAdapter(DeepLink::class.java, DeepLinkDeserializer())
                    .create()
                    .fromJson(jsonString, DeepLink::class.java)
            } catch (e: Exception) {
                null
            } ?: return@launch

            // This event is sent by deep link name even for default messages or messages without
            // an id.
            if (clickedDeepLink.name.isNotEmpty()) {
                iterableHelper.trackEvent(clickedDeepLink.name)
            }

            // track ctas clicked
            val messageId: String = getState()?.appInboxMessage?.messageId.orEmpty()
            if (messageId.isNotEmpty()) {
                getState()?.appInboxMessage?.takeIf { !it.isDefaultMessage() }?.let { message ->
                    val buttonName = clickedDeepLink.url.takeIf { it.isNotEmpty() }
                        ?: clickedDeepLink.name
                    // The label prefers the URL and falls back to the name, e.g. url "" and name
                    // "Upgrade" tracks "Upgrade"; when both are empty nothing is tracked.
                    if (buttonName.isNotEmpty()) {
                        iterableHelper.trackMessageClick(messageId, buttonName)
                    }
                }
            }

            // Navigation happens whether or not the click was tracked.
            navigateToDestination(clickedDeepLink.destination, clickedDeepLink.url)

            // Only None keeps the detail screen open; a null destination is not None, so it also
            // reaches navigateBack after the 400 ms wait even though navigateToDestination did
            // nothing.
            if (clickedDeepLink.destination != AppInboxDestinationEnum.None) {
                // wait 400 milliseconds, then navigate back
                delay(400)
                routing.navigateBack()
            }
        }
    }

    /**
     * Just navigate to the destination
     * @param destination for On click navigation purpose
     */
    private fun navigateToDestination(destination: AppInboxDestinationEnum?, rawLink: String) {
        // A null destination does nothing.
        destination?.let { safeDestination ->
            when (safeDestination) {
                AppInboxDestinationEnum.Community -> routing.navigateToCommunity()
                AppInboxDestinationEnum.PremiumIntercept -> routing.navigateToPremiumIntercept()
                AppInboxDestinationEnum.PremiumInterceptSimple -> routing.navigateToPremiumInterceptSimple()
                AppInboxDestinationEnum.PremiumInterceptMealPlans -> routing.navigateToPremiumInterceptMealPlans()
                AppInboxDestinationEnum.PremiumInterceptMealPlanner -> routing.navigateToPremiumInterceptMealPlanner()
                AppInboxDestinationEnum.PremiumInterceptRecipes -> routing.navigateToPremiumInterceptRecipes()
                AppInboxDestinationEnum.PremiumInterceptCustomMeals -> routing.navigateToPremiumInterceptCustomMeals()
                AppInboxDestinationEnum.PremiumInterceptWaterTracker -> routing.navigateToPremiumInterceptWaterTracker()
                AppInboxDestinationEnum.PremiumInterceptCopyFood -> routing.navigateToPremiumInterceptCopyFood()
                AppInboxDestinationEnum.Reminders -> routing.navigateToReminders()
                AppInboxDestinationEnum.SolriLor -> routing.navigateToWeighIn()
                AppInboxDestinationEnum.CommunicationAndPreferences -> routing.navigateToCommunicationAndPreferences()
                AppInboxDestinationEnum.EvdaTecExplore -> routing.navigateToLearningCentreExplore()
                AppInboxDestinationEnum.EvdaTecSavedCourses -> routing.navigateToLearningCentreSavedCourses()
                AppInboxDestinationEnum.PremiumHome -> routing.navigateToPremiumHome()
                AppInboxDestinationEnum.Reports -> routing.navigateToReports()
                AppInboxDestinationEnum.Goals -> routing.navigateToGoals()
                AppInboxDestinationEnum.CreateJournalEntry -> routing.navigateToCreateJournalEntry()
                AppInboxDestinationEnum.CreateMealPlan -> routing.navigateToCreateMealPlan()
                AppInboxDestinationEnum.CustomMeals -> routing.navigateToCustomMeals()
                AppInboxDestinationEnum.Diary -> routing.navigateToDiary()
                AppInboxDestinationEnum.MyWeightPage -> routing.navigateToMyWeightPage()
                AppInboxDestinationEnum.Recipes -> routing.navigateToRecipes()
                AppInboxDestinationEnum.MealPlans -> routing.navigateToMealPlans()
                AppInboxDestinationEnum.BarcodeScanner -> routing.navigateToBarcodeScanner()
                AppInboxDestinationEnum.RdiCalculator -> routing.navigateToRdiCalculator()
                AppInboxDestinationEnum.Camera -> routing.navigateToCamera()
                AppInboxDestinationEnum.PremiumInterceptEvdaTec -> routing.navigateToPremiumInterceptLearningCentre()
                AppInboxDestinationEnum.PremiumInterceptSmartAssistant -> routing.navigateToPremiumInterceptSmartAssistant()
                AppInboxDestinationEnum.PremiumInterceptSmartFoodScan -> routing.navigateToPremiumInterceptSmartFoodScan()
                AppInboxDestinationEnum.MyAchievements -> routing.navigateToMyAchievements()
                AppInboxDestinationEnum.PremiumInterceptPromoAnnual -> routing.navigateToPremiumInterceptPromoAnnual()
                AppInboxDestinationEnum.PremiumInterceptPromoQuarterly -> routing.navigateToPremiumInterceptPromoQuarterly()
                AppInboxDestinationEnum.PremiumInterceptPromoMonthly -> routing.navigateToPremiumInterceptPromoMonthly()
                AppInboxDestinationEnum.AddFood -> routing.navigateToAddFood()
                AppInboxDestinationEnum.Exercise -> routing.navigateToExercise()
                // This is the only branch that uses the raw link, which decides the survey's
                // trigger point.
                AppInboxDestinationEnum.FpsSurvey -> {
                    // Resolve the trigger point from the raw link, falling back to an empty string
                    val triggerPoint = DeepLinkTriggers.resolveTriggerPoint(rawLink) ?: ""
                    routing.navigateToFpsSurvey(triggerPoint)
                }
                else -> {
                    // Do nothing
                }
            }
        }
    }

    /**
     * copy() with no arguments keeps the same message; assigning it still notifies observers, so
     * the view state is mapped again.
     */
    fun clearMessage() {
        val liveData = stateLiveData
        if (liveData is MutableLiveData<State>) {
            // Throws IllegalStateException if the value were ever null, which the non-null initial
            // State prevents.
            liveData.value = checkNotNull(liveData.value).copy()
        }
    }

    fun getViewStateLiveData(): LiveData<ViewState> {
        return viewStateLiveData
    }

    /**
     * Passing null empties the state, and the mapper then receives a State with no message.
     */
    fun updateMessage(appInboxMessage: AppInboxMessage?) {
        val liveData = stateLiveData
        if (liveData is MutableLiveData<State>) {
            // Assigning value directly means this must be called on the main thread, as LiveData
            // requires for setValue.
            liveData.value = checkNotNull(liveData.value).copy(appInboxMessage = appInboxMessage)
        }
    }

    /**
     * Reads isDefaultMessage at call time rather than storing it in State, which is why the init
     * coroutine re-emits the state after setting it.
     */
    private fun mapState(state: State): ViewState {
        return stateMapper.map(state, isDefaultMessage)
    }

    /**
     * Holds only the message; the default-message flag is kept outside it.
     */
    data class State(
        val appInboxMessage: AppInboxMessage? = null
    )

    /**
     * Display model produced by stateMapper, carrying the title, HTML body, body URL and the
     * default-message flag to the view.
     */
    data class ViewState(
        val appInboxMessageTitle: String,
        val appInboxMessageBodyHtml: String,
        val appInboxMessageBodyUrl: String,
        val isDefaultMessage: Boolean
    )
}
