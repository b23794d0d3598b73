package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.dto.account.request.ForgotPasswordRequestDTO
import com.google.gson.Gson

/**
 * Requests a password reset for [email]. Returns "OK" on success and
 * "Error" when the server reports a failure.
 */
suspend fun forgotPassword(
    params: ArrayList<Array<String>>,
    gson: Gson,
    email: String,
    context: Context,
): String {
    val customParams = ForgotPasswordRequestDTO(userIdentifier = email)
    val call = CommunicationHelper.execute(
        context,
        ApiRequestCodes.FORGOT_PASSWORD,
        params.toTypedArray(),
        gson.toJson(customParams),
        "",
        false,
        GeneralUtilsHolder.generalUtils.getTodayDateInt(),
        true,    // consumerKeyRequired
        true,    // oauthTokenRequired
        true,    // mustBeLogged
    )
    // Exceptions are not caught, so callers get "OK", "Error", or a thrown exception, unlike
    // resetPassword, which maps every failure to "Error".
    return if (call.isSuccessful) "OK" else "Error"
}
