/*
 * Builds a weekly energy bar chart as an inflated view: seven daily values are converted to
 * kilojoules when the stored preference asks for it, scaled against `total` into pixel bar
 * heights, and clamped between one dp and a fixed cap. Each day then gets its bar height, a cap
 * flag and an amount label placed either inside or outside the bar. A summary line, a unit label
 * and locale-aware weekday labels follow. `openChart2` is the only entry point; it must read the
 * unit preference before any value is converted or formatted, and it returns a fresh, unattached
 * view on every call.
 */
package com.selrobex.android.ui

import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.customviews.CalorieBar
import com.selrobex.android.util.Utils
import java.text.DateFormatSymbols
import kotlin.math.max
import kotlin.math.roundToLong
import app.factories.WidgetComponentProvider

/**
 * Holds no state, so one instance can serve any number of calls.
 */
class MealPlannerIndexBarChartGenerator {

    /**
     * Prints with zero decimal places through `Utils.printAmount`; because it is declared
     * `suspend`, `openChart2` must be `suspend` too and be called from a coroutine.
     */
    private suspend fun formatAmount(context: Context, value: Double): String =
        Utils.printAmount(context, value, 0)

    /**
     * Returns the value unchanged when kilocalories are wanted; any conversion is left to
     * `EnergyMeasure.toKilojoules`.
     */
    private fun convertEnergy(value: Double, showAsKJ: Boolean): Double =
        if (showAsKJ) EnergyMeasure.toKilojoules(value) else value

    private fun multiply(scale: Double, value: Double): Double = scale * value

