/*
 * Hosts the multi-page calorie target flow inside a fragment, rendering each page with Compose and
 * routing user input to CalorieTargetViewModel as CalorieTargetEvent values. Data flows one way:
 * the view model's state is collected in renderContent and passed down to PageScreen, TopBar,
 * BottomButton and PageContent, while clicks and child-screen events go back through dispatch.
 * One-off effects arrive on a separate flow collected in onViewCreated and drive navigation,
 * activity results and errors. The NavHostController created during composition is kept in a field
 * so that effect handling can reach it.
 */
package com.selrobex.android.features.feature_calorie_target

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import calorie.target.ui.CalorieTargetContent
import calorie.target.ui.WeightLossOptionPicker
import com.selrobex.android.AppDimens as Dimens
import com.selrobex.android.AppText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.cores.core_entity.domain.Height
import com.selrobex.android.cores.core_goal_profile.screens.ActivityLevelScreen
import com.selrobex.android.cores.core_goal_profile.screens.GenderScreen
import com.selrobex.android.cores.core_goal_profile.screens.GoalProfileContent
import com.selrobex.android.cores.core_goal_profile.screens.WeightInputContent
import com.selrobex.android.cores.core_goal_profile.screens.HeightGoalScreen
import com.selrobex.android.cores.core_goal_profile.state.ActivityLevelState
import com.selrobex.android.cores.core_goal_profile.state.BirthDateState
import com.selrobex.android.cores.core_goal_profile.state.GenderState
import com.selrobex.android.new_component.alert_dialog.FSAlertDialog
import com.selrobex.android.titleTextStyle
import com.selrobex.android.ui.fragments.AbstractComposeFragment2
import com.selrobex.android.ui.my_achievements.ui.DismissibleScrim
import com.selrobex.component_button.ButtonSize
import com.selrobex.component_button.IconButton
import com.selrobex.component_button.IconButtonStyle
import com.selrobex.component_button.PrimaryButton
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import events.ActivityLevelEvent
import events.CurrentWeightEvent
import events.GoalWeightEvent
import events.HeightEvent
import events.UiEvent
import uievents.GoalUiEvent
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds
import semantics.withTestTag

class CalorieTargetComposeFragment : AbstractComposeFragment2(CalorieTargetScreen.getScreen()) {
    private val viewModel: CalorieTargetViewModel by viewModels()

    /**
     * Assigned only in renderContent once loading has finished; until then the safe calls in the
     * effect collector skip any Navigate, Back or BackToView effect.
     */
    private var navController: NavHostController? = null

    /**
     * A single stored lambda handed to every child screen, so they all share one instance that
     * funnels into onEvent.
     */
    private val eventHandler: (Any) -> Unit = { onEvent(it) }

    override fun startDataLoad() = Unit

