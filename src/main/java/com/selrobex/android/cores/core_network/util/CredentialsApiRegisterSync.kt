/*
 * Registers an account with the registerSync request code. It sends the serialized DTO and the
 * optional App Check token through CommunicationHelper.execute and parses the reply into
 * DeviceLinkInfo. Unlike registerSkip, it takes no reCAPTCHA token and declares a non-null result,
 * so no failure is turned into null.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import app.devicelink.DeviceLinkInfo
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.FSNetworkException
import com.selrobex.android.cores.core_network.dto.CommunicationResponse
import com.selrobex.android.cores.core_network.dto.credentials.request.RegisterAccountDTO
import com.google.gson.Gson

internal suspend fun registerSync(
    context: Context,
    params: ArrayList<Array<String>>,
    gson: Gson,
    registerAccountDTO: RegisterAccountDTO,
    appCheckToken: String?
): DeviceLinkInfo {
    return try {
        val communicationResponse = CommunicationHelper.execute(
            context = context,
            code = ApiRequestCodes.registerSync,
            params = params.toTypedArray(),
            requestJson = gson.toJson(registerAccountDTO),
            logTag = "",
            finishWhenForbidden = false,
            dtParam = GeneralUtilsHolder.generalUtils.getTodayDateInt(),
            withAdditionalParams = true,
            cacheable = true,
            withCredentials = true,
            appCheckToken = appCheckToken,
            isCredentialsApi = true
        ) as CommunicationResponse
        // Gson returns null for a null or empty responseString. Because the declared return type
        // is non-null, Kotlin then throws at this point, and that exception also reaches the
        // caller.
        gson
            .fromJson(communicationResponse.responseString, DeviceLinkInfo::class.java)
    } catch (e: Exception) {
        if (e is FSNetworkException) {
            throw e
        } else {
            throw e
        }
    }
}
