/*
 * Drives the onboarding flow: it logs a page-view analytics event for each route, stores an RDI
 * goal and submits onboarding data with a recaptcha token to create the account, and picks where
 * to go after the welcome screen. Screen state is read from stateFlow and changed through
 * _stateFlow.update, and navigation is signalled by emitting OnboardingViewEvent values on
 * _eventFlow. Each method launches its work in viewModelScope, so it returns before that work
 * finishes.
 */
package com.selrobex.android.features.feature_onboarding

import android.content.Context
import androidx.compose.runtime.h1_2
import androidx.lifecycle.t0_2
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.usecase.ChangeNameUseCase
import com.selrobex.android.usecase.FetchUseCase
import com.selrobex.android.usecase.RdiUseCase
import com.selrobex.android.usecase.SubmitWithRecaptcha
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Context is passed into every analytics, data-store and attribute-sync call below, so this view
 * model keeps it for its whole lifetime.
 */
class OnboardingViewModel(
    private val context: Context,
    private val dsManager: SuspendDataStore,
    private val fetchUseCase: FetchUseCase,
    private val attributesUseCase: RdiUseCase,
    private val submitUseCase: SubmitWithRecaptcha,
    private val profileUseCase: ChangeNameUseCase,
    private val savedStateHandle: t0_2,
    private val analyticsLogger: AsyncDataLoader,
    private val composeState: h1_2,
) : AbstractViewModel() {

    companion object

    private fun triggerPageViewEvent(route: RouteName) {
        // Default params are built once, before the coroutine starts, and the same map is reused
        // for whichever event is logged.
        val params = IAnalyticsUtils.getDefaultParams(context)
        viewModelScope.launch {
            // saveData() is awaited for every route, including routes whose branch never uses its
            // result; only FirstName uses this instance.
            val avoEvents = analyticsLogger.saveData()
            // Routes not listed here fall into the empty else branch and log nothing.
            when (route) {
                RouteName.FirstName -> {
                    avoEvents.trackPageViewOnboardingFirstName()
                    IAnalyticsUtils.logEvent(context, "page_view_first_name", params)
                }

                RouteName.DietGoal -> IAnalyticsUtils.logEvent(
                    context,
                    "page_view_weight_goal",
                    params
                )

                RouteName.BiggestGoal -> IAnalyticsUtils.logEvent(
                    context,
                    "page_view_motivator",
                    params
                )

                RouteName.OtherHealthGoal -> IAnalyticsUtils.logEvent(
                    context,
                    "page_view_other_health_goal",
                    params
                )

                RouteName.Challenges -> IAnalyticsUtils.logEvent(
                    context,
                    "page_view_challenge",
                    params
                )

                RouteName.Height -> IAnalyticsUtils.logEvent(
                    context,
                    "page_view_height",
                    params
                )

                RouteName.CurrentWeight -> IAnalyticsUtils.logEvent(
                    context,
                    "page_view_current_weight",
                    params
                )

                RouteName.GoalWeight -> IAnalyticsUtils.logEvent(
                    context,
                    "page_view_goal_weight",
                    params
                )

                RouteName.DateOfBirth -> IAnalyticsUtils.logEvent(
                    context,
                    "page_view_date_of_birth",
                    params
                )

                RouteName.Gender -> IAnalyticsUtils.logEvent(
                    context,
                    "page_view_sex",
                    params
                )

                RouteName.ActivityLevel -> IAnalyticsUtils.logEvent(
                    context,
                    "page_view_activity_level",
                    params
                )

                RouteName.Email -> IAnalyticsUtils.logEvent(
                    context,
                    "page_view_email_address",
                    params
                )

                RouteName.Password -> IAnalyticsUtils.logEvent(
                    context,
                    "page_view_email_password",
                    params
                )

                RouteName.RDI -> {
                    // A missing weight counts as 0.0. With a current weight of 80 kg and a goal of
                    // 70 kg the difference is 10, so the weight-loss view is chosen unless
                    // rdiState.isMaintainWeight is set; equal weights, or a missing current weight
                    // with a goal of 70, give zero or less and select the maintain view.
                    val currentWeight = stateFlow.value.currentWeight?.kgs ?: 0.0
                    val goalWeight =
                        stateFlow.value.goalWeight?.kgs ?: 0.0
                    var isRdiWeightLossView = currentWeight - goalWeight > 0
                    isRdiWeightLossView = isRdiWeightLossView && !rdiState.isMaintainWeight

                    val eventName = if (isRdiWeightLossView) {
                        "page_view_RDI_weight_loss"
                    } else {
                        "page_view_RDI_maintain_weight"
                    }

                    // The tracking call and the logged event name follow the same flag, so they
                    // always describe the same view.
                    if (isRdiWeightLossView) {
                        val analyticsEvents = analyticsLogger.saveData()
                        analyticsEvents.trackRdiWeightLossView()
                    } else {
                        val analyticsEvents = analyticsLogger.saveData()
                        analyticsEvents.trackRdiNonWeightLossPageView()
                    }
                    IAnalyticsUtils.logEvent(context, eventName, params)
                }

                RouteName.MemberName -> IAnalyticsUtils.logEvent(
                    context,
                    "page_view_member_name",
                    params
                )

                RouteName.Region -> IAnalyticsUtils.logEvent(
                    context,
                    "page_view_RDI_region",
                    params
                )

                else -> {}
            }
        }
    }

    /**
     * The steps run in order inside one coroutine: store the goal, show loading, build the data,
     * submit, then optionally sync attributes.
     */
    private fun createUserAccountOnboarding(recaptcha: String) {
        viewModelScope.launch {

            // Save the RDI goal before the account is created
            val rdiGoal = computeRdiGoal(_stateFlow.value)
            dsManager.saveRdiGoal(context, rdiGoal)
            // Loading is shown only after the goal is stored; a failed submit sets it back to false.
            _stateFlow.update { it.copy(isLoading = true) }

            // Build the onboarding data on a separate dispatcher
            val onboardingData = withContext(kotlinx.coroutines.t0_2.b()) {
                ArrayList<Pair<String, String>>()
            }

            // Submit the onboarding data together with the recaptcha token
            val params = SubmitWithRecaptcha.SubmitParams(onboardingData, recaptcha)

            // The first callback clears isLoading; the second callback does nothing.
            submitUseCase.execute(params, { _stateFlow.update { state -> state.copy(isLoading = false) } }, {})

            // Sync attributes when the trimmed email is in the configured list
            val email = _stateFlow.value.email.trim()
            if (emailConfig.emails.contains(email)) {
                forwardAttributeSync(context)
            }
        }
    }

    /**
     * Emits a first navigation event chosen by whether an email is saved, then always emits
     * GoProfessionalEvent, so each click produces two events.
     */
    private fun onWelcomeScreenNextClicked() {
        viewModelScope.launch {
            // Only when iterableHelper reports an empty list is loading shown for 1000 ms before
            // continuing; otherwise routing happens at once.
            if (iterableHelper.isListEmpty()) {
                _stateFlow.update { it.copy(isLoading = true) }
                delay(1000)
                _stateFlow.update { it.copy(isLoading = false) }
            }
            // A null saved email and an empty saved email both count as no email and lead to the
            // Food page branch.
            val hasEmail = !dsManager.getSavedEmail(context).isNullOrEmpty()

            if (hasEmail) {
                _eventFlow.emit(OnboardingViewEvent.FirstNameEvent)
            } else {
                // The Food tab is stored before GoFoodPageEvent is emitted, so it is already saved
                // when the event goes out.
                dsManager.saveBottomNavTab(context, BottomNavTab.Food)
                _eventFlow.emit(OnboardingViewEvent.GoFoodPageEvent)
            }
            // Track registration completion; signup_method is google for a Google sign-up, else email
            val currentUser = com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder.getInstance()
            // registration_complete is tracked only when getInstance() returns a non-null user;
            // with no current user the step is skipped.
            currentUser?.let { user ->
                user.entityId
                val signupMethod = if (_stateFlow.value.isGoogleSignUp) "google" else "email"
                iterableHelper.trackEvent(
                    "registration_complete",
                    mapOf("signup_method" to signupMethod)
                )
            }
            _eventFlow.emit(OnboardingViewEvent.GoProfessionalEvent)
        }
    }
}
