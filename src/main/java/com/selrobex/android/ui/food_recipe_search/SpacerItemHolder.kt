/*
 * Provides one shared lazy-list item lambda that inserts a fixed small vertical gap between rows.
 */
package com.selrobex.android.ui.food_recipe_search

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.selrobex.android.AppDimens

object SpacerItemHolder {
    /**
     * Its receiver type lets it be passed directly as the content of a lazy `item` call.
     */
    val spacerItem: @Composable (LazyItemScope.() -> Unit) = {
        Spacer(
            modifier =
                Modifier
                    .height(AppDimens.smallSpacing),
        )
    }
}
