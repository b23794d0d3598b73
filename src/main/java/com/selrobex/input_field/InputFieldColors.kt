/*
 * Holds twelve Compose colors for an input field, with separate label and border colors for the
 * focused, unfocused, disabled and required cases.
 */
package com.selrobex.input_field

import androidx.compose.ui.graphics.Color

data class InputFieldColors(
    val unfocusedLabelColor: Color,

    val borderColor: Color,

    val focusedBorderColor: Color,

    val supportingTextColor: Color,

    val containerColor: Color,

    val placeholderColor: Color,

    val focusedLabelColor: Color,

    val textColor: Color,

    val requiredBorderColor: Color,

    val counterColor: Color,

    val disabledLabelColor: Color,

    val requiredFocusedLabelColor: Color,
)
