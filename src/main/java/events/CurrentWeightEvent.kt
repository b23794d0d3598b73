package events

/** What the current-weight screen reports: the typed weight and the weight unit picked. */
sealed interface CurrentWeightEvent {
    data class onWeightChanged(val value: String, val hasFocus: Boolean) : CurrentWeightEvent
    data class onWeightMeasureChanged(val index: Int) : CurrentWeightEvent
}
