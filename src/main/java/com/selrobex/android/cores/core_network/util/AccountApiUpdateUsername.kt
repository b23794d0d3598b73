package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.FSNetworkException
import com.selrobex.android.cores.core_network.dto.account.request.ChangeUserNameDTO
import com.google.gson.Gson

/**
 * Changes the user name. Returns "OK" on success and "Error" on failure;
 * an [FSNetworkException] is rethrown to the caller.
 */
suspend fun updateUsername(
    context: Context,
    params: ArrayList<Array<String>>,
    gson: Gson,
    userName: String,
): String {
    // The FSNetworkException catch must stay before the Exception catch; reversed, the general
    // clause would take it and network failures would turn into "Error".
    try {
        val customParams = ChangeUserNameDTO(userName)
        // Unlike the other account calls, mustRetry is not passed here, so its default applies.
        val call = CommunicationHelper.execute(
            context,
            ApiRequestCodes.CHANGE_USER_NAME,
            params.toTypedArray(),
            gson.toJson(customParams),
            "",
            false,
            GeneralUtilsHolder.generalUtils.getTodayDateInt(),
            true,   // consumerKeyRequired
            true,   // oauthTokenRequired
            true,   // mustBeLogged
        )
        return if (call.isSuccessful) "OK" else "Error"
    } catch (e: FSNetworkException) {
        // Network failures propagate to the caller
        throw e
    } catch (e: Exception) {
        // Everything except FSNetworkException is reported as "Error" and never rethrown.
        return "Error"
    }
}
