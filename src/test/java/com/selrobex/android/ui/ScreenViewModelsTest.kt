/*
 * Signs a member up against a local test server, opens the main screen, then, for each route key
 * in the list, navigates there from the main screen and builds the activity that the resulting
 * intent names. For each screen it polls the main looper until the fragment in the fragment
 * container is resumed and the expected view model's simple name is found among the view models of
 * that fragment, its child fragments or the host activity. Failures are collected per key rather
 * than thrown, so a single assertion at the end reports every failing screen.
 */
package com.selrobex.android.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import app.mapper.ApiCredentialsStore
import app.mapper.ApiErrorMapper
import app.mapper.LoginDtoFactory
import app.mapper.RegisterAccountMapper
import com.selrobex.android.R
import com.selrobex.android.cores.core_network.api.CredentialsApi
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.testing.ShadowSaxXml
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.server.Backend
import com.squareup.picasso.Picasso
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/**
 * Each screen whose view model only the app's injection graph can build opens from the intent that its
 * navigator builds, with its view model made (a fragment's own, or its host's).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSaxXml::class])
class ScreenViewModelsTest {
    /**
     * Started anew before each test and stopped after it.
     */
    private lateinit var backend: Backend

    /** Route key and the simple name of the view model its screen makes (null: it has none). */
    private val screens = listOf(
        "Terms" to "TermsAgreementFragmentViewModel", "MealPlanner" to "MealPlannerFragmentViewModel",
        "PasswordRecovery" to "PasswordRecoveryFragmentViewModel",
        "PasswordResetConfirmation" to "PasswordResetConfirmationViewModel", "ResetPassword" to "ResetPasswordFragmentViewModel",
        "FoodJournalPrint" to "FoodJournalPrintFragmentViewModel", "WeightFullTracker" to "WeightFullHistoryFragmentViewModel",
        "SolriLor" to "SolriLorViewModel", "SolriLorFromDashboard" to "SolriLorViewModel",
        "AppsAndDevices" to "AppsAndDevicesFragmentViewModel", "NotificationSettingsFragment" to "NotificationSettingsViewModel",
        "SyleNor" to "ExerciseViewModel", "NewsFeedEmbeddedPage" to "NewsFeedEmbeddedFragmentViewModel",
        "FeedbackForm" to "FeedbackFormFragmentViewModel", "Region" to "RegionViewModel",
        "FoodImageCapture" to "FoodImageCaptureComposableViewModel", "FoodImageCaptureCompose" to "FoodImageCaptureComposableViewModel",
        "SfsTrialCamera" to "FoodImageCaptureComposableViewModel", "CameraRoll" to "CameraRollViewModel",
        "FoodImageGallery" to "FoodImageGalleryFragmentViewModel", "CreateRecipe" to "CreateRecipeFragmentViewModel",
        "DeleteAccount" to "DeleteAccountViewModel",
        "UserProfileDisplay" to "UserProfileDisplayFragmentViewModel",
        "CreateAccount" to "CreateAccountFragmentViewModel", "NewMemberNameSuggestion" to "NewMemberNameSuggestionFragmentViewModel",
        "AppLanguageSelector" to "AppLanguageSelectorFragmentViewModel", "PremiumWelcome" to "PremiumWelcomeViewModel",
        "ObtaTo" to "ObtaToViewModel",
        "ContactUsEmbedded" to "ContactUsEmbeddedViewModel", "FpsSurvey" to "RatingSurveyViewModel",
        "CommunicationAndPrivacy" to "CommunicationAndPrivacyViewModel", "CommunicationPreferences" to "CommunicationPreferencesViewModel",
        "DataConsent" to "DataConsentViewModel", "CustomizeMealHeadings" to "CustomizeMealHeadingsViewModel",
        "NewFoodEditPreview" to "FoodEditPreviewViewModel", "TalvaNexMessageDetailWebView" to "TalvaNexMessageDetailWebViewViewModel",
        "AiAssistant" to "SmartAssistantViewModel", "OneCourseDisplayPage" to "OneCourseDisplayPageViewModel",
        "LessonContentPage" to "LessonContentViewModel", "FirstName" to "FirstNameViewModel",
        "LessonOrCourseComplete" to "LessonOrCourseCompletePageViewModel", "OnboardingCompose" to "OnboardingViewModel",
        "PremiumInterceptCompose" to "PremiumInterceptComposeViewModel", "NewSearchPageCompose" to "FoodAndRecipeSearchComposeViewModel",
        "RemindersOptInCompose" to null, "RemindersComposeFragment" to "RemindersComposeFragmentViewModel",
        "MyGoals" to "MyCaloriesAndTargetsWebViewModel", "GoalCheckIn" to "CheckInViewModel", "CalorieTarget" to "CalorieTargetViewModel",
        "PredictedGoalDate" to "PredictedGoalDateFragmentViewModel", "NewPremiumIntercept" to "NewPremiumInterceptFragmentViewModel",
        "BottomNavNewPremiumIntercept" to "NewPremiumInterceptFragmentViewModel", "SyleNorAdd" to "ExerciseAddFragmentViewModel",
        "SavedMealHost" to "SavedMealHostFragmentViewModel", "SavedMealEatFragment" to "SavedMealEatTabFragmentViewModel",
        "PremiumHome" to "PremiumHomeFragmentViewModel", "GuestUserSurvey" to "GuestUserSurveyFragmentViewModel",
    )

    @Before
    fun startServer() {
        backend = Backend.start(Backend.DEFAULT_PORT)
    }

    @After
    fun stopServer() {
        // The choreographer pause is Robolectric-wide state that the test sets; an @After method
        // runs even when the test fails, so the pause never outlives this test.
        ShadowChoreographer.setPaused(false)
        backend.stop()
        // Clears Picasso's static instance by reflection, so the next use of Picasso builds a new
        // instance rather than reusing this test's.
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Advances the paused main looper's clock by 50 ms and runs every task that falls due within
     * that time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    private fun viewModelNames(store: ViewModelStore) = store.keys().mapNotNull { store[it]?.javaClass?.simpleName }

    /**
     * Collects a fragment's own view models and then, recursively and depth first, those of all
     * its child fragments.
     */
    private fun viewModelNames(fragment: Fragment): List<String> =
        viewModelNames(fragment.viewModelStore) + fragment.childFragmentManager.fragments.flatMap { viewModelNames(it) }

    @Test
    fun everyScreenOpensWithItsViewModel() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // onBoard runs on an IO thread, so the test thread stays free to drive the main looper
        // while the sign-up works.
        val signUp = CoroutineScope(Dispatchers.IO).async {
            CredentialsApi(RegisterAccountMapper(), LoginDtoFactory(), ApiCredentialsStore(), ApiErrorMapper()).onBoard(
                context,
                listOf(
                    arrayOf("email", "ben@example.com"), arrayOf("memberName", "ben_screens"),
                    arrayOf("password", "secret12"), arrayOf("countryCode", "US"),
                ),
            )
        }
        // The main looper is idled between polls, so any work that the sign-up posts to it gets
        // run; polling only the job would leave that work waiting.
        while (!signUp.isCompleted) {
            idle()
            Thread.sleep(10)
        }
        assertTrue(runBlocking { signUp.await() }.isLinked)
        val main = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
        idle()

        // Frames run only as the test advances the clock: the premium welcome's confetti asks for frames without end.
        ShadowChoreographer.setPaused(true)
        val failures = mutableListOf<String>()
        for ((key, viewModel) in screens) {
            // Clearing the record first makes nextStartedActivity below return the intent from
            // this navigation, not one from an earlier key.
            shadowOf(main).clearNextStartedActivities()
            // valueOf throws for a key that names no GlobalNavigatorKey constant. This call is
            // outside the try, so such a key ends the whole test instead of adding a failure.
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.valueOf(key)).navigate(main, Intent())
            // Null when the navigation started no activity; dereferencing it on the next line then
            // throws inside the try, and the error is recorded for this key.
            val intent = shadowOf(main).nextStartedActivity
            try {
                // setup drives the activity that the intent names to resumed and visible. The cast
                // throws a ClassCastException, which is recorded as a failure, when that class is
                // not a FragmentActivity.
                val host = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
                    .setup().get() as FragmentActivity
                // A screen that makes its view model once its load ends is waited for (up to 10 s).
                val deadline = System.currentTimeMillis() + 10_000
                var fragment: Fragment?
                var made: List<String>
                do {
                    idle()
                    fragment = host.supportFragmentManager.findFragmentById(R.id.fragmentContainer)
                    // While the container holds no fragment, nothing counts as made. Once it holds
                    // one, the host activity's store is searched as well, because a screen may
                    // keep its view model there.
                    made = if (fragment == null) emptyList() else viewModelNames(fragment) + viewModelNames(host.viewModelStore)
                } while ((fragment?.isResumed != true || (viewModel != null && viewModel !in made)) && System.currentTimeMillis() < deadline)
                // The loop can end on the deadline, so the same condition is tested again to tell
                // success from a timeout.
                if (fragment?.isResumed != true || (viewModel != null && viewModel !in made)) {
                    failures += "$key: ${fragment?.javaClass?.simpleName} resumed=${fragment?.isResumed} view models=$made"
                }
            } catch (e: Throwable) {
                // Catching Throwable also records errors such as the cast failure above. Only the
                // first three stack frames are kept, so the report stays short.
                failures += "$key: $e ${e.stackTrace.take(3)}"
            }
        }
        // The message holds one line per failing key, so all failures show in a single run.
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
    }
}
