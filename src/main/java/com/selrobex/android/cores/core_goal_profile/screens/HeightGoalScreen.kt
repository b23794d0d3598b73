/*
 * Renders a height input form: a vertically scrolling column with a title, an input row, an
 * optional error caption and an informational callout. The input row shows either a dropdown of
 * preset imperial heights or a numeric centimetre field, depending on the unit in heightState.
 * Next to it, a segmented unit toggle switches between the two. Every user action is reported
 * upward as a HeightEvent through onEvent. The screen keeps only local UI state (keyboard and
 * focus flags, narrowest dropdown width) and reads everything else from heightState and height on
 * each recomposition.
 */
package com.selrobex.android.cores.core_goal_profile.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.ExperimentalMaterial3Api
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
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import callouts.CalloutText
import com.selrobex.android.AppDimens
import com.selrobex.android.AppText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.captionTextStyle
import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_entity.domain.Height
import com.selrobex.android.cores.core_goal_profile.NumberFormatter
import com.selrobex.android.cores.core_goal_profile.state.HeightState
import com.selrobex.android.largeTitleTextStyle
import com.selrobex.android.segmentLabelTextStyle
import com.selrobex.android.smallSegmentLabelTextStyle
import com.selrobex.android.titleTextStyle
import com.selrobex.component_button.SegmentedButtons
import com.selrobex.inline_callouts.InlineCalloutsStyle
import com.selrobex.input_field.CustomNumericInputField
import com.selrobex.input_field.DropdownTextFieldColors
import com.selrobex.input_field.FSComposeDropDownTextField
import com.selrobex.input_field.NumberInputFieldState
import events.HeightEvent
import com.selrobex.android.R.dimen as DropDownDimens
import kotlin.math.min
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.drawable as Drawables
import com.selrobex.android.R.string as Strings

