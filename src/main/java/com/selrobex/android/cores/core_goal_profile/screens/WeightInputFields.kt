/*
 * Draws a goal-weight entry block: a title, a row with a numeric text field and a two-way unit
 * switch, an error caption, and an optional helper line and callout. The field text, error flags
 * and selected unit all come from GoalWeightState and WeightMeasure. Every user action goes back
 * out through onEvent, as ValueChanged for typing or MeasureSelected for the switch. The only
 * state kept here is the field's focus and keyboard flags.
 */
package com.selrobex.android.cores.core_goal_profile.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.Text
import com.selrobex.android.captionTextStyle
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_goal_profile.state.GoalWeightState
import com.selrobex.android.primaryTitleTextStyle
import com.selrobex.android.segmentedButtonTextStyle
import com.selrobex.android.titleTextStyle
import com.selrobex.component_button.SegmentedButtons
import com.selrobex.inline_callouts.InlineCalloutsStyle
import com.selrobex.input_field.CustomNumericInputField
import com.selrobex.input_field.NumberInputFieldState
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds
import callouts.CalloutText
import events.GoalWeightEvent

/**
 * The Column grows with its content up to AppDimens.inputContentMaxHeight and scrolls vertically
 * once it is taller than that. The default title is resolved from a string resource during
 * composition whenever the caller omits it.
 */
