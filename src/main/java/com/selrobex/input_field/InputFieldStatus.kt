package com.selrobex.input_field

import icons.BindingInflater

/**
 * Sealed, so exhaustive when expressions must handle DefaultStatus, ErrorStatus and DisabledStatus.
 */
sealed interface InputFieldStatus {
    data class DefaultStatus(
        val isRequired: Boolean = false,
        val icon: BindingInflater = InputFieldStatusIcons.leadingIcon
    ) : InputFieldStatus

    /**
     * showErrorIcon has no default and must always be passed.
     */
    data class ErrorStatus(val showErrorIcon: Boolean, val icon: BindingInflater = InputFieldStatusIcons.trailingIcon)
        : InputFieldStatus

    data object DisabledStatus : InputFieldStatus
}
