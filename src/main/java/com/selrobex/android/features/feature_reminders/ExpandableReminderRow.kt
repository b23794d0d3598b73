/*
 * Renders one reminder as a header row with a checkbox and label, followed by a row of weekday
 * chips, an extra section that slides and fades in and out, and a divider. The row keeps no state
 * of its own. isExpanded and item come in through the constructor, and every tap becomes a
 * RemindersUiEvent passed to onUiEvent, so what is shown changes only when the caller builds a new
 * row with updated values. Tapping the header sends OnReminderSwitchClicked, and tapping a weekday
 * chip sends OnReminderDayDateToggle with a one-based day index. Content can only be called inside
 * a BoxWithConstraints, and DayChips only inside AnimatedVisibility content, because each is an
 * extension on that scope.
 */
package com.selrobex.android.features.feature_reminders

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.HorizontalDivider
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
import com.selrobex.android.bodyLargeStyle
import com.selrobex.android.bodyMediumStyle
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.features.feature_reminders.RemindersComposeFragmentViewModel.ReminderItemExpandable
import com.selrobex.android.styledText
import com.selrobex.android.util.Utils

/**
 * isExpanded drives the checkbox tick, the header's selected state and whether the lower sections
 * are visible. item supplies the reminder title read by the day chips and the isDaily flag read by
 * the second section.
 */
