/*
 * Enumerates 161 navigation destinations, and every constant overrides customOrdinal with its own
 * fixed integer. The integers rise strictly in declaration order, from 0 for Startup to 196 for
 * CalorieTarget, and none repeats. Several values are skipped, though, so from NewPremiumIntercept
 * onward a constant's customOrdinal is larger than the ordinal Kotlin assigns by position.
 * customOrdinal stays attached to its constant when constants are inserted or moved, while ordinal
 * and values() indexes shift with declaration order.
 */
package com.selrobex.android.navigators.navigator_impl

/**
 * With 161 constants, ordinal runs from 0 to 160 while customOrdinal reaches 196. The two numbers
 * agree only for Startup through ResetPassword, which is 0 to 27.
 */
enum class GlobalNavigatorKey {
    /**
     * Startup returns 0, the same value as the default at the bottom of the class, so its result
     * would be the same without this override.
     */
    Startup {
        override fun customOrdinal() = 0
    },
    ContactUs {
        override fun customOrdinal() = 1
    },
    ContactUsForm {
        override fun customOrdinal() = 2
    },
    Terms {
        override fun customOrdinal() = 3
    },
    MealPlanner {
        override fun customOrdinal() = 4
    },
    FSMealPlan {
        override fun customOrdinal() = 5
    },
    RegistrationWizardFirst {
        override fun customOrdinal() = 6
    },
    RegistrationCredentialFirst {
        override fun customOrdinal() = 7
    },
    RegistrationMixed {
        override fun customOrdinal() = 8
    },
    RegistrationDietGoal {
        override fun customOrdinal() = 9
    },
    RegistrationGoalWeight {
        override fun customOrdinal() = 10
    },
    RegistrationGender {
        override fun customOrdinal() = 11
    },
    RegistrationCurrentWeight {
        override fun customOrdinal() = 12
    },
    RegistrationHeight {
        override fun customOrdinal() = 13
    },
    RegistrationRegion {
        override fun customOrdinal() = 14
    },
    RegistrationDateOfBirth {
        override fun customOrdinal() = 15
    },
    RegistrationActivityLevel {
        override fun customOrdinal() = 16
    },
    RegistrationAccountEmail {
        override fun customOrdinal() = 17
    },
    RegistrationAccountEmailFromDialog {
        override fun customOrdinal() = 18
    },
    RegisterSplashDateOfBirth {
        override fun customOrdinal() = 19
    },
    RegisterSplashGender {
        override fun customOrdinal() = 20
    },
    RegisterSplashMemberNameSuggestion {
        override fun customOrdinal() = 21
    },
    RegistrationMemberNameSuggestion {
        override fun customOrdinal() = 22
    },
    PredictedGoalDate {
        override fun customOrdinal() = 23
    },
    Signin {
        override fun customOrdinal() = 24
    },
    PasswordRecovery {
        override fun customOrdinal() = 25
    },
    PasswordResetConfirmation {
        override fun customOrdinal() = 26
    },
    ResetPassword {
        override fun customOrdinal() = 27
    },
    /**
     * First skipped value: 28 is unused. NewPremiumIntercept has ordinal 28 but customOrdinal 29,
     * and from here on every customOrdinal exceeds its ordinal by at least one.
     */
    NewPremiumIntercept {
        override fun customOrdinal() = 29
    },
    /**
     * 30 and 31 are skipped. FoodJournal has ordinal 29 and customOrdinal 32, so the difference
     * grows to 3.
     */
    FoodJournal {
        override fun customOrdinal() = 32
    },
    FoodJournalPrint {
        override fun customOrdinal() = 33
    },
    WeightTracker {
        override fun customOrdinal() = 34
    },
    WeightFullTracker {
        override fun customOrdinal() = 35
    },
    JournalEntry {
        override fun customOrdinal() = 36
    },
    SolriLor {
        override fun customOrdinal() = 37
    },
    SolriLorFromDashboard {
        override fun customOrdinal() = 38
    },
    AppsAndDevices {
        override fun customOrdinal() = 39
    },
    AppsAndDevicesFeedback {
        override fun customOrdinal() = 40
    },
    /**
     * 41 and 42 are skipped. NotificationSettingsFragment has ordinal 38 and customOrdinal 43, a
     * difference of 5.
     */
    NotificationSettingsFragment {
        override fun customOrdinal() = 43
    },
    NotificationNewFeaturesFragment {
        override fun customOrdinal() = 44
    },
    NotificationNewFollowersFragment {
        override fun customOrdinal() = 45
    },
    NotificationNewSupportsFragment {
        override fun customOrdinal() = 46
    },
    NotificationNewCommentsFragment {
        override fun customOrdinal() = 47
    },
    /**
     * 48 is skipped. SyleNor has ordinal 43 and customOrdinal 49, a difference of 6.
     */
    SyleNor {
        override fun customOrdinal() = 49
    },
    SyleNorAdd {
        override fun customOrdinal() = 50
    },
    CalendarHistory {
        override fun customOrdinal() = 51
    },
    FoodDetails {
        override fun customOrdinal() = 52
    },
    /**
     * 53 is skipped between FoodDetails at 52 and FoodJournalAdd at 54. FoodJournalAdd has ordinal
     * 47, a difference of 7.
     */
    FoodJournalAdd {
        override fun customOrdinal() = 54
    },
    /**
     * The largest jump so far goes from 54 to 65, skipping ten values. CustomEntryEditAdvanced has
     * ordinal 48 and customOrdinal 65, so the difference grows from 7 to 17.
     */
    CustomEntryEditAdvanced {
        override fun customOrdinal() = 65
    },
    CustomEntryBrandEdit {
        override fun customOrdinal() = 66
    },
    CustomEntryProductEdit {
        override fun customOrdinal() = 67
    },
    /**
     * 68 is skipped. CustomEntryTagsEdit has ordinal 51 and customOrdinal 69, a difference of 18.
     */
    CustomEntryTagsEdit {
        override fun customOrdinal() = 69
    },
    CustomEntryPackagePhotosFragment {
        override fun customOrdinal() = 70
    },
    FoodSearch {
        override fun customOrdinal() = 71
    },
    SyleNorAddSearch {
        override fun customOrdinal() = 72
    },
    SearchItems {
        override fun customOrdinal() = 73
    },
    SyleNorAddSearchItems {
        override fun customOrdinal() = 74
    },
    DiaryTemplateEntrySearchResults {
        override fun customOrdinal() = 75
    },
    SyleNorAddTemplateEntrySearchResults {
        override fun customOrdinal() = 76
    },
    SyleNorAddCustom {
        override fun customOrdinal() = 77
    },
    SavedMeal {
        override fun customOrdinal() = 78
    },
    SavedMeals {
        override fun customOrdinal() = 79
    },
    /**
     * 80 is skipped. Professional has ordinal 62 and customOrdinal 81, a difference of 19.
     */
    Professional {
        override fun customOrdinal() = 81
    },
    NewsFeed {
        override fun customOrdinal() = 82
    },
    NewsFeedEmbeddedPage {
        override fun customOrdinal() = 83
    },
    NewsFeedComments {
        override fun customOrdinal() = 84
    },
    Reports {
        override fun customOrdinal() = 85
    },
    /**
     * 86 is skipped. FeedbackForm has ordinal 67 and customOrdinal 87, a difference of 20.
     */
    FeedbackForm {
        override fun customOrdinal() = 87
    },
    Region {
        override fun customOrdinal() = 88
    },
    FoodImageCapture {
        override fun customOrdinal() = 89
    },
    CameraRoll {
        override fun customOrdinal() = 90
    },
    FoodImageCaptureDisplay {
        override fun customOrdinal() = 91
    },
    FoodImageGallery {
        override fun customOrdinal() = 92
    },
    RecipesInCookbook {
        override fun customOrdinal() = 93
    },
    RecipeActionsHost {
        override fun customOrdinal() = 94
    },
    AddRecipeToFoodJournal {
        override fun customOrdinal() = 95
    },
    RecipeDetails {
        override fun customOrdinal() = 96
    },
    CreateRecipe {
        override fun customOrdinal() = 97
    },
    /**
     * 98 is skipped. DeleteAccount has ordinal 78 and customOrdinal 99, a difference of 21.
     */
    DeleteAccount {
        override fun customOrdinal() = 99
    },
    MealPlannerIndex {
        override fun customOrdinal() = 100
    },
    SpotSurveyCustomMeals {
        override fun customOrdinal() = 101
    },
    SpotSurveyMealVerification {
        override fun customOrdinal() = 102
    },
    NewsWater {
        override fun customOrdinal() = 103
    },
    NewsMealPlanner {
        override fun customOrdinal() = 104
    },
    /**
     * 105 is skipped. SpotSurveyMealPlanner has ordinal 84 and customOrdinal 106, a difference of
     * 22.
     */
    SpotSurveyMealPlanner {
        override fun customOrdinal() = 106
    },
    SpotSurveyHeroNutrient {
        override fun customOrdinal() = 107
    },
    NewsSubscriptionProduct {
        override fun customOrdinal() = 108
    },
    MealPlanShoppingList {
        override fun customOrdinal() = 109
    },
    RegistrationWelcome {
        override fun customOrdinal() = 110
    },
    FoodInfo {
        override fun customOrdinal() = 111
    },
    SavedMealHost {
        override fun customOrdinal() = 112
    },
    SavedMealEatFragment {
        override fun customOrdinal() = 113
    },
    SavedMealInfo {
        override fun customOrdinal() = 114
    },
    NewsBalanced {
        override fun customOrdinal() = 115
    },
    NewsHighProtein {
        override fun customOrdinal() = 116
    },
    NewsFasting {
        override fun customOrdinal() = 117
    },
    NewsKeto {
        override fun customOrdinal() = 118
    },
    NewsMediterranean {
        override fun customOrdinal() = 119
    },
    SuperhumanSurvey {
        override fun customOrdinal() = 120
    },
    FoodSubstitutionSurvey {
        override fun customOrdinal() = 121
    },
    GuestUserSurvey {
        override fun customOrdinal() = 122
    },
    /**
     * 123 is skipped. FoodEditPreview has ordinal 101 and customOrdinal 124, a difference of 23.
     */
    FoodEditPreview {
        override fun customOrdinal() = 124
    },
    NewFoodEditFragment {
        override fun customOrdinal() = 125
    },
    RecipeSearchFragment {
        override fun customOrdinal() = 126
    },
    UserProfileDisplay {
        override fun customOrdinal() = 127
    },
    /**
     * 128 is skipped. AccountManagement has ordinal 105 and customOrdinal 129, a difference of 24.
     */
    AccountManagement {
        override fun customOrdinal() = 129
    },
    NewRegisterSplash {
        override fun customOrdinal() = 130
    },
    CreateAccount {
        override fun customOrdinal() = 131
    },
    NewMemberNameSuggestion {
        override fun customOrdinal() = 132
    },
    AppLanguageSelector {
        override fun customOrdinal() = 133
    },
    MealPlanSchedule {
        override fun customOrdinal() = 134
    },
    RecentlyEaten {
        override fun customOrdinal() = 135
    },
    MealPlansExplore {
        override fun customOrdinal() = 136
    },
    /**
     * 137 is skipped. PremiumWelcome has ordinal 113 and customOrdinal 138, a difference of 25.
     */
    PremiumWelcome {
        override fun customOrdinal() = 138
    },
    PremiumHome {
        override fun customOrdinal() = 139
    },
    ObtaTo {
        override fun customOrdinal() = 140
    },
    ObtaToConfirmation {
        override fun customOrdinal() = 141
    },
    ContactUsEmbedded {
        override fun customOrdinal() = 142
    },
    JalneVex {
        override fun customOrdinal() = 143
    },
    JalneVexSelection {
        override fun customOrdinal() = 144
    },
    /**
     * 145 is skipped. NpsSurvey has ordinal 120 and customOrdinal 146, a difference of 26.
     */
    NpsSurvey {
        override fun customOrdinal() = 146
    },
    FpsSurvey {
        override fun customOrdinal() = 147
    },
    MeTab {
        override fun customOrdinal() = 148
    },
    FontPage {
        override fun customOrdinal() = 149
    },
    FsListItem {
        override fun customOrdinal() = 150
    },
    CommunicationAndPrivacy {
        override fun customOrdinal() = 151
    },
    CommunicationPreferences {
        override fun customOrdinal() = 152
    },
    DataConsent {
        override fun customOrdinal() = 153
    },
    TalvaNex {
        override fun customOrdinal() = 154
    },
    /**
     * 155 is skipped. NewSettings has ordinal 129 and customOrdinal 156, a difference of 27, which
     * holds through MyAchievements at 172.
     */
    NewSettings {
        override fun customOrdinal() = 156
    },
    NewRdiSplash {
        override fun customOrdinal() = 157
    },
    CustomizeMealHeadings {
        override fun customOrdinal() = 158
    },
    NewsShoppingList {
        override fun customOrdinal() = 159
    },
    NewFoodEditPreview {
        override fun customOrdinal() = 160
    },
    BottomNavNewPremiumIntercept {
        override fun customOrdinal() = 161
    },
    CombinedNotificationsFragment {
        override fun customOrdinal() = 162
    },
    TalvaNexMessageDetailWebView {
        override fun customOrdinal() = 163
    },
    AiAssistant {
        override fun customOrdinal() = 164
    },
    TryAiAssistant {
        override fun customOrdinal() = 165
    },
    EvdaTec {
        override fun customOrdinal() = 166
    },
    OneCourseDisplayPage {
        override fun customOrdinal() = 167
    },
    LessonContentPage {
        override fun customOrdinal() = 168
    },
    RegistrationFirstName {
        override fun customOrdinal() = 169
    },
    FirstName {
        override fun customOrdinal() = 170
    },
    LessonOrCourseComplete {
        override fun customOrdinal() = 171
    },
    MyAchievements {
        override fun customOrdinal() = 172
    },
    /**
     * Nine values, 173 through 181, are skipped. CustomEntryEditImageCapture has ordinal 146 and
     * customOrdinal 182, so the difference grows from 27 to 36 and stays at 36 down to the last
     * constant.
     */
    CustomEntryEditImageCapture {
        override fun customOrdinal() = 182
    },
    FoodImageCaptureCompose {
        override fun customOrdinal() = 183
    },
    FoodImageCaptureDisplayCompose {
        override fun customOrdinal() = 184
    },
    ComposeTesting {
        override fun customOrdinal() = 185
    },
    OnboardingCompose {
        override fun customOrdinal() = 186
    },
    PremiumInterceptCompose {
        override fun customOrdinal() = 187
    },
    NewSearchPageCompose {
        override fun customOrdinal() = 188
    },
    NewFoodSearchBottomSheet {
        override fun customOrdinal() = 189
    },
    RemindersOptInCompose {
        override fun customOrdinal() = 190
    },
    RemindersComposeFragment {
        override fun customOrdinal() = 191
    },
    StreakSettings {
        override fun customOrdinal() = 192
    },
    SfsTrialCamera {
        override fun customOrdinal() = 193
    },
    MyGoals {
        override fun customOrdinal() = 194
    },
    GoalCheckIn {
        override fun customOrdinal() = 195
    },
    /**
     * CalorieTarget holds the largest value, 196, at ordinal 160, and the semicolon closes the
     * constant list before the class body. A constant added after it needs a value above 196 to
     * keep the values strictly rising and unique.
     */
    CalorieTarget {
        override fun customOrdinal() = 196
    };

    /**
     * Every constant above overrides this, so no current constant returns this default. A constant
     * added without an override would return 0 and share that value with Startup.
     */
    open fun customOrdinal(): Int = 0
}
