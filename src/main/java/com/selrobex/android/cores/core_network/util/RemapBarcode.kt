/*
 * Sends a barcode remap request and reports the outcome as a Boolean. The caller supplies both the
 * query parameters and the Gson, so that Gson's adapters decide the shape of the request body.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.dto.RemapBarcodeRequestDTO
import com.google.gson.Gson

suspend fun remapBarcode(
        context: Context,
        params: java.util.ArrayList<Array<String>>,
        gson: Gson,
        request: RemapBarcodeRequestDTO
): Boolean {
    return try {
        val response =
                CommunicationHelper.execute(
                        context,
                        ApiRequestCodes.remapBarcode,
                        params.toTypedArray(),
                        gson.toJson(request),
                        "",
                        false,
                        GeneralUtilsHolder.generalUtils.getTodayDateInt(),
                        true,
                        true,
                        true
                )
        // The result is the response's success flag. Any exception, from serialization or from the
        // request, yields false instead.
        response.isSuccessful
    } catch (ex: Exception) {
        false
    }
}
