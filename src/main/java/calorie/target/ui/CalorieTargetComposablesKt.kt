/*
 * Renders a scrollable summary of the calorie-target inputs from a CalorieTargetUiState, grouped
 * into profile, body-measurement and goal sections. CalorieTargetContent reads the edited fields
 * and turns each into display text: the birth date or age, sex, activity level, weights converted
 * to the chosen unit, height and weekly pace. It passes that text to CalorieTargetRow cards inside
 * CalorieTargetSection blocks. Each card only reports its CalorieTargetPage through onRowClick, so
 * the caller decides what happens on a tap. formatWeight is shared by the current-weight and
 * goal-weight rows.
 */
package calorie.target.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.checkin.DietGoalDirection
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.Height
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.Sex
import com.selrobex.android.cores.core_entity.domain.Weight
import com.selrobex.android.cores.core_goal_profile.NumberFormatter
import com.selrobex.android.features.feature_calorie_target.CalorieTargetPage
import com.selrobex.android.features.feature_calorie_target.CalorieTargetUiState
import com.selrobex.android.AppDimens
import com.selrobex.android.FsText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.overlineTextStyle

import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds

import app.ui.card.RoundedCornerShape
import app.ui.card.titledCard

import semantics.withTestTag

import java.util.GregorianCalendar
import java.util.Locale

@Composable
fun CalorieTargetContent(
    state: CalorieTargetUiState,
    onRowClick: (CalorieTargetPage) -> Unit,
) {
    val context = LocalContext.current
    // Nothing is drawn until edited fields exist, because the early return leaves the composable
    // empty.
    val fields = state.edited ?: return
    // Kg selects enum_lb_kg_label, and any other weight measure selects enum_lb_label. The label
    // is appended to both weight rows.
    val unitLabel = stringResource(
        if (state.weightMeasure == WeightMeasure.Kg) StringIds.enum_lb_kg_label else StringIds.enum_lb_label,
    )
    val formatPattern = stringResource(StringIds.date_format_long_month_and_year)
    // Falls back to the age when there is no birth date or it cannot be formatted
    val dobValue = fields.birthDate?.let {
        // The birth date's year, month and day are passed straight to java.util.GregorianCalendar,
        // which reads its month argument as zero-based. The date is then formatted with the long
        // month-and-year pattern. With no birth date and an age of zero or less, the value ends up
        // as an empty string.
        GeneralUtilsHolder.generalUtils.formatLocalDate(
            GregorianCalendar(it.year, it.month, it.day).time,
            formatPattern,
        )
    } ?: fields.ageInYears.takeIf { it > 0 }?.toString() ?: ""
    val isWeightLossGoal = state.direction == DietGoalDirection.LOSS
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
    ) {
        CalorieTargetSection(title = stringResource(StringIds.profile_info)) {
            // The title follows the same rule as dobValue. It reads "age" only when there is no
            // birth date and the age is positive. Otherwise it uses the DOB header, even when the
            // value is empty.
            CalorieTargetRow(
                title = stringResource(
                    if (fields.birthDate == null && fields.ageInYears > 0) StringIds.age else StringIds.dob_header,
                ),
                value = dobValue,
                iconResId = DrawableIds.ic_calendar,
                testTag = "calorie_target_calculate_row_dob",
                onClick = { onRowClick(CalorieTargetPage.DOB) },
            )
            // Any sex other than Female is shown with the Male label.
            CalorieTargetRow(
                title = stringResource(StringIds.Gender),
                value = stringResource(
                    if (fields.sex == Sex.Female) StringIds.Female else StringIds.Male,
                ),
                iconResId = DrawableIds.ic_gender,
                testTag = "calorie_target_calculate_row_gender",
                onClick = { onRowClick(CalorieTargetPage.GENDER) },
            )
            // Sedentary, Low and High each map to their own label. Every other activity level
            // falls through to the moderately active label.
            val activityLabel = stringResource(
                when (fields.activityLevel) {
                    RecommendedDailyIntake.RDIActivityLevel.Sedentary -> StringIds.sedentary
                    RecommendedDailyIntake.RDIActivityLevel.Low -> StringIds.lightly_active
                    RecommendedDailyIntake.RDIActivityLevel.High -> StringIds.fairly_active
                    else -> StringIds.moderately_active
                },
            )
            CalorieTargetRow(
                title = stringResource(StringIds.activity_level),
                value = activityLabel,
                iconResId = DrawableIds.ic_info,
                testTag = "calorie_target_calculate_row_activity",
                onClick = { onRowClick(CalorieTargetPage.ACTIVITY) },
            )
        }
        CalorieTargetSection(title = stringResource(StringIds.suggested_diet_plan_header)) {
            // The weight is held in kilograms and converted to the selected measure by
            // formatWeight before the unit label is appended.
            CalorieTargetRow(
                title = stringResource(StringIds.current_weight),
                value = "${formatWeight(fields.currentWeightKg, state.weightMeasure)} $unitLabel",
                iconResId = DrawableIds.ic_weight,
                testTag = "calorie_target_calculate_row_weight",
                onClick = { onRowClick(CalorieTargetPage.WEIGHT) },
            )
            CalorieTargetRow(
                title = stringResource(StringIds.height),
                value =
                    if (state.heightMeasure == HeightMeasure.Cm && fields.heightCm > 0) {
                        NumberFormatter.formatDecimal(fields.heightCm) + " " + stringResource(StringIds.enum_cm_label)
                    } else {
                        Height(state.heightMeasure, fields.heightCm).toString(context)
                    },
                iconResId = DrawableIds.ic_height,
                testTag = "calorie_target_calculate_row_height",
                onClick = { onRowClick(CalorieTargetPage.HEIGHT) },
            )
        }
        CalorieTargetSection(title = stringResource(StringIds.goals)) {
            CalorieTargetRow(
                title = stringResource(StringIds.goal_weight),
                value = "${formatWeight(fields.goalWeightKg, state.weightMeasure)} $unitLabel",
                iconResId = DrawableIds.ic_goal,
                testTag = "calorie_target_calculate_row_goal_weight",
                onClick = { onRowClick(CalorieTargetPage.GOAL_WEIGHT) },
            )
            // The pace row is added only for a loss goal that offers at least two pace options.
            // Gain or maintenance goals, or a single option, leave the goals section with just the
            // goal weight.
            if (isWeightLossGoal && state.paceOptions.size >= 2) {
                // The stored pace goes through state.coercePace before its label is read. The
                // label text is then built in kilograms or pounds to match weightMeasure and
                // inserted into the weekly_loss_pace string.
                val pace = state.coercePace(fields.pace)
                val label = if (state.weightMeasure == WeightMeasure.Kg) {
                    pace.getKgLabelString(context)
                } else {
                    pace.getLbsLabelString(context)
                }
                CalorieTargetRow(
                    title = stringResource(StringIds.weekly_loss),
                    value = stringResource(StringIds.weekly_loss_pace, label),
                    iconResId = DrawableIds.ic_pace,
                    testTag = "calorie_target_calculate_row_pace",
                    onClick = { onRowClick(CalorieTargetPage.PACE) },
                )
            }
        }
        // Trailing space after the last section so the final card does not sit against the bottom
        // edge of the scroll area.
        Spacer(Modifier.height(AppDimens.spacingLarge))
    }
}

