/*
 * Coroutine exception handler for the contact form's sending work. On an uncaught failure it shows
 * an unexpected-error dialog whose button closes the sending dialog, then resets the fragment's
 * job.
 */
package com.selrobex.android.ui.fragments

import android.content.DialogInterface
import androidx.fragment.app.DialogFragment
import com.selrobex.android.dialogs.DialogHelper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class CoroutineErrorHandler(
    private val fragment: ContactUsFormFragment
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        DialogHelper.showDialog(
            fragment.requireContext(),
            fragment.childFragmentManager,
            "ContactUsFormErrorDialog",
            DialogHelper.DialogKind.Unexpected,
            DialogInterface.OnClickListener { _, _ ->
                (fragment.childFragmentManager.findFragmentByTag("SendingDialog") as? DialogFragment)?.dismiss()
            }
        )
        // A fresh Job is put into sendJob so the failed one is not reused for later sends.
        fragment.sendJob = Job()
    }
}
