/*
 * Places the save action in a lazy list item, passing a plain Modifier with no extra styling.
 */
package com.selrobex.android.ui.food_recipe_search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun LazyItemScope.SaveActionItem() {
    SaveAction(
        Modifier,
    )
}
