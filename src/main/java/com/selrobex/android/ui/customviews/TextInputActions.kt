package com.selrobex.android.ui.customviews

import android.text.Editable

/**
 * What an input field tells its owner after each edit: the field's helper hands every
 * afterTextChanged on to it.
 */
interface TextInputActions {
    fun afterTextChanged(editable: Editable?)
}
