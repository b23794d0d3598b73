/*
 * Adds a fixed vertical gap to a lazy list, with its height taken from AppDimens.spacerHeight and
 * no width set.
 */
package com.selrobex.android.ui.food_recipe_search

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.selrobex.android.AppDimens

@Composable
fun LazyItemScope.SpacerItem() {
    Spacer(
        Modifier.height(AppDimens.spacerHeight())
    )
}