/**
 * A null height shows an empty value in both input modes. The title text defaults to a string
 * resource resolved during composition, so callers can pass their own text instead.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HeightGoalScreen(
    heightState: HeightState,
    height: Height? = null,
    onEvent: (HeightEvent) -> Unit,
    isLargeTitle: Boolean = false,
    heightText: String = stringResource(Strings.height_title),
) {
    // The column can scroll vertically, so the callout stays reachable when the keyboard or a
    // large font reduces the space.
    val scrollState = rememberScrollState()
    Column(modifier = Modifier
        .wrapContentWidth()
        .widthIn(max = AppDimens.maxContentWidth)
        .verticalScroll(scrollState)) {
        AppText(
            text = heightText,
            color = LocalAppColors.current.primaryText(),
            style = if (isLargeTitle) largeTitleTextStyle else titleTextStyle,
        )
        Spacer(modifier = Modifier.height(dimensionResource(Dimens.section_spacing)))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(Dimens.input_row_height)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This is remembered at Row level, outside the unit branch, so its value survives a
            // unit switch even though only the centimetre field reads and writes it.
            var hasKeyboardOpened by remember { mutableStateOf(false) }
            val density = LocalDensity.current
            // narrowest width the dropdown has been laid out with so far
            var dropdownMinWidth by remember { mutableStateOf(Int.MAX_VALUE.dp) }
            // This is the minimum width given to the dropdown, and also the threshold below which
            // the dropdown and the segment labels switch to compact styling.
            val narrowWidth = 160.dp
            if (heightState.heightMeasure == HeightMeasure.Inch) {
                val context = LocalContext.current

                // The string list is rebuilt only when the context changes, not on every
                // recomposition.
                val heightListInch = remember(context) { Height.getInchPickerValues().map { it.toString(context) } }
                val heightValue = height?.toString(context) ?: ""
                val heightCm = height?.cms ?: 0.0
                // This yields the default option for the dropdown. For example, a null height
                // gives heightValue "" and heightCm 0.0, which fails the range check, so the
                // default is "". A height of 40 cm is also rejected, even if its text appears in
                // the list.
                val heightRange = Height.getInchPickerValues()
                    .map { it.toString(context) }
                    // only a listed height within the allowed range is shown as selected
                    .let { if (it.contains(heightValue) && (heightCm in 50.0..300.0)) heightValue else "" }

                // The menu height cap equals four item heights plus an extra margin.
                val height_dropdown =
                    4 * dimensionResource(DropDownDimens.item_height) + dimensionResource(DropDownDimens.extra_height)

                // Any text picked here is sent as HeightEvent.Text; converting it back to a Height
                // is left to the event handler.
                FSComposeDropDownTextField(
                    modifier = Modifier
                        .widthIn(min = narrowWidth)
                        .weight(1f, fill = true)
                        .fillMaxHeight()
                        .onGloballyPositioned { coordinates ->
                            dropdownMinWidth = with(density) {
                                // Each layout pass converts the pixel width to dp and keeps the
                                // smaller value. The first pass always replaces the Int.MAX_VALUE
                                // start, and the width never grows back. For example, widths of
                                // 180 dp then 150 dp leave 150, so compact mode turns on.
                                min(
                                    dropdownMinWidth.value,
                                    coordinates.size.width.toDp().value
                                ).dp
                            }
                        },
                    options = heightListInch,
                    defaultOption = heightRange,
                    dropdownTextFieldColors = DropdownTextFieldColors(
                        inputTextColor = LocalAppColors.current.fieldText(),
                        backgroundColor = LocalAppColors.current.fieldBackground(),
                        borderColor = LocalAppColors.current.fieldBorder(),
                        focusedBorderColor = LocalAppColors.current.fieldFocusedBorder(),
                    ),
                    placeHolderText = stringResource(Strings.height_label),
                    menuMaxHeight = height_dropdown.value,
                    isCompact = dropdownMinWidth < narrowWidth,
                    onValueChange = { text ->
                        onEvent(
                            HeightEvent.Text(
                                value = text,
                            )
                        )
                    },
                )
            } else {
                // This state is remembered inside the centimetre branch, so it is discarded when
                // the user switches to feet/inches and starts as false again on return.
                var hasRequestedFocus by remember { mutableStateOf(false) }

                // The shown value comes from height.cms via NumberFormatter, and input is capped
                // at 5 characters. Each edit forwards the raw text together with the field's
                // validity flag. The error outline follows isCmValueIllegal rather than the local
                // validity.
                CustomNumericInputField(
                    value = height?.let { NumberFormatter.formatDecimal(it.cms) } ?: "",
                    numberInputFieldState = NumberInputFieldState(
                        isError = heightState.isCmValueIllegal,
                        supportingText = "",
                        showAutoFocus = true,
                    ),
                    maxLength = 5,
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    onValueChange = { valueChanged, isValid ->
                        onEvent(
                            HeightEvent.Changed(
                                value = valueChanged,
                                isInputValid = isValid,
                            )
                        )
                    },
                    hasRequestedFocus = hasRequestedFocus,
                    hasKeyboardOpened = hasKeyboardOpened,
                    hasRequestedFocusChanged = { hasRequestedFocus = it },
                    hasKeyboardOpenedChanged = { hasKeyboardOpened = it },
                    label = null,
                    isError = heightState.isCmValueIllegal,
                )
            }
            Spacer(modifier = Modifier.width(dimensionResource(Dimens.input_spacing)))
            // The label order must match the HeightMeasure ordinals. The selected index is taken
            // from the ordinal, and the tapped index is sent back unchanged in
            // HeightEvent.Revealed.
            val skipList = listOf(
                stringResource(Strings.unit_cm),
                stringResource(Strings.unit_ft) + '/' + stringResource(Strings.unit_in),
            )
            // Smaller label text is used only when the imperial dropdown is shown and has been
            // laid out narrower than narrowWidth.
            SegmentedButtons(
                buttonsList = skipList.map { it to null },
                selectedIndexDefault = heightState.heightMeasure.ordinal,
                textStyle = if (dropdownMinWidth < narrowWidth && heightState.heightMeasure.ordinal == HeightMeasure.Inch.ordinal) smallSegmentLabelTextStyle else segmentLabelTextStyle,
                onOptionSelected = { index ->
                    onEvent(
                        HeightEvent.Revealed(index)
                    )
                }
            )
        }
        Spacer(modifier = Modifier.height(dimensionResource(Dimens.error_spacing)))
        // The error caption appears only in centimetre mode, even if isCmValueIllegal is still set
        // after switching to feet/inches.
        if (heightState.isCmValueIllegal && heightState.heightMeasure == HeightMeasure.Cm) {
            AppText(
                text = stringResource(Strings.height_cm_error),
                color = LocalAppColors.current.errorText(),
                style = captionTextStyle,
            )
        }
        Spacer(modifier = Modifier.height(dimensionResource(Dimens.section_spacing)))

        // The callout has an empty title and action text and a null click handler, so it only
        // shows the message and icon.
        CalloutText(
            title = "",
            message = stringResource(Strings.height_callout_message),
            icon = ImageVector.vectorResource(id = Drawables.callout_icon),
            style = InlineCalloutsStyle.GrayThemeStyle,
            actionText = "",
            onActionClick = null,
        )
    }
}
