/*
 * Runs a multi-page check-in flow inside a Compose fragment: it draws whichever pages the view
 * model's state lists and sends every user input back to the view model as a CheckInAction intent.
 * The view model answers with one-shot CheckInEffect events, collected in onViewCreated, that move
 * between pages or end the activity, sometimes after opening another screen first. renderContent
 * shows a scrim until the state holds pages, then builds a NavHost that starts at the first listed
 * page; each page is a Scaffold with a progress header, a body and one primary button. The
 * navController field links the two sides: composition sets it and the effect collector reads it,
 * so a Navigate effect that arrives before the NavHost is first composed does nothing.
 */
package com.selrobex.android.features.feature_goal_checkin

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Scaffold
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.selrobex.android.AppDimensions
import com.selrobex.android.LocalAppColors
import com.selrobex.android.cores.core_common_utils.checkin.CheckInPath
import com.selrobex.android.cores.core_common_utils.checkin.DietGoalDirection
import com.selrobex.android.cores.core_goal_profile.screens.ActivityLevelScreen
import com.selrobex.android.cores.core_goal_profile.screens.BiggestGoalScreen
import com.selrobex.android.cores.core_goal_profile.screens.ChallengesScreen
import com.selrobex.android.cores.core_goal_profile.screens.GoalProfileContent
import com.selrobex.android.cores.core_goal_profile.screens.OtherHealthGoalScreen
import com.selrobex.android.cores.core_goal_profile.screens.WeightInputContent
import com.selrobex.android.new_component.progress_bar.ProgressBarGroup
import com.selrobex.android.new_component.progress_bar.ProgressBarItem
import com.selrobex.android.ui.fragments.AbstractComposeFragment2
import com.selrobex.android.ui.fragments.ChildFragmentBottomSheet
import com.selrobex.android.ui.my_achievements.ui.DismissibleScrim
import com.selrobex.component_button.ButtonSize
import com.selrobex.component_button.IconButton
import com.selrobex.component_button.IconButtonStyle
import com.selrobex.component_button.PrimaryButton
import banners.SmartFoodScanBanner
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import events.ActivityLevelEvent
import events.BiggestGoalEvent
import events.ChallengeEvent
import events.GoalWeightEvent
import events.OtherHealthGoalUiEvent
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds
import semantics.withTestTag

/**
 * Holds no flow state of its own; page order, field values and enabled flags all come from
 * CheckInViewModel, and this class only renders them and routes input.
 */
class CheckInComposeFragment : AbstractComposeFragment2(CheckInNavigatorSpec.navigator) {

    /**
     * Scoped to this fragment through viewModels(), so the same instance survives configuration
     * changes and is shared by the effect collector and by composition.
     */
    private val viewModel: CheckInViewModel by viewModels()
    /**
     * Null until renderContent composes the NavHost, and overwritten with the remembered
     * controller on each recomposition; Navigate effects go through it with a null-safe call.
     */
    private var navController: NavHostController? = null

    /**
     * Nothing is loaded here; the view model's isLoading flag decides when the scrim gives way to
     * the pages.
     */
    override fun isCachedContentAvailable(): Boolean = true

