/*
 * Delays an action so that calls arriving within delayMillis of each other cancel the pending run,
 * and only the latest call's parameter reaches the action.
 */
package com.selrobex.android.ui.widget

import android.util.Log
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Debouncer(
    private val delayMillis: Long,
    private val coroutineContext: CoroutineContext = Dispatchers.IO
) {
    /**
     * The pending run, shared by every wrapper this instance returns, so they also cancel one
     * another.
     */
    private var job: Job? = null

    fun debounce(action: (Any?) -> Unit): (Any?) -> Unit {
        return { param: Any? ->
            // Cancel the previous call if within the delay
            job?.cancel()

            // Start a new coroutine in the custom context
            job = CoroutineScope(coroutineContext).launch {
                Log.d("test", "delaying, i'm $this")
                // Cancellation during this wait drops the run; after it, the action proceeds.
                delay(delayMillis)
                Log.d("test", "running action")
                action(param)
            }
        }
    }
}
