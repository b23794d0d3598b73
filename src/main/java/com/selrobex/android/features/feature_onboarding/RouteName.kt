/*
 * Defines the onboarding flow as an enum of routes in which each constant supplies its own screen
 * content, bottom-bar button setup and back-press behavior. A caller resolves a route from its
 * string key with fromRouteName and then composes that constant's CreateScreen, HandleBackPress
 * and createBottomBarConfig. Every constant reads its state from the one OnboardingViewModel
 * passed in and reports user input through the untyped onEvent callback. Forward movement comes
 * from the bottom-bar click lambdas, which mostly call navController.navigateTo with the next
 * route, though some only emit an event. By default, back pops the stack and reports the route
 * being left, but the first route finishes the activity and every route from MemberName on
 * swallows the press.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.selrobex.android.AppDimens
import com.selrobex.component_button.ComposeButtonType
import app.onboarding.compose.OnboardingForm
import app.onboarding.compose.PasswordField
import app.onboarding.compose.WelcomeContent
import com.selrobex.android.cores.core_goal_profile.screens.ActivityLevelScreen
import com.selrobex.android.cores.core_goal_profile.screens.BiggestGoalScreen
import com.selrobex.android.cores.core_goal_profile.screens.ChallengesScreen
import com.selrobex.android.cores.core_goal_profile.screens.GenderScreen
import com.selrobex.android.cores.core_goal_profile.screens.GoalProfileContent
import com.selrobex.android.cores.core_goal_profile.screens.HeightGoalScreen
import com.selrobex.android.cores.core_goal_profile.screens.OtherHealthGoalScreen
import com.selrobex.android.cores.core_goal_profile.screens.WeightInputContent
import goal.BiggestGoalValue
import onboarding.OnboardingUiEvent
import com.selrobex.android.R.dimen as DimenResources

/**
 * key is the string a route is looked up by in fromRouteName, and progressIndex is a per-route
 * number that is not unique: ThanksForSharing and RDIIntro both use 7, MarketingEmailOptIn and
 * NotificationOptIn both use 19. Only key can reliably tell two routes apart.
 */
