package events

import goal.BiggestGoalValue

/** What the other-health-goals screen reports: the goals checked, the "other" text and its button. */
sealed interface OtherHealthGoalUiEvent {
    data class GoalsSelected(val goals: List<BiggestGoalValue>) : OtherHealthGoalUiEvent
    data class TextChanged(val text: String) : OtherHealthGoalUiEvent
    data object ActionClicked : OtherHealthGoalUiEvent
}
