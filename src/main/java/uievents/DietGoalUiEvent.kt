package uievents

/**
 * What the diet goal step (DietGoalScreen) reports: the index of the chosen goal (0 lose,
 * 1 maintain, 2 other).
 */
sealed interface DietGoalUiEvent {
    data class DietGoalSelected(val index: Int) : DietGoalUiEvent
}
