package com.selrobex.android.cores.core_network.util

import android.content.Context

/**
 * One step of the app-foreground operation queue. The queue runs it as a [ContextualTask]; its
 * work is [startOperation].
 */
abstract class NetworkOperation : ContextualTask() {
    abstract suspend fun startOperation(context: Context)

    override suspend fun run(context: Context) = startOperation(context)
}
