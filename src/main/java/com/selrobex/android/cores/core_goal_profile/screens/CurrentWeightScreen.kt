/*
 * Renders the current-weight entry block: a title, a numeric field beside a unit toggle, an error
 * line and an optional hint callout. Values come in through CurrentWeightState and WeightMeasure.
 * Every user change leaves through onEvent as a CurrentWeightEvent, so the caller owns the weight
 * text, the error flag and the chosen unit. The composable keeps only the field's focus and
 * keyboard flags itself. When the unit changes, the caller passes a new weightMeasure, which swaps
 * the field variant and repositions the toggle.
 */
package com.selrobex.android.cores.core_goal_profile.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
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
import callouts.CalloutText
import com.selrobex.android.AppDimens
import com.selrobex.android.FsText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyMediumStyle
import com.selrobex.android.headlineMediumStyle
import com.selrobex.android.headlineSmallBoldStyle
import com.selrobex.android.subtitleStyle
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_goal_profile.state.CurrentWeightState
import com.selrobex.component_button.ButtonSize2
import com.selrobex.component_button.CycleLabelButton
import com.selrobex.inline_callouts.InlineCalloutsStyle
import com.selrobex.input_field.CustomNumericInputField
import com.selrobex.input_field.NumberInputFieldState
import events.CurrentWeightEvent
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds

/**
 * The default title is resolved from a string resource during composition. isTitleHighlighted only
 * chooses between two headline styles. showInlineCallout only decides whether the trailing callout
 * is drawn.
 */
@Composable
fun WeightInputContent(
    weightState: CurrentWeightState,
    weightMeasure: WeightMeasure,
    isTitleHighlighted: Boolean = false,
    title: String = stringResource(
        StringIds.weightTitle
    ),
    showInlineCallout: Boolean = true,
    onEvent: (CurrentWeightEvent) -> Unit
) {
    // The content wraps its width but never grows past maxContentWidth. It scrolls vertically, so
    // the lower parts stay reachable when the screen is short.
    Column(
        modifier = Modifier
            .wrapContentWidth()
            .widthIn(max = AppDimens.maxContentWidth)
            .verticalScroll(rememberScrollState())
    ) {
        // Header
        FsText(
            text = title,
            color = LocalAppColors.current.textPrimary,
            style = if (isTitleHighlighted) headlineMediumStyle else headlineSmallBoldStyle
        )

        Spacer(Modifier.height(dimensionResource(DimenIds.sectionSpacing)))

        // The row has a fixed height, and both children fill it. The input takes all width left
        // over after the spacer and the toggle button, through weight(1f).
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(DimenIds.inputRowHeight)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Kilograms allow five digits, the other measure six
            if (weightMeasure == WeightMeasure.Kg) {
                // These flags are remembered inside this branch, and the else branch holds its own
                // pair. When the unit changes, composition moves to the other branch, so both
                // flags start again at false.
                var hasKeyboardOpened by remember { mutableStateOf(false) }
                var hasRequestedFocus by remember { mutableStateOf(false) }

                // onValueChange forwards the raw text together with the field's focus flag to the
                // caller. The two ...Changed callbacks write back into the remembered flags, so
                // the field's focus and keyboard status survive recomposition.
                CustomNumericInputField(
                    value = weightState.currentWeightText,
                    numberInputFieldState = NumberInputFieldState(
                        isError = weightState.isWeightInputIllegal,
                        supportingText = "",
                        isEnabled = true
                    ),
                    maxLength = 5,
                    label = "",
                    maxDecimalPlaces = 1,
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    onValueChange = { newValue: String, hasFocus: Boolean ->
                        onEvent(CurrentWeightEvent.onWeightChanged(newValue, hasFocus))
                    },
                    hasRequestedFocus = hasRequestedFocus,
                    hasKeyboardOpened = hasKeyboardOpened,
                    hasRequestedFocusChanged = { newFocusState ->
                        hasRequestedFocus = newFocusState
                    },
                    hasKeyboardOpenedChanged = { newKeyboardState ->
                        hasKeyboardOpened = newKeyboardState
                    },
                    trailingIcon = null,
                    isError = weightState.isWeightInputIllegal
                )
            } else {
                // This pair is separate from the kilogram branch's flags. Switching units never
                // carries focus or keyboard state across.
                var hasKeyboardOpened by remember { mutableStateOf(false) }
                var hasRequestedFocus by remember { mutableStateOf(false) }

                // This field is identical to the kilogram field except that maxLength is 6 instead
                // of 5. The error styling comes from the same isWeightInputIllegal flag.
                CustomNumericInputField(
                    value = weightState.currentWeightText,
                    numberInputFieldState = NumberInputFieldState(
                        isError = weightState.isWeightInputIllegal,
                        supportingText = "",
                        isEnabled = true
                    ),
                    maxLength = 6,
                    label = "",
                    maxDecimalPlaces = 1,
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    onValueChange = { newValue: String, hasFocus: Boolean ->
                        onEvent(CurrentWeightEvent.onWeightChanged(newValue, hasFocus))
                    },
                    hasRequestedFocus = hasRequestedFocus,
                    hasKeyboardOpened = hasKeyboardOpened,
                    hasRequestedFocusChanged = { newFocusState ->
                        hasRequestedFocus = newFocusState
                    },
                    hasKeyboardOpenedChanged = { newKeyboardState ->
                        hasKeyboardOpened = newKeyboardState
                    },
                    trailingIcon = null,
                    isError = weightState.isWeightInputIllegal
                )
            }

            Spacer(Modifier.width(dimensionResource(DimenIds.inputSpacing)))

            // The toggle shows two labels and starts at the index returned by
            // weightMeasure.fetchOrdinal(). Pressing it only reports the new index through
            // onWeightMeasureChanged. The displayed unit and field variant change only once the
            // caller passes back a different weightMeasure.
            CycleLabelButton(
                modifier = Modifier,
                labels = listOf(
                    stringResource(StringIds.firstMeasureLabel),
                    stringResource(StringIds.secondMeasureLabel)
                ),
                leadingIcon = DrawableIds.measureButtonIcon,
                buttonSize = ButtonSize2.CustomButtonSize(
                    0.dp,
                    0.dp,
                    0.dp,
                    dimensionResource(DimenIds.measureButtonSize)
                ),
                initialIndex = weightMeasure.fetchOrdinal(),
                labelTextStyle = subtitleStyle,
                onPressed = { index ->
                    onEvent(CurrentWeightEvent.onWeightMeasureChanged(index))
                }
            )
        }

        // This space sits between the input row and the error line, and it stays even when no
        // error line is shown.
        Spacer(Modifier.height(dimensionResource(DimenIds.rowBottomSpacing)))

        // This message depends on the same isWeightInputIllegal flag that marks the field, so the two
        // always appear together.
        if (weightState.isWeightInputIllegal) {
            FsText(
                text = stringResource(StringIds.invalidWeightMessage),
                color = LocalAppColors.current.textError,
                style = bodyMediumStyle
            )
        }

        // This spacer is always present, even when the callout below is hidden.
        Spacer(Modifier.height(dimensionResource(DimenIds.sectionSpacing)))

        // The callout is purely informational. Its title and action text are empty and
        // onActionClick is null, so it offers nothing to tap.
        if (showInlineCallout) {
            CalloutText(
                title = "",
                message = stringResource(StringIds.weightCalloutText),
                icon = ImageVector.vectorResource(DrawableIds.calloutIcon),
                style = InlineCalloutsStyle.GrayThemeStyle,
                actionText = "",
                onActionClick = null
            )
        }
    }
}
