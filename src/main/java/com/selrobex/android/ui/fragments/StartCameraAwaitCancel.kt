/*
 * A one-argument callback that cancels the wrapped future whenever invoked, ignoring the
 * throwable.
 */
package com.selrobex.android.ui.fragments

import com.google.common.util.concurrent.ListenableFuture

internal class StartCameraAwaitCancel(
    private val thisAwait: ListenableFuture<*>,
) : (Throwable?) -> Unit {

    override fun invoke(thrown: Throwable?) {
        // Passing false leaves an already running task uninterrupted.
        thisAwait.cancel(false)
    }
}
