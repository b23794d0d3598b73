package com.selrobex.android.cores.core_network.task

/** The base of a task that reports errors by broadcast and checks the sign-in under the name some callers use. */
typealias AsyncWorkerTask = BaseWorkerTask
