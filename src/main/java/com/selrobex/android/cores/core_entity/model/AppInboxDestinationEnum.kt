/*
 * Lists the places an in-app inbox message can send the user, and turns a link string into one of
 * them. fromLink first asks SurveyLinks whether the text is a survey link and returns FpsSurvey if
 * it is. Otherwise it matches the exact text against a fixed table, where several strings can
 * share one destination. Any text it does not know falls back to Diary.
 */
package com.selrobex.android.cores.core_entity.model

/**
 * AppInboxMessageCta parcels a constant by its name and reads it back with valueOf, and
 * AppInboxMessageCtaSerializer writes the name as the "link" value. Renaming a constant therefore
 * changes both outputs.
 */
enum class AppInboxDestinationEnum {
    /**
     * Only the text "none" reaches this constant through fromLink. AppInboxMessageCtaButton uses
     * it as its starting destination.
     */
    None,

    /**
     * This is fromLink's fallback for any unmatched text, so a typo such as "Diary" or "recipe" or
     * an empty string also lands here.
     */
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

    /**
     * Matching is case-sensitive, so only "solriLor" with this casing maps here.
     */
    SolriLor,

    /**
     * Its link text is "preferences".
     */
    CommunicationAndPreferences,

    /**
     * Its link text is "learning-centre-explore", and the saved-courses entry below follows the
     * same pattern.
     */
    EvdaTecExplore,

    EvdaTecSavedCourses,

    Reports,

    Goals,

    CreateJournalEntry,

    CreateMealPlan,

    CustomMeals,

    MyWeightPage,

    Recipes,

    /**
     * Two texts map here, "barcode-scanner" and "barcodeScan".
     */
    BarcodeScanner,

    RdiCalculator,

    Camera,

    /**
     * Its link text is "premium-intercept-learning-centre".
     */
    PremiumInterceptEvdaTec,

    PremiumInterceptSmartAssistant,

    /**
     * Its link text is "premium-intercept-food-scan".
     */
    PremiumInterceptSmartFoodScan,

    MyAchievements,

    PremiumInterceptPromoAnnual,

    PremiumInterceptPromoQuarterly,

    PremiumInterceptPromoMonthly,

    // App Inbox
    TalvaNex,

    // Community
    Community,

    /**
     * The texts for this entry and the next are "addFood" and "exercise", and the match is
     * case-sensitive.
     */
    AddFood,

    Exercise,

    /**
     * Reached either through SurveyLinks.isSurveyLink or through the eight free…/prem… strings in
     * fromLink's table.
     */
    FpsSurvey;

    /**
     * The when table uses exact string equality. For example, "premium-home" gives PremiumHome,
     * while "Premium-Home" falls to Diary.
     */
    companion object {
        // Survey links are recognised before any fixed destination
        fun fromLink(text: String): AppInboxDestinationEnum = if (SurveyLinks.isSurveyLink(text)) FpsSurvey else when (text) {
            "none" -> None
            "diary" -> Diary
            "premium-home" -> PremiumHome
            "meal-plans" -> MealPlans
            "premium-intercept" -> PremiumIntercept
            "premium-intercept-simple" -> PremiumInterceptSimple
            "premium-intercept-meal-plans" -> PremiumInterceptMealPlans
            "premium-intercept-meal-planner" -> PremiumInterceptMealPlanner
            "premium-intercept-recipes" -> PremiumInterceptRecipes
            "premium-intercept-custom-meals" -> PremiumInterceptCustomMeals
            "premium-intercept-water-tracker" -> PremiumInterceptWaterTracker
            "premium-intercept-copy-food" -> PremiumInterceptCopyFood
            "reminders" -> Reminders
            "solriLor" -> SolriLor
            "preferences" -> CommunicationAndPreferences
            "learning-centre-explore" -> EvdaTecExplore
            "learning-centre-saved-courses" -> EvdaTecSavedCourses
            "reports" -> Reports
            "goals" -> Goals
            "create-journal-entry" -> CreateJournalEntry
            "create-meal-plan" -> CreateMealPlan
            "custom-meals" -> CustomMeals
            "my-weight-page" -> MyWeightPage
            "recipes" -> Recipes
            "barcode-scanner" -> BarcodeScanner
            "barcodeScan" -> BarcodeScanner
            "rdi-calculator" -> RdiCalculator
            "camera" -> Camera
            "premium-intercept-learning-centre" -> PremiumInterceptEvdaTec
            "premium-intercept-smart-assistant" -> PremiumInterceptSmartAssistant
            "premium-intercept-food-scan" -> PremiumInterceptSmartFoodScan
            "my-achievements" -> MyAchievements
            "premium-intercept-promo-annual" -> PremiumInterceptPromoAnnual
            "premium-intercept-promo-quarterly" -> PremiumInterceptPromoQuarterly
            "premium-intercept-promo-monthly" -> PremiumInterceptPromoMonthly
            "talvanex" -> TalvaNex
            "community" -> Community
            "addFood" -> AddFood
            "exercise" -> Exercise
            "free14days" -> FpsSurvey
            "free28logs" -> FpsSurvey
            "free90days" -> FpsSurvey
            "free5weighs" -> FpsSurvey
            "prem14days" -> FpsSurvey
            "prem28logs" -> FpsSurvey
            "prem90days" -> FpsSurvey
            "prem5weighs" -> FpsSurvey
            else -> Diary
        }

    }


}
