package com.selrobex.android.cores.core_common_utils.utils

object LoggerHolder {
    /**
     * Until a real logger is assigned, everything is dropped and isEnabled reports false.
     */
    @JvmStatic
    var logger: Logger2 = object : Logger2 {
        override fun reportError(
            tag: String,
            errorMsg: String,
            ex: Exception,
            debug: Boolean,
            mixedData: Boolean
        ) {
            // Do nothing
        }

        override fun reportWithExtras(
            tag: String,
            extras: MutableMap<String, String?>,
            ex: Exception,
            debug: Boolean,
            mixedData2: Boolean
        ) {
            // Do nothing
        }

        override fun logException(tag: String, ex: Exception) {
            // Do nothing
        }

        override fun debug(tag: String, msg: String) {
            // Do nothing
        }

        override fun isEnabled(): Boolean {
            return false
        }
    }
}
