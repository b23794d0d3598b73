/*
 * Cancels the wrapped future without interrupting its running task, and ignores whatever throwable
 * it receives.
 */
package com.selrobex.android.ui.fragments

import com.google.common.util.concurrent.ListenableFuture

class FutureCancelHandler(private val future: ListenableFuture<*>) : (Throwable?) -> Unit {
    override fun invoke(t: Throwable?) {
        future.cancel(false)
    }
}
