package com.selrobex.android.cores.core_common_utils.utils

/**
 * Holds the application's static service, which CounterApplication hands over at start.
 */
object StaticServiceHolder {
    @JvmStatic
    var service: Any? = null
        private set

    @JvmStatic
    fun set(service: Any) {
        this.service = service
    }
}