    override fun isCachedContentAvailable(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the view lifecycle, so collection ends when the view is destroyed and is not
        // duplicated if the fragment later creates a new view.
        viewLifecycleOwner.lifecycleScope.launch {
            // Effects are handled only while the view is at least STARTED; collection is cancelled
            // on stop and restarts on the next start.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest cancels an unfinished handler when a newer effect arrives; every
                // branch here runs synchronously, so in practice each effect completes.
                viewModel.effects.collectLatest { effect ->
                    when (effect) {
                        is CalorieTargetEffect.Navigate -> navController?.navigate(effect.page.route)
                        // Pops a single destination, for example RESULT back to CALCULATE.
                        CalorieTargetEffect.Back -> navController?.popBackStack()
                        // Pops everything above VIEW while keeping VIEW itself; for a stack of
                        // VIEW, CALCULATE, RESULT this leaves only VIEW.
                        CalorieTargetEffect.BackToView ->
                            navController?.popBackStack(CalorieTargetPage.VIEW.route, inclusive = false)
                        // Marks the activity result as OK and echoes back the requester name that
                        // came with the launching intent; the activity is not finished here.
                        CalorieTargetEffect.Saved -> activity?.apply {
                            setResult(Activity.RESULT_OK, Intent().putExtra(
                                "others_requester_fragment_name",
                                intent?.getStringExtra("others_requester_fragment_name")
                            ))
                        }
                        // Opens an external web page through an ACTION_VIEW intent, so a browser
                        // or other handler leaves this screen.
                        CalorieTargetEffect.OpenSource -> startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://www.cdc.gov/pcd/issues/2006/oct/06_0034.htm")
                            )
                        )
                        CalorieTargetEffect.ShowSaveError -> showGeneralError()
                        // Loading failed, so the error is shown and the whole activity is closed,
                        // because no page can render without data.
                        CalorieTargetEffect.LoadFailed -> {
                            showGeneralError()
                            activity?.finish()
                        }
                    }
                }
            }
        }
    }

    @Composable
    override fun renderContent(windowSizeClass: WindowSizeClass, isLandscape: Boolean) {
        // Lifecycle-aware collection keeps the UI from reacting to state changes while the view is
        // below STARTED.
        val uiState by viewModel.state.collectAsStateWithLifecycle()
        // Returning early means NavHost is not built during loading, so navController stays null
        // until the first loaded frame.
        if (uiState.isLoading) {
            DismissibleScrim()
            return
        }
        val pages = CalorieTargetPage.entries
        val controller = rememberNavController().also { navController = it }
        // Medium and Expanded width classes both count as wide; only Compact switches the child
        // screens to their smaller title styles.
        val isWide = windowSizeClass.widthSizeClass != WindowWidthSizeClass.Compact
        // Every flow begins at VIEW; the other pages are reached only through navigate calls
        // driven by effects or the calculate summary.
        NavHost(navController = controller, startDestination = CalorieTargetPage.VIEW.route) {
            // Registers one destination for each CalorieTargetPage entry, using the page's route
            // string.
            pages.forEach { page ->
                composable(page.route) { entry ->
                    LaunchedEffect(page) { viewModel.dispatch(CalorieTargetEvent.OnPageShown(page)) }
                    if (page == CalorieTargetPage.CALCULATE) {
                        // System back on CALCULATE is not handled by popping; the view model
                        // decides, for example by raising the discard dialog.
                        BackHandler { viewModel.dispatch(CalorieTargetEvent.OnBackFromCalculateClicked) }
                    }
                    if (page.isFieldPage) {
                        // On field pages, system back abandons the edit: the sheet is reported
                        // closed first, then the page is popped, matching the top-bar close
                        // button.
                        BackHandler {
                            viewModel.dispatch(CalorieTargetEvent.OnSheetClosed)
                            controller.popBackStack()
                        }
                    }
                    // The back stack entry is passed as the lifecycle owner so the top-bar back
                    // button can check whether this destination is the resumed one.
                    PageScreen(page, uiState, isWide, controller, entry)
                }
            }
        }
    }

    @Composable
    private fun PageScreen(
        page: CalorieTargetPage,
        uiState: CalorieTargetUiState,
        isWide: Boolean,
        controller: NavHostController,
        pageOwner: LifecycleOwner
    ) {
        // Nothing is drawn for a page until saved inputs exist.
        val savedInputs = uiState.edited ?: return
        // Unsaved edits in draft take priority; when there is no draft, the saved inputs are shown
        // instead.
        val inputs = uiState.draft ?: savedInputs
        // VIEW closes the activity, CALCULATE defers to the view model, and every field page
        // closes its sheet without saving and pops.
        val onBack: () -> Unit = when (page) {
            CalorieTargetPage.VIEW -> ::finishActivity
            CalorieTargetPage.CALCULATE -> ::onBackFromCalculate
            else -> ({ onNavigateUp(controller) })
        }
        // The Box lets the saving scrim sit above the whole Scaffold, including its bars.
        Box(modifier = Modifier.fillMaxSize()) {
            // Each page gets its own test tag built from its route.
            Scaffold(
                modifier = Modifier.fillMaxSize().withTestTag("calorie_target_${page.route}_screen_root"),
                topBar = {
                    TopBar(page) {
                        // Ignore back clicks while this destination is not the resumed one
                        if (pageOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                            // During a navigation transition the outgoing entry is no longer
                            // RESUMED, so a second quick tap cannot pop an extra destination.
                            onBack()
                        }
                    }
                },
                bottomBar = { BottomButton(page, uiState, controller) },
                containerColor = LocalAppColors.current.background,
                contentWindowInsets = WindowInsets.systemBars.only(WindowInsetsSides.Horizontal),
            ) { innerPadding ->
                PageContent(page, uiState, inputs, isWide, controller, innerPadding)
            }
            // The scrim covers the result page only while a save is in progress, blocking further
            // input.
            if (page == CalorieTargetPage.RESULT && uiState.result.isSaving) {
                DismissibleScrim()
            }
        }
        // The discard prompt is shown only on CALCULATE; confirming, dismissing and tapping
        // outside all report back to the view model, which owns the flag.
        if (page == CalorieTargetPage.CALCULATE && uiState.showDiscardDialog) {
            FSAlertDialog(
                title = stringResource(StringIds.calorieTargetAlertTitle),
                supportText = stringResource(
                    StringIds.calorieTargetAlertMessage,
                    stringResource(StringIds.calorieTargetButtonCalculateLabel)
                ),
                confirmButtonText = stringResource(StringIds.calorieTargetAlertPrimary),
                dismissButtonText = stringResource(StringIds.calorieTargetAlertSecondary),
                onConfirm = { viewModel.dispatch(CalorieTargetEvent.OnDiscardConfirmed) },
                onDismiss = { viewModel.dispatch(CalorieTargetEvent.OnDiscardDismissed) },
                onDismissRequest = { viewModel.dispatch(CalorieTargetEvent.OnDiscardDismissed) },
            )
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun TopBar(page: CalorieTargetPage, onBack: () -> Unit) {
        // Field pages show no title; VIEW and RESULT share one title.
        val title = when (page) {
            CalorieTargetPage.CALCULATE -> stringResource(StringIds.calorieTargetTitleCalculate)
            CalorieTargetPage.VIEW, CalorieTargetPage.RESULT -> stringResource(StringIds.calorieTargetTitleView)
            else -> ""
        }
        val appColors = LocalAppColors.current
        // Field pages show a close icon instead of a back arrow, because leaving them discards the
        // edit.
        TopAppBar(
            title = {
                AppText(
                    text = title,
                    textAlign = TextAlign.Start,
                    color = appColors.textPrimary,
                    style = titleTextStyle,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            },
            navigationIcon = {
                IconButton(
                    modifier = Modifier.withTestTag("calorie_target_button_back"),
                    style = IconButtonStyle.Tonal,
                    buttonSize = ButtonSize.SmallButtonSize,
                    contentColor = appColors.textPrimary,
                    containerColor = appColors.tonalButtonContainer,
                    onClick = onBack,
                    iconRes = if (page.isFieldPage) DrawableIds.icClose else DrawableIds.icBack,
                )
            },
            windowInsets = WindowInsets(12, 8, 8, 12),
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = appColors.background,
                navigationIconContentColor = appColors.textPrimary,
                titleContentColor = appColors.textPrimary,
            ),
        )
    }

    @Composable
    private fun BottomButton(
        page: CalorieTargetPage,
        uiState: CalorieTargetUiState,
        controller: NavHostController
    ) {
        // Every page other than VIEW, CALCULATE and RESULT is a field page and uses the Next
        // label.
        val text = when (page) {
            CalorieTargetPage.VIEW -> stringResource(StringIds.calorieTargetButtonRecalculateLabel)
            CalorieTargetPage.CALCULATE -> stringResource(StringIds.calorieTargetButtonCalculateLabel)
            CalorieTargetPage.RESULT -> stringResource(StringIds.calorieTargetButtonDoneLabel)
            else -> stringResource(StringIds.calorieTargetButtonNextLabel)
        }
        // RESULT and the three text-entry pages depend on their own validity flags; other pages,
        // such as DOB, GENDER, ACTIVITY and PACE, always allow Next.
        val enabled = when (page) {
            CalorieTargetPage.VIEW -> true
            CalorieTargetPage.CALCULATE -> uiState.edited != null
            CalorieTargetPage.RESULT -> uiState.result.isSubmitEnabled
            CalorieTargetPage.WEIGHT -> uiState.currentWeight.nextEnabled
            CalorieTargetPage.HEIGHT -> uiState.height.nextEnabled
            CalorieTargetPage.GOAL_WEIGHT -> uiState.goalWeight.nextEnabled
            else -> true
        }
        // fillMaxWidth followed by wrapContentWidth centres the button, and widthIn then caps it
        // at the shared content width on wide screens.
        PrimaryButton(
            modifier = Modifier
                .navigationBarsPadding()
                .fillMaxWidth()
                .wrapContentWidth(Alignment.CenterHorizontally)
                .widthIn(max = Dimens.maxContentWidth)
                .padding(horizontal = Dimens.buttonHorizontalPadding),
            primaryButtonText = text,
            isEnabled = enabled,
            onPrimaryClick = { onButtonClick(page, controller) },
            primaryModifier = Modifier.withTestTag(
                when (page) {
                    // Test tags follow the same page split as the label.
                    CalorieTargetPage.VIEW -> "calorie_target_button_recalculate"
                    CalorieTargetPage.CALCULATE -> "calorie_target_button_calculate"
                    CalorieTargetPage.RESULT -> "calorie_target_button_done"
                    else -> "calorie_target_button_next"
                }
            ),
        )
    }

    @Composable
    private fun PageContent(
        page: CalorieTargetPage,
        uiState: CalorieTargetUiState,
        inputs: Fields,
        isWide: Boolean,
        controller: NavHostController,
        innerPadding: PaddingValues
    ) = Column(
        modifier = Modifier
            .padding(innerPadding)
            .fillMaxSize()
            .wrapContentWidth(Alignment.CenterHorizontally)
            .widthIn(max = Dimens.maxContentWidth)
            .fillMaxWidth()
            .padding(horizontal = Dimens.contentHorizontalPadding),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        when (page) {
            // VIEW shows the saved target, and its source link raises OnSourceClicked, which comes
            // back as the OpenSource effect.
            CalorieTargetPage.VIEW -> CalorieTargetContent(
                uiState.view,
                uiState.direction,
                uiState.weightMeasure,
                onSourceClick = { viewModel.dispatch(CalorieTargetEvent.OnSourceClicked) }
            )

            // On the calculate summary, tapping a row navigates straight to that field page's
            // route without going through the view model.
            CalorieTargetPage.CALCULATE -> CalorieTargetContent(uiState) { controller.navigate(it.route) }
            // When no birth date has been entered yet, the state's birthDateDefault is shown
            // instead.
            CalorieTargetPage.DOB -> GoalProfileContent(
                state = BirthDateState(birthDate = inputs.birthDate ?: uiState.birthDateDefault),
                onUiEvent = eventHandler,
            )

            // The sex enum's ordinal becomes the selected index, and the screen answers with an
            // index through UiEvent.SexSelected, so the enum order must match the screen's option
            // order.
            CalorieTargetPage.GENDER -> GenderScreen(
                state = GenderState(gender = inputs.sex.ordinal),
                isLarge = isWide,
                onUiEvent = eventHandler,
            )

            // Activity level uses the same ordinal-as-index round trip as gender; both notes are
            // turned off.
            CalorieTargetPage.ACTIVITY -> ActivityLevelScreen(
                state = ActivityLevelState(activityLevel = inputs.activityLevel.ordinal),
                useMediumHeadline = isWide,
                headline = stringResource(StringIds.calorieTargetActivityTitle),
                firstNote = null,
                secondNote = null,
                onUiEvent = eventHandler,
            )

            // Current weight reads its live field state from uiState rather than from inputs, so
            // text and focus survive between recompositions.
            CalorieTargetPage.WEIGHT -> WeightInputContent(
                weightState = uiState.currentWeight,
                weightMeasure = uiState.weightMeasure,
                isTitleHighlighted = isWide,
                showInlineCallout = false,
                onEvent = eventHandler,
            )

            // Height is stored in centimetres and is paired with the selected height measure for
            // display.
            CalorieTargetPage.HEIGHT -> HeightGoalScreen(
                heightState = uiState.height,
                height = Height(uiState.heightMeasure, inputs.heightCm),
                onEvent = eventHandler,
                isLargeTitle = isWide,
            )

            // Goal weight reuses the weight input with its own state and title; both weight pages
            // send measure changes as OnWeightMeasureSelected, so they share one unit.
            CalorieTargetPage.GOAL_WEIGHT -> WeightInputContent(
                weightState = uiState.goalWeight,
                weightMeasure = uiState.weightMeasure,
                isPrimaryStyle = isWide,
                title = stringResource(StringIds.calorieTargetGoalWeightTitle),
                onEvent = eventHandler,
            )

            // The draft pace is passed through uiState.coercePace before display, and the options
            // list comes from state as well.
            CalorieTargetPage.PACE -> WeightLossOptionPicker(
                selected = uiState.coercePace(inputs.pace),
                weightMeasure = uiState.weightMeasure,
                options = uiState.paceOptions,
                onUiEvent = eventHandler,
            )

            // Edits to the target, energy unit changes and resets go straight to the view model;
            // saving happens only through the Done button.
            CalorieTargetPage.RESULT -> GoalProfileContent(
                state = uiState.result,
                title = stringResource(StringIds.calorieTargetResultTitle),
                weightMeasure = uiState.weightMeasure,
                modifier = Modifier.withTestTag("calorie_target_result_field_target"),
                onTargetChanged = { viewModel.dispatch(CalorieTargetEvent.OnCalorieTargetChanged(it)) },
                onEnergyUnitSelected = { viewModel.dispatch(CalorieTargetEvent.OnEnergyUnitSelected(it)) },
                onReset = { viewModel.dispatch(CalorieTargetEvent.OnResetCalorieTargetClicked) },
            )
        }
    }

    /**
     * Handles the primary button for every page; VIEW, CALCULATE and RESULT only dispatch, and
     * navigation follows from the resulting effects.
     */
    private fun onButtonClick(page: CalorieTargetPage, controller: NavHostController) {
        when (page) {
            CalorieTargetPage.VIEW -> viewModel.dispatch(CalorieTargetEvent.OnRecalculateClicked)
            CalorieTargetPage.CALCULATE -> viewModel.dispatch(CalorieTargetEvent.OnCalculateClicked)
            CalorieTargetPage.RESULT -> viewModel.dispatch(CalorieTargetEvent.OnDoneClicked)
            else -> {
                // The page is saved before popping, which is the only difference from
                // onNavigateUp, which closes without saving.
                viewModel.dispatch(CalorieTargetEvent.OnSheetSaved(page))
                controller.popBackStack()
            }
        }
    }

    /**
     * Shared by the top-bar back on field pages; mirrors the field-page BackHandler in
     * renderContent.
     */
    private fun onNavigateUp(controller: NavHostController) {
        viewModel.dispatch(CalorieTargetEvent.OnSheetClosed)
        controller.popBackStack()
    }

    /**
     * Used for the CALCULATE top-bar back so it behaves the same as system back on that page.
     */
    private fun onBackFromCalculate() = viewModel.dispatch(CalorieTargetEvent.OnBackFromCalculateClicked)

    private fun finishActivity() {
        activity?.finish()
    }

    /**
     * Translates events from the shared child screens into CalorieTargetEvent values; any event
     * type not matched here is silently ignored.
     */
    private fun onEvent(event: Any) {
        when (event) {
            is UiEvent.SexSelected -> viewModel.dispatch(CalorieTargetEvent.OnSexSelected(event.index))
            is UiEvent.DatePicked -> viewModel.dispatch(CalorieTargetEvent.OnBirthDateChanged(event.date))
            is ActivityLevelEvent.Selected -> viewModel.dispatch(
                CalorieTargetEvent.OnActivityLevelSelected(
                    event.index
                )
            )

            is CurrentWeightEvent.onWeightChanged -> viewModel.dispatch(
                CalorieTargetEvent.OnCurrentWeightChanged(
                    event.value,
                    event.hasFocus
                )
            )

            is CurrentWeightEvent.onWeightMeasureChanged -> viewModel.dispatch(CalorieTargetEvent.OnWeightMeasureSelected(event.index))
            is HeightEvent.Changed -> viewModel.dispatch(
                CalorieTargetEvent.OnHeightCmChanged(
                    event.value,
                    event.isInputValid
                )
            )

            is HeightEvent.Text -> viewModel.dispatch(
                CalorieTargetEvent.OnHeightInchChanged(
                    event.value
                )
            )

            is HeightEvent.Revealed -> viewModel.dispatch(CalorieTargetEvent.OnHeightMeasureSelected(event.index))
            is GoalWeightEvent.ValueChanged -> viewModel.dispatch(
                CalorieTargetEvent.OnGoalWeightChanged(
                    event.value,
                    event.isFocused
                )
            )

            is GoalWeightEvent.MeasureSelected -> viewModel.dispatch(CalorieTargetEvent.OnWeightMeasureSelected(event.index))
            is GoalUiEvent.WeeklyWeightLossSelected -> viewModel.dispatch(CalorieTargetEvent.OnPaceSelected(event.index))
        }
    }

    companion object
}
