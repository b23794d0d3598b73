/*
 * Renders the onboarding screen that shows the daily energy target, lets the user switch its unit
 * between calories and kilojoules, and, when a goal is present, summarises the goal weight and the
 * weekly loss pace. Apart from scroll position and a formatted goal weight, the screen keeps no
 * state of its own: the figures come from RdiDisplayState and the passed option. User choices
 * leave only through onUiEvent, so the shown figures change only when the caller supplies a new
 * state. The showFooter flag selects between the goal view (goal title, summary card, optional
 * weekly toggle, animation, footer lines and callout) and a no-goal message. A private
 * highlightNumbers extension bolds the numbers in the summary strings.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import callouts.CalloutText
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.annotatedText
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.cores.core_goal_profile.screens.WeightLossOptionAnimation
import com.selrobex.android.cores.core_goal_profile.state.WeeklyWeightLossOption
import com.selrobex.android.getBodyMediumStyle
import com.selrobex.android.getHeadlineMediumStyle
import com.selrobex.android.getHeadlineSmallBoldStyle
import com.selrobex.android.getLabelStyle
import com.selrobex.android.getTitleSmallStyle
import com.selrobex.android.styledText
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.component_button.SegmentedButtons
import com.selrobex.inline_callouts.InlineCalloutsStyle
import onboarding.OnboardingUiEvent
import com.selrobex.android.R.dimen as DimenResources
import com.selrobex.android.R.drawable as IconResources

/**
 * The showFooter flag also picks the title string, so the heading, card contents and footer always
 * agree. Setting emphasized switches both headings from the small bold style to the medium
 * headline style. The option parameter drives three things: the weekly toggle's initial selection,
 * the animation, and the weekly target sentence.
 */