@Composable
private fun CalorieTargetSection(
    title: String,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Each section is laid out as a large gap, then the title uppercased with the default locale,
    // then a small gap, then its rows stacked in a column.
    Spacer(Modifier.height(AppDimens.spacingLarge))
    FsText(
        text = title.uppercase(Locale.getDefault()),
        style = overlineTextStyle(),
    )
    Spacer(Modifier.height(AppDimens.spacingSmall))
    Column(modifier = Modifier) {
        content()
    }
}

/**
 * A full-width, fully rounded card with a leading item icon and a trailing arrow. Both icons have
 * no content description. The bottom padding comes before clickable and the test tag in the
 * modifier chain, so the spacing below each card is neither clickable nor part of the tagged area.
 */
@Composable
private fun CalorieTargetRow(
    title: String,
    value: String,
    iconResId: Int,
    testTag: String,
    onClick: () -> Unit,
) {
    val colors = LocalAppColors.current
    titledCard(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(bottom = AppDimens.spacingMedium)
                .clickable(onClick = onClick)
                .withTestTag(testTag),
        cornerType = RoundedCornerShape.AllRoundedCornerShape,
        containerColor = colors.listItemBackground,
        titleColor = colors.textPrimary,
        titleText = title,
        subtitleText = value,
        subtitleColor = colors.textSecondary,
        leadingContent = {
            Icon(
                painter = painterResource(iconResId),
                contentDescription = null,
                modifier = Modifier.padding(end = AppDimens.spacingSmall),
                tint = colors.primary,
            )
        },
        trailingContent = {
            Icon(
                painter = painterResource(DrawableIds.ic_arrow_right),
                contentDescription = null,
                tint = colors.primary,
            )
        },
    )
}

/**
 * A whole converted value is printed without decimals, and anything else with one decimal place.
 * For example, a converted 70.0 gives "70" and 70.26 gives "70.3". String.format uses the default
 * locale, so the decimal separator may be a comma.
 */
private fun formatWeight(valueKg: Double, measure: WeightMeasure): String {
    val converted = Weight.amountFor(valueKg, measure)
    return if (converted % 1.0 == 0.0) {
        converted.toInt().toString()
    } else {
        String.format("%.1f", converted)
    }
}
