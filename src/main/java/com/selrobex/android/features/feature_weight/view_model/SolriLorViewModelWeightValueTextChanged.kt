/*
 * Parses the weight field's text, clamps it to 0.0–999.9, and passes the value and display string
 * to updateWeightValueState on the main dispatcher.
 */
package com.selrobex.android.features.feature_weight.view_model

import android.text.TextUtils
import android.widget.EditText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

suspend fun SolriLorViewModel.weightValueTextChanged(weightValueEditText: EditText, sequence: CharSequence) {
    val charString = weightValueEditText.text.toString()
    // Starts from the last stored value, or 0.0 without state, so empty or unparsable text keeps
    // that value.
    val currentValue = currentState?.currentValue ?: 0.0
    val currentInputValue: String
    var currentValueVar = Ref.DoubleRef()
    currentValueVar.element = currentValue
    var currentValueStringVar = Ref.ObjectRef<String>()
    currentValueStringVar.element = charString
    if (!TextUtils.isEmpty(charString)) {
        try {
            // For example, "1200" is stored as 999.9 with text "999.9", and "-5" as 0.0 with text
            // "0.0".
            val d = charString.toDouble()
            // Clamp the entered weight to the supported range
            if (d > 999.9) {
                currentInputValue = "999.9"
                currentValueVar.element = 999.9
            } else if (d < 0.0) {
                currentInputValue = "0.0"
                currentValueVar.element = 0.0
            } else {
                currentInputValue = charString
                currentValueVar.element = d
            }
            currentValueStringVar.element = currentInputValue
        } catch (ignored: Exception) {
        }
    }
    // LiveData.value must be set on the main thread, and Main.immediate runs inline when already
    // there.
    withContext(Dispatchers.Main.immediate) {
        updateWeightValueState(sequence, currentValueVar, currentValueStringVar)
    }
}
