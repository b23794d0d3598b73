/*
 * Forwards each finished edit of the wrapped EditText to a TextChangeListener as a plain String,
 * together with that EditText.
 */
package com.selrobex.android.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class ClearIconTextWatcher(
    private val editText: EditText,
    private val listener: TextChangeListener
) : TextWatcher {

    interface TextChangeListener {
        fun onTextChange(editText: EditText, text: String)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // No-op
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // No-op
    }

    /**
     * Runs once the Editable holds its final content, so the listener receives the whole text.
     */
    override fun afterTextChanged(s: Editable) {
        listener.onTextChange(editText, s.toString())
    }
}
