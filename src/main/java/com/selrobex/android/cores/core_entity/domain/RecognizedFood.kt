package com.selrobex.android.cores.core_entity.domain

/**
 * Represents a recognized food item with its details
 */
data class RecognizedFood(
    val foodId: Long,
    val foodName: String,
    val brandName: String?,
    val eaten: EatenFood?,
    val servingInfo: ServingInfo?,
    val defaultServingInfo: DefaultServingInfo?
)