enum class RouteName(val key: String, val progressIndex: Int) {
    /**
     * Region is the route that fromRouteName returns for any unknown key, so a bad or stale key
     * always lands here.
     */
    Region("region", -2) {
        @Composable
        override fun CreateScreen(
            viewModel: OnboardingViewModel,
            onEvent: (Any) -> Unit,
            showTopBar: Boolean,
            isReturning: Boolean
        ) {
            // The region screen gets showTopBar and isReturning unchanged, so any layout or
            // enabled-state differences between first and later visits are decided inside
            // OnboardingRegionScreen.
            OnboardingContainer(showTopBar) {
                OnboardingRegionScreen(viewModel.regionState, onEvent, showTopBar, isReturning)
            }
        }

        @Composable
        override fun HandleBackPress(
            viewModel: OnboardingViewModel,
            navController: NavController,
            currentRoute: RouteName,
            updateProgressBarWhenNavBack: (RouteName) -> Unit
        ) {
            // Back on the first screen leaves the app
            val activity = LocalContext.current.findActivity()
            // The activity is looked up during composition, outside the handler, because
            // LocalContext can only be read in a composable scope. If findActivity yields null,
            // the press is consumed and nothing happens.
            BackHandler {
                activity?.finish()
            }
        }

        // The secondary button is made visible here without an onSecondaryClick, so whatever it
        // does comes from BottomBarConfig's default for that parameter.
        @Composable
        override fun createBottomBarConfig(
            viewModel: OnboardingViewModel,
            navController: NavController,
            onEvent: (Any) -> Unit
        ): BottomBarConfig {
            // Read during composition, so the primary button's enabled state follows regionState
            // on each recomposition that reads it.
            val isNextEnabled = viewModel.regionState.isNextEnabled
            return BottomBarConfig(
                isSecondaryButtonVisible = true,
                isPrimaryButtonEnabled = isNextEnabled,
                onPrimaryClick = { navController.navigateTo(RouteName.FirstName, viewModel) }
            )
        }

        // Returns true even though HandleBackPress above finishes the activity rather than popping
        // a screen.
        override fun isBackEnabled(): Boolean = true
    },
    /**
     * FirstName is the only route whose bottom bar offers a skip, and only to existing users; both
     * skip and next lead to WelcomeOnboarding.
     */
    FirstName("first_name", -1) {
        @Composable
        override fun CreateScreen(
            viewModel: OnboardingViewModel,
            onEvent: (Any) -> Unit,
            showTopBar: Boolean,
            isReturning: Boolean
        ) {
            // Runs on every composition of this screen, not once. Setting the same true value
            // again on recomposition leaves the visited flag as it was.
            viewModel.setFirstNameVisited(true)
            // Keyed on Unit, so onFirstNameScreenCreated runs once each time this screen enters
            // composition and is not restarted by recomposition. Returning to the screen runs it
            // again.
            LaunchedEffect(Unit) {
                onFirstNameScreenCreated(viewModel, onEvent)
            }
            OnboardingContainer(showTopBar) {
                FirstNameField(viewModel.firstNameState.firstName, viewModel.firstNameState.inputFieldState, onEvent, showTopBar)
            }
        }

        @Composable
        override fun createBottomBarConfig(
            viewModel: OnboardingViewModel,
            navController: NavController,
            onEvent: (Any) -> Unit
        ): BottomBarConfig {
            // Skip and next reach the same route, and they differ only in that skip first emits
            // FirstNameSkipped, so the view model can tell the two apart. Skip stays enabled
            // regardless of the name field, while next needs firstNameState.isNextEnabled.
            return BottomBarConfig(
                isSecondaryButtonVisible = viewModel.isExistingUser,
                onSecondaryClick = {
                    onEvent(OnboardingEvent.FirstNameSkipped)
                    navController.navigateTo(RouteName.WelcomeOnboarding, viewModel)
                },
                isPrimaryButtonEnabled = viewModel.firstNameState.isNextEnabled,
                isSecondaryButtonEnabled = true,
                onPrimaryClick = { navController.navigateTo(RouteName.WelcomeOnboarding, viewModel) }
            )
        }

        override fun isBackEnabled(): Boolean = true
    },
    /**
     * A greeting-only screen whose next button is always enabled and uses the welcomeNext label,
     * which the final WelcomeScreen route also uses.
     */
    WelcomeOnboarding("welcome_onboarding", 1) {
        @Composable
        override fun CreateScreen(
            viewModel: OnboardingViewModel,
            onEvent: (Any) -> Unit,
            showTopBar: Boolean,
            isReturning: Boolean
        ) {
            OnboardingContainer(showTopBar) {
                // The flow is collected inside the container lambda, so the greeting recomposes
                // when onboardingState emits a new first name.
                GreetingContent(viewModel.onboardingState.collectAsStateWithLifecycle().value.firstName, showTopBar)
            }
        }

        @Composable
        override fun createBottomBarConfig(
            viewModel: OnboardingViewModel,
            navController: NavController,
            onEvent: (Any) -> Unit
        ): BottomBarConfig {
            return BottomBarConfig(
                primaryButtonTextRes = OnboardingStringRes.welcomeNext,
                isPrimaryButtonEnabled = true,
                onPrimaryClick = { navController.navigateTo(RouteName.DietGoal, viewModel) }
            )
        }

        override fun isBackEnabled(): Boolean = true
    },
    /**
     * This route's next call passes an extra false argument to navigateTo, unlike its neighbors.
     * What that flag controls is decided inside navigateTo.
     */
    DietGoal("diet_goal", 2) {
        @Composable
        override fun CreateScreen(
            viewModel: OnboardingViewModel,
            onEvent: (Any) -> Unit,
            showTopBar: Boolean,
            isReturning: Boolean
        ) {
            OnboardingContainer(showTopBar) {
                // isReturning is passed as isEnabled, so the diet goal choices are enabled only
                // when the caller reports a returning visit.
                DietGoalScreen(viewModel.dietGoalState, onUiEvent = onEvent, largeTitle = showTopBar, isEnabled = isReturning)
            }
        }

        @Composable
        override fun createBottomBarConfig(
            viewModel: OnboardingViewModel,
            navController: NavController,
            onEvent: (Any) -> Unit
        ): BottomBarConfig {
            // Next stays disabled until fakeDietGoalValue holds a non-null value; any non-null
            // choice enables it.
            return BottomBarConfig(
                isPrimaryButtonEnabled = viewModel.dietGoalState.fakeDietGoalValue != null,
                onPrimaryClick = {
                    navController.navigateTo(RouteName.GoalQuestionIntro, viewModel, false)
                }
            )
        }

        override fun isBackEnabled(): Boolean = true
    },
    /**
     * The intro reuses firstNameState, so the name entered on the FirstName route can appear here
     * without reading onboardingState.
     */
    GoalQuestionIntro("goal_question_intro", 3) {
        @Composable
        override fun CreateScreen(
            viewModel: OnboardingViewModel,
            onEvent: (Any) -> Unit,
            showTopBar: Boolean,
            isReturning: Boolean
        ) {
            OnboardingContainer(showTopBar) {
                WelcomeSection(viewModel.firstNameState, showTopBar)
            }
        }

        @Composable
        override fun createBottomBarConfig(
            viewModel: OnboardingViewModel,
            navController: NavController,
            onEvent: (Any) -> Unit
        ): BottomBarConfig {
            return BottomBarConfig(
                isPrimaryButtonEnabled = true,
                onPrimaryClick = { navController.navigateTo(RouteName.BiggestGoal, viewModel) }
            )
        }

        override fun isBackEnabled(): Boolean = true
    },
    /**
     * The selection state is read straight from the view model property, not collected from a
     * flow, and the bar enables next from its nextEnabled flag.
     */
    BiggestGoal("biggest_goal", 4) {
        @Composable
        override fun CreateScreen(
            viewModel: OnboardingViewModel,
            onEvent: (Any) -> Unit,
            showTopBar: Boolean,
            isReturning: Boolean
        ) {
            OnboardingContainer(showTopBar) {
                BiggestGoalScreen(viewModel.biggestGoalState, onEvent, showTopBar)
            }
        }

        @Composable
        override fun createBottomBarConfig(
            viewModel: OnboardingViewModel,
            navController: NavController,
            onEvent: (Any) -> Unit
        ): BottomBarConfig {
            val biggestGoalState = viewModel.biggestGoalState
            // The check compares against a fresh BiggestGoalValue.Other() instance, so it depends
            // on that type's equals treating separate Other() values as equal.
            return BottomBarConfig(
                isPrimaryButtonEnabled = biggestGoalState.nextEnabled,
                onPrimaryClick = {
                    // Text typed for "other" is dropped when another goal is selected
                    if (biggestGoalState.biggestGoalValue != BiggestGoalValue.Other() &&
                        !biggestGoalState.biggestOtherTextValue.isNullOrEmpty()
                    ) {
                        // Example: with another goal chosen and leftover text typed under Other,
                        // this clears the text to an empty string before navigating. It clears
                        // only the text and sends no focus event.
                        onEvent(OnboardingEvent.UpdateBiggestOtherGoalInput(""))
                    } else {
                        // Reached when Other is selected, or when no other-text exists. Either way
                        // only input focus is dropped, so text typed for Other survives.
                        onEvent(OnboardingEvent.UpdateBiggestGoalOthersInputFocus(false))
                    }
                    navController.navigateTo(RouteName.OtherHealthGoal, viewModel)
                }
            )
        }

        override fun isBackEnabled(): Boolean = true
    },
    /**
     * Unlike BiggestGoal, the selection here is a collection checked with contains, so Other can
     * be picked alongside other goals.
     */
    OtherHealthGoal("other_health_goal", 5) {
        @Composable
        override fun CreateScreen(
            viewModel: OnboardingViewModel,
            onEvent: (Any) -> Unit,
            showTopBar: Boolean,
            isReturning: Boolean
        ) {
            val otherHealthGoalState = viewModel.otherHealthGoalState
            // onboardingState is collected so the screen can be given the biggest goal chosen on
            // the previous route alongside this route's own state.
            val onboardingState by viewModel.onboardingState.collectAsStateWithLifecycle()
            OnboardingContainer(showTopBar) {
                OtherHealthGoalScreen(otherHealthGoalState, onboardingState.biggestGoalValue, showTopBar, onEvent)
            }
        }

        @Composable
        override fun createBottomBarConfig(
            viewModel: OnboardingViewModel,
            navController: NavController,
            onEvent: (Any) -> Unit
        ): BottomBarConfig {
            val otherHealthGoalState = viewModel.otherHealthGoalState
            // Computed once per composition and captured by both click lambdas below, so they act
            // on the selection as of the last recomposition.
            val isOtherSelected = otherHealthGoalState.otherHealthGoalValue.contains(BiggestGoalValue.Other())
            val isNextEnabled = otherHealthGoalState.nextEnabled
            // Skip always clears the Other text, and it also drops focus first if Other was
            // selected. Next keeps the text when Other is selected and only drops focus, otherwise
            // it clears it. Both go on to Challenges.
            return BottomBarConfig(
                onSecondaryClick = {
                    if (isOtherSelected) {
                        onEvent(OnboardingEvent.UpdateOtherGoalOthersInputFocus(false))
                    }
                    onEvent(OnboardingEvent.UpdateOthersGoalOtherInput(""))
                    navController.navigateTo(RouteName.Challenges, viewModel)
                },
                isPrimaryButtonEnabled = isNextEnabled,
                onPrimaryClick = {
                    if (!isOtherSelected) {
                        // Example: a selection without Other still clears any text typed for
                        // Other, so no hidden free text is carried forward.
                        onEvent(OnboardingEvent.UpdateOthersGoalOtherInput(""))
                    } else {
                        // With Other selected, the text is kept and only the text field's focus is
                        // released before leaving.
                        onEvent(OnboardingEvent.UpdateOtherGoalOthersInputFocus(false))
                    }
                    navController.navigateTo(RouteName.Challenges, viewModel)
                }
            )
        }

        override fun isBackEnabled(): Boolean = true
    },
    /**
     * Challenges repeats the BiggestGoal pattern over a selection list: next needs at least one
     * selected challenge, and leftover text is cleared only when Other is not among them.
     */
    Challenges("challenges", 6) {
        @Composable
        override fun CreateScreen(
            viewModel: OnboardingViewModel,
            onEvent: (Any) -> Unit,
            showTopBar: Boolean,
            isReturning: Boolean
        ) {
            val challengesState = viewModel.challengesState
            OnboardingContainer(showTopBar) {
                ChallengesScreen(challengesState, onEvent, showTopBar)
            }
        }

        @Composable
        override fun createBottomBarConfig(
            viewModel: OnboardingViewModel,
            navController: NavController,
            onEvent: (Any) -> Unit
        ): BottomBarConfig {
            val challengesState = viewModel.challengesState
            // getSelectedChallenges is called again inside the click lambda, so the check there
            // sees the selection at click time rather than at composition time.
            return BottomBarConfig(
                isPrimaryButtonEnabled = challengesState.getSelectedChallenges().isNotEmpty(),
                onPrimaryClick = {
                    if (!challengesState.getSelectedChallenges().contains(BiggestGoalValue.Other()) && !challengesState.otherChallengeTextValue.isNullOrEmpty()) {
                        // Sent only when Other is absent and the text is non-empty, for example
                        // when Other was picked, text typed and Other then deselected.
                        onEvent(OnboardingEvent.UpdateChallengesOtherInput(""))
                    } else {
                        // Reached both when Other is selected and when there is no text. In both
                        // cases only focus is released and any text stays.
                        onEvent(OnboardingEvent.UpdateChallengeOtherInputFocus(false))
                    }
                    navController.navigateTo(RouteName.ThanksForSharing, viewModel)
                }
            )
        }

        override fun isBackEnabled(): Boolean = true
    },
    /**
     * An acknowledgement screen whose next button is always enabled. It reuses firstNameState like
     * GoalQuestionIntro.
     */
    ThanksForSharing("thanks_for_sharing", 7) {
        @Composable
        override fun CreateScreen(
            viewModel: OnboardingViewModel,
            onEvent: (Any) -> Unit,
            showTopBar: Boolean,
            isReturning: Boolean
        ) {
            OnboardingContainer(showTopBar) {
                NameInputContent(viewModel.firstNameState, showTopBar)
            }
        }

        @Composable
        override fun createBottomBarConfig(
            viewModel: OnboardingViewModel,
            navController: NavController,
            onEvent: (Any) -> Unit
        ): BottomBarConfig {
            return BottomBarConfig(
                primaryButtonTextRes = OnboardingStringRes.thanksForSharingNext,
                isPrimaryButtonEnabled = true,
                onPrimaryClick = { navController.navigateTo(RouteName.RDIIntro, viewModel) }
            )
        }

        override fun isBackEnabled(): Boolean = true
    },
    /**
     * Shares progressIndex 7 with ThanksForSharing. Its next button is always enabled and leads to
     * Height.
     */
    RDIIntro("rdi_intro", 7) {
        @Composable
        override fun CreateScreen(
            viewModel: OnboardingViewModel,
            onEvent: (Any) -> Unit,
            showTopBar: Boolean,
            isReturning: Boolean
        ) {
            OnboardingContainer(showTopBar) {
                RdiDisplayContent(showTopBar)
            }
        }

        @Composable
        override fun createBottomBarConfig(
            viewModel: OnboardingViewModel,
            navController: NavController,
            onEvent: (Any) -> Unit
        ): BottomBarConfig {
            return BottomBarConfig(
                primaryButtonTextRes = OnboardingStringRes.rdiIntroNext,
                isPrimaryButtonEnabled = true,
                onPrimaryClick = { navController.navigateTo(RouteName.Height, viewModel) }
            )
        }

        override fun isBackEnabled(): Boolean = true
    },
    /**
     * Height loads its measurement setup when shown and displays the stored height from
     * onboardingState next to heightState.
     */
    Height("height", 8) {
        @Composable
        override fun CreateScreen(
            viewModel: OnboardingViewModel,
            onEvent: (Any) -> Unit,
            showTopBar: Boolean,
            isReturning: Boolean
        ) {
            val heightState = viewModel.heightState
            val onboardingState by viewModel.onboardingState.collectAsStateWithLifecycle()
            // Keyed on Unit, so initHeightMeasure runs once per entry into composition rather than
            // on each recomposition.
            LaunchedEffect(Unit) {
                viewModel.initHeightMeasure()
            }
            OnboardingContainer(showTopBar) {
                HeightGoalScreen(heightState, onboardingState.height, onEvent, showTopBar)
            }
        }

        @Composable
        override fun createBottomBarConfig(
            viewModel: OnboardingViewModel,
            navController: NavController,
            onEvent: (Any) -> Unit
        ): BottomBarConfig {
            val heightState = viewModel.heightState
            return BottomBarConfig(
                isPrimaryButtonEnabled = heightState.nextEnabled,
                onPrimaryClick = { navController.navigateTo(RouteName.CurrentWeight, viewModel) }
            )
        }

        override fun isBackEnabled(): Boolean = true
    },
    /**
     * CurrentWeight and GoalWeight share WeightInputContent with different state objects and the
     * same weightMeasure from onboardingState, so both screens show weights in one unit setting.
     */
    CurrentWeight("current_weight", 9) {
        @Composable
        override fun CreateScreen(
            viewModel: OnboardingViewModel,
            onEvent: (Any) -> Unit,
            showTopBar: Boolean,
            isReturning: Boolean
        ) {
            val onboardingState by viewModel.onboardingState.collectAsStateWithLifecycle()
            // Runs onCurrentWeightScreenCreated once per entry into composition before the user
            // edits the field.
            LaunchedEffect(Unit) {
                onCurrentWeightScreenCreated(viewModel)
            }
            OnboardingContainer(showTopBar) {
                WeightInputContent(viewModel.currentWeightState, onboardingState.weightMeasure, showTopBar, onEvent = onEvent)
            }
        }

        @Composable
        override fun createBottomBarConfig(
            viewModel: OnboardingViewModel,
            navController: NavController,
            onEvent: (Any) -> Unit
        ): BottomBarConfig {
            return BottomBarConfig(
                isPrimaryButtonEnabled = viewModel.currentWeightState.nextEnabled,
                onPrimaryClick = { navController.navigateTo(RouteName.GoalWeightSettingIntro, viewModel) }
            )
        }

        override fun isBackEnabled(): Boolean = true
    },
    GoalWeightSettingIntro("goal_weight_setting_intro", 10) {
        @Composable
        override fun CreateScreen(
            viewModel: OnboardingViewModel,
            onEvent: (Any) -> Unit,
            showTopBar: Boolean,
            isReturning: Boolean
        ) {
            OnboardingContainer(showTopBar) {
                IntroContent(showTopBar)
            }
        }

        @Composable
        override fun createBottomBarConfig(
            viewModel: OnboardingViewModel,
            navController: NavController,
            onEvent: (Any) -> Unit
        ): BottomBarConfig {
            return BottomBarConfig(
                isPrimaryButtonEnabled = true,
                onPrimaryClick = { navController.navigateTo(RouteName.GoalWeight, viewModel) }
            )
        }

        override fun isBackEnabled(): Boolean = true
    },
    /**
     * Mirrors CurrentWeight, but with goalWeightState and its own once-per-entry setup call, and
     * it continues to DateOfBirth.
     */
    GoalWeight("goal_weight", 11) {
        @Composable
        override fun CreateScreen(
            viewModel: OnboardingViewModel,
            onEvent: (Any) -> Unit,
            showTopBar: Boolean,
            isReturning: Boolean
        ) {
            val onboardingState by viewModel.onboardingState.collectAsStateWithLifecycle()
            LaunchedEffect(Unit) {
                onGoalWeightScreenCreated(viewModel)
            }
            OnboardingContainer(showTopBar) {
                // Uses the same weightMeasure as CurrentWeight, so a unit change made on one
                // screen applies to the other.
                WeightInputContent(viewModel.goalWeightState, onboardingState.weightMeasure, showTopBar, onEvent = onEvent)
            }
        }

        @Composable
        override fun createBottomBarConfig(
            viewModel: OnboardingViewModel,
            navController: NavController,
            onEvent: (Any) -> Unit
        ): BottomBarConfig {
            return BottomBarConfig(
                isPrimaryButtonEnabled = viewModel.goalWeightState.nextEnabled,
                onPrimaryClick = { navController.navigateTo(RouteName.DateOfBirth, viewModel) }
            )
        }

        override fun isBackEnabled(): Boolean = true
    },
    /**
     * The date entry itself is handled by GoalProfileContent, while the bar here decides from
     * onboardingState.birthDate whether to allow moving on.
     */
    DateOfBirth("date_of_birth", 12) {
        @Composable
        override fun CreateScreen(
            viewModel: OnboardingViewModel,
            onEvent: (Any) -> Unit,
            showTopBar: Boolean,
            isReturning: Boolean
        ) {
            OnboardingContainer(showTopBar) {
                GoalProfileContent(viewModel.birthDateState, showTopBar, onUiEvent = onEvent)
            }
        }

        @Composable
        override fun createBottomBarConfig(
            viewModel: OnboardingViewModel,
            navController: NavController,
            onEvent: (Any) -> Unit
        ): BottomBarConfig {
            // The bar collects onboardingState itself, so next becomes enabled as soon as a
            // non-null birthDate is emitted.
            val onboardingState by viewModel.onboardingState.collectAsStateWithLifecycle()
            val keyboardController = LocalSoftwareKeyboardController.current
            return BottomBarConfig(
                isSecondaryButtonVisible = false,
                isPrimaryButtonEnabled = onboardingState.birthDate != null,
                onPrimaryClick = {
                    if (!viewModel.isExistingUser) {
                        // The keyboard is hidden only for users who are not existing users.
                        // keyboardController can be null, in which case nothing is hidden and
                        // navigation still proceeds.
                        keyboardController?.hide()
                    }
                    navController.navigateTo(RouteName.Gender, viewModel)
                }
            )
        }

        override fun isBackEnabled(): Boolean = true
    },
    /**
     * Next is enabled as soon as genderState.gender is non-null. The next lambda is built without
     * remember, so a new one is created on each composition.
     */
    Gender("gender", 13) {
        @Composable
        override fun CreateScreen(
            viewModel: OnboardingViewModel,
            onEvent: (Any) -> Unit,
            showTopBar: Boolean,
            isReturning: Boolean
        ) {
            val genderState = viewModel.genderState
            OnboardingContainer(showTopBar) {
                GenderScreen(genderState, showTopBar, onUiEvent = onEvent)
            }
        }

        @Composable
        override fun createBottomBarConfig(
            viewModel: OnboardingViewModel,
            navController: NavController,
            onEvent: (Any) -> Unit
        ): BottomBarConfig {
            val isNextEnabled = viewModel.genderState.gender != null
            val onNext = { navController.navigateTo(RouteName.ActivityLevel, viewModel) }
            return BottomBarConfig(
                isPrimaryButtonEnabled = isNextEnabled,
                onPrimaryClick = onNext
            )
        }

        override fun isBackEnabled(): Boolean = true
    },
    /**
     * ActivityLevel decides whether the flow may continue to RDI, which depends on
     * isRdiInputComplete rather than on this screen's selection alone.
     */
    ActivityLevel("activity_level", 14) {
        @Composable
        override fun CreateScreen(
            viewModel: OnboardingViewModel,
            onEvent: (Any) -> Unit,
            showTopBar: Boolean,
            isReturning: Boolean
        ) {
            OnboardingContainer(showTopBar) {
                ActivityLevelScreen(viewModel.activityLevelState, showTopBar, onUiEvent = onEvent)
            }
        }

        @Composable
        override fun createBottomBarConfig(
            viewModel: OnboardingViewModel,
            navController: NavController,
            onEvent: (Any) -> Unit
        ): BottomBarConfig {
            val nextTextRes = OnboardingStringRes.activityLevelNext
            // Any non-null activity level enables next, but enabling it does not guarantee
            // navigation, as the click handler below shows.
            val isNextEnabled = viewModel.activityLevelState.activityLevel != null
            return BottomBarConfig(
                isSecondaryButtonVisible = false,
                primaryButtonTextRes = nextTextRes,
                isPrimaryButtonEnabled = isNextEnabled,
                onPrimaryClick = {
                    if (viewModel.isRdiInputComplete()) {
                        // RdiScreenShown is emitted before navigating, so the view model learns
                        // the RDI screen is coming before it is composed.
                        onEvent(OnboardingEvent.RdiScreenShown)
                        navController.navigateTo(RouteName.RDI, viewModel)
                    } else {
                        // When input is incomplete, no navigation happens and an
                        // UpdateActivityLevel event is sent instead. Example: a level of 3 sends
                        // 2, and a null level sends 0 through the elvis default.
                        onEvent(OnboardingEvent.UpdateActivityLevel(viewModel.activityLevelState.activityLevel?.minus(1) ?: 0))
                    }
                }
            )
        }

        override fun isBackEnabled(): Boolean = true
    },
    /**
     * The key rdi_weight_loss differs from the constant name, so lookups must use this exact
     * string.
     */
    RDI("rdi_weight_loss", 15) {
        @Composable
        override fun CreateScreen(
            viewModel: OnboardingViewModel,
            onEvent: (Any) -> Unit,
            showTopBar: Boolean,
            isReturning: Boolean
        ) {
            val onboardingState by viewModel.onboardingState.collectAsStateWithLifecycle()
            // A missing current weight counts as 0.0. Example: current 80.0 and goal 72.0 give 8.0
            // > 0, so with a non-MAINTAIN goal isWeightLoss is true. With no current weight, a
            // non-negative goal gives a difference of 0.0 or less, so it is false.
            val currentKgs = onboardingState.currentWeight?.kgs ?: 0.0
            // Losing weight means the goal weight is below the current weight
            val isWeightLoss = currentKgs - (onboardingState.goalWeight?.kgs ?: 0.0) > 0.0 &&
                onboardingState.weightGoal != com.selrobex.android.features.feature_onboarding.DietGoal.MAINTAIN
            // The type is fully qualified because inside this enum the bare name DietGoal resolves
            // to the RouteName.DietGoal constant, not to the type that holds MAINTAIN.
            OnboardingContainer(showTopBar) {
                OnboardingRdiScreen(viewModel.rdiDisplayState, isWeightLoss, onboardingState.weeklyWeightLoss, onboardingState.firstName, showTopBar, onEvent)
            }
        }

        @Composable
        override fun createBottomBarConfig(
            viewModel: OnboardingViewModel,
            navController: NavController,
            onEvent: (Any) -> Unit
        ): BottomBarConfig {
            return BottomBarConfig(
                isSecondaryButtonVisible = false,
                isPrimaryButtonEnabled = true,
                onPrimaryClick = {
                    navController.navigateTo(RouteName.Email, viewModel)
                }
            )
        }

        override fun isBackEnabled(): Boolean = true
    },
    /**
     * Email is the first route whose next button only emits an event. This bar never navigates by
     * itself.
     */
    Email("email", 16) {
        @Composable
        override fun CreateScreen(
            viewModel: OnboardingViewModel,
            onEvent: (Any) -> Unit,
            showTopBar: Boolean,
            isReturning: Boolean
        ) {
            OnboardingContainer(showTopBar) {
                OnboardingForm(viewModel.emailState, showTopBar, onEvent)
            }
        }

        @Composable
        override fun createBottomBarConfig(
            viewModel: OnboardingViewModel,
            navController: NavController,
            onEvent: (Any) -> Unit
        ): BottomBarConfig {
            val isNextEnabled = viewModel.emailState.isNextEnabled
            // Remembered against onEvent, so the bar keeps the same lambda instance until the
            // callback changes.
            val onNext = remember(onEvent) {
                {
                    onEvent(OnboardingEvent.CheckEmailValidity)
                }
            }
            // Next enables from emailState.isNextEnabled and then only requests
            // CheckEmailValidity. Moving on depends on how that event is handled.
            return BottomBarConfig(
                isSecondaryButtonVisible = false,
                isPrimaryButtonEnabled = isNextEnabled,
                onPrimaryClick = onNext
            )
        }

        override fun isBackEnabled(): Boolean = true
    },
    /**
     * Password passes isNextEnabled to the field as well as to the bar, so both can react to the
     * same flag.
     */
    Password("password", 17) {
        @Composable
        override fun CreateScreen(
            viewModel: OnboardingViewModel,
            onEvent: (Any) -> Unit,
            showTopBar: Boolean,
            isReturning: Boolean
        ) {
            val passwordState = viewModel.passwordState
            OnboardingContainer(showTopBar) {
                // passwordState is read once into a local, so the field and its enabled flag come
                // from the same state object in this composition.
                PasswordField(passwordState, passwordState.isNextEnabled, onEvent)
            }
        }

        @Composable
        override fun createBottomBarConfig(
            viewModel: OnboardingViewModel,
            navController: NavController,
            onEvent: (Any) -> Unit
        ): BottomBarConfig {
            val passwordState = viewModel.passwordState
            return BottomBarConfig(
                isSecondaryButtonVisible = false,
                isPrimaryButtonEnabled = passwordState.isNextEnabled,
                onPrimaryClick = { navController.navigateTo(RouteName.MemberName, viewModel) }
            )
        }

        override fun isBackEnabled(): Boolean = true
    },
    /**
     * MemberName lays out its own scrolling Column instead of using OnboardingContainer, and from
     * here on back presses are ignored.
     */
    MemberName("member_name", 18) {
        @Composable
        override fun CreateScreen(
            viewModel: OnboardingViewModel,
            onEvent: (Any) -> Unit,
            showTopBar: Boolean,
            isReturning: Boolean
        ) {
            // Remembered so the scroll position survives recomposition of this screen.
            val scrollState = rememberScrollState()
            // Padding is applied before verticalScroll, so the top and bottom padding sit outside
            // the scrolling content. The top padding is larger when showTopBar is true.
            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .widthIn(max = AppDimens.contentMaxWidth)
                    .padding(
                        top = dimensionResource(
                            if (showTopBar) DimenResources.contentTopPaddingWithTopBar else DimenResources.contentTopPadding
                        ),
                        bottom = dimensionResource(DimenResources.contentBottomPadding)
                    )
                    .verticalScroll(scrollState)
            ) {
                // memberName and email both come from the collected onboardingState, so the screen
                // updates when either value is emitted.
                val onboardingState by viewModel.onboardingState.collectAsStateWithLifecycle()
                val memberNameState = viewModel.memberNameState
                val memberName = onboardingState.memberName
                val email = onboardingState.email
                // Adapts the untyped onEvent to the OnboardingUiEvent callback the screen
                // expects. It is remembered so the screen gets a stable lambda while onEvent is
                // unchanged.
                val onScreenEvent = remember(onEvent) {
                    { event: OnboardingUiEvent ->
                        onEvent(event)
                    }
                }
                OnboardingMemberNameScreen(memberNameState, memberName, email, memberNameState.isNextEnabled, onScreenEvent)
            }
        }

