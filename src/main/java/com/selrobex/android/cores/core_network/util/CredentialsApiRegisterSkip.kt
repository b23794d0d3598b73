/*
 * Registers an account through the credentials API with the registerSkip request code. The
 * caller's Gson serializes the DTO, which is sent through CommunicationHelper.execute together
 * with the optional App Check and reCAPTCHA tokens. The reply text is then parsed into
 * DeviceLinkInfo. An FSNetworkException reaches the caller, while any other failure yields null.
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

internal suspend fun registerSkip(
    context: Context,
    params: ArrayList<Array<String>>,
    gson: Gson,
    registerAccountDTO: RegisterAccountDTO,
    appCheckToken: String?,
    recaptchaToken: String?
): DeviceLinkInfo? {
    return try {
        // Only this call sets areCredentialsNotEstablishedYet. A result that is not a
        // CommunicationResponse throws ClassCastException, which the catch below turns into null.
        val communicationResponse = CommunicationHelper.execute(
            context = context,
            code = ApiRequestCodes.registerSkip,
            params = params.toTypedArray(),
            requestJson = gson.toJson(registerAccountDTO),
            logTag = "",
            finishWhenForbidden = false,
            dtParam = GeneralUtilsHolder.generalUtils.getTodayDateInt(),
            withAdditionalParams = true,
            cacheable = true,
            withCredentials = true,
            appCheckToken = appCheckToken,
            recaptchaToken = recaptchaToken,
            areCredentialsNotEstablishedYet = true,
            isCredentialsApi = true
        ) as CommunicationResponse
        val deviceLinkInfo = gson
            .fromJson(communicationResponse.responseString, DeviceLinkInfo::class.java)
        deviceLinkInfo
    } catch (e: Exception) {
        if (e is FSNetworkException) {
            throw e
        } else {
            null
        }
    }
}