    /**
     * `mondayToSunday` needs at least seven entries (indices 0 to 6, Monday first), otherwise the
     * array reads throw; `total` should be positive for the proportional scaling, and `today`
     * feeds only the summary line. The `run` block yields the inflated root view.
     */
    suspend fun openChart2(context: Context, mondayToSunday: DoubleArray, total: Double, today: Int) = run {
        val inflater = LayoutInflater.from(context)
        // Inflated with no parent, so the root's layout params are not resolved here; the caller
        // decides where the view is attached.
        val view: View = inflater.inflate(LayoutIds.meal_planner_index_bar_chart, null, false)
        // Cap for any bar height; bars that reach it are flagged through `cutTop`.
        val maximumValue = UIUtils.dpToPx(context, 112)
        // `total` maps to this height rather than to the cap, so a day equal to `total` draws at
        // 104 dp, and only values above about 1.077 times `total` (112 / 104) hit the cap.
        val availableValue = UIUtils.dpToPx(context, 104)
        // One and a half lines of 12 sp text in pixels; bars shorter than this are treated as too
        // short to hold their amount label inside.
        val threshold =
            UIUtils.spToPx(context, 12) * 1.5

        val minimumValue = UIUtils.dpToPx(context, 1)

        // Pixels per energy unit, for example 208 px (104 dp at density 2) over a total of 2000
        // gives 0.104, so a 1500 day becomes 156 px.
        val scaleFactor = availableValue / total

        // A new provider is created on every call, and the unit preference is read from it.
        val widgetComponentProvider = WidgetComponentProvider()
        val utilityHelper = widgetComponentProvider.getUtilityHelper(context)
        // The stored energy measure decides kJ versus kcal.
        val applyKilojoules = utilityHelper.isKilojoules(context)

        // Each bar height is kept between one dp and the maximum bar height
        val mondayRaw = mondayToSunday[0]
        val mondayValue = convertEnergy(mondayRaw, applyKilojoules)
        // Clamps the scaled height into the range from one dp to the cap: with the numbers above,
        // 0 rises to the 2 px floor and 2500 gives 260 px, which is cut back to the 224 px cap.
        val mondayHeight = minOf(maximumValue.toDouble(), max(minimumValue.toDouble(), multiply(scaleFactor, mondayValue)))
        val mondayText = formatAmount(context, mondayValue)

        val tuesdayRaw = mondayToSunday[1]
        val tuesdayValue = convertEnergy(tuesdayRaw, applyKilojoules)
        val tuesdayHeight = minOf(maximumValue.toDouble(), max(minimumValue.toDouble(), multiply(scaleFactor, tuesdayValue)))
        val tuesdayText = formatAmount(context, tuesdayValue)

        val wednesdayRaw = mondayToSunday[2]
        val wednesdayValue = convertEnergy(wednesdayRaw, applyKilojoules)
        val wednesdayHeight = minOf(maximumValue.toDouble(), max(minimumValue.toDouble(), multiply(scaleFactor, wednesdayValue)))
        val wednesdayText = formatAmount(context, wednesdayValue)

        val thursdayRaw = mondayToSunday[3]
        val thursdayValue = convertEnergy(thursdayRaw, applyKilojoules)
        val thursdayHeight = minOf(maximumValue.toDouble(), max(minimumValue.toDouble(), multiply(scaleFactor, thursdayValue)))
        val thursdayText = formatAmount(context, thursdayValue)

        val fridayRaw = mondayToSunday[4]
        val fridayValue = convertEnergy(fridayRaw, applyKilojoules)
        val fridayHeight = minOf(maximumValue.toDouble(), max(minimumValue.toDouble(), multiply(scaleFactor, fridayValue)))
        val fridayText = formatAmount(context, fridayValue)

        val saturdayRaw = mondayToSunday[5]
        val saturdayValue = convertEnergy(saturdayRaw, applyKilojoules)
        val saturdayHeight = minOf(maximumValue.toDouble(), max(minimumValue.toDouble(), multiply(scaleFactor, saturdayValue)))
        val saturdayText = formatAmount(context, saturdayValue)

        val sundayRaw = mondayToSunday[6]
        val sundayValue = convertEnergy(sundayRaw, applyKilojoules)
        val sundayHeight = minOf(maximumValue.toDouble(), max(minimumValue.toDouble(), multiply(scaleFactor, sundayValue)))
        val sundayText = formatAmount(context, sundayValue)

        (view.findViewById(ViewIds.monday_bar) as CalorieBar).run {
            // `toInt` truncates, so a computed 155.9 px bar is laid out at 155 px.
            layoutParams = (layoutParams as FrameLayout.LayoutParams).apply { height =
                mondayHeight.toInt()
            }
            // True only when the rounded height equals the cap, which in practice means the value
            // was clamped by `minOf` above.
            cutTop = mondayHeight.roundToLong() == maximumValue.toLong()
        }

        // Both the inside and outside labels get the same text; which one shows comes from the
        // layout's default visibility unless the short-bar branch below changes it.
        with (view.findViewById(ViewIds.monday_amount) as TextView) { text = mondayText }
        with (view.findViewById(ViewIds.monday_amount_outside) as TextView) { text = mondayText }

        // Only ever switches the label outward and never back, which is enough because each call
        // works on a freshly inflated view.
        if (mondayHeight < threshold) {
            (view.findViewById(ViewIds.monday_amount) as android.view.View).visibility =
                View.GONE
            (view.findViewById(ViewIds.monday_amount_outside) as android.view.View).visibility =
                View.VISIBLE
        }

        (view.findViewById(ViewIds.tuesday_bar) as CalorieBar).run {
            // Tuesday through Sunday repeat Monday's steps exactly, so a change to the sizing, cap
            // or label rule must be made in all seven blocks.
            layoutParams = (layoutParams as FrameLayout.LayoutParams).apply { height =
                tuesdayHeight.toInt()
            }
            cutTop = tuesdayHeight.roundToLong() == maximumValue.toLong()
        }
        with (view.findViewById(ViewIds.tuesday_amount) as TextView) { text = tuesdayText }
        with (view.findViewById(ViewIds.tuesday_amount_outside) as TextView) { text = tuesdayText }
        if (tuesdayHeight < threshold) {
            (view.findViewById(ViewIds.tuesday_amount) as android.view.View).visibility =
                View.GONE
            (view.findViewById(ViewIds.tuesday_amount_outside) as android.view.View).visibility =
                View.VISIBLE
        }

        (view.findViewById(ViewIds.wednesday_bar) as CalorieBar).run {
            layoutParams = (layoutParams as FrameLayout.LayoutParams).apply { height =
                wednesdayHeight.toInt()
            }
            cutTop = wednesdayHeight.roundToLong() == maximumValue.toLong()
        }
        with (view.findViewById(ViewIds.wednesday_amount) as TextView) { text = wednesdayText }
        with (view.findViewById(ViewIds.wednesday_amount_outside) as TextView) { text = wednesdayText }
        if (wednesdayHeight < threshold) {
            (view.findViewById(ViewIds.wednesday_amount) as android.view.View).visibility =
                View.GONE
            (view.findViewById(ViewIds.wednesday_amount_outside) as android.view.View).visibility =
                View.VISIBLE
        }

        (view.findViewById(ViewIds.thursday_bar) as CalorieBar).run {
            layoutParams = (layoutParams as FrameLayout.LayoutParams).apply { height =
                thursdayHeight.toInt()
            }
            cutTop = thursdayHeight.roundToLong() == maximumValue.toLong()
        }
        with (view.findViewById(ViewIds.thursday_amount) as TextView) { text = thursdayText }
        with (view.findViewById(ViewIds.thursday_amount_outside) as TextView) { text = thursdayText }
        if (thursdayHeight < threshold) {
            (view.findViewById(ViewIds.thursday_amount) as android.view.View).visibility =
                View.GONE
            (view.findViewById(ViewIds.thursday_amount_outside) as android.view.View).visibility =
                View.VISIBLE
        }

        (view.findViewById(ViewIds.friday_bar) as CalorieBar).run {
            layoutParams = (layoutParams as FrameLayout.LayoutParams).apply { height =
                fridayHeight.toInt()
            }
            cutTop = fridayHeight.roundToLong() == maximumValue.toLong()
        }
        with (view.findViewById(ViewIds.friday_amount) as TextView) { text = fridayText }
        with (view.findViewById(ViewIds.friday_amount_outside) as TextView) { text = fridayText }
        if (fridayHeight < threshold) {
            (view.findViewById(ViewIds.friday_amount) as android.view.View).visibility =
                View.GONE
            (view.findViewById(ViewIds.friday_amount_outside) as android.view.View).visibility =
                View.VISIBLE
        }

        (view.findViewById(ViewIds.saturday_bar) as CalorieBar).run {
            layoutParams = (layoutParams as FrameLayout.LayoutParams).apply { height =
                saturdayHeight.toInt()
            }
            cutTop = saturdayHeight.roundToLong() == maximumValue.toLong()
        }
        with (view.findViewById(ViewIds.saturday_amount) as TextView) { text = saturdayText }
        with (view.findViewById(ViewIds.saturday_amount_outside) as TextView) { text = saturdayText }

        // Saturday follows the same threshold rule as the other days.
        if (saturdayHeight < threshold) {
            (view.findViewById(ViewIds.saturday_amount) as android.view.View).visibility =
                View.GONE
            (view.findViewById(ViewIds.saturday_amount_outside) as android.view.View).visibility =
                View.VISIBLE
        }

        (view.findViewById(ViewIds.sunday_bar) as CalorieBar).run {
            layoutParams = (layoutParams as FrameLayout.LayoutParams).apply { height =
                sundayHeight.toInt()
            }
            // Sunday is the last bar; its cap check uses the same rounding comparison as the other
            // six.
            cutTop = sundayHeight.roundToLong() == maximumValue.toLong()
        }
        with (view.findViewById(ViewIds.sunday_amount) as TextView) { text = sundayText }
        with (view.findViewById(ViewIds.sunday_amount_outside) as TextView) { text = sundayText }
        if (sundayHeight < threshold) {
            (view.findViewById(ViewIds.sunday_amount) as android.view.View).visibility =
                View.GONE
            (view.findViewById(ViewIds.sunday_amount_outside) as android.view.View).visibility =
                View.VISIBLE
        }

        // The summary line shows `today`, not the weekly total, converted with the same unit
        // choice as the bars.
        with (view.findViewById(ViewIds.summary_amount) as TextView) {
            val amountString = context.getString(StringIds.summary_label)
            // `today` is an Int widened to Double before conversion, so the label never shows a
            // fractional input.
            val formattedAmount = formatAmount(context, convertEnergy(today.toDouble(), applyKilojoules))
            text = "$amountString $formattedAmount"
        }

        (view.findViewById(ViewIds.energy_unit_text) as TextView).text =
            context.getString(
                if (applyKilojoules) StringIds.energy_unit_kilojoules else StringIds.energy_unit_calories
            )

        // Java's `shortWeekdays` is indexed by `Calendar` day constants: index 0 is empty, 1 is
        // Sunday, 2 is Monday, through 7 for Saturday.
        val symbols =
            DateFormatSymbols(context.resources.configuration.locale).shortWeekdays
        // If the array does not have the expected eight entries, the weekday labels keep whatever
        // text the layout gives them.
        if (symbols != null && symbols.size == 8) {
            with (view.findViewById(ViewIds.monday_label) as TextView) {
                // Index 2 is `Calendar.MONDAY`.
                text = symbols[2]
            }

            (view.findViewById(ViewIds.tuesday_label) as TextView).text = symbols[3]

            with (view.findViewById(ViewIds.wednesday_label) as TextView) {
                text = symbols[4]
            }

            with (view.findViewById(ViewIds.thursday_label) as TextView) {
                text = symbols[5]
            }

            with (view.findViewById(ViewIds.friday_label) as TextView) {
                text = symbols[6]
            }

            with (view.findViewById(ViewIds.saturday_label) as TextView) {
                text = symbols[7]
            }

            with (view.findViewById(ViewIds.sunday_label) as TextView) {
                // Sunday is index 1 but is shown last, because the chart runs from Monday to
                // Sunday.
                text = symbols[1]
            }
        }

        // Becomes the result of `run` and so the return value of `openChart2`.
        view
    }
}