        // Overrides the default pop with an empty handler, so the press is consumed and the user
        // stays on this route.
        @Composable
        override fun HandleBackPress(
            viewModel: OnboardingViewModel,
            navController: NavController,
            currentRoute: RouteName,
            updateProgressBarWhenNavBack: (RouteName) -> Unit
        ) {
            // Back is swallowed once the account has been created
            BackHandler {
            }
        }

        // Next does not navigate here. The lambda hides the keyboard and emits
        // MemberNameNextClicked, so the view model decides what follows.
        @Composable
        override fun createBottomBarConfig(
            viewModel: OnboardingViewModel,
            navController: NavController,
            onEvent: (Any) -> Unit
        ): BottomBarConfig {
            val keyboardController = LocalSoftwareKeyboardController.current
            val isNextEnabled = viewModel.memberNameState.isNextEnabled
            // Keyed on both keyboardController and onEvent, so a new lambda is built only when
            // either changes, and it never hides the keyboard through a stale controller.
            val onNext = remember(keyboardController, onEvent) {
                {
                    keyboardController?.hide()
                    onEvent(OnboardingEvent.MemberNameNextClicked)
                }
            }
            return BottomBarConfig(
                isPrimaryButtonEnabled = isNextEnabled,
                onPrimaryClick = onNext
            )
        }

