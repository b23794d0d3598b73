/*
 * Starts a password reset for an email address. The result is true only when the server replies OK
 * in any letter case, and every exception is rethrown.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.cores.core_network.FSNetworkException

suspend fun initiateForgotPassword(context: Context, email: String): Boolean {
    return try {
        val result = CommunicationHelper.AccountApi.forgotPassword(context, email)
        result.equals("OK", true)
    } catch (ex: Exception) {
        if (ex is FSNetworkException) {
            throw ex
        }
        throw ex
    }

}
