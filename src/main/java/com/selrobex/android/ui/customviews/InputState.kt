package com.selrobex.android.ui.customviews

/**
 * The checks a text input runs on its current text; the first that returns true picks the state
 * the field shows.
 */
interface InputState {
    fun isRequiredState(text: String): Boolean
    fun isErrorState(text: String): Boolean
    fun isValidState(text: String): Boolean
    fun isFocusedState(text: String): Boolean
}
