/*
 * Chooses the body of one reminder item from its UI state. An editing item shows the fragment's
 * ReminderEditor, and a read-only item shows its schedule text followed by a divider. Any other
 * state shows the fragment's ReminderDetails. The editor and details paths pass the item and
 * onUiEvent on to the fragment, so events raised there reach the same callback. The read-only path
 * builds its schedule text from the fragment's context, which requireContext only provides while
 * the fragment is attached.
 */
package com.selrobex.android.features.feature_reminders

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.i_2
import com.selrobex.android.AppDimens
import com.selrobex.android.BodyLarge
import com.selrobex.android.BodyMedium
import com.selrobex.android.FsText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.R.string as StringIds
import res.stringResource

class ReminderItemBody(
    private val uiItem: RemindersComposeFragmentViewModel.ReminderUiItem,
    private val fragment: RemindersComposeFragment,
    private val onUiEvent: (RemindersComposeFragment.RemindersUiEvent) -> Unit,
    private val reminder: ReminderItem
) {
    @Composable
    fun AnimatedVisibilityScope.drawItemBody() {
        Column(
            verticalArrangement = Arrangement.g(),
            horizontalAlignment = Alignment.k()
        ) {
            // isEditing is checked first, so an item whose state reports both editing and
            // read-only is drawn as the editor.
            if (uiItem.state().isEditing()) {
                fragment.ReminderEditor(uiItem, onUiEvent)
            } else if (uiItem.state().isReadOnly()) {
                val context = fragment.requireContext()
                val reminderText = reminder.getScheduleText(context)
                // An empty schedule string falls back to the localized empty-schedule text in the
                // larger secondary style, padded on both sides instead of at the start and bottom.
                if (reminderText.isNotEmpty()) {
                    FsText(
                        text = reminderText,
                        style = BodyMedium,
                        modifier = Modifier.padding(start = AppDimens.horizontalPadding(), bottom = AppDimens.smallSpacing())
                    )
                } else {
                    FsText(
                        text = stringResource(StringIds.emptyScheduleText),
                        style = BodyLarge,
                        color = LocalAppColors.current.secondaryText(),
                        textAlign = i_2.f(),
                        modifier = Modifier.padding(start = AppDimens.horizontalPadding(), end = AppDimens.horizontalPadding())
                    )
                }
                HorizontalDivider(
                    thickness = AppDimens.dividerThickness(),
                    color = LocalAppColors.current.divider(),
                    modifier = Modifier
                        .padding(start = AppDimens.horizontalPadding())
                )
            } else {
                fragment.ReminderDetails(uiItem, onUiEvent)
            }
        }
    }
}
