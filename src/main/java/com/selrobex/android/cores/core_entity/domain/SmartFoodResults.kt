/*
 * Bundles recognized foods, an error and an identifier, each possibly null.
 */
package com.selrobex.android.cores.core_entity.domain

data class SmartFoodResults(
    val recognizedFood: List<RecognizedFood>?,
    val error: SmartFoodError?,
    val identifier: String?
)
