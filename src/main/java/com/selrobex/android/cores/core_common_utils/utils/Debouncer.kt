package com.selrobex.android.cores.core_common_utils.utils

import androidx.lifecycle.a0_2
import androidx.lifecycle.p0_2
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.t0_2

class Debouncer(
    private val delayMillis: Long,
    private val coroutineContext: CoroutineContext = t0_2.b()
) {
    private var job: Job? = null

    private fun debounceAction(action: suspend (Any?) -> Unit, param: Any?) {
        // Cancelling the pending job means only the last call made within delayMillis runs.
        job?.cancel()
        job = a0_2.a(p0_2.i.a()).launch(coroutineContext) {
            delay(delayMillis)
            // Perform the action after the delay
            action(param)
        }
    }

    /**
     * Each call to the returned function restarts the wait and carries its own value.
     */
    fun debounce(action: suspend (Any?) -> Unit): (Any?) -> Unit {
        return { value ->
            debounceAction(action, value)
        }
    }
}
