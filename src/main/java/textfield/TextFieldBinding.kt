package textfield

import android.text.TextWatcher
import android.widget.EditText

/**
 * Shows value in the field without reporting it to textWatcher: the watcher is taken off while the
 * text is set, and the text is set only when it differs, so typing is not interrupted.
 */
fun EditText.bind(textWatcher: TextWatcher, value: String?) {
    if (text?.toString().orEmpty() == value.orEmpty()) return
    removeTextChangedListener(textWatcher)
    setText(value)
    setSelection(length())
    addTextChangedListener(textWatcher)
}
