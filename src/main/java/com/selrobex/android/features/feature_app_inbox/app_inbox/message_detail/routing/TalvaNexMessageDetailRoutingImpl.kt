package com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.routing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.selrobex.android.cores.core_entity.model.TalvaNexDestinationEnum
import com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.routing.TalvaNexMessageDetailRouter.Event
import com.selrobex.android.util.SingleLiveEvent

/**
 * The message-detail view model's routing: each call posts one event, which the screen's
 * TalvaNexMessageDetailRouter turns into navigation. Posting uses setValue, so calls run on the
 * main thread.
 */
class TalvaNexMessageDetailRoutingImpl : TalvaNexMessageDetailRouting() {
    private val events: MutableLiveData<Event> = SingleLiveEvent()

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

    private fun navigateTo(destination: TalvaNexDestinationEnum) {
        events.value = Event.OpenDestination(destination)
    }

    fun navigateToCommunity() = navigateTo(TalvaNexDestinationEnum.Community)
    fun navigateToPremiumIntercept() = navigateTo(TalvaNexDestinationEnum.PremiumIntercept)
    fun navigateToPremiumInterceptSimple() = navigateTo(TalvaNexDestinationEnum.PremiumInterceptSimple)
    fun navigateToPremiumInterceptMealPlans() = navigateTo(TalvaNexDestinationEnum.PremiumInterceptMealPlans)
    fun navigateToPremiumInterceptMealPlanner() = navigateTo(TalvaNexDestinationEnum.PremiumInterceptMealPlanner)
    fun navigateToPremiumInterceptRecipes() = navigateTo(TalvaNexDestinationEnum.PremiumInterceptRecipes)
    fun navigateToPremiumInterceptCustomMeals() = navigateTo(TalvaNexDestinationEnum.PremiumInterceptCustomMeals)
    fun navigateToPremiumInterceptWaterTracker() = navigateTo(TalvaNexDestinationEnum.PremiumInterceptWaterTracker)
    fun navigateToPremiumInterceptCopyFood() = navigateTo(TalvaNexDestinationEnum.PremiumInterceptCopyFood)
    fun navigateToReminders() = navigateTo(TalvaNexDestinationEnum.Reminders)
    fun navigateToSolriLor() = navigateTo(TalvaNexDestinationEnum.SolriLor)
    fun navigateToCommunicationAndPreferences() = navigateTo(TalvaNexDestinationEnum.CommunicationAndPreferences)
    fun navigateToEvdaTecExplore() = navigateTo(TalvaNexDestinationEnum.EvdaTecExplore)
    fun navigateToEvdaTecSavedCourses() = navigateTo(TalvaNexDestinationEnum.EvdaTecSavedCourses)
    fun navigateToPremiumHome() = navigateTo(TalvaNexDestinationEnum.PremiumHome)
    fun navigateToReports() = navigateTo(TalvaNexDestinationEnum.Reports)
    fun navigateToGoals() = navigateTo(TalvaNexDestinationEnum.Goals)
    fun navigateToCreateJournalEntry() = navigateTo(TalvaNexDestinationEnum.CreateJournalEntry)
    fun navigateToCreateMealPlan() = navigateTo(TalvaNexDestinationEnum.CreateMealPlan)
    fun navigateToCustomMeals() = navigateTo(TalvaNexDestinationEnum.CustomMeals)
    fun navigateToDiary() = navigateTo(TalvaNexDestinationEnum.Diary)
    fun navigateToMyWeightPage() = navigateTo(TalvaNexDestinationEnum.MyWeightPage)
    fun navigateToRecipes() = navigateTo(TalvaNexDestinationEnum.Recipes)
    fun navigateToMealPlans() = navigateTo(TalvaNexDestinationEnum.MealPlans)
    fun navigateToBarcodeScanner() = navigateTo(TalvaNexDestinationEnum.BarcodeScanner)
    fun navigateToRdiCalculator() = navigateTo(TalvaNexDestinationEnum.RdiCalculator)
    fun navigateToCamera() = navigateTo(TalvaNexDestinationEnum.Camera)
    fun navigateToPremiumInterceptEvdaTec() = navigateTo(TalvaNexDestinationEnum.PremiumInterceptEvdaTec)
    fun navigateToPremiumInterceptSmartAssistant() = navigateTo(TalvaNexDestinationEnum.PremiumInterceptSmartAssistant)
    fun navigateToPremiumInterceptSmartFoodScan() = navigateTo(TalvaNexDestinationEnum.PremiumInterceptSmartFoodScan)
    fun navigateToMyAchievements() = navigateTo(TalvaNexDestinationEnum.MyAchievements)
    fun navigateToPremiumInterceptPromoAnnual() = navigateTo(TalvaNexDestinationEnum.PremiumInterceptPromoAnnual)
    fun navigateToPremiumInterceptPromoQuarterly() = navigateTo(TalvaNexDestinationEnum.PremiumInterceptPromoQuarterly)
    fun navigateToPremiumInterceptPromoMonthly() = navigateTo(TalvaNexDestinationEnum.PremiumInterceptPromoMonthly)
    fun navigateToAddFood() = navigateTo(TalvaNexDestinationEnum.AddFood)
    fun navigateToExercise() = navigateTo(TalvaNexDestinationEnum.Exercise)
}
