/*
 * Models each app screen as a target that pairs a fragment factory with the activity class meant
 * to host it, a title string id and a numeric screen key, and opens that screen on request. The
 * companion builds one shared anonymous target per screen and exposes them again through plain
 * accessor functions. navigate and navigateForResult first compare the caller's activity class
 * with the target's activityClass. On a match, unless the intent carries
 * "others_force_create_activity" as true, a new fragment gets the intent's extras as arguments and
 * is added or swapped into the fragmentContainer view of the caller's own FragmentManager.
 * Otherwise the intent is pointed at the host activity, tagged with customOrdinal under
 * "intent_screen_key" and started, with slide animations by default on the navigate path;
 * isFromDialog adds CLEAR_TOP and SINGLE_TOP to launched intents and makes an in-place open pop
 * back to a fragment of the same class.
 */
package com.selrobex.android.ui

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.selrobex.android.R.anim as AnimIds
import com.selrobex.android.R.string as LayoutIds
import com.selrobex.android.R.id as ViewIds

import navigation.FragmentNavigator

import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.newfoodsearch.NewFoodSearchActivityBase
import com.selrobex.android.newfoodsearch.NewFoodSearchComposableBottomSheetFragment
import com.selrobex.android.ui.account_management.ui.AccountManagementComposeFragment
import com.selrobex.android.ui.activity.BasicActivity
import com.selrobex.android.ui.activity.BottomNavigationItemNoSlideInAnimActivity
import com.selrobex.android.ui.activity.CameraRollActivity
import com.selrobex.android.ui.activity.CommunicationAndPrivacyActivity
import com.selrobex.android.ui.activity.CommunicationPreferencesActivity
import com.selrobex.android.ui.activity.CreateRecipeActivity
import com.selrobex.android.ui.activity.CustomizeMealHeadingsActivity
import com.selrobex.android.ui.activity.DialogActivity
import com.selrobex.android.ui.activity.FirstNameActivity
import com.selrobex.android.ui.activity.FoodDetailsActivity
import com.selrobex.android.ui.activity.FoodEditActivity
import com.selrobex.android.ui.activity.FoodImageCaptureActivity
import com.selrobex.android.ui.activity.FoodImageCaptureDisplayActivity
import com.selrobex.android.ui.activity.FoodInfoActivity
import com.selrobex.android.ui.activity.FoodJournalAddActivity
import com.selrobex.android.ui.activity.FoodJournalSearchComposeActivity
import com.selrobex.android.ui.activity.GrayActionBarBackActivity
import com.selrobex.android.ui.activity.GuestUserSurveyActivity
import com.selrobex.android.ui.activity.MyAchievementsActivity
import com.selrobex.android.ui.activity.MyGoalsActivity
import com.selrobex.android.ui.activity.NewDialogDoubleLineTitlesActivity
import com.selrobex.android.ui.activity.NewFoodEditActivity
import com.selrobex.android.ui.activity.NewPremiumInterceptActivity
import com.selrobex.android.ui.activity.NewRegisterSplashActivity
import com.selrobex.android.ui.activity.NewRegistrationActivity
import com.selrobex.android.ui.activity.PredictedGoalDateActivity
import com.selrobex.android.ui.activity.PremiumWelcomeActivity
import com.selrobex.android.ui.activity.RecipeDetailsActivity
import com.selrobex.android.ui.activity.RegistrationActivity
import com.selrobex.android.ui.activity.RemindersOptInActivity
import com.selrobex.android.ui.activity.SavedMealActivity
import com.selrobex.android.ui.activity.SavedMealHostActivity
import com.selrobex.android.ui.activity.SfsTrialCameraActivity
import com.selrobex.android.ui.activity.SpotSurveyActivity
import com.selrobex.android.ui.activity.SuperhumanActivity
import com.selrobex.android.ui.activity.UserImageCropActivity
import com.selrobex.android.ui.ai_assistant.SmartAssistantActivity
import com.selrobex.android.ui.ai_assistant.TryAiGeneratorActivity
import com.selrobex.android.ui.ai_assistant.ui.SmartAssistantFragment
import com.selrobex.android.ui.ai_assistant.viewmodel.TestAiAssistantFragment
import com.selrobex.android.ui.app_language.ui.AppLanguageSelectorComposeFragment
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.camare_roll.ui.CameraRollComposeFragment
import com.selrobex.android.ui.communication_preferences.ui.CommunicationPreferencesComposeFragment
import com.selrobex.android.ui.contact_us_embedded.ui.ContactUsEmbeddedFragment
import com.selrobex.android.ui.create_account.ui.CreateAccountFragment
import com.selrobex.android.ui.customize_meal_headings.ui.CustomizeMealHeadingsComposableFragment
import com.selrobex.android.ui.data_consent.ui.DataConsentActivity
import com.selrobex.android.ui.data_consent.ui.DataConsentComposeFragment
import com.selrobex.android.ui.feedback_form.ui.FeedbackFormComposeFragment
import com.selrobex.android.ui.first_name.ui.FirstNameComposeFragment
import com.selrobex.android.ui.food_edit.ui.FoodEditPreviewComposeFragment
import com.selrobex.android.ui.food_recipe_search.FoodAndRecipeSearchComposeFragment
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.BottomNavNewPremiumInterceptFragment
import com.selrobex.android.ui.fragments.CreateRecipeFragment
import com.selrobex.android.ui.fragments.FoodImageCaptureComposableFragment
import com.selrobex.android.ui.fragments.FoodImageCaptureDisplayComposableFragment
import com.selrobex.android.ui.fragments.FoodImageCaptureDisplayFragment
import com.selrobex.android.ui.fragments.FoodImageCaptureFragment
import com.selrobex.android.ui.fragments.FoodInfoFragment
import com.selrobex.android.ui.fragments.FoodJournalAddChildSavedMealsFragment
import com.selrobex.android.ui.fragments.FoodJournalAddChildSearchFragment
import com.selrobex.android.ui.fragments.FoodJournalAddChildUserStatFragment
import com.selrobex.android.ui.fragments.FoodJournalAddFragment
import com.selrobex.android.ui.fragments.FoodJournalAddRecentlyEatenFragment
import com.selrobex.android.ui.fragments.FoodJournalAddRecipeSearchFragment
import com.selrobex.android.ui.fragments.FoodJournalAddRecipesFragment
import com.selrobex.android.ui.fragments.FoodJournalFragment
import com.selrobex.android.ui.fragments.FoodJournalPrintComposableFragment
import com.selrobex.android.ui.fragments.FoodSubstitutionSurvey
import com.selrobex.android.ui.fragments.MealPlannerSurveyFragment
import com.selrobex.android.ui.fragments.NewFoodEditFragment
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment
import com.selrobex.android.ui.fragments.NewRegisterSplashFragment
import com.selrobex.android.ui.fragments.NewRegistrationAccountEmailFragment
import com.selrobex.android.ui.fragments.RecipeDetailsFoodTabFragment
import com.selrobex.android.ui.fragments.RecipeDetailsHostFragment
import com.selrobex.android.ui.fragments.RegistrationCurrentWeightFragment
import com.selrobex.android.ui.fragments.RegistrationFirstNameFragment
import com.selrobex.android.ui.fragments.RegistrationGoalWeightFragment
import com.selrobex.android.ui.fragments.RegistrationHeightFragment
import com.selrobex.android.ui.fragments.RegistrationMemberNameSuggestionFragment
import com.selrobex.android.ui.fragments.RegistrationRegionFragment
import com.selrobex.android.ui.fragments.RegistrationWelcomeFragment
import com.selrobex.android.ui.fragments.ReminderOptInComposeFragment
import com.selrobex.android.ui.fragments.ReportsFragment
import com.selrobex.android.ui.fragments.SavedMealHostFragment
import com.selrobex.android.ui.fragments.SignInFragment
import com.selrobex.android.ui.fragments.SpotSurveyHeroNutrientFragment
import com.selrobex.android.ui.fragments.FontPageFragment
import com.selrobex.android.ui.fragments.GenderSelectionFragment
import com.selrobex.android.ui.fragments.SpotSurveyMealVerificationFragment
import com.selrobex.android.ui.fragments.RecipeDetailsFragment
import com.selrobex.android.ui.fragments.MealItemsFragment
import com.selrobex.android.ui.fragments.MixedRegistrationFragment
import com.selrobex.android.ui.fragments.RegistrationCredentialsFirstFragment
import com.selrobex.android.ui.fragments.GuestUserSurveyFragment
import com.selrobex.android.ui.fragments.ActivityLevelFragment
import com.selrobex.android.ui.fragments.BirthdateFragment
import com.selrobex.android.ui.fragments.OnboardingWizardFirstFragment
import com.selrobex.android.ui.fragments.NpsSurveyFragment
import com.selrobex.android.ui.fragments.FSListItemTestFragment
import com.selrobex.android.ui.fragments.SearchResultsListFragment
import com.selrobex.android.ui.fragments.RdiGoalRegistrationFragment
import com.selrobex.android.ui.fragments.SpotSurveyCustomMealsFragment
import com.selrobex.android.ui.learning_centre.EvdaTecMainActivity
import com.selrobex.android.ui.learning_centre.LearningCentreMainFragment
import com.selrobex.android.ui.learning_centre.OneCourseDisplayPageActivity
import com.selrobex.android.ui.learning_centre.lesson_content.ui.LessonContentActivity
import com.selrobex.android.ui.learning_centre.lesson_content.ui.LessonContentFragment
import com.selrobex.android.ui.learning_centre.ui.activity.LessonOrCourseCompletePageActivity
import com.selrobex.android.ui.learning_centre.ui.fragment.LessonOrCourseCompletePageFragment
import com.selrobex.android.ui.learning_centre.ui.fragment.OneCourseDisplayPageFragment
import com.selrobex.android.ui.me_page.ui.MeFragment
import com.selrobex.android.ui.my_achievements.ui.MyAchievementsComposableFragment
import com.selrobex.android.ui.new_member_name_suggestion.ui.NewMemberNameSuggestionFragment
import com.selrobex.android.ui.password_recovery.ui.PasswordRecoveryFragment
import com.selrobex.android.ui.password_reset.ui.ResetPasswordFragment
import com.selrobex.android.ui.password_reset_confirmation.ui.PasswordResetConfirmationFragment
import com.selrobex.android.ui.predicted_goal_date.PredictedGoalDateFragment
import com.selrobex.android.ui.rating_survey.ui.FpsRatingSurveyFragment
import com.selrobex.android.ui.rdi.ui.RdiSplashFragment
import com.selrobex.android.ui.premium.welcome.ui.PremiumWelcomeComposeFragment
import com.selrobex.android.ui.privacy_and_communication.ui.CommunicationAndPrivacyComposeFragment
import com.selrobex.android.ui.saved_meal_eat_tab.SavedMealEatTabFragment
import com.selrobex.android.ui.terms_agreement.TermsAgreementFragment
import com.selrobex.android.ui.user_profile.UserProfileDisplayComposeFragment
import app.goals.MyGoalsWebFragment

