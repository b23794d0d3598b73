/*
 * Links a Google account to the user: the LinkUserWithGoogleDTO is serialized to JSON and sent
 * through CommunicationHelper.execute under the LINK_USER_WITH_GOOGLE string resource id. The
 * reply body is then parsed into a DeviceLinkInfo.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import app.devicelink.DeviceLinkInfo
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.FSNetworkException
import com.selrobex.android.cores.core_network.dto.credentials.request.LinkUserWithGoogleDTO
import com.google.gson.Gson

suspend fun linkWithGoogleUser(
    params: ArrayList<Array<String>>,
    gson: Gson,
    linkUserWithGoogleDTO: LinkUserWithGoogleDTO,
    context: Context,
    appCheckToken: String?,
    ): DeviceLinkInfo {

    try {
        // No recaptchaToken is passed, so execute's default applies; the unnamed arguments must
        // keep their positions for this mixed named call to compile.
        val response = CommunicationHelper.execute(
            context = context,
            code = ApiRequestCodes.LINK_USER_WITH_GOOGLE,
            params = params.toTypedArray(),
            requestJson = gson.toJson(linkUserWithGoogleDTO),
            "",
            false,
            dtParam = GeneralUtilsHolder.generalUtils.getTodayDateInt(),
            true,
            true,
            true,
            appCheckToken = appCheckToken,
            areCredentialsNotEstablishedYet = true,
            isCredentialsApi = true,
        )
        return gson.fromJson(response.responseString, DeviceLinkInfo::class.java)
    } catch (e: Exception) {
        // Any exception, whether an FSNetworkException or a Gson parsing error, is rethrown as is.
        if (e is FSNetworkException) {
            throw e
        }
        throw e
    }
}