internal class ExpandableReminderRow(
    private val isExpanded: Boolean,
    private val item: ReminderItemExpandable,
    private val onUiEvent: (RemindersComposeFragment.RemindersUiEvent) -> Unit
) {

    /**
     * Stacks the header, the two animated sections and the divider in one Column. A hidden section
     * takes no height once its exit animation ends, so the divider moves up with it.
     */
    @Composable
    fun BoxWithConstraintsScope.Content() {
        d()
        Column {
            // Row to display checkbox and reminder text
            Row(
                modifier = Modifier.padding(
                    start = AppDimens.defaultPadding(),
                    bottom = AppDimens.defaultPadding(),
                    end = AppDimens.defaultPadding()
                ),
                horizontalArrangement = Arrangement.spacedBy(AppDimens.defaultPadding()),
            ) {
                // Checkbox indicator with selectable modifier
                Row(
                    modifier = Modifier.selectable(
                        selected = isExpanded,
                        onClick = {
                            onExpandToggled(onUiEvent, item, isExpanded)
                        },
                        role = Role.RadioButton
                    ),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // onCheckedChange is null, so the Checkbox takes no clicks of its own. Taps
                    // land on the selectable parent Row instead, so tapping the label toggles it
                    // too and there is a single click target.
                    Checkbox(
                        checked = isExpanded,
                        onCheckedChange = null,
                        colors = CheckboxDefaults.colors(
                            checkedColor = LocalAppColors.current.primary,
                        )
                    )
                    Spacer(modifier = Modifier.width(AppDimens.smallSpacing()))

                    // Display reminder text
                    styledText(
                        text = stringResource(StringIds.reminderCheckboxLabel),
                        style = bodyMediumStyle,
                    )
                }
            }

            // The day chips show only while the row is not expanded. They animate for 300 ms each
            // way, growing downward with a fade-in from fully transparent and shrinking with a
            // fade-out to transparent.
            AnimatedVisibility(
                visible = !isExpanded,
                enter = expandVertically(
                    animationSpec = tween(durationMillis = 300)
                ) +
                    fadeIn(
                        animationSpec = tween(300),
                        initialAlpha = 0f
                    ),
                exit = shrinkVertically(
                    animationSpec = tween(300)
                ) +
                    fadeOut(
                        animationSpec = tween(300),
                        targetAlpha = 0f
                    ),
            ) {
                // Row for weekday chips
                DayChips()
            }

            // Uses the same animation as the day chips but is also hidden for daily reminders. For
            // example, isExpanded false with isDaily true shows the chips but not this section.
            AnimatedVisibility(
                visible = !isExpanded && !item.reminderItem.isDaily,
                enter = expandVertically(
                    animationSpec = tween(durationMillis = 300)
                ) +
                    fadeIn(
                        animationSpec = tween(300),
                        initialAlpha = 0f
                    ),
                exit = shrinkVertically(
                    animationSpec = tween(300)
                ) +
                    fadeOut(
                        animationSpec = tween(300),
                        targetAlpha = 0f
                    ),
            ) {
                ReminderComposables.animatedVisibilityContent()
            }

            // Horizontal divider for visual separation
            HorizontalDivider(
                modifier = Modifier.padding(start = AppDimens.smallSpacing()),
                thickness = AppDimens.dividerThickness(),
                color = LocalAppColors.current.divider
            )
        }
    }

    /**
     * Lays out one circular chip per entry of Utils.weekdayLetters, spread evenly across the full
     * width with bottom padding below the row.
     */
    @Composable
    private fun AnimatedVisibilityScope.DayChips() {
        Column {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = AppDimens.sectionBottomPadding()),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                // A null title falls back to an empty string, so the contains check below can run
                // without a null branch.
                val reminderItemTitle = item.reminderItem.title ?: ""
                // dayIndex is the list index plus one, so the first letter maps to day 1. That
                // one-based value is used both to look up the selection and in the toggle event.
                Utils.weekdayLetters.forEachIndexed { index, weekdayLetter ->
                    val dayIndex = index + 1
                    // A day counts as selected when the reminder title contains the code
                    // ReminderItem.dayCode returns for that index. Selection is read from the
                    // title on every recomposition and is not stored in the chip.
                    val isSelectedWeekday = reminderItemTitle.contains(
                        ReminderItem.dayCode(
                            dayIndex
                        )
                    )

                    // Background and text colours animate toward primary and onPrimary when
                    // selected, and toward transparent and textPrimary otherwise. A title change
                    // after a toggle therefore fades in rather than snapping.
                    val backgroundColor by animateColorAsState(
                        targetValue = if (isSelectedWeekday) LocalAppColors.current.primary else Color.Transparent,
                        label = "Background Color Animation"
                    )

                    val textColor by animateColorAsState(
                        targetValue = if (isSelectedWeekday) {
                            LocalAppColors.current.onPrimary
                        } else {
                            LocalAppColors.current.textPrimary
                        },
                        label = "Text Color Animation"
                    )

                    // Modifier order matters here. The size is set first, and clip then makes the
                    // ripple and the later background circular. wrapContentSize centres the
                    // letter, and defaultMinSize lets a wide letter grow past chipSize while the
                    // height stays fixed. Tapping passes the inverse of isSelectedWeekday, so
                    // tapping a selected day 3 sends enabled false with dayIndex 3. Selected
                    // letters use the larger body style.
                    styledText(
                        text = weekdayLetter,
                        modifier = Modifier
                            .defaultMinSize(minWidth = AppDimens.chipSize())
                            .height(AppDimens.chipSize())
                            .clip(CircleShape)
                            .toggleable(
                                value = isSelectedWeekday,
                                role = Role.Checkbox,
                                onValueChange = { newValue ->
                                    onDayToggled(
                                        onUiEvent,
                                        item,
                                        dayIndex,
                                        newValue
                                    )
                                }
                            )
                            .background(backgroundColor)
                            .wrapContentSize(Alignment.Center),
                        style = if (isSelectedWeekday) bodyLargeStyle else bodyMediumStyle,
                        color = textColor
                    )
                }
            }
        }
    }

    /**
     * Sends the switch event for the expansion state at tap time: sound is "0" when the row is
     * expanded and "1" when it is not. The row does not flip isExpanded itself.
     */
    private fun onExpandToggled(
        onUiEvent: (RemindersComposeFragment.RemindersUiEvent) -> Unit,
        item: ReminderItemExpandable,
        isExpanded: Boolean
    ) {
        onUiEvent(
            RemindersComposeFragment.RemindersUiEvent.OnReminderSwitchClicked(
                item = item,
                sound = if (isExpanded) "0" else "1"
            )
        )
    }

    /**
     * Forwards a chip tap as OnReminderDayDateToggle. enabled is the value toggleable proposes,
     * which is the opposite of the chip's current selection, and dayIndex is one-based.
     */
    private fun onDayToggled(
        onUiEvent: (RemindersComposeFragment.RemindersUiEvent) -> Unit,
        item: ReminderItemExpandable,
        dayIndex: Int,
        newValue: Boolean
    ) {
        onUiEvent(
            RemindersComposeFragment.RemindersUiEvent.OnReminderDayDateToggle(
                item = item,
                enabled = newValue,
                dayIndex = dayIndex
            )
        )
    }
}
