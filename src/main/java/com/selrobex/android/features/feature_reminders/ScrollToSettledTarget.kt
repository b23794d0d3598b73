/*
 * Scrolls to the reminder whose id is pending in settledScrollTargetId. It then reports a
 * consumed-scrolling event for that item and clears the pending id.
 */
package com.selrobex.android.features.feature_reminders

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState

@Suppress("detekt:UnusedPrivateMember")
internal suspend fun RemindersComposeFragment.scrollToSettledTarget(
    uiState: State<RemindersComposeFragmentViewModel.ScreenState>,
    listState: LazyListState,
    onUiEvent: (RemindersComposeFragment.RemindersUiEvent) -> Unit,
    settledScrollTargetId: MutableState<Long?>
) {
    val targetId = settledScrollTargetId.value ?: return
    val items = uiState.value.items
    // indexOfFirst returns -1 when no current item has the id. The pending id is still cleared in
    // that case, so the next run does not look for it again.
    val targetIndex = items.indexOfFirst { it.reminder.id == targetId }
    if (targetIndex >= 0) {
        scrollToIndex(listState, targetIndex)
        onUiEvent(RemindersComposeFragment.RemindersUiEvent.ConsumedScrollingEvent(items[targetIndex]))
        settledScrollTargetId.value = null
    } else {
        settledScrollTargetId.value = null
    }
}
