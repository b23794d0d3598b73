/*
 * Chooses one of three footer contents from the paging append state and the end-of-results flag,
 * centred in a full-width row with vertical padding. Loading and error take precedence over the
 * end flag.
 */
package com.selrobex.android.ui.food_recipe_search

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.ui.composables.MorphingIndicator
import com.selrobex.component_button.ComposeButtonType
import com.selrobex.component_button.renderButton
import com.selrobex.android.R.string as StringIds
import semantics.withTestTag

/**
 * The row under a result list: a loading indicator while the next page loads, a retry button when
 * it failed, and otherwise a "show more" button until the end of the results is shown.
 */
@Composable
fun SearchResultsFooter(
    isEndOfResults: Boolean,
    appendState: LoadState,
    onShowMore: () -> Unit,
    onRetry: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = AppDimens.verticalPadding),
        contentAlignment = Alignment.Center,
    ) {
        // The order of the branches matters: a failed append shows retry even when isEndOfResults
        // is true. When the append state is NotLoading and the end has been reached, no branch
        // matches and the box stays empty apart from its padding.
        when {
            appendState is LoadState.Loading -> MorphingIndicator(
                modifier = Modifier.size(40.dp),
                color = LocalAppColors.current.loadingIndicatorColor(),
            )
            // The test tag lets UI tests find the retry button; the retry itself is left to the
            // caller's onRetry.
            appendState is LoadState.Error -> renderButton(
                modifier = Modifier.withTestTag("food_search_results_retry"),
                type = ComposeButtonType.ComposeButtonTypeText,
                text = stringResource(StringIds.try_again),
                textColor = LocalAppColors.current.textPrimary,
                onClick = onRetry,
            )
            // Reached only when the append state is NotLoading, so "show more" never appears
            // together with the indicator or with retry.
            !isEndOfResults -> renderButton(
                modifier = Modifier.withTestTag("food_search_results_show_more"),
                type = ComposeButtonType.ComposeButtonTypeText,
                text = stringResource(StringIds.showMore),
                textColor = LocalAppColors.current.textPrimary,
                onClick = onShowMore,
            )
        }
    }
}
