/*
 * Draws a results bar with an optional result count on the left and a sort control pushed to the
 * right end. Nothing is drawn when count is zero, and a non-empty query adds the formatted count
 * text. Tapping the sort label row or the sort icon calls the same onSortClicked callback through
 * small private helpers.
 */
package com.selrobex.android.ui.food_recipe_search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.selrobex.android.LocalAppColors
import com.selrobex.android.getBodyMediumStyle
import com.selrobex.android.styledText
import com.selrobex.component_button.IconButton
import com.selrobex.component_button.IconButtonStyle
import com.selrobex.component_button.ButtonSize
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.drawable as DrawableIds

@Composable
fun SearchSortBar(
    modifier: Modifier = Modifier,
    isQueryEmpty: Boolean = false,
    count: Int = 0,
    onSortClicked: () -> Unit,
) {
    // The bar is only shown when there are results
    if (count != 0) {
        Row(
            modifier = modifier,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With an empty query the count text is left out, but the sort control still shows as
            // long as count is nonzero.
            if (!isQueryEmpty) {
                val text = stringResource(StringIds.resultsCountFormat, count)
                styledText(
                    text = text,
                    style = getBodyMediumStyle(),
                    color = LocalAppColors.current.bodyTextColor,
                )
            }

            // The weighted spacer takes all leftover width, so the sort label and icon sit flush
            // at the end of the row.
            Spacer(modifier = Modifier.weight(1f))

            // The whole label-and-icon row is clickable, and the icon button also has its own
            // onClick. Both paths lead to onSortClicked.
            Row(
                modifier = Modifier.clickable { onSortTextClick(onSortClicked)},
                verticalAlignment = Alignment.CenterVertically
            ) {
                styledText(
                    text = stringResource(StringIds.sortLabel),
                    style = getBodyMediumStyle(),
                    color = LocalAppColors.current.bodyTextColor,
                )
                IconButton(
                    style = IconButtonStyle.Standard,
                    buttonSize = ButtonSize.MediumButtonSize,
                    contentColor = LocalAppColors.current.iconTintColor,
                    onClick = { onSortIconClick(onSortClicked) },
                    iconRes = DrawableIds.icSort
                )
            }
        }
    }
}

private fun onSortTextClick(onSortClicked: () -> Unit) {
    onSortClicked.invoke()
}

private fun onSortIconClick(onSortClicked: () -> Unit) {
    onSortClicked.invoke()
}
