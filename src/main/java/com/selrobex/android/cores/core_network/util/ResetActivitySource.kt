/*
 * Asks the server to reset the activity source and returns the responseString of the
 * CommunicationResponse found inside the reply body, or an empty string on any failure.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.dto.ActivitySourceRequestDTO
import com.selrobex.android.cores.core_network.dto.CommunicationResponse
import com.google.gson.Gson

suspend fun resetActivitySource(context: Context, params: ArrayList<Array<String>>, gson: Gson): String? {
    return try {
        // No source is given to ActivitySourceRequestDTO, so its declared default is sent along
        // with today's date.
        val response = CommunicationHelper.execute(
            context = context,
            code = ApiRequestCodes.RESET_ACTIVITY_SOURCE,
            params = params.toTypedArray(),
            requestJson = gson.toJson(ActivitySourceRequestDTO(todayDt = GeneralUtilsHolder.generalUtils.getTodayDateInt())),
            "",
            false,
            dtParam = GeneralUtilsHolder.generalUtils.getTodayDateInt(),
            true,
            true,
            true,
        )
        // The reply body is itself a JSON envelope; if it is empty, Gson yields null, the member
        // access throws, and the catch returns an empty string.
        gson.fromJson(response.responseString, CommunicationResponse::class.java).responseString
    } catch (e: Exception) {
        ""
    }
}
