package com.selrobex.android.cores.core_network.dto

/**
 * What a barcode lookup found: the matching food's recipe id (negative when no food matched), its
 * description, the id of the user's own food for the barcode, and the id of the scan.
 */
class BarcodeScanResultDTO(
    val recipeId: Long = -1L,
    val description: String? = null,
    val userFoodRecipeId: Long = 0L,
    val scanId: Long = 0L
)
