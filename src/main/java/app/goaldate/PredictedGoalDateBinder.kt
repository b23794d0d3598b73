/*
 * Pushes a view model's ViewState into the predicted goal date layout and sets the first visual
 * selection. The constructor queues a one-time Normal selection on the main dot view. After that,
 * bind can be called any number of times, and each call overwrites every visibility and text it
 * touches. Beyond the binding it holds no state, so other code working on the same binding changes
 * the selection shown later.
 */
package app.goaldate

import android.view.View
import databinding.PredictedGoalDateBinding
import com.selrobex.android.ui.predicted_goal_date.PredictedGoalDateChoice
import com.selrobex.android.ui.predicted_goal_date.viewmodel.PredictedGoalDateFragmentViewModel

class PredictedGoalDateBinder(
    private val binding: PredictedGoalDateBinding
) {
    /**
     * Only the Normal group gets its selected look here; the Extreme group stays as the layout
     * declares it. No choice is recorded anywhere, so this has to match whatever choice the view
     * model starts with.
     */
    init {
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
     * Every field is written on each call, so repeating a call with the same state gives the same
     * result. Each group's date, year-date and year-year visibilities come from a single flag per
     * group, set by the state mapper.
     */
    fun bind(viewState: PredictedGoalDateFragmentViewModel.ViewState) {
        binding.predictedGoalNormalCalendarDate.visibility = if (!viewState.isPredictedGoalNormalCalendarDateVisible) View.VISIBLE else View.GONE
        binding.predictedGoalNormalCalendarYearDate.visibility = if (viewState.isPredictedGoalNormalCalendarYearDateVisible) View.VISIBLE else View.GONE
        binding.predictedGoalNormalCalendarYearYear.visibility = if (viewState.isPredictedGoalNormalCalendarYearYearVisible) View.VISIBLE else View.GONE
        binding.predictedGoalExtremeCalendarDate.visibility = if (!viewState.isPredictedGoalExtremeCalendarDateVisible) View.VISIBLE else View.GONE
        binding.predictedGoalExtremeCalendarYearDate.visibility = if (viewState.isPredictedGoalExtremeCalendarYearDateVisible) View.VISIBLE else View.GONE
        binding.predictedGoalExtremeCalendarYearYear.visibility = if (viewState.isPredictedGoalExtremeCalendarYearYearVisible) View.VISIBLE else View.GONE
        binding.currentWeightView.text = viewState.predictedGoalStartWeightValue
        binding.goalWeightLabelView.text = viewState.predictedGoalStartWeightMeasurement
        binding.startWeightLabelView.text = viewState.predictedGoalStartWeightCalendarMonth
        binding.startWeightDateView.text = viewState.predictedGoalStartWeightCalendarDate
        binding.predictedGoalNormalCalendarMonth.text = viewState.predictedGoalNormalCalendarMonth
        binding.predictedGoalNormalCalendarDate.text = viewState.predictedGoalNormalCalendarDate
        binding.predictedGoalNormalCalendarYearDate.text = viewState.predictedGoalNormalCalendarYearDate
        binding.predictedGoalNormalCalendarYearYear.text = viewState.predictedGoalNormalCalendarYearYear
        binding.predictedGoalExtremeCalendarMonth.text = viewState.predictedGoalExtremeCalendarMonth
        binding.predictedGoalExtremeCalendarDate.text = viewState.predictedGoalExtremeCalendarDate
        binding.predictedGoalExtremeCalendarYearDate.text = viewState.predictedGoalExtremeCalendarYearDate
        binding.predictedGoalExtremeCalendarYearYear.text = viewState.predictedGoalExtremeCalendarYearYear
        binding.predictedGoalNormalCaloriesValue.text = viewState.predictedGoalNormalCaloriesValue
        binding.predictedGoalExtremeCaloriesValue.text = viewState.predictedGoalExtremeCaloriesValue
        binding.goalWeightTextView.text = viewState.predictedGoalGoalWeightValue
        binding.userHeightLabelView.text = viewState.predictedGoalGoalWeightMeasurement
        // userHeightView, genderImageView and goalTypeLabelView are nullable in the binding, so
        // these writes are skipped when the view is absent from the inflated layout.
        binding.userHeightView?.text = viewState.predictedGoalHeightValue
        // A null image resource leaves the current drawable in place instead of clearing it. A
        // non-null one is resolved with the root view's context, so the drawable uses that
        // context's theme.
        viewState.predictedGoalGenderImage?.let { genderImage ->
            binding.genderImageView?.setImageDrawable(
                androidx.core.content.ContextCompat.getDrawable(
                    binding.root.context,
                    genderImage
                )
            )
        }
        binding.goalTypeLabelView?.text = viewState.predictedGoalActivityValue
    }
}
