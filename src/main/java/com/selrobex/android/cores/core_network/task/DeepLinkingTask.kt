package com.selrobex.android.cores.core_network.task

/** The task that resolves a deep link under the name some callers use. */
typealias DeepLinkingTask = DeepLinkLoaderTask
