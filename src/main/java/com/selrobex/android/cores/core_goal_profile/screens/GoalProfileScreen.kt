/*
 * Two composables for a goal-profile flow. The first shows a birth-date wheel picker with a gray
 * callout below it and wraps each picked date in UiEvent.DatePicked for onUiEvent. The second
 * shows an editable calorie target built from a CalorieTargetResultState: a numeric field with an
 * energy-unit cycle button, limit warnings, a result card and a footer. Both read what they show
 * from the state passed in and send user input out only through callbacks, so the caller has to
 * supply a new state for the screen to change.
 */
package com.selrobex.android.cores.core_goal_profile.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import com.selrobex.android.AppDimens
import com.selrobex.android.cores.core_goal_profile.state.BirthDateState
import com.selrobex.android.headlineMediumStyle
import com.selrobex.android.headlineSmallStyle
import com.selrobex.android.styledText
import com.selrobex.date_picker.BirthDateValue
import com.selrobex.date_picker.WheelPickerDate
import com.selrobex.inline_callouts.InlineCalloutsStyle
import callouts.CalloutText
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds
import events.UiEvent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.key
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_goal_profile.CalorieConverter
import com.selrobex.android.cores.core_goal_profile.GoalTemplateBuilder
import com.selrobex.android.cores.core_goal_profile.state.CalorieTargetResultState
import com.selrobex.android.FsAnnotatedText
import com.selrobex.android.FsText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyBoldTextStyle
import com.selrobex.android.bodyTextStyle
import com.selrobex.android.highlightParts
import com.selrobex.android.titleTextStyle
import com.selrobex.component_button.ComposeButtonType
import com.selrobex.component_button.CycleLabelButton
import com.selrobex.component_button.renderButton
import com.selrobex.input_field.CustomNumericInputField
import com.selrobex.input_field.NumberInputFieldState

/**
 * Internal overload for the birth-date step. showBirthDate changes only the headline style, not
 * which content is shown. The default title comes from stringResource, which is allowed because
 * defaults of a composable are evaluated during composition.
 */
@Composable
internal fun GoalProfileContent(
    state: BirthDateState,
    showBirthDate: Boolean = false,
    title: String = stringResource(StringIds.defaultTitle),
    onUiEvent: (UiEvent) -> Unit,
) {
    // The outer column wraps its content but never gets shorter than AppDimens.minContentHeight(),
    // so a short picker still takes up a stable area.
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .defaultMinSize(minHeight = AppDimens.minContentHeight()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        styledText(title, style = if (showBirthDate) headlineMediumStyle else headlineSmallStyle)
        // Only this box scrolls, so the title above stays in place. rememberScrollState keeps the
        // scroll position across recompositions.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .verticalScroll(rememberScrollState()),
            contentAlignment = Alignment.TopCenter
        ) {
            Column(
                modifier = Modifier.wrapContentWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The wheel's selected value is read from state.birthDate. A picked date reaches
                // that state only if the handler of UiEvent.DatePicked stores it.
                WheelPickerDate(
                    selected = state.birthDate,
                    onDateChanged = { date: BirthDateValue -> onUiEvent(UiEvent.DatePicked(date)) }
                )
                // The spacer uses top padding only, which gives a vertical gap before the callout.
                Spacer(
                    modifier = Modifier.padding(
                        top = dimensionResource(DimenIds.calloutTopPadding),
                    )
                )
                CalloutText(
                    title = "",
                    message = stringResource(StringIds.calloutMessage),
                    icon = ImageVector.vectorResource(DrawableIds.calloutIcon),
                    style = InlineCalloutsStyle.GrayThemeStyle
                )
            }
        }
    }
}

/**
 * Public overload for the calorie-target step. The modifier parameter is not applied to the root
 * column; it reaches only the input field, where weight and fillMaxHeight are chained onto it.
 */
