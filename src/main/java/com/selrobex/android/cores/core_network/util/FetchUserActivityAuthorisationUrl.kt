/*
 * Requests an authorisation URL for the given path key and parameters, unwraps it from a
 * CommunicationResponse JSON envelope, and both stores it in the caller's url reference and
 * returns it.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.dto.CommunicationResponse
import com.google.gson.Gson
import kotlin.jvm.internal.Ref

suspend fun fetchUserActivityAuthorisationUrl(
        context: Context,
        pathKey: Int,
        params: ArrayList<Array<String>>,
        url: Ref.ObjectRef<String?>,
        gson: Gson
): String? {
    return try {
        val response =
                CommunicationHelper.execute(
                        context,
                        pathKey,
                        params.toTypedArray(),
                        "",
                        "",
                        false,
                        GeneralUtilsHolder.generalUtils.getTodayDateInt(),
                        true,
                        false,
                        true
                )
        url.element =
                gson.fromJson(response.responseString, CommunicationResponse::class.java)
                        .responseString
        url.element
    } catch (e: Exception) {
        // The assignment above runs only after parsing succeeds, so on any exception the reference
        // keeps the value it held before the call, which may be null.
        url.element
    }
}
