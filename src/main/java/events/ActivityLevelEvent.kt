package events

/** What the activity-level screen reports: the index of the level picked. */
sealed interface ActivityLevelEvent {
    data class Selected(val index: Int) : ActivityLevelEvent
}
