/*
 * Draws the search screen's header block: a fixed-size food image above a centered title string.
 * The column scrolls vertically, fills the width, uses the app's header background and text
 * colors, and takes its padding, spacing and image size from AppDimens.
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds

import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.styledText
import com.selrobex.android.titleSmallStyle

@Composable
fun SearchImageHeader(modifier: Modifier = Modifier) {
    // Modifier order matters: background comes after fillMaxWidth and before the paddings, so the
    // color covers the padded area too. verticalScroll comes first, so the whole block scrolls
    // when it is taller than its space.
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
            .fillMaxWidth()
            .background(LocalAppColors.current.headerBackground())
            .padding(horizontal = AppDimens.contentPadding())
            .padding(top = AppDimens.contentPadding())
            .padding(bottom = AppDimens.bottomPadding()),
        verticalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(DrawableIds.searchFoodImage),
            contentDescription = "search food image",
            modifier = Modifier
                .height(AppDimens.imageHeight())
                .width(AppDimens.imageWidth())
        )
        // The text color is read from LocalAppColors at composition, so it follows whatever colors
        // the enclosing theme provides.
        styledText(
            text = stringResource(StringIds.searchHeaderText),
            style = titleSmallStyle(),
            color = LocalAppColors.current.headerText(),
            textAlign = TextAlign.Center
        )
    }
}
