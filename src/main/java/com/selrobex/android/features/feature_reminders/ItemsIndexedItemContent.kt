/*
 * Renders one reminder row of a lazy list by reading the item at the given index from the captured
 * list. It hands drawing to the fragment's renderItem, together with an item-placement animation
 * modifier and a remembered selection listener bound to the shared scroll-target state, and then
 * may draw a divider below the row.
 */
package com.selrobex.android.features.feature_reminders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors

private class ItemsIndexedItemContent(
    private val items: List<RemindersComposeFragmentViewModel.ReminderUiItem>,
    private val fragment: RemindersComposeFragment,
    private val onUiEvent: (RemindersComposeFragment.RemindersUiEvent) -> Unit,
    private val uiState: State<RemindersComposeFragmentViewModel.ScreenState>,
    private val settledScrollTargetId: MutableState<Long?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        with(fragment) {
            renderItem(
                modifier = with(scope) { Modifier.animateItem() },
                item = item,
                onUiEvent = onUiEvent,
                selectionListener = remember {
                    // Unkeyed remember keeps one listener per row slot across recompositions, and
                    // every row's listener writes the same settledScrollTargetId.
                    RemindersComposeFragment.ItemSelectionListener(settledScrollTargetId)
                },
            )
        }
        // The divider is drawn under every row except the last, but lists of fewer than three rows
        // also get one under the last row. For example, with size 2, lastIndex is 1, so index 1
        // fails the first test but passes size < 3. Sizes come from uiState, not the captured
        // items.
        if (index < uiState.value.reminderItems.lastIndex || uiState.value.reminderItems.size < 3) {
            HorizontalDivider(
                thickness = AppDimens.dividerThickness,
                color = LocalAppColors.current.divider
            )
        }
    }
}