/**
 * A single navigation destination: the fragment to show and the activity that hosts it.
 */
abstract class NavigationTarget : FragmentNavigator {
    companion object {
        /**
         * Every target below is an anonymous subclass created once, when the companion is first
         * initialized, and shared from then on; none holds fields of its own. Its members are
         * getters, so customOrdinal and activityClass are computed again on each read, for example
         * every time prepareActivityIntent stamps an intent or isTargetActivity compares classes.
         */
        val myAchievementsPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.myAchievements
            override fun createFragment(context: Context) =
                MyAchievementsComposableFragment()
            override val activityClass: Class<*> get() = MyAchievementsActivity::class.java
            // This value ends up in a launched intent under "intent_screen_key"; it is not written
            // when the fragment is opened in place inside an already running
            // MyAchievementsActivity.
            override val customOrdinal: Int get() = GlobalNavigatorKey.MyAchievements.customOrdinal()
        }

        val aiAssistantPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.aiAssistant
            override fun createFragment(context: Context) = SmartAssistantFragment()
            // SmartAssistantActivity hosts only this target in the companion, so a request made
            // from any other activity class starts it as a new activity.
            override val activityClass: Class<*> get() = SmartAssistantActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.AiAssistant.customOrdinal()
        }

        val learningCentrePage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.evdaTec
            override fun createFragment(context: Context) =
                LearningCentreMainFragment()
            // EvdaTecMainActivity hosts only this target, and each learning centre screen below
            // has its own host class; moving from learningCentrePage to lessonContentPage, for
            // example, fails the exact class check in isTargetActivity and so starts
            // LessonContentActivity rather than swapping fragments.
            override val activityClass: Class<*> get() = EvdaTecMainActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.EvdaTec.customOrdinal()
        }

        val lessonContentPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.lessonContent
            override fun createFragment(context: Context) =
                LessonContentFragment()
            override val activityClass: Class<*> get() = LessonContentActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.LessonContentPage.customOrdinal()
        }

        val oneCourseDisplayPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.oneCourseDisplay
            override fun createFragment(context: Context) =
                OneCourseDisplayPageFragment()
            override val activityClass: Class<*> get() = OneCourseDisplayPageActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.OneCourseDisplayPage.customOrdinal()
        }

        val lessonOrCourseCompletePage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.lessonOrCourseComplete
            override fun createFragment(context: Context) =
                LessonOrCourseCompletePageFragment()
            override val activityClass: Class<*> get() = LessonOrCourseCompletePageActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.LessonOrCourseComplete.customOrdinal()
        }

        val tryAiAssistantPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.tryAiAssistant
            // TestAiAssistantFragment and TryAiGeneratorActivity differ from aiAssistantPage's
            // fragment and host, so neither AI target can be swapped into the other's activity in
            // place.
            override fun createFragment(context: Context) = TestAiAssistantFragment()
            override val activityClass: Class<*> get() = TryAiGeneratorActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.TryAiAssistant.customOrdinal()
        }

        val createAccountPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.createAccount
            override fun createFragment(context: Context) = CreateAccountFragment()
            // NewRegisterSplashActivity also hosts newMemberNameSuggestionPage and
            // newRegisterSplashPage; while that activity is on screen, navigating between these
            // three swaps fragments inside it instead of starting a new activity, unless the
            // intent forces one.
            override val activityClass: Class<*> get() = NewRegisterSplashActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.CreateAccount.customOrdinal()
        }

        val newMemberNameSuggestionPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.newMemberNameSuggestion
            override fun createFragment(context: Context) = NewMemberNameSuggestionFragment()
            override val activityClass: Class<*> get() = NewRegisterSplashActivity::class.java
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.NewMemberNameSuggestion.customOrdinal()
        }

        val termsPage: NavigationTarget = object : NavigationTarget() {
            // termsPage and contactUsEmbeddedPage share both the title id basicPage and the host
            // BasicActivity; from inside BasicActivity with the terms fragment shown, asking for
            // contact-us replaces TermsAgreementFragment with ContactUsEmbeddedFragment and adds a
            // back-stack entry named after the new fragment's class.
            override val titleResId: Int get() = LayoutIds.basicPage
            override fun createFragment(context: Context) = TermsAgreementFragment()
            override val activityClass: Class<*> get() = BasicActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.Terms.customOrdinal()
        }

        val contactUsEmbeddedPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.basicPage
            override fun createFragment(context: Context) = ContactUsEmbeddedFragment()
            override val activityClass: Class<*> get() = BasicActivity::class.java
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.ContactUsEmbedded.customOrdinal()
        }

        val registrationWizardFirstPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.registrationWizardFirst
            override fun createFragment(context: Context) = OnboardingWizardFirstFragment()
            // RegistrationActivity hosts sixteen targets in this companion, the registration steps
            // from here to registrationMemberNameSuggestionPage plus newRdiSplashPage,
            // registrationWelcomePage and registrationFirstNamePage; inside that activity each
            // step is a fragment swap rather than an activity start.
            override val activityClass: Class<*> get() = RegistrationActivity::class.java
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.RegistrationWizardFirst.customOrdinal()
        }

        val registrationMixedPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.registrationMixed
            override fun createFragment(context: Context) = MixedRegistrationFragment()
            override val activityClass: Class<*> get() = RegistrationActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.RegistrationMixed.customOrdinal()
        }

        val registrationCredentialsFirstPage: NavigationTarget = object : NavigationTarget() {
            // A zero title id rather than a string resource; newRdiSplashPage and
            // guestUserSurveyPage do the same, as do all the News targets further down.
            override val titleResId: Int get() = 0
            override fun createFragment(context: Context) = RegistrationCredentialsFirstFragment()
            override val activityClass: Class<*> get() = RegistrationActivity::class.java
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.RegistrationCredentialFirst.customOrdinal()
        }

        val registrationDietGoalPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.registrationDietGoal
            override fun createFragment(context: Context) = RdiGoalRegistrationFragment()
            override val activityClass: Class<*> get() = RegistrationActivity::class.java
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.RegistrationDietGoal.customOrdinal()
        }

        val registrationGoalWeightPage: NavigationTarget = object : NavigationTarget() {
            // registrationGoalWeightPage and registrationCurrentWeightPage use the same title
            // string, registrationWeight; only their fragment classes, and so their fragment tags,
            // tell them apart.
            override val titleResId: Int get() = LayoutIds.registrationWeight
            override fun createFragment(context: Context) = RegistrationGoalWeightFragment()
            override val activityClass: Class<*> get() = RegistrationActivity::class.java
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.RegistrationGoalWeight.customOrdinal()
        }

        val registrationGenderPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.registrationGender
            // Worked case: RegistrationActivity shows its first fragment, added with no back-stack
            // entry, and this target is requested from it. navigateToFragment finds that fragment
            // in the container, so the count is 0 + 1 = 1, GenderSelectionFragment replaces it and
            // a back-stack entry named after its class is added; Back then returns to the first
            // fragment.
            override fun createFragment(context: Context) = GenderSelectionFragment()
            override val activityClass: Class<*> get() = RegistrationActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.RegistrationGender.customOrdinal()
        }

        val registrationCurrentWeightPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.registrationWeight
            override fun createFragment(context: Context) =
                RegistrationCurrentWeightFragment()
            override val activityClass: Class<*> get() = RegistrationActivity::class.java
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.RegistrationCurrentWeight.customOrdinal()
        }

        val registrationHeightPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.registrationHeight
            override fun createFragment(context: Context) = RegistrationHeightFragment()
            override val activityClass: Class<*> get() = RegistrationActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.RegistrationHeight.customOrdinal()
        }

        val registrationRegionPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.registrationRegion
            override fun createFragment(context: Context) = RegistrationRegionFragment()
            override val activityClass: Class<*> get() = RegistrationActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.RegistrationRegion.customOrdinal()
        }

        val registrationDateOfBirthPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.registrationDateOfBirth
            override fun createFragment(context: Context) = BirthdateFragment()
            override val activityClass: Class<*> get() = RegistrationActivity::class.java
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.RegistrationDateOfBirth.customOrdinal()
        }

        val registrationActivityLevelPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.registrationActivityLevel
            override fun createFragment(context: Context) = ActivityLevelFragment()
            override val activityClass: Class<*> get() = RegistrationActivity::class.java
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.RegistrationActivityLevel.customOrdinal()
        }

        val registrationAccountEmailPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.registrationAccountEmail
            override fun createFragment(context: Context) = NewRegistrationAccountEmailFragment()
            // Among the sixteen RegistrationActivity targets only this one sets isFromDialog.
            // Opened in place, it therefore first looks for a fragment tagged with
            // NewRegistrationAccountEmailFragment's class name and pops back to it if present;
            // started as an activity, its intent also gets CLEAR_TOP and SINGLE_TOP.
            override val isFromDialog: Boolean get() = true
            override val activityClass: Class<*> get() = RegistrationActivity::class.java
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.RegistrationAccountEmailFromDialog.customOrdinal()
        }

        val registrationMemberNameSuggestionPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.registrationMemberNameSuggestion
            override fun createFragment(context: Context) =
                RegistrationMemberNameSuggestionFragment()
            override val activityClass: Class<*> get() = RegistrationActivity::class.java
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.RegistrationMemberNameSuggestion.customOrdinal()
        }

        /**
         * The registration's last step, the daily calorie target worked out from its answers;
         * its fragment sets its own title.
         */
        val newRdiSplashPage: NavigationTarget = object : NavigationTarget() {
            // Routed through RegistrationActivity like the other steps, so reaching it from a
            // registration step is a fragment replace that Back can undo.
            override val titleResId: Int get() = 0
            override fun createFragment(context: Context) = RdiSplashFragment()
            override val activityClass: Class<*> get() = RegistrationActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.NewRdiSplash.customOrdinal()
        }

        val predictedGoalDatePage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.predictedGoalDate
            override fun createFragment(context: Context) = PredictedGoalDateFragment()
            // PredictedGoalDateActivity hosts only this target, so it is reached by starting that
            // activity unless the caller is already an instance of exactly that class.
            override val activityClass: Class<*> get() = PredictedGoalDateActivity::class.java
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.PredictedGoalDate.customOrdinal()
        }

        val signInPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.signIn
            override fun createFragment(context: Context) = SignInFragment()
            override val isFromDialog: Boolean get() = true
            // NewRegistrationActivity hosts signInPage, passwordRecoveryPage,
            // passwordResetConfirmationPage and resetPasswordPage. Of these, signIn and
            // resetPassword set isFromDialog, so asking for either again from inside that activity
            // pops back to an existing fragment of that class; the other two commit a new fragment
            // each time.
            override val activityClass: Class<*> get() = NewRegistrationActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.Signin.customOrdinal()
        }

        val firstNamePage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.firstName
            override fun createFragment(context: Context) = FirstNameComposeFragment()
            override val isFromDialog: Boolean get() = true
            // FirstNameActivity hosts only this target; isFromDialog here affects only the
            // launched intent's CLEAR_TOP and SINGLE_TOP flags unless the caller is already a
            // FirstNameActivity.
            override val activityClass: Class<*> get() = FirstNameActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.FirstName.customOrdinal()
        }

        val passwordRecoveryPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.passwordRecovery
            override fun createFragment(context: Context) = PasswordRecoveryFragment()
            override val activityClass: Class<*> get() = NewRegistrationActivity::class.java
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.PasswordRecovery.customOrdinal()
        }

        val passwordResetConfirmationPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.passwordResetConfirmation
            override fun createFragment(context: Context) = PasswordResetConfirmationFragment()
            override val activityClass: Class<*> get() = NewRegistrationActivity::class.java
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.PasswordResetConfirmation.customOrdinal()
        }

        val resetPasswordPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.resetPassword
            override fun createFragment(context: Context) = ResetPasswordFragment()
            override val isFromDialog: Boolean get() = true
            override val activityClass: Class<*> get() = NewRegistrationActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.ResetPassword.customOrdinal()
        }

        val newPremiumInterceptPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.newPremiumIntercept
            override fun createFragment(context: Context) = NewPremiumInterceptFragment()
            // Both premium intercept targets share NewPremiumInterceptActivity, so from inside it
            // either one replaces the other's fragment in place; their customOrdinal values come
            // from different keys.
            override val activityClass: Class<*> get() = NewPremiumInterceptActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.NewPremiumIntercept.customOrdinal()
        }

        val bottomNavNewPremiumInterceptPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.bottomNavNewPremiumIntercept
            override fun createFragment(context: Context) = BottomNavNewPremiumInterceptFragment()
            override val activityClass: Class<*> get() = NewPremiumInterceptActivity::class.java
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.BottomNavNewPremiumIntercept.customOrdinal()
        }

        val newRegisterSplashPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.newRegisterSplash
            override fun createFragment(context: Context) = NewRegisterSplashFragment()
            // isFromDialog is set here but not on the two other NewRegisterSplashActivity targets,
            // so only this screen is popped back to, rather than stacked again, when requested
            // from inside that activity.
            override val isFromDialog: Boolean get() = true
            override val activityClass: Class<*> get() = NewRegisterSplashActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.NewRegisterSplash.customOrdinal()
        }

        val foodJournalPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.foodJournal
            override fun createFragment(context: Context) = FoodJournalFragment()
            override val isFromDialog: Boolean get() = true
            // BottomNavigationActivity hosts foodJournalPage, reportsPage and meTabPage; the
            // journal and Me targets set isFromDialog and reports does not.
            override val activityClass: Class<*> get() = BottomNavigationActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.FoodJournal.customOrdinal()
        }

        val foodJournalPrintPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.foodJournalPrint
            override fun createFragment(context: Context) =
                FoodJournalPrintComposableFragment()
            // DialogActivity hosts only this target, so opening the print screen from anywhere
            // else starts DialogActivity.
            override val activityClass: Class<*> get() = DialogActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.FoodJournalPrint.customOrdinal()
        }

        /**
         * Account management target, hosted in GrayActionBarBackActivity.
         */
        val accountManagementPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.accountManagement
            override val isFromDialog: Boolean get() = true
            // Declared with an explicit Fragment return type, where most targets let it be
            // inferred from the constructor call; both forms satisfy the abstract signature.
            override fun createFragment(context: Context): Fragment =
                AccountManagementComposeFragment()
            override val activityClass: Class<*> get() = GrayActionBarBackActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.AccountManagement.customOrdinal()
        }

        /**
         * Compose testing target, hosted in FoodImageCaptureActivity.
         */
        val composeTestingPage: NavigationTarget = object : NavigationTarget() {
            // Reuses the accountManagement title string. FoodImageCaptureActivity also hosts
            // foodImageCapturePage, foodImageCaptureComposePage and foodImageCaptureDisplayPage,
            // so from inside that activity any of these four swaps fragments in place.
            override val titleResId: Int get() = LayoutIds.accountManagement
            override val isFromDialog: Boolean get() = true
            override fun createFragment(context: Context): Fragment = ButtonStylesFragment()
            override val activityClass: Class<*> get() = FoodImageCaptureActivity::class.java
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.ComposeTesting.customOrdinal()
        }

        /**
         * Reminders opt-in target, hosted in RemindersOptInActivity.
         */
        val remindersOptInComposePage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.remindersOptIn
            override fun createFragment(context: Context): Fragment = ReminderOptInComposeFragment()
            override val activityClass: Class<*> get() = RemindersOptInActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.RemindersOptInCompose.customOrdinal()
        }

        val foodDetailsPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.foodDetails
            // Creates the same FoodJournalFragment class as foodJournalPage and savedMealPage but
            // is hosted in FoodDetailsActivity; the three differ in host, title and key, not in
            // fragment class.
            override fun createFragment(context: Context) = FoodJournalFragment()
            override val activityClass: Class<*> get() = FoodDetailsActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.FoodDetails.customOrdinal()
        }

        val foodJournalAddPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.foodJournalAdd
            override fun createFragment(context: Context) = FoodJournalAddFragment()
            // FoodJournalAddActivity hosts eight targets: this one, foodSearch, searchItems,
            // diaryTemplateEntrySearchResults, recentlyEaten, savedMeals, recipesInCookbook and
            // recipeSearch. None of them sets isFromDialog, so inside that activity each request
            // commits a new fragment even when one of the same class is already on the back stack.
            override val activityClass: Class<*> get() = FoodJournalAddActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.FoodJournalAdd.customOrdinal()
        }

        val newFoodSearchBottomSheetPage: NavigationTarget = object : NavigationTarget() {
            // The title id is the same remindersOptIn string that remindersOptInComposePage uses.
            override val titleResId: Int get() = LayoutIds.remindersOptIn
            override fun createFragment(context: Context) = NewFoodSearchComposableBottomSheetFragment()
            // NewFoodSearchActivityBase hosts only this target; isTargetActivity compares classes
            // exactly, so a running subclass of it would not count as the host and would start a
            // new activity.
            override val activityClass: Class<*> get() = NewFoodSearchActivityBase::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.NewFoodSearchBottomSheet.customOrdinal()
        }

        val foodSearchPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.foodSearch
            // Worked case for the FoodJournalAddActivity targets: with FoodJournalAddFragment
            // first in the container and an empty back stack, requesting this target gives a count
            // of 1, so FoodJournalAddChildSearchFragment replaces it under its class-name tag with
            // a back-stack entry; requesting searchItemsPage next gives 1 + 1 = 2 and stacks a
            // second entry.
            override fun createFragment(context: Context) = FoodJournalAddChildSearchFragment()
            override val activityClass: Class<*> get() = FoodJournalAddActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.FoodSearch.customOrdinal()
        }

        val searchItemsPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.searchItems
            override fun createFragment(context: Context) = SearchResultsListFragment()
            override val activityClass: Class<*> get() = FoodJournalAddActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.SearchItems.customOrdinal()
        }

        val diaryTemplateEntrySearchResultsPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.diaryTemplateEntrySearchResults
            override fun createFragment(context: Context) =
                FoodJournalAddChildUserStatFragment()
            override val activityClass: Class<*> get() = FoodJournalAddActivity::class.java
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.DiaryTemplateEntrySearchResults.customOrdinal()
        }

        val recentlyEatenPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.recentlyEaten
            override fun createFragment(context: Context) = FoodJournalAddRecentlyEatenFragment()
            override val activityClass: Class<*> get() = FoodJournalAddActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.RecentlyEaten.customOrdinal()
        }

        val savedMealPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.savedMeal
            override fun createFragment(context: Context) = FoodJournalFragment()
            override val isFromDialog: Boolean get() = true
            // SavedMealActivity hosts only this target; with isFromDialog its launched intent gets
            // CLEAR_TOP and SINGLE_TOP.
            override val activityClass: Class<*> get() = SavedMealActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.SavedMeal.customOrdinal()
        }

        val savedMealsPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.savedMeals
            override fun createFragment(context: Context) =
                FoodJournalAddChildSavedMealsFragment()
            override val activityClass: Class<*> get() = FoodJournalAddActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.SavedMeals.customOrdinal()
        }

        val reportsPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.reports
            override fun createFragment(context: Context) = ReportsFragment()
            override val activityClass: Class<*> get() = BottomNavigationActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.Reports.customOrdinal()
        }

        val myGoalsPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.basicPage
            override fun createFragment(context: Context) = MyGoalsWebFragment()
            override val isFromDialog: Boolean get() = true
            // Shares the basicPage title with termsPage and contactUsEmbeddedPage but is hosted in
            // MyGoalsActivity, so it never swaps in place inside BasicActivity.
            override val activityClass: Class<*> get() = MyGoalsActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.MyGoals.customOrdinal()
        }

        val feedbackFormPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.feedbackForm
            override fun createFragment(context: Context) = FeedbackFormComposeFragment()
            // BottomNavigationItemNoSlideInAnimActivity hosts only this target; launchActivity
            // still applies its slide pair when starting it unless the intent sets both animation
            // extras to Int.MIN_VALUE.
            override val activityClass: Class<*> get() =
                BottomNavigationItemNoSlideInAnimActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.FeedbackForm.customOrdinal()
        }

        val foodImageCapturePage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.foodImageCapture
            override fun createFragment(context: Context) = FoodImageCaptureFragment()
            override val activityClass: Class<*> get() = FoodImageCaptureActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.FoodImageCapture.customOrdinal()
        }

        val foodImageCaptureComposePage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.foodImageCapture
            override fun createFragment(context: Context) = FoodImageCaptureComposableFragment()
            override val activityClass: Class<*> get() = FoodImageCaptureActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.FoodImageCaptureCompose.customOrdinal()
        }

        val sfsTrialCameraPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.foodImageCapture
            // Same fragment class and title as foodImageCaptureComposePage; the two targets differ
            // only in host activity, SfsTrialCameraActivity here, and customOrdinal key.
            override fun createFragment(context: Context) = FoodImageCaptureComposableFragment()
            override val activityClass: Class<*> get() = SfsTrialCameraActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.SfsTrialCamera.customOrdinal()
        }

        val cameraRollPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.cameraRoll
            override fun createFragment(context: Context) = CameraRollComposeFragment()
            override val activityClass: Class<*> get() = CameraRollActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.CameraRoll.customOrdinal()
        }

        val foodImageCaptureDisplayPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.foodImageCaptureDisplay
            override fun createFragment(context: Context) = FoodImageCaptureDisplayFragment()
            override val activityClass: Class<*> get() = FoodImageCaptureActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.FoodImageCaptureDisplay.customOrdinal()
        }

        val foodImageCaptureDisplayComposePage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.foodImageCaptureDisplay
            override fun createFragment(context: Context) = FoodImageCaptureDisplayComposableFragment()
            // Unlike foodImageCaptureDisplayPage, which lives in FoodImageCaptureActivity, this
            // compose variant has its own FoodImageCaptureDisplayActivity, so going from a capture
            // screen to it starts a new activity.
            override val activityClass: Class<*> get() = FoodImageCaptureDisplayActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.FoodImageCaptureDisplayCompose.customOrdinal()
        }

        val recipesInCookbookPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.recipesInCookbook
            override fun createFragment(context: Context) = FoodJournalAddRecipesFragment()
            override val activityClass: Class<*> get() = FoodJournalAddActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.RecipesInCookbook.customOrdinal()
        }

        val recipeActionsHostPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.recipeActionsHost
            override fun createFragment(context: Context) = RecipeDetailsHostFragment()
            // RecipeDetailsActivity hosts recipeActionsHostPage, addRecipeToFoodJournalPage and
            // recipeDetailsPage, which therefore swap in place inside it.
            override val activityClass: Class<*> get() = RecipeDetailsActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.RecipeActionsHost.customOrdinal()
        }

        val addRecipeToFoodJournalPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.addRecipeToFoodJournal
            override fun createFragment(context: Context) = RecipeDetailsFoodTabFragment()
            override val activityClass: Class<*> get() = RecipeDetailsActivity::class.java
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.AddRecipeToFoodJournal.customOrdinal()
        }

        val recipeDetailsPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.recipeDetails
            override fun createFragment(context: Context) = RecipeDetailsFragment()
            override val activityClass: Class<*> get() = RecipeDetailsActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.RecipeDetails.customOrdinal()
        }

        val createRecipePage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.createRecipe
            override fun createFragment(context: Context) = CreateRecipeFragment()
            override val activityClass: Class<*> get() = CreateRecipeActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.CreateRecipe.customOrdinal()
        }

        val fontPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.fontPage
            override fun createFragment(context: Context) = FontPageFragment()
            // FoodInfoActivity hosts fontPage, foodInfoPage and fsListItemPage; only
            // fsListItemPage sets isFromDialog.
            override val activityClass: Class<*> get() = FoodInfoActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.FontPage.customOrdinal()
        }

        val customizeMealHeadingsPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.customizeMealHeadings
            override fun createFragment(context: Context) =
                CustomizeMealHeadingsComposableFragment()
            override val activityClass: Class<*> get() = CustomizeMealHeadingsActivity::class.java
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.CustomizeMealHeadings.customOrdinal()
        }

        val spotSurveyCustomMealsPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.spotSurveyCustomMeals
            override fun createFragment(context: Context) =
                SpotSurveyCustomMealsFragment()
            // SpotSurveyActivity hosts four targets: custom meals, meal verification, meal planner
            // and hero nutrient; none sets isFromDialog.
            override val activityClass: Class<*> get() = SpotSurveyActivity::class.java
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.SpotSurveyCustomMeals.customOrdinal()
        }

        val spotSurveyMealVerificationPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.spotSurveyMealVerification
            override fun createFragment(context: Context) =
                SpotSurveyMealVerificationFragment()
            override val activityClass: Class<*> get() = SpotSurveyActivity::class.java
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.SpotSurveyMealVerification.customOrdinal()
        }

        /** Placeholder target: it has no host activity, so resolving its activity class throws. */
        val newsWaterPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = 0
            // createFragment returns a bare androidx Fragment rather than a screen class of its
            // own; the same holds for every News target in this companion.
            override fun createFragment(context: Context) = Fragment()
            override val activityClass: Class<*> get() = Class.forName("Dummy")
            override val customOrdinal: Int get() = GlobalNavigatorKey.NewsWater.customOrdinal()
        }

        val newsMealPlannerPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = 0
            override fun createFragment(context: Context) = Fragment()
            // activityClass resolves the class by name through reflection on each read, as the
            // getter has no backing field, so isTargetActivity and prepareActivityIntent each
            // repeat the lookup.
            override val activityClass: Class<*> get() = Class.forName("Dummy")
            override val customOrdinal: Int get() = GlobalNavigatorKey.NewsMealPlanner.customOrdinal()
        }

        val newsMealPlannerAltPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = 0
            override fun createFragment(context: Context) = Fragment()
            override val activityClass: Class<*> get() = Class.forName("Dummy")
            override val customOrdinal: Int get() = GlobalNavigatorKey.NewsMealPlanner.customOrdinal()
        }

        val spotSurveyMealPlannerPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.spotSurveyMealPlanner
            override fun createFragment(context: Context) = MealPlannerSurveyFragment()
            override val activityClass: Class<*> get() = SpotSurveyActivity::class.java
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.SpotSurveyMealPlanner.customOrdinal()
        }

        val spotSurveyHeroNutrientPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.spotSurveyHeroNutrient
            override fun createFragment(context: Context) = SpotSurveyHeroNutrientFragment()
            override val activityClass: Class<*> get() = SpotSurveyActivity::class.java
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.SpotSurveyHeroNutrient.customOrdinal()
        }

        val newsSubscriptionProductPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = 0
            override fun createFragment(context: Context) = Fragment()
            override val activityClass: Class<*> get() = Class.forName("Dummy")
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.NewsSubscriptionProduct.customOrdinal()
        }

        val registrationWelcomePage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.registrationWelcome
            override fun createFragment(context: Context) = RegistrationWelcomeFragment()
            // Defined apart from the other registration steps but routed the same way, through
            // RegistrationActivity with no isFromDialog.
            override val activityClass: Class<*> get() = RegistrationActivity::class.java
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.RegistrationWelcome.customOrdinal()
        }

        val registrationFirstNamePage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.registrationFirstName
            override fun createFragment(context: Context) = RegistrationFirstNameFragment()
            override val activityClass: Class<*> get() = RegistrationActivity::class.java
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.RegistrationFirstName.customOrdinal()
        }

        val foodInfoPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.foodInfo
            override fun createFragment(context: Context) = FoodInfoFragment()
            override val activityClass: Class<*> get() = FoodInfoActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.FoodInfo.customOrdinal()
        }

        val savedMealHostPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.savedMealHost
            override fun createFragment(context: Context) = SavedMealHostFragment()
            override val isFromDialog: Boolean get() = true
            // SavedMealHostActivity hosts savedMealHostPage, savedMealEatFragmentPage and
            // savedMealInfoPage; only the host page sets isFromDialog, so re-requesting it from
            // inside pops back to a SavedMealHostFragment still held by the manager.
            override val activityClass: Class<*> get() = SavedMealHostActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.SavedMealHost.customOrdinal()
        }

        val savedMealEatFragmentPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.savedMealEat
            override fun createFragment(context: Context) = SavedMealEatTabFragment()
            override val activityClass: Class<*> get() = SavedMealHostActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.SavedMealEatFragment.customOrdinal()
        }

        val savedMealInfoPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.savedMealInfo
            // MealItemsFragment's class name, not this property's name, becomes the transaction
            // tag and back-stack entry name.
            override fun createFragment(context: Context) = MealItemsFragment()
            override val activityClass: Class<*> get() = SavedMealHostActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.SavedMealInfo.customOrdinal()
        }

        val newsBalancedPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = 0
            override fun createFragment(context: Context) = Fragment()
            override val activityClass: Class<*> get() = Class.forName("Dummy")
            override val customOrdinal: Int get() = GlobalNavigatorKey.NewsBalanced.customOrdinal()
        }

        val newsHighProteinPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = 0
            override fun createFragment(context: Context) = Fragment()
            override val activityClass: Class<*> get() = Class.forName("Dummy")
            override val customOrdinal: Int get() = GlobalNavigatorKey.NewsHighProtein.customOrdinal()
        }

        val newsFastingPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = 0
            override fun createFragment(context: Context) = Fragment()
            override val activityClass: Class<*> get() = Class.forName("Dummy")
            override val customOrdinal: Int get() = GlobalNavigatorKey.NewsFasting.customOrdinal()
        }

        val newsKetoPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = 0
            override fun createFragment(context: Context) = Fragment()
            override val activityClass: Class<*> get() = Class.forName("Dummy")
            override val customOrdinal: Int get() = GlobalNavigatorKey.NewsKeto.customOrdinal()
        }

        val newsMediterraneanPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = 0
            override fun createFragment(context: Context) = Fragment()
            override val activityClass: Class<*> get() = Class.forName("Dummy")
            override val customOrdinal: Int get() = GlobalNavigatorKey.NewsMediterranean.customOrdinal()
        }

        val foodSubstitutionSurveyPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.foodSubstitutionSurvey
            override fun createFragment(context: Context) = FoodSubstitutionSurvey()
            // From inside SuperhumanActivity, a request for fpsSurveyPage replaces
            // FoodSubstitutionSurvey with FpsRatingSurveyFragment in place rather than starting a
            // second activity, and the reverse holds too.
            override val activityClass: Class<*> get() = SuperhumanActivity::class.java
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.FoodSubstitutionSurvey.customOrdinal()
        }

        val newFoodEditPreviewPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.newFoodEditPreview
            override fun createFragment(context: Context) = FoodEditPreviewComposeFragment()
            // The preview and the editor use different hosts, FoodEditActivity here and
            // NewFoodEditActivity below, so going from one to the other starts a new activity
            // unless the caller's class already matches.
            override val activityClass: Class<*> get() = FoodEditActivity::class.java
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.NewFoodEditPreview.customOrdinal()
        }

        val newFoodEditFragmentPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.newFoodEdit
            override fun createFragment(context: Context) = NewFoodEditFragment()
            override val activityClass: Class<*> get() = NewFoodEditActivity::class.java
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.NewFoodEditFragment.customOrdinal()
        }

        val recipeSearchPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.recipeSearch
            override fun createFragment(context: Context) = FoodJournalAddRecipeSearchFragment()
            override val activityClass: Class<*> get() = FoodJournalAddActivity::class.java
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.RecipeSearchFragment.customOrdinal()
        }

        val newSearchPageComposePage: NavigationTarget = object : NavigationTarget() {
            // The title id reuses registrationWelcome; FoodJournalSearchComposeActivity hosts only
            // this target.
            override val titleResId: Int get() = LayoutIds.registrationWelcome
            override fun createFragment(context: Context) = FoodAndRecipeSearchComposeFragment()
            override val activityClass: Class<*> get() = FoodJournalSearchComposeActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.NewSearchPageCompose.customOrdinal()
        }

        val userProfileDisplayPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.userProfileDisplay
            override fun createFragment(context: Context) = UserProfileDisplayComposeFragment()
            // UserImageCropActivity hosts only this target, so the profile display is always
            // started as that activity from elsewhere.
            override val activityClass: Class<*> get() = UserImageCropActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.UserProfileDisplay.customOrdinal()
        }

        val appLanguageSelectorPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.appLanguageSelector
            override fun createFragment(context: Context) = AppLanguageSelectorComposeFragment()
            override val activityClass: Class<*> get() = NewDialogDoubleLineTitlesActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.AppLanguageSelector.customOrdinal()
        }

        val premiumWelcomePage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.premiumWelcome
            override fun createFragment(context: Context) = PremiumWelcomeComposeFragment()
            override val activityClass: Class<*> get() = PremiumWelcomeActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.PremiumWelcome.customOrdinal()
        }

        val npsSurveyPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.npsSurvey
            override fun createFragment(context: Context) = NpsSurveyFragment()
            // GuestUserSurveyActivity hosts npsSurveyPage and guestUserSurveyPage, which swap in
            // place inside it.
            override val activityClass: Class<*> get() = GuestUserSurveyActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.NpsSurvey.customOrdinal()
        }

        /** The guest survey sets its own title, the question it shows. */
        val guestUserSurveyPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = 0
            override fun createFragment(context: Context) = GuestUserSurveyFragment()
            override val activityClass: Class<*> get() = GuestUserSurveyActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.GuestUserSurvey.customOrdinal()
        }

        val meTabPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.meTab
            override fun createFragment(context: Context) = MeFragment()
            // With isFromDialog set, a request for the Me tab from inside BottomNavigationActivity
            // pops back to a MeFragment already held by its FragmentManager instead of stacking
            // another; reportsPage has no such check.
            override val isFromDialog: Boolean get() = true
            override val activityClass: Class<*> get() = BottomNavigationActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.MeTab.customOrdinal()
        }

        val communicationAndPrivacyPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.communicationAndPrivacy
            override fun createFragment(context: Context) =
                CommunicationAndPrivacyComposeFragment()
            override val activityClass: Class<*> get() = CommunicationAndPrivacyActivity::class.java
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.CommunicationAndPrivacy.customOrdinal()
        }

        val fsListItemPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.fsListItem
            override fun createFragment(context: Context) = FSListItemTestFragment()
            override val isFromDialog: Boolean get() = true
            override val activityClass: Class<*> get() = FoodInfoActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.FsListItem.customOrdinal()
        }

        val communicationPreferencesPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.communicationPreferences
            override fun createFragment(context: Context) =
                CommunicationPreferencesComposeFragment()
            override val activityClass: Class<*> get() = CommunicationPreferencesActivity::class.java
            override val customOrdinal: Int get() =
                GlobalNavigatorKey.CommunicationPreferences.customOrdinal()
        }

        val dataConsentPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.dataConsent
            override fun createFragment(context: Context) = DataConsentComposeFragment()
            override val activityClass: Class<*> get() = DataConsentActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.DataConsent.customOrdinal()
        }

        /**
         * The FPS rating survey that a survey deep link opens, hosted like the food substitution
         * survey in SuperhumanActivity.
         */
        val fpsSurveyPage: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.fpsSurvey
            override fun createFragment(context: Context) = FpsRatingSurveyFragment()
            override val activityClass: Class<*> get() = SuperhumanActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.FpsSurvey.customOrdinal()
        }

        // The route table's names for the targets above (FeatureNavigator and FragmentInfo are
        // this class under other names): each returns the one shared target for its key.
        fun terms(): NavigationTarget = termsPage
        fun contactUsEmbedded(): NavigationTarget = contactUsEmbeddedPage
        fun registrationWizardFirst(): NavigationTarget = registrationWizardFirstPage
        fun registrationMixed(): NavigationTarget = registrationMixedPage
        fun registrationCredentialsFirst(): NavigationTarget = registrationCredentialsFirstPage
        fun registrationDietGoal(): NavigationTarget = registrationDietGoalPage
        fun registrationGoalWeight(): NavigationTarget = registrationGoalWeightPage
        fun registrationGender(): NavigationTarget = registrationGenderPage
        fun registrationCurrentWeight(): NavigationTarget = registrationCurrentWeightPage
        fun registrationHeight(): NavigationTarget = registrationHeightPage
        fun registrationRegion(): NavigationTarget = registrationRegionPage
        fun registrationDateOfBirth(): NavigationTarget = registrationDateOfBirthPage
        fun registrationActivityLevel(): NavigationTarget = registrationActivityLevelPage
        /**
         * The accessor name keeps FromDialog, matching the GlobalNavigatorKey entry, while the
         * property it returns does not.
         */
        fun registrationAccountEmailFromDialog(): NavigationTarget = registrationAccountEmailPage
        fun registrationMemberNameSuggestion(): NavigationTarget = registrationMemberNameSuggestionPage
        fun registrationWelcome(): NavigationTarget = registrationWelcomePage
        fun registrationFirstName(): NavigationTarget = registrationFirstNamePage
        fun predictedGoalDate(): NavigationTarget = predictedGoalDatePage
        fun newRdiSplash(): NavigationTarget = newRdiSplashPage
        fun firstName(): NavigationTarget = firstNamePage
        fun resetPassword(): NavigationTarget = resetPasswordPage
        fun newPremiumIntercept(): NavigationTarget = newPremiumInterceptPage
        fun bottomNavNewPremiumIntercept(): NavigationTarget = bottomNavNewPremiumInterceptPage
        fun newRegisterSplash(): NavigationTarget = newRegisterSplashPage
        fun createAccount(): NavigationTarget = createAccountPage
        fun newMemberNameSuggestion(): NavigationTarget = newMemberNameSuggestionPage
        fun foodJournal(): NavigationTarget = foodJournalPage
        fun foodJournalPrint(): NavigationTarget = foodJournalPrintPage
        fun accountManagement(): NavigationTarget = accountManagementPage
        fun composeTesting(): NavigationTarget = composeTestingPage
        fun remindersOptInCompose(): NavigationTarget = remindersOptInComposePage
        fun foodDetails(): NavigationTarget = foodDetailsPage
        fun foodJournalAdd(): NavigationTarget = foodJournalAddPage
        fun foodSearch(): NavigationTarget = foodSearchPage
        fun searchItems(): NavigationTarget = searchItemsPage
        fun diaryTemplateEntrySearchResults(): NavigationTarget = diaryTemplateEntrySearchResultsPage
        fun recentlyEaten(): NavigationTarget = recentlyEatenPage
        fun savedMeal(): NavigationTarget = savedMealPage
        fun savedMeals(): NavigationTarget = savedMealsPage
        fun reports(): NavigationTarget = reportsPage
        fun myGoals(): NavigationTarget = myGoalsPage
        fun feedbackForm(): NavigationTarget = feedbackFormPage
        fun foodImageCapture(): NavigationTarget = foodImageCapturePage
        fun foodImageCaptureCompose(): NavigationTarget = foodImageCaptureComposePage
        fun sfsTrialCamera(): NavigationTarget = sfsTrialCameraPage
        fun cameraRoll(): NavigationTarget = cameraRollPage
        fun foodImageCaptureDisplay(): NavigationTarget = foodImageCaptureDisplayPage
        fun foodImageCaptureDisplayCompose(): NavigationTarget = foodImageCaptureDisplayComposePage
        fun recipesInCookbook(): NavigationTarget = recipesInCookbookPage
        fun recipeActionsHost(): NavigationTarget = recipeActionsHostPage
        fun addRecipeToFoodJournal(): NavigationTarget = addRecipeToFoodJournalPage
        fun recipeDetails(): NavigationTarget = recipeDetailsPage
        fun createRecipe(): NavigationTarget = createRecipePage
        /**
         * Inside this body fontPage names the property, not this function: Kotlin keeps properties
         * and functions in separate namespaces, so a bare name without parentheses reads the
         * property and the call does not recurse.
         */
        fun fontPage(): NavigationTarget = fontPage
        fun customizeMealHeadings(): NavigationTarget = customizeMealHeadingsPage
        fun spotSurveyCustomMeals(): NavigationTarget = spotSurveyCustomMealsPage
        fun spotSurveyMealVerification(): NavigationTarget = spotSurveyMealVerificationPage
        fun spotSurveyMealPlanner(): NavigationTarget = spotSurveyMealPlannerPage
        fun spotSurveyHeroNutrient(): NavigationTarget = spotSurveyHeroNutrientPage
        fun newsWater(): NavigationTarget = newsWaterPage
        fun newsMealPlanner(): NavigationTarget = newsMealPlannerPage
        fun newsSubscriptionProduct(): NavigationTarget = newsSubscriptionProductPage
        fun newsBalanced(): NavigationTarget = newsBalancedPage
        fun newsHighProtein(): NavigationTarget = newsHighProteinPage
        fun newsFasting(): NavigationTarget = newsFastingPage
        fun newsKeto(): NavigationTarget = newsKetoPage
        fun newsMediterranean(): NavigationTarget = newsMediterraneanPage
        fun foodInfo(): NavigationTarget = foodInfoPage
        fun fsListItem(): NavigationTarget = fsListItemPage
        fun savedMealHost(): NavigationTarget = savedMealHostPage
        /**
         * Returns savedMealEatFragmentPage; the Fragment suffix appears only in the property name.
         */
        fun savedMealEat(): NavigationTarget = savedMealEatFragmentPage
        fun savedMealInfo(): NavigationTarget = savedMealInfoPage
        fun foodSubstitutionSurvey(): NavigationTarget = foodSubstitutionSurveyPage
        fun guestUserSurvey(): NavigationTarget = guestUserSurveyPage
        fun newFoodEditPreview(): NavigationTarget = newFoodEditPreviewPage
        fun newFoodEdit(): NavigationTarget = newFoodEditFragmentPage
        fun recipeSearch(): NavigationTarget = recipeSearchPage
        fun newSearchPageCompose(): NavigationTarget = newSearchPageComposePage
        fun userProfileDisplay(): NavigationTarget = userProfileDisplayPage
        fun appLanguageSelector(): NavigationTarget = appLanguageSelectorPage
        fun premiumWelcome(): NavigationTarget = premiumWelcomePage
        fun npsSurvey(): NavigationTarget = npsSurveyPage
        fun fpsSurvey(): NavigationTarget = fpsSurveyPage
        fun meTab(): NavigationTarget = meTabPage
        fun communicationAndPrivacy(): NavigationTarget = communicationAndPrivacyPage
        fun communicationPreferences(): NavigationTarget = communicationPreferencesPage
        fun dataConsent(): NavigationTarget = dataConsentPage
        fun myAchievements(): NavigationTarget = myAchievementsPage
        fun aiAssistant(): NavigationTarget = aiAssistantPage
        fun tryAiAssistant(): NavigationTarget = tryAiAssistantPage
        fun learningCentre(): NavigationTarget = learningCentrePage
        /**
         * As with fontPage(), the bare name here and in the next accessor reads the property of
         * the same name.
         */
        fun oneCourseDisplayPage(): NavigationTarget = oneCourseDisplayPage
        fun lessonContentPage(): NavigationTarget = lessonContentPage
        fun lessonOrCourseComplete(): NavigationTarget = lessonOrCourseCompletePage
    }

    /**
     * A string resource id, since LayoutIds is the alias for R.string; several targets return 0
     * instead. No method of this class reads it.
     */
    abstract val titleResId: Int

    /**
     * Called once per in-place open through createFragmentFromIntent, so each open gets a fresh
     * instance; every override in the companion ignores context and just calls a constructor. For
     * the in-place path the result must extend AbstractFragment, because applyFragmentAnimations
     * casts it unconditionally.
     */
    abstract override fun createFragment(context: Context): Fragment

    /**
     * Off by default. When true, prepareActivityIntent adds CLEAR_TOP and SINGLE_TOP to launched
     * intents, and navigateToFragment first tries to pop back to an existing fragment of the same
     * class.
     */
    open val isFromDialog: Boolean get() = false

    /**
     * Compared for exact equality with the caller's class to choose between an in-place fragment
     * swap and an activity start, and set on launched intents as their component.
     */
    abstract override val activityClass: Class<*>

    /**
     * Put into every intent that prepareActivityIntent addresses, under "intent_screen_key"; the
     * in-place path never writes it, so a fragment swapped in directly sees only the caller's
     * extras.
     */
    abstract override val customOrdinal: Int

    /**
     * A plain start with no result expected; the choice between in-place and new activity, the
     * screen key and the slide animations are all handled in launchActivity.
     */
    override fun navigate(currentActivity: FragmentActivity, intent: Intent?) {
        launchActivity(currentActivity, intent)
    }

    /**
     * Same decision as launchActivity with the test written the other way round: a different host
     * class, or a forced create, starts the host with startActivityForResult and requestCode;
     * otherwise the fragment opens in place and requestCode plays no part. This path sets no
     * custom animation options and leaves "others_force_create_activity" as the caller set it.
     */
    override fun navigateForResult(activity: FragmentActivity?, intent: Intent?, requestCode: Int) {
        // A null activity makes the call a no-op; nothing is logged or thrown.
        if (activity == null) return
        // A null intent becomes an empty one, so on the in-place path the new fragment gets null
        // arguments, as an empty Intent has no extras bundle.
        val i = intent ?: Intent()
        // Example: called from a RegistrationActivity for registrationHeightPage with no extras,
        // the classes match and the force flag reads false, so the else branch swaps the fragment;
        // the same call from any other activity class starts RegistrationActivity for a result.
        if (!isTargetActivity(activity::class.java) || isForceCreateActivity(i)) {
            // prepareActivityIntent must come before the start: it sets the component and the
            // screen key, and without setClass an empty intent would name no activity.
            prepareActivityIntent(activity, i)
            activity.startActivityForResult(i, requestCode)
        } else {
            val fm = activity.supportFragmentManager
            openFragmentFromIntent(activity, fm, i)
        }
    }

    /**
     * Exact class equality: an instance of a subclass of activityClass does not match and leads to
     * a new activity. It is open, so a target may widen the test; none of the targets in the
     * companion overrides it.
     */
    open fun isTargetActivity(activityClass: Class<*>): Boolean = activityClass == this.activityClass

    /**
     * Always starts the host activity, even when the caller already is one, and never opens a
     * fragment in place; a null activity returns before the intent is touched.
     */
    override fun navigateClearingTask(activity: FragmentActivity?, intent: Intent) {
        if (activity == null) return
        // Assignment replaces any flags the caller put on the intent, leaving exactly NEW_TASK and
        // CLEAR_TASK.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Runs after the flag assignment, so for isFromDialog targets the intent ends with
        // NEW_TASK, CLEAR_TASK, CLEAR_TOP and SINGLE_TOP all set.
        prepareActivityIntent(activity, intent)
        // Started without ActivityOptions, so the slide pair that launchActivity chooses is not
        // applied here.
        activity.startActivity(intent)
    }

    /**
     * Builds a fresh fragment and hands it the intent's whole extras bundle as arguments; with no
     * extras, arguments stays null. Whatever the caller put on the intent, such as
     * "others_force_create_activity", reaches the fragment too.
     */
    override fun createFragmentFromIntent(intent: Intent, context: Context): Fragment {
        return createFragment(context).apply {
            arguments = intent.extras
        }
    }

    // The first fragment is added; later ones replace it and go on the back stack.
    private fun commitFragment(
        fragment: Fragment,
        backstackCount: Int,
        transaction: FragmentTransaction
    ) {
        // The class name doubles as transaction tag and back-stack entry name, which is how
        // removeExistingFragment later finds a fragment of the same class; two targets with the
        // same fragment class in one FragmentManager would therefore share a tag.
        val tag = fragment::class.java.name
        // A count of 0 means the container is empty: the fragment is added, not replaced, and no
        // back-stack entry is created. Back cannot pop this first fragment and leave the container
        // empty.
        if (backstackCount == 0) {
            transaction.add(ViewIds.fragmentContainer, fragment, tag)
        } else {
            // Replace removes whatever fragments sit in the container and adds the new one; with
            // addToBackStack, popping this entry reverses the replace and restores the previous
            // fragment.
            transaction.replace(ViewIds.fragmentContainer, fragment, tag)
            transaction.addToBackStack(tag)
        }
        // commit() schedules the transaction to run later on the main thread rather than at once,
        // and throws IllegalStateException if the activity's state has already been saved.
        transaction.commit()
    }

    /**
     * An absent extra reads as false, so only an explicit true forces a new activity.
     */
    private fun isForceCreateActivity(intent: Intent): Boolean = intent
        .getBooleanExtra("others_force_create_activity", false)

    // Brings an existing instance of the host activity to the front instead of stacking a new one.
    private fun addNewTaskFlags(intent: Intent) {
        // addFlags ORs these in, so flags already on the intent, such as navigateClearingTask's
        // NEW_TASK and CLEAR_TASK, stay set. With CLEAR_TOP and SINGLE_TOP together, a running
        // instance in the task receives the intent through onNewIntent instead of being recreated.
        intent.addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP
        )
    }

    private fun prepareActivityIntent(activity: Activity, intent: Intent) {
        // setClass overwrites any component the caller set, so the intent always goes to this
        // target's host.
        intent.setClass(activity, activityClass)
        // Written after the caller's extras, so it overrides any "intent_screen_key" already on
        // the intent.
        intent.putExtra("intent_screen_key", customOrdinal)
        if (isFromDialog) {
            addNewTaskFlags(intent)
        }
    }

    private fun navigateToFragment(fm: FragmentManager, fragment: Fragment) {
        // The transaction is opened before the pop-back check; if that check succeeds it is
        // dropped without commit, so nothing is added.
        val transaction = fm.beginTransaction()
        // Only isFromDialog targets look for an existing fragment; for the rest a second instance
        // of the same class can end up on the back stack.
        if (isFromDialog && removeExistingFragment(fm, fragment)) return
        // Animations go on the transaction before add or replace is recorded, because
        // setCustomAnimations only affects operations added after it.
        applyFragmentAnimations(transaction, fragment)
        // The back-stack count alone does not see the first fragment, which was added without an
        // entry, so one is added when the container holds anything. Examples: empty container and
        // empty stack give 0, so add; one fragment shown with no entries gives 1; two entries and
        // a shown fragment give 3, and every non-zero count means replace.
        val shownCount = if (fm.findFragmentById(ViewIds.fragmentContainer) == null) 0 else 1
        commitFragment(fragment, fm.backStackEntryCount + shownCount, transaction)
    }

    // Pops back to an already shown fragment of the same class, if there is one.
    private fun removeExistingFragment(fm: FragmentManager, fragment: Fragment): Boolean {
        // Looks up by the class-name tag that commitFragment uses, so any fragment of the same
        // class held by this manager, shown or sitting on the back stack, is a match.
        val tag = fragment::class.java.name
        val existingFragment = fm.findFragmentByTag(tag)
        val exists = existingFragment != null
        if (existingFragment != null) {
            // Flag 0 pops every state above the entry named tag and leaves that entry in place;
            // popBackStack is asynchronous, so the pop runs after this method returns.
            fm.popBackStack(tag, 0)
            (existingFragment as AbstractFragment).onResumeSetup()
        }
        // True whenever a fragment was found, whether or not the pop changes anything, so the
        // caller commits nothing further in that case.
        return exists
    }

    private fun applyFragmentAnimations(transaction: FragmentTransaction, fragment: Fragment) {
        // The unchecked cast requires the fragment to extend AbstractFragment; otherwise it throws
        // ClassCastException.
        val fragmentBase = fragment as AbstractFragment
        // The members read here and below, defaultMenuRes, defaultTitleRes, defaultHeaderRes and
        // defaultNavigationIconRes, are used in that order as the enter, exit, pop-enter and
        // pop-exit animation ids.
        val animEnter = fragmentBase.defaultMenuRes
        val animExit = fragmentBase.defaultTitleRes
        val animPopEnter = fragmentBase.defaultHeaderRes
        val animPopExit = fragmentBase.defaultNavigationIconRes
        // All four must differ from Int.MIN_VALUE; one sentinel among them leaves the transaction
        // with no custom animations at all. For example, three real ids plus Int.MIN_VALUE as
        // pop-exit give the default transition in every direction.
        if (animEnter != Int.MIN_VALUE &&
            animExit != Int.MIN_VALUE &&
            animPopEnter != Int.MIN_VALUE &&
            animPopExit != Int.MIN_VALUE) {
            transaction.setCustomAnimations(
                animEnter,
                animExit,
                animPopEnter,
                animPopExit
            )
        }
    }

    /**
     * In-place chain: build the fragment with the intent's extras as arguments, then hand it to
     * navigateToFragment for the pop-back check, animations and add-or-replace.
     */
    private fun openFragmentFromIntent(context: Context, fm: FragmentManager, intent: Intent) {
        // The caller's activity is passed as context, though every createFragment in the companion
        // ignores it.
        val fragment = createFragmentFromIntent(intent, context)
        navigateToFragment(fm, fragment)
    }

    private fun launchActivity(activity: FragmentActivity?, intent: Intent?) {
        // A null activity returns at once; navigate itself always passes a non-null one.
        if (activity == null) return
        val i = intent ?: Intent()
        // In-place open needs an exact host-class match and no forced create; any other case
        // starts the host activity.
        if (isTargetActivity(activity::class.java) &&
            !isForceCreateActivity(i)
        ) {
            val fm = activity.supportFragmentManager
            openFragmentFromIntent(activity, fm, i)
        } else {
            // Order matters: the host class and screen key go in first, then the force flag is
            // reset on the same intent.
            prepareActivityIntent(activity, i)
            // Set after prepareActivityIntent, so the started activity always reads the extra as
            // false even when the caller asked to force creation; navigateForResult does not do
            // this reset.
            i.putExtra("others_force_create_activity", false)
            // Caller-supplied extras override the slide-in-right default; Int.MIN_VALUE in both
            // extras is the way to ask for none.
            val animEnter = i.getIntExtra(
                "activity_enter_anim",
                AnimIds.anim_slide_in_right
            )
            val animExit = i.getIntExtra(
                "activity_exit_anim",
                AnimIds.anim_slide_out_left
            )
            // Options are skipped only when both ids are Int.MIN_VALUE. Worked case: no extras
            // give the slide-in-right and slide-out-left pair; both extras set to Int.MIN_VALUE
            // give null options, so startActivity gets a null bundle and no custom animation is
            // applied.
            val options: ActivityOptions? = if (animEnter != Int.MIN_VALUE || animExit != Int.MIN_VALUE) {
                ActivityOptions.makeCustomAnimation(activity, animEnter, animExit)
            } else null
            activity.startActivity(i, options?.toBundle())
        }
    }

}
