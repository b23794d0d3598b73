package com.selrobex.component_button

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Padding pair per button size, as the Kotlin callers use it: each size is a data object (the
 * decompiled ButtonSize.java holds the same numbers). The vertical number is the icon size and
 * the horizontal one the button's nominal width and height.
 */
sealed interface ButtonSize {
    val verticalPadding: Dp

    val horizontalPadding: Dp

    data object ExtraLargeButtonSize : ButtonSize {
        override val verticalPadding: Dp = 28.dp
        override val horizontalPadding: Dp = 136.dp
        override fun toString() = "ExtraLarge"
    }

    data object LargeButtonSize : ButtonSize {
        override val verticalPadding: Dp = 28.dp
        override val horizontalPadding: Dp = 96.dp
        override fun toString() = "Large"
    }

    data object MediumButtonSize : ButtonSize {
        override val verticalPadding: Dp = 24.dp
        override val horizontalPadding: Dp = 56.dp
        override fun toString() = "Medium"
    }

    data object MediumWithLargeIconButtonSize : ButtonSize {
        override val verticalPadding: Dp = 24.dp
        override val horizontalPadding: Dp = 56.dp
        override fun toString() = "MediumWithLargeIcon"
    }

    data object SmallButtonSize : ButtonSize {
        override val verticalPadding: Dp = 16.dp
        override val horizontalPadding: Dp = 40.dp
        override fun toString() = "Small"
    }

    data object SmallWithLargeIconButtonSize : ButtonSize {
        override val verticalPadding: Dp = 24.dp
        override val horizontalPadding: Dp = 40.dp
        override fun toString() = "SmallWithLargeIcon"
    }

    data object ExtraSmallWithSmallIconButtonSize : ButtonSize {
        override val verticalPadding: Dp = 20.dp
        override val horizontalPadding: Dp = 32.dp
        override fun toString() = "ExtraSmallWithSmallIcon"
    }

    data object ExtraSmallButtonSize : ButtonSize {
        override val verticalPadding: Dp = 12.dp
        override val horizontalPadding: Dp = 32.dp
        override fun toString() = "ExtraSmall"
    }
}

/** Icon size of a button of this size. */
fun ButtonSize.size(): Dp = verticalPadding

/** Nominal height of a button of this size. */
fun ButtonSize.height(): Dp = horizontalPadding
