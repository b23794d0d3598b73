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
        // this pair is not returned; the result below is always reported as true
        Pair(ex is FSNetworkException, result)
    }
    // If the call throws, result stays empty, so callers get true with an empty string.
    return Pair(true, result)
}
