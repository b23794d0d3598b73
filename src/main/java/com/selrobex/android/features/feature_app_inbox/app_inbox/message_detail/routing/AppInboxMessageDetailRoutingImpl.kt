/*
 * openLink wraps the raw link in OpenUrl, navigateBack posts GoBack and navigateToFpsSurvey posts
 * GoToFpsSurvey. Each navigateTo… helper wraps one fixed AppInboxDestinationEnum value in
 * OpenDestination through the private navigateTo. Because setValue replaces the held value, two
 * calls made while no observer is active leave only the second event to be delivered. The router
 * then maps each destination to link text and opens it.
 */
package com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.routing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.selrobex.android.cores.core_entity.model.AppInboxDestinationEnum
import com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.routing.AppInboxMessageDetailRouter.Event
import com.selrobex.android.util.SingleLiveEvent

/**
 * The message-detail view model's routing: each call posts one event, which the screen's
 * AppInboxMessageDetailRouter turns into navigation. Posting uses setValue, so calls run on the
 * main thread.
 */
class AppInboxMessageDetailRoutingImpl : AppInboxMessageDetailRouting() {
    /**
     * Typed as MutableLiveData so this class can assign values; the object itself is a
     * SingleLiveEvent.
     */
    private val events: MutableLiveData<Event> = SingleLiveEvent()

    /**
     * Returns the same object upcast to LiveData, so callers can observe but not post.
     */
    fun navigationEvents(): LiveData<Event> = events

    fun openLink(url: String) {
        events.value = Event.OpenUrl(url)
    }

    fun navigateBack() {
        events.value = Event.GoBack
    }

    fun navigateToFpsSurvey(triggerPoint: String) {
        events.value = Event.GoToFpsSurvey(triggerPoint)
    }

    /**
     * The single funnel for all the destination helpers below.
     */
    private fun navigateTo(destination: AppInboxDestinationEnum) {
        events.value = Event.OpenDestination(destination)
    }

    /**
     * Worked path: navigateToCommunity posts OpenDestination(Community), the router's toLink gives
     * community, and openLink hands that to iterableMsgRouter.
     */
    fun navigateToCommunity() = navigateTo(AppInboxDestinationEnum.Community)
    fun navigateToPremiumIntercept() = navigateTo(AppInboxDestinationEnum.PremiumIntercept)
    fun navigateToPremiumInterceptSimple() = navigateTo(AppInboxDestinationEnum.PremiumInterceptSimple)
    fun navigateToPremiumInterceptMealPlans() = navigateTo(AppInboxDestinationEnum.PremiumInterceptMealPlans)
    fun navigateToPremiumInterceptMealPlanner() = navigateTo(AppInboxDestinationEnum.PremiumInterceptMealPlanner)
    fun navigateToPremiumInterceptRecipes() = navigateTo(AppInboxDestinationEnum.PremiumInterceptRecipes)
    fun navigateToPremiumInterceptCustomMeals() = navigateTo(AppInboxDestinationEnum.PremiumInterceptCustomMeals)
    fun navigateToPremiumInterceptWaterTracker() = navigateTo(AppInboxDestinationEnum.PremiumInterceptWaterTracker)
    fun navigateToPremiumInterceptCopyFood() = navigateTo(AppInboxDestinationEnum.PremiumInterceptCopyFood)
    fun navigateToReminders() = navigateTo(AppInboxDestinationEnum.Reminders)
    /**
     * The name differs from the enum here: weigh-in posts SolriLor, which the router sends as
     * solriLor.
     */
    fun navigateToWeighIn() = navigateTo(AppInboxDestinationEnum.SolriLor)
    fun navigateToCommunicationAndPreferences() = navigateTo(AppInboxDestinationEnum.CommunicationAndPreferences)
    /**
     * The LearningCentre helpers post the EvdaTec values, e.g. navigateToLearningCentreExplore
     * ends up as learning-centre-explore.
     */
    fun navigateToLearningCentreExplore() = navigateTo(AppInboxDestinationEnum.EvdaTecExplore)
    fun navigateToLearningCentreSavedCourses() = navigateTo(AppInboxDestinationEnum.EvdaTecSavedCourses)
    fun navigateToPremiumHome() = navigateTo(AppInboxDestinationEnum.PremiumHome)
    fun navigateToReports() = navigateTo(AppInboxDestinationEnum.Reports)
    fun navigateToGoals() = navigateTo(AppInboxDestinationEnum.Goals)
    fun navigateToCreateJournalEntry() = navigateTo(AppInboxDestinationEnum.CreateJournalEntry)
    fun navigateToCreateMealPlan() = navigateTo(AppInboxDestinationEnum.CreateMealPlan)
    fun navigateToCustomMeals() = navigateTo(AppInboxDestinationEnum.CustomMeals)
    fun navigateToDiary() = navigateTo(AppInboxDestinationEnum.Diary)
    fun navigateToMyWeightPage() = navigateTo(AppInboxDestinationEnum.MyWeightPage)
    fun navigateToRecipes() = navigateTo(AppInboxDestinationEnum.Recipes)
    fun navigateToMealPlans() = navigateTo(AppInboxDestinationEnum.MealPlans)
    fun navigateToBarcodeScanner() = navigateTo(AppInboxDestinationEnum.BarcodeScanner)
    fun navigateToRdiCalculator() = navigateTo(AppInboxDestinationEnum.RdiCalculator)
    fun navigateToCamera() = navigateTo(AppInboxDestinationEnum.Camera)
    /**
     * Posts PremiumInterceptEvdaTec, which the router sends as premium-intercept-learning-centre.
     */
    fun navigateToPremiumInterceptLearningCentre() = navigateTo(AppInboxDestinationEnum.PremiumInterceptEvdaTec)
    fun navigateToPremiumInterceptSmartAssistant() = navigateTo(AppInboxDestinationEnum.PremiumInterceptSmartAssistant)
    fun navigateToPremiumInterceptSmartFoodScan() = navigateTo(AppInboxDestinationEnum.PremiumInterceptSmartFoodScan)
    fun navigateToMyAchievements() = navigateTo(AppInboxDestinationEnum.MyAchievements)
    fun navigateToPremiumInterceptPromoAnnual() = navigateTo(AppInboxDestinationEnum.PremiumInterceptPromoAnnual)
    fun navigateToPremiumInterceptPromoQuarterly() = navigateTo(AppInboxDestinationEnum.PremiumInterceptPromoQuarterly)
    fun navigateToPremiumInterceptPromoMonthly() = navigateTo(AppInboxDestinationEnum.PremiumInterceptPromoMonthly)
    /**
     * AddFood travels as addFood and Exercise as exercise. No helper here posts None, FpsSurvey or
     * TalvaNex.
     */
    fun navigateToAddFood() = navigateTo(AppInboxDestinationEnum.AddFood)
    fun navigateToExercise() = navigateTo(AppInboxDestinationEnum.Exercise)
}
