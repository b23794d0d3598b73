/*
 * Maps each premium intercept route to its screen content and its bottom bar button. fromRouteName
 * resolves a route name string to a constant. Each constant draws its content with CreateScreen
 * and builds its button with createBottomBarConfig, and both read the view model's uiStateFlow.
 * User actions leave through onEvent, and the plan-selection screens first pass their UiEvents
 * through actionFor, which drops any it does not map. The two benefit screens do not send an
 * action from their button. They navigate to SlimSelectPlan by its enum name, so route names must
 * equal the constant names.
 */
package com.selrobex.feature_premium_revamp

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.selrobex.android.LocalAppColors
import events.PremiumInterceptEvent
import events.UiEvent

enum class PremiumInterceptRouteName {
    GeneralSelectPlan { // default screen
        @Composable
        override fun CreateScreen(
            viewModel: PremiumInterceptComposeViewModel,
            onEvent: (PremiumInterceptEvent.Action) -> Unit
        ) {
            // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED,
            // and each new state recomposes this screen.
            val uiState by viewModel.uiStateFlow.collectAsStateWithLifecycle()
            premiumContainer {
                // isSubscribed follows isSimpleMode here and isChildPage is false, unlike
                // SlimSelectPlan, which passes true for both.
                PremiumGeneralScreen(
                    isSubscribed = uiState.isSimpleMode,
                    isChildPage = false,
                    plans = uiState.plans,
                    selectedPlanId = uiState.selectedProductId,
                    displayEnum = uiState.promoDisplayEnum,
                    onUiEvent = { uiEvent -> actionFor(uiEvent)?.let(onEvent) }
                )
            }
        }

        @Composable
        override fun createBottomBarConfig(
            viewModel: PremiumInterceptComposeViewModel,
            navController: NavHostController,
            onEvent: (PremiumInterceptEvent.Action) -> Unit
        ): BottomBarConfig {
            val uiState by viewModel.uiStateFlow.collectAsStateWithLifecycle()
            // Label example: isSimpleMode true gives START_MY_TRIAL and false gives SELECT_PLAN,
            // while the primary colours and the PrimaryButtonClick action stay the same in both
            // cases.
            return BottomBarConfig(
                nextTextResource = if (uiState.isSimpleMode) R.string.START_MY_TRIAL else R.string.SELECT_PLAN,
                firstButtonEnabledTextColor = LocalAppColors.current.primaryButtonTextColor(),
                firstButtonColor = LocalAppColors.current.primaryButtonColor(),
                onNext = {
                    onEvent(PremiumInterceptEvent.Action.PrimaryButtonClick)
                },
            )
        }
    },
    AllFeatures {
        @Composable
        override fun CreateScreen(
            viewModel: PremiumInterceptComposeViewModel,
            onEvent: (PremiumInterceptEvent.Action) -> Unit
        ) {
            val uiState by viewModel.uiStateFlow.collectAsStateWithLifecycle()
            premiumContainer {
                // onEvent is handed over directly, so this screen emits
                // PremiumInterceptEvent.Action values itself without going through actionFor.
                AllPremiumBenefitsComposeScreen(
                    showMealPlan = uiState.isFsMealPlanMarket,
                    showLearningCenter = uiState.isLearningCentreEnabledLanguage,
                    showRecipe = uiState.isRecipeSearchEnabledMarket,
                    onUiEvent = onEvent
                )
            }
        }

        // A secondary-coloured Continue button that stays inside the NavHost: instead of sending
        // an action, it pushes SlimSelectPlan onto the back stack above this screen.
        @Composable
        override fun createBottomBarConfig(
            viewModel: PremiumInterceptComposeViewModel,
            navController: NavHostController,
            onEvent: (PremiumInterceptEvent.Action) -> Unit
        ): BottomBarConfig = BottomBarConfig(
            nextTextResource = R.string.CONTINUE,
            firstButtonEnabledTextColor = LocalAppColors.current.secondaryButtonTextColor(),
            firstButtonColor = LocalAppColors.current.secondaryButtonColor(),
            onNext = {
                navController.navigate(SlimSelectPlan.name)
            },
        )
    },
    FeatureDetail {
        @Composable
        override fun CreateScreen(
            viewModel: PremiumInterceptComposeViewModel,
            onEvent: (PremiumInterceptEvent.Action) -> Unit
        ) {
            val uiState by viewModel.uiStateFlow.collectAsStateWithLifecycle()
            premiumContainer {
                // Which detail appears is chosen by uiState.currentPremiumFeatureDetailType, read
                // again on each state change.
                featureDetails(uiState.currentPremiumFeatureDetailType)
            }
        }

        // The same Continue button as AllFeatures, also leading to SlimSelectPlan.
        @Composable
        override fun createBottomBarConfig(
            viewModel: PremiumInterceptComposeViewModel,
            navController: NavHostController,
            onEvent: (PremiumInterceptEvent.Action) -> Unit
        ): BottomBarConfig = BottomBarConfig(
            nextTextResource = R.string.CONTINUE,
            firstButtonEnabledTextColor = LocalAppColors.current.secondaryButtonTextColor(),
            firstButtonColor = LocalAppColors.current.secondaryButtonColor(),
            onNext = {
                navController.navigate(SlimSelectPlan.name)
            },
        )
    },
    SlimSelectPlan {
        @Composable
        override fun CreateScreen(
            viewModel: PremiumInterceptComposeViewModel,
            onEvent: (PremiumInterceptEvent.Action) -> Unit
        ) {
            val uiState by viewModel.uiStateFlow.collectAsStateWithLifecycle()
            premiumContainer {
                // Reuses the general plan screen with isSubscribed and isChildPage forced to true,
                // whatever isSimpleMode holds.
                PremiumGeneralScreen(
                    isSubscribed = true,
                    isChildPage = true,
                    plans = uiState.plans,
                    selectedPlanId = uiState.selectedProductId,
                    displayEnum = uiState.promoDisplayEnum,
                    onUiEvent = { uiEvent -> actionFor(uiEvent)?.let(onEvent) }
                )
            }
        }

        @Composable
        override fun createBottomBarConfig(
            viewModel: PremiumInterceptComposeViewModel,
            navController: NavHostController,
            onEvent: (PremiumInterceptEvent.Action) -> Unit
        ): BottomBarConfig {
            // Always labelled START_MY_TRIAL with no isSimpleMode check, and its click sends the
            // same PrimaryButtonClick as GeneralSelectPlan.
            return BottomBarConfig(
                nextTextResource = R.string.START_MY_TRIAL,
                firstButtonColor = LocalAppColors.current.primaryButtonColor(),
                firstButtonEnabledTextColor = LocalAppColors.current.primaryButtonTextColor(),
                onNext = {
                    onEvent(PremiumInterceptEvent.Action.PrimaryButtonClick)
                },
            )
        }
    };