        // Returns false, matching the empty back handler above, and the same holds for every route
        // after this one.
        override fun isBackEnabled(): Boolean = false
    },
    /**
     * MarketingEmailOptIn records the user's email preference. Both buttons move on through the
     * same navigation event rather than a direct navigateTo call.
     */
    MarketingEmailOptIn("marketing_email_opt_in", 19) {
        @Composable
        override fun CreateScreen(
            viewModel: OnboardingViewModel,
            onEvent: (Any) -> Unit,
            showTopBar: Boolean,
            isReturning: Boolean
        ) {
            OnboardingContainer(showTopBar) {
                ScreenContent(showTopBar)
            }
        }

        @Composable
        override fun HandleBackPress(
            viewModel: OnboardingViewModel,
            navController: NavController,
            currentRoute: RouteName,
            updateProgressBarWhenNavBack: (RouteName) -> Unit
        ) {
            // Empty handler: the back press is consumed and nothing else happens.
            BackHandler {
            }
        }

        @Composable
        override fun createBottomBarConfig(
            viewModel: OnboardingViewModel,
            navController: NavController,
            onEvent: (Any) -> Unit
        ): BottomBarConfig {
            val optInTextRes = OnboardingStringRes.marketingEmailOptIn
            val optInButtonType = ComposeButtonType.ComposeButtonTypeOutline
            val optOutTextRes = OnboardingStringRes.marketingEmailOptOut
            // Each choice sends UpdateOptInEmail before NavToNextScreenFromEmailOptIn, so the
            // preference is recorded before the request to move on is sent.
            val onOptOut = remember(onEvent) {
                {
                    onEvent(OnboardingEvent.UpdateOptInEmail(false))
                    onEvent(OnboardingEvent.NavToNextScreenFromEmailOptIn)
                }
            }
            val onOptIn = remember(onEvent) {
                {
                    onEvent(OnboardingEvent.UpdateOptInEmail(true))
                    onEvent(OnboardingEvent.NavToNextScreenFromEmailOptIn)
                }
            }
            // The opt-in action is the primary button but uses the outline style, while opting out
            // is the visible secondary button with its own label.
            return BottomBarConfig(
                isSecondaryButtonVisible = true,
                secondaryButtonTextRes = optOutTextRes,
                onSecondaryClick = onOptOut,
                primaryButtonTextRes = optInTextRes,
                isPrimaryButtonEnabled = true,
                primaryButtonType = optInButtonType,
                onPrimaryClick = onOptIn
            )
        }

        override fun isBackEnabled(): Boolean = false
    },
    /**
     * Shares progressIndex 19 with MarketingEmailOptIn. Back is swallowed the same way.
     */
    NotificationOptIn("notification_opt_in", 19) {
        @Composable
        override fun CreateScreen(
            viewModel: OnboardingViewModel,
            onEvent: (Any) -> Unit,
            showTopBar: Boolean,
            isReturning: Boolean
        ) {
            OnboardingContainer(showTopBar) {
                OnboardingCallouts(showTopBar)
            }
        }

        @Composable
        override fun HandleBackPress(
            viewModel: OnboardingViewModel,
            navController: NavController,
            currentRoute: RouteName,
            updateProgressBarWhenNavBack: (RouteName) -> Unit
        ) {
            BackHandler {
            }
        }

        @Composable
        override fun createBottomBarConfig(
            viewModel: OnboardingViewModel,
            navController: NavController,
            onEvent: (Any) -> Unit
        ): BottomBarConfig {
            val optInTextRes = OnboardingStringRes.notificationOptIn
            val optInButtonType = ComposeButtonType.ComposeButtonTypeOutline
            val skipTextRes = OnboardingStringRes.notificationOptInSkip
            // Skip navigates straight to WelcomeScreen. This lambda is not remembered, so a new
            // instance is created on each composition.
            val onSkip = { navController.navigateTo(RouteName.WelcomeScreen, viewModel) }
            // Opting in only asks for the system notification dialog and does not navigate, so
            // leaving this route after opt-in is up to whoever handles
            // PopUpSystemNotificationDialog.
            val onOptIn = remember(onEvent) {
                {
                    onEvent(OnboardingEvent.PopUpSystemNotificationDialog)
                }
            }
            return BottomBarConfig(
                isSecondaryButtonVisible = true,
                secondaryButtonTextRes = skipTextRes,
                onSecondaryClick = onSkip,
                primaryButtonTextRes = optInTextRes,
                isPrimaryButtonEnabled = true,
                primaryButtonType = optInButtonType,
                onPrimaryClick = onOptIn
            )
        }

        override fun isBackEnabled(): Boolean = false
    },
    /**
     * WelcomeScreen uses Int.MIN_VALUE as its progressIndex, the smallest value any route has.
     */
    WelcomeScreen("welcome_screen", Int.MIN_VALUE) {
        @Composable
        override fun CreateScreen(
            viewModel: OnboardingViewModel,
            onEvent: (Any) -> Unit,
            showTopBar: Boolean,
            isReturning: Boolean
        ) {
            OnboardingContainer(showTopBar) {
                WelcomeContent(showTopBar, viewModel.isListEmpty)
            }
        }

        @Composable
        override fun HandleBackPress(
            viewModel: OnboardingViewModel,
            navController: NavController,
            currentRoute: RouteName,
            updateProgressBarWhenNavBack: (RouteName) -> Unit
        ) {
            BackHandler {
            }
        }

        @Composable
        override fun createBottomBarConfig(
            viewModel: OnboardingViewModel,
            navController: NavController,
            onEvent: (Any) -> Unit
        ): BottomBarConfig {
            // The click goes straight to viewModel.handleEvent rather than through the onEvent
            // callback, so whatever onEvent adds before reaching the view model is skipped here.
            return BottomBarConfig(
                primaryButtonTextRes = OnboardingStringRes.welcomeNext,
                isPrimaryButtonEnabled = true,
                onPrimaryClick = { viewModel.handleEvent(OnboardingEvent.WelcomeScreenNextClicked) }
            )
        }

        override fun isBackEnabled(): Boolean = false
    };

    /**
     * Draws the route's content. onEvent takes Any, so each route can pass OnboardingEvent values
     * or OnboardingUiEvent values (as MemberName's adapter does) through one callback.
     */
    @Composable
    abstract fun CreateScreen(
        viewModel: OnboardingViewModel,
        onEvent: (Any) -> Unit,
        showTopBar: Boolean,
        isReturning: Boolean
    )

    /**
     * Open with a default, so routes override it only to change back behavior. currentRoute is
     * passed in separately from the constant the method is called on.
     */
    @Composable
    open fun HandleBackPress(
        viewModel: OnboardingViewModel,
        navController: NavController,
        currentRoute: RouteName,
        updateProgressBarWhenNavBack: (RouteName) -> Unit
    ) {
        // BackHandler intercepts the system back press while this composable is in composition, so
        // each route installs its handler only while it is shown.
        BackHandler {
            // The stack is popped before the progress callback runs, so the callback receives the
            // route being left after the previous screen is already on top.
            navController.popBackStack()
            updateProgressBarWhenNavBack(currentRoute)
        }
    }

    /**
     * Builds the bottom-bar settings for a route. It is composable, so routes may read flows,
     * composition locals and remember lambdas while building it.
     */
    @Composable
    abstract fun createBottomBarConfig(
        viewModel: OnboardingViewModel,
        navController: NavController,
        onEvent: (Any) -> Unit
    ): BottomBarConfig

    /**
     * Tells callers whether back is allowed on this route. It is kept consistent with
     * HandleBackPress by hand: routes that return false here override that method with an empty
     * handler.
     */
    abstract fun isBackEnabled(): Boolean

    companion object {
        // Unknown keys fall back to the first route
        fun fromRouteName(routeName: String): RouteName {
            // Each route needs its own branch here. A new route without one resolves to Region,
            // and so does any typo in a key, because the match is an exact string comparison.
            return when (routeName) {
                Region.key -> Region
                FirstName.key -> FirstName
                WelcomeOnboarding.key -> WelcomeOnboarding
                DietGoal.key -> DietGoal
                GoalQuestionIntro.key -> GoalQuestionIntro
                BiggestGoal.key -> BiggestGoal
                OtherHealthGoal.key -> OtherHealthGoal
                Challenges.key -> Challenges
                ThanksForSharing.key -> ThanksForSharing
                RDIIntro.key -> RDIIntro
                Height.key -> Height
                CurrentWeight.key -> CurrentWeight
                GoalWeightSettingIntro.key -> GoalWeightSettingIntro
                GoalWeight.key -> GoalWeight
                DateOfBirth.key -> DateOfBirth
                Gender.key -> Gender
                ActivityLevel.key -> ActivityLevel
                RDI.key -> RDI
                Email.key -> Email
                Password.key -> Password
                MemberName.key -> MemberName
                MarketingEmailOptIn.key -> MarketingEmailOptIn
                NotificationOptIn.key -> NotificationOptIn
                WelcomeScreen.key -> WelcomeScreen
                else -> Region
            }
        }

        /**
         * Returns the constants in declaration order, which matches the order of the forward path
         * the click handlers follow, from Region to WelcomeScreen.
         */
        fun allRoutes(): List<RouteName> = entries
    }
}
