/*
 * Drives OnboardingViewModel through its events as the onboarding screens would, then reads the
 * RDI and goal-weight display states it derives. viewModel builds the model on the Robolectric
 * application with do-nothing collaborators, either objects with empty execute bodies or
 * null-answering proxies, so only the model's own calculations matter. answerForWeightLoss sends
 * the body, goal and activity answers, then RdiScreenShown. The tests read rdiDisplayState or
 * goalWeightState directly after each event, with no observers.
 */
package com.selrobex.android.features.feature_onboarding

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.OnboardingMemberNameSuggestion
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.Sex
import com.selrobex.android.gateway.OnboardingSegmentationGateway
import com.selrobex.android.usecase.ChangeNameUseCase
import com.selrobex.android.usecase.ConsentUseCase
import com.selrobex.android.usecase.CredentialsOnboardUseCase
import com.selrobex.android.usecase.FetchUseCase
import com.selrobex.android.usecase.NameValidationState
import com.selrobex.android.usecase.OnboardingMemberNameSuggestionUseCase
import com.selrobex.android.usecase.RefreshCommonVariables
import com.selrobex.android.usecase.SaveOnboardingSegmentationUseCase
import com.selrobex.android.usecase.SaveUserMarketingAttributeTrackingToServerUseCase
import com.selrobex.android.usecase.SocialLoginUseCase
import com.selrobex.android.usecase.SubmitWithRecaptcha
import com.selrobex.android.usecase.SuggestionContract
import domain.MarketingAttributeUpdater
import domain.SaveUserConsent
import events.GoalWeightEvent
import events.HeightEvent
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnboardingViewModelTest {

    /** An interface whose every call answers null: nothing on the tested path reads it. */
    private inline fun <reified T> inert(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    private fun viewModel(): OnboardingViewModel {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The arguments are positional and must follow OnboardingViewModel's constructor order;
        // the two AsyncDataLoader proxies fill two separate parameters.
        return OnboardingViewModel(
            app,
            object : SocialLoginUseCase {
                override suspend fun execute(
                    params: SocialLoginUseCase.SocialLoginParams,
                    onError: suspend (SocialLoginUseCase.SocialLoginError) -> Unit,
                    onSuccess: suspend () -> Unit,
                ) {}
            },
            OnboardingMemberNameSuggestionUseCase(object : SuggestionContract.SuggestionGateway {
                override suspend fun suggest(name: String) = OnboardingMemberNameSuggestion()
            }),
            inert<SuspendDataStore>(),
            object : ChangeNameUseCase {
                override suspend fun execute(
                    params: ChangeNameUseCase.NameChangeParams,
                    onError: suspend (ChangeNameUseCase.ChangeNameResult) -> Unit,
                    onResult: suspend (NameValidationState) -> Unit,
                ) {}
            },
            object : FetchUseCase {
                override suspend fun execute(
                    params: FetchUseCase.FetchParams,
                    onResult: (FetchUseCase.FetchResult) -> Unit,
                    onList: (List<String>) -> Unit,
                ) {}
            },
            CredentialsOnboardUseCase(inert<SubmitWithRecaptcha.SubmitGateway>()),
            inert<SaveUserConsent>(),
            SaveUserMarketingAttributeTrackingToServerUseCase(inert<MarketingAttributeUpdater.MarketingAttributeGateway>()),
            inert<AsyncDataLoader>(),
            IterableHelper(),
            inert<ConsentUseCase>(),
            SaveOnboardingSegmentationUseCase(OnboardingSegmentationGateway(app)),
            inert<RefreshCommonVariables>(),
            SavedStateHandle(),
            inert<AsyncDataLoader>(),
        )
    }

    /** A man of 180 cm at 90 kg who wants to weigh 80 kg, lightly active. */
    private fun OnboardingViewModel.answerForWeightLoss(currentKg: String, goalKg: String, gender: Int) {
        // The height is always 180 cm and the activity option always 0; the gender and both
        // weights come from the caller, so the gaining test reuses this path with 70 kg and 80 kg.
        processIntent(OnboardingEvent.UpdateGender(gender))
        processIntent(OnboardingEvent.CmInputChanged("180", false))
        processIntent(OnboardingEvent.CurrentWeightInputChanged(currentKg, false))
        processIntent(OnboardingEvent.GoalWeightInputChanged(goalKg, false))
        processIntent(OnboardingEvent.UpdateActivityLevel(0))
        processIntent(OnboardingEvent.RdiScreenShown)
    }

    @Test
    fun weightLossTargetOffersBothPacesWithTheirWeeks() {
        val model = viewModel()
        model.answerForWeightLoss("90", "80", gender = 1)

        // No birth date given: the age counts as 13. The default pace is half a kilo a week.
        val level = RecommendedDailyIntake.RDIActivityLevel.fromIndex(1)
        val base = RecommendedDailyIntake.calculateRdi(
            Sex.Male, 13, 90.0, 180.0, level, RecommendedDailyIntake.RDIGoal.LoseHalfPoundAWeek
        )
        val rdi = model.rdiDisplayState
        assertEquals(base, rdi.normalTargetRdi)
        // Worked: 90 kg to 80 kg is 10 kg, so half a kilo a week takes 20 weeks, and one kilo a
        // week takes 10 weeks with a target 500 below the base.
        assertEquals(base - 500, rdi.extremeTargetRdi)
        assertEquals(20, rdi.normalTargetWeeks)
        assertEquals(10, rdi.extremeTargetWeeks)
        assertEquals(base, rdi.currentTargetRdi)
        assertTrue(rdi.shouldShowWeeklyTargetToggle)

        // The one-kilo pace switches the current target to the reduced value.
        model.processIntent(OnboardingEvent.UpdateWeeklyWeightLossOption(1))
        assertEquals(base - 500, model.rdiDisplayState.currentTargetRdi)
        assertEquals(10, model.rdiDisplayState.currentTargetWeeks)
    }

    @Test
    fun aGoalWeightTooLowForTheHeightKeepsItsWarningWhileTyping() {
        val model = viewModel()
        // The height goes in first because the BMI check for the goal weight needs it.
        model.handleEvent(HeightEvent.Changed("180", true))
        // 40 kg and 40.5 kg at 180 cm both give a BMI under 15.
        for (typed in listOf("40", "40.5")) {
            // Worked: 1.8 m squared is 3.24, so 40 kg gives about 12.3 and 40.5 kg about 12.5. The
            // typed value is the assertion message, so a failure names the input that lost its
            // warning.
            model.handleEvent(GoalWeightEvent.ValueChanged(typed, true))
            assertTrue(typed, model.goalWeightState.isBMIIllegal)
        }
    }

    @Test
    fun gainingWeightShowsTheMaintenanceTargetOnly() {
        val model = viewModel()
        model.answerForWeightLoss("70", "80", gender = 0)
        // 70 kg to 80 kg is a gain, so the maintenance screen is expected and the weekly pace
        // toggle stays hidden.
        assertTrue(model.rdiDisplayState.shouldShowMaintenanceScreen)
        assertFalse(model.rdiDisplayState.shouldShowWeeklyTargetToggle)
    }
}
