/*
 * Fetches a counter for a contact-us ticket and returns it as a padded string, or an empty string
 * when anything goes wrong.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.dto.ContactUsTicketDTO
import com.selrobex.android.cores.core_network.dto.Counter
import com.google.gson.GsonBuilder

suspend fun getTicketCounter(
        context: Context,
        contactUsTicketDTO: ContactUsTicketDTO
): String {
    // serializeNulls makes null fields of the DTO appear as JSON nulls in the request body instead
    // of being left out.
    val gson = GsonBuilder()
            .serializeNulls()
            .registerTypeAdapter(
                    ContactUsTicketDTO::class.java,
                    ContactUsTicketDTO.ContactUsTicketDTOSerializer()
            )
            .registerTypeAdapter(Counter::class.java, Counter.CounterDeserializer())
            .create()
    // Any exception from the request or from parsing is swallowed and becomes a null counter.
    val counter: Counter? = try {
        val response = CommunicationHelper.execute(
                context,
                ApiRequestCodes.contactUsTicketCounter,
                null,
                gson.toJson(contactUsTicketDTO),
                "",
                false,
                GeneralUtilsHolder.generalUtils.getTodayDateInt(),
                true,
                true
        )
        gson.fromJson(response.responseString, Counter::class.java)
    } catch (ex: Exception) {
        null
    }
    // A missing Counter and a Counter whose counter field is null both end as the empty string.
    // Otherwise the value is passed through padBarcode.
    return counter?.let {
        it.counter?.let { counterValue ->
            GeneralUtilsHolder.generalUtils.padBarcode(counterValue)
        }
    } ?: ""
}
