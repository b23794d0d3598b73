/*
 * Fixed keys under which CameFromSourceRegistry stores ICameFromSource values. Because the
 * registry backs them with an EnumMap, each key holds at most one source at a time, and adding a
 * key needs no change to the registry.
 */
package com.selrobex.android.navigators.navigator_impl

enum class CameFromSourceEnumMappingKey {
    NotificationSettingsFragmentSettings,

    AppsAndDevicesFragmentNews,

    FoodInfoFramentFoodJournalUnverified,

    FoodInfoFragmentFoodJournal,

    RecipeDetailsHostFragmentFoodJournalUnverified,

    RecipeDetailsHostFragmentFoodJournal,

    RegionFragmentOnboarding,
    RegionFragmentMoreNav,
    RegionFragmentSettings,

    MeContactUs,

    FsMealPlanWhatsNew,
    FsMealPlanDiary,
    MealPlansHomePremiumHomeDietitianMealPlan,
    MealPlansHomePremiumHomeCreateYourOwnMealPlan,
    MealPlansHomeDiaryQuickButtonsMyMealPlan,

    SolriLor3DTouch,
    Settings,
}
