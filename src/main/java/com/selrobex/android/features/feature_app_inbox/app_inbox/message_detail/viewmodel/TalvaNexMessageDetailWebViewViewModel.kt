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
import com.selrobex.android.cores.core_entity.model.TalvaNexDestinationEnum
import com.selrobex.android.cores.core_entity.model.TalvaNexMessage
import com.selrobex.android.cores.core_entity.model.DeepLink
import com.selrobex.android.cores.core_entity.model.DeepLinkDeserializer
import com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.routing.TalvaNexMessageDetailRoutingImpl
import com.selrobex.android.ui.rating_survey.domain.DeepLinkTriggers
import com.selrobex.android.viewmodel.AbstractViewModel

import com.google.gson.GsonBuilder

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import mapper.AppInboxMessageDetailStateMapper

class TalvaNexMessageDetailWebViewViewModel(
    appCtx: Context,
    private val routing: TalvaNexMessageDetailRoutingImpl,
    private val iterableHelper: IterableHelper
) : AbstractViewModel(appCtx as Application) {
    // Resolved asynchronously on init and passed to the state mapper
    private var isDefaultMessage = false
    // Made before viewStateLiveData: mapping the first state already reads it.
    private val stateMapper = AppInboxMessageDetailStateMapper(getApplication())
    private val stateLiveData: LiveData<State> = MutableLiveData(State())
    /**
     * This is recomputed on every state emission. It reads isDefaultMessage at that moment, not
     * when the view model was created.
     */
    private val viewStateLiveData: LiveData<ViewState> =
        stateLiveData.map { mapState(it) }
    val navigationEvents = routing.navigationEvents()

    init {
        viewModelScope.launch {
            // The flag is set before clearMessage republishes the state, so that emission is
            // mapped with the resolved value. Any view state mapped before this point uses false.
            isDefaultMessage = (WidgetComponentProvider().getUtilityHelper(getApplication()) as? DataStoreManager)
                ?.shouldShowDefaultTalvaNexMessage(getApplication()) ?: false
            clearMessage()
        }
    }

    fun getState(): State? {
        return stateLiveData.value
    }

    fun onLinkClicked(url: String) {
        viewModelScope.launch {
            // track link clicked
            val messageId: String = getState()?.talvaNexMessage?.messageId.orEmpty()
            if (messageId.isNotEmpty()) {
                getState()?.talvaNexMessage?.takeIf { !it.isDefaultMessage() }?.let { message ->
                    iterableHelper.trackMessageClick(messageId, url)
                }
            }
            // The link is always opened, whether or not the click was tracked.
            routing.openLink(url)
        }
    }

    fun onCtaButtonClicked(jsonString: String) {
        viewModelScope.launch {
            val gson = GsonBuilder()
            // Malformed JSON yields null and ends the coroutine. No event is tracked and no
            // navigation happens.
            val clickedDeepLink = try {
                gson.registerTypeAdapter(DeepLink::class.java, DeepLinkDeserializer())
                    .create()
                    .fromJson(jsonString, DeepLink::class.java)
            } catch (e: Exception) {
                null
            } ?: return@launch

            // This event is tracked even for default messages and when there is no message id.
            if (clickedDeepLink.name.isNotEmpty()) {
                iterableHelper.trackEvent(clickedDeepLink.name)
            }

            // track ctas clicked
            val messageId: String = getState()?.talvaNexMessage?.messageId.orEmpty()
            if (messageId.isNotEmpty()) {
                // Messages with an empty id or marked default are never reported as in-app clicks.
                getState()?.talvaNexMessage?.takeIf { !it.isDefaultMessage() }?.let { message ->
                    val buttonName = clickedDeepLink.url.takeIf { it.isNotEmpty() }
                        ?: clickedDeepLink.name
                    if (buttonName.isNotEmpty()) {
                        iterableHelper.trackMessageClick(messageId, buttonName)
                    }
                }
            }

            navigateToDestination(clickedDeepLink.destination, clickedDeepLink.url)

            // A null destination also passes this check, because null differs from None. Only an
            // explicit None keeps the screen open after the click.
            if (clickedDeepLink.destination != TalvaNexDestinationEnum.None) {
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
    private fun navigateToDestination(destination: TalvaNexDestinationEnum?, rawLink: String) {
        // A null destination does nothing here. Values not listed fall through to the empty else
        // branch.
        destination?.let { safeDestination ->
            when (safeDestination) {
                TalvaNexDestinationEnum.Community -> routing.navigateToCommunity()
                TalvaNexDestinationEnum.PremiumIntercept -> routing.navigateToPremiumIntercept()
                TalvaNexDestinationEnum.PremiumInterceptSimple -> routing.navigateToPremiumInterceptSimple()
                TalvaNexDestinationEnum.PremiumInterceptMealPlans -> routing.navigateToPremiumInterceptMealPlans()
                TalvaNexDestinationEnum.PremiumInterceptMealPlanner -> routing.navigateToPremiumInterceptMealPlanner()
                TalvaNexDestinationEnum.PremiumInterceptRecipes -> routing.navigateToPremiumInterceptRecipes()
                TalvaNexDestinationEnum.PremiumInterceptCustomMeals -> routing.navigateToPremiumInterceptCustomMeals()
                TalvaNexDestinationEnum.PremiumInterceptWaterTracker -> routing.navigateToPremiumInterceptWaterTracker()
                TalvaNexDestinationEnum.PremiumInterceptCopyFood -> routing.navigateToPremiumInterceptCopyFood()
                TalvaNexDestinationEnum.Reminders -> routing.navigateToReminders()
                TalvaNexDestinationEnum.SolriLor -> routing.navigateToSolriLor()
                TalvaNexDestinationEnum.CommunicationAndPreferences -> routing.navigateToCommunicationAndPreferences()
                TalvaNexDestinationEnum.EvdaTecExplore -> routing.navigateToEvdaTecExplore()
                TalvaNexDestinationEnum.EvdaTecSavedCourses -> routing.navigateToEvdaTecSavedCourses()
                TalvaNexDestinationEnum.PremiumHome -> routing.navigateToPremiumHome()
                TalvaNexDestinationEnum.Reports -> routing.navigateToReports()
                TalvaNexDestinationEnum.Goals -> routing.navigateToGoals()
                TalvaNexDestinationEnum.CreateJournalEntry -> routing.navigateToCreateJournalEntry()
                TalvaNexDestinationEnum.CreateMealPlan -> routing.navigateToCreateMealPlan()
                TalvaNexDestinationEnum.CustomMeals -> routing.navigateToCustomMeals()
                TalvaNexDestinationEnum.Diary -> routing.navigateToDiary()
                TalvaNexDestinationEnum.MyWeightPage -> routing.navigateToMyWeightPage()
                TalvaNexDestinationEnum.Recipes -> routing.navigateToRecipes()
                TalvaNexDestinationEnum.MealPlans -> routing.navigateToMealPlans()
                TalvaNexDestinationEnum.BarcodeScanner -> routing.navigateToBarcodeScanner()
                TalvaNexDestinationEnum.RdiCalculator -> routing.navigateToRdiCalculator()
                TalvaNexDestinationEnum.Camera -> routing.navigateToCamera()
                TalvaNexDestinationEnum.PremiumInterceptEvdaTec -> routing.navigateToPremiumInterceptEvdaTec()
                TalvaNexDestinationEnum.PremiumInterceptSmartAssistant -> routing.navigateToPremiumInterceptSmartAssistant()
                TalvaNexDestinationEnum.PremiumInterceptSmartFoodScan -> routing.navigateToPremiumInterceptSmartFoodScan()
                TalvaNexDestinationEnum.MyAchievements -> routing.navigateToMyAchievements()
                TalvaNexDestinationEnum.PremiumInterceptPromoAnnual -> routing.navigateToPremiumInterceptPromoAnnual()
                TalvaNexDestinationEnum.PremiumInterceptPromoQuarterly -> routing.navigateToPremiumInterceptPromoQuarterly()
                TalvaNexDestinationEnum.PremiumInterceptPromoMonthly -> routing.navigateToPremiumInterceptPromoMonthly()
                TalvaNexDestinationEnum.AddFood -> routing.navigateToAddFood()
                TalvaNexDestinationEnum.Exercise -> routing.navigateToExercise()
                TalvaNexDestinationEnum.FpsSurvey -> {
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

    fun clearMessage() {
        val liveData = stateLiveData
        // The field is typed as LiveData, so writes happen only through this check. State is only
        // changed through this class.
        if (liveData is MutableLiveData<State>) {
            // checkNotNull holds because the live data starts with State() and is only ever given
            // non-null copies.
            liveData.value = checkNotNull(liveData.value).copy()
        }
    }

    fun getViewStateLiveData(): LiveData<ViewState> {
        return viewStateLiveData
    }

    fun updateMessage(talvaNexMessage: TalvaNexMessage?) {
        val liveData = stateLiveData
        if (liveData is MutableLiveData<State>) {
            // A null message is accepted and clears the current message from the state.
            liveData.value = checkNotNull(liveData.value).copy(talvaNexMessage = talvaNexMessage)
        }
    }

    private fun mapState(state: State): ViewState {
        // The flag comes from the device-level check made on init, not from the message's own
        // isDefault field.
        return stateMapper.map(state, isDefaultMessage)
    }

    data class State(
        val talvaNexMessage: TalvaNexMessage? = null
    )

    data class ViewState(
        val talvaNexMessageTitle: String,
        val talvaNexMessageBodyHtml: String,
        val talvaNexMessageBodyUrl: String,
        val isDefaultMessage: Boolean
    )
}
