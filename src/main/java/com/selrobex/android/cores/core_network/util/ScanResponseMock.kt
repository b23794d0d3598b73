/*
 * Declares a stateless class whose only member is a three-value enum.
 */
package com.selrobex.android.cores.core_network.util

class ScanResponseMock {
    enum class Mode { REAL, ERROR_TIMEOUT_24, ERROR_NO_FOOD_211 }
}
