/*
 * Turns the RDI screen's State into a ViewState of display-ready strings, visibility flags and
 * spinner positions. toViewState reads the state once and formats weight and height with
 * FormatHelper inside runBlocking. It chooses titles by whether an RDI value above zero exists and
 * appends a colon to field titles only on smaller screens. It also builds a reference line whose
 * clickable part calls onRdiLinkClicked.
 */
package com.selrobex.android.ui.rdi.ui

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import com.selrobex.android.cores.core_common_utils.abstract_entity.HeightMeasure
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_entity.domain.Height
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.Sex
import com.selrobex.android.ui.rdi.viewmodel.RdiSplashFragmentViewModel
import com.selrobex.android.util.FormatHelper
import com.selrobex.android.util.Utils
import com.selrobex.android.util.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import com.selrobex.android.R.string as StringRes

/**
 * Context supplies every string resource and the screen-size check, and onRdiLinkClicked receives
 * the context of the view that was tapped.
 */
class RdiSplashStateMapper(
    private val coroutineScope: CoroutineScope,
    val context: Context,
    val onRdiLinkClicked: (Context) -> Unit
) {

    companion object

    fun toViewState(state: RdiSplashFragmentViewModel.State): RdiSplashFragmentViewModel.ViewState {
        val rdiInt: Int? = state.rdi
        // A null, zero or negative rdi counts as absent, e.g. null becomes 0 and show is false;
        // show then picks the no-RDI titles, blanks intakeStr and hides the add-food group.
        val show = (rdiInt ?: 0) > 0

        val intakeTitle = if (show) context.getString(StringRes.intake_title) else context.getString(StringRes.intake_title_no_rdi)

        val intakeStr = if (show) "$rdiInt ${context.getString(StringRes.intake_unit)}" else ""

        val finalGoal = if (show) context.getString(StringRes.final_goal) else context.getString(StringRes.final_goal_no_rdi)

        val ageInYears: Int? = state.ageInYears
        // The !! only runs after the value passed the above-zero check, and a null had already
        // become 0 and failed it; a missing or non-positive age shows as blank.
        val age = if ((ageInYears ?: 0) > 0) ageInYears!!.toString() else ""

        val isMetric = state.heightMeasure == HeightMeasure.Cm
        // Formatted in place, so the view state is built with the value
        var currentWeightValue = ""
        // Any unit other than Kg, including an unset one, reads the pound field. A missing or zero
        // weight leaves the text blank; otherwise it is formatted to one decimal, and runBlocking
        // holds the calling thread until formatting returns.
        if (state.weightMeasure == WeightMeasure.Kg) {
            val currentWeightKg = state.currentWeightKg ?: 0.0
            if (currentWeightKg > 0.0) {
                runBlocking {
                    currentWeightValue = FormatHelper.formatDecimal(context, currentWeightKg, 1)
                }
            }
        } else {
            val currentWeightLbs = state.currentWeightLbs ?: 0.0
            if (currentWeightLbs > 0.0) {
                runBlocking {
                    currentWeightValue = FormatHelper.formatDecimal(context, currentWeightLbs, 1)
                }
            }
        }
        val weightMeasure = state.heightMeasure?.ordinal
            ?: HeightMeasure.Cm.ordinal

        // Subtracting one shifts positions down, so the enum's first constant maps to -1 and its
        // second to 0; unset values fall back to Steady and Active before the shift.
        val goal = (state.goal ?: RecommendedDailyIntake.RDIGoal.Steady).ordinal - 1
        val activityLevel = (state.activityLevel ?: RecommendedDailyIntake.RDIActivityLevel.Active).ordinal - 1

        var currentHeightValue = ""
        runBlocking {
            // Height is formatted in centimetres whatever the unit, with a missing value formatted
            // as 0.0, but heightText only uses it when the unit is Cm.
            currentHeightValue = FormatHelper.formatDecimal(context, state.currentHeightCm ?: 0.0, 1)
        }

        val heightText = if (isMetric) {
            currentHeightValue
        } else {
            ""
        }

        val heights = Height.getInchPickerValues()
        // For imperial units the match is made on each picker value's display string, and a
        // missing height or one not in the list selects position 0. For metric units the list is
        // searched by equality, using a default inch height when none is set.
        val heightSpinnerSelectedPosition = if (!isMetric) {
            val spinnerHeights = heights.map{ h -> h.toString(context) } as ArrayList<String>
            val spinnerHeightValue = state.heightInches
            if (spinnerHeightValue != null) {
                spinnerHeights.indexOf(spinnerHeightValue.toString(context))
                    .takeIf { it != -1 } ?: 0
            } else {
                0
            }
        } else {
            val defaultHeight = Height.createDefault(HeightMeasure.Inch.ordinal)
            heights.indexOf(state.heightInches ?: defaultHeight)
        }

        // A missing sex counts as male.
        val sex = state.sex ?: Sex.Male
        val isMale = sex == Sex.Male
        val isFemale = sex == Sex.Female

        // Every colon in the title becomes " *".
        val selectTilteText = context.getString(StringRes.select_title).replace(":", " *")

        // The format string is filled with the fixed text "35".
        val estimatedEnergyRequiremantBetweenText = String.format(
            context.getString(StringRes.energy_requirement_between_format),
            "35"
        )

        // Large screens lay the field titles out beside their fields, with no colon after them.
        val colon =
            if (ViewUtils.isLargeScreen(context)) "" else ":"

        // The length of this label prefix is where both spans start, so only the citation after
        // "label: " is underlined and clickable. SPAN_INCLUSIVE_INCLUSIVE lets text inserted at
        // either edge join the spans.
        val suMsg = (context.getString(StringRes.reference_label) + ": ")
        val msg =
            suMsg + "Gerrior S, Juan W, Basiotis P. An easy approach to calculating estimated energy requirements"
        val spannable = SpannableStringBuilder(msg)
        //UnderlineSpan
        spannable.setSpan(
            UnderlineSpan(),
            suMsg.length,
            spannable.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        //ClickableSpan
        spannable.setSpan(
            object : ClickableSpan() {
                // The view's own context is passed on here, not the mapper's stored context.
                override fun onClick(widget: View) {
                    onRdiLinkClicked.invoke(widget.context)
                }
            },
            suMsg.length,
            spannable.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        // The when covers all three screen types, and Input and Result share the same text.
        val calculateText = when (state.screenType) {
            RdiSplashFragment.ScreenType.Splash -> context.getString(StringRes.splash_calculate_text)
            RdiSplashFragment.ScreenType.Input -> context.getString(StringRes.calculate_text)
            RdiSplashFragment.ScreenType.Result -> context.getString(StringRes.calculate_text)
        }

        // The stored date integer is converted to a date and formatted with the resource pattern;
        // no recorded date gives an empty string.
        val recordedDate = state.recordedDate?.let {
            Utils.formatDate(Utils.getDateForDateInt(it), context.getString(StringRes.recorded_date_format), null)
        } ?: ""


        // Exactly one of the three vg flags is true, matching screenType. An unset weight unit
        // selects position 0, and the energy range bounds are the fixed values 1300 and 2000.
        return RdiSplashFragmentViewModel.ViewState(
            recordedDate = recordedDate,
            vgInput = state.screenType == RdiSplashFragment.ScreenType.Input,
            vgStart = state.screenType == RdiSplashFragment.ScreenType.Splash,
            vgResult = state.screenType == RdiSplashFragment.ScreenType.Result,
            intakeTitle = intakeTitle,
            vgAddFood = show,
            intakeStr = intakeStr,
            finalGoal = finalGoal,
            age = age,
            vgMetric = isMetric,
            flImperial = !isMetric,
            currentWeightValue = currentWeightValue,
            weightSelectedItemPosition = state.weightMeasure?.fetchOrdinal() ?: 0,
            weightMeasure = weightMeasure,
            goal = goal,
            activityLevel = activityLevel,
            heightText = heightText,
            heightSelectedItemPosition = heightSpinnerSelectedPosition,
            isMale = isMale,
            isFemale = isFemale,
            selectTilteText = selectTilteText,
            estimatedEnergyRequiremantBetweenText = estimatedEnergyRequiremantBetweenText,
            minEstimatedEnergyRequiremant = "1300",
            maxEstimatedEnergyRequiremant = String.format(context.getString(StringRes.max_energy_requirement_format), "2000"),
            nameTitle = context.getString(StringRes.name_title) + "*",
            changeInWeightTitle = context.getString(StringRes.change_in_weight_title) + colon,
            physicalActivityLevelTitle = context.getString(StringRes.physical_activity_level_title) + colon,
            ageTitle = context.getString(StringRes.age_title) + colon,
            sexTitle = context.getString(StringRes.sex_title) + colon,
            currentWeightTitle = context.getString(StringRes.current_weight_title) + colon,
            goalTitle = context.getString(StringRes.goal_title) + colon,
            heightTitle = context.getString(StringRes.height_title) + colon,
            spannableStringBuilder = spannable,
            rdiStr = rdiInt?.toString() ?: "",
            calculateText = calculateText
        )
    }

}
