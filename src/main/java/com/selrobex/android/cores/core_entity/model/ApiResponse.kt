/*
 * Holds one API response; all fields but title and subtitle start non-null, with error defaulting
 * to an empty ApiError.
 */
package com.selrobex.android.cores.core_entity.model

class ApiResponse : BaseEntity() {
    var statusCode: Int = 0
    var title: String? = null
    var subtitle: String? = null
    var items: List<Any?> = arrayListOf()
    var warnings: List<Any?> = arrayListOf()
    var metadata: Map<Any?, Any?> = hashMapOf()
    var links: List<Any?> = arrayListOf()
    var error: ApiError = ApiError()
}
