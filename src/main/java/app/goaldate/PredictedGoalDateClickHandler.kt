/*
 * Wires the screen's four tappable areas to the view model and keeps the Normal/Extreme choice
 * consistent between the views and the view model. Each calendar tap goes through selectNormal or
 * selectExtreme. These read the view model's selected choice, flip the visual state of both
 * groups, then store the new choice back. Because the guard reads that stored value, the views and
 * the view model must start in agreement.
 */
package app.goaldate

import databinding.PredictedGoalDateBinding
import com.selrobex.android.ui.predicted_goal_date.PredictedGoalDateChoice
import com.selrobex.android.ui.predicted_goal_date.viewmodel.PredictedGoalDateFragmentViewModel

class PredictedGoalDateClickHandler(
    private val binding: PredictedGoalDateBinding,
    private val viewModel: PredictedGoalDateFragmentViewModel
) {
    /**
     * Listeners are set once, when the handler is created; a second handler on the same binding
     * replaces them.
     */
    init {
        binding.goalTypeView.setOnClickListener {
            viewModel.onPredictedGoalDateGetStartedClick()
        }
        binding.goalView.setOnClickListener {
            viewModel.onPredictedGoalDateUpgradeToPremiumClick()
        }
        binding.predictedGoalNormalCalendar.setOnClickListener {
            selectNormal()
        }
        binding.predictedGoalExtremeCalendar.setOnClickListener {
            selectExtreme()
        }
    }

    /**
     * A tap on the already selected Extreme calendar returns before any view call. Repeated taps
     * therefore don't re-run select or deSelect and don't notify the view model again.
     */
    private fun selectExtreme() {
        if (PredictedGoalDateChoice.Extreme == viewModel.selectedChoiceHolder.selectedChoice) {
            return
        }
        PredictedGoalDateChoice.Normal.deSelect(
            binding.predictedGoalDotNormal,
            binding.predictedGoalNormalCalendar,
            binding.predictedGoalNormalCaloriesHolder,
            binding.predictedGoalNormalCaloriesValue,
            binding.predictedGoalNormalCaloriesText,
            binding.predictedGoalNormalCalendarMonth,
            binding.predictedGoalNormalCalendarDate,
            binding.predictedGoalNormalCalendarYearDate,
            binding.predictedGoalNormalCalendarYearYear
        )

        PredictedGoalDateChoice.Extreme.select(
            binding.predictedGoalDotExtreme,
            binding.predictedGoalExtremeCalendar,
            binding.predictedGoalExtremeCaloriesHolder,
            binding.predictedGoalExtremeCaloriesValue,
            binding.predictedGoalExtremeCaloriesText,
            binding.predictedGoalExtremeCalendarMonth,
            binding.predictedGoalExtremeCalendarDate,
            binding.predictedGoalExtremeCalendarYearDate,
            binding.predictedGoalExtremeCalendarYearYear
        )
        // The choice is stored only after both view groups are updated, so the early-return check
        // sees the new value on the next tap.
        viewModel.setSelectedChoice(PredictedGoalDateChoice.Extreme)
    }

    /**
     * Mirrors selectExtreme, except that Normal is selected before Extreme is deselected; Normal
     * is then stored as the choice.
     */
    private fun selectNormal() {
        if (PredictedGoalDateChoice.Normal == viewModel.selectedChoiceHolder.selectedChoice) {
            return
        }
        PredictedGoalDateChoice.Normal.select(
            binding.predictedGoalDotNormal,
            binding.predictedGoalNormalCalendar,
            binding.predictedGoalNormalCaloriesHolder,
            binding.predictedGoalNormalCaloriesValue,
            binding.predictedGoalNormalCaloriesText,
            binding.predictedGoalNormalCalendarMonth,
            binding.predictedGoalNormalCalendarDate,
            binding.predictedGoalNormalCalendarYearDate,
            binding.predictedGoalNormalCalendarYearYear
        )

        PredictedGoalDateChoice.Extreme.deSelect(
            binding.predictedGoalDotExtreme,
            binding.predictedGoalExtremeCalendar,
            binding.predictedGoalExtremeCaloriesHolder,
            binding.predictedGoalExtremeCaloriesValue,
            binding.predictedGoalExtremeCaloriesText,
            binding.predictedGoalExtremeCalendarMonth,
            binding.predictedGoalExtremeCalendarDate,
            binding.predictedGoalExtremeCalendarYearDate,
            binding.predictedGoalExtremeCalendarYearYear
        )
        viewModel.setSelectedChoice(PredictedGoalDateChoice.Normal)
    }
}
