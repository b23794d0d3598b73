/*
 * Renders an onboarding step where the user picks one biggest goal from five fixed options, may
 * type text into the list's text field, and sees an informational callout below. State flows in
 * through BiggestGoalState, which marks the chosen option and feeds the text field. Each user
 * action flows out as a UiEvent through onUiEvent; the screen keeps no selection of its own. The
 * only local state is the scroll position and a coroutine scope used to scroll the content when
 * the text field gains focus.
 */
package com.selrobex.android.features.feature_onboarding.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource

import com.selrobex.android.features.feature_onboarding.BiggestGoalState
import com.selrobex.android.features.feature_onboarding.OnboardingGoal
import com.selrobex.android.features.feature_onboarding.R
import com.selrobex.android.Dimens
import com.selrobex.android.StyledText
import com.selrobex.android.compactTitleStyle
import com.selrobex.android.expandedTitleStyle
import com.selrobex.inline_callouts.InlineCalloutsStyle
import com.selrobex.list_selector.SelectionComponentType
import com.selrobex.list_selector.SelectionItem
import com.selrobex.list_selector.SelectionList
import com.selrobex.list_selector.SelectionMode

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import callouts.InlineCallout
import uievents.UiEvent

/**
 * Stateless screen. isExpanded only switches the title style, and the default false gives the
 * compact style.
 */
@Composable
fun BiggestGoalScreen(
    biggestGoalState: BiggestGoalState,
    onUiEvent: (UiEvent) -> Unit,
    isExpanded: Boolean = false,
) {
    val scrollState = rememberScrollState()
    // Tied to this composition, so pending scroll coroutines are cancelled when the screen leaves
    // composition.
    val scope = androidx.compose.runtime.rememberCoroutineScope()

    // Each item is rebuilt on every recomposition. Its isSelected comes from comparing
    // selectedGoal with the matching OnboardingGoal, and the ids 0 to 4 follow list order, from
    // First to Fifth.
    val items = listOf(
        SelectionItem(
            id = 0,
            text = stringResource(R.string.biggest_goal_first_option),
            isSelected = biggestGoalState.selectedGoal == OnboardingGoal.First(),
            componentType = SelectionComponentType.ICON,
            iconResId = R.drawable.ic_goal_option,
        ),
        SelectionItem(
            id = 1,
            text = stringResource(R.string.biggest_goal_second_option),
            isSelected = biggestGoalState.selectedGoal == OnboardingGoal.Second(),
            componentType = SelectionComponentType.ICON,
            iconResId = R.drawable.ic_goal_option,
        ),
        SelectionItem(
            id = 2,
            text = stringResource(R.string.biggest_goal_third_option),
            isSelected = biggestGoalState.selectedGoal == OnboardingGoal.Third(),
            componentType = SelectionComponentType.ICON,
            iconResId = R.drawable.ic_goal_option,
        ),
        SelectionItem(
            id = 3,
            text = stringResource(R.string.biggest_goal_fourth_option),
            isSelected = biggestGoalState.selectedGoal == OnboardingGoal.Fourth(),
            componentType = SelectionComponentType.ICON,
            iconResId = R.drawable.ic_goal_option,
        ),
        SelectionItem(
            id = 4,
            text = stringResource(R.string.biggest_goal_fifth_option),
            isSelected = biggestGoalState.selectedGoal == OnboardingGoal.Fifth(),
            componentType = SelectionComponentType.ICON,
            iconResId = R.drawable.ic_goal_option,
        ),
    )

    // Remembered per onUiEvent instance, so SelectionList gets the same lambda across
    // recompositions unless the caller passes a new handler.
    val onSelectionChanged: (List<Int>) -> Unit = remember(onUiEvent) {
        { selectedIds ->
            if (selectedIds.isNotEmpty()) {
                // Single mode with a limit of one means at most one id is expected; only the first
                // is reported. For example, tapping the third option sends SelectionChanged(2). An
                // empty list sends nothing, so deselection never reaches the state holder.
                onUiEvent(UiEvent.SelectionChanged(selectedIds[0]))
            }
        }
    }

    val onTextChanged: (String) -> Unit = remember(onUiEvent) {
        { text -> onUiEvent(UiEvent.TextChanged(text)) }
    }
    // Clearing is reported as an ordinary TextChanged event rather than a separate clear event.
    val onTextCleared: () -> Unit = remember(onUiEvent) {
        { onUiEvent(UiEvent.TextChanged("")) }
    }

    // widthIn caps the column on wide screens. Because padding comes after verticalScroll, the
    // bottom padding is part of the scrolled content rather than a fixed margin.
    Column(
        modifier = Modifier
            .wrapContentWidth()
            .widthIn(max = Dimens.maxContentWidth)
            .verticalScroll(scrollState)
            .padding(bottom = dimensionResource(R.dimen.content_bottom_padding)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        StyledText(
            text = stringResource(R.string.biggest_goal_title),
            textStyle = if (isExpanded) expandedTitleStyle() else compactTitleStyle(),
        )
        Box(
            modifier = Modifier
                .padding(
                    top = dimensionResource(R.dimen.selector_vertical_padding),
                    bottom = dimensionResource(R.dimen.selector_vertical_padding),
                ),
            contentAlignment = Alignment.Center,
        ) {
            // Selection and text are both driven from biggestGoalState, so what is shown changes
            // only after the caller updates that state in response to the emitted events.
            SelectionList(
                modifier = Modifier
                    .fillMaxWidth(),
                items = items,
                childPadding = dimensionResource(R.dimen.selector_child_padding),
                mode = SelectionMode.SINGLE,
                maxSelectableItems = 1,
                onSelectionChanged = onSelectionChanged,
                childSpacing = dimensionResource(R.dimen.selector_child_spacing),
                textFieldState = biggestGoalState.textFieldState,
                enteredText = biggestGoalState.enteredText,
                onTextChanged = onTextChanged,
                onTextCleared = onTextCleared,
                onFocusedChanged = { isFocused ->
                    if (isFocused) {
                        // scroll to the end of the content shortly after focus is gained
                        scope.launch {
                            // Every focus gain launches a new coroutine without cancelling earlier
                            // ones, so quick refocusing can queue several scrolls.
                            delay(350)
                            // maxValue is read after the delay, so the scroll target is the
                            // content extent at that moment, not at focus time.
                            scrollState.scrollTo(scrollState.maxValue)
                        }
                    }
                },
            )
        }

        // Last child of the scrolling column, so the scroll-to-end on focus brings this callout
        // into view.
        InlineCallout(
            callOutText = stringResource(R.string.biggest_goal_callout),
            dietItemIcons = ImageVector.vectorResource(R.drawable.ic_callout),
            titleText = "",
            inlineCalloutsStyle = InlineCalloutsStyle.GrayThemeStyle,
        )
    }
}
