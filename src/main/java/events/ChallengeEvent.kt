package events

/** What the challenges screen reports: the rows checked and the text typed for "other". */
sealed interface ChallengeEvent {
    data class SelectionChanged(val indices: List<Int>) : ChallengeEvent
    data class TextChanged(val text: String) : ChallengeEvent
}
