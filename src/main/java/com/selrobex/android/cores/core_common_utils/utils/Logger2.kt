package com.selrobex.android.cores.core_common_utils.utils

/**
 * The app's logger, held by [LoggerHolder]: debug lines, and errors reported with a message or
 * with extra keys. shouldReport sends the error to crash reporting; networkError lets network
 * failures be reported too.
 */
interface Logger2 {
    fun isEnabled(): Boolean

    fun debug(tag: String, msg: String)

    fun logException(tag: String, ex: Exception)

    fun reportWithExtras(
        tag: String,
        metaData: MutableMap<String, String?>,
        ex: Exception,
        shouldReport: Boolean = true,
        networkError: Boolean = false
    )

    fun reportError(
        tag: String,
        errorMsg: String,
        ex: Exception,
        shouldReport: Boolean = true,
        networkError: Boolean = false
    )
}
