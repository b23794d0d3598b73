/*
 * Shows the user's reminders in a Compose screen hosted by this fragment and lets them add, edit,
 * toggle and delete reminders. The composables read all list, dialog and banner state from
 * viewModel4.state. Every tap becomes a RemindersUiEvent, which handleUiEvent forwards to a
 * matching view-model call. One-off viewEffects from the view model come back to open notification
 * settings or the exact-alarm dialog. The notification permission path runs through
 * openSystemNotificationSettings, the permission launcher and onPermissionResult, and permissions
 * are refreshed on every resume so the warning banners follow changes made outside the app.
 * Expanding a row can start a scroll, which is reported back to the view model once it has run.
 */
package com.selrobex.android.features.feature_reminders

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.ui.window.Dialog
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import callouts.CalloutText
import com.selrobex.android.FSDimens
import com.selrobex.android.FsText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodySmallStyle
import com.selrobex.android.bodyStyle
import com.selrobex.android.captionStyle
import com.selrobex.android.clockStyle
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.cores.core_entity.enums.ReminderType
import com.selrobex.android.dialogs.ExactAlarmsDialog
import com.selrobex.android.features.feature_reminders.RemindersComposeFragmentViewModel.ReminderItemExpandable
import com.selrobex.android.new_component.alert_dialog.FSAlertDialog
import com.selrobex.android.titleStyle
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.fragments.AbstractComposeFragment2
import com.selrobex.android.util.Utils
import com.selrobex.android.util.Analytics
import com.selrobex.component_button.ButtonSize2
import com.selrobex.component_button.ComposeButtonType
import com.selrobex.component_button.renderButton
import com.selrobex.inline_callouts.InlineCalloutsStyle
import com.selrobex.input_field.CustomInputField
import com.selrobex.input_field.InputFieldStatus
import com.selrobex.input_field.InputFieldState
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.launch
import com.selrobex.android.R
import semantics.withTestTag

/**
 * Hosts the Compose content through AbstractComposeFragment2 and bridges it to Android APIs that
 * need a fragment or context: the runtime permission launcher, settings intents, the options menu
 * and analytics. The composables never call the view model directly. They only emit
 * RemindersUiEvent values through onUiEvent.
 */
class RemindersComposeFragment : AbstractComposeFragment2(ReminderNavigator.getNavigator()) {

    /**
     * Scoped to this fragment by viewModels(), so the same instance survives configuration changes
     * and is shared by the composables, the menu callbacks and the permission callbacks below.
     */
    private val viewModel4: RemindersComposeFragmentViewModel by viewModels()

    /**
     * Holds the value shouldShowNotificationRationale() returned just before the permission
     * request was launched. onPermissionResult compares the result against it, so it must be set
     * before requestPermissionLauncher.launch.
     */
    private var postNotificationsRequested = false

    /**
     * A single lambda stored as a property stays the same instance across recompositions. Every
     * composable receives this one sink, and handleUiEvent is the only place that turns events
     * into view-model calls.
     */
    private val onUiEvent: (RemindersUiEvent) -> Unit = { uiEvent ->
        handleUiEvent(uiEvent)
    }

    /**
     * Registered in a property initializer, which runs while the fragment is being constructed.
     * That is before the fragment is started, as the Activity Result API requires. The callback
     * only forwards the grant flag to onPermissionResult.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            onPermissionResult(isGranted)
        }

    /**
     * Triangle used as the pointer of the add-reminder tip. The apex sits at the top centre and
     * the base runs along the bottom edge. For a 16 by 8 size the points are (0,8), (8,0) and
     * (16,8).
     */
    private val tipShape = GenericShape { size, _ ->
        moveTo(0f, size.height)
        lineTo(size.width / 2f, 0f)
        lineTo(size.width, size.height)
        close()
    }

