/*
 * Builds the trailing item of a lazy results list, choosing between two layouts from a loading
 * flag fixed at construction. The LazyItemScope arrives as a plain parameter rather than a
 * receiver. The idle branch therefore enters it with `with` to reach fillParentMaxSize.
 */
package com.selrobex.android.ui.food_recipe_search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selrobex.android.LocalAppColors
import com.selrobex.android.AppDimens
import com.selrobex.android.ui.composables.MorphingIndicator
import com.selrobex.android.ui.my_achievements.ui.DismissibleScrim

/**
 * Owns the footer item content: while [isLoading], a [ClearHistoryButton] above a centered
 * MorphingIndicator; otherwise a [DismissibleScrim] in a box filling the parent list.
 */
internal class SearchResultsFooterContent(private val isLoading: Boolean) {
    @Composable
    fun renderFooter(scope: LazyItemScope) {
        // Switching layouts needs a new instance built with the other flag value.
        if (isLoading) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Passed a bare Modifier, so this call adds no size or padding to the button.
                ClearHistoryButton(Modifier)
                // Full width with centered content puts the indicator in the horizontal middle,
                // with loadingIndicatorPadding above and below.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = AppDimens.loadingIndicatorPadding),
                    contentAlignment = Alignment.Center,
                ) {
                    // 40 dp square, colored from the current app color scheme.
                    MorphingIndicator(
                        modifier = Modifier.size(40.dp),
                        color = LocalAppColors.current.loadingIndicatorColor(),
                    )
                }
            }
        } else {
            // fillParentMaxSize makes this item as large as the list viewport, so the scrim spans
            // the visible area instead of wrapping its content.
            Box(
                modifier = with(scope) { Modifier.fillParentMaxSize() },
                contentAlignment = Alignment.TopStart,
            ) {
                DismissibleScrim()
            }
        }
    }
}
