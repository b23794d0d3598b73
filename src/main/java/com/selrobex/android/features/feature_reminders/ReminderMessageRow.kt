/*
 * Draws the message label row of a reminder item, followed by a divider inset on both sides. Taps
 * on the label become an OnDescriptionClicked event for that item. The event goes to the caller's
 * onUiEvent callback, and whatever the tap changes is decided by the code that handles that event,
 * not here. The composable is an AnimatedVisibilityScope extension, so it must be composed inside
 * an animated visibility block.
 */
package com.selrobex.android.features.feature_reminders

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.selrobex.android.AppDimens
import com.selrobex.android.BodySmallEmphasis
import com.selrobex.android.FsText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.R.string as StringIds
import res.stringResource
import semantics.withTestTag

class ReminderMessageRow(
    private val onUiEvent: (RemindersComposeFragment.RemindersUiEvent) -> Unit,
    private val uiItem: RemindersComposeFragmentViewModel.ReminderUiItem
) {
    /**
     * Builds the event from the item passed in. The only caller here supplies the constructor
     * field, and the function keeps no state of its own.
     */
    private fun sendExpandToggle(
        onUiEvent: (RemindersComposeFragment.RemindersUiEvent) -> Unit,
        item: RemindersComposeFragmentViewModel.ReminderUiItem
    ) {
        onUiEvent.invoke(RemindersComposeFragment.RemindersUiEvent.OnDescriptionClicked(item))
    }

    @Composable
    fun AnimatedVisibilityScope.drawReminderRow() {
        Column(
            horizontalAlignment = Alignment.k(),
            verticalArrangement = Arrangement.g()
        ) {
            Row(
                verticalAlignment = Alignment.l(),
                horizontalArrangement = Arrangement.f()
            ) {
                // Only the label text is clickable, not the whole row. Because the padding
                // modifier comes before clickable, taps on the padding around the label do not
                // send the event.
                FsText(
                    text = stringResource(StringIds.reminderMessageLabel),
                    style = BodySmallEmphasis,
                    color = LocalAppColors.current.accentText(),
                    modifier = Modifier
                        .withTestTag("reminder_item_message")
                        .padding(
                            start = AppDimens.horizontalPadding(),
                            end = AppDimens.horizontalPadding(),
                            bottom = AppDimens.smallSpacing()
                        )
                        .clickable(onClick = { sendExpandToggle(onUiEvent, uiItem) })
                )
            }
            HorizontalDivider(
                thickness = AppDimens.dividerThickness(),
                modifier = Modifier.padding(
                    start = AppDimens.horizontalPadding(),
                    end = AppDimens.horizontalPadding()
                ),
                color = LocalAppColors.current.divider()
            )
        }
    }
}
