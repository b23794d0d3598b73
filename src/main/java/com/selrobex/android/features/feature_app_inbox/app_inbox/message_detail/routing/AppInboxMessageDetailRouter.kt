/*
 * Registers, at construction, an observer on the routing events tied to the fragment's view
 * lifecycle, and turns each event into navigation. OpenUrl passes its text to openLink unchanged,
 * and OpenDestination first converts its destination to link text with toLink. GoToFpsSurvey
 * launches the survey screen with an intent built from its trigger point, and GoBack calls the
 * fragment's goBack. Because fragment.viewLifecycleOwner is read in init, an instance may only be
 * created while the fragment has a view, as both detail fragments do in onViewCreated.
 */
package com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.routing

import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_entity.model.AppInboxDestinationEnum
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment
import triggerpoint.TriggerPoints

/**
 * Navigation of the message-detail screen: observes the routing events its view model posts
 * (AppInboxMessageDetailRouting) while the fragment is started. Links and CTA destinations go
 * through the app's message router (IterableMsgRouter), as the other Iterable messages do.
 */
class AppInboxMessageDetailRouter(
    private val fragment: AbstractFragment,
    routingEvents: LiveData<Event>,
) {
    init {
        // No reference to the router is needed afterwards, because the observer lambda keeps it
        // alive. LiveData removes the observer when the view lifecycle is destroyed, so a
        // recreated view needs a new router.
        routingEvents.observe(fragment.viewLifecycleOwner) { event -> handleEvent(event) }
    }

    /**
     * Both link cases share openLink, so they get the same source and redirect settings. Every
     * other Event type falls into else and causes no navigation.
     */
    private fun handleEvent(event: Event) {
        when (event) {
            is Event.OpenUrl -> openLink(event.url)
            is Event.OpenDestination -> openLink(event.destination.toLink())
            is Event.GoToFpsSurvey ->
                fragment.launchScreen(GlobalNavigatorKey.FpsSurvey, TriggerPoints.toIntent(event.triggerPoint))
            // GoBack is an object, so it is matched by equality rather than with is.
            Event.GoBack -> fragment.goBack()
            else -> {}
        }
    }

    /**
     * iterableMsgRouter is nullable; when it is null, the safe call skips navigation with no other
     * effect. Every link is tagged with the APP_INBOX source and allows redirects.
     */
    private fun openLink(link: String) {
        fragment.iterableMsgRouter?.navigateToActionUrl(
            fragment = fragment,
            cameFromSource = NewPremiumInterceptFragment.CameFromSource.APP_INBOX,
            actionUrl = link,
            allowLinkRedirect = true,
        )
    }

    /** The deep-link text that AppInboxDestinationEnum.fromLink reads back as this destination. */
    private fun AppInboxDestinationEnum.toLink(): String = when (this) {
        // The when has no else branch, so as an expression it must name every
        // AppInboxDestinationEnum value; a new value will not compile until it gets a link here.
        // None and FpsSurvey share the text none.
        AppInboxDestinationEnum.None, AppInboxDestinationEnum.FpsSurvey -> "none"
        AppInboxDestinationEnum.Diary -> "diary"
        AppInboxDestinationEnum.PremiumHome -> "premium-home"
        AppInboxDestinationEnum.MealPlans -> "meal-plans"
        AppInboxDestinationEnum.PremiumIntercept -> "premium-intercept"
        AppInboxDestinationEnum.PremiumInterceptSimple -> "premium-intercept-simple"
        AppInboxDestinationEnum.PremiumInterceptMealPlans -> "premium-intercept-meal-plans"
        AppInboxDestinationEnum.PremiumInterceptMealPlanner -> "premium-intercept-meal-planner"
        AppInboxDestinationEnum.PremiumInterceptRecipes -> "premium-intercept-recipes"
        AppInboxDestinationEnum.PremiumInterceptCustomMeals -> "premium-intercept-custom-meals"
        AppInboxDestinationEnum.PremiumInterceptWaterTracker -> "premium-intercept-water-tracker"
        AppInboxDestinationEnum.PremiumInterceptCopyFood -> "premium-intercept-copy-food"
        AppInboxDestinationEnum.Reminders -> "reminders"
        // Casing is mixed, camelCase here and for addFood and kebab-case elsewhere. Each string
        // goes unchanged to navigateToActionUrl, so this exact text is what the router receives.
        AppInboxDestinationEnum.SolriLor -> "solriLor"
        AppInboxDestinationEnum.CommunicationAndPreferences -> "preferences"
        AppInboxDestinationEnum.EvdaTecExplore -> "learning-centre-explore"
        AppInboxDestinationEnum.EvdaTecSavedCourses -> "learning-centre-saved-courses"
        AppInboxDestinationEnum.Reports -> "reports"
        AppInboxDestinationEnum.Goals -> "goals"
        AppInboxDestinationEnum.CreateJournalEntry -> "create-journal-entry"
        AppInboxDestinationEnum.CreateMealPlan -> "create-meal-plan"
        AppInboxDestinationEnum.CustomMeals -> "custom-meals"
        AppInboxDestinationEnum.MyWeightPage -> "my-weight-page"
        AppInboxDestinationEnum.Recipes -> "recipes"
        AppInboxDestinationEnum.BarcodeScanner -> "barcode-scanner"
        AppInboxDestinationEnum.RdiCalculator -> "rdi-calculator"
        AppInboxDestinationEnum.Camera -> "camera"
        // The EvdaTec values map to learning-centre link text, e.g. PremiumInterceptEvdaTec
        // becomes premium-intercept-learning-centre.
        AppInboxDestinationEnum.PremiumInterceptEvdaTec -> "premium-intercept-learning-centre"
        AppInboxDestinationEnum.PremiumInterceptSmartAssistant -> "premium-intercept-smart-assistant"
        AppInboxDestinationEnum.PremiumInterceptSmartFoodScan -> "premium-intercept-food-scan"
        AppInboxDestinationEnum.MyAchievements -> "my-achievements"
        AppInboxDestinationEnum.PremiumInterceptPromoAnnual -> "premium-intercept-promo-annual"
        AppInboxDestinationEnum.PremiumInterceptPromoQuarterly -> "premium-intercept-promo-quarterly"
        AppInboxDestinationEnum.PremiumInterceptPromoMonthly -> "premium-intercept-promo-monthly"
        AppInboxDestinationEnum.TalvaNex -> "talvanex"
        AppInboxDestinationEnum.Community -> "community"
        AppInboxDestinationEnum.AddFood -> "addFood"
        AppInboxDestinationEnum.Exercise -> "exercise"
    }

    /**
     * Of these types, handleEvent acts only on OpenUrl, OpenDestination, GoToFpsSurvey and GoBack,
     * and those four are the only ones AppInboxMessageDetailRoutingImpl posts.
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
        object GoToWeighIn : Event
        object GoToReminders : Event
        object GoToMealPlans : Event
        object GoToFoodSearch : Event
        /**
         * Carries the raw link text that openLink forwards unchanged.
         */
        data class OpenUrl(val url: String) : Event
        object GoToBarcodeScanner : Event
        object GoToWaterTracker : Event
        object GoToGoals : Event
        object GoToJournal : Event
        /**
         * The trigger point is turned into the launch intent by TriggerPoints.toIntent.
         */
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
        data class OpenDestination(val destination: AppInboxDestinationEnum) : Event
        object GoBack : Event
    }

}
