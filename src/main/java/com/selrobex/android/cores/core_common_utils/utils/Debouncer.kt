/*
 * Runs only the latest request in a delay window: each call cancels the pending job and launches a
 * new one on the process lifecycle scope, which waits delayMillis and then calls the action.
 */
package com.selrobex.android.cores.core_common_utils.utils

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class Debouncer(
    private val delayMillis: Long,
    private val coroutineContext: CoroutineContext = Dispatchers.Main
) {
    /**
     * Every function that debounce returns shares this one job, so those functions cancel one
     * another.
     */
    private var job: Job? = null

    private fun debounceAction(action: suspend (Any?) -> Unit, param: Any?) {
        job?.cancel()
        job = ProcessLifecycleOwner.get().lifecycleScope.launch(coroutineContext) {
            delay(delayMillis)
            // Perform the action after the delay
            action(param)
        }
    }

    fun debounce(action: suspend (Any?) -> Unit): (Any?) -> Unit {
        return { value ->
            debounceAction(action, value)
        }
    }
}
