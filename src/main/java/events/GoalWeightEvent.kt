package events

/** What the goal-weight fields report: the typed weight and the weight unit picked. */
sealed interface GoalWeightEvent {
    data class ValueChanged(val value: String, val isFocused: Boolean) : GoalWeightEvent
    data class MeasureSelected(val index: Int) : GoalWeightEvent
}
