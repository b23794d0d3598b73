/*
 * Holds the smart food scan timeout in seconds, defaulting to 30, with equality based only on that
 * value.
 */
package com.selrobex.android.cores.core_network.dto

data class SmartFoodScanImpl(override var timeoutSeconds: Int = 30) : SmartFoodScan {

    override fun equals(other: Any?): Boolean {
        if (other is SmartFoodScanImpl) {
            return this.timeoutSeconds == other.timeoutSeconds
        }
        return false
    }

    override fun hashCode(): Int {
        // Equal timeouts give equal hashes, matching equals.
        return timeoutSeconds
    }

    companion object
}
