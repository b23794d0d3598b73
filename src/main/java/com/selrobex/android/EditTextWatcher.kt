/*
 * Forwards each text change of one EditText to a TextChangeListener, passing that view and the
 * whole current text as a String; the before and after hooks do nothing.
 */
package com.selrobex.android

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class EditTextWatcher(private val view: EditText, private val listener: TextChangeListener) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        listener.onTextValueChanged(view, s.toString())
    }
    override fun afterTextChanged(s: Editable) {
    }
    interface TextChangeListener {
        fun onTextValueChanged(view: EditText?, text: String?)
    }
}
