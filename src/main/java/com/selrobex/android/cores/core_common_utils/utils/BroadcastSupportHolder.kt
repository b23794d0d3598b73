package com.selrobex.android.cores.core_common_utils.utils

/**
 * Holder for BroadcastSender instance.
 * Must be assigned before first use.
 */
object BroadcastSupportHolder {
    @JvmStatic
    lateinit var broadcastSupport: BroadcastSender
}