@Composable
fun OnboardingRdiScreen(
    state: RdiDisplayState,
    showFooter: Boolean,
    option: WeeklyWeightLossOption?,
    firstName: String,
    emphasized: Boolean = false,
    onUiEvent: (OnboardingUiEvent) -> Unit
) {
    // The scroll state is remembered so the scroll position survives recomposition.
    val scrollState = rememberScrollState()
    // wrapContentWidth combined with widthIn lets the column shrink to its content while never
    // growing past the app-wide maximum content width.
    Column(
        modifier =
            Modifier
                .wrapContentWidth()
                .widthIn(max = AppDimens.maxContentWidth)
                .verticalScroll(scrollState)
                .padding(bottom = dimensionResource(DimenResources.bottomSpacing)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // An empty or whitespace-only name skips both the heading and the spacer that follows it,
        // so the title then sits at the top.
        if (firstName.isNotBlank()) {
            styledText(
                text = firstName,
                textAlign = TextAlign.Center,
                color = LocalAppColors.current.text,
                style = if (emphasized) getHeadlineMediumStyle() else getHeadlineSmallBoldStyle()
            )
            Spacer(Modifier.height(dimensionResource(DimenResources.spacingLarge)))
        }
        styledText(
            text =
                stringResource(
                    if (showFooter) OnboardingStringRes.titleWithGoal else OnboardingStringRes.titleDefault
                ),
            textAlign = TextAlign.Center,
            color = LocalAppColors.current.titleText,
            style = if (emphasized) getHeadlineMediumStyle() else getHeadlineSmallBoldStyle()
        )
        Spacer(Modifier.height(dimensionResource(DimenResources.spacingLarge)))
        styledText(
            text = stringResource(OnboardingStringRes.subtitle),
            textAlign = TextAlign.Center,
            color = LocalAppColors.current.text,
            style = getBodyMediumStyle()
        )
        Spacer(Modifier.height(dimensionResource(DimenResources.spacingMedium)))
        // The row height is taken from the bottomSpacing dimension rather than from its content,
        // and the number and toggle are centred vertically inside it.
        Row(
            modifier = Modifier.height(dimensionResource(DimenResources.bottomSpacing)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The stored target is a number in calories. For kilojoules it is converted, rounded
            // with zero places and turned into an Int by toInt(), so no decimal part is ever
            // shown.
            val value =
                when (state.energyMeasure) {
                    EnergyMeasure.Calories -> {
                        state.currentTargetRdi.toString()
                    }
                    EnergyMeasure.Kilojoules -> {
                        val kj = EnergyMeasure.toKilojoules(state.currentTargetRdi.toDouble())
                        GeneralUtilsHolder.generalUtils.roundTo(kj, 0).toInt().toString()
                    }
                }
            Text(
                text = value,
                color = LocalAppColors.current.highlightText,
                fontSize = 41.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.width(dimensionResource(DimenResources.spacingMedium)))
            val tabs =
                listOf(
                    stringResource(OnboardingStringRes.calories),
                    stringResource(OnboardingStringRes.kilojoules)
                )
            // Each tab label is paired with null as its second element, unlike the weekly toggle,
            // which passes a description there. The initial selection comes from the enum ordinal
            // and the callback maps the index back through fromIndex, so the order of the tabs
            // list must match both.
            SegmentedButtons(
                buttonsList = tabs.map { it to null },
                selectedIndexDefault = state.energyMeasure.ordinal,
                textStyle = getLabelStyle(),
                onOptionSelected = { index ->
                    onUiEvent(OnboardingUiEvent.EnergyMeasureChanged(EnergyMeasure.fromIndex(index)))
                }
            )
        }
        Spacer(Modifier.height(dimensionResource(DimenResources.spacingMedium)))
        val colors = LocalAppColors.current
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(dimensionResource(DimenResources.spacingLarge)),
            colors = CardDefaults.cardColors(containerColor = colors.secondaryBackground),
            border = BorderStroke(dimensionResource(DimenResources.borderWidth), colors.border)
        ) {
            // The column has horizontal padding of cardPadding and vertical padding of
            // spacingMedium. It is centred inside the card, and its children are centred too.
            Column(
                modifier =
                    Modifier
                        .padding(
                            start = dimensionResource(DimenResources.cardPadding),
                            top = dimensionResource(DimenResources.spacingMedium),
                            end = dimensionResource(DimenResources.cardPadding),
                            bottom = dimensionResource(DimenResources.spacingMedium)
                        )
                        .align(Alignment.CenterHorizontally),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                if (showFooter) {
                    val context = LocalContext.current
                    // The text is not keyed to the goal weight. It starts as null and is updated
                    // by the effect below, so until the effect first completes the summary is
                    // built with no goal weight text.
                    var goalWeightText by remember { mutableStateOf<String?>(null) }
                    // The effect is keyed on goalWeight, so formatGoalWeight runs again only when
                    // the goal weight object changes, not on every recomposition.
                    LaunchedEffect(state.goalWeight) {
                        goalWeightText = state.formatGoalWeight(context)
                    }
                    val goalDetail = state.goalDetail.toString()
                    val weight = state.goalWeight
                    // Only a pound measure selects the pound unit. A null goal weight, or any
                    // other measure, falls back to the kilogram unit.
                    val weightUnitUpper =
                        if (weight?.measure == WeightMeasure.Lb) {
                            context.getString(OnboardingStringRes.unitLb)
                        } else {
                            context.getString(OnboardingStringRes.unitKg)
                        }
                    // Called with no highlight, so every number in the goal summary is bolded. For
                    // example, both "70" and "12.5" in a summary would become bold.
                    annotatedText(
                        text =
                            stringResource(
                                OnboardingStringRes.goalSummary,
                                goalWeightText ?: "",
                                weightUnitUpper,
                                goalDetail
                            ).highlightNumbers(),
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        style = getBodyMediumStyle()
                    )
                    if (state.shouldShowWeeklyTargetToggle) {
                        Spacer(Modifier.height(dimensionResource(DimenResources.spacingMedium)))
                        styledText(
                            text = stringResource(OnboardingStringRes.weeklyTargetTitle),
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.Center,
                            style = getTitleSmallStyle()
                        )
                        Spacer(Modifier.height(dimensionResource(DimenResources.spacingLarge)))
                        // Only an explicit kilogram measure selects the kilogram labels. A null
                        // goal weight falls to the pound labels. Each label is paired with its
                        // description, and the list order, half then one, is the order of the
                        // index the toggle emits.
                        val labels =
                            if (state.goalWeight?.measure == WeightMeasure.Kg) {
                                listOf(
                                    WeeklyWeightLossOption.HalfKg.getKgLabelString(context) to stringResource(OnboardingStringRes.halfKgDescription),
                                    WeeklyWeightLossOption.OneKg.getKgLabelString(context) to stringResource(OnboardingStringRes.oneKgDescription)
                                )
                            } else {
                                listOf(
                                    WeeklyWeightLossOption.HalfKg.getLbsLabelString(context) to stringResource(OnboardingStringRes.halfKgDescription),
                                    WeeklyWeightLossOption.OneKg.getLbsLabelString(context) to stringResource(OnboardingStringRes.oneKgDescription)
                                )
                            }
                        // With no option selected, the first button starts selected. The raw index
                        // is forwarded unchanged in WeeklyWeightLossOptionChanged.
                        SegmentedButtons(
                            buttonsList = labels,
                            buttonHeight = dimensionResource(DimenResources.toggleHeight),
                            selectedIndexDefault = option?.index ?: 0,
                            onOptionSelected = { index ->
                                onUiEvent(OnboardingUiEvent.WeeklyWeightLossOptionChanged(index))
                            }
                        )
                    }

                    Spacer(Modifier.height(dimensionResource(DimenResources.spacingMedium)))
                    // The box is clipped to rounded corners before the background is drawn, so the
                    // background follows the rounded shape. When option is null, the box is left
                    // empty.
                    Box(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(dimensionResource(DimenResources.cardPadding)))
                                .background(LocalAppColors.current.secondaryBackground)
                    ) {
                        option?.let { WeightLossOptionAnimation(it) }
                    }
                    Spacer(Modifier.height(dimensionResource(DimenResources.spacingMedium)))

                    // There are two ways to build the sentence. With the toggle, the whole target
                    // phrase is bolded. Without it, only the numbers inside the target are bolded.
                    val weeklyTargetText: AnnotatedString =
                        if (state.shouldShowWeeklyTargetToggle) {
                            // Null, or any option other than the two with buttons, is shown as the
                            // half option, so the sentence always names a target.
                            val shownOption = when (option) {
                                WeeklyWeightLossOption.HalfKg -> WeeklyWeightLossOption.HalfKg
                                WeeklyWeightLossOption.OneKg -> WeeklyWeightLossOption.OneKg
                                else -> WeeklyWeightLossOption.HalfKg
                            }
                            // The target combines the kilogram label with the pound label in
                            // brackets, and the same string is used to format the sentence and to
                            // locate the bold span.
                            val target =
                                shownOption.getKgLabelString(context) + " (${shownOption.getLbsLabelString(context)})"
                            val body = stringResource(OnboardingStringRes.weeklyTargetSummary, target)
                            // The bold range starts at the first occurrence of the target in the
                            // formatted sentence. For example, a target of length 15 found at
                            // index 8 makes the span 8 to 23, with the end exclusive.
                            val start = body.indexOf(target)
                            val end = target.length + start
                            // Only the selected target itself is shown in bold
                            buildAnnotatedString {
                                append(body)
                                // If the target is not found, indexOf gives -1 and the sentence is
                                // shown with no bold styling.
                                if (start >= 0) {
                                    addStyle(SpanStyle(fontWeight = FontWeight.Bold), start, end)
                                }
                            }
                        } else {
                            val unitKg = stringResource(OnboardingStringRes.unitKg)
                            val unitLb = stringResource(OnboardingStringRes.unitLb)
                            // A null option falls back to the half option's kilogram and pound
                            // values, giving a string of the form "kg-value kg (lb-value lb)"
                            // using the localized unit strings.
                            val target =
                                (option?.kgValue
                                    ?: WeeklyWeightLossOption.HalfKg.kgValue).toString() +
                                        " " + unitKg + " (${(option?.lbsValue
                                    ?: WeeklyWeightLossOption.HalfKg.lbsValue)} $unitLb)"
                            // Passing the target limits bolding to numbers inside it, so any other
                            // numbers in the sentence stay regular weight.
                            stringResource(OnboardingStringRes.weeklyTargetSummary, target).highlightNumbers(target)
                        }
                    annotatedText(
                        text = weeklyTargetText,
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        color = LocalAppColors.current.text,
                        style = getBodyMediumStyle()
                    )
                } else {
                    styledText(
                        text = stringResource(OnboardingStringRes.noGoalMessage),
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        color = LocalAppColors.current.text,
                        style = getBodyMediumStyle()
                    )
                }
            }
        }
        Spacer(Modifier.height(dimensionResource(DimenResources.spacingMedium)))
        if (showFooter) {
            // The body style's line height is converted from sp to dp with the current density, so
            // each gap between the footer lines equals one line of body text.
            val lineHeight = LocalDensity.current.run { getBodyMediumStyle().textStyle.lineHeight.toDp() }
            styledText(
                text = stringResource(OnboardingStringRes.footerFirst),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                color = LocalAppColors.current.text,
                style = getBodyMediumStyle()
            )
            Spacer(Modifier.height(lineHeight))
            styledText(
                text = stringResource(OnboardingStringRes.footerSecond),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                color = LocalAppColors.current.text,
                style = getBodyMediumStyle()
            )
            Spacer(Modifier.height(lineHeight))
            styledText(
                text = stringResource(OnboardingStringRes.footerThird),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                color = LocalAppColors.current.text,
                style = getBodyMediumStyle()
            )
            // The callout is given a title and the info icon in the gray theme style, with top
            // padding of spacingMedium separating it from the last footer line.
            CalloutText(
                modifier = Modifier.padding(top = dimensionResource(DimenResources.spacingMedium)),
                message = "",
                title = stringResource(OnboardingStringRes.calloutTitle),
                icon = ImageVector.vectorResource(IconResources.info),
                style = InlineCalloutsStyle.GrayThemeStyle
            )
        }
    }
}

