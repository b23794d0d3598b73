package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.dto.DTOContactUsInquirySerializer
import com.selrobex.android.cores.core_network.dto.SupportTicketRequest
import com.google.gson.GsonBuilder

/**
 * There is no try/catch here, so serialization or request exceptions reach the caller. The return
 * value reports whether the request succeeded.
 */
suspend fun submitContactUsInquiry(
    context: Context,
    dtoContactUsInquiry: SupportTicketRequest
): Boolean {
    // Only SupportTicketRequest gets the custom serializer. Other types use default Gson handling.
    val gson = GsonBuilder()
        .registerTypeAdapter(SupportTicketRequest::class.java, DTOContactUsInquirySerializer()).create()

    val jsonRequest = gson.toJson(dtoContactUsInquiry)
    val userId = GeneralUtilsHolder.generalUtils.getTodayDateInt()
    val response =
        CommunicationHelper.execute(
            context,
            ApiRequestCodes.CONTACT_US_INQUIRY,
            null,
            jsonRequest,
            "",
            false,
            userId,
            true,
            true
        )
    // The response status decides the result
    return response.isSuccessful
}
