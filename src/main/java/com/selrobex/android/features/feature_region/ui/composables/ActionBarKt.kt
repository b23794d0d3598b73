/*
 * Draws a one-row top bar with a back icon at the start, a bold title that takes the leftover
 * width, and an upper-cased confirmation label at the end. The caller passes the icon, the title
 * and both title colors as resource ids, plus two callbacks. isDarkMode only picks which title
 * color is resolved, and the preview shows the light case with empty callbacks.
 */
package com.selrobex.android.features.feature_region.ui.composables

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selrobex.android.R.dimen as AppSettings
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.drawable as IconIds
import com.selrobex.android.R.string as StringIds

import java.util.Locale

@Composable
fun ActionBar(
    isDarkMode: Boolean,
    @DrawableRes iconResource: Int,
    @StringRes titleResource: Int,
    @ColorRes lightModeColorResource: Int,
    @ColorRes darkModeColorResource: Int,
    onConfirmationAction: () -> Unit,
    onNavigationBackAction: () -> Unit
) {
    // The bar's height comes from a dimension resource. Because the title is weighted, it absorbs
    // all spare width, so the centered arrangement has no gap to distribute and the confirmation
    // label ends up at the far end.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(id = AppSettings.actionBarHeight)),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Color.Unspecified turns tinting off, so the drawable keeps its own colors. Padding comes
        // before clickable, so the 15dp start inset is not part of the tap area.
        Icon(
            painter = painterResource(id = iconResource),
            modifier = Modifier
                .padding(start = 15.dp)
                .clickable {
                    onNavigationBackAction.invoke()
                },
            contentDescription = "navigation icon",
            tint = Color.Unspecified
        )
        Text(
            modifier = Modifier
                .padding(start = 30.dp)
                .weight(1f),
            text = stringResource(id = titleResource),
            fontWeight = FontWeight.Bold,
            fontSize = 20.sp,
            color = if (isDarkMode) {
                // Only one of the two color ids is resolved per composition, and isDarkMode
                // decides which.
                colorResource(id = darkModeColorResource)
            } else {
                colorResource(id = lightModeColorResource)
            }
        )
        // The label is upper-cased with Locale.ROOT, so the result does not depend on the device
        // language. Its text size reads a dp dimension and reuses the number as sp, so 14dp
        // becomes 14sp and follows the user's font scale.
        Text(
            modifier = Modifier.padding(end = 15.dp).clickable {
                onConfirmationAction.invoke()
            },
            text = stringResource(id = StringIds.confirmation).uppercase(Locale.ROOT),
            color = colorResource(id = ColorIds.actionBarText),
            fontSize = dimensionResource(id = AppSettings.actionBarActionTextSize).value.sp,
            fontFamily = FontFamily.Default
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun ActionBarPreview() {
    ActionBar(
        isDarkMode = false,
        IconIds.navigationBack,
        StringIds.actionBarTitle,
        ColorIds.actionBarText,
        ColorIds.actionBarTextDark,
        onConfirmationAction = {},
        onNavigationBackAction = {}
    )
}
