/*
 * Shows a Compose screen where each meal heading is a row with a switch and a name that can be
 * tapped to rename it, backed by CustomizeMealHeadingsViewModel. Row actions go through
 * dispatchUiEvent into viewModel.onIntent, and the save menu item calls viewModel.onSave. The
 * rendered list comes from viewModel.uiState. One-off results come back through viewModel.events,
 * which is collected only while the fragment is at least STARTED and is turned into dialogs,
 * progress, navigation or finishing the activity. A retry snackbar is shown while the state flag
 * asks for it and is dismissed after eight seconds; OneActionSnackBarUI draws its text and
 * optional action.
 */
package com.selrobex.android.ui.customize_meal_headings.ui

import android.os.Bundle
import android.app.Activity
import android.content.Intent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Divider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.selrobex.android.LocalAppColors
import com.selrobex.android.R
import com.selrobex.android.cores.core_entity.enums.ChosenTopic
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.customize_meal_headings.viewmodel.CustomizeMealHeadingsViewModel
import com.selrobex.android.ui.customize_meal_headings.viewmodel.MealHeadingItem
import com.selrobex.android.ui.fragments.AbstractComposeFragment2
import mealheadings.CustomizeMealHeadingsRouting
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

class CustomizeMealHeadingsComposableFragment : AbstractComposeFragment2(
    NavigationTarget.customizeMealHeadings()
) {

    /**
     * Fragment-scoped view model; the screen reads both its state flow and its event flow, so both
     * must come from this same instance.
     */
    val viewModel: CustomizeMealHeadingsViewModel by viewModels()


    override fun startDataLoad() {
    }

    override fun isCachedContentAvailable(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Save is this screen's menu (onCreateOptionsMenu).
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.customize_meal_headings, menu)

        // A save item drawn through a custom action view does not pass its clicks to
        // onOptionsItemSelected on its own, so this listener forwards them; if the item has no
        // action view, the safe call skips this step.
        val item = menu.findItem(R.id.action_save)
        item.actionView?.setOnClickListener {
            onOptionsItemSelected(item)
        }
    }

    /**
     * Returning true consumes the save click after onSave is called; every other item falls
     * through to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_save) {
            viewModel.onSave()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getScreenTitle(): String = getString(R.string.customize_meal_headings_title)
    override fun isFlagEnabled(): Boolean = true
    override fun getActionBarLayoutType() = ActionBarLayoutType.NewBlackText
    override fun getIconType(): BaseActivity.IconType? = null

    @Composable
    override fun renderContent(
        windowSizeClass: WindowSizeClass,
        isCached: Boolean,
    ) {
        // The window size class and the cached flag are not used; only the event dispatcher is
        // handed to the screen.
        Screen(::dispatchUiEvent)
    }


    @Composable
    private fun Screen(
        onUiEvent: (MealHeadingAction) -> Unit,
    ) {
        // Remembered so the snackbar queue and the snackbar on screen survive recomposition.
        val snackbarHostState = remember { SnackbarHostState() }
        // Each new state emitted by the view model recomposes the screen.
        val viewState by viewModel.uiState.collectAsState()
        // Keyboard height in dp; it is 0 while the keyboard is hidden.
        val imeBottomPadding = WindowInsets.ime.asPaddingValues().calculateBottomPadding()
        // The navigation bar inset comes in pixels and is converted to dp with the current
        // density.
        val navigationBarsBottomPadding = with(LocalDensity.current) {
            WindowInsets.navigationBars.getBottom(this).toDp()
        }
        // Restarts whenever the shown snackbar changes, so a new snackbar cancels the old timer.
        // An indefinite snackbar is only closed by this 8000 ms delay or by user action, and
        // nothing happens when no snackbar is shown.
        LaunchedEffect(snackbarHostState.currentSnackbarData) {
            snackbarHostState.currentSnackbarData?.let { snackbarData ->
                delay(8000L)
                snackbarData.dismiss()
            }
        }
        // Runs only when the flag changes, and null counts as false. showSnackbar suspends until
        // the snackbar is dismissed. The empty message is never drawn, because the host content
        // below draws its own text.
        LaunchedEffect(viewState.isReminderSnackbarVisible) {
            if (viewState.isReminderSnackbarVisible == true) {
                snackbarHostState.showSnackbar(
                    message = "",
                    actionLabel = null,
                    withDismissAction = false,
                    duration = SnackbarDuration.Indefinite,
                )
            }
        }
        // Example: a 300 dp keyboard over a 48 dp navigation bar gives 252 dp plus the margin. The
        // value is clamped at 0 when the reported keyboard height is less than the bar height.
        val hasExtraPadding = imeBottomPadding > 0.dp
        val snackbarBottomMargin = dimensionResource(R.dimen.snackbar_bottom_margin)
        // The snackbar content ignores the snackbar data and always shows the retry text and
        // action from resources; tapping the action calls onReminderActionClicked.
        Scaffold(
            containerColor = LocalAppColors.current.background,
            snackbarHost = {
                SnackbarHost(
                    hostState = snackbarHostState,
                    // While the keyboard is open, the snackbar is lifted by the part of it above the navigation bars
                    modifier = Modifier.padding(
                        bottom = if (hasExtraPadding) {
                            (imeBottomPadding - navigationBarsBottomPadding).coerceAtLeast(0.dp) + snackbarBottomMargin
                        } else {
                            snackbarBottomMargin
                        },
                    )
                ) { _ ->
                    OneActionSnackBarUI(
                        contentText = requireContext().getString(R.string.retry_message),
                        actionText = requireContext().getString(R.string.retry_title),
                        onActionClick = { viewModel.onReminderActionClicked() },
                        snackBarModifier = Modifier,
                    )
                }
            }
        ) { innerPadding ->
            CustomizeMealHeadingsScreen(viewState, onUiEvent, innerPadding)
        }
    }


    /**
     * Each UI action is converted into the matching MealHeadingItem intent, copying the meal type
     * and, for clicks, the current title.
     */
    private fun dispatchUiEvent(event: MealHeadingAction) {
        when (event) {
            is MealHeadingAction.SwitchToggle ->
                viewModel.onIntent(MealHeadingItem.SwitchToggle(event.mealType))
            is MealHeadingAction.ClickMealTypeItem ->
                viewModel.onIntent(
                    MealHeadingItem.ClickMealTypeItem(event.mealType, event.mealTitle),
                )
        }
    }

    @Composable
    private fun CustomizeMealHeadingsScreen(
        viewState: CustomizeMealHeadingsViewModel.CurrentState,
        onUiEvent: (MealHeadingAction) -> Unit,
        innerPadding: PaddingValues,
    ) {
        // Keyed on Unit, so it starts once each time this composable enters composition and is
        // cancelled when it leaves. setUpEffectCollector suspends for that whole time and is tied
        // to the fragment's lifecycle.
        LaunchedEffect(Unit) {
            setUpEffectCollector(lifecycle)
        }
        // The column consumes the navigation bar inset itself, apart from the Scaffold's inner
        // padding.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .windowInsetsPadding(WindowInsets.navigationBars),
        ) {
            Divider(
                modifier = Modifier
                    .fillMaxWidth(),
                thickness = dimensionResource(R.dimen.divider_thickness),
                color = LocalAppColors.current.divider,
            )
            // The Scaffold's inner padding is passed down and used only for its bottom value.
            MealItemList(viewState.mealTypeItemsList, onUiEvent, innerPadding)
        }
    }

    @Composable
    private fun MealItemList(
        mealTypeItemsList: List<MealTypeItem>,
        onUiEvent: (MealHeadingAction) -> Unit,
        innerPadding: PaddingValues,
    ) {
        val scrollState = rememberLazyListState()

        // Only start and bottom margins are set. The bottom content padding lets the last rows
        // scroll clear of the Scaffold's bottom area instead of being clipped.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(R.dimen.margin_smaller),
                    bottom = dimensionResource(R.dimen.margin_smaller),
                ),
            state = scrollState,
            contentPadding = PaddingValues(bottom = innerPadding.calculateBottomPadding()),
        ) {
            // The header and subtitle are list items, so they scroll together with the rows.
            item {
                MealHeadingComposables.headerItem(this)
            }
            item {
                MealHeadingComposables.subtitleItem(this)
            }
            // Rows are keyed by meal type name, so they keep their identity across updates.
            // LazyColumn requires unique keys, so each meal type may appear only once in the list.
            items(
                items = mealTypeItemsList,
                key = { it.mealType.name },
            ) { item ->
                CustomizeMealHeadingsItem(
                    mealType = item.mealType,
                    currentName = item.currentName,
                    isLabelLocked = item.isLabelLocked,
                    isToggleable = item.isToggleable,
                    isEnabled = item.isEnabled,
                    onToggleSwitched = { _ ->
                        onUiEvent(MealHeadingAction.SwitchToggle(item.mealType))
                    },
                    onItemClicked = {
                        if (!item.isLabelLocked) {
                            onUiEvent(MealHeadingAction.ClickMealTypeItem(item.mealType, item.currentName))
                        }
                    },
                )
            }
            // A trailing spacer item ends the list.
            item {
                MealHeadingComposables.spacerItem(this)
            }
        }
    }

    /**
     * repeatOnLifecycle starts collecting on each move to STARTED and cancels it on STOPPED.
     * collectLatest cancels the handling of an event if a newer event arrives first.
     */
    private suspend fun setUpEffectCollector(lifecycle: Lifecycle) {
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.events.collectLatest { effect ->
                when (effect) {
                    is CustomizeMealHeadingsRouting.Event.GoToEditNameDialog ->
                        viewModel.showMealHeadingDialog(requireContext(), effect.mealType, effect.mealTitle)

                    CustomizeMealHeadingsRouting.Event.Finish -> {
                        requireActivity().finish()
                    }

                    // The activity finishes with RESULT_OK and an empty data Intent.
                    CustomizeMealHeadingsRouting.Event.FinishWithOkResult -> {
                        requireActivity().setResult(Activity.RESULT_OK, Intent())
                        requireActivity().finish()
                    }

                    // The loading indicator shown here is hidden by the reminders and invalid
                    // subscription branches below.
                    CustomizeMealHeadingsRouting.Event.ShowProgress -> showLoading()

                    // The extras open the contact form on the premium topic, marked as coming from
                    // the invalid subscription dialog.
                    CustomizeMealHeadingsRouting.Event.GoToContactUs -> goToContactUsForm(
                        Intent()
                            .putExtra("topic", ChosenTopic.PREMIUM)
                            .putExtra("sub_topic", 1)
                            .putExtra("is_from_invalid_subs_dialog", true)
                    )

                    // The headings are saved by now; the progress shown for the save is hidden
                    // before the reminders screen opens.
                    CustomizeMealHeadingsRouting.Event.GoToReminders -> {
                        hideLoading()
                        goToReminders(Intent())
                    }

                    is CustomizeMealHeadingsRouting.Event.ShowInvalidSubscriptionError -> {
                        // Progress is hidden before the dialog appears; confirming the dialog runs
                        // the callback carried by the event.
                        hideLoading()
                        InvalidSubscriptionDialog.show(parentFragmentManager) { effect.onConfirmed.invoke() }
                    }

                    // Plain back navigation, with no result set.
                    CustomizeMealHeadingsRouting.Event.GoBack -> navigateBack()
                }
            }
        }
    }

    enum class CameFromSource {
        PremiumHome,
    }

    companion object
}

