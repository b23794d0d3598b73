/*
 * Renders a medium text-style button in the theme's primary colour. When tapped, it passes the
 * reminder item and the string currently held in a shared mutable reference to onConfirm.
 */
package com.selrobex.android.features.feature_reminders

import androidx.compose.runtime.Composable
import com.selrobex.android.LocalAppColors
import com.selrobex.android.features.feature_reminders.RemindersComposeFragmentViewModel.ReminderItemExpandable
import com.selrobex.component_button.ButtonSize2
import com.selrobex.component_button.renderButton
import com.selrobex.component_button.ComposeButtonType
import kotlin.jvm.internal.Ref

/**
 * description is a Ref.ObjectRef rather than a String, so text written into its element after this
 * object is built is still the value delivered.
 */
internal class ReminderConfirmButton(
    private val text: String,
    private val onConfirm: (ReminderItemExpandable, String) -> Unit,
    private val item: ReminderItemExpandable,
    private val description: Ref.ObjectRef<String>
) {
    @Composable
    fun Content() {
        val textColor = LocalAppColors.current.primary
        renderButton(
            type = ComposeButtonType.ComposeButtonTypeText,
            buttonSize = ButtonSize2.MediumButtonSize(),
            text = text,
            textColor = textColor,
            onClick = {
                onConfirmClicked(onConfirm, item, description)
            }
        )
    }

    private fun onConfirmClicked(
        onConfirm: (ReminderItemExpandable, String) -> Unit,
        item: ReminderItemExpandable,
        description: Ref.ObjectRef<String>,
    ) {
        // element is read at the moment of the click, not when Content was composed.
        onConfirm(item, description.element)
    }
}
