/*
 * Renders a scrollable screen where the user ticks extra health goals, with a header, a subtitle,
 * a multi-select checkbox list that carries an input field, and a text action button below. All
 * displayed data comes from OtherHealthGoalSegmentationState and selectedGoal. The screen itself
 * keeps only its scroll position and a coroutine scope. Each user action is wrapped into an
 * OtherHealthGoalUiEvent by a small private helper and handed to onUiEvent, so the caller owns the
 * state and must pass back updated state before checks or text change on screen.
 */
package com.selrobex.android.cores.core_goal_profile.screens

import androidx.compose.foundation.ScrollState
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyLargeStyle
import com.selrobex.android.headlineMediumStyle
import com.selrobex.android.headlineSmallBoldStyle
import com.selrobex.android.styledText
import com.selrobex.component_button.ButtonSize2
import com.selrobex.component_button.ComposeButtonType
import com.selrobex.component_button.renderButton
import com.selrobex.list_selector.ListSelector
import com.selrobex.list_selector.ListSelectorItemData
import com.selrobex.list_selector.SelectionComponentType
import com.selrobex.list_selector.SelectionMode
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.string as StringIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import goal.BiggestGoalValue
import com.selrobex.android.cores.core_goal_profile.state.OtherHealthGoalSegmentationState
import events.OtherHealthGoalUiEvent

