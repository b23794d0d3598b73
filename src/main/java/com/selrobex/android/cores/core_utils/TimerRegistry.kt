/*
 * Keeps named stopwatches in memory behind the PreferenceStore method names. setStringPreference
 * starts or restarts a timer, removePreference opens a pause and setFlagPreference closes it.
 * getLongPreference reads the elapsed milliseconds minus the closed pauses.
 */
package com.selrobex.android.cores.core_utils

import com.selrobex.android.cores.core_common_utils.utils.PreferenceStore
import java.util.HashMap

class TimerRegistry : PreferenceStore {
    private var startTimes: HashMap<String, Long> = HashMap()

    private var pauseStarts: HashMap<String, Long> = HashMap()

    private var pausedTotals: HashMap<String, Long> = HashMap()

    /**
     * Example: started at 0, paused at 10000, resumed at 15000 and read at 20000 gives 20000 -
     * 5000 = 15000. An unknown key gives 0, and a pause that is still open is not yet subtracted.
     */
    override fun getLongPreference(timerKey: String): Long {
        if (startTimes.containsKey(timerKey)) {
            val now = System.currentTimeMillis()
            val start = startTimes[timerKey] ?: 0L
            val totalNoPause = now - start
            val pausedTotal = pausedTotals[timerKey] ?: 0L
            return totalNoPause - pausedTotal
        }
        return 0
    }

    override fun setStringPreference(timerKey: String) {
        removeTimer(timerKey)
        startTimes[timerKey] = System.currentTimeMillis()
    }

    override fun removePreference(timerKey: String) {
        if (startTimes.containsKey(timerKey)) {
            // A second call before resuming moves the pause start to the later time.
            pauseStarts[timerKey] = System.currentTimeMillis()
        }
    }

    override fun setFlagPreference(timerKey: String) {
        // Resuming a timer that has no open pause changes nothing.
        if (startTimes.containsKey(timerKey) && pauseStarts.containsKey(timerKey)) {
            val totalPrevPause = pausedTotals[timerKey] ?: 0L
            val now = System.currentTimeMillis()
            val prevPauseStart = pauseStarts[timerKey] ?: 0L
            val pausedDuration = now - prevPauseStart
            val newTotal = totalPrevPause + pausedDuration
            pausedTotals[timerKey] = newTotal
            pauseStarts.remove(timerKey)
        }
    }

    fun removeTimer(timerKey: String) {
        startTimes.remove(timerKey)
        pauseStarts.remove(timerKey)
        pausedTotals.remove(timerKey)
    }
}
