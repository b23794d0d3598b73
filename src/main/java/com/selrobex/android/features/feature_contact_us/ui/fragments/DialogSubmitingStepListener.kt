/*
 * Resumes a waiting coroutine when the step dialog it listens to is dismissed.
 */
package com.selrobex.android.features.feature_contact_us.ui.fragments

import com.selrobex.android.dialogs.ActionListener
import com.selrobex.android.util.Logger
import kotlinx.coroutines.CancellableContinuation

internal class DialogSubmitingStepListener(
    private val continuation: CancellableContinuation<Unit>,
    private val fragment: ContactUsFormFragment,
) : ActionListener {
    override fun onDismissed() {
        ActionListener.ListenerHelpers.handleDismiss(this)
        // Runs after the helper's dismiss handling; a continuation can be resumed only once, so
        // one listener serves one wait.
        continuation.resume(Unit, onCancellation = ::onCancel)
        if (fragment.isLoggingEnabled) {
            Logger.debug(
                "ContactUsFormFragment",
                "ZK is inspecting onSend, cont resume"
            )
        }
    }

    /**
     * Called if the continuation was already cancelled when resumed.
     */
    fun onCancel(cause: Throwable) {
        // Nothing to clean up when the waiting continuation is cancelled
    }
}
