/*
 * Turns the view model's raw State into a ViewState of ready-to-show strings, flags and a drawable
 * id. toViewState reads three dates using one reused Calendar and a month-name formatter set to
 * the same device time zone. It then copies weights, calories, height, gender image and activity
 * text, using empty text where data is missing. The two private helpers supply one visibility flag
 * per goal group.
 */
package app.goaldate

import android.content.Context
import com.selrobex.android.ui.predicted_goal_date.viewmodel.PredictedGoalDateFragmentViewModel
import com.selrobex.android.util.Utils

class PredictedGoalDateStateMapper(
    private val context: Context
) {
    /**
     * False when the goal data or its one-kg flag is missing; drives all three Extreme visibility
     * flags.
     */
    private fun hasPrimaryFlag(state: PredictedGoalDateFragmentViewModel.State): Boolean {
        return state.predictedGoalDateData?.isOneKgGoalOverYear ?: false
    }

    /**
     * Same rule for the half-kg flag, which drives the three Normal visibility flags.
     */
    private fun hasSecondaryFlag(state: PredictedGoalDateFragmentViewModel.State): Boolean {
        return state.predictedGoalDateData?.isHalfKgGoalOverYear ?: false
    }

    fun toViewState(state: PredictedGoalDateFragmentViewModel.State): PredictedGoalDateFragmentViewModel.ViewState {
        val data = state.predictedGoalDateData
        val calendar = java.util.Calendar.getInstance(Utils.getDeviceTimeZone())
        calendar.clear()
        calendar.time = Utils.getDateOffset(data?.startDate ?: 0)
        // The formatter gets the calendar's zone, so the month name and the day number always
        // describe the same local day. MMMM gives the full month name in the default locale.
        val format = java.text.SimpleDateFormat("MMMM", java.util.Locale.getDefault())
        format.timeZone = Utils.getDeviceTimeZone()
        val startWeightCalendarMonth = format.format(calendar.time)
        val startWeightCalendarDate = calendar.get(java.util.Calendar.DAY_OF_MONTH).toString()

        // normal goal date
        calendar.time = Utils.getDateOffset(data?.halfKgGoalDate ?: 0)
        // DAY_OF_MONTH is written without padding, so day 7 becomes "7".
        val normalCalendarDate = calendar.get(java.util.Calendar.DAY_OF_MONTH).toString()
        val normalCalendarMonth = format.format(calendar.time)
        val normalCalendarYear = calendar.get(java.util.Calendar.YEAR).toString()

        // extreme goal date
        calendar.time = Utils.getDateOffset(data?.oneKgGoalDate ?: 0)
        val extremeCalendarDate = calendar.get(java.util.Calendar.DAY_OF_MONTH).toString()
        val extremeCalendarMonth = format.format(calendar.time)
        val extremeCalendarYear = calendar.get(java.util.Calendar.YEAR).toString()

        val isNormalCalendarDateVisible = hasSecondaryFlag(state)
        val isNormalCalendarYearDateVisible = hasSecondaryFlag(state)
        val isNormalCalendarYearYearVisible = hasSecondaryFlag(state)
        val isExtremeCalendarDateVisible = hasPrimaryFlag(state)
        val isExtremeCalendarYearDateVisible = hasPrimaryFlag(state)
        val isExtremeCalendarYearYearVisible = hasPrimaryFlag(state)
        val startWeightValue = state.predictedGoalStartWeightValue ?: ""
        val startWeightMeasurement = data?.startWeight?.getUnits(context) ?: ""
        // With no goal data these two become the text "null", because toString on a null receiver
        // returns that word.
        val normalCaloriesValue = data?.targetCalories.toString()
        val extremeCaloriesValue = data?.reducedCalories.toString()
        val goalWeightValue = state.predictedGoalGoalWeightValue ?: ""
        val goalWeightMeasurement = data?.goalWeight?.getUnits(context) ?: ""
        val heightValue = data?.height?.getDisplayString(context) ?: ""
        val genderImage = data?.gender?.getPredictedGoalDateImageResource()
        val activityValue = data?.activityLevel?.newToString(context) ?: ""
        // Arguments are positional and must follow the ViewState constructor's order; each group's
        // day string fills both its date and year-date slots.
        return PredictedGoalDateFragmentViewModel.ViewState(
            isNormalCalendarDateVisible,
            isNormalCalendarYearDateVisible,
            isNormalCalendarYearYearVisible,
            isExtremeCalendarDateVisible,
            isExtremeCalendarYearDateVisible,
            isExtremeCalendarYearYearVisible,
            startWeightValue,
            startWeightMeasurement,
            startWeightCalendarMonth,
            startWeightCalendarDate,
            normalCalendarMonth,
            normalCalendarDate,
            normalCalendarDate,
            normalCalendarYear,
            extremeCalendarMonth,
            extremeCalendarDate,
            extremeCalendarDate,
            extremeCalendarYear,
            normalCaloriesValue,
            extremeCaloriesValue,
            goalWeightValue,
            goalWeightMeasurement,
            heightValue,
            genderImage,
            activityValue
        )
    }
}
