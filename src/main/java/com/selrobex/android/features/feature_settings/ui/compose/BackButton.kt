/*
 * Renders the top bar's back icon button. A tap is reported as a dismiss event to the screen's
 * event handler. The button is always enabled and keeps no state of its own.
 */
package com.selrobex.android.features.feature_settings.ui.compose

import androidx.compose.runtime.Composable
import com.selrobex.android.LocalAppColors
import com.selrobex.android.cores.core_utils.R
import com.selrobex.component_button.ButtonSize
import com.selrobex.component_button.IconButton
import com.selrobex.component_button.IconButtonStyle

class BackButton(
    private val onEvent: (StreakSettingsEvent) -> Unit,
) {
    @Composable
    fun renderBackButton() {
        val appColors = LocalAppColors.current
        IconButton(
            onClick = { onBackClicked(onEvent) },
            iconRes = R.drawable.action_back_stroke,
            style = IconButtonStyle.Tonal,
            buttonSize = ButtonSize.SmallWithLargeIconButtonSize,
            contentColor = appColors.tonalButtonColor,
            enabled = true
        )
    }

    /**
     * Back navigation is sent as OnDismissed; what dismissing does is up to whoever handles
     * onEvent.
     */
    private fun onBackClicked(onEvent: (StreakSettingsEvent) -> Unit) {
        onEvent(StreakSettingsEvent.OnDismissed)
    }

}
