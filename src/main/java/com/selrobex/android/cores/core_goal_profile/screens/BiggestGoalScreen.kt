/*
 * Renders a scrollable single-choice screen for picking a biggest goal: a headline, a five-item
 * selector built from the given state, and a gray callout below it. The state supplies which item
 * is checked and the input field state, and user actions leave the screen only as BiggestGoalEvent
 * values passed to onUiEvent, so the caller owns every state change. Picking an item also launches
 * a coroutine that waits briefly and then scrolls to the bottom, using the same scroll state that
 * drives the column.
 */
package com.selrobex.android.cores.core_goal_profile.screens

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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.styledText
import com.selrobex.android.smallHeadlineStyle
import com.selrobex.android.headlineStyle
import com.selrobex.android.LayoutDimensions
import com.selrobex.android.cores.core_goal_profile.state.BiggestGoalSegmentationState
import com.selrobex.inline_callouts.InlineCalloutsStyle
import com.selrobex.list_selector.ListSelectorItemData
import com.selrobex.list_selector.ListSelector
import com.selrobex.list_selector.SelectionComponentType
import com.selrobex.list_selector.SelectionMode
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import callouts.CalloutText
import goal.BiggestGoalValue
import events.BiggestGoalEvent

@Composable
fun BiggestGoalScreen(
    biggestGoalState: BiggestGoalSegmentationState,
    onUiEvent: (BiggestGoalEvent) -> Unit,
    isSmallScreen: Boolean = false
) {
    // The column's verticalScroll and the coroutine in the selection callback share this one
    // state, so the later scrollTo moves the same content the user sees.
    val scrollState = rememberScrollState()
    // Coroutines launched from this scope are tied to the composition and are cancelled when the
    // screen leaves it.
    val scope = rememberCoroutineScope()

    // Small screens get the smaller headline style, and any other screen gets the regular one.
    val headerStyle =
        if (isSmallScreen) smallHeadlineStyle() else headlineStyle()


    // The width wraps its content but is capped at LayoutDimensions.maxContentWidth, and because
    // padding comes after verticalScroll, the bottom padding sits inside the scrolled content.
    Column(
        modifier = Modifier
            .wrapContentWidth()
            .widthIn(max = LayoutDimensions.maxContentWidth)
            .verticalScroll(scrollState)
            .padding(bottom = dimensionResource(DimenIds.screenBottomPadding)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        styledText(text = stringResource(StringIds.biggestGoalTitle), style = headerStyle)

        Box(
            modifier = Modifier
                .padding(
                    top = dimensionResource(DimenIds.selectorVerticalPadding),
                    bottom = dimensionResource(DimenIds.selectorVerticalPadding)
                ),
            contentAlignment = Alignment.Center
        ) {
            // Every item uses the same check icon resource.
            val okCheckedIcon = DrawableIds.checkedIcon
            // The position in this list fixes the mapping from index to value: 0 to 3 are Option1
            // to Option4 and 4 is Other. An item shows as checked when the state's
            // biggestGoalValue is equal, by ==, to a newly created instance of that item's option.
            val selectorItems = listOf(
                ListSelectorItemData(
                    itemIndex = 0,
                    titleText = stringResource(StringIds.biggestGoalOption1),
                    checkedIcon = okCheckedIcon,
                    isChecked = biggestGoalState.biggestGoalValue == BiggestGoalValue.Option1(),
                    selectionComponentType = SelectionComponentType.ICON
                ),
                ListSelectorItemData(
                    itemIndex = 1,
                    titleText = stringResource(StringIds.biggestGoalOption2),
                    checkedIcon = okCheckedIcon,
                    isChecked = biggestGoalState.biggestGoalValue == BiggestGoalValue.Option2(),
                    selectionComponentType = SelectionComponentType.ICON
                ),
                ListSelectorItemData(
                    itemIndex = 2,
                    titleText = stringResource(StringIds.biggestGoalOption3),
                    checkedIcon = okCheckedIcon,
                    isChecked = biggestGoalState.biggestGoalValue == BiggestGoalValue.Option3(),
                    selectionComponentType = SelectionComponentType.ICON
                ),
                ListSelectorItemData(
                    itemIndex = 3,
                    titleText = stringResource(StringIds.biggestGoalOption4),
                    checkedIcon = okCheckedIcon,
                    isChecked = biggestGoalState.biggestGoalValue == BiggestGoalValue.Option4(),
                    selectionComponentType = SelectionComponentType.ICON
                ),
                ListSelectorItemData(
                    itemIndex = 4,
                    titleText = stringResource(StringIds.biggestGoalOther),
                    checkedIcon = okCheckedIcon,
                    isChecked = biggestGoalState.biggestGoalValue == BiggestGoalValue.Other(),
                    selectionComponentType = SelectionComponentType.ICON
                )
            )

            // SINGLE mode makes the selector work as a one-choice list over the items above.
            ListSelector(
                modifier = Modifier.fillMaxWidth(),
                items = selectorItems,
                dividerHeight = dimensionResource(DimenIds.selectorItemSpacing),
                mode = SelectionMode.SINGLE,
                selectedIndex = 1,
                onSelectedIndexChange = { selectedItems ->
                    if (selectedItems.isNotEmpty()) {
                        // Only the first entry of the selection is sent, so a selection of [3]
                        // becomes Selected(3), and an empty selection sends no event.
                        onUiEvent(BiggestGoalEvent.Selected(selectedItems[0]))
                    }
                    // Bring the end of the screen into view shortly after an item gets checked
                    if (selectedItems.isNotEmpty()) {
                        // maxValue is read after the 350 ms wait, so the scroll target reflects
                        // the layout at that moment rather than at the tap.
                        scope.launch {
                            delay(350)
                            scrollState.scrollTo(scrollState.maxValue)
                        }
                    }
                },
                inputFieldState = biggestGoalState.inputState,
                onInputTextChange = { text ->
                    onUiEvent(BiggestGoalEvent.TextChanged(text))
                },
                onInputAction = {
                    onUiEvent(BiggestGoalEvent.TextChanged(""))
                },
            )
        }

        // The callout is given an empty title, so only the message string and the icon carry its
        // content.
        CalloutText(
            title = "",
            message = stringResource(StringIds.biggestGoalCallout),
            icon = ImageVector.vectorResource(id = DrawableIds.calloutIcon),
            style = InlineCalloutsStyle.GrayThemeStyle
        )
    }
}
