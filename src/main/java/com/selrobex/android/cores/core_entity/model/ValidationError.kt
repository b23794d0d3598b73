/*
 * Holds a validation error; Int.MIN_VALUE marks an unset error code.
 */
package com.selrobex.android.cores.core_entity.model

class ValidationError(
    var errorCode: Int = Int.MIN_VALUE,
    var errorDescription: String = "",
    var references: List<Any> = arrayListOf()
) : BaseEntity()
