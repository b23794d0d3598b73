/*
 * Sends the GUID container, serialized with the caller's Gson, as the
 * LEARNING_CENTRE_GET_FOR_LANGUAGE request. Returns the raw response body, which is null when the
 * body is null or any exception is thrown.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_network.dto.learning_centre.GuidContainer
import com.google.gson.Gson

suspend fun getForLanguage(
    params: ArrayList<Array<String>>, uploadGson: Gson, request: GuidContainer,
    context: Context
): String? {
  return try {
    val s = CommunicationHelper.execute(
        context = context,
        code = ApiRequestCodes.LEARNING_CENTRE_GET_FOR_LANGUAGE,
        params = params.toTypedArray(),
        requestJson = uploadGson.toJson(request), "", false, 0, true, true, true
    ).responseString
    s
  } catch (e: Exception) {
    null
  }
}
