package uievents

/**
 * What the weekly weight loss picker (WeightLossOptionPicker) reports: the index of the chosen
 * WeeklyWeightLossOption.
 */
sealed interface GoalUiEvent {
    data class WeeklyWeightLossSelected(val index: Int) : GoalUiEvent
}
