package com.selrobex.input_field

import icons.BindingInflater

/**
 * Sealed, so exhaustive when expressions must handle Default, Error and Disabled.
 */
sealed interface InputFieldStatus {
    data class Default(
        val isRequired: Boolean = false,
        val icon: BindingInflater = InputFieldComposables.getLeadingIcon()
    ) : InputFieldStatus

    /**
     * showErrorIcon has no default and must always be passed.
     */
    data class Error(val showErrorIcon: Boolean, val icon: BindingInflater = InputFieldComposables.getTrailingIcon())
        : InputFieldStatus

    data object Disabled : InputFieldStatus
}
