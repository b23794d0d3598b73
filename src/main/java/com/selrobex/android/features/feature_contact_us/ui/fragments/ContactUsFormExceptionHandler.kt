/*
 * Handles any uncaught coroutine failure it receives by showing an unexpected-error dialog and
 * giving the fragment a new job for later work.
 */
package com.selrobex.android.features.feature_contact_us.ui.fragments

import android.view.View
import androidx.fragment.app.DialogFragment
import com.selrobex.android.dialogs.ErrorDialogHelper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.SupervisorJob

internal class ContactUsFormExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val fragment: ContactUsFormFragment
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The dialog's third button closes the dialog found under the tag SendingDialog in the
        // parent fragment manager, if one is present.
        val onClickDismiss = object : View.OnClickListener {
            override fun onClick(view: View) {
                (fragment.parentFragmentManager.findFragmentByTag("SendingDialog") as? DialogFragment)?.dismiss()
            }
        }
        ErrorDialogHelper.showTypedDialog(
            context = fragment.requireContext(),
            fm = fragment.parentFragmentManager,
            tag = "ContactUsFormErrorDialog",
            errorType = ErrorDialogHelper.ErrorDialogType.Unexpected,
            onClick3 = onClickDismiss
        )
        // Replaced after the dialog is shown, so coroutines started afterwards through this field
        // get a fresh parent job.
        fragment.coroutineJob = SupervisorJob()
    }
}
