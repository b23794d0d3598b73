/*
 * Holds six Compose colors for a number input field, including separate cursor and focused-border
 * colors.
 */
package com.selrobex.input_field

import androidx.compose.ui.graphics.Color

data class NumberInputFieldColors(
    val borderColor: Color,

    val focusedBorderColor: Color,

    val supportingTextColor: Color,

    val backgroundColor: Color,

    val inputTextColor: Color,

    val cursorColor: Color,
)
