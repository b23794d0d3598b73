/*
 * Wraps BulkUpdateBackgroundOperation.startOperation as a ContextualTask whose run reports any
 * Exception instead of rethrowing it.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_network.util.ContextualTask

class BulkUpdateOperation: ContextualTask() {
    override suspend fun run(context: Context) {
        try {
            BulkUpdateBackgroundOperation.startOperation(context)
        } catch (e: java.lang.Exception) {
            // The error is logged and swallowed, so callers of run never see a failure from the
            // bulk update.
            LoggerHolder.logger.reportError(
                    TAG,
                    "BulkUpdateException",
                    e
            )
        }
    }

    companion object {
        private const val TAG = "BulkUpdateOperation"
    }

}
