/*
 * Posts a VerifyBarcodeRequestDTO as JSON through CommunicationHelper.execute under the
 * verifyBarcode request code with today's date, and turns a successful response into a
 * RecordedVerificationConfig.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.dto.RecordedVerificationConfig
import com.selrobex.android.cores.core_network.dto.VerifyBarcodeRequestDTO
import com.google.gson.Gson

suspend fun verifyBarcode(
    context: Context,
    params: ArrayList<Array<String>>,
    gson: Gson,
    dto: VerifyBarcodeRequestDTO,
): RecordedVerificationConfig? {
    return try {
        val response = CommunicationHelper.execute(
            context,
            ApiRequestCodes.verifyBarcode,
            params.toTypedArray(),
            gson.toJson(dto),
            "",
            false,
            GeneralUtilsHolder.generalUtils.getTodayDateInt(),
            true,
            true,
            true
        )
        // Only a successful response is parsed; an unsuccessful one gives null without its body
        // being read.
        if (response.isSuccessful) {
            gson.fromJson(response.responseString, RecordedVerificationConfig::class.java)
        } else {
            null
        }
    } catch (e: Exception) {
        // Thrown errors, from the request or from Gson, also give null, the same as an
        // unsuccessful response.
        null
    }
}