    @Composable
    override fun renderContent(
        windowSizeClass: WindowSizeClass,
        navigatingBackFromTabScreen: Boolean
    ) {
        // The effect listener and the resume refresh are both LaunchedEffect(Unit) blocks. Each
        // starts once when renderContent enters composition, not on every recomposition.
        SetupEffectListener()
        OnResumeActions()
        RemindersScreen(onUiEvent = onUiEvent)
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.NewBlackText

    override fun getScreenTitle(): String = getString(R.string.reminders_title)

    @Composable
    private fun OnResumeActions() {
        // The block is cancelled on pause and runs again on each resume. Returning from the system
        // settings screen therefore calls refreshPermissions again, and the banners reflect any
        // change the user made there.
        LaunchedEffect(Unit) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel4.refreshPermissions()
            }
        }
    }

    @Composable
    private fun SetupEffectListener() {
        LaunchedEffect(Unit) {
            // Effects are only collected while the fragment is at least STARTED. Leaving that
            // state cancels the collect, and reaching it again starts a new one.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel4.viewEffects.collect { effect ->
                    when (effect) {
                        // This branch does not always open settings.
                        // openSystemNotificationSettings may show the runtime permission dialog
                        // instead, depending on the API level and earlier requests.
                        RemindersComposeFragmentViewModel.ViewEffect.ShowNotificationPermissionScreen ->
                            openSystemNotificationSettings()
                        RemindersComposeFragmentViewModel.ViewEffect.ShowExactAlarmsPermissionScreen ->
                            ExactAlarmsDialog.requestExactAlarm(requireContext())
                    }
                }
            }
        }
    }

    @Composable
    private fun RemindersScreen(
        onUiEvent: (RemindersUiEvent) -> Unit
    ) {
        // Collection pauses below STARTED. While paused, uiState keeps its last value instead of
        // updating.
        val uiState by viewModel4.state.collectAsStateWithLifecycle()

        // The add dialog is composed only while showAddDialog is true. Choosing an option sends
        // the chosen type and then the dismiss event, in that order.
        if (uiState.showAddDialog) {
            ListSelectionDialog(
                options = uiState.addMenuItemList,
                onDismissRequest = { onUiEvent(RemindersUiEvent.OnAddReminderDialogDismissed) },
                onItemSelected = { onUiEvent(RemindersUiEvent.OnAddReminderDialogItemChosen(it)) }
            )
        }

        // The delete confirmation stays on screen while reminderToBeDeleted is non-null. Neither
        // button clears it here; both only send events, and the dialog closes when the view model
        // resets that field.
        if (uiState.reminderToBeDeleted != null) {
            FSAlertDialog(
                onConfirm = { onUiEvent(RemindersUiEvent.OnDeleteReminderDialogContinue) },
                onDismiss = { onUiEvent(RemindersUiEvent.OnDeleteReminderDialogDismiss) },
                title = stringResource(R.string.reminders_delete_dialog_title),
                supportText = "",
                confirmButtonText = stringResource(R.string.shared_delete),
                dismissButtonText = stringResource(R.string.shared_cancel)
            )
        }

        // The time picker needs both the flag and a target item. If showDialog is true but the
        // item is null, nothing is drawn.
        if (uiState.timeDialogState.showDialog) {
            val reminderItemExpandable = uiState.timeDialogState.reminderItemExpandable
            if (reminderItemExpandable != null) {
                val reminderItem = reminderItemExpandable.reminderItem
                // Remembered inside the if block, so the picker state is dropped when the dialog
                // leaves composition and is seeded again from the item's hour and minute the next
                // time it opens. With is24Hour false the picker shows a 12-hour clock with AM and
                // PM.
                val timePickerState = rememberTimePickerState(
                    initialHour = reminderItem.hour,
                    initialMinute = reminderItem.minute,
                    is24Hour = false
                )
                // On confirm, the picker's hour is read as an hour of day from 0 to 23, whatever
                // face was shown. For example, 3:30 PM is sent as hour 15, minute 30.
                ReminderTimePickerDialog(
                    onDismissRequest = { onUiEvent(RemindersUiEvent.OnTimeReminderDialogDismiss) },
                    onConfirm = {
                        onUiEvent(
                            RemindersUiEvent.OnTimeReminderDialogContinue(
                                reminderItemExpandable,
                                timePickerState.hour,
                                timePickerState.minute
                            )
                        )
                    }
                ) {
                    TimePicker(state = timePickerState)
                }
            }
        }

        val density = LocalDensity.current
        // Converts the navigation bar height from pixels to dp so it can pad the list's bottom.
        // For example, 126 px at density 3 becomes 42 dp, and the last row can scroll clear of the
        // bar.
        val bottomInset = with(density) { WindowInsets.navigationBars.getBottom(density).toDp() }
        // The list state is remembered here, above the list, so the scroll effect below can drive
        // the same LazyColumn the rows are drawn in.
        val state = rememberLazyListState()
        // Holds the timeMillis of the row whose expand animation finished while it still needed
        // scrolling. Null means no scroll is pending. A row sets it, and the effect below consumes
        // it.
        var settledScrollTargetId by remember { mutableStateOf<Long?>(null) }

        // Restarts whenever the target id changes. A null id ends the effect at once.
        LaunchedEffect(settledScrollTargetId) {
            val targetId = settledScrollTargetId ?: return@LaunchedEffect
            // The item is matched by timeMillis because the list may have been rebuilt since the
            // row reported the id. When the item is gone, the index is -1 and no scroll or event
            // happens.
            val targetIndex = uiState.listOfReminders.indexOfFirst { it.reminderItem.timeMillis == targetId }
            if (targetIndex >= 0) {
                // scrollToItemTop suspends until the scroll animation ends. So
                // ConsumedScrollingEvent is only sent after the row has actually reached the top.
                state.scrollToItemTop(targetIndex)
                onUiEvent(RemindersUiEvent.ConsumedScrollingEvent(uiState.listOfReminders[targetIndex]))
            }
        }

        // Clears the target once no item still asks to be scrolled to. Without this reset, a later
        // request for the same reminder would set the same id again, and the LaunchedEffect keyed
        // on it would not restart.
        LaunchedEffect(uiState.listOfReminders) {
            if (uiState.listOfReminders.none { it.needToScrollToHere }) {
                settledScrollTargetId = null
            }
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(LocalAppColors.current.background)
        ) {
            // The empty state needs loading finished, no reminders and notifications enabled. With
            // notifications off, the permission banner is shown above an empty list instead.
            val showEmptyState = !uiState.isLoading &&
                    uiState.listOfReminders.isEmpty() &&
                    uiState.isNotificationEnabled

            // The tip pointing at the add action uses the same condition as the empty state, so
            // both appear and disappear together.
            ReminderTip(
                isVisible = showEmptyState,
                modifier = Modifier
                    .align(Alignment.End)
                    .padding(top = FSDimens.spacingXs)
            )

            // The dismissible tip callout needs both permissions granted, no earlier dismissal and
            // at least one active reminder. If any one condition fails, it is hidden.
            if (uiState.isNotificationEnabled &&
                uiState.areExactAlarmsRemindersEnabled &&
                !uiState.hasAlreadyDismissedReminderTip &&
                uiState.hasActiveReminders
            ) {
                CalloutText(
                    title = getString(R.string.reminders_tip_title),
                    message = getString(R.string.reminders_tip_description),
                    icon = ImageVector.vectorResource(R.drawable.ic_reminder_tip),
                    style = InlineCalloutsStyle.GrayThemeStyle,
                    onClose = { onUiEvent(RemindersUiEvent.OnDismissedReminderTip) }
                )
            }

            // At most one banner is shown. A missing notification permission takes priority, and
            // the exact-alarm banner only appears once notifications are enabled.
            if (!uiState.isNotificationEnabled) {
                NotificationPermissionPrompt(onUiEvent = onUiEvent)
            } else if (!uiState.areExactAlarmsRemindersEnabled) {
                ExactAlarmsPermissionPrompt(onUiEvent = onUiEvent)
            }

            if (showEmptyState) {
                EmptyState()
            } else {
                LazyColumn(
                    state = state,
                    contentPadding = PaddingValues(bottom = bottomInset)
                ) {
                    // timeMillis is the row key and also the scroll target id. Keys must be
                    // unique, because LazyColumn rejects duplicate keys, and each row's remembered
                    // expand state follows its key.
                    itemsIndexed(
                        items = uiState.listOfReminders,
                        key = { _, item -> item.reminderItem.timeMillis }
                    ) { _, eachReminderItemExpandable ->
                        ExpandableReminderRow(
                            eachReminderItemExpandable = eachReminderItemExpandable,
                            onUiEvent = onUiEvent,
                            onExpandAnimationFinished = {
                                settledScrollTargetId = it.reminderItem.timeMillis
                            }
                        )
                    }
                }
            }
        }

        // The description editor needs both the flag and a target item. Dismissing it only sends
        // an event, and the view model decides when showDialog turns false.
        if (uiState.descriptionDialogState.showDialog) {
            val reminderItemExpandable = uiState.descriptionDialogState.reminderItemExpandable
            if (reminderItemExpandable != null) {
                AddReminderDialog(
                    eachReminderItemExpandable = reminderItemExpandable,
                    confirmButtonText = stringResource(R.string.shared_save),
                    dismissButtonText = stringResource(R.string.shared_cancel),
                    onConfirm = { eachReminderItemExpandable, customDescription ->
                        onUiEvent(
                            RemindersUiEvent.OnDescriptionDialogConfirmed(
                                eachReminderItemExpandable,
                                customDescription
                            )
                        )
                    },
                    onDismiss = { onUiEvent(RemindersUiEvent.OnDescriptionDialogDismissed) }
                )
            }
        }
    }

    @Composable
    private fun RepeatDaysSelector(
        eachReminderItemExpandable: ReminderItemExpandable,
        onUiEvent: (RemindersUiEvent) -> Unit
    ) {
        // Only the subtitle string decides which repeat boxes appear. "2" gives the 7 weekday
        // boxes and "3" gives the 31 date boxes.
        val isWeekly = eachReminderItemExpandable.reminderItem.subtitle == "2"
        val isMonthly = eachReminderItemExpandable.reminderItem.subtitle == "3"
        BoxWithConstraints {
            val reminderItem = eachReminderItemExpandable.reminderItem
            // Any other subtitle gives an empty list, so no checkboxes are drawn. This includes
            // "1", which RepeatTypeSwitch shows as checked.
            val checkedDays = when {
                isWeekly -> reminderItem.weekDays
                isMonthly -> reminderItem.monthDates
                else -> emptyList()
            }
            val itemWidth = 40.dp
            // maxWidth is the width the parent offers to BoxWithConstraints. The spacing is worked
            // out from that width and the number of boxes; see calculateSpacing for the numbers.
            val spacing = calculateSpacing(maxWidth, itemWidth, checkedDays.size)
            // calculateSpacing returns a negative value when the boxes are wider than the row. For
            // 31 boxes on a 360 dp row it gives (360 − 1240 − 20) / 32 ≈ −28 dp, which is clamped
            // to 0 dp here.
            Row(horizontalArrangement = Arrangement.spacedBy(spacing.coerceAtLeast(0.dp))) {
                // The list position gives the day number sent with the toggle, so the list order
                // decides which day or date each box stands for.
                checkedDays.forEachIndexed { index, isChecked ->
                    Checkbox(
                        checked = isChecked,
                        onCheckedChange = { checked ->
                            onUiEvent(
                                RemindersUiEvent.OnReminderDayDateToggle(
                                    eachReminderItemExpandable,
                                    checked,
                                    repeatDayNumber(index, isMonthly)
                                )
                            )
                        },
                        modifier = Modifier.size(itemWidth)
                    )
                }
            }
        }
    }

    @Composable
    private fun RepeatTypeSwitch(
        eachReminderItemExpandable: ReminderItemExpandable,
        onUiEvent: (RemindersUiEvent) -> Unit
    ) {
        // The switch reads as checked only for subtitle "1". A reminder with "2" or "3" shows it
        // unchecked.
        val isDaily = eachReminderItemExpandable.reminderItem.subtitle == "1"
        BoxWithConstraints {
            Switch(
                checked = isDaily,
                onCheckedChange = { checked ->
                    onUiEvent(
                        RemindersUiEvent.OnReminderSwitchClicked(
                            eachReminderItemExpandable,
                            if (checked) "1" else "2"
                        )
                    )
                },
                modifier = Modifier.padding(start = FSDimens.spacingM, end = FSDimens.spacingM)
            )
        }
    }

    @Composable
    private fun ExpandableReminderRow(
        modifier: Modifier = Modifier,
        eachReminderItemExpandable: ReminderItemExpandable,
        onUiEvent: (RemindersUiEvent) -> Unit,
        onExpandAnimationFinished: (ReminderItemExpandable) -> Unit = {}
    ) {
        val reminderItem = eachReminderItemExpandable.reminderItem
        // Created once per row key with the current expansion, so a row that is already expanded
        // when first drawn appears open without animating.
        val expandState = remember { MutableTransitionState(eachReminderItemExpandable.isExpanded) }
        // Set on every recomposition so both AnimatedVisibility blocks sharing expandState follow
        // isExpanded. currentState only catches up once the animation ends.
        expandState.targetState = eachReminderItemExpandable.isExpanded

        // Keyed on the scroll flag and both transition states, so the check runs again when the
        // animation starts and again when it settles.
        LaunchedEffect(
            eachReminderItemExpandable.needToScrollToHere,
            expandState.currentState,
            expandState.targetState
        ) {
            // Reports only when a scroll was requested, the transition is idle and the row is
            // fully expanded. A collapsing row or an animation still running does not report.
            if (eachReminderItemExpandable.needToScrollToHere && expandState.isIdle && expandState.currentState) {
                onExpandAnimationFinished(eachReminderItemExpandable)
            }
        }

        // The expanded row is drawn on the surface colour and a collapsed row on the background
        // colour, with a 300 ms crossfade between them.
        val backgroundTargetColor = if (eachReminderItemExpandable.isExpanded) {
            LocalAppColors.current.surface
        } else {
            LocalAppColors.current.background
        }
        val backgroundColor by animateColorAsState(backgroundTargetColor, tween(300))

        val isActive = reminderItem.isEnabled
        val titleColor = if (isActive) {
            LocalAppColors.current.textPrimary
        } else {
            LocalAppColors.current.textSecondary
        }
        // The clock colour is chosen in this order: a disabled reminder is always secondary, even
        // when expanded, then an expanded one is accent, otherwise primary.
        val clockTargetColor = if (!isActive) {
            LocalAppColors.current.textSecondary
        } else if (eachReminderItemExpandable.isExpanded) {
            LocalAppColors.current.accent
        } else {
            LocalAppColors.current.textPrimary
        }
        val clockColor by animateColorAsState(clockTargetColor, tween(300))

        Box(
            modifier = modifier
                .fillMaxWidth()
                .withTestTag("reminder_item_row")
                .clickable { onUiEvent(RemindersUiEvent.OnRowClicked(eachReminderItemExpandable)) }
                .background(backgroundColor)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(bottom = FSDimens.spacingM)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = FSDimens.spacingM, end = FSDimens.spacingM)
                ) {
                    FsText(
                        text = reminderItem.getTitle3() ?: "",
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .padding(top = FSDimens.spacingS),
                        textAlign = TextAlign.Start,
                        color = titleColor,
                        style = titleStyle
                    )
                    // Flipping this switch does not expand or collapse the row. It only sends the
                    // new enabled value, and the displayed state changes once the view model
                    // updates isEnabled.
                    Switch(
                        checked = eachReminderItemExpandable.reminderItem.isEnabled,
                        onCheckedChange = {
                            onUiEvent(
                                RemindersUiEvent.OnReminderActiveSwitchClicked(eachReminderItemExpandable, it)
                            )
                        },
                        modifier = Modifier.padding(start = FSDimens.switchStartPadding, top = FSDimens.spacingM),
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = LocalAppColors.current.onAccent,
                            checkedTrackColor = LocalAppColors.current.accent,
                            checkedBorderColor = LocalAppColors.current.accent,
                            uncheckedThumbColor = LocalAppColors.current.iconSecondary,
                            uncheckedTrackColor = Color.White,
                            uncheckedBorderColor = LocalAppColors.current.iconSecondary
                        )
                    )
                }
                Spacer(modifier = Modifier.height(FSDimens.spacingM))

                val description = reminderItem.description
                // A stored description is always shown and only changes colour with expansion.
                // When there is none, a hint appears only while the row is expanded, and tapping
                // it opens the same description dialog.
                if (!description.isNullOrEmpty()) {
                    val descriptionTargetColor = if (eachReminderItemExpandable.isExpanded) {
                        LocalAppColors.current.textPrimary
                    } else {
                        LocalAppColors.current.textSecondary
                    }
                    FsText(
                        text = reminderItem.description ?: "",
                        modifier = Modifier
                            .withTestTag("reminder_item_message")
                            .clickable {
                                onUiEvent(RemindersUiEvent.OnDescriptionClicked(eachReminderItemExpandable))
                            }
                            .padding(start = FSDimens.spacingM, end = FSDimens.spacingM),
                        color = animateColorAsState(descriptionTargetColor, tween(300)).value,
                        style = bodySmallStyle
                    )
                    Spacer(modifier = Modifier.height(FSDimens.spacingM))
                } else {
                    // This reuses expandState, so the hint slides in and out in step with the
                    // repeat controls below.
                    AnimatedVisibility(
                        visibleState = expandState,
                        enter = expandVertically(tween(300)) + fadeIn(tween(300)),
                        exit = shrinkVertically(tween(300)) + fadeOut(tween(300))
                    ) {
                        FsText(
                            text = stringResource(R.string.reminders_description_hint),
                            modifier = Modifier
                                .clickable {
                                    onUiEvent(RemindersUiEvent.OnDescriptionClicked(eachReminderItemExpandable))
                                }
                                .padding(start = FSDimens.spacingM, end = FSDimens.spacingM),
                            color = LocalAppColors.current.textSecondary,
                            style = bodySmallStyle
                        )
                    }
                }

                // Recomputed on each recomposition from the item's hour and minute. The first part
                // is the clock text and the second is the label shown beside it in caption style.
                val reminderTime = formatReminderTime(requireContext(), reminderItem)
                // The extra gap appears at once, without animation, when the row expands.
                if (eachReminderItemExpandable.isExpanded) {
                    Spacer(modifier = Modifier.height(FSDimens.spacingM))
                }

                Row(
                    modifier = Modifier
                        .withTestTag("reminder_clock_text_holder")
                        .padding(start = FSDimens.spacingM, end = FSDimens.spacingM)
                        .clickable { onUiEvent(RemindersUiEvent.OnTimeClicked(eachReminderItemExpandable)) },
                    verticalAlignment = Alignment.Bottom
                ) {
                    FsText(
                        text = reminderTime.first,
                        modifier = Modifier.withTestTag("reminder_clock_value_text"),
                        color = clockColor,
                        style = clockStyle
                    )
                    Spacer(modifier = Modifier.width(FSDimens.spacingXs))
                    FsText(
                        text = reminderTime.second,
                        modifier = Modifier.padding(bottom = FSDimens.meridiemBottomPadding),
                        color = clockColor,
                        style = captionStyle
                    )
                }
                Spacer(modifier = Modifier.height(FSDimens.spacingXs))

                // The repeat-type switch and the day boxes appear only while the row is expanded,
                // and they animate with the same transition as the description hint.
                AnimatedVisibility(
                    visibleState = expandState,
                    enter = expandVertically(tween(300)) + fadeIn(tween(300)),
                    exit = shrinkVertically(tween(300)) + fadeOut(tween(300))
                ) {
                    Column {
                        RepeatTypeSwitch(eachReminderItemExpandable, onUiEvent)
                        RepeatDaysSelector(eachReminderItemExpandable, onUiEvent)
                    }
                }

                // The two AnimatedVisibility blocks share one Box with opposite conditions, so the
                // schedule summary and the delete button swap places over 150 ms.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(modifier = Modifier.wrapContentWidth()) {
                        androidx.compose.animation.AnimatedVisibility(
                            visible = !eachReminderItemExpandable.isExpanded,
                            enter = expandVertically(tween(150)) + fadeIn(tween(150)),
                            exit = shrinkVertically(tween(150)) + fadeOut(tween(150))
                        ) {
                            FsText(
                                text = reminderItem.getScheduleText(LocalContext.current),
                                modifier = Modifier.padding(start = FSDimens.spacingM, end = FSDimens.spacingM),
                                color = titleColor,
                                style = bodySmallStyle
                            )
                        }
                        androidx.compose.animation.AnimatedVisibility(
                            visible = eachReminderItemExpandable.isExpanded,
                            enter = expandVertically(tween(150)) + fadeIn(tween(150)),
                            exit = shrinkVertically(tween(150)) + fadeOut(tween(150))
                        ) {
                            // This button only asks for deletion. The confirmation dialog appears
                            // once the view model sets reminderToBeDeleted.
                            TextButton(
                                onClick = {
                                    onUiEvent(RemindersUiEvent.OnDeleteReminderClicked(eachReminderItemExpandable))
                                }
                            ) {
                                FsText(text = stringResource(R.string.shared_delete))
                            }
                        }
                    }
                    Spacer(
                        modifier = Modifier
                            .wrapContentWidth()
                            .weight(1f)
                    )
                    // The arrow points down when collapsed and turns 180° to point up when
                    // expanded.
                    val arrowRotation by animateFloatAsState(
                        targetValue = if (eachReminderItemExpandable.isExpanded) 180f else 0f,
                        label = "color"
                    )
                    Icon(
                        painter = painterResource(R.drawable.ic_arrow_down),
                        contentDescription = "arrow",
                        modifier = Modifier
                            .rotate(arrowRotation)
                            .padding(start = FSDimens.spacingM, end = FSDimens.spacingM),
                        tint = LocalAppColors.current.iconSecondary
                    )
                }
            }
        }
    }

    @Composable
    fun AddReminderDialog(
        eachReminderItemExpandable: ReminderItemExpandable,
        confirmButtonText: String,
        dismissButtonText: String? = null,
        onConfirm: (ReminderItemExpandable, String) -> Unit,
        onDismiss: () -> Unit
    ) {
        // Remembered without a key, so the text is seeded from the item's description once, when
        // the dialog enters composition. A null description starts as an empty field.
        var descriptionText by remember {
            mutableStateOf(eachReminderItemExpandable.reminderItem.description ?: "")
        }
        val focusManager = LocalFocusManager.current
        val descFocusRequester = remember {
            FocusRequester()
        }
        val keyboardController = LocalSoftwareKeyboardController.current
        // Remembered once, and the same hint string resource is used as both placeholder and
        // label.
        val inputFieldConfig = remember {
            InputFieldState(
                status = InputFieldStatus.DefaultStatus(),
                placeholder = R.string.reminders_description_hint,
                labelTextResource = R.string.reminders_description_hint
            )
        }

        AlertDialog(
            onDismissRequest = { onDismiss() },
            confirmButton = {
                TextButton(onClick = { onConfirm(eachReminderItemExpandable, descriptionText) }) {
                    FsText(text = confirmButtonText)
                }
            },
            modifier = Modifier,
            dismissButton = {
                dismissButtonText?.let { text ->
                    TextButton(onClick = onDismiss) {
                        FsText(text = text)
                    }
                }
            },
            text = {
                CustomInputField(
                    inputFieldState = inputFieldConfig,
                    maxLength = Int.MAX_VALUE,
                    text = descriptionText,
                    onValueChange = { descriptionText = it },
                    leadingIcon = null
                )
            }
        )
    }

    @Composable
    fun EmptyState(
        modifier: Modifier = Modifier
    ) {
        // Fills the remaining height and centres the icon and text. The bottom padding moves the
        // group above the true centre.
        Column(
            modifier = modifier
                .fillMaxSize()
                .padding(bottom = dimensionResource(R.dimen.reminders_empty_bottom_padding)),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_reminders_empty),
                contentDescription = null,
                tint = LocalAppColors.current.iconTertiary
            )
            FsText(
                text = stringResource(R.string.reminders_empty),
                color = LocalAppColors.current.textTertiary,
                style = bodySmallStyle
            )
        }
    }

    @Composable
    fun ListSelectionDialog(
        options: List<Pair<ReminderType, String>>,
        onDismissRequest: () -> Unit,
        onItemSelected: (ReminderType) -> Unit
    ) {
        // The options are shown in the order given. An empty list gives a dialog with no entries,
        // which can still be dismissed.
        Dialog(onDismissRequest = onDismissRequest) {
            Surface(shape = RoundedCornerShape(FSDimens.tipCornerRadius)) {
                Column {
                    // Each option's ReminderType is what is reported on selection. Its String is
                    // only the label. Selection comes first, then the dialog is dismissed.
                    options.forEach { option ->
                        ListSelectionItem(
                            reminderTypePair = option,
                            onClick = {
                                onItemSelected(option.first)
                                onDismissRequest()
                            }
                        )
                    }
                }
            }
        }
    }

    @Composable
    fun ListSelectionItem(
        reminderTypePair: Pair<ReminderType, String>,
        onClick: () -> Unit
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(horizontal = FSDimens.listItemPadding, vertical = FSDimens.listItemPadding),
            verticalAlignment = Alignment.CenterVertically
        ) {
            FsText(
                text = reminderTypePair.second,
                style = bodyStyle
            )
        }
    }

    // Scrolls so that the item's top edge lines up with the start of the viewport.
    private suspend fun LazyListState.scrollToItemTop(index: Int) {
        // Uses the layout info to find the item among those currently laid out. Only those have a
        // known offset.
        val itemInfo = layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }
        if (itemInfo == null) {
            // An item that is not laid out falls back to animateScrollToItem, which also brings
            // the item to the start of the viewport.
            animateScrollToItem(index)
            return
        }
        // Scrolls by the distance from the viewport start to the item's top edge. For example, an
        // item at offset 240 px with a viewport start offset of 0 scrolls by 240 px, and a
        // negative difference scrolls up.
        animateScrollBy((itemInfo.offset - layoutInfo.viewportStartOffset).toFloat())
    }

    /**
     * Builds the dotted 12-hour clock text by hand and takes the second part from
     * Utils.formatAmPm. The Calendar exists only to pass the hour and minute to that call.
     */
    private fun formatReminderTime(context: Context, reminderItem: ReminderItem): Pair<String, String> {
        val min = reminderItem.minute
        var minStr = min.toString()
        // Pads single-digit minutes. For example, minute 5 becomes "05" and minute 30 stays "30".
        if (min < 10) {
            minStr = "0$minStr"
        }
        var hr = reminderItem.hour
        // Only the hour and minute are set. The other fields keep the current date in the default
        // time zone.
        val calendar = Calendar.getInstance(TimeZone.getDefault())
        calendar.apply {
            set(Calendar.HOUR_OF_DAY, hr)
            set(Calendar.MINUTE, min)
        }
        // Hours 13 to 23 drop by 12, while 12 stays 12. Hour 0 is shown as "12" by the next line.
        // For example, 13:05 gives "1.05", 0:45 gives "12.45" and 12:00 gives "12.00".
        if (hr > 12) hr -= 12
        val hrStr = if (hr == 0) "12" else hr.toString()
        val time = "$hrStr.$minStr"
        val day = Utils.formatAmPm(context, calendar)
        return Pair(time, day)
    }

    private fun calculateSpacing(
        deviceWidth: Dp,
        itemWidth: Dp,
        totalFullyVisibleItemsOnScreen: Int
    ): Dp {
        // Takes the width left after all boxes and an extra half box, then divides it by count +
        // 1. For a 360 dp width, 40 dp boxes and 7 days: (360 − 280 − 20) / 8 = 7.5 dp.
        return (deviceWidth - (totalFullyVisibleItemsOnScreen * itemWidth) - itemWidth / 2) / (totalFullyVisibleItemsOnScreen + 1)
    }

    private fun openAppNotificationSettings() {
        // Both branches open the app notification settings screen. They differ only in how the
        // package is identified.
        val intent = Intent()
        val context = requireContext()
        when {
            // Above API 25 the package goes in Settings.EXTRA_APP_PACKAGE. Older releases get it
            // under "app_package", together with the app uid under "app_uid".
            Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 -> {
                intent.apply {
                    action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                }
            }
            else -> {
                intent.apply {
                    action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    putExtra("app_package", context.packageName)
                    putExtra("app_uid", context.applicationInfo.uid)
                }
            }
        }
        // Starting an activity requires the fragment to be attached, so this is only called from
        // fragment callbacks and effects that run while it is.
        startActivity(intent)
    }

    private suspend fun openSystemNotificationSettings() {
        // On API 25 and below there is no runtime notification permission in this flow, so the
        // settings screen opens straight away.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            openAppNotificationSettings()
            return
        }
        // isRespondedToNotificationRequest is read from the settings store. Together with the two
        // checks below, it sends the user straight to settings.
        val skipPermissionRequest = isRespondedToNotificationRequest()
        // Settings open when the earlier response flag is set, when the device is below API 33
        // where POST_NOTIFICATIONS is not a runtime permission, or when notifications are already
        // enabled.
        if (skipPermissionRequest ||
            !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ||
            NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
        ) {
            openAppNotificationSettings()
            return
        }
        // shouldRequestNotificationPermission returns true when settings should open instead. So
        // the permission dialog is launched only when it returns false.
        if (!shouldRequestNotificationPermission()) {
            // Captured before the launch, so onPermissionResult can compare the rationale flag
            // from before the request with the one after it.
            postNotificationsRequested = shouldShowNotificationRationale()
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            // Recorded after launching. On a later call, a denied permission without rationale
            // then leads shouldRequestNotificationPermission to return true, and the settings
            // screen opens instead.
            settingsStore().setPostNotificationsPermissionRequested(true)
            return
        }
        openAppNotificationSettings()
    }

    private fun onPermissionResult(isGranted: Boolean) {
        // Runs in a coroutine because shouldShowNotificationRationale and refreshPermissions are
        // called from here.
        launch {
            // A denial opens app settings only when postNotificationsRequested and the rationale flag
            // are both false. Permission states are refreshed in every case so the banners match
            // the outcome.
            if (!isGranted && !postNotificationsRequested && !shouldShowNotificationRationale()) {
                openAppNotificationSettings()
            }
            // Refreshed on grant and on denial alike, so the banners and the enabled flag match
            // the result.
            viewModel4.refreshPermissions()
        }
    }

    // Returns true when the system settings should be opened instead of requesting the permission.
    suspend fun shouldRequestNotificationPermission(): Boolean {
        // Below API 33 this always returns false.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)) {
            val isGranted = ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
            // Without an attached activity the rationale check is treated as false.
            val activity = activity
            val shouldShowRationale = activity != null &&
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        Manifest.permission.POST_NOTIFICATIONS
                    )
            // A missing grant without rationale means either a first request or one the system
            // will no longer show. The stored "requested" flag tells the two apart: true means it
            // was asked before, so settings should open.
            if (!isGranted && !shouldShowRationale) {
                return settingsStore().isPostNotificationsPermissionRequested()
            }
            // A granted permission, or one that still shows a rationale, returns false, and the
            // caller then launches the request.
            return false
        }
        return false
    }

    private fun handleUiEvent(uiEvent: RemindersUiEvent) {
        // Each event maps to one view-model call, and the when covers every subtype of the sealed
        // interface, so a new event type needs a branch here. Only OnAddReminderDialogItemChosen
        // also triggers fragment-side work.
        when (uiEvent) {
            is RemindersUiEvent.OnRowClicked -> {
                viewModel4.onReminderExpandToggle(uiEvent.reminderItemExpandable)
            }
            is RemindersUiEvent.OnReminderSwitchClicked -> {
                viewModel4.onReminderSwitchClicked(uiEvent.reminderItemExpandable, uiEvent.repeatState)
            }
            is RemindersUiEvent.OnDescriptionClicked -> {
                viewModel4.onDescriptionDialogRequested(uiEvent.reminderItemExpandable)
            }
            is RemindersUiEvent.OnDescriptionDialogConfirmed -> {
                viewModel4.onDescriptionDialogConfirmed(uiEvent.reminderItemExpandable, uiEvent.newDescription)
            }
            is RemindersUiEvent.OnDescriptionDialogDismissed -> {
                viewModel4.onDescriptionDialogDismissed()
            }
            is RemindersUiEvent.OnReminderDayDateToggle -> {
                // index here is already the stored day number from repeatDayNumber, not the
                // checkbox position.
                viewModel4.onReminderDayDateToggle(uiEvent.reminderItemExpandable, uiEvent.isChecked, uiEvent.index)
            }
            is RemindersUiEvent.OnExactAlarmsRemindersTurnOnClicked -> {
                viewModel4.onExactAlarmsRemindersTurnOnClicked()
            }
            is RemindersUiEvent.OnNotificationTurnOnClicked -> {
                viewModel4.onNotificationTurnOnClicked()
            }
            is RemindersUiEvent.OnAddReminderClicked -> {
                viewModel4.setAddDialogVisible(true)
            }
            is RemindersUiEvent.OnAddReminderDialogDismissed -> {
                viewModel4.setAddDialogVisible(false)
            }
            is RemindersUiEvent.OnAddReminderDialogItemChosen -> {
                viewModel4.onAddNewReminder(uiEvent.reminderType)
                // Reads state.value after onAddNewReminder has been called. If notifications are
                // still disabled, the new reminder is followed by the permission or settings flow.
                launch {
                    if (!viewModel4.state.value.isNotificationEnabled) {
                        openSystemNotificationSettings()
                    }
                }
            }
            is RemindersUiEvent.OnDeleteReminderClicked -> {
                viewModel4.onDeleteReminderRequested(uiEvent.reminderItemExpandable)
            }
            is RemindersUiEvent.OnDeleteReminderDialogDismiss -> {
                viewModel4.onDeleteReminderDismissed()
            }
            is RemindersUiEvent.OnDeleteReminderDialogContinue -> {
                viewModel4.onDeleteReminderContinueClicked()
            }
            is RemindersUiEvent.OnTimeClicked -> {
                viewModel4.onTimeDialogRequested(uiEvent.reminderItemExpandable)
            }
            is RemindersUiEvent.OnTimeReminderDialogDismiss -> {
                viewModel4.onTimeDialogDismissed()
            }
            is RemindersUiEvent.OnTimeReminderDialogContinue -> {
                viewModel4.onTimeDialogContinue(uiEvent.reminderItemExpandable, uiEvent.hour, uiEvent.minutes)
            }
            is RemindersUiEvent.ConsumedScrollingEvent -> {
                viewModel4.onReminderScrollHandled(uiEvent.reminderItemExpandable)
            }
            is RemindersUiEvent.OnDismissedReminderTip -> {
                viewModel4.dismissReminderTip()
            }
            is RemindersUiEvent.OnReminderActiveSwitchClicked -> {
                viewModel4.onReminderActivateSwitchClicked(uiEvent.reminderItemExpandable, uiEvent.isActive)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The add action lives in this fragment's options menu, which is why the menu callbacks
        // below route it into onUiEvent.
        super.onCreate(savedInstanceState)
        // The add action is this screen's options menu.
        setHasOptionsMenu(true)
        // Logs the first-view analytics event once per install as recorded in the settings store.
        // The flag is written only after the event is logged.
        launch {
            if (!settingsStore().getHasFiredFirstRemindersPageEvent(requireContext())) {
                Analytics.getInstance(requireContext()).logEvent("reminders_page_first_view")
                settingsStore().setHasFiredFirstRemindersPageEvent(requireContext(), true)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The add item is looked up by id after inflation, so R.menu.reminders must contain
        // R.id.add.
        inflater.inflate(R.menu.reminders, menu)
        val menuItem = menu.findItem(R.id.add)
        // If the item has no action view, the listener is skipped and taps go through the normal
        // menu callback.
        val actionView: View = menuItem.actionView ?: return
        // A custom action view receives the touch itself, so the item is not dispatched on its
        // own. This forwards the tap to onOptionsItemSelected to keep a single path.
        actionView.setOnClickListener { onOptionsItemSelected(menuItem) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The add item opens the type dialog through the same event the composables use. Other
        // items fall through to the base class.
        return if (item.itemId == R.id.add) {
            onUiEvent(RemindersUiEvent.OnAddReminderClicked)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // Reads the state snapshot at the moment the menu is prepared. The add item is disabled
        // when there are no reminder types left to offer.
        val uiState = viewModel4.state.value
        val hasReminderOptions = uiState.addMenuItemList.isNotEmpty()
        menu.findItem(R.id.add).isEnabled = hasReminderOptions
    }

    @Composable
    fun ReminderTip(
        isVisible: Boolean,
        modifier: Modifier = Modifier
    ) {
        // When hidden, nothing is composed, so the tip takes no space in the column.
        if (!isVisible) return
        val tipColor = LocalAppColors.current.tooltip
        val arrowSize = FSDimens.tipArrowSize
        val tipElevation = FSDimens.tipElevation
        // Stacks the triangle above the bubble, both aligned to the end edge, so the arrow points
        // up at the add action.
        Column(
            modifier = modifier
                .wrapContentSize()
                .padding(
                    end = dimensionResource(R.dimen.reminders_tip_padding),
                    bottom = dimensionResource(R.dimen.reminders_tip_padding)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End
        ) {
            // The arrow is a separate Surface clipped to tipShape, with the same colour and
            // elevation as the bubble so the two read as one shape. Its end padding moves the apex
            // along the bubble edge.
            Surface(
                modifier = Modifier
                    .padding(end = dimensionResource(R.dimen.reminders_tip_arrow_end_padding))
                    .size(arrowSize),
                shape = tipShape,
                color = tipColor,
                shadowElevation = tipElevation
            ) {
            }
            Surface(
                shape = RoundedCornerShape(FSDimens.tipCornerRadius),
                color = tipColor,
                shadowElevation = tipElevation
            ) {
                FsText(
                    text = stringResource(R.string.reminders_add_tip),
                    modifier = Modifier.padding(FSDimens.spacingM)
                )
            }
        }
    }

    @Composable
    fun NotificationPermissionPrompt(
        onUiEvent: (RemindersUiEvent) -> Unit
    ) {
        // Banner shown when notifications are off. It has a minimum height, a warning icon, the
        // message, an end-aligned button that sends OnNotificationTurnOnClicked, and a divider.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .defaultMinSize(minHeight = dimensionResource(R.dimen.reminders_banner_min_height))
                .background(LocalAppColors.current.surface)
                .padding(top = dimensionResource(R.dimen.reminders_banner_top_padding))
        ) {
            Row(modifier = Modifier.fillMaxWidth()) {
                val bannerPadding = dimensionResource(R.dimen.reminders_banner_padding)
                Icon(
                    painter = painterResource(R.drawable.ic_warning),
                    contentDescription = null,
                    modifier = Modifier.padding(start = bannerPadding, end = bannerPadding),
                    tint = LocalAppColors.current.warning
                )
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = bannerPadding)
                ) {
                    FsText(
                        text = stringResource(R.string.notifications_off),
                        color = LocalAppColors.current.textPrimary,
                        style = bodyStyle
                    )
                    // The label is upper-cased with Locale.ROOT, so the result does not depend on
                    // the device language's case rules.
                    renderButton(
                        modifier = Modifier
                            .align(Alignment.End)
                            .padding(top = bannerPadding),
                        type = ComposeButtonType.ComposeButtonTypeText,
                        buttonSize = ButtonSize2.MediumButtonSize(),
                        text = stringResource(R.string.notifications_turn_on).uppercase(Locale.ROOT),
                        textColor = LocalAppColors.current.accent,
                        onClick = { onUiEvent(RemindersUiEvent.OnNotificationTurnOnClicked) }
                    )
                }
            }
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.reminders_banner_padding)))
            HorizontalDivider(
                thickness = FSDimens.dividerThickness,
                color = LocalAppColors.current.divider
            )
        }
    }

    @Composable
    fun ExactAlarmsPermissionPrompt(
        onUiEvent: (RemindersUiEvent) -> Unit
    ) {
        // Same layout as the notification banner with an extra description line. Its button sends
        // OnExactAlarmsRemindersTurnOnClicked.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .defaultMinSize(minHeight = dimensionResource(R.dimen.reminders_banner_min_height))
                .background(LocalAppColors.current.surface)
                .padding(top = dimensionResource(R.dimen.reminders_banner_top_padding))
        ) {
            Row(modifier = Modifier.fillMaxWidth()) {
                val bannerPadding = dimensionResource(R.dimen.reminders_banner_padding)
                Icon(
                    painter = painterResource(R.drawable.ic_warning),
                    contentDescription = null,
                    modifier = Modifier.padding(start = bannerPadding, end = bannerPadding),
                    tint = LocalAppColors.current.warning
                )
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = bannerPadding)
                ) {
                    FsText(
                        text = stringResource(R.string.exact_alarms_off_title),
                        color = LocalAppColors.current.textPrimary,
                        style = bodyStyle
                    )
                    FsText(
                        text = stringResource(R.string.exact_alarms_off_description),
                        modifier = Modifier.padding(top = 2.dp),
                        color = LocalAppColors.current.textSecondary,
                        style = bodySmallStyle
                    )
                    renderButton(
                        modifier = Modifier
                            .align(Alignment.End)
                            .padding(top = bannerPadding),
                        type = ComposeButtonType.ComposeButtonTypeText,
                        buttonSize = ButtonSize2.MediumButtonSize(),
                        text = stringResource(R.string.exact_alarms_turn_on).uppercase(Locale.ROOT),
                        textColor = LocalAppColors.current.accent,
                        onClick = { onUiEvent(RemindersUiEvent.OnExactAlarmsRemindersTurnOnClicked) }
                    )
                }
            }
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.reminders_banner_padding)))
            HorizontalDivider(
                thickness = FSDimens.dividerThickness,
                color = LocalAppColors.current.divider
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Screen tracking fires on every resume, unlike the once-only first-view event logged in
        // onCreate.
        Analytics.getInstance(requireContext()).trackScreen("reminders_page")
        launch {
            notifyActivityFragmentVisible()
        }
    }

    /**
     * Every user action on this screen is one of these types, and handleUiEvent maps each of them
     * to the view model. Events that carry a ReminderItemExpandable say which row they came from.
     */
    sealed interface RemindersUiEvent {
        data class OnRowClicked(val reminderItemExpandable: ReminderItemExpandable) : RemindersUiEvent
        /**
         * repeatState is the subtitle value requested by RepeatTypeSwitch: "1" when the switch is
         * turned on and "2" when it is turned off.
         */
        data class OnReminderSwitchClicked(val reminderItemExpandable: ReminderItemExpandable, val repeatState: String) : RemindersUiEvent

        data class OnReminderActiveSwitchClicked(val reminderItemExpandable: ReminderItemExpandable, val isActive: Boolean) : RemindersUiEvent

        /**
         * index carries the stored day number: 1 to 7 for weekdays, 1 to 30 for dates, and 50 for
         * the last-day box.
         */
        data class OnReminderDayDateToggle(val reminderItemExpandable: ReminderItemExpandable, val isChecked: Boolean, val index: Int) : RemindersUiEvent

        data class OnDescriptionClicked(val reminderItemExpandable: ReminderItemExpandable) : RemindersUiEvent
        data class OnDescriptionDialogConfirmed(val reminderItemExpandable: ReminderItemExpandable, val newDescription: String) : RemindersUiEvent
        data object OnDescriptionDialogDismissed : RemindersUiEvent
        data object OnTimeReminderDialogDismiss : RemindersUiEvent
        /**
         * hour is in 0 to 23 and minutes in 0 to 59, as read from the time picker state.
         */
        data class OnTimeReminderDialogContinue(val reminderItemExpandable: ReminderItemExpandable, val hour: Int, val minutes: Int) : RemindersUiEvent
        data object OnNotificationTurnOnClicked : RemindersUiEvent
        data object OnExactAlarmsRemindersTurnOnClicked : RemindersUiEvent
        data object OnAddReminderClicked : RemindersUiEvent
        data object OnAddReminderDialogDismissed : RemindersUiEvent
        data class OnAddReminderDialogItemChosen(val reminderType: ReminderType) : RemindersUiEvent

        data class OnDeleteReminderClicked(val reminderItemExpandable: ReminderItemExpandable) : RemindersUiEvent

        data object OnDeleteReminderDialogContinue : RemindersUiEvent
        data object OnDeleteReminderDialogDismiss : RemindersUiEvent

        data class OnTimeClicked(val reminderItemExpandable: ReminderItemExpandable) : RemindersUiEvent

        /**
         * Sent after the list has scrolled to a row that asked for it, so the view model can clear
         * that row's scroll request.
         */
        data class ConsumedScrollingEvent(val reminderItemExpandable: ReminderItemExpandable) : RemindersUiEvent

        data object OnDismissedReminderTip : RemindersUiEvent
    }
}

/** The hour of day, which ReminderItem hands out as getIconResId(). */
private val ReminderItem.hour: Int
    get() = getIconResId()

/** One box per weekday in Calendar order (Sunday first), checked when its "-d<n>-" token is stored. */
private val ReminderItem.weekDays: List<Boolean>
    get() = (0 until 7).map { hasWeekRepeat(repeatDayNumber(it, false)) }

/** One box per day of the month, checked when its "-w<n>-" token is stored. */
private val ReminderItem.monthDates: List<Boolean>
    get() = (0 until 31).map { hasDayRepeat(repeatDayNumber(it, true)) }

/**
 * The stored day number of a box: Calendar's DAY_OF_WEEK (1 = Sunday) for a weekday, the day of
 * the month for a date, where the 31st box is the last day of the month, stored as 50.
 */
private fun repeatDayNumber(index: Int, isMonthly: Boolean): Int =
    if (isMonthly && index == 30) 50 else index + 1
