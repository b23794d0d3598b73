/*
 * Draws one toggleable day-of-month circle for a reminder's monthly picker. Whether the day is
 * selected is derived only from the filter string passed in, so the cell shows a new selection
 * only when it is rebuilt with a new filter. Toggling sends OnReminderDayDateToggle with the item
 * and day number instead of changing local state. Background and text colours animate between
 * accent and transparent or primary colours.
 */
package com.selrobex.android.features.feature_reminders

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.getBodyMediumStyle
import com.selrobex.android.styledText

internal class ReminderNumberItem(
    private val filter: String,
    private val onUiEvent: (RemindersComposeFragment.RemindersUiEvent) -> Unit,
    private val item: RemindersComposeFragmentViewModel.ReminderUiItem
) {
    @Composable
    fun LazyItemScope.renderDay(index: Int) {
        // The index is zero-based: index 0 gives day 1, and index 30 gives day 31, which is the
        // last cell.
        val day = index + 1
        val isLast = day == 31
        // The 31st cell uses the special day value 50
        val dayNumber = if (isLast) 50 else day

        // Selection is a substring test of the formatted day against filter, so the cell shows as
        // checked exactly when filter holds that text.
        val isReminderDay = filter.contains(ReminderItem.formatDayOfMonth(dayNumber))

        // The last cell shows a text label instead of "31", and it reports 50 as its day when
        // toggled.
        val text = if (isLast) stringResource(StringIds.lastDay) else day.toString()

        // The last cell's end padding is applied before clip and toggleable, so it sits outside
        // the circle and outside the touch target. widthIn only sets a minimum width, which lets
        // the longer label widen the shape.
        val itemModifier = Modifier
            .run {
                if (isLast) {
                    this
                        .padding(end = AppDimens.dayItemEndPadding)
                } else this
            }
            .widthIn(min = AppDimens.dayItemSize)
            .height(AppDimens.dayItemSize)
            .clip(CircleShape)
            .toggleable(
                value = isReminderDay,
                onValueChange = { isToggled ->
                    onUiEvent(
                        RemindersComposeFragment.RemindersUiEvent.OnReminderDayDateToggle(
                            item = item,
                            isToggled = isToggled,
                            dayOfTheMonth = dayNumber
                        )
                    )
                },
                role = Role.Checkbox
            )

        val containerColor by animateColorAsState(
            targetValue = if (isReminderDay) LocalAppColors.current.accent else Color.Transparent,
            label = "Background Color Animation"
        )


        // The background is applied after the shared size and clip, so the colour fills the
        // circle. The extra horizontal padding on the last cell comes after the background, giving
        // the label room inside the coloured pill.
        text.styledText(
            modifier = itemModifier
                .background(containerColor)
                .wrapContentSize(Alignment.Center)
                .run {
                    if (isLast) {
                        this
                            .padding(horizontal = AppDimens.dayItemHorizontalPadding)
                    } else this
                },
            style = getBodyMediumStyle(),
            color = animateColorAsState(
                targetValue = if (isReminderDay) LocalAppColors.current.onAccent else LocalAppColors.current.textPrimary,
                label = "Text Color Animation"
            ).value
        )
    }
}
