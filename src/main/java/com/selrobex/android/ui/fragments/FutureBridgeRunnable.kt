/*
 * When run, resumes a coroutine continuation with a ListenableFuture's result. A cancelled future
 * cancels the continuation, and any other failure resumes it with an exception.
 */
package com.selrobex.android.ui.fragments

import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.CancellationException

private class FutureBridgeRunnable(
    private val continuation: CancellableContinuation<Any?>,
    private val future: ListenableFuture<Any?>,
) : Runnable {
    override fun run() {
        try {
            continuation.resumeWith(Result.success(future.get()))
        } catch (t: Throwable) {
            // Unwrapping the cause means an ExecutionException from get() surfaces as the
            // exception the future actually failed with.
            val cause: Throwable = (t.cause ?: t)
            if (t is CancellationException) {
                continuation.cancel(cause)
            } else {
                continuation.resumeWith(Result.failure(cause))
            }
        }
    }
}
