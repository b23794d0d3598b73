/*
 * Keeps Compose lambdas as properties of one object, so every call site reuses the same instances
 * instead of creating new ones on each composition. It provides a drop-down icon tinted from
 * LocalAppColors and two item-spacing spacers usable as lazy list item content.
 */
package com.selrobex.android.ui.fragments

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.LocalAppColors
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource

// ---------------------------------------------------------------------------
// Lambda singletons for Compose lambda memoization
// ---------------------------------------------------------------------------

internal object ComposableSingletons {
    /**
     * Fills whatever size the caller gives, and reads the icon tint from the current theme colors
     * during composition.
     */
    val dropDownIconLambda: @Composable (String) -> Unit = {
        Image(
            painter = painterResource(DrawableIds.dropDownIcon),
            contentDescription = "Drop Down Icon",
            modifier = Modifier.fillMaxSize(),
            colorFilter = ColorFilter.tint(LocalAppColors.current.iconTint())
        )
    }

    /**
     * The LazyItemScope receiver lets it be passed directly as a lazy list item's content.
     */
    val spacerItemLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(dimensionResource(Dimens.itemSpacing)))
    }

    /**
     * Differs from spacerItemLambda only by also filling the available width.
     */
    val fillWidthSpacerLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(Dimens.itemSpacing))
        )
    }
}
