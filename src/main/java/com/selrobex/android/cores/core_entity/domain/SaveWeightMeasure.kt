/*
 * Saves a weight measurement on the server, returning true only when the response is successful
 * and false for an unsuccessful response or any thrown exception.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.cores.core_entity.domain.SaveWeightMeasure
import com.google.gson.Gson

internal suspend fun saveWeightMeasure(
    context: Context,
    params: ArrayList<Array<String>>,
    gson: Gson,
    saveWeightMeasure: SaveWeightMeasure
): Boolean {
    return try {
        // The SaveWeightMeasure object is written with the caller's Gson, and the caller's
        // parameter list is passed as an array.
        val resp = CommunicationHelper.execute(
            context = context,
            code = ApiRequestCodes.SAVE_WEIGHT_MEASURE,
            params = params.toTypedArray(),
            requestJson = gson.toJson(saveWeightMeasure),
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
