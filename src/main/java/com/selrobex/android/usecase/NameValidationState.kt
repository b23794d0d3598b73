/*
 * Outcome of a member name check, where only Valid counts as valid.
 */
package com.selrobex.android.usecase

enum class NameValidationState {
    Valid,
    Duplicate,
    Forbidden;

    fun isValid(): Boolean {
        return this == Valid
    }
}
