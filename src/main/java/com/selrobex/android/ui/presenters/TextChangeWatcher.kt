/*
 * Adapts a lambda to TextWatcher: each onTextChanged passes the new text to the listener, while
 * the before and after callbacks do nothing.
 */
package com.selrobex.android.ui.presenters

import android.text.Editable
import android.text.TextWatcher

class TextChangeWatcher(private val listener: (t: CharSequence?) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        listener.invoke(s)
    }

    override fun afterTextChanged(s: Editable?) {

    }
}
