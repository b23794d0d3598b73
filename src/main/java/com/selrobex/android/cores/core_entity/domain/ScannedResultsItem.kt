/*
 * Immutable display settings for one row of scanned nutrition results: name and value text, their
 * visibility, bold style, text colour, and divider flags.
 */
package com.selrobex.android.cores.core_entity.domain

import colors.TextColors

data class ScannedResultsItem(
    val nutritionName: String = "",
    val nutritionValue: String = "",
    val isNutritionNameVisible: Boolean = false,
    val isBold: Boolean = false,
    val textColor: Int = TextColors.defaultColor,
    val needDivider:Boolean = false,
    val isNutritionValueVisible: Boolean = true,
    val onlyShowDivider: Boolean = false,
)
