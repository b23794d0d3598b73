/*
 * Logs the user in by posting a LoginDTO as JSON through CommunicationHelper.execute and parsing
 * the reply into a DeviceLinkInfo. Unlike the link and register calls, the caller decides whether
 * credentials are already established, and both appCheckToken and recaptchaToken are forwarded
 * even when null.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import app.devicelink.DeviceLinkInfo
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.FSNetworkException
import com.selrobex.android.cores.core_network.dto.credentials.request.LoginDTO
import com.google.gson.Gson

suspend fun login(
    params: ArrayList<Array<String>>,
    gson: Gson,
    loginDTO: LoginDTO,
    context: Context,
    appCheckToken: String?,
    recaptchaToken: String?,
    areCredentialsNotEstablishedYet: Boolean,
    ): DeviceLinkInfo {
    try {
        // toTypedArray copies the params list into a new array for execute, and getTodayDateInt is
        // read at call time to fill dtParam.
        val response = CommunicationHelper.execute(
            context = context,
            code = ApiRequestCodes.LOGIN,
            params = params.toTypedArray(),
            requestJson = gson.toJson(loginDTO),
            "",
            false,
            dtParam = GeneralUtilsHolder.generalUtils.getTodayDateInt(),
            true,
            true,
            true,
            appCheckToken = appCheckToken,
            recaptchaToken = recaptchaToken,
            areCredentialsNotEstablishedYet = areCredentialsNotEstablishedYet,
            isCredentialsApi = true,
        )
        return gson.fromJson(response.responseString, DeviceLinkInfo::class.java)
    } catch (e: Exception) {
        // Failures are not handled here: every exception goes back to the caller.
        if (e is FSNetworkException) {
            throw e
        }
        throw e
    }
}
