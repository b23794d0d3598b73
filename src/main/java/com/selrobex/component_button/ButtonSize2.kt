package com.selrobex.component_button

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Defines the size variants for buttons with their paddings and heights.
 */
sealed class ButtonSize2 {
    /**
     * Small and ExtraSmall default to nonzero top and bottom padding, while Medium and Large
     * default to zero. Presets are data classes, so MediumButtonSize() equals another MediumButtonSize().
     */
    abstract val topPadding: Dp

    abstract val bottomPadding: Dp

    /**
     * Default heights run from 96dp for Large down to 32dp for ExtraSmall. Any preset can override
     * them.
     */
    abstract val buttonHeight: Dp

    /**
     * ExtraSmall defaults to 4dp, and every other preset uses 8dp.
     */
    abstract val textIconPadding: Dp

    /**
     * Medium button size
     */
    data class MediumButtonSize(
        override val topPadding: Dp = 0.dp,
        override val bottomPadding: Dp = 0.dp,
        override val buttonHeight: Dp = 56.dp,
        override val textIconPadding: Dp = 8.dp,
    ) : ButtonSize2()

    /**
     * Large button size
     */
    data class LargeButtonSize(
        override val topPadding: Dp = 0.dp,
        override val bottomPadding: Dp = 0.dp,
        override val buttonHeight: Dp = 96.dp,
        override val textIconPadding: Dp = 8.dp,
    ) : ButtonSize2()

    /**
     * Small button size
     */
    data class SmallButtonSize(
        override val topPadding: Dp = 4.dp,
        override val bottomPadding: Dp = 4.dp,
        override val buttonHeight: Dp = 40.dp,
        override val textIconPadding: Dp = 8.dp,
    ) : ButtonSize2()

    /**
     * Extra small button size
     */
    data class ExtraSmallButtonSize(
        override val topPadding: Dp = 8.dp,
        override val bottomPadding: Dp = 8.dp,
        override val buttonHeight: Dp = 32.dp,
        override val textIconPadding: Dp = 4.dp,
    ) : ButtonSize2()

    /**
     * Custom button size - allows for custom dimensions
     */
    data class CustomButtonSize(
        override val topPadding: Dp,
        override val bottomPadding: Dp,
        override val buttonHeight: Dp,
        override val textIconPadding: Dp,
    ) : ButtonSize2()
}
