/*
 * Requests a token through CommunicationHelper.execute and parses it from the response body, so
 * callers get either the token or null.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder

@Suppress("UNCHECKED_CAST")
suspend fun fetchIterableJwt(context: Context): String? {
    try {
        val rsp = CommunicationHelper.execute(
            context, ApiRequestCodes.ITERABLE_JWT, null, "", "",
            false, GeneralUtilsHolder.generalUtils.getTodayDateInt(), true, true, true
        )
        // A non-successful response yields null without logging; only thrown exceptions are
        // reported.
        return if (rsp.isSuccessful) CommunicationHelper.parseToken(rsp.responseString) else null
    } catch (ex: Exception) {
        LoggerHolder.logger.reportError("CommunicationHelper", "fetchIterableJwt failed", ex)
    }
    // Reached only after an exception has been logged.
    return null
}
