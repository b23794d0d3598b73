/*
 * Keeps the last origin passed to setOrigin, starting as null.
 */
package com.selrobex.android.cores.core_common_utils.utils

object OriginHolder {
    private var origin: String? = null

    fun setOrigin(newOrigin: String) {
        this.origin = newOrigin
    }
}
