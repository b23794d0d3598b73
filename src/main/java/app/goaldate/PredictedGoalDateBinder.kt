package app.goaldate

import android.view.View
import app.ui.binding.GoalProgressBinding
import com.selrobex.android.ui.predicted_goal_date.PredictedGoalDateChoice
import com.selrobex.android.ui.predicted_goal_date.viewmodel.PredictedGoalDateFragmentViewModel

class PredictedGoalDateBinder(
    private val binding: GoalProgressBinding
) {
    init {
        // Normal's views are gathered in the order select() expects: dot, calendar, calories
        // holder, value, text, month, date, year date, year year.
        val predictedGoalLineView = binding.predictedGoalDotNormal
        val calendarImageView = binding.predictedGoalNormalCalendar
        val caloriesHolder = binding.predictedGoalNormalCaloriesHolder
        val caloriesText = binding.predictedGoalNormalCaloriesValue
        val caloriesMeasurementText = binding.predictedGoalNormalCaloriesText
        val monthTextView = binding.predictedGoalNormalCalendarMonth
        val dateTextView = binding.predictedGoalNormalCalendarDate
        val yearDateTextView = binding.predictedGoalNormalCalendarYearDate
        val yearYearTextView = binding.predictedGoalNormalCalendarYearYear

        // select the normal choice once the line view has been laid out
        predictedGoalLineView.post {
            // Only Normal is styled here; Extreme's views are neither selected nor deselected by
            // this block.
            PredictedGoalDateChoice.Normal.select(
                predictedGoalLineView,
                calendarImageView,
                caloriesHolder,
                caloriesText,
                caloriesMeasurementText,
                monthTextView,
                dateTextView,
                yearDateTextView,
                yearYearTextView
            )
        }
    }

    /**
     * Visibility and texts are set on every call, so hidden views still get current text and need
     * no rebind when shown.
     */
    fun bindViewState(viewState: PredictedGoalDateFragmentViewModel.ViewState) {
        binding.predictedGoalNormalCalendarDate.visibility = if (!viewState.isNormalCalendarDateVisible) View.VISIBLE else View.GONE
        binding.predictedGoalNormalCalendarYearDate.visibility = if (viewState.isNormalCalendarYearDateVisible) View.VISIBLE else View.GONE
        binding.predictedGoalNormalCalendarYearYear.visibility = if (viewState.isNormalCalendarYearYearVisible) View.VISIBLE else View.GONE
        binding.predictedGoalExtremeCalendarDate.visibility = if (!viewState.isExtremeCalendarDateVisible) View.VISIBLE else View.GONE
        binding.predictedGoalExtremeCalendarYearDate.visibility = if (viewState.isExtremeCalendarYearDateVisible) View.VISIBLE else View.GONE
        binding.predictedGoalExtremeCalendarYearYear.visibility = if (viewState.isExtremeCalendarYearYearVisible) View.VISIBLE else View.GONE
        binding.currentWeightView.text = viewState.startWeightValue
        binding.goalWeightLabelView.text = viewState.startWeightMeasurement
        binding.startWeightLabelView.text = viewState.startWeightCalendarMonth
        binding.startWeightDateView.text = viewState.startWeightCalendarDate
        binding.predictedGoalNormalCalendarMonth.text = viewState.normalCalendarMonth
        binding.predictedGoalNormalCalendarDate.text = viewState.normalCalendarDate
        binding.predictedGoalNormalCalendarYearDate.text = viewState.normalCalendarYearDate
        binding.predictedGoalNormalCalendarYearYear.text = viewState.normalCalendarYearYear
        binding.predictedGoalExtremeCalendarMonth.text = viewState.extremeCalendarMonth
        binding.predictedGoalExtremeCalendarDate.text = viewState.extremeCalendarDate
        binding.predictedGoalExtremeCalendarYearDate.text = viewState.extremeCalendarYearDate
        binding.predictedGoalExtremeCalendarYearYear.text = viewState.extremeCalendarYearYear
        binding.predictedGoalNormalCaloriesValue.text = viewState.normalCaloriesValue
        binding.predictedGoalExtremeCaloriesValue.text = viewState.extremeCaloriesValue
        binding.goalWeightTextView.text = viewState.goalWeightValue
        binding.userHeightLabelView.text = viewState.goalWeightMeasurement
        // userHeightView, genderImageView and goalTypeLabelView are nullable, so these lines do
        // nothing in layouts without them.
        binding.userHeightView?.text = viewState.heightValue
        // A null genderImage leaves the current drawable in place rather than clearing it.
        viewState.genderImage?.let { genderImage ->
            binding.genderImageView?.setImageDrawable(
                androidx.core.content.ContextCompat.getDrawable(
                    binding.root.context,
                    genderImage
                )
            )
        }
        binding.goalTypeLabelView?.text = viewState.activityValue
    }
}
