/*
 * Renders a scrolling calorie-target screen from a CalorieTargetSummary: an uppercased title, an
 * optional date, the daily target, description and method text, an optional prediction card and a
 * clickable source callout. The goal direction picks between loss and non-loss wording. The weight
 * measure picks both the unit label and the pace label; these are computed once at the top and
 * reused inside the card. The composable keeps no state of its own, and taps on the source area
 * are passed out through onSourceClick.
 */
package calorie.target.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import callouts.CalloutText
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.annotatedText
import com.selrobex.android.boldSubstrings
import com.selrobex.android.bodyMediumStyle
import com.selrobex.android.captionSmallStyle
import com.selrobex.android.headlineMediumStyle
import com.selrobex.android.styledText
import com.selrobex.android.titleLargeBoldStyle
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.checkin.DietGoalDirection
import com.selrobex.android.cores.core_goal_profile.GoalTemplateBuilder
import com.selrobex.android.cores.core_goal_profile.screens.WeightLossOptionAnimation
import com.selrobex.android.features.feature_calorie_target.CalorieTargetSummary
import com.selrobex.inline_callouts.InlineCalloutsStyle
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds
import semantics.withTestTag

@Composable
public fun CalorieTargetContent(
    state: CalorieTargetSummary,
    direction: DietGoalDirection,
    weightMeasure: WeightMeasure,
    onSourceClick: () -> Unit,
)
{
    val colors = LocalAppColors.current
    val context = LocalContext.current

    // Only LOSS selects the loss wording; every other direction shares the non-loss description
    // and method text.
    val isLoss = direction == DietGoalDirection.LOSS
    // Kg gives the kilogram unit label and any other measure falls to the pounds label; the result
    // is used only in the prediction card's goal sentence.
    val weightUnitLabel = stringResource(if (weightMeasure == WeightMeasure.Kg) StringIds.weightUnitKg else StringIds.weightUnitLbs)
    // Computed once, outside the card, so the same string is both formatted into the disclaimer
    // and handed to boldSubstrings, which must match that exact text to find the part to bold.
    val paceLabel = if (weightMeasure == WeightMeasure.Kg)
        state.pace.getKgLabelString(context)
    else
        state.pace.getLbsLabelString(context)

    // verticalScroll lets the whole column scroll when its content is taller than the screen, and
    // rememberScrollState keeps the offset across recompositions.
    Column(
        modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(Modifier.height(AppDimens.contentSpacing))

        // Title, uppercased
        val titleText = stringResource(StringIds.calorieTargetTitle).uppercase()
        styledText(titleText, style = titleLargeBoldStyle)

        // Last calculated date
        if (state.lastCalculatedDate.isNotBlank())
        {
            // Shown only when the date has non-whitespace content; an empty or blank date drops
            // this line, and the spacer below still runs because it sits outside the if.
            val dateText = stringResource(StringIds.calorieTargetDate, state.lastCalculatedDate)
            styledText(dateText, color = colors.secondaryText, style = captionSmallStyle)
        }

        Spacer(Modifier.height(AppDimens.titleSpacing))

        // Daily target
        val targetTemplate = if (state.isKilojoules)
            // isKilojoules only switches the template text. targetText is inserted as given, so
            // the number must already be in the matching unit.
            stringResource(StringIds.calorieTargetValueKj, state.targetText)
        else
            stringResource(StringIds.calorieTargetValue, state.targetText)
        // The test tag lets UI tests find the target value.
        styledText(
            targetTemplate,
            modifier = Modifier.withTestTag("calorie_target_view_text_target"),
            style = headlineMediumStyle,
        )

        Spacer(Modifier.height(AppDimens.sectionSpacing))
        HorizontalDivider(color = colors.divider)
        Spacer(Modifier.height(AppDimens.sectionSpacing))

        // Description
        val description = if (isLoss)
            stringResource(StringIds.calorieTargetLossDescription)
        else
            stringResource(StringIds.calorieTargetOtherDescription)
        styledText(description, style = bodyMediumStyle)

        // Prediction card
        if (state.showPrediction)
        {
            Spacer(Modifier.height(AppDimens.sectionSpacing))
            // The card and its leading spacer both sit inside the showPrediction check, so no
            // extra gap is left when the card is hidden.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(AppDimens.cardCornerRadius),
                colors = CardDefaults.cardColors(containerColor = colors.cardBackground),
                border = BorderStroke(AppDimens.borderWidth, colors.divider),
            ) {
                Column(
                    modifier = Modifier.padding(AppDimens.contentSpacing),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Fills the prediction template with the goal weight, the unit label chosen
                    // above, and weeksToGoal turned into text; for example, 12 becomes "12".
                    val goalText = GoalTemplateBuilder.buildGoalText(
                        template = stringResource(StringIds.goalPredictionTemplate),
                        goalWeight = state.goalWeightText,
                        unit = weightUnitLabel,
                        weeks = state.weeksToGoal.toString(),
                    )
                    annotatedText(
                        goalText,
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Start,
                        style = bodyMediumStyle,
                    )
                    Spacer(Modifier.height(AppDimens.contentSpacing))
                    // Receives the same pace value that paceLabel was built from, so the animation
                    // and the bold label describe one option.
                    WeightLossOptionAnimation(state.pace)
                    Spacer(Modifier.height(AppDimens.contentSpacing))

                    // Disclaimer with the pace label in bold
                    val disclaimerFull = stringResource(StringIds.paceDisclaimer, paceLabel)
                    // paceLabel is the only substring marked bold inside the formatted disclaimer.
                    annotatedText(
                        boldSubstrings(disclaimerFull, listOf(paceLabel)),
                        style = bodyMediumStyle,
                    )
                }
            }
        }

        Spacer(Modifier.height(AppDimens.sectionSpacing))
        styledText(stringResource(StringIds.calorieTargetMethodTitle), style = bodyMediumStyle)
        Spacer(Modifier.height(AppDimens.contentSpacing))

        // Uses the same isLoss split as the description, so both texts always follow one
        // direction.
        val methodText = if (isLoss)
            stringResource(StringIds.calorieTargetMethodLoss)
        else
            stringResource(StringIds.calorieTargetMethodOther)
        styledText(methodText, style = bodyMediumStyle)

        Spacer(Modifier.height(AppDimens.sectionSpacing))

        // Source link
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onSourceClick)
                .withTestTag("calorie_target_view_link_source"),
        ) {
            // The callout has an empty title, empty action text and no action handler. The tap is
            // caught instead by the enclosing Box, whose clickable spans the full width.
            CalloutText(
                title = "",
                message = "Source: Gerrior S. Juan W. Basiotis P. An easy approach to calculating " +
                    "estimated energy requirements",
                icon = ImageVector.vectorResource(DrawableIds.sourceIcon),
                style = InlineCalloutsStyle.GrayThemeStyle,
                actionText = "",
                onActionClick = null,
            )
        }
        // Trailing space after the callout, at the end of the scrolled content.
        Spacer(Modifier.height(AppDimens.sectionSpacing))
    }
}
