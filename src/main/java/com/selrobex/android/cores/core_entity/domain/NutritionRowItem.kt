package com.selrobex.android.cores.core_entity.domain

/**
 * One row of a scanned nutrition label: the nutrient's name and the value read for it, the
 * background colour that tells an accurate reading from an inaccurate one, and how the row is
 * drawn. A row with only isLastItemInView set closes the list.
 */
data class NutritionRowItem(
    val nutritionName: String = "",
    val manualEntryString: String = "",
    val shouldShowErrorIcon: Boolean = false,
    val isBold: Boolean = false,
    val accuracyBackgroundColor: Int = 0,
    val showTopDivider: Boolean = false,
    val isLastItemInView: Boolean = false
)
