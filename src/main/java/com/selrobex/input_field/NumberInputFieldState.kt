/*
 * Defaults describe an enabled field that is not in error and does not auto-focus.
 */
package com.selrobex.input_field

data class NumberInputFieldState(
    val isError: Boolean = false,
    val isEnabled: Boolean = true,
    val supportingText: String = "",
    val showAutoFocus: Boolean = false,
)
