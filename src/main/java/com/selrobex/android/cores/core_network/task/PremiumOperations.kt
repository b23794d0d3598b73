/*
 * Runs a PremiumOperationTask with no callbacks, so nothing reports its outcome; any exception is
 * swallowed and run simply returns.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_network.util.ContextualTask

class PremiumOperations: ContextualTask() {
    override suspend fun run(context: Context) {
        try {
            val operation = PremiumOperationTask(
                null,
                null,
                context
            )

            operation.executeOperation()
        } catch (e: Exception) { return }
    }
}
