package com.selrobex.android.ui.bottom_nav

/**
 * Resolves which signals apply at a given position.
 */
object FoodLogSignals {

    enum class Signal { FIRST, SECOND }

    /**
     * Without [selectedIndex], position 1 gives [Signal.FIRST] and position 2 gives [Signal.SECOND].
     * Otherwise a signal applies once [position] has reached its step (1 for [Signal.FIRST],
     * 2 for [Signal.SECOND]) while [position] minus [selectedIndex] is still below that step.
     *
     * @return all applying signals, [Signal.FIRST] before [Signal.SECOND]. Empty
     *         when no signal fires.
     */
    fun resolveSignals(position: Int, selectedIndex: Int?): List<Signal> {
        if (selectedIndex == null) {
            return when (position) {
                1 -> listOf(Signal.FIRST)
                2 -> listOf(Signal.SECOND)
                else -> emptyList()
            }
        }
        // Example: position 2 with selectedIndex 1 gives offset 1, so only SECOND applies. With
        // selectedIndex 2 the offset is 0 and both apply. A negative position yields an empty
        // list.
        val offset = position - selectedIndex
        val firstAction = if (offset < 1 && position >= 1) Signal.FIRST else null
        val secondAction = if (offset < 2 && position >= 2) {
            Signal.SECOND
        } else {
            null
        }
        return listOfNotNull(firstAction, secondAction)
    }
}
