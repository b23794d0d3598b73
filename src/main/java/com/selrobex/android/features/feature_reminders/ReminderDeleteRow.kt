/*
 * Draws a tappable delete row for one reminder item and reports taps upward. The row shows an icon
 * and a label, both in the secondary text color. A tap builds an OnDeleteReminderClicked event
 * carrying the item given at construction and hands it to the caller's onUiEvent callback, which
 * decides what happens next. The row is an AnimatedVisibilityScope extension, so it can only be
 * called inside an animated visibility block.
 */
package com.selrobex.android.features.feature_reminders

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.selrobex.android.AppDimens
import com.selrobex.android.BodyMedium
import com.selrobex.android.FsText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds
import res.painterResource
import res.stringResource
import semantics.withTestTag

class ReminderDeleteRow(
    private val onUiEvent: (RemindersComposeFragment.RemindersUiEvent) -> Unit,
    private val uiItem: RemindersComposeFragmentViewModel.ReminderUiItem
) {
    /**
     * Takes the callback and item as parameters, though the only caller here passes the
     * constructor fields.
     */
    private fun sendDeleteEvent(
        onUiEvent: (RemindersComposeFragment.RemindersUiEvent) -> Unit,
        item: RemindersComposeFragmentViewModel.ReminderUiItem
    ) {
        onUiEvent.invoke(RemindersComposeFragment.RemindersUiEvent.OnDeleteReminderClicked(item))
    }

    @Composable
    fun AnimatedVisibilityScope.drawDeleteRow() {
        // Modifier order matters here. The first padding sits outside the clickable area. The
        // padding after clickable lies inside it, so taps on the inner spacing around the icon and
        // label still send the delete event.
        Row(
            modifier = Modifier
                .withTestTag("reminder_item_delete")
                .padding(start = AppDimens.smallSpacing(), top = AppDimens.smallSpacing())
                .clickable(onClick = { sendDeleteEvent(onUiEvent, uiItem) })
                .padding(AppDimens.smallSpacing()),
            horizontalArrangement = Arrangement.spacedBy(AppDimens.smallSpacing()),
            verticalAlignment = Alignment.i()
        ) {
            Icon(
                painter = painterResource(DrawableIds.deleteIcon),
                contentDescription = "delete",
                modifier = Modifier,
                tint = LocalAppColors.current.secondaryText()
            )
            FsText(
                text = stringResource(StringIds.deleteLabel),
                style = BodyMedium,
                color = LocalAppColors.current.secondaryText()
            )
        }
    }
}
