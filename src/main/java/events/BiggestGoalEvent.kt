package events

/** What the biggest-goal screen reports: the row picked and the text typed for "other". */
sealed interface BiggestGoalEvent {
    data class Selected(val index: Int) : BiggestGoalEvent
    data class TextChanged(val text: String) : BiggestGoalEvent
}
