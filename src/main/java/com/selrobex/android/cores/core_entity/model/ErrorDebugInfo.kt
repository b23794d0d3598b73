/*
 * Holds a debug type and message, both empty by default.
 */
package com.selrobex.android.cores.core_entity.model

class ErrorDebugInfo(
    var type: String = "",
    var message: String = ""
)
