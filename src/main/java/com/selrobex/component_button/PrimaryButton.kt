/*
 * Lays out a full-width primary action and an optional secondary action in one centered,
 * vertically spaced column, padded by the shared spacing dimensions. Each button is drawn by
 * renderButton, and PrimaryButton chooses its colors: explicit parameters win, and theme colors
 * from LocalAppColors fill in the rest. The secondary button is drawn only when its text is
 * non-null. isEnabled is passed only to the primary button.
 */
package com.selrobex.component_button

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import com.selrobex.android.LocalAppColors
import com.selrobex.android.R.dimen as CommonDimenIds
import com.selrobex.component_button.ComposeButtonType
import androidx.compose.ui.platform.testTag

/**
 * Both buttons share buttonSize, fill the column width and are at least buttonSize.buttonHeight
 * tall. Each per-button modifier comes first in its chain, ahead of those size rules.
 */
@Composable
fun PrimaryButton(
    modifier: Modifier = Modifier,
    primaryButtonText: String,
    secondaryButtonText: String? = null,
    primaryBackgroundColor: Color? = null,
    secondaryBackgroundColor: Color? = null,
    primaryIconResId: Int? = null,
    secondaryIconResId: Int? = null,
    buttonSize: ButtonSize2 = ButtonSize2.MediumButtonSize(),
    primaryType: ComposeButtonType = ComposeButtonType.ComposeButtonTypeFilled,
    secondaryType: ComposeButtonType = ComposeButtonType.ComposeButtonTypeText,
    isEnabled: Boolean = true,
    primaryTextColor: Color = LocalAppColors.current.buttonTextColor(),
    isSecondaryOnTop: Boolean = false,
    secondaryTextColor: Color? = null,
    onPrimaryClick: () -> Unit,
    onSecondaryClick: (() -> Unit)? = null,
    primaryModifier: Modifier = Modifier,
    secondaryModifier: Modifier = Modifier,
    primaryTag: String? = null,
) {
    // Theme colors are read once and shared by the fallback colors of both buttons.
    val themeColors = LocalAppColors.current
    // The outer padding puts verticalSpacing on top and bottomSpacing below. spacedBy adds a
    // verticalSpacing gap only between children, so there is no gap when only the primary button
    // is shown.
    Column(
        modifier = modifier.padding(
            top = dimensionResource(CommonDimenIds.verticalSpacing),
            bottom = dimensionResource(CommonDimenIds.bottomSpacing),
        ),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(CommonDimenIds.verticalSpacing)),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The secondary button is placed above the primary one when isSecondaryOnTop is set, below it otherwise.
        if (isSecondaryOnTop && secondaryButtonText != null) {
            // Unless overridden, the secondary text takes the theme button color and its
            // background falls back to Color.Transparent.
            renderButton(
                modifier = secondaryModifier.fillMaxWidth().heightIn(min = buttonSize.buttonHeight),
                type = secondaryType,
                buttonSize = buttonSize,
                leadingIcon = secondaryIconResId,
                text = secondaryButtonText,
                textColor = secondaryTextColor ?: themeColors.buttonColor(),
                containerColor = secondaryBackgroundColor ?: Color.Transparent,
                onClick = onSecondaryClick ?: {},
            )
        }
        // The test tag is added only when primaryTag is non-null; otherwise the empty Modifier
        // leaves the chain unchanged. The container falls back to the theme button color, which is
        // also the secondary button's default text color.
        renderButton(
            modifier = primaryModifier.fillMaxWidth().heightIn(min = buttonSize.buttonHeight)
                .then(if (primaryTag != null) Modifier.testTag(primaryTag) else Modifier),
            type = primaryType,
            buttonSize = buttonSize,
            leadingIcon = primaryIconResId,
            text = primaryButtonText,
            textColor = if (isEnabled) {
                // When enabled, the caller's text color is used, and its default is the theme
                // buttonTextColor.
                primaryTextColor
            } else {
                // When disabled, the theme's disabled text color replaces any primaryTextColor the
                // caller passed.
                LocalAppColors.current.disabledTextColor()
            },
            containerColor = primaryBackgroundColor ?: themeColors.buttonColor(),
            enabled = isEnabled,
            onClick = onPrimaryClick,
        )
        // This condition is the exact opposite of the top branch, so the secondary button is drawn
        // at most once.
        if (!isSecondaryOnTop && secondaryButtonText != null) {
            // A null onSecondaryClick still shows the button, but clicking it does nothing.
            renderButton(
                modifier = secondaryModifier.fillMaxWidth().heightIn(min = buttonSize.buttonHeight),
                type = secondaryType,
                buttonSize = buttonSize,
                leadingIcon = secondaryIconResId,
                text = secondaryButtonText,
                textColor = secondaryTextColor ?: themeColors.buttonColor(),
                containerColor = secondaryBackgroundColor ?: Color.Transparent,
                onClick = onSecondaryClick ?: {},
            )
        }
    }
}
