package com.selrobex.android.cores.core_common_utils.utils

/**
 * Tells Leanplum whether in-app messages may be shown now; while display is off, Leanplum holds
 * them back.
 */
class MessageDisplayController : com.leanplum.actions.MessageDisplayController {
    @Volatile
    var isDisplayEnabled: Boolean = true
        private set

    fun updateDisplayState(enable: Boolean) {
        isDisplayEnabled = enable
    }
}