/**
 * Draws a snackbar whose message spans the full width, with an optional bold action placed under
 * it at the end. The action has no ripple, and tapping it calls onActionClick. The snackbar itself
 * is inset by the large spacing on its start, end and bottom sides.
 */
@Composable
fun OneActionSnackBarUI(
    contentText: String,
    actionText: String,
    onActionClick: () -> Unit,
    snackBarModifier: Modifier = Modifier,
) {
    val spacingSmall = dimensionResource(R.dimen.snackBarContentPadding)
    val spacingLarge = dimensionResource(R.dimen.snackBarMargin)
    Snackbar(
        modifier = Modifier
            .padding(
                start = spacingLarge,
                end = spacingLarge,
                bottom = spacingLarge,
            ),
        containerColor = LocalAppColors.current.snackBarBackground,
    ) {
        ConstraintLayout(
            modifier = Modifier
                .padding(spacingSmall)
                .fillMaxWidth(),
        ) {
            val (textRef, actionRef) = createRefs()
            Text(
                text = contentText,
                color = Color.White,
                fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.contentTextSize).toSp() },
                modifier = Modifier.constrainAs(textRef) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // fillToConstraints stretches the message between the parent's start and end,
                    // so long text wraps instead of overlapping the action.
                    width = Dimension.fillToConstraints
                },
            )
            // With an empty action text only the message is drawn, and actionRef stays unused.
            if (actionText.isNotEmpty()) {
                Text(
                    text = actionText,
                    color = LocalAppColors.current.snackBarAction,
                    fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.actionTextSize).toSp() },
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .constrainAs(actionRef) {
                            end.linkTo(parent.end)
                            // The action is linked below the message and to the parent's end and
                            // bottom, so it sits in the lower end corner.
                            top.linkTo(textRef.bottom)
                            bottom.linkTo(parent.bottom)
                        }
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = onActionClick,
                        )
                        .padding(top = dimensionResource(R.dimen.actionTopPadding)),
                )
            }
        }
    }
}
