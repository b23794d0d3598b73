/*
 * Draws the settings block for one reminder in Compose: two radio options, then either a row of
 * weekday letters or a scrolling strip of day-of-month circles, then a divider. The class keeps no
 * state of its own. Each recomposition reads the radio choice from uiItem.reminderItem.subtitle
 * and the selected days from uiItem.reminderItem.title. Every tap is sent as a RemindersUiEvent
 * through onUiEvent, so the screen changes only after the caller supplies an updated uiItem.
 * BoxContent needs a BoxWithConstraintsScope because the day-number spacing depends on the
 * available width.
 */
package com.selrobex.android.features.feature_reminders

import androidx.compose.animation.AnimatedVisibility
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
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import com.selrobex.android.AppDimens
import com.selrobex.android.FsText
import com.selrobex.android.FsTextLightRegular_18
import com.selrobex.android.LocalAppColors
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.util.Utils

/**
 * Each instance renders one ReminderUiItem. The two flags pick which day picker appears, and if
 * both are true the weekday letters win. The fragment is used only to compute spacing for the
 * day-number strip, and onUiEvent receives every user action.
 */
internal class RemindersBoxContent(
    private val showWeekdayLetters: Boolean,
    private val showReminderNumbers: Boolean,
    private val fragment: RemindersComposeFragment,
    private val uiItem: RemindersComposeFragmentViewModel.ReminderUiItem,
    private val onUiEvent: (RemindersComposeFragment.RemindersUiEvent) -> Unit
) {

    /**
     * Builds the block top to bottom inside a Column. Every selected or checked state is derived
     * from uiItem on each recomposition, so tapping a control has no visible effect until a new
     * uiItem with the changed subtitle or title arrives.
     */
    @Composable
    fun BoxContent(scope: BoxWithConstraintsScope) {
        // This is the maximum width allowed by the enclosing box, and only the day-number branch
        // uses it.
        val parentWidth = scope.maxWidth

        Column(
            Modifier,
        ) {
            // Holds the two radio options side by side. The top padding is zero so the options sit
            // right under whatever is above the box.
            Row(
                modifier = Modifier.padding(
                    start = AppDimens.SPACE_PADDING,
                    top = 0.dp,
                    end = AppDimens.SPACE_PADDING,
                    bottom = AppDimens.SPACE_PADDING
                ),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(AppDimens.SPACE_PADDING)
            ) {
                // Making the whole Row selectable turns the radio and its label into one tap
                // target that accessibility reads as a single radio button. For that reason the
                // RadioButton below has a null onClick and does not handle clicks itself.
                Row(
                    modifier = Modifier
                        .selectable(
                            selected = uiItem.reminderItem.subtitle == "2",
                            onClick = { selectTwoOption() },
                            role = Role.RadioButton
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The selected test must match the enclosing Row's selected test. Both compare
                    // subtitle with "2", so the visual dot and the semantics stay in step.
                    RadioButton(
                        selected = uiItem.reminderItem.subtitle == "2",
                        onClick = null,
                        colors = RadioButtonDefaults.colors(
                            selectedColor = LocalAppColors.current.iconAccent
                        )
                    )
                    Spacer(modifier = Modifier.width(AppDimens.SPACE_SMALL))
                    FsText(
                        text = stringResource(R.string.reminder_two),
                        style = FsTextLightRegular_18()
                    )
                }
                // This is the same pattern keyed on "3". If subtitle is neither "2" nor "3", both
                // options show as unselected.
                Row(
                    modifier = Modifier
                        .selectable(
                            selected = uiItem.reminderItem.subtitle == "3",
                            onClick = { selectThreeOption() },
                            role = Role.RadioButton
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    RadioButton(
                        selected = uiItem.reminderItem.subtitle == "3",
                        onClick = null,
                        colors = RadioButtonDefaults.colors(
                            selectedColor = LocalAppColors.current.iconAccent
                        )
                    )
                    Spacer(modifier = Modifier.width(AppDimens.SPACE_SMALL))
                    FsText(
                        text = stringResource(R.string.reminder_three),
                        style = FsTextLightRegular_18()
                    )
                }
            }

            when {
                // Only the first true branch is composed. When both flags are false, no day picker
                // is shown.
                showWeekdayLetters -> {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                bottom = AppDimens.SPACE_SMALL
                            ),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Center
                    ) {
                        // A null title becomes an empty string, so every weekday renders as
                        // unchecked.
                        val selectedDays = uiItem.reminderItem.title.orEmpty()
                        // Day numbers are 1-based. For example, the letter at list index 2 becomes
                        // day 3, and it shows as checked when title contains
                        // ReminderItem.formatDayIndex(3). The check is a substring search on the
                        // title string.
                        Utils.getWeekdayLetters().forEachIndexed { index, letter ->
                            val currentDayIndex = index + 1
                            val currentDayState =
                                selectedDays.contains(ReminderItem.formatDayIndex(currentDayIndex))
                            // The modifier order matters. clip comes before toggleable so the
                            // touch ripple stays inside the circle. background follows clip so the
                            // fill is circular. wrapContentSize centres the letter within the
                            // minimum-size circle. The background and text colours animate between
                            // the accent and transparent or text colours whenever the checked
                            // state flips.
                            FsText(
                                text = letter,
                                modifier = Modifier
                                    .defaultMinSize(minWidth = AppDimens.ITEM_SIZE)
                                    .height(AppDimens.ITEM_SIZE)
                                    .clip(CircleShape)
                                    .toggleable(
                                        value = currentDayState,
                                        role = Role.Checkbox,
                                        onValueChange = { toggleReminderDay(currentDayIndex, it) }
                                    )
                                    .background(
                                        animateColorAsState(
                                            targetValue = if (currentDayState) LocalAppColors.current.iconAccent else Color.Transparent,
                                            label = "Background Color Animation"
                                        ).value
                                    )
                                    .wrapContentSize(
                                        align = Alignment.Center
                                    ),
                                color = animateColorAsState(
                                    targetValue = if (currentDayState) LocalAppColors.current.textWhite else LocalAppColors.current.textItemValue,
                                    label = "Text Color Animation"
                                ).value,
                                style = FsTextLightRegular_18()
                            )
                        }
                    }
                }

                showReminderNumbers -> {
                    // Spacing derived from the available width and the day item size
                    val itemSpacing = fragment.calculateItemSpacing(parentWidth, AppDimens.ITEM_SIZE, 7)
                    // contentPadding start equals the gap between items, so the first circle is
                    // inset by the same distance that separates the others. No end padding is set.
                    LazyRow(
                        modifier = Modifier
                            .padding(
                                bottom = AppDimens.SPACE_SMALL
                            ),
                        contentPadding = PaddingValues(
                            start = itemSpacing
                        ),
                        horizontalArrangement = Arrangement.spacedBy(itemSpacing)
                    ) {
                        // This reads the same title field as the weekday branch. In this mode the
                        // formatted indices stand for dates of the month rather than weekdays.
                        val selectedDays = uiItem.reminderItem.title.orEmpty()
                        // There are always 31 items whatever the month: list index 0 to 30 maps to
                        // days 1 to 31, and each is matched against title through formatDayIndex.
                        items(31) { index ->
                            val dayOfMonth = index + 1
                            val isChecked =
                                selectedDays.contains(ReminderItem.formatDayIndex(dayOfMonth))

                            // Uses the same circle modifier chain and colour animations as the
                            // weekday letters. toggleable passes the requested new value, the
                            // opposite of isChecked, to toggleReminderDay together with the
                            // 1-based day.
                            FsText(
                                text = dayOfMonth.toString(),
                                modifier = Modifier
                                    .defaultMinSize(minWidth = AppDimens.ITEM_SIZE)
                                    .height(AppDimens.ITEM_SIZE)
                                    .clip(CircleShape)
                                    .toggleable(
                                        value = isChecked,
                                        role = Role.Checkbox,
                                        onValueChange = { toggleReminderDay(dayOfMonth, it) }
                                    )
                                    .background(
                                        animateColorAsState(
                                            targetValue = if (isChecked) LocalAppColors.current.iconAccent else Color.Transparent,
                                            label = "Background Color Animation"
                                        ).value
                                    )
                                    .wrapContentSize(
                                        align = Alignment.Center
                                    ),
                                color = animateColorAsState(
                                    targetValue = if (isChecked) LocalAppColors.current.textWhite else LocalAppColors.current.textItemValue,
                                    label = "Text Color Animation"
                                ).value,
                                style = FsTextLightRegular_18()
                            )
                        }
                    }
                }
            }

            AnimatedVisibility(
                visible = showWeekdayLetters && !uiItem.reminderItem.isDaily() ||
                    showReminderNumbers && !uiItem.reminderItem.isWeekly(),
                enter = expandVertically(
                    animationSpec = tween(
                        durationMillis = 300
                    )
                ) + fadeIn(
                    animationSpec = tween(
                        durationMillis = 300
                    )
                ),
                exit = shrinkVertically(
                    animationSpec = tween(
                        durationMillis = 300
                    )
                ) + fadeOut(
                    animationSpec = tween(
                        durationMillis = 300
                    )
                )
            ) {
            }

            // The divider is inset only at the start, so it runs to the right edge of the box.
            HorizontalDivider(
                modifier = Modifier.padding(
                    start = AppDimens.SPACE_PADDING
                ),
                thickness = AppDimens.DIVIDER_HEIGHT,
                color = LocalAppColors.current.divider
            )
        }
    }

    /**
     * Sends the literal "2" together with uiItem. The radio shows as selected only once the caller
     * reflects the choice back into reminderItem.subtitle.
     */
    private fun selectTwoOption() {
        onUiEvent(RemindersComposeFragment.RemindersUiEvent.OnReminderSwitchClicked(uiItem, "2"))
    }

    /**
     * Sends "3" in the same way. A repeat tap on the already selected option still sends the
     * event.
     */
    private fun selectThreeOption() {
        onUiEvent(RemindersComposeFragment.RemindersUiEvent.OnReminderSwitchClicked(uiItem, "3"))
    }

    /**
     * The index is the 1-based day, 1 to 7 for weekday letters or 1 to 31 for dates, and isChecked
     * is the state the user asked for. The event carries uiItem so the receiver knows which
     * reminder to change.
     */
    private fun toggleReminderDay(index: Int, isChecked: Boolean) {
        onUiEvent(
            RemindersComposeFragment.RemindersUiEvent.OnReminderDayDateToggle(
                uiItem,
                isChecked,
                index
            )
        )
    }
}
