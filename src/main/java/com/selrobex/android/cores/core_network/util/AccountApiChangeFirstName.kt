package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.dto.user.request.ChangeFirstNameDTO
import com.google.gson.Gson

/**
 * Sends the new first name to the server together with the caller's
 * [params] and the current sync version. Returns `true` on success.
 */
suspend fun changeFirstName(
    params: ArrayList<Array<String>>,
    gson: Gson,
    name: String,
    context: Context,
): Boolean {
    val custParams = ChangeFirstNameDTO(firstName = name)
    val call = CommunicationHelper.execute(
        context,
        ApiRequestCodes.CHANGE_FIRST_NAME,
        params.toTypedArray(),
        gson.toJson(custParams),
        "",
        false,
        GeneralUtilsHolder.generalUtils.getTodayDateInt(),
        true,    // consumerKeyRequired
        true,    // oauthTokenRequired
        true,    // mustBeLogged
    )
    // No try/catch here, so any exception from callServer reaches the caller; false is returned
    // only when the call completes but is not successful.
    return call.isSuccessful
}
