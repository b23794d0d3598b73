/*
 * Shows a health-goal picker: a title, a subtitle, a multi-select checkbox list with a text input,
 * and a Done button, all in a scrollable column with a capped height. The screen keeps only its
 * scroll position and a coroutine scope. Selection and text come from otherGoalState and
 * selectedGoal. Each tap, edit and the Done press is passed out through onUiEvent as an
 * OtherGoalUiEvent, so the caller owns all goal state and recomposes the screen with new values.
 */
package com.selrobex.android.features.feature_onboarding.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import com.selrobex.android.AppText
import com.selrobex.android.Dimens
import com.selrobex.android.LocalThemeColors
import com.selrobex.android.errorText
import com.selrobex.android.normalText
import com.selrobex.android.subtitleText
import com.selrobex.android.features.feature_onboarding.HealthGoal
import com.selrobex.android.features.feature_onboarding.OtherGoalState
import com.selrobex.android.features.feature_onboarding.R
import com.selrobex.component_button.ButtonSize
import com.selrobex.component_button.ButtonStyle
import com.selrobex.component_button.ButtonWidget
import com.selrobex.list_selector.ListSelector
import com.selrobex.list_selector.SelectionComponentType
import com.selrobex.list_selector.SelectionItem
import com.selrobex.list_selector.SelectionMode
import events.OtherGoalUiEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun OtherHealthGoalScreen(
    otherGoalState: OtherGoalState,
    selectedGoal: HealthGoal?,
    showError: Boolean = false,
    onUiEvent: (OtherGoalUiEvent) -> Unit,
) {
    // This one scroll state drives the Column's verticalScroll and is also the target of the
    // delayed scroll, so both act on the same scroll position.
    val scrollState = rememberScrollState()
    // The scope is tied to this composition, so pending scroll coroutines are cancelled when the
    // screen leaves composition.
    val scope = rememberCoroutineScope()

    // showError only switches the title's style; no separate error message is shown.
    val wrappedTextStyle = if (showError) {
        errorText()
    } else {
        normalText()
    }

    // Ids 0 to 4 follow list order. isSelected comes from membership in selectedGoals(), and
    // isChecked from equality with selectedGoal; both compare newly built HealthGoal instances, so
    // matching depends on HealthGoal's equals. The Other entry passes no isChecked and so uses
    // SelectionItem's default.
    val goals = listOf(
        SelectionItem(id = 0, title = stringResource(R.string.goal_option_0), isSelected = otherGoalState.selectedGoals().contains(HealthGoal.Option0()), type = SelectionComponentType.CHECKBOX, isChecked = selectedGoal == HealthGoal.Option0()),
        SelectionItem(id = 1, title = stringResource(R.string.goal_option_1), isSelected = otherGoalState.selectedGoals().contains(HealthGoal.Option1()), type = SelectionComponentType.CHECKBOX, isChecked = selectedGoal == HealthGoal.Option1()),
        SelectionItem(id = 2, title = stringResource(R.string.goal_option_2), isSelected = otherGoalState.selectedGoals().contains(HealthGoal.Option2()), type = SelectionComponentType.CHECKBOX, isChecked = selectedGoal == HealthGoal.Option2()),
        SelectionItem(id = 3, title = stringResource(R.string.goal_option_3), isSelected = otherGoalState.selectedGoals().contains(HealthGoal.Option3()), type = SelectionComponentType.CHECKBOX, isChecked = selectedGoal == HealthGoal.Option3()),
        SelectionItem(id = 4, title = stringResource(R.string.goal_other), isSelected = otherGoalState.selectedGoals().contains(HealthGoal.Other()), type = SelectionComponentType.CHECKBOX)
    )
    val goalsSpacing = dimensionResource(R.dimen.list_item_spacing)

    // heightIn caps the column at Dimens.maxContentHeight(), and verticalScroll lets taller
    // content scroll. The bottom padding comes after the scroll modifier, so it sits inside the
    // scrolled content.
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .heightIn(max = Dimens.maxContentHeight())
            .verticalScroll(scrollState)
            .padding(bottom = dimensionResource(R.dimen.screen_bottom_padding)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AppText(
            text = stringResource(R.string.other_health_goal_title),
            style = wrappedTextStyle
        )

        AppText(
            text = stringResource(R.string.other_health_goal_subtitle),
            modifier = Modifier.padding(vertical = dimensionResource(R.dimen.subtitle_vertical_padding)),
            color = LocalThemeColors.current.subtitleColor(),
            style = subtitleText()
        )

        // List Selector + Text field
        Box(modifier = Modifier.padding(bottom = dimensionResource(R.dimen.list_bottom_padding))) {
            // Example: if selectedGoal is Option2 and selectedGoals() contains it, selectionCount
            // is 3. If selectedGoal is Other, null, or not in the set, it is 2. Clearing the input
            // sends the same TextChanged event with an empty string.
            ListSelector(
                modifier = Modifier.fillMaxWidth(),
                items = goals,
                spacing = goalsSpacing,
                mode = SelectionMode.MULTIPLE,
                selectionCount = if (otherGoalState.selectedGoals().contains(selectedGoal) && selectedGoal != HealthGoal.Other()) 3 else 2,
                onSelectionChanged = { onUiEvent(OtherGoalUiEvent.SelectionChanged(it)) },
                inputSpacing = dimensionResource(R.dimen.input_field_spacing),
                inputText = otherGoalState.text(),
                inputStyle = otherGoalState.style(),
                onTextChanged = { string -> onUiEvent(OtherGoalUiEvent.TextChanged(string)) },
                onTextCleared = { onUiEvent(OtherGoalUiEvent.TextChanged("")) },
                onScrollRequested = { shouldScroll ->
                    if (shouldScroll) {
                        // Give the layout time to settle before scrolling to the bottom
                        scope.launch {
                            // maxValue is read after the delay, so the scroll reaches the bottom
                            // of the new layout. Each true request starts its own coroutine, and
                            // earlier ones are not cancelled.
                            delay(350)
                            scrollState.scrollTo(scrollState.maxValue)
                        }
                    }
                }
            )
        }

        // Done only sends the event; any check of the selection is left to the caller.
        ButtonWidget(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.CenterHorizontally),
            style = ButtonStyle.PRIMARY,
            size = ButtonSize.Default(),
            color = LocalThemeColors.current.buttonColor(),
            text = stringResource(R.string.done),
            onClick = { onUiEvent(OtherGoalUiEvent.Done) }
        )
    }
}
