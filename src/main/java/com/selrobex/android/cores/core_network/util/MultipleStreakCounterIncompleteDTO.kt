package com.selrobex.android.cores.core_network.util

import streaks.StreakCounter

/**
 * The reply to a request for several streak counters: one counter for each type asked for.
 */
class MultipleStreakCounterIncompleteDTO(
    var counters: List<StreakCounter> = listOf()
)
