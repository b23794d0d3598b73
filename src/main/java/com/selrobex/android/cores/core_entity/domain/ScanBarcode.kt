/*
 * Looks up a food product by barcode: the request DTO is serialized with the caller's Gson and
 * sent through CommunicationHelper.execute, and a successful response body is parsed into
 * FoodBarcodeResult. Null covers an unsuccessful response, any exception during the call or
 * parsing, and a body that Gson parses to null, such as an empty one.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.cores.core_network.dto.FoodBarcodeResult
import com.selrobex.android.cores.core_network.dto.ScanBarcodeRequestDTO
import com.google.gson.Gson

internal suspend fun scanBarcode(
    context: Context,
    params: ArrayList<Array<String>>,
    gson: Gson,
    request: ScanBarcodeRequestDTO
): FoodBarcodeResult? {
    return try {
        val resp = CommunicationHelper.execute(
            context = context,
            code = ApiRequestCodes.SCAN_BARCODE,
            params = params.toTypedArray(),
            requestJson = gson.toJson(request),
            logTag = "",
            finishWhenForbidden = false,
            dtParam = 0,
            true,
            true,
            true
        )
        if (resp.isSuccessful) {
            gson.fromJson(resp.responseString, FoodBarcodeResult::class.java)
        } else {
            null
        }
    } catch (e: Exception) {
        null
    }
}
