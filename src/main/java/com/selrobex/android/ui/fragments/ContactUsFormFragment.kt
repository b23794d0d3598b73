package com.selrobex.android.ui.fragments

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.selrobex.android.dialogs.ContactUsSendingBottomSheetsDialog
import com.selrobex.android.util.DebugLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.io.File

internal class ContactUsFormFragment : AbstractFragment {
    private fun CoroutineScope.onSend() {
        val context = requireContext()
        val sendingDialog = ContactUsSendingBottomSheetsDialog()
        sendingDialog.show(S1(), "SendingDialog")
        // The job is kept so the cancel callback attached to the dialog can cancel the whole send.
        val job = launch {
            sendMessage(context, sendingDialog)
        }
        attachCancelCallbackFor(sendingDialog, job)
    }

    private suspend fun CoroutineScope.sendMessage(context: Context, sendingDialog: ContactUsSendingBottomSheetsDialog) {
        cleanUpFiles(context)
        // The ticket id is generated only when none exists, so a repeat send reuses the same
        // title. The check throws if generation still returns an empty one.
        if (TextUtils.isEmpty(enquiryTitle)) {
            val generateTicketIdAsync = async { counterInquiryCoroutine() }
            enquiryTitle = generateTicketIdAsync.await()
            check(!TextUtils.isEmpty(enquiryTitle)) { "TicketId is wrong" }
        }
        var compressedFiles: List<File> = emptyList()
        if (attachments.isNotEmpty()) {
            compressedFiles = compressAndUploadFiles(sendingDialog, this@ContactUsFormFragment, context, compressedFiles, this, enquiryTitle)
        }
        // The animation and the submission run concurrently. Both are awaited before the dialog
        // call and the finish, so neither is cut short by the other.
        async {
            finalStepAnimCoroutine()
        }.also { anim ->
            async {
                submitInquiryCoroutine(compressedFiles)
            }.also { send ->
                if (isInspecting) {
                    DebugLog.log(LOG_TAG, "DA is inspecting onSend, before await")
                }
                anim.await()
                send.await()
                sendingDialog.Z3()
                if (isInspecting) {
                    DebugLog.log(LOG_TAG, "DA is inspecting onSend, after await")
                }
                finishWithResult(Intent().apply {
                    putExtra("should_trigger_success_mode", true)
                })
            }
        }
    }

    companion object {
        private const val LOG_TAG: String = "ContactUsFormFragment"
    }
}
