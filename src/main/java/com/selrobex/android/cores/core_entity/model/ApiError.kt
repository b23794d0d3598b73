/*
 * Carries an API error and sorts it into client or server classes by the prefix of its type id.
 */
package com.selrobex.android.cores.core_entity.model

class ApiError(
    var typeId: String = "",
    var message: String = "",
    var errorDebug: ErrorDebugInfo = ErrorDebugInfo()
) : BaseEntity() {
    
    fun isClientError(): Boolean {
        return typeId.startsWith("400-")
    }
    
    fun isServerError(): Boolean {
        return typeId.startsWith("500-")
    }
    
    fun isCode400004(): Boolean {
        return typeId == "400-004"
    }
}
