package com.selrobex.android.ui.customviews

/**
 * The rules an input field's helper checks on the current text, in this order: focus, warning,
 * error, helper; the first that returns true picks the state the field shows.
 */
interface TextInputRulesCallback {
    fun validateError(text: String): Boolean
    fun validateWarning(text: String): Boolean
    fun validateHelper(text: String): Boolean
    fun validateFocus(text: String): Boolean
}
