/*
 * Hands a ListenableFuture's outcome to a suspended coroutine: a value resumes it, a cancellation
 * cancels it, and any other failure resumes it with that error.
 */
package com.selrobex.android.ui.fragments

import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CancellableContinuation

class FutureResumeRunnable(private val continuation: CancellableContinuation<Any?>, private val future: ListenableFuture<Any?>) :
    Runnable {
    override fun run() {
        try {
            continuation.resumeWith(Result.success(future.get()))
        } catch (t: Throwable) {
            // The error passed on is the cause when one exists, while the cancellation check still
            // looks at the original throwable.
            val exception = t.cause ?: t
            if (t is CancellationException) {
                continuation.cancel(exception)
            } else {
                continuation.resumeWith(Result.failure(exception))
            }
        }
    }
}
