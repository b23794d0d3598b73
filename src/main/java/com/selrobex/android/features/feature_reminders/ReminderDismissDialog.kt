/*
 * Renders a medium text-style button in the theme's primary colour that calls onDismiss when
 * tapped, or renders nothing at all when text is null.
 */
package com.selrobex.android.features.feature_reminders

import androidx.compose.runtime.Composable
import com.selrobex.android.LocalAppColors
import com.selrobex.component_button.ButtonSize2
import com.selrobex.component_button.renderButton
import com.selrobex.component_button.ComposeButtonType

internal class ReminderDismissDialog(
    private val text: String?,
    private val onDismiss: () -> Unit
) {
    @Composable
    fun Content() {
        // A null text means no button is drawn, so a caller can leave out the dismiss action by
        // passing null.
        text?.let { dismissText ->
            val textColor = LocalAppColors.current.primary
            renderButton(
                type = ComposeButtonType.ComposeButtonTypeText,
                buttonSize = ButtonSize2.MediumButtonSize(),
                text = dismissText,
                textColor = textColor,
                onClick = {
                    onDismissClicked(onDismiss)
                }
            )
        }
    }

    private fun onDismissClicked(onDismiss: () -> Unit) {
        onDismiss()
    }
}
