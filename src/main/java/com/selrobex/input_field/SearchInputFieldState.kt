/*
 * Carries optional string-resource IDs for supporting and placeholder text, plus a focus-trigger
 * flag.
 */
package com.selrobex.input_field

import androidx.annotation.StringRes

data class SearchInputFieldState(
    @StringRes val supportingText: Int? = null,
    @StringRes val placeholder: Int? = null,
    val shouldTriggerFocus: Boolean = false,
)
