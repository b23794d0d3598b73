/*
 * Forwards each text change to the callback with only the new text; change positions, counts and
 * the before/after callbacks are dropped.
 */
package com.selrobex.android.ui.fragments

import android.text.Editable
import android.text.TextWatcher

class TextChangeWatcher(private val onChanged: (CharSequence?) -> Unit) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        onChanged(s)
    }
}
