/*
 * Value type for an error, all three fields optional and null by default.
 */
package com.selrobex.android.cores.core_entity.domain

data class SmartFoodError(
    val code: String? = null,
    val message: String? = null,
    val identifier: String? = null
)
