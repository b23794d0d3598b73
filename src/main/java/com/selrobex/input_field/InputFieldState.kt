/*
 * Bundles an input field's configuration; status is the only required parameter, and every
 * nullable Int field defaults to null.
 */
package com.selrobex.input_field

data class InputFieldState(
    val status: InputFieldStatus,
    val isPasswordType: Boolean = false,
    val supportingText: Int? = null,
    val labelTextResource: Int? = null,
    val showCounter: Boolean = false,
    val counterWarningRemaining: Int? = null,
    val placeholder: Int? = null,
    val shouldTriggerFocus: Boolean = false
)
