/*
 * Reports the chosen activity source to the server by sending its custom ordinal as a string,
 * together with today's date. It then returns the responseString of the CommunicationResponse
 * inside the reply. Any exception, including a parsing error, yields an empty string, so null
 * comes back only when the envelope's responseString is itself null.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.dto.ActivitySourceRequestDTO
import com.selrobex.android.cores.core_network.dto.CommunicationResponse
import com.google.gson.Gson

suspend fun setActivitySource(
    context: Context,
    params: ArrayList<Array<String>>,
    gson: Gson,
    activitySource: IActivitySource,
): String? {
    return try {
        val response = CommunicationHelper.execute(
            context = context,
            code = ApiRequestCodes.SET_ACTIVITY_SOURCE,
            params = params.toTypedArray(),
            requestJson = gson.toJson(
                ActivitySourceRequestDTO(
                    source = activitySource.toCustomOrdinal().toString(),
                    todayDt = GeneralUtilsHolder.generalUtils.getTodayDateInt()
                )
            ),
            "",
            false,
            dtParam = GeneralUtilsHolder.generalUtils.getTodayDateInt(),
            true,
            true,
            true,
        )
        // An empty reply parses to null in Gson, so the field access throws and the catch returns
        // an empty string.
        gson.fromJson(response.responseString, CommunicationResponse::class.java).responseString
    } catch (e: Exception) {
        ""
    }
}
