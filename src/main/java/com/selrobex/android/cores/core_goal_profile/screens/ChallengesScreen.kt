/*
 * Builds a scrollable screen where the user picks challenges from a multi-select list with a text
 * input, followed by an informational callout. The list's content and input state come from
 * ChallengesSegmentationState, and each selection, typing or input action is passed to the caller
 * as a ChallengeEvent through onUiEvent. Focusing the input triggers a delayed scroll to the
 * bottom of the column.
 */
package com.selrobex.android.cores.core_goal_profile.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import callouts.CalloutText
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.cores.core_goal_profile.state.ChallengesSegmentationState
import com.selrobex.android.headlineMediumStyle
import com.selrobex.android.headlineSmallBoldStyle
import com.selrobex.android.styledText
import com.selrobex.android.bodyLargeStyle
import com.selrobex.inline_callouts.InlineCalloutsStyle
import com.selrobex.list_selector.ListSelector
import com.selrobex.list_selector.SelectionMode
import events.ChallengeEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds

/**
 * Holds no state of its own beyond scroll position, so the caller must feed the events back into a
 * new state for the list to change.
 */
@Composable
fun ChallengesScreen(
    state: ChallengesSegmentationState,
    onUiEvent: (ChallengeEvent) -> Unit,
    isActivityProfile: Boolean = false
) {
    // Shared by the column's verticalScroll and the focus handler, so the handler scrolls this
    // same column.
    val scrollState = rememberScrollState()
    // Coroutines launched here are cancelled when the screen leaves composition, so a pending
    // scroll cannot outlive it.
    val coroutineScope = rememberCoroutineScope()
    // Activity profiles get headlineMediumStyle for the title; every other use gets
    // headlineSmallBoldStyle.
    val headerStyle = if (isActivityProfile) headlineMediumStyle else headlineSmallBoldStyle
    // The column wraps its content but never grows wider than AppDimens.maxContentWidth.
    Column(
        modifier = Modifier
            .wrapContentWidth()
            .widthIn(max = AppDimens.maxContentWidth)
            .verticalScroll(scrollState)
            .padding(bottom = dimensionResource(DimenIds.bottomPadding)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Main title, styled directly
        styledText(
            text = stringResource(StringIds.screenTitle),
            style = headerStyle
        )
        // Description, styled directly
        styledText(
            text = stringResource(StringIds.screenDescription),
            modifier = Modifier.padding(vertical = dimensionResource(DimenIds.topPadding)),
            style = bodyLargeStyle,
            color = LocalAppColors.current.textSecondary
        )
        // Selection changes are passed as a SelectionChanged event, and the input action sends
        // TextChanged with an empty string, which asks the caller to clear the field.
        ListSelector(
            modifier = Modifier
                .fillMaxWidth(),
            items = state.challengeItems,
            dividerHeight = dimensionResource(DimenIds.bottomPadding),
            mode = SelectionMode.MULTIPLE,
            selectedIndex = 3,
            onSelectedIndexChange = { items -> onUiEvent(ChallengeEvent.SelectionChanged(items)) },
            inputFieldState = state.inputState,
            onInputTextChange = { text -> onUiEvent(ChallengeEvent.TextChanged(text)) },
            onInputAction = { onUiEvent(ChallengeEvent.TextChanged("")) },
            onInputFocusChange = { enabled ->
                // Scroll to the bottom after a short delay once enabled
                if (enabled) {
                    // Only gaining focus scrolls; losing focus does nothing.
                    coroutineScope.launch {
                        // maxValue is read 350 ms after focus rather than at once, so a layout
                        // change in that time is included.
                        delay(350)
                        scrollState.scrollTo(scrollState.maxValue)
                    }
                }
            }
        )
        // Adds the same topPadding gap between the list and the callout.
        Spacer(modifier = Modifier.height(dimensionResource(DimenIds.topPadding)))
        // The title is an empty string, so only the message and icon carry content.
        CalloutText(
            title = "",
            message = stringResource(StringIds.calloutMessage),
            icon = ImageVector.vectorResource(DrawableIds.calloutIcon),
            style = InlineCalloutsStyle.GrayThemeStyle
        )
    }
}
