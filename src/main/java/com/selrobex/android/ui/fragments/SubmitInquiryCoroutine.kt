/*
 * Suspending step of the send flow that builds an inquiry request from the enquiry title and the
 * picked images, then sends it within the caller's scope.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.h2.DebugLog
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

internal class SubmitInquiryCoroutine(
    private val sendMessage: SendMessageCoroutine,
    private val listRef: Ref.ObjectRef<*>
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        // This check only adds a log line. Submission goes ahead either way.
        if (sendMessage.owner.fragment.isDaInspecting()) {
            DebugLog.debug(
                "ContactUsFormFragment",
                "DA is inspecting onSend, submitInquiryAsync"
            )
        }

        sendMessage.owner.fragment.run {
            val context = sendMessage.context
            sendInquiryRequest(
                context,
                coroutineScope,
                createInquiryRequest(
                    context,
                    getEnquiryTitle(),
                    listRef.element as List<ContactUsPickedImage>
                )
            )
        }
    }
}