    override fun startDataLoad() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view lifecycle rather than the fragment's, so collection ends when the view
        // is destroyed and a recreated view starts a fresh collector.
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED, so effects are not acted on
            // while the screen is in the background.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest cancels a handler still running when the next effect arrives;
                // finishToPremiumUpsell is the only handler here declared as suspend.
                viewModel.events.collectLatest { effect ->
                    when (effect) {
                        is CheckInEffect.Navigate -> navController?.navigate(effect.page.route)
                        CheckInEffect.Finish -> finishActivity()
                        CheckInEffect.FinishToSmartFoodScan -> finishWithResult()
                        CheckInEffect.FinishToPremiumUpsell -> finishToPremiumUpsell()
                        CheckInEffect.ShowSaveError -> showGeneralError()
                        // The error is shown before the activity finishes, so the user sees why
                        // the flow closed.
                        CheckInEffect.LoadFailed -> {
                            showGeneralError()
                            finishActivity()
                        }
                    }
                }
            }
        }
    }

    @Composable
    override fun renderContent(windowSizeClass: WindowSizeClass, isLandscape: Boolean) {
        // Collected with lifecycle awareness, so state updates stop while the view is below
        // STARTED.
        val uiState by viewModel.state.collectAsStateWithLifecycle()

        // This guard also protects later steps: pages.first() below and the segment division in
        // renderProgressHeader would both throw on an empty list.
        if (uiState.isLoading || uiState.pages.isEmpty()) {
            DismissibleScrim()
            return
        }
        // Every width class wider than Compact counts as two-pane, and that flag is passed to the
        // pages as isEditMode.
        val isTwoPane = windowSizeClass.widthSizeClass != WindowWidthSizeClass.Compact
        // rememberNavController returns the same controller across recompositions; also copies it
        // into the field so the effect collector can navigate.
        val navController = rememberNavController().also { navController = it }

        NavHost(
            navController = navController,
            startDestination = uiState.pages.first().route,
        ) {
            // A destination is registered for every CheckInPage entry, not only those in
            // uiState.pages, so any page route the view model sends can be navigated to.
            CheckInPage.entries.forEach { page ->
                composable(page.route) {
                    // Keyed on page, this runs when the destination enters composition, including
                    // when the user comes back to it with popBackStack, and tells the view model
                    // which page is showing.
                    LaunchedEffect(page) { viewModel.handleIntent(CheckInAction.OnPageShown(page)) }
                    checkInPage(
                        page = page,
                        uiState = uiState,
                        isEditMode = isTwoPane,
                        onBack = { navController.popBackStack() },
                    )
                }
            }
        }
    }

    @Composable
    private fun checkInPage(
        page: CheckInPage,
        uiState: CheckInUiState,
        isEditMode: Boolean,
        onBack: () -> Unit,
    ) {
        // True only on the BELOW_GOAL_WEIGHT_OR_DROPPING_5_PERCENT path; only the COMPLETE page
        // uses it, for its title, hint and secondary content.
        val isLoseWeight = uiState.path == CheckInPath.BELOW_GOAL_WEIGHT_OR_DROPPING_5_PERCENT
        // The Box lets the scrim drawn below cover the whole Scaffold.
        Box(Modifier.fillMaxSize()) {
            Scaffold(
                modifier = Modifier.fillMaxSize().withTestTag("checkin_${page.route}_screen_root"),
                topBar = { renderProgressHeader(page, uiState.pages, onBack) },
                bottomBar = {
                    PrimaryButton(
                        modifier = Modifier
                            .navigationBarsPadding()
                            .fillMaxWidth()
                            .wrapContentWidth(Alignment.CenterHorizontally)
                            .widthIn(max = AppDimensions.contentMaxWidth)
                            .padding(horizontal = AppDimensions.bottomBarHorizontalPadding),
                        primaryButtonText = when (page) {
                            // When a RECOMMENDATION page follows, COMPLETE is not the last step,
                            // so its button reads next instead of done.
                            CheckInPage.COMPLETE -> stringResource(
                                if (uiState.pages.contains(CheckInPage.RECOMMENDATION)) StringIds.next else StringIds.done,
                            )
                            CheckInPage.RECOMMENDATION -> stringResource(StringIds.recommendationButton)
                            else -> stringResource(StringIds.next)
                        },
                        isEnabled = when (page) {
                            // Each listed page takes its enabled flag from its own slice of state;
                            // every other page leaves the button enabled.
                            CheckInPage.COMPLETE -> uiState.complete.isSaveEnabled
                            CheckInPage.GOAL_WEIGHT -> uiState.goalWeight.nextEnabled
                            CheckInPage.HEALTH_GOAL_PRIMARY -> uiState.biggestGoal.nextEnabled
                            CheckInPage.HEALTH_GOAL_OTHER -> uiState.otherGoals.nextEnabled
                            else -> true
                        },
                        onPrimaryClick = {
                            viewModel.handleIntent(
                                if (page == CheckInPage.COMPLETE) CheckInAction.OnDoneClicked
                                else CheckInAction.OnNextClicked(page),
                            )
                        },
                        primaryTag = if (page == CheckInPage.COMPLETE) "checkin_button_done" else "checkin_button_next",
                    )
                },
                containerColor = LocalAppColors.current.background,
                contentWindowInsets = WindowInsets.systemBars.only(WindowInsetsSides.Top),
            ) { innerPadding -> pageContent(page, uiState, isEditMode, isLoseWeight, innerPadding) }
            // The scrim covers the COMPLETE page only when the state flags the previous target as
            // reached.
            if (page == CheckInPage.COMPLETE && uiState.isPreviousTargetReached)
                DismissibleScrim()
        }
    }

    @Composable
    private fun renderIconButton(iconId: Int, tag: String, onClick: () -> Unit) {
        val colors = LocalAppColors.current
        IconButton(
            modifier = Modifier.withTestTag(tag),
            style = IconButtonStyle.Tonal,
            buttonSize = ButtonSize.SmallWithLargeIconButtonSize,
            containerColor = colors.iconButtonContainer,
            contentColor = colors.iconButtonContent,
            iconRes = iconId,
            onClick = onClick,
        )
    }

    /**
     * Draws a back button, one progress segment per page in the flow and a close button, with
     * pages up to the current one shown as filled.
     */
    @Composable
    private fun renderProgressHeader(
        page: CheckInPage,
        pages: List<CheckInPage>,
        onBack: () -> Unit,
    ) {
        // Gives -1 if the page is not in the list; then no segment is filled and the back button
        // is hidden.
        val currentIndex = pages.indexOf(page)
        // Integer division of 24 by the page count, at least 1: with 5 pages each segment weighs
        // 4, and with 30 pages 24/30 is 0, which becomes 1. The caller's empty-list guard keeps
        // this from dividing by zero.
        val segmentWeight = (24 / pages.size).coerceAtLeast(1)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = AppDimensions.headerPadding, vertical = AppDimensions.headerPadding),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The fixed-size Box keeps its space even when no back button is shown, so the
            // progress bar does not shift on the first page.
            Box(
                modifier = Modifier.size(AppDimensions.headerButtonSize),
                contentAlignment = Alignment.Center,
            ) {
                // The back button appears only after the first page and pops the NavHost back
                // stack without telling the view model.
                if (currentIndex > 0) renderIconButton(DrawableIds.back, "checkin_button_back", onClick = onBack)
            }
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                // Segments up to and including the current index are full: with 5 pages and
                // current index 2, the first three items are 4 of 4 and the last two are 0 of 4.
                ProgressBarGroup(
                    progressList = pages.mapIndexed { i, _ ->
                        ProgressBarItem(completed = if (i <= currentIndex) segmentWeight else 0, total = segmentWeight)
                    },
                )
            }
            // Close ends the activity at once, without sending any action to the view model.
            renderIconButton(DrawableIds.close, "checkin_button_close", onClick = ::finishActivity)
        }
    }

    /**
     * Picks the body for one page and wires each screen's callbacks to the view model through
     * handleEvent or the dispatch helpers.
     */
    @Composable
    private fun pageContent(
        page: CheckInPage,
        uiState: CheckInUiState,
        isEditMode: Boolean,
        isLoseWeight: Boolean,
        innerPadding: PaddingValues
    ) {
        // Modifier order matters: Scaffold padding first, then centering and the maximum width,
        // and the horizontal padding last, so it applies inside the capped width.
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .wrapContentWidth(Alignment.CenterHorizontally)
                .widthIn(max = AppDimensions.contentMaxWidth)
                .fillMaxWidth()
                .padding(horizontal = AppDimensions.contentHorizontalPadding),
        ) {
            when (page) {
                CheckInPage.GOAL_WEIGHT -> {
                    val goalWeight = uiState.goalWeight
                    val weightMeasure = uiState.weightMeasure
                    val path = uiState.path
                    // Title, subtitle and hint follow the same rule: the gaining and plateau paths
                    // each get their own text, and every other path uses the default.
                    val title = stringResource(
                        when (path) {
                            CheckInPath.ABOVE_GOAL_WEIGHT_AND_GAINING_WEIGHT -> StringIds.goalWeightTitleGaining
                            CheckInPath.ABOVE_GOAL_WEIGHT_AND_PLATEAU -> StringIds.goalWeightTitlePlateau
                            else -> StringIds.goalWeightTitleDefault
                        },
                    )
                    val subtitle = stringResource(
                        when (path) {
                            CheckInPath.ABOVE_GOAL_WEIGHT_AND_GAINING_WEIGHT -> StringIds.goalWeightSubtitleGaining
                            CheckInPath.ABOVE_GOAL_WEIGHT_AND_PLATEAU -> StringIds.goalWeightSubtitlePlateau
                            else -> StringIds.goalWeightSubtitleDefault
                        },
                    )
                    val hint = stringResource(
                        when (path) {
                            CheckInPath.ABOVE_GOAL_WEIGHT_AND_GAINING_WEIGHT -> StringIds.goalWeightHintGaining
                            CheckInPath.ABOVE_GOAL_WEIGHT_AND_PLATEAU -> StringIds.goalWeightHintPlateau
                            else -> StringIds.goalWeightHintDefault
                        },
                    )
                    WeightInputContent(
                        weightState = goalWeight,
                        weightMeasure = weightMeasure,
                        title = title,
                        helperText = subtitle,
                        calloutText = hint,
                        onEvent = ::handleEvent,
                    )
                }

                CheckInPage.ACTIVITY -> {
                    val activity = uiState.activityLevel
                    val title = stringResource(StringIds.activityTitle)
                    val subtitle = stringResource(StringIds.activitySubtitle)
                    // Only the second note depends on the path, again with its own text for
                    // gaining and plateau and the default otherwise.
                    val other = stringResource(
                        when (uiState.path) {
                            CheckInPath.ABOVE_GOAL_WEIGHT_AND_GAINING_WEIGHT -> StringIds.activityOtherGaining
                            CheckInPath.ABOVE_GOAL_WEIGHT_AND_PLATEAU -> StringIds.activityOtherPlateau
                            else -> StringIds.activityOtherDefault
                        },
                    )
                    // Unlike the notes above, this callout has just two cases: the lose-weight
                    // path or everything else.
                    val otherDescription = stringResource(
                        if (uiState.path == CheckInPath.BELOW_GOAL_WEIGHT_OR_DROPPING_5_PERCENT) {
                            StringIds.activityOtherDescriptionLoseWeight
                        } else {
                            StringIds.activityOtherDescriptionDefault
                        },
                    )
                    ActivityLevelScreen(
                        state = activity,
                        headline = title,
                        firstNote = subtitle,
                        secondNote = other,
                        calloutText = otherDescription,
                        onUiEvent = ::handleEvent,
                    )
                }

                CheckInPage.HEALTH_GOAL_PRIMARY -> {
                    BiggestGoalScreen(
                        biggestGoalState = uiState.biggestGoal,
                        onUiEvent = ::handleEvent,
                    )
                }

                CheckInPage.HEALTH_GOAL_OTHER -> {
                    // Gets the biggest-goal value chosen on the earlier page, so what this screen
                    // shows can depend on that choice.
                    OtherHealthGoalScreen(
                        otherGoalState = uiState.otherGoals,
                        selectedGoal = uiState.biggestGoal.biggestGoalValue,
                        onUiEvent = ::handleEvent,
                    )
                }

                CheckInPage.BARRIERS -> {
                    ChallengesScreen(
                        state = uiState.challenges,
                        onUiEvent = ::handleEvent,
                    )
                }

                // The title branches are checked in order: if no target was calculated, the
                // no-target title wins even for a premium user on the lose-weight path.
                CheckInPage.COMPLETE -> {
                    val calorieTarget = uiState.complete
                    val title = stringResource(
                        when {
                            !uiState.complete.isTargetCalculated -> StringIds.completeTitleNoTarget
                            isLoseWeight && uiState.isPremium -> StringIds.completeTitleLoseWeightPremium
                            else -> StringIds.completeTitleDefault
                        },
                    )
                    // The hint shows only on the lose-weight path for non-premium users; the
                    // secondary content also needs the LOSS direction.
                    GoalProfileContent(
                        state = calorieTarget,
                        title = title,
                        weightMeasure = uiState.weightMeasure,
                        modifier = Modifier.withTestTag("checkin_complete_field_target"),
                        showHint = isLoseWeight && !uiState.isPremium,
                        showSecondary = isLoseWeight && uiState.direction == DietGoalDirection.LOSS,
                        onTargetChanged = ::dispatchText,
                        onEnergyUnitSelected = ::dispatchInt,
                        onReset = ::dispatchDismiss,
                    )
                }

                CheckInPage.RECOMMENDATION -> {
                    // The banner is enabled only for premium users; a click sends
                    // OnSmartFoodScanBannerClicked through dispatchRetry.
                    SmartFoodScanBanner(
                        variant = null,
                        isEnabled = uiState.isPremium,
                        onSmartFoodScanBanner = ::dispatchRetry,
                    )
                }
            }
        }
    }

    /**
     * Takes Any so one function reference can serve every screen's callback; each known event type
     * maps to one CheckInAction, and any other event is ignored.
     */
    private fun handleEvent(event: Any) {
        when (event) {
            is GoalWeightEvent.ValueChanged ->
                viewModel.handleIntent(CheckInAction.OnGoalWeightChanged(event.value, event.isFocused))
            is GoalWeightEvent.MeasureSelected ->
                viewModel.handleIntent(CheckInAction.OnWeightMeasureSelected(event.index))
            is ActivityLevelEvent.Selected ->
                viewModel.handleIntent(CheckInAction.OnActivityLevelSelected(event.index))
            is BiggestGoalEvent.Selected ->
                viewModel.handleIntent(CheckInAction.OnBiggestGoalSelected(event.index))
            is BiggestGoalEvent.TextChanged ->
                viewModel.handleIntent(CheckInAction.OnBiggestGoalOtherTextChanged(event.text))
            is ChallengeEvent.SelectionChanged ->
                viewModel.handleIntent(CheckInAction.OnChallengesSelected(event.indices))
            is ChallengeEvent.TextChanged ->
                viewModel.handleIntent(CheckInAction.OnChallengesOtherTextChanged(event.text))
            is OtherHealthGoalUiEvent.GoalsSelected ->
                viewModel.handleIntent(CheckInAction.OnOtherGoalsSelected(event.goals.map { it.index }))
            is OtherHealthGoalUiEvent.TextChanged ->
                viewModel.handleIntent(CheckInAction.OnOtherGoalsOtherTextChanged(event.text))
            // ActionClicked is matched by equality rather than by type, and it sends the skip
            // action for the other-goals page.
            OtherHealthGoalUiEvent.ActionClicked ->
                viewModel.handleIntent(CheckInAction.OnOtherGoalsSkipped)
            else -> {}
        }
    }

    private fun finishActivity() {
        activity?.finish()
    }

    /**
     * Leaves the flow for the upsell: a lifecycle callback is set up first so that closing the
     * bottom sheet later also ends this activity, and if no sheet appears the activity ends right
     * away.
     */
    private suspend fun finishToPremiumUpsell() {
        val fragmentManager = activity?.supportFragmentManager ?: return

        // Registered with recursive set to false, so only fragments held directly by the
        // activity's fragment manager are reported.
        fragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentDestroyed(fm: FragmentManager, fragment: Fragment) {
                    // Only the destruction of a ChildFragmentBottomSheet counts as the sheet
                    // closing.
                    if (fragment !is ChildFragmentBottomSheet) return
                    // A sheet destroyed during a configuration change is rebuilt, so the flow
                    // stays open in that case.
                    if (activity?.isChangingConfigurations == true) return
                    // The callback removes itself on the first real close, so a later sheet cannot
                    // finish the activity again.
                    fm.unregisterFragmentLifecycleCallbacks(this)
                    activity?.finish()
                }
            },
            false,
        )

        // The extra tells the next screen that it was opened from the smart food scan upsell.
        goToPremiumOrLogin(
            Intent().putExtra("came_from_string", "smart_food_scan_upsell"),
        )
        // Runs pending transactions so a sheet that goToPremiumOrLogin has committed can already
        // be found by tag on the next line.
        fragmentManager.executePendingTransactions()
        // Finish right away when no upsell sheet is showing
        if (fragmentManager.findFragmentByTag("FSComposableBottomSheetDialog") == null) finishActivity()
    }

    /**
     * Sends the smart food scan banner click to the view model.
     */
    private fun dispatchRetry() {
        viewModel.handleIntent(CheckInAction.OnSmartFoodScanBannerClicked)
    }

    /**
     * Passes the raw text of the calorie target field on as-is; any parsing is up to the view
     * model.
     */
    private fun dispatchText(text: String) {
        viewModel.handleIntent(CheckInAction.OnCalorieTargetChanged(text))
    }

    /**
     * Forwards the index of the chosen energy unit.
     */
    private fun dispatchInt(index: Int) {
        viewModel.handleIntent(CheckInAction.OnEnergyUnitSelected(index))
    }

    /**
     * Asks the view model to reset the calorie target.
     */
    private fun dispatchDismiss() = viewModel.handleIntent(CheckInAction.OnResetCalorieTargetClicked)

    /**
     * Opens food image capture with the view model's entryPoint as the page origin, then ends this
     * activity.
     */
    private fun finishWithResult() {
        goToFoodImageCapture(Intent().putExtra("page_view_origin", viewModel.entryPoint))
        finishActivity()
    }

    companion object
}