    /**
     * Every constant supplies its own content, and both abstract functions are composable, so they
     * can be called only from inside a composition.
     */
    @Composable
    abstract fun CreateScreen(
        viewModel: PremiumInterceptComposeViewModel,
        onEvent: (PremiumInterceptEvent.Action) -> Unit
    )

    @Composable
    abstract fun createBottomBarConfig(
        viewModel: PremiumInterceptComposeViewModel,
        navController: NavHostController,
        onEvent: (PremiumInterceptEvent.Action) -> Unit
    ): BottomBarConfig

    /**
     * Shared by all routes: while composed, BackHandler takes the system back press and pops one
     * NavHost entry. For example, SlimSelectPlan reached from AllFeatures returns to AllFeatures.
     */
    @Composable
    fun HandleBackPress(navController: NavHostController) {
        BackHandler {
            navController.popBackStack()
        }
    }

    /**
     * Matching is exact and case-sensitive on the enum name. For example, "FeatureDetail" resolves
     * to FeatureDetail, while "slimSelectPlan" resolves to GeneralSelectPlan.
     */
    companion object {
        // Unknown route names fall back to the general plan selection.
        fun fromRouteName(routeName: String): PremiumInterceptRouteName =
            entries.find { it.name == routeName } ?: GeneralSelectPlan
    }
}

/**
 * The plan screen's UI events as the intercept's actions.
 */
private fun actionFor(uiEvent: UiEvent): PremiumInterceptEvent.Action? = when (uiEvent) {
    // Shown, Help, PlanSelected, Manage and Restore are the only mapped events. Any other UiEvent
    // yields null, which the callers' ?.let(onEvent) turns into no call at all. PlanSelected
    // carries its planId into OnPlanSwitched unchanged.
    UiEvent.Shown -> PremiumInterceptEvent.OnLandingInGeneralIntercept
    UiEvent.Help -> PremiumInterceptEvent.OnSeeMoreBenefitsClicked
    is UiEvent.PlanSelected -> PremiumInterceptEvent.OnPlanSwitched(uiEvent.planId)
    UiEvent.Manage -> PremiumInterceptEvent.OnManageClicked
    UiEvent.Restore -> PremiumInterceptEvent.OnRestoreClicked
    else -> null
}
