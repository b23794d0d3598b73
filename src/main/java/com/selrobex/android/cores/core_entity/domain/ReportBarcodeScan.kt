/*
 * Reports a barcode scan to the server and reduces the outcome to one Boolean: true only when the
 * response is successful, false for an unsuccessful response or any exception.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.cores.core_network.dto.ReportScanRequestDTO
import com.google.gson.Gson

internal suspend fun reportBarcodeScan(
    context: Context,
    params: ArrayList<Array<String>>,
    gson: Gson,
    request: ReportScanRequestDTO
): Boolean {
    return try {
        // The request body is the caller's Gson serialization of the DTO, so any adapters
        // registered on that Gson shape the JSON that is sent.
        val resp = CommunicationHelper.execute(
            context = context,
            code = ApiRequestCodes.REPORT_BARCODE_SCAN,
            params = params.toTypedArray(),
            requestJson = gson.toJson(request),
            logTag = "",
            finishWhenForbidden = false,
            dtParam = 0,
            true,
            true,
            true
        )
        resp.isSuccessful
    } catch (e: Exception) {
        false
    }
}
