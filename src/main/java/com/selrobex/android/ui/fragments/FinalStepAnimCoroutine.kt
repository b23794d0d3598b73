package com.selrobex.android.ui.fragments

import kotlinx.coroutines.suspendCancellableCoroutine

internal class FinalStepAnimCoroutine(
    private val sendMessage: SendMessageCoroutine
) {
    suspend operator fun invoke() {
        // Suspends the send flow until the fragment resumes the continuation it is handed together
        // with the sheet.
        return suspendCancellableCoroutine { continuation ->
            sendMessage.owner.fragment.continueSendInquiry(sendMessage.sheet, continuation)
        }
    }
}
