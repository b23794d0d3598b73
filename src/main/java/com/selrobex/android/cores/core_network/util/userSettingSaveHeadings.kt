/*
 * Calls the saveHeadings request through CommunicationHelper.execute with no body (Gson serialises
 * null to "null") and today's date, then parses the response string into a SaveHeadingsResponse.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import settings.SaveHeadingsResponse
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.Gson

suspend fun userSettingSaveHeadings(
    context: Context,
    params: ArrayList<Array<String>>,
    gson: Gson
): SaveHeadingsResponse? {
    var dtoResponse: SaveHeadingsResponse? = null
    try {
        val response = CommunicationHelper.execute(
            context,
            ApiRequestCodes.saveHeadings,
            params.toTypedArray(),
            gson.toJson(null as Any?),
            "",
            false,
            GeneralUtilsHolder.generalUtils.getTodayDateInt(),
            true,
            true,
            true
        )
        // The response is parsed whatever its success status; any exception, including a parse
        // failure, leaves the result null.
        dtoResponse = gson.fromJson(response.responseString, SaveHeadingsResponse::class.java)
    } catch (e: Exception) {
    }

    return dtoResponse
}
