/*
 * Groups four colors, for border, focused border, background and input text, into one data class.
 */
package com.selrobex.input_field

import androidx.compose.ui.graphics.Color

data class DropdownTextFieldColors(
    val borderColor: Color,
    val focusedBorderColor: Color,
    val backgroundColor: Color,
    val inputTextColor: Color,
)
