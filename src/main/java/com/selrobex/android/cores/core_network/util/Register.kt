/*
 * Creates an account by sending a RegisterAccountDTO as JSON through CommunicationHelper.execute
 * and returning the reply body parsed as a DeviceLinkInfo. The call is always flagged as a
 * credentials request with credentials not yet established.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import app.devicelink.DeviceLinkInfo
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.FSNetworkException
import com.selrobex.android.cores.core_network.dto.credentials.request.RegisterAccountDTO
import com.google.gson.Gson

suspend fun register(
    context: Context,
    params: ArrayList<Array<String>>,
    gson: Gson,
    registerAccountDTO: RegisterAccountDTO,
    appCheckToken: String?,
    recaptchaToken: String?,
): DeviceLinkInfo {
    try {
        // Both tokens may be null and are passed on unchanged; the positional arguments must stay
        // in their slots for this mixed named call.
        val response = CommunicationHelper.execute(
            context = context,
            code = ApiRequestCodes.REGISTER_ACCOUNT,
            params = params.toTypedArray(),
            requestJson = gson.toJson(registerAccountDTO),
            "",
            false,
            dtParam = GeneralUtilsHolder.generalUtils.getTodayDateInt(),
            true,
            true,
            true,
            appCheckToken = appCheckToken,
            recaptchaToken = recaptchaToken,
            areCredentialsNotEstablishedYet = true,
            isCredentialsApi = true,
        )
        // Malformed JSON in responseString makes Gson throw, and the catch below rethrows that
        // exception.
        return gson.fromJson(response.responseString, DeviceLinkInfo::class.java)
    } catch (e: Exception) {
        if (e is FSNetworkException) {
            throw e
        }
        throw e
    }
}
