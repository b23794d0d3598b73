package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.cores.core_network.FSNetworkException

suspend fun initiateResetPassword(
        context: Context,
        code: String,
        password: String
): Pair<Boolean, String> {
    var result = ""
    try {
        result = CommunicationHelper.AccountApi.resetPassword(context, code, password)
    } catch (ex: Exception) {
        // A refused reset reports false with the server's message (empty for other failures).
        return Pair(false, (ex as? FSNetworkException)?.newErrorResponse?.getErrorMessage() ?: "")
    }
    return Pair(true, result)
}