// Bolds every number inside the highlighted part, or inside the whole text when the part is absent
@Composable
private fun String.highlightNumbers(highlight: String? = null): AnnotatedString {
    // The pattern matches whole numbers and decimals with a dot. A comma decimal such as "0,5" is
    // matched as two separate numbers.
    val numberPattern = "\\d+(\\.\\d+)?".toRegex()
    // A highlight that does not occur in the receiver is treated as absent, so bolding falls back
    // to the whole text. An empty highlight always occurs, matches no numbers and bolds nothing.
    val target = highlight?.takeIf { contains(it) }
    // Matches are searched in the target, so their ranges are relative to it, and start shifts
    // them into the receiver. When a highlight is given, start is the first occurrence of that
    // highlight in the receiver.
    val start = target?.let { indexOf(it) } ?: 0
    return buildAnnotatedString {
        append(this@highlightNumbers)
        // The end is range.last + 1 because the style end is exclusive. For example, with "Lose
        // 0.5 kg (1.1 lb)" and the target starting at 5, "0.5" at 0..2 becomes 5..8 and "1.1" at
        // 8..10 becomes 13..16.
        numberPattern.findAll(target ?: this@highlightNumbers).forEach { match ->
            addStyle(
                SpanStyle(fontWeight = FontWeight.Bold),
                start + match.range.first,
                start + match.range.last + 1
            )
        }
    }
}
