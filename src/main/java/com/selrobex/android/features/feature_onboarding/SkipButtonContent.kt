/*
 * Provides the text button's label as a composable lambda with a RowScope receiver, so it can be
 * passed to a button content slot that lays out its children in a row. The text comes from a
 * string resource and is drawn in the scheme's action color.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selrobex.android.LocalAppColors
import com.selrobex.android.getButtonLabelStyle
import com.selrobex.android.styledText

object SkipButtonContent {
    // Text button label
    val skipButtonContent: @Composable RowScope.() -> Unit = {
        val text = stringResource(R.string.onboarding_text_button_label)
        styledText(
            text = text,
            color = LocalAppColors.current.textAction,
            style = getButtonLabelStyle()
        )
    }
}
