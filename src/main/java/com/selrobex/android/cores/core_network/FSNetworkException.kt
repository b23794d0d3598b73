/*
 * Wraps a raw error response body in an exception and, at construction, parses it with Gson plus
 * ErrorDetailsAdapter into newErrorResponse; a null parse result or any thrown parse exception
 * leaves a default ErrorDetails, and only the exception case is logged.
 */
package com.selrobex.android.cores.core_network

import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.google.gson.GsonBuilder
import app.core.ErrorDetails
import errors.ErrorDetailsAdapter

data class FSNetworkException constructor(val responseString: String = "") : Exception() {
    var newErrorResponse: ErrorDetails = ErrorDetails()

    init {
        newErrorResponse = try {
            GsonBuilder().registerTypeAdapter(ErrorDetails::class.java, ErrorDetailsAdapter()).create().fromJson(responseString, ErrorDetails::class.java) ?: ErrorDetails()
        } catch (e: Exception) {
            LoggerHolder.logger.logException("FSNetworkException", e)
            ErrorDetails()
        }
    }
}
