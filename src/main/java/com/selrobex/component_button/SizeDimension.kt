/*
 * Maps each ButtonSize to a Dp value through three stateless strategies behind one interface.
 * Default reads the horizontalPadding of the given size, while Narrow and Wide return fixed
 * values. Callers pick a strategy object and call dimensionFor, so the result depends only on the
 * strategy and the size.
 */
package com.selrobex.component_button

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.selrobex.component_button.ButtonSize.ExtraLargeButtonSize
import com.selrobex.component_button.ButtonSize.ExtraSmallButtonSize
import com.selrobex.component_button.ButtonSize.ExtraSmallWithSmallIconButtonSize
import com.selrobex.component_button.ButtonSize.LargeButtonSize
import com.selrobex.component_button.ButtonSize.MediumButtonSize
import com.selrobex.component_button.ButtonSize.MediumWithLargeIconButtonSize
import com.selrobex.component_button.ButtonSize.SmallButtonSize
import com.selrobex.component_button.ButtonSize.SmallWithLargeIconButtonSize

interface SizeDimension {
    fun dimensionFor(size: ButtonSize): Dp

    data object Default : SizeDimension {
        override fun dimensionFor(size: ButtonSize) = size.horizontalPadding
    }

    data object Narrow : SizeDimension {
        /**
         * Icon variants reuse the value of their base size, e.g. MediumWithLargeIconButtonSize
         * gives 48.dp like MediumButtonSize. The when has no else branch, so a new ButtonSize
         * needs a branch here and in Wide.
         */
        override fun dimensionFor(size: ButtonSize) = when (size) {
            ExtraSmallButtonSize -> 28.dp
            SmallButtonSize -> 32.dp
            MediumButtonSize -> 48.dp
            LargeButtonSize -> 64.dp
            ExtraLargeButtonSize -> 104.dp
            MediumWithLargeIconButtonSize -> 48.dp
            SmallWithLargeIconButtonSize -> 32.dp
            ExtraSmallWithSmallIconButtonSize -> 28.dp
        }
    }

    data object Wide : SizeDimension {
        /**
         * Each value is larger than Narrow's for the same size, e.g. 128.dp against 64.dp for
         * LargeButtonSize.
         */
        override fun dimensionFor(size: ButtonSize) = when (size) {
            ExtraSmallButtonSize -> 40.dp
            SmallButtonSize -> 52.dp
            MediumButtonSize -> 72.dp
            LargeButtonSize -> 128.dp
            ExtraLargeButtonSize -> 184.dp
            MediumWithLargeIconButtonSize -> 72.dp
            SmallWithLargeIconButtonSize -> 52.dp
            ExtraSmallWithSmallIconButtonSize -> 40.dp
        }
    }
}
