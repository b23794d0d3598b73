/*
 * Suspending step of the send flow that requests the counter inquiry with a default-constructed
 * request and the fragment's context.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.b2.CounterInquiryRequest
import com.selrobex.android.data.DataManager

internal class CounterInquiryCoroutine(
    private val sendMessage: SendMessageCoroutine
) {
    suspend operator fun invoke(): Any {
        return DataManager.getCounterInquiry(
            sendMessage.owner.fragment.requireContext(),
            CounterInquiryRequest()
        )
    }
}
