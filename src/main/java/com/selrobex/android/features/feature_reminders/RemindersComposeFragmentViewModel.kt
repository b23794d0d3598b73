/*
 * Backs the reminders screen with one immutable RemindersComposeState held in a StateFlow,
 * replaced through copy() on user actions. One-shot permission requests go out through a buffered
 * channel as ViewEffect values. Loading starts in init on the IO dispatcher: it pre-populates
 * reminders once and drops meal and meal-plan reminders that do not apply. Edits go to the update,
 * add or delete use case and are merged into the list only when the returned flow reports success,
 * so a failure leaves the state as it was. List entries are matched across updates by
 * reminderItem.timeMillis, or by full equality for expand toggles and deletion.
 */
package com.selrobex.android.features.feature_reminders

import android.app.Application
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.viewModelScope
import app.factories.StoreFactory
import com.selrobex.android.cores.core_entity.domain.MealPlanCollections
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.cores.core_entity.enums.ReminderType
import com.selrobex.android.dialogs.ExactAlarmsDialog
import com.selrobex.android.viewmodel.AbstractViewModel
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class RemindersComposeFragmentViewModel(
    appContext: Context,
    private val deleteReminderUseCase: DeleteReminderUseCase,
    private val updateReminderUseCase: UpdateReminderUseCase,
    private val addNewReminderUseCase: AddNewReminderUseCase,
) : AbstractViewModel(appContext as Application) {

    /**
     * Wraps a ReminderItem with UI-only flags: isExpanded marks an open card, and
     * needToScrollToHere asks the screen to scroll to it until onReminderScrollHandled clears the
     * flag. As a data class, its equality compares all three fields, which onReminderExpandToggle
     * and deletion rely on.
     */
    data class ReminderItemExpandable(
        val reminderItem: ReminderItem = ReminderItem(),
        val isExpanded: Boolean = false,
        val needToScrollToHere: Boolean = false,
    )

    sealed interface ViewEffect {
        data object ShowExactAlarmsPermissionScreen : ViewEffect
        data object ShowNotificationPermissionScreen : ViewEffect
    }

    data class ReminderDescriptionDialogState(
        val showDialog: Boolean = false,
        val reminderItemExpandable: ReminderItemExpandable? = null,
    )

    data class TimeDialogState(
        val showDialog: Boolean = false,
        val reminderItemExpandable: ReminderItemExpandable? = null,
    )

    /**
     * isLoading starts true and is cleared by the single update at the end of loadData.
     * hasActiveReminders is derived from listOfReminders and is kept in step through withReminders
     * when the use cases change the list.
     */
    data class RemindersComposeState(
        val isLoading: Boolean = true,
        val listOfReminders: List<ReminderItemExpandable> = emptyList(),
        val addMenuItemList: List<Pair<ReminderType, String>> = mutableListOf(),
        val descriptionDialogState: ReminderDescriptionDialogState = ReminderDescriptionDialogState(),
        val areExactAlarmsRemindersEnabled: Boolean = false,
        val isNotificationEnabled: Boolean = false,
        val showAddDialog: Boolean = false,
        val reminderToBeDeleted: ReminderItemExpandable? = null,
        val timeDialogState: TimeDialogState = TimeDialogState(),
        val hasActiveReminders: Boolean = false,
        val hasAlreadyDismissedReminderTip: Boolean = false,
    )

    private val _state = MutableStateFlow(RemindersComposeState())
    val state = _state.asStateFlow()

    /**
     * receiveAsFlow hands each effect to one collector once instead of replaying it like state.
     * The buffer lets sends go through while no collector is active.
     */
    private val viewEffectChannel = Channel<ViewEffect>(Channel.BUFFERED)
    val viewEffects = viewEffectChannel.receiveAsFlow()

    init {
        loadData(appContext)
    }

    override suspend fun prepareData(context: Context) {}

    private fun loadData(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            val utilityHelper = StoreFactory().getUtilityHelper(context)
            // The flag is set only after generation succeeds, so the pre-populated reminders are
            // created once. If generation throws, the flag stays unset and the next load tries
            // again.
            if (!utilityHelper.hasSetPrePopulatedReminders(context)) {
                ReminderItem.generatePrePopulatedReminders(context)
                utilityHelper.setHasSetPrePopulatedReminders(context)
            }

            val allListOfReminders = ReminderItem.getAllReminders(context)
                .filter {
                    val reminderType = it.reminderType
                    // Null types are kept. Meal reminders stay only while their meal type is
                    // enabled, and a null mealType drops them. Meal-plan reminders stay only while
                    // any meal plan exists. Every other type is kept.
                    when {
                        reminderType == null -> true
                        reminderType.isMealType -> reminderType.mealType?.isEnabled(context) == true
                        reminderType.isMealPlanType -> MealPlanCollections.getInstance().hasMealPlans()
                        else -> true
                    }
                }
                .map { reminderItem ->
                    ReminderItemExpandable(reminderItem)
                }
                .toMutableList()

            val hasMealPlan =
                MealPlanCollections.getInstance().hasMealPlans()

            // the result of this first call is not used
            ReminderType.generateTypes(
                context,
                hasMealPlan
            )

            // Pairs each offered type with its display string for the add menu. The same
            // hasMealPlan value that filtered the list decides which types are offered.
            val allListOfReminderTypeDisplay = ReminderType.generateTypes(
                context,
                hasMealPlan
            ).map { reminderType ->
                reminderType to reminderType.toString(context)
            }

            val hasAlreadyDismissedReminderTip = utilityHelper.isReminderTipDismissed()

            // A single copy publishes the list, menu, active flag and tip flag and clears
            // isLoading, so collectors never see a partly filled state.
            _state.update {
                it.copy(
                    isLoading = false,
                    listOfReminders = allListOfReminders,
                    addMenuItemList = allListOfReminderTypeDisplay,
                    hasActiveReminders = hasActiveReminders(allListOfReminders),
                    hasAlreadyDismissedReminderTip = hasAlreadyDismissedReminderTip
                )
            }
        }
    }

    /**
     * isEnabled is compared with true, so a null value counts as inactive. An empty list gives
     * false.
     */
    private fun hasActiveReminders(reminders: List<ReminderItemExpandable>) =
        reminders.any { it.reminderItem.isEnabled == true }

    /**
     * Each wrapper consults its inner comparator first, so the effective order is iconResId, then
     * minute, then reminderType.customOrdinal, even though the outermost is
     * ReminderTypeComparator. Example: two items with equal icons sort by minute, 5 before 30.
     */
    private fun reminderComparator(): Comparator<ReminderItemExpandable> {
        val primary = ReminderPrimaryComparator()
        val secondary = ReminderSecondaryComparator(primary)
        return ReminderTypeComparator(secondary)
    }

    /**
     * Replaces the whole dialog state, so closing the dialog also drops the reminder it held.
     */
    private fun updateDescriptionDialog(
        showDialog: Boolean,
        reminderItemExpandable: ReminderItemExpandable?,
    ) {
        _state.update {
            it.copy(
                descriptionDialogState = ReminderDescriptionDialogState(
                    showDialog = showDialog,
                    reminderItemExpandable = reminderItemExpandable
                )
            )
        }
    }

    /**
     * Matching uses data class equality, and every other entry is collapsed, so after this call at
     * most one card is open. Example: tapping collapsed A while B is open leaves A expanded and
     * flagged for scrolling, with B collapsed. Tapping A again collapses every card. An argument
     * that equals no entry collapses them all.
     */
    fun onReminderExpandToggle(reminderItemExpandable: ReminderItemExpandable) {
        val updatedList = _state.value.listOfReminders.map {
            if (it == reminderItemExpandable) {
                it.copy(
                    isExpanded = !it.isExpanded,
                    needToScrollToHere = !it.isExpanded
                )
            } else {
                it.copy(
                    isExpanded = false,
                    needToScrollToHere = false,
                )
            }
        }
        _state.update {
            it.copy(listOfReminders = updatedList)
        }
    }

    fun onReminderSwitchClicked(
        reminderItemExpandable: ReminderItemExpandable,
        repeatState: String,
    ) {
        // Choosing "2" or "3" again while the subtitle already equals that state returns early, so
        // the current day selection is not reset.
        if ((repeatState == "2" || repeatState == "3") &&
            reminderItemExpandable.reminderItem.subtitle == repeatState
        ) {
            return
        }
        viewModelScope.launch {
            // The edit is applied to the result of copy() and reaches the list only through
            // updateReminder's success branch.
            val updatedReminderItem = reminderItemExpandable.reminderItem.copy().apply {
                setRepeatState(repeatState)
                val calendar = Calendar.getInstance()
                // DAY_OF_WEEK runs from Calendar.SUNDAY (1) to Calendar.SATURDAY (7). States "0"
                // and "2" both reset the repeat to today's weekday only, for example 4 on a
                // Wednesday.
                val day = calendar.get(Calendar.DAY_OF_WEEK)

                when (repeatState) {
                    "0" -> {
                        clearRepeatValue()
                        toggleDayRepeat(true, day)
                    }
                    "1" -> {
                        setEveryDay()
                    }
                    "2" -> {
                        clearRepeatValue()
                        toggleDayRepeat(true, day)
                    }
                    "3" -> {
                        val dayOfMonth = calendar.get(Calendar.DATE)
                        // Example: on the 12th this passes 12. When the date equals the calendar's
                        // maximum DAY_OF_MONTH, it passes 50 instead.
                        val isMonthEnd = dayOfMonth == calendar.getMaximum(Calendar.DAY_OF_MONTH)
                        clearRepeatValue()
                        // 50 stands for the last day of the month
                        toggleDayRepeat(true, if (isMonthEnd) 50 else dayOfMonth)
                    }
                }
                // Every repeat choice switches the reminder on. That includes values other than
                // "0" to "3", which change only the stored repeat state.
                setActive(true)
            }

            updateReminder(updatedReminderItem)
        }
    }

    fun onReminderDayDateToggle(
        reminderItemExpandable: ReminderItemExpandable,
        isChecked: Boolean,
        index: Int,
    ) {
        viewModelScope.launch {
            val updatedReminderItem = reminderItemExpandable.reminderItem.copy().apply {
                toggleDayRepeat(isChecked, index)
                // The reminder stays active only if it has a non-empty title. A null or empty
                // title switches it off, whatever days are checked.
                setActive(getTitle().isNullOrEmpty().not())
            }
            updateReminder(updatedReminderItem)
        }
    }


    fun onDescriptionDialogRequested(reminderItemExpandable: ReminderItemExpandable) {
        updateDescriptionDialog(
            showDialog = true,
            reminderItemExpandable = reminderItemExpandable
        )
    }


    fun onDescriptionDialogConfirmed(
        reminderItemExpandable: ReminderItemExpandable,
        newDescription: String,
    ) {
        // The save is launched in a coroutine, so the dialog closes right away without waiting for
        // the update to succeed.
        onReminderDescriptionUpdated(reminderItemExpandable, newDescription)
        updateDescriptionDialog(
            showDialog = false,
            reminderItemExpandable = null
        )
    }

    fun onDescriptionDialogDismissed() {
        updateDescriptionDialog(
            showDialog = false,
            reminderItemExpandable = null
        )
    }

    fun onReminderDescriptionUpdated(
        reminderItemExpandable: ReminderItemExpandable,
        newDescription: String,
    ) {
        viewModelScope.launch {
            // This sets the description on a copy() of the passed reminderItem, and then persists
            // it.
            reminderItemExpandable.reminderItem.copy().apply {
                setDescription(newDescription)
            }.let {
                updateReminder(it)
            }
        }
    }

    /**
     * Collects the use-case flow. On success, the entry whose reminderItem.timeMillis matches the
     * returned item takes the new item but keeps its isExpanded and needToScrollToHere flags, and
     * hasActiveReminders is recomputed. A failure changes nothing, and nothing is added when no
     * entry matches.
     */
    private suspend fun updateReminder(updateReminderItem: ReminderItem) {
        updateReminderUseCase(updateReminderItem).collectLatest { notificationState ->
            when (notificationState) {
                UpdateReminderResult.ReminderFailure -> {
                }
                is UpdateReminderResult.ReminderSuccess -> {
                    val updatedList = _state.value.listOfReminders.map {
                        if (it.reminderItem.timeMillis == notificationState.reminderItem.timeMillis) {
                            it.copy(
                                reminderItem = notificationState.reminderItem,
                            )
                        } else {
                            it
                        }
                    }
                    _state.update { withReminders(it, updatedList) }
                }
            }
        }
    }

    fun onExactAlarmsRemindersTurnOnClicked() {
        viewModelScope.launch {
            viewEffectChannel.send(
                ViewEffect.ShowExactAlarmsPermissionScreen
            )
        }
    }

    fun onNotificationTurnOnClicked() {
        viewModelScope.launch {
            viewEffectChannel.send(
                ViewEffect.ShowNotificationPermissionScreen
            )
        }
    }

    fun onReminderActivateSwitchClicked(reminderItemExpandable: ReminderItemExpandable, isActive: Boolean) {
        viewModelScope.launch {
            val updatedReminderItem = reminderItemExpandable.reminderItem.copy().apply { setActive(isActive) }
            updateReminder(updatedReminderItem)
        }
    }

    fun onAddNewReminder(reminderType: ReminderType) {
        viewModelScope.launch {
            // A failure result is ignored. On success, the new entry arrives expanded and flagged
            // for scrolling before the whole list is re-sorted with reminderComparator, so the
            // screen scrolls to wherever the new reminder lands. Other entries keep their expanded
            // state.
            addNewReminderUseCase(reminderType).collectLatest { reminderState ->
                when (reminderState) {
                    AddNewReminderResult.ReminderFailure -> {
                    }

                    is AddNewReminderResult.ReminderSuccess -> {
                        _state.update { currentState ->
                            val updatedList = _state.value.listOfReminders.toMutableList()
                            updatedList.add(
                                ReminderItemExpandable(
                                    reminderItem = reminderState.reminderItem,
                                    needToScrollToHere = true,
                                    isExpanded = true
                                )
                            )
                            updatedList.sortWith(reminderComparator())
                            withReminders(currentState, updatedList)
                        }
                    }
                }
            }
        }
    }

    fun setAddDialogVisible(showAddDialog: Boolean) {
        _state.update { it.copy(showAddDialog = showAddDialog) }
    }

    fun refreshPermissions() {
        // Reads the current system settings on each call, so a permission granted later shows up
        // in the state only on the next call.
        val context = getApplication<Application>()

        val notifOn = NotificationManagerCompat.from(context)
            .areNotificationsEnabled()

        val exactAlarmsEnabled = ExactAlarmsDialog.canScheduleExactAlarms2(context)

        _state.update {
            it.copy(
                isNotificationEnabled = notifOn,
                areExactAlarmsRemindersEnabled = exactAlarmsEnabled
            )
        }
    }

    /**
     * Clears the scroll request once the screen has scrolled. It matches by timeMillis, so it
     * still finds the entry after an update has replaced its reminderItem.
     */
    fun onReminderScrollHandled(reminderItemExpandable: ReminderItemExpandable) {
        val updatedList = _state.value.listOfReminders.map {
            if (it.reminderItem.timeMillis == reminderItemExpandable.reminderItem.timeMillis) {
                it.copy(
                    needToScrollToHere = false
                )
            } else {
                it
            }
        }
        _state.update { it.copy(listOfReminders = updatedList) }
    }

    fun onDeleteReminderRequested(reminderItemExpandable: ReminderItemExpandable) {
        _state.update { it.copy(reminderToBeDeleted = reminderItemExpandable) }
    }

    /**
     * Second step of deletion: onDeleteReminderRequested stores the pending item, and this call
     * deletes it. With nothing pending, it does nothing.
     */
    fun onDeleteReminderContinueClicked() {
        viewModelScope.launch {
            _state.value.reminderToBeDeleted?.let { nonNullReminder ->
                deleteReminderUseCase(nonNullReminder.reminderItem)
                    .collectLatest { deleteState ->
                        when (deleteState) {
                            ReminderResult.ReminderFailure.INSTANCE -> {
                            }
                            ReminderResult.ReminderSuccess.INSTANCE -> {
                                // Removes entries equal in every field to the pending one and
                                // clears the pending slot. On failure the pending item stays set.
                                _state.update { state ->
                                    withReminders(
                                        state,
                                        _state.value.listOfReminders.filter { it != nonNullReminder }
                                    ).copy(reminderToBeDeleted = null)
                                }
                            }
                        }
                    }
            }
        }
    }

    fun onDeleteReminderDismissed() {
        _state.update { it.copy(reminderToBeDeleted = null) }
    }

    fun onTimeDialogRequested(reminderItemExpandable: ReminderItemExpandable) {
        _state.update {
            it.copy(
                timeDialogState = TimeDialogState(
                    showDialog = true,
                    reminderItemExpandable = reminderItemExpandable
                )
            )
        }
    }

    fun onTimeDialogContinue(
        reminderItemExpandable: ReminderItemExpandable,
        hour: Int,
        minutes: Int,
    ) {
        viewModelScope.launch {
            // Unlike the other edits, the active flag, hour and minutes are set on the passed
            // reminderItem itself, not on a copy, before updateReminder persists it.
            reminderItemExpandable.reminderItem.apply {
                setActive(true)
                setHours(hour)
                setMinutes(minutes)
            }.let {
                updateReminder(it)
            }
        }

        // Runs without waiting for the save. It hides the dialog but keeps its reminder, re-sorts
        // the current list with reminderComparator, and expands and flags for scrolling the entry
        // whose timeMillis matches. Other entries keep their expanded state.
        _state.update {
            val newTimeDialogState = it.timeDialogState.copy(
                showDialog = false
            )
            val newList = _state.value.listOfReminders.toMutableList().also {
                it.sortWith(reminderComparator())
            }.map { listItem ->
                if (listItem.reminderItem.timeMillis == reminderItemExpandable.reminderItem.timeMillis) {
                    listItem.copy(
                        isExpanded = true,
                        needToScrollToHere = true
                    )
                } else {
                    listItem
                }
            }
            it.copy(
                listOfReminders = newList,
                timeDialogState = newTimeDialogState
            )
        }
    }

    fun onTimeDialogDismissed() {
        _state.update {
            it.copy(timeDialogState = it.timeDialogState.copy(showDialog = false))
        }
    }

    fun dismissReminderTip() {
        viewModelScope.launch {
            // The stored flag is written in a coroutine while the state changes at once, so the
            // tip hides before the write finishes.
            StoreFactory().getUtilityHelper(getApplication())
                .setReminderTipDismissed(true)
        }
        _state.update {
            it.copy(hasAlreadyDismissedReminderTip = true)
        }
    }

    /**
     * Sets the list and recomputes hasActiveReminders in one copy, so the two stay consistent
     * whenever a use-case result changes the list.
     */
    private fun withReminders(
        state: RemindersComposeState,
        reminders: List<ReminderItemExpandable>,
    ): RemindersComposeState =
        state.copy(
            listOfReminders = reminders,
            hasActiveReminders = hasActiveReminders(reminders)
        )
}
