/*
 * Holds a default serving's id, unit amount, descriptions, calories and a flag saying whether to
 * show it.
 */
package com.selrobex.android.cores.core_entity.domain

data class DefaultServingInfo(
    val servingId: Long?,
    val defaultUnit: Double?,
    val modifiedServingDescription: String? = null,
    val servingDescription: String? = null,
    val calories: String? = null,
    val shouldDisplayDefaultServing: Boolean = false
)
