/*
 * Holds six Compose colors for a search field; unlike InputFieldColors it has no label, counter or
 * required-state colors.
 */
package com.selrobex.input_field

import androidx.compose.ui.graphics.Color

data class SearchInputFieldColors(
    val borderColor: Color,
    val focusedBorderColor: Color,
    val supportingTextColor: Color,
    val containerColor: Color,
    val placeholderColor: Color,
    val textColor: Color,
)
