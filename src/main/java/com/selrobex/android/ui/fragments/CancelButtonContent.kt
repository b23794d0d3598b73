/*
 * Draws the content of a cancel control inside a row: a tinted cancel icon followed by the
 * localized cancel label. Both use the theme's icon tint colour, so the icon and the text always
 * match.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.C
import androidx.compose.foundation.layout.G
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.t
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import com.selrobex.android.LocalAppColors
import com.selrobex.android.styledText
import com.selrobex.android.titleLargeBoldStyle
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds

internal class CancelButtonContent(
    private val context: Context,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // The icon's size comes from a dimension resource, and the tint colour filter paints the
        // drawable in the theme's icon tint.
        Image(
            painter = painterResource(DrawableIds.cancel),
            contentDescription = "Cancel",
            modifier = Modifier.t(dimensionResource(Dimens.cancelIconSize)),
            colorFilter = ColorFilter.tint(LocalAppColors.current.iconTint),
        )
        // The label takes the icon tint rather than a text colour from the palette, so changing
        // iconTint recolours both parts.
        styledText(
            text = context.getString(StringIds.cancel),
            modifier = Modifier
                .G()
                .C(),
            textAlign = androidx.compose.ui.text.style.i_2.b.a(),
            color = LocalAppColors.current.iconTint,
            style = titleLargeBoldStyle,
        )
    }
}
