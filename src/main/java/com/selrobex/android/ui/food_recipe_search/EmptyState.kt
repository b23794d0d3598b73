/*
 * Shows a centered placeholder built from the no-results image, title and message resources. A
 * full-width column holds the three parts, stacked with the app's spacing token and coloured from
 * the current app palette. It has no parameters or state, so each recomposition draws the same
 * content.
 */
package com.selrobex.android.ui.food_recipe_search

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.selrobex.android.AppDimens
import com.selrobex.android.FsText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyTextStyle
import com.selrobex.android.titleTextStyle
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds

@Composable
internal fun EmptyState() {
    // The palette is read once here so the background and both texts take their colours from the
    // same provided LocalAppColors value.
    val c = LocalAppColors.current
    // The horizontal padding applies to all three children, and spacedBy puts one itemSpacing gap
    // between each pair but none before the image or after the message.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(c.backgroundColor())
            .padding(horizontal = AppDimens.horizontalPadding()),
        verticalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The width and height tokens fix the image size instead of using the drawable's own size.
        Image(
            painter = painterResource(DrawableIds.noResultsImage),
            contentDescription = "couldnt find what you're looking for",
            modifier = Modifier
                .width(AppDimens.imageWidth())
                .height(AppDimens.imageHeight())
        )

        // Center alignment keeps multi-line titles lined up with the centered column.
        FsText(
            text = stringResource(StringIds.noResultsTitle),
            style = titleTextStyle(),
            color = c.textColor(),
            textAlign = TextAlign.Center,
        )

        FsText(
            text = stringResource(StringIds.noResultsMessage),
            style = bodyTextStyle(),
            color = c.textColor(),
            textAlign = TextAlign.Center,
        )
    }
}
