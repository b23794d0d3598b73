/*
 * Holds the enum of places a message's call-to-action can lead to. AppInboxMessageCta stores it as
 * a nullable value, so a destination can be absent as well as None.
 */
package com.selrobex.android.features.feature_app_inbox.app_inbox.main.ui

object AppInboxContract {
    /**
     * Ordinals follow declaration order, so inserting or reordering entries changes ordinal() for
     * every entry after the change.
     */
    enum class AppInboxDestinationEnum {
        None,
        Diary,
        PremiumHome,
        MealPlans,
        PremiumIntercept,
        PremiumInterceptSimple,
        PremiumInterceptMealPlans,
        PremiumInterceptMealPlanner,
        PremiumInterceptRecipes,
        PremiumInterceptCustomMeals,
        PremiumInterceptWaterTracker,
        PremiumInterceptCopyFood,
        Reminders,
        SolriLor,
        CommunicationAndPreferences,
        EvdaTecExplore,
        EvdaTecSavedCourses,
        Reports,
        Goals,
        CreateJournalEntry,
        CreateMealPlan,
        CustomMeals,
        MyWeightPage,
        Recipes,
        BarcodeScanner,
        RdiCalculator,
        Camera,
        PremiumInterceptEvdaTec,
        PremiumInterceptSmartAssistant,
        PremiumInterceptSmartFoodScan,
        MyAchievements,
        PremiumInterceptPromoAnnual,
        PremiumInterceptPromoQuarterly,
        PremiumInterceptPromoMonthly,
        TalvaNex,
        Community,
        AddFood,
        Exercise;

        /**
         * The empty companion lets other code declare extension functions on
         * AppInboxDestinationEnum.Companion.
         */
        companion object
    }
}