@Composable
fun OtherHealthGoalScreen(
    otherGoalState: OtherHealthGoalSegmentationState,
    selectedGoal: BiggestGoalValue?,
    useMediumHeadline: Boolean = false,
    onUiEvent: (OtherHealthGoalUiEvent) -> Unit,
) {
    // The same ScrollState drives the Column's verticalScroll and is handed to autoScrollToEnd, so
    // the delayed scroll moves this column and not some other container.
    val scrollState = rememberScrollState()
    // Coroutines launched from this scope for auto-scrolling are cancelled when the screen leaves
    // composition, so a pending scroll never runs against a removed layout.
    val scope = rememberCoroutineScope()
    // The caller picks between the two headline styles, and the small bold style is the default.
    val headerStyle = if (useMediumHeadline) headlineMediumStyle else headlineSmallBoldStyle
    // Padding comes after verticalScroll in the chain, so the bottom padding sits inside the
    // scrollable content and scrolls with it rather than staying fixed.
    Column(
        modifier = Modifier
            .wrapContentWidth()
            .widthIn(max = AppDimens.scrollMaxHeight)
            .verticalScroll(scrollState)
            .padding(bottom = dimensionResource(DimenIds.SCROLL_BOTTOM_PADDING)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        styledText(
            text = stringResource(id = StringIds.HEADER_TITLE),
            style = headerStyle,
        )
        styledText(
            text = stringResource(id = StringIds.SUBTITLE),
            modifier = Modifier.padding(vertical = dimensionResource(DimenIds.SUBTITLE_TOP_PADDING)),
            color = LocalAppColors.current.secondaryTextColor,
            style = bodyLargeStyle,
        )

        // Rows keep the fixed order Option1 to Option5 with ids 0 to 4. A row is checked when the
        // state's set contains its option. Rows one to four are disabled when selectedGoal
        // equals that option (the main goal). The fifth row sets no disabled, so it takes ListSelector's default.
        val options = listOf(
            ListSelectorItemData(
                itemIndex = 0,
                titleText = stringResource(id = StringIds.OPTION_ONE),
                isChecked = otherGoalState.otherHealthGoalValue.contains(
                    BiggestGoalValue.Option1()
                ),
                selectionComponentType = SelectionComponentType.CHECKBOX,
                disabled = selectedGoal == BiggestGoalValue.Option1(),
            ),
            ListSelectorItemData(
                itemIndex = 1,
                titleText = stringResource(id = StringIds.OPTION_TWO),
                isChecked = otherGoalState.otherHealthGoalValue.contains(
                    BiggestGoalValue.Option2()
                ),
                selectionComponentType = SelectionComponentType.CHECKBOX,
                disabled = selectedGoal == BiggestGoalValue.Option2(),
            ),
            ListSelectorItemData(
                itemIndex = 2,
                titleText = stringResource(id = StringIds.OPTION_THREE),
                isChecked = otherGoalState.otherHealthGoalValue.contains(
                    BiggestGoalValue.Option3()
                ),
                selectionComponentType = SelectionComponentType.CHECKBOX,
                disabled = selectedGoal == BiggestGoalValue.Option3(),
            ),
            ListSelectorItemData(
                itemIndex = 3,
                titleText = stringResource(id = StringIds.OPTION_FOUR),
                isChecked = otherGoalState.otherHealthGoalValue.contains(
                    BiggestGoalValue.Option4()
                ),
                selectionComponentType = SelectionComponentType.CHECKBOX,
                disabled = selectedGoal == BiggestGoalValue.Option4(),
            ),
            ListSelectorItemData(
                itemIndex = 4,
                titleText = stringResource(id = StringIds.OPTION_FIVE),
                isChecked = otherGoalState.otherHealthGoalValue.contains(
                    BiggestGoalValue.Option5()
                ),
                selectionComponentType = SelectionComponentType.CHECKBOX,
            ),
        )
        // The Box only adds the gap between the list and the action button.
        Box(
            modifier = Modifier.padding(bottom = dimensionResource(DimenIds.BOTTOM_PADDING)),
            contentAlignment = Alignment.TopStart
        ) {
            ListSelector(
                items = options,
                mode = SelectionMode.MULTIPLE,
                // One more selection is allowed while the main goal is itself among the selected ones
                selectedIndex = if (otherGoalState.otherHealthGoalValue.contains(selectedGoal) && selectedGoal != BiggestGoalValue.Option5()) {
                    // For example, with selectedGoal Option2 and Option2 already in the state's
                    // set, 3 is passed.
                    3
                } else {
                    // This branch is taken when the main goal is Option5 or is not in the set, for
                    // example selectedGoal Option1 with a set holding only Option3.
                    2
                },
                onSelectedIndexChange = { selectedIndices -> onGoalsSelected(onUiEvent, selectedIndices.mapNotNull { BiggestGoalValue.fromIndex(it) }) },
                dividerHeight = dimensionResource(DimenIds.LIST_SPACING),
                modifier = Modifier.fillMaxWidth(),
                inputFieldState = otherGoalState.inputState,
                onInputTextChange = { text -> onTextChanged(onUiEvent, text) },
                onInputAction = { onTextCleared(onUiEvent) },
                onInputFocusChange = { shouldScroll -> autoScrollToEnd(scope, scrollState, shouldScroll) }
            )
        }
        // The button sends no data. The caller must read the current selection and text from its
        // own state when handling the click.
        renderButton(
            modifier = Modifier.fillMaxWidth().align(Alignment.CenterHorizontally),
            type = ComposeButtonType.ComposeButtonTypeText,
            buttonSize = ButtonSize2.MediumButtonSize(),
            text = stringResource(StringIds.ACTION_BUTTON_TEXT),
            textColor = LocalAppColors.current.buttonTextColor,
            onClick = { onActionClicked(onUiEvent) },
        )
    }
}

/**
 * The mapped list is forwarded as it arrives, in whatever order ListSelector reports the indices.
 */
private fun onGoalsSelected(onUiEvent: (OtherHealthGoalUiEvent) -> Unit, selectedList: List<BiggestGoalValue>) {
    onUiEvent(OtherHealthGoalUiEvent.GoalsSelected(selectedList))
}

/**
 * Each edit of the input field is forwarded with the full current text, not a delta.
 */
private fun onTextChanged(onUiEvent: (OtherHealthGoalUiEvent) -> Unit, text: String) {
    onUiEvent(OtherHealthGoalUiEvent.TextChanged(text))
}

/**
 * Clearing is reported as a TextChanged with an empty string, so the handler cannot tell a clear
 * action apart from the user deleting every character.
 */
private fun onTextCleared(onUiEvent: (OtherHealthGoalUiEvent) -> Unit) {
    onUiEvent(OtherHealthGoalUiEvent.TextChanged(""))
}

/**
 * A false flag does nothing. Losing focus never scrolls the column back up.
 */
private fun autoScrollToEnd(scope: CoroutineScope, scrollState: ScrollState, shouldAutoScroll: Boolean) {
    if (shouldAutoScroll) {
        scope.launch {
            // The 350 ms wait means maxValue is read after the pause rather than at the moment
            // focus changed.
            delay(350.toLong())
            // scrollTo jumps straight to the bottom without animation, and if several focus
            // changes arrive quickly each launched coroutine performs its own jump.
            scrollState.scrollTo(scrollState.maxValue)
        }
    }
}

/**
 * The click is forwarded as the single ActionClicked event.
 */
private fun onActionClicked(onUiEvent: (OtherHealthGoalUiEvent) -> Unit) {
    onUiEvent(OtherHealthGoalUiEvent.ActionClicked)
}
