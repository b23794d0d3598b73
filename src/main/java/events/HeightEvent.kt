package events

/**
 * What the height screen reports: a height picked from the feet/inches list, a typed centimetre
 * value with whether it is valid, and the unit picked.
 */
sealed interface HeightEvent {
    data class Text(val value: String) : HeightEvent
    data class Changed(val value: String, val isInputValid: Boolean) : HeightEvent
    data class Revealed(val index: Int) : HeightEvent
}
