/*
 * Shows a schedule summary for a reminder, built from the reminder's schedule text using the
 * fragment's context. Non-empty text uses the Overline style in the color passed to the
 * constructor. Empty text falls back to the localized empty-schedule string in BodyLarge and the
 * theme's secondary text color, ignoring that color. Both branches use the same alignment and
 * horizontal padding, so only style, color and wording differ.
 */
package com.selrobex.android.features.feature_reminders

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.i_2
import com.selrobex.android.AppDimens
import com.selrobex.android.BodyLarge
import com.selrobex.android.FsText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.Overline
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.R.string as StringIds
import res.stringResource

class ReminderSummaryText(
    private val reminder: ReminderItem,
    private val fragment: RemindersComposeFragment,
    private val color: Color
) {
    @Composable
    fun AnimatedVisibilityScope.drawReminderSummary() {
        // requireContext throws if the fragment is not attached, so this can only compose while it
        // is.
        val context = fragment.requireContext()
        val reminderText = reminder.getScheduleText(context)
        if (reminderText.isNotEmpty()) {
            FsText(
                text = reminderText,
                style = Overline,
                color = color,
                textAlign = i_2.f(),
                modifier = Modifier.padding(
                    start = AppDimens.horizontalPadding(),
                    end = AppDimens.horizontalPadding()
                )
            )
        } else {
            FsText(
                text = stringResource(StringIds.emptyScheduleText),
                style = BodyLarge,
                color = LocalAppColors.current.secondaryText(),
                textAlign = i_2.f(),
                modifier = Modifier.padding(
                    start = AppDimens.horizontalPadding(),
                    end = AppDimens.horizontalPadding()
                )
            )
        }
    }
}
