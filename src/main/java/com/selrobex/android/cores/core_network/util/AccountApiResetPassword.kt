/*
 * Turns a reset code and new password into a JSON body, sends it through
 * CommunicationHelper.execute under the RESET_PASSWORD request code, and reduces the outcome to a
 * status string.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.dto.account.request.ResetPasswordDTO
import com.google.gson.Gson

/**
 * Resets the password using the reset [code]. Returns "OK" on success and
 * "Error" on any failure.
 */
suspend fun resetPassword(
    params: ArrayList<Array<String>>,
    gson: Gson,
    code: String,
    password: String,
    context: Context,
): String {
    // Every Exception is caught here, including any network exception type, unlike updateUsername,
    // which rethrows FSNetworkException.
    return try {
        val customParams = ResetPasswordDTO(code = code, password = password)
        val call = CommunicationHelper.execute(
            context,
            ApiRequestCodes.RESET_PASSWORD,
            params.toTypedArray(),
            gson.toJson(customParams),
            "",
            false,
            GeneralUtilsHolder.generalUtils.getTodayDateInt(),
            true,    // consumerKeyRequired
            true,    // oauthTokenRequired
            true,    // mustBeLogged
        )
        // Only the success flag is checked and the response body is never read, so the caller sees
        // just "OK" or "Error".
        if (call.isSuccessful) "OK" else "Error"
    } catch (e: Exception) {
        "Error"
    }
}
