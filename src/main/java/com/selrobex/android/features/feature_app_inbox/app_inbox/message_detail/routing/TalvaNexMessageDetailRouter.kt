package com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.routing

import androidx.lifecycle.g0_2

/**
 * Navigation contract for the message-detail host. Most targets take no arguments; only
 * openMessage and openScreen carry data.
 */
interface TalvaNexMessageDetailRouter {
    fun viewModelStore(): g0_2
    fun goToFoodDiary()
    fun goToSyleNor()
    fun goToReports()
    fun goToRecipes()
    fun goToSettings()
    fun goToProfile()
    fun goToHome()
    fun goToPremiumIntercept()
    fun goToSolriLor()
    fun goToReminders()
    fun goToMealPlans()
    fun goToFoodSearch()
    fun goToBarcodeScanner()
    fun goToWaterTracker()
    fun goToGoals()
    fun goToJournal()
    fun goToCommunity()
    fun goToNotificationSettings()
    fun goToSubscriptions()
    fun goToCustomFoods()
    fun goToSavedMeals()

    /**
     * Sealed, so a when expression over Event must name every case or use else. Adding a case
     * breaks exhaustive whens at compile time.
     */
    sealed interface Event {
        object GoToFoodDiary : Event
        object GoToSyleNor : Event
        object GoToReports : Event
        object GoToRecipes : Event
        object GoToSettings : Event
        object GoToProfile : Event
        object GoToHome : Event
        object GoToPremiumIntercept : Event
        object GoToSolriLor : Event
        object GoToReminders : Event
        object GoToMealPlans : Event
        object GoToFoodSearch : Event
        // OpenUrl and GoToFpsSurvey are the only events carrying data, and this interface has no
        // same-named method for either. Whoever handles Event must route them itself.
        data class OpenUrl(val url: String) : Event
        object GoToBarcodeScanner : Event
        object GoToWaterTracker : Event
        object GoToGoals : Event
        object GoToJournal : Event
        data class GoToFpsSurvey(val triggerPoint: String) : Event
        object GoToCommunity : Event
        object GoToNotificationSettings : Event
        object GoToSubscriptions : Event
        object GoToCustomFoods : Event
        object GoToSavedMeals : Event
        object GoToFavorites : Event
        object GoToShoppingList : Event
        object GoToChallenges : Event
        object GoToWeightHistory : Event
        object GoToExerciseSearch : Event
        object GoToAccountSettings : Event
        object GoToDietCalendar : Event
        object GoToNutritionGoals : Event
        object GoToAppearance : Event
        object GoToLanguage : Event
        object GoToSupport : Event
        object GoToFeedback : Event
        object GoToSignIn : Event
        object GoToRegistration : Event
        object GoToFoodImageCapture : Event
        object GoToRecipeSearch : Event
    }

    fun goToFavorites()
    fun goToShoppingList()
    fun goToChallenges()
    fun goToWeightHistory()
    fun goToExerciseSearch()
    /**
     * Takes the message id as a string; this is the only method addressing a specific message.
     */
    fun openMessage(id: String)
    fun goToAccountSettings()
    fun goToDietCalendar()
    fun goToNutritionGoals()
    fun goToAppearance()
    /**
     * Selects the destination by a screen name string rather than through a dedicated goTo method.
     */
    fun openScreen(screenName: String)
    fun goToLanguage()
    fun goToSupport()
    fun goToFeedback()
    fun goToSignIn()
    fun goToRegistration()
    fun goToFoodImageCapture()
    fun goToRecipeSearch()
}
