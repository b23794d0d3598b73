package com.selrobex.android.cores.core_common_utils.utils

object LoggerHolder {
    /**
     * Until a real logger is assigned, everything is dropped and isLoggingEnabled reports false.
     */
    var logger: AppLogger = object : AppLogger {
        override fun logErrorWithFlags(
            tag: String,
            errorMsg: String,
            ex: Exception,
            debug: Boolean,
            mixedData: Boolean
        ) {
            // Do nothing
        }

        override fun logErrorWithData(
            tag: String,
            extras: Map<String, Any>,
            ex: Exception,
            debug: Boolean,
            mixedData2: Boolean
        ) {
            // Do nothing
        }

        override fun logError(tag: String, ex: Exception) {
            // Do nothing
        }

        override fun logInfo(tag: String, msg: String) {
            // Do nothing
        }

        override fun isLoggingEnabled(): Boolean {
            return false
        }
    }
}
