package com.selrobex.android.cores.core_network.task

/** The task that does no work of its own and only runs its callbacks (a reload trigger) under the name some callers use. */
typealias ReloadWorkerTask = VoidParamsTask