@Composable
fun WeightInputContent(
    weightState: GoalWeightState,
    weightMeasure: WeightMeasure,
    isPrimaryStyle: Boolean = false,
    title: String = stringResource(StringIds.weightTitle),
    helperText: String? = null,
    calloutText: String? = null,
    onEvent: (GoalWeightEvent) -> Unit,
) = Column(
    modifier =
        Modifier
            .wrapContentHeight()
            .heightIn(max = AppDimens.inputContentMaxHeight)
            .verticalScroll(rememberScrollState()),
) {
    // isPrimaryStyle only chooses between the primary and the regular title text style. The text
    // and colour are the same in both branches.
    if (isPrimaryStyle) {
        Text(
            text = title,
            style = primaryTitleTextStyle,
            color = LocalAppColors.current.primaryText,
        )
    } else {
        Text(
            text = title,
            style = titleTextStyle,
            color = LocalAppColors.current.primaryText,
        )
    }
    // This gap reuses the same vertical spacing dimension as the gaps before the helper text and
    // the callout.
    Spacer(Modifier.height(dimensionResource(DimenIds.verticalSpacing)))
    // The row has a fixed height from inputRowHeight, and its children are centred vertically. The
    // input field takes weight(1f), so it gets whatever width is left after the spacer and the
    // unit switch are measured.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(dimensionResource(DimenIds.inputRowHeight)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The two branches differ only in maxLength: 5 for Kg and 6 for every other measure. Both
        // allow one decimal place.
        when (weightMeasure) {
            WeightMeasure.Kg -> {
                // Each branch has its own remembered flags. When the measure changes, composition
                // moves to the other branch, so the old flags are dropped and the new ones start
                // as false.
                var hasKeyboardOpened by remember { mutableStateOf(false) }
                var hasRequestedFocus by remember { mutableStateOf(false) }
                CustomNumericInputField(
                    value = weightState.goalWeightText,
                    numberInputFieldState =
                        NumberInputFieldState(
                            isError = weightState.isWeightInputIllegal,
                            supportingText = "",
                        ),
                    maxLength = 5,
                    label = "",
                    maxDecimalPlaces = 1,
                    modifier =
                        Modifier
                            .weight(1f)
                            .fillMaxSize(),
                    onValueChange = { value, isFocused ->
                        onEvent(GoalWeightEvent.ValueChanged(value, isFocused))
                    },
                    hasRequestedFocus = hasRequestedFocus,
                    hasKeyboardOpened = hasKeyboardOpened,
                    hasRequestedFocusChanged = { hasRequestedFocus = it },
                    hasKeyboardOpenedChanged = { hasKeyboardOpened = it },
                    isError = weightState.isWeightInputIllegal,
                )
            }

            else -> {
                // These flags are separate from the Kg branch's flags, so focus and keyboard
                // tracking restart after a unit switch.
                var hasKeyboardOpened by remember { mutableStateOf(false) }
                var hasRequestedFocus by remember { mutableStateOf(false) }
                CustomNumericInputField(
                    value = weightState.goalWeightText,
                    numberInputFieldState =
                        NumberInputFieldState(
                            isError = weightState.isWeightInputIllegal,
                            supportingText = "",
                        ),
                    maxLength = 6,
                    label = "",
                    maxDecimalPlaces = 1,
                    modifier =
                        Modifier
                            .weight(1f)
                            .fillMaxSize(),
                    onValueChange = { value, isFocused ->
                        onEvent(GoalWeightEvent.ValueChanged(value, isFocused))
                    },
                    hasRequestedFocus = hasRequestedFocus,
                    hasKeyboardOpened = hasKeyboardOpened,
                    hasRequestedFocusChanged = { hasRequestedFocus = it },
                    hasKeyboardOpenedChanged = { hasKeyboardOpened = it },
                    isError = weightState.isWeightInputIllegal,
                )
            }
        }
        // This fixed gap separates the input field from the unit switch.
        Spacer(Modifier.width(dimensionResource(DimenIds.inputButtonSpacing)))
        // The label order decides the button indices. It must match the indices returned by
        // fetchOrdinal and the index expected by whoever handles MeasureSelected.
        val choices =
            listOf(
                stringResource(StringIds.measureChoiceLeft),
                stringResource(StringIds.measureChoiceRight),
            )
        // IntrinsicSize.Max sizes the switch to its widest intrinsic content, so the weighted
        // input field can use the rest of the row.
        Box(Modifier.width(IntrinsicSize.Max)) {
            // Each label is paired with null as the second element. The switch sends back only the
            // tapped index, not a WeightMeasure. The initial selection follows the weightMeasure
            // passed in.
            SegmentedButtons(
                buttonsList = choices.map { it to null },
                selectedIndexDefault = weightMeasure.fetchOrdinal(),
                textStyle = segmentedButtonTextStyle,
                onOptionSelected = { index ->
                    onEvent(GoalWeightEvent.MeasureSelected(index))
                },
            )
        }
    }
    // This spacer is always present, even when no error caption follows it.
    Spacer(Modifier.height(dimensionResource(DimenIds.rowBottomSpacing)))
    // At most one error caption is shown. An illegal weight input takes precedence. The BMI
    // message appears only when the input itself is legal. If neither flag is set, nothing is
    // drawn.
    when {
        weightState.isWeightInputIllegal ->
            Text(
                text = stringResource(StringIds.weightInputIllegalMessage),
                style = captionTextStyle,
                color = LocalAppColors.current.errorText,
            )

        // This message depends on GoalWeightState's isBMIIllegal flag. Nothing here computes BMI.
        weightState.isBMIIllegal ->
            Text(
                text = stringResource(StringIds.bmiIllegalMessage),
                style = captionTextStyle,
                color = LocalAppColors.current.errorText,
            )
    }
    // The spacer and helper line are added only when helperText is non-null, so a null value
    // leaves no empty gap. Inside the let, helperText is smart-cast to a non-null String.
    helperText?.let {
        Spacer(Modifier.height(dimensionResource(DimenIds.verticalSpacing)))
        Text(text = helperText, style = captionTextStyle)
    }
    // The callout is drawn last, with a fixed title, icon and blue theme style. Only its message
    // comes from the caller, and it appears only when calloutText is non-null.
    calloutText?.let {
        Spacer(Modifier.height(dimensionResource(DimenIds.verticalSpacing)))
        CalloutText(
            title = stringResource(StringIds.calloutTitle),
            message = calloutText,
            icon = ImageVector.vectorResource(DrawableIds.calloutIcon),
            style = InlineCalloutsStyle.BlueThemeStyle,
        )
    }
}