@Composable
fun GoalProfileContent(
    state: CalorieTargetResultState,
    title: String,
    weightMeasure: WeightMeasure,
    modifier: Modifier = Modifier,
    showHint: Boolean = false,
    showSecondary: Boolean = false,
    onTargetChanged: (String) -> Unit,
    onEnergyUnitSelected: (Int) -> Unit,
    onReset: () -> Unit,
) {
    val colors = LocalAppColors.current
    val context = LocalContext.current
    // Any weight measure other than WeightMeasure.Kg falls through to the pound strings, both here
    // and for unitLabel below.
    val isKg = weightMeasure == WeightMeasure.Kg
    val weightLabel = stringResource(if (isKg) StringIds.weightUnitKg else StringIds.weightUnitLb)
    // unitLabel comes from the pace and is used later both as a format argument and as the text to
    // highlight in the unit note.
    val unitLabel = if (isKg) {
        state.pace.getKgLabelString(context)
    } else {
        state.pace.getLbsLabelString(context)
    }
    // targetLabel is kept in a variable because it serves both as a format argument and as the
    // highlighted part of the description.
    val targetLabel = stringResource(StringIds.targetLabel)
    // Description is only shown while the target is within its limits
    val description: String? = if (!state.isAboveCeiling && !state.isBelowFloor) {
        // Within the limits, the description is chosen in order: an uncalculated target gets
        // targetDescription (formatted with targetLabel), then showHint selects the hint text, and
        // otherwise the default text is used. For example, isTargetCalculated=true and
        // showHint=false gives targetDefaultDescription.
        if (!state.isTargetCalculated) {
            stringResource(StringIds.targetDescription, targetLabel)
        } else if (showHint) {
            stringResource(StringIds.targetHintDescription)
        } else {
            stringResource(StringIds.targetDefaultDescription)
        }
    } else {
        null
    }
    // The whole column scrolls, so the hints, warnings and card stay reachable on small screens.
    Column(
        modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(AppDimens.spacingLarge))
        // Title
        FsText(
            text = title,
            textAlign = TextAlign.Center,
            color = colors.textPrimary,
            style = titleTextStyle,
        )
        if (description != null) {
            Spacer(Modifier.height(AppDimens.spacingSmall))
            // highlightParts marks occurrences of targetLabel. Only targetDescription is formatted
            // with it, so the other two texts are highlighted only if their own wording contains
            // that label.
            FsAnnotatedText(
                text = highlightParts(description, listOf(targetLabel)),
                textAlign = TextAlign.Center,
                style = bodyTextStyle,
            )
        }
        Spacer(Modifier.height(AppDimens.spacingLarge))
        // The row has a fixed height from inputRowHeight, and both the field and the unit button
        // fill it, so they line up.
        Row(
            modifier = Modifier.fillMaxWidth().height(dimensionResource(DimenIds.inputRowHeight)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Keying on state.fieldVersion makes Compose dispose the input field and build a new one
            // whenever the key changes, dropping anything the field remembers internally, so a
            // changed fieldText is shown even if the field held its own text.
            key(state.fieldVersion) {
                // The first argument is true whenever the target is outside either limit, matching
                // the warnings below. The second is the inverse of isSaving.
                CustomNumericInputField(
                    value = state.fieldText,
                    numberInputFieldState = NumberInputFieldState(
                        state.isAboveCeiling || state.isBelowFloor,
                        !state.isSaving,
                        showAutoFocus = true,
                    ),
                    maxLength = 5,
                    maxDecimalPlaces = 0,
                    modifier = modifier.weight(1f).fillMaxHeight(),
                    onValueChange = { newValue, _ ->
                        onTargetChanged(newValue)
                    },
                    label = null,
                    isError = state.isAboveCeiling || state.isBelowFloor,
                    trailingIcon = { Image(painterResource(DrawableIds.inputIcon), contentDescription = null) },
                )
            }
            // In the unit button that follows, initialIndex is 1 when state.isKilojoules and 0
            // otherwise, matching the order of the two labels. The pressed index is handed
            // unchanged to onEnergyUnitSelected.
            Spacer(Modifier.width(AppDimens.spacingSmall))
            // Energy unit selector
            CycleLabelButton(
                modifier = Modifier.fillMaxHeight(),
                labels = listOf(
                    stringResource(StringIds.energyUnitDefault),
                    stringResource(StringIds.energyUnitAlternate),
                ),
                leadingIcon = DrawableIds.energyUnitIcon,
                initialIndex = if (state.isKilojoules) 1 else 0,
                labelTextStyle = bodyBoldTextStyle,
                onPressed = onEnergyUnitSelected,
            )
        }
        // Warning messages
        if (state.isBelowFloor) {
            Spacer(Modifier.height(AppDimens.spacingSmall))
            // The floor is converted to display units and one is added, so the message names the
            // first value above the floor. For example, a floor that converts to 1200 shows as
            // 1201.
            FsText(
                text = stringResource(
                    StringIds.belowMinimumWarning,
                    stringResource(StringIds.targetLabel),
                    (CalorieConverter.toDisplayCalories(state.floor, state.isKilojoules) + 1).toString(),
                ),
                modifier = Modifier.fillMaxWidth(),
                color = colors.textError,
                style = bodyTextStyle,
            )
        }
        // This check does not depend on the below-floor one, so if both flags were true both
        // warnings would render.
        if (state.isAboveCeiling) {
            Spacer(Modifier.height(AppDimens.spacingSmall))
            // safeTarget is formatted in the current energy unit, the same way as in the card
            // detail below.
            FsText(
                text = stringResource(
                    StringIds.aboveMaximumWarning,
                    CalorieConverter.toDisplayString(state.safeTarget, state.isKilojoules),
                ),
                modifier = Modifier.fillMaxWidth(),
                color = colors.textError,
                style = bodyTextStyle,
            )
        }
        Spacer(Modifier.height(AppDimens.spacingLarge))
        // The card body is picked by priority. Above the ceiling comes first, then a manually
        // edited target, then the prediction, and otherwise a no-result note. For example,
        // isEdited=true together with showPrediction=true shows only manualTargetInfo.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(AppDimens.cardCornerRadius),
            colors = CardDefaults.cardColors(containerColor = colors.cardBackground),
            border = BorderStroke(AppDimens.cardBorderWidth, colors.cardBorder),
        ) {
            Column(modifier = Modifier.padding(AppDimens.spacingMedium)) {
                // Above the ceiling, both the detail text and the advice text are formatted with
                // the same safeTarget display string.
                if (state.isAboveCeiling) {
                    FsText(
                        text = stringResource(
                            StringIds.aboveMaximumDetail,
                            CalorieConverter.toDisplayString(state.safeTarget, state.isKilojoules),
                        ),
                        style = bodyTextStyle,
                    )
                    Spacer(Modifier.height(AppDimens.spacingMedium))
                    FsText(
                        text = stringResource(
                            StringIds.aboveMaximumAdvice,
                            CalorieConverter.toDisplayString(state.safeTarget, state.isKilojoules),
                        ),
                        style = bodyTextStyle,
                    )
                } else if (state.isEdited) {
                    // An edited target replaces the prediction with an informational note, even if
                    // a prediction is available.
                    FsText(text = stringResource(StringIds.manualTargetInfo), style = bodyTextStyle)
                } else if (state.showPrediction) {
                    // The result sentence is built by GoalTemplateBuilder from a template, the
                    // goal weight text, the unit label chosen above and weeksToGoal converted to
                    // text.
                    FsAnnotatedText(
                        text = GoalTemplateBuilder.buildGoalText(
                            stringResource(StringIds.resultTemplate),
                            state.goalWeightText,
                            weightLabel,
                            state.weeksToGoal.toString(),
                        ),
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        style = bodyTextStyle,
                    )
                    Spacer(Modifier.height(AppDimens.spacingMedium))
                    // The animation is driven by the same pace value that gave unitLabel.
                    WeightLossOptionAnimation(state.pace)
                    Spacer(Modifier.height(AppDimens.spacingMedium))
                    // The unit note is formatted with unitLabel and highlights that same label
                    // inside it.
                    FsAnnotatedText(
                        text = highlightParts(
                            stringResource(StringIds.weightUnitNote, unitLabel),
                            listOf(unitLabel),
                        ),
                        style = bodyTextStyle,
                    )
                } else {
                    // Shown when the target is within the ceiling, not edited and has no
                    // prediction to show.
                    FsText(text = stringResource(StringIds.noResultInfo), style = bodyTextStyle)
                }
            }
        }
        // The footer is picked by priority. Reset is offered when the target is edited or above
        // the ceiling, then the secondary note if showSecondary is set, otherwise three hints. So
        // above the ceiling, reset appears even when isEdited is false.
        if (state.isEdited || state.isAboveCeiling) {
            // Reset button
            Spacer(Modifier.height(AppDimens.spacingMedium))
            // The button only calls onReset. The field shows a reset fieldText only after the
            // caller updates it, and also changes fieldVersion if the field holds its own text.
            renderButton(
                type = ComposeButtonType.ComposeButtonTypeText,
                leadingIcon = DrawableIds.resetIcon,
                leadingIconTint = colors.accent,
                text = stringResource(StringIds.resetLabel),
                textColor = colors.accent,
                onClick = onReset,
            )
        } else if (showSecondary) {
            // Secondary status message
            Spacer(Modifier.height(AppDimens.spacingLarge))
            // The secondary note uses the body style, while the hints title in the last branch
            // uses the bold body style.
            FsText(
                text = stringResource(StringIds.secondaryNote),
                modifier = Modifier.fillMaxWidth(),
                style = bodyTextStyle,
            )
        } else {
            // The hints appear only when nothing is edited, the target is not above the ceiling
            // and showSecondary is false.
            Spacer(Modifier.height(AppDimens.spacingLarge))
            FsText(
                text = stringResource(StringIds.hintsTitle),
                modifier = Modifier.fillMaxWidth(),
                style = bodyBoldTextStyle,
            )
            Spacer(Modifier.height(AppDimens.spacingSmall))
            FsText(text = stringResource(StringIds.hintFirst), style = bodyTextStyle)
            Spacer(Modifier.height(AppDimens.spacingSmall))
            FsText(text = stringResource(StringIds.hintSecond), style = bodyTextStyle)
            Spacer(Modifier.height(AppDimens.spacingSmall))
            FsText(text = stringResource(StringIds.hintThird), style = bodyTextStyle)
        }
        // The bottom spacer keeps a final gap below whichever footer was shown, so the last line
        // does not sit against the scroll edge.
        Spacer(Modifier.height(AppDimens.spacingLarge))
    }
}
