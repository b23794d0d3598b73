/*
 * Renders the eaten-food history by choosing, from the EatenHistoryFlow state, between a scrim, an
 * empty-state message or a lazy list. In the loaded case it walks the snapshot's listItems in
 * order and turns each header, food item and show-more row into a keyed lazy item. Per-recipe
 * quick-add counts and the set of quick adds in flight come from the caller, keyed by recipeId,
 * and are only read here. Every click goes back out through the callback parameters. Test tags
 * built from a running food-row index let UI tests reach the n-th card or its quick-add control.
 */
package com.selrobex.android.ui.food_recipe_search

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyTextStyle
import com.selrobex.android.captionTextStyle
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.styledText
import com.selrobex.android.ui.my_achievements.ui.DismissibleScrim
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds
import semantics.withTestTag

/**
 * History of previously eaten foods, driven by an [EatenHistoryFlow]; the
 * quick-add counts and the set of quick adds in flight are supplied by the caller.
 */
@Composable
fun EatenHistoryContent(
    state: EatenHistoryFlow,
    mealType: IMealType,
    sort: EatenHistorySort,
    addedCounts: Map<Long, Int>,
    quickAddsInFlight: Set<Long>,
    onSortClick: () -> Unit,
    onShowMore: () -> Unit,
    onItemClick: (EatenHistoryItem) -> Unit,
    onQuickAdd: (EatenHistoryItem) -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(),
) {
    // The palette is read once here and shared by every branch below.
    val palette = LocalAppColors.current
    when (state) {
        // Idle and Loading look the same: only the scrim inside the padded box, with no header or
        // list.
        EatenHistoryFlow.Idle, EatenHistoryFlow.Loading -> {
            Box(
                modifier = modifier.fillMaxSize().padding(contentPadding),
            ) { DismissibleScrim() }
        }
        // Even with no history, the sort header for the caller's mealType is still shown above the
        // message, so the sort control stays reachable.
        EatenHistoryFlow.Empty -> {
            Column(
                modifier = modifier
                    .fillMaxSize()
                    .background(palette.surface)
                    .padding(contentPadding),
            ) {
                Spacer(Modifier.height(AppDimens.spacing))
                EatenHistorySortHeader(
                    mealType = mealType,
                    sort = sort,
                    onSortClick = onSortClick,
                )
                EmptyStateMessage()
            }
        }
        is EatenHistoryFlow.Loaded -> {
            // Unlike the other branches, contentPadding is passed as the list's own content
            // padding rather than applied through the modifier, so the padded space lies inside
            // the scrolling area.
            LazyColumn(
                modifier = modifier
                    .fillMaxSize()
                    .background(palette.surface),
                contentPadding = contentPadding,
            ) {
                // A fixed key keeps this leading spacer stable across recompositions.
                item(key = "top_spacer") { Spacer(Modifier.height(AppDimens.spacing)) }
                // The counter runs while the list scope is being built and counts only food rows,
                // never headers or the show-more row.
                var itemIndex = 0
                state.snapshot.listItems.forEach { row ->
                    when (row) {
                        is ListItem.Header -> {
                            // A header with no meal gets the key "header_all"; otherwise the
                            // meal's name makes the key.
                            val headerKey = row.meal?.name ?: "all"
                            item(key = "header_$headerKey") {
                                // Only the current meal's header, with a non-null meal, gets the
                                // full sort header; the null check lets row.meal be passed as the
                                // mealType.
                                if (row.isCurrentMeal && row.meal != null) {
                                    EatenHistorySortHeader(
                                        mealType = row.meal,
                                        sort = sort,
                                        onSortClick = onSortClick,
                                    )
                                } else {
                                    if (!row.showSort) {
                                        Spacer(Modifier.height(AppDimens.spacing))
                                    }
                                    // The sort button becomes trailing content only when showSort
                                    // is set; otherwise content is null, and the spacer above
                                    // takes its place at the top.
                                    IconTitleRow(
                                        iconRes = DrawableIds.historySectionIcon,
                                        title = stringResource(StringIds.historySectionTitle),
                                        iconTint = palette.textPrimary,
                                        content = if (row.showSort) {
                                            { SortButton(onSortClick) }
                                        } else null,
                                    )
                                }
                            }
                        }
                        is ListItem.Item -> {
                            // Post-increment gives the first food row 0 and the second 1. Copying
                            // it into a val means the item lambda, which runs later at
                            // composition, sees this row's number and not the counter's final
                            // value.
                            val capturedIndex = itemIndex++
                            item(key = "item_${row.item.recipeId}_$capturedIndex") {
                                // A recipe missing from addedCounts shows a count of 0.
                                val count = addedCounts[row.item.recipeId] ?: 0
                                // This is false while a quick add for this recipe is in flight and
                                // is passed to the card as isSelected.
                                val enabled = row.item.recipeId !in quickAddsInFlight
                                HistoryFoodCard(
                                    item = row.item,
                                    addedCount = count,
                                    isSelected = enabled,
                                    onClick = { onItemClick(row.item) },
                                    onQuickAdd = { onQuickAdd(row.item) },
                                    modifier = Modifier.withTestTag(
                                        "food_search_history_item_$capturedIndex"
                                    ),
                                    contentModifier = Modifier.withTestTag(
                                        "food_search_history_quick_add_$capturedIndex"
                                    ),
                                )
                            }
                        }
                        is ListItem.ShowMore -> {
                            // The show-more row always uses the one fixed key "show_more".
                            item(key = "show_more") {
                                ShowMoreRow(
                                    mealType = row.meal,
                                    onClick = onShowMore,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows a centered title with a secondary caption below it, spaced apart, for when there is no
 * history.
 */
@Composable
private fun EmptyStateMessage() {
    val palette = LocalAppColors.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppDimens.horizontalPadding, vertical = AppDimens.verticalPadding),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        styledText(
            text = stringResource(StringIds.historyEmptyTitle),
            style = bodyTextStyle,
            color = palette.textPrimary,
            textAlign = TextAlign.Center,
        )
        styledText(
            text = stringResource(StringIds.historyEmptyMessage),
            modifier = Modifier.padding(top = AppDimens.spacing),
            style = captionTextStyle,
            color = palette.textSecondary,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Builds a full-width clickable row whose label comes from a format string filled with the meal's
 * display name, followed by an accent-tinted icon.
 */
@Composable
private fun ShowMoreRow(
    mealType: MealType,
    onClick: () -> Unit,
) {
    val palette = LocalAppColors.current
    // The context is captured here because the producer below needs it to turn the meal into text.
    val context = LocalContext.current
    // The meal's display name is resolved asynchronously; it stays empty until then.
    val mealName by produceState(initialValue = "", mealType) {
        // The producer is keyed on mealType, so it runs again and resolves the new name whenever
        // the row gets a different meal.
        value = mealType.toString(context)
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(AppDimens.showMoreHeight)
            .clickable(onClick = onClick)
            .withTestTag("food_search_history_show_more"),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        styledText(
            text = stringResource(StringIds.historyShowMoreFormat, mealName),
            style = bodyTextStyle,
            color = palette.textAccent,
        )
        // The icon has no content description because the label beside it already names the
        // action.
        Icon(
            painter = painterResource(DrawableIds.showMoreIcon),
            contentDescription = null,
            tint = palette.textAccent,
            modifier = Modifier.size(AppDimens.iconSize),
        )
    }
}
