/*
 * Submits the contact form as one suspending sequence: ensure a ticket id, upload attached files,
 * wait on the sending dialog, send the inquiry, then report success and finish the activity. The
 * view model's comment holds the ticket id, and each step runs only after the previous one
 * returns, so an exception stops all later steps.
 */
package com.selrobex.android.features.feature_contact_us.ui.fragments

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.selrobex.android.cores.core_network.dto.ContactUsTicketDTO
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.dialogs.ProgressStepDialog
import com.selrobex.android.util.Logger
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.suspendCancellableCoroutine

internal class ContactUsSendAction(
    private val fragment: ContactUsFormFragment,
    private val context: Context,
    private val sendingDialog: ProgressStepDialog
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        fragment.initFileStorage(context)

        // With no ticket id yet, one is fetched from the ticket counter; the async result is
        // awaited at once, so this runs sequentially.
        if (TextUtils.isEmpty(fragment.viewModel.comment)) {
            val deferred = coroutineScope.async {
                CommunicationHelper.getTicketCounter(fragment.requireContext(), ContactUsTicketDTO())
            }

            fragment.viewModel.setComment(deferred.await())

            // A still-empty result aborts the send before any upload.
            if (TextUtils.isEmpty(fragment.viewModel.comment)) {
                throw IllegalStateException("TicketId is wrong")
            }
        }
        var fileNames = emptyList<File>()

        // Uploads run only when the form has field values; otherwise the DTO is built with the
        // empty file list.
        if (fragment.viewModel.fieldValues.isNotEmpty()) {
            val comment = fragment.viewModel.comment
            fileNames = fragment.compressAndUploadFilesStatic(
                stepDialog = sendingDialog,
                parentFragment = fragment,
                context = context,
                fileNames = fileNames,
                coroutineScope = coroutineScope,
                ticketId = comment
            )
        }

        // Suspends until the continuation handed to the sending dialog is resumed.
        suspendCancellableCoroutine<Unit> { c ->
            fragment.showSendingDialogStatic(
                dialog = sendingDialog,
                continuation = c
            )
        }

        if (fragment.isLoggingEnabled) {
            Logger.debug(
                "ContactUsFormFragment",
                "ZK is inspecting onSend, before submitContactUsInquiry"
            )
        }

        val comment2 = fragment.viewModel.comment
        val dto = fragment.generateDTOStatic(
            context = context,
            ticketId = comment2,
            fileNames = fileNames
        )
        fragment.sendInquiryStatic(
            context = context,
            coroutineScope = coroutineScope,
            dto = dto
        )

        if (fragment.isLoggingEnabled) {
            Logger.debug(
                "ContactUsFormFragment",
                "ZK is inspecting onSend, before await"
            )
        }

        // The dialog is dismissed only after sendInquiryStatic returns.
        sendingDialog.dismiss()

        if (fragment.isLoggingEnabled) {
            Logger.debug(
                "ContactUsFormFragment",
                "ZK is inspecting onSend, after await"
            )
        }

        // The extra should_trigger_success_mode set to true goes to goToContactUs before the
        // hosting activity finishes.
        val resultIntent = Intent().putExtra(
            "should_trigger_success_mode",
            true
        )
        fragment.goToContactUs(resultIntent)
        fragment.requireActivity().finish()
    }
}
