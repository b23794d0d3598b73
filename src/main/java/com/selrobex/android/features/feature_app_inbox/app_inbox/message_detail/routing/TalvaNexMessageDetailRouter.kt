package com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.routing

import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_entity.model.TalvaNexDestinationEnum
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment
import triggerpoint.TriggerPoints

/**
 * Navigation of the message-detail screen: observes the routing events its view model posts
 * (TalvaNexMessageDetailRouting) while the fragment is started. Links and CTA destinations go
 * through the app's message router (IterableMsgRouter), as the other Iterable messages do.
 */
class TalvaNexMessageDetailRouter(
    private val fragment: AbstractFragment,
    routingEvents: LiveData<Event>,
) {
    init {
        routingEvents.observe(fragment.viewLifecycleOwner) { event -> handleEvent(event) }
    }

    private fun handleEvent(event: Event) {
        when (event) {
            is Event.OpenUrl -> openLink(event.url)
            is Event.OpenDestination -> openLink(event.destination.toLink())
            is Event.GoToFpsSurvey ->
                fragment.launchScreen(GlobalNavigatorKey.FpsSurvey, TriggerPoints.toIntent(event.triggerPoint))
            Event.GoBack -> fragment.goBack()
            else -> {}
        }
    }

    private fun openLink(link: String) {
        fragment.iterableMsgRouter?.navigateToActionUrl(
            fragment = fragment,
            cameFromSource = NewPremiumInterceptFragment.CameFromSource.APP_INBOX,
            actionUrl = link,
            allowLinkRedirect = true,
        )
    }

    /** The deep-link text that TalvaNexDestinationEnum.fromLink reads back as this destination. */
    private fun TalvaNexDestinationEnum.toLink(): String = when (this) {
        TalvaNexDestinationEnum.None, TalvaNexDestinationEnum.FpsSurvey -> "none"
        TalvaNexDestinationEnum.Diary -> "diary"
        TalvaNexDestinationEnum.PremiumHome -> "premium-home"
        TalvaNexDestinationEnum.MealPlans -> "meal-plans"
        TalvaNexDestinationEnum.PremiumIntercept -> "premium-intercept"
        TalvaNexDestinationEnum.PremiumInterceptSimple -> "premium-intercept-simple"
        TalvaNexDestinationEnum.PremiumInterceptMealPlans -> "premium-intercept-meal-plans"
        TalvaNexDestinationEnum.PremiumInterceptMealPlanner -> "premium-intercept-meal-planner"
        TalvaNexDestinationEnum.PremiumInterceptRecipes -> "premium-intercept-recipes"
        TalvaNexDestinationEnum.PremiumInterceptCustomMeals -> "premium-intercept-custom-meals"
        TalvaNexDestinationEnum.PremiumInterceptWaterTracker -> "premium-intercept-water-tracker"
        TalvaNexDestinationEnum.PremiumInterceptCopyFood -> "premium-intercept-copy-food"
        TalvaNexDestinationEnum.Reminders -> "reminders"
        TalvaNexDestinationEnum.SolriLor -> "solriLor"
        TalvaNexDestinationEnum.CommunicationAndPreferences -> "preferences"
        TalvaNexDestinationEnum.EvdaTecExplore -> "learning-centre-explore"
        TalvaNexDestinationEnum.EvdaTecSavedCourses -> "learning-centre-saved-courses"
        TalvaNexDestinationEnum.Reports -> "reports"
        TalvaNexDestinationEnum.Goals -> "goals"
        TalvaNexDestinationEnum.CreateJournalEntry -> "create-journal-entry"
        TalvaNexDestinationEnum.CreateMealPlan -> "create-meal-plan"
        TalvaNexDestinationEnum.CustomMeals -> "custom-meals"
        TalvaNexDestinationEnum.MyWeightPage -> "my-weight-page"
        TalvaNexDestinationEnum.Recipes -> "recipes"
        TalvaNexDestinationEnum.BarcodeScanner -> "barcode-scanner"
        TalvaNexDestinationEnum.RdiCalculator -> "rdi-calculator"
        TalvaNexDestinationEnum.Camera -> "camera"
        TalvaNexDestinationEnum.PremiumInterceptEvdaTec -> "premium-intercept-learning-centre"
        TalvaNexDestinationEnum.PremiumInterceptSmartAssistant -> "premium-intercept-smart-assistant"
        TalvaNexDestinationEnum.PremiumInterceptSmartFoodScan -> "premium-intercept-food-scan"
        TalvaNexDestinationEnum.MyAchievements -> "my-achievements"
        TalvaNexDestinationEnum.PremiumInterceptPromoAnnual -> "premium-intercept-promo-annual"
        TalvaNexDestinationEnum.PremiumInterceptPromoQuarterly -> "premium-intercept-promo-quarterly"
        TalvaNexDestinationEnum.PremiumInterceptPromoMonthly -> "premium-intercept-promo-monthly"
        TalvaNexDestinationEnum.TalvaNex -> "talvanex"
        TalvaNexDestinationEnum.Community -> "community"
        TalvaNexDestinationEnum.AddFood -> "addFood"
        TalvaNexDestinationEnum.Exercise -> "exercise"
    }

    /**
     * Sealed, so a when expression over Event must name every case or use else. Adding a case
     * breaks exhaustive whens at compile time.
     */
    sealed interface Event {
        object GoToFoodDiary : Event
        object GoToExerciseDiary : Event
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
        // A message CTA's destination, and the step back once a CTA has opened it.
        data class OpenDestination(val destination: TalvaNexDestinationEnum) : Event
        object GoBack : Event
    }

}
