/*
 * Holds one origin string, null until setOrigin runs; each set overwrites it.
 */
package com.selrobex.android.cores.core_common_utils.utils

object OriginStore {
    private var origin: String? = null

    fun setOrigin(newOrigin: String) {
        origin = newOrigin
    }

    fun getOrigin(): String? = origin
}
