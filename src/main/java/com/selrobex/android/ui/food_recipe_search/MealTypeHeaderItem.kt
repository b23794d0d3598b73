/*
 * Shows the history section header as an IconTitleRow with a fixed history icon and title, and no
 * trailing content.
 */
package com.selrobex.android.ui.food_recipe_search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.LocalAppColors
import androidx.compose.ui.res.stringResource

@Composable
fun LazyItemScope.MealTypeHeaderItem() {
    // Passing a tint makes the icon draw as an Icon in the primary text color.
    IconTitleRow(
        iconRes = DrawableIds.historyHeaderIcon,
        title = stringResource(StringIds.historyHeaderTitle),
        iconTint = LocalAppColors.current.primaryTextColor(),
    )
}
