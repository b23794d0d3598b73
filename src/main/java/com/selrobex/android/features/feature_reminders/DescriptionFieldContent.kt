/*
 * Renders the reminder description input and keeps its text in a shared mutable holder. Typing
 * overwrites the holder's element with the new value, the clear button empties it, and the field
 * shows whatever the holder contains when it composes. Other code holding the same reference sees
 * each edit.
 */
package com.selrobex.android.features.feature_reminders

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.h
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.selrobex.input_field.CustomInputField
import com.selrobex.input_field.InputFieldState
import kotlin.jvm.internal.Ref
import semantics.withTestTag

class DescriptionFieldContent(
    private val description: Ref.ObjectRef<String>,
    private val state: InputFieldState
) {
    private fun setDescription(description: Ref.ObjectRef<String>, value: String) {
        description.element = value
    }

    /**
     * Clearing writes an empty string rather than null, so the holder's element stays a non-null
     * String for any reader.
     */
    private fun clearDescription(description: Ref.ObjectRef<String>) {
        description.element = ""
    }

    @Composable
    fun drawDescriptionField() {
        Box(modifier = Modifier.withTestTag("reminder_add_description_edit_text"), contentAlignment = Alignment.o()) {
            CustomInputField(
                modifier = Modifier.h(),
                state = state,
                keyboardType = 83,
                onValueChanged = {
                    setDescription(description, it)
                },
                onClearTextClicked = {
                    clearDescription(description)
                },
                errorText = null,
                inputText = description.element,
            )
        }
    }
}
