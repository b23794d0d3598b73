package app.tabs

/**
 * One tab of an [FSTabRow]: its [label], an optional icon and an optional [testTag].
 */
data class FSTabItem(
    val label: String,
    val iconResId: Int?,
    val testTag: String?,
)
