package com.selrobex.android.cores.core_network.task

/** The task that saves a subscription purchase on the server under the name some callers use. */
typealias ContextWorkerTask = SubscriptionSaveServerTask
