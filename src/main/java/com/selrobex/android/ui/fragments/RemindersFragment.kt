/*
 * Shows the user's reminders in a RecyclerView and keeps the list in step with changes made
 * elsewhere. Two broadcast receivers are registered in onCreate and unregistered in onDestroy.
 * They start AddReminderTask, UpdateReminderTask or ReminderSyncTask, whose callbacks feed
 * insertItemAtIndex, moveItem or updateItems, and each of those waits until the list is done
 * animating and laying out before it changes the adapter. The view model holds the shared state:
 * the raw reminderItems, the wrapped reminderList, the reminder expanded for editing
 * (editingReminderId, -1 for none) and the one waiting to be highlighted (editingMealId, -1 for
 * none). Around the list, the fragment manages the notification and exact-alarm warnings and a tip
 * banner that the user can dismiss. It also acts as the listener for the type, time, edit and
 * action dialogs.
 */
package com.selrobex.android.ui.fragments

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.vectorResource
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import callouts.InlineCallout

import com.selrobex.android.ThemedContent
import com.selrobex.android.cores.core_common_utils.utils.DeviceInfo
import com.selrobex.android.cores.core_common_utils.utils.NotificationPermissionPreferences
import com.selrobex.android.cores.core_common_utils.utils.ReminderData
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.cores.core_entity.domain.ItemHolder
import com.selrobex.android.cores.core_entity.domain.ItemHolderListener
import com.selrobex.android.cores.core_entity.domain.ReminderClickListener
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.cores.core_entity.enums.ReminderType
import com.selrobex.android.cores.core_network.task.AddReminderTask
import com.selrobex.android.cores.core_network.task.ReminderSyncTask
import com.selrobex.android.cores.core_network.task.UpdateReminderTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_network.util.ReminderListItem
import com.selrobex.android.cores.core_network.util.ReminderListItemFactory
import com.selrobex.android.dialogs.ExactAlarmsDialog
import com.selrobex.android.dialogs.ReminderActionDialogFragment
import com.selrobex.android.dialogs.ReminderEditDialogFragment
import com.selrobex.android.dialogs.TimePickerDialogFragment
import com.selrobex.android.notification.ReminderActionListener
import com.selrobex.android.notification.ReminderClickHandler
import com.selrobex.android.notification.ReminderItemAnimator
import com.selrobex.android.notification.ReminderNotifier
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.ReminderEntry
import com.selrobex.android.ui.ReminderItemAdapter
import com.selrobex.android.features.feature_reminders.ReminderNavigator
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.util.Analytics
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.viewmodel.AbstractViewModel
import com.selrobex.android.viewmodel.RemindersFragmentViewModel
import com.selrobex.inline_callouts.InlineCalloutsStyle

import databinding.FragmentRemindersBinding

import java.util.Collections

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.selrobex.android.R.drawable as Drawables
import com.selrobex.android.R.id as Ids
import com.selrobex.android.R.menu as Menus
import com.selrobex.android.R.string as Strings

import analytics.AnalyticsSource

/**
 * The fragment responsible for providing a list of the user reminders.
 */
class RemindersFragment : AbstractPermissionsFragment(ReminderNavigator.getNavigator()),
    ReminderActionListener,
    TimePickerDialogFragment.OnTimeSetListener,
    ReminderTypeDialogFragment.OnReminderTypeSetListener,
    ReminderEditDialogFragment.Listener,
    ReminderActionDialogFragment.Listener {
    /**
     * Callbacks for the full reload run by ReminderSyncTask. Only onTaskFinished does any work: it
     * passes the loaded list to updateItems together with whatever adapter is attached at that
     * moment.
     */
    var itemsCallback: WorkerTask.TaskCallbacks =
        object : WorkerTask.TaskCallbacks {
            override fun onPostExecute() {
            }

            override fun onPreExecute() {
                // do nothing for now
            }

            override suspend fun onTaskFinished(task: Any?) {
                // The task result is assumed to be a list of ReminderListItem. A null result
                // becomes an empty list in updateItems, which clears the adapter, and any element
                // that is not a ReminderEntry is dropped there.
                @Suppress("UNCHECKED_CAST")
                val result = task as List<ReminderListItem>?
                updateItems(
                    findItemAdapter(),
                    result,
                )
            }
        }
        private set
    /**
     * Holds the callback for the most recent new-reminder broadcast; each broadcast replaces it.
     */
    private var newItemCallback: NewItemCallback? = null
    /**
     * Holds the callback for the most recent position change of an existing reminder; each such
     * broadcast replaces it.
     */
    private var existingItemCallback: ExistingItemCallback? = null
    /**
     * Non-null only from onCreateView until onDestroyView. requireBinding throws outside that
     * window, so code that can run later checks this field directly.
     */
    private var binding: FragmentRemindersBinding? = null

    /**
     * Both of these are created in setupViews and stay null before it, which is why callers reach
     * them through ?.
     */
    private var notifier: ReminderNotifier? = null
    private var clickHandler: ReminderClickHandler? = null

    /**
     * Registered as a field initializer, so registration happens while the fragment is
     * constructed, as the Activity Result API requires. The result goes to onPermissionResult.
     */
    private val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), { isGranted: Boolean ->
            onPermissionResult(
                isGranted,
            )
        })

    fun shouldShowToolbar(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same context is given to both receivers below, and the matching unregister calls in
        // onDestroy use the fragment's context as well.
        val ctx = requireContext()

        launch {
            // The stored flag makes the first-view event fire only once. It is set only after the
            // event has been logged.
            if (!dsManager.getHasFiredFirstRemindersPageEvent(requireContext())) {
                Analytics.getInstance(context).logEvent("reminders_page_first_view")
                dsManager.setHasFiredFirstRemindersPageEvent(requireContext(), true)
            }
        }

        // The receivers are registered here rather than with the view, so they stay active while
        // the view is destroyed and recreated. The callbacks they trigger check isAdded or binding
        // before touching the UI.
        BroadcastSupport.let { broadcastSupport ->
            broadcastSupport.registerReceiver(
                ctx,
                newItemReceiver,
                broadcastSupport.getNewReminderAction(),
            )

            broadcastSupport.registerReceiver(
                ctx,
                existingItemReceiver,
                broadcastSupport.getExistingReminderAction(),
            )
        }
    }

    /*
    If permission is granted, the permissions alert may be shown from now on.
    If permission is denied while a rationale can still be shown and the alert flag is not set yet,
    the flag gets set so the alert is displayed next time.
    If permission is denied, no rationale can be shown and the alert flag is not set,
    the app's notification settings are opened.
     */
    private fun onPermissionResult(isGranted: Boolean) {
        // Runs in a coroutine because it reads and writes the stored flag through dsManager.
        launch {
            if (isGranted) {
                dsManager.setShouldShowPermissionsAlertDialog(true)
            } else {
                // The system returns false here both before any request has been made and after
                // the user has chosen not to be asked again. The stored flag is what tells these
                // two cases apart.
                val shouldShowRequestPermissionRationale =
                    shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)

                val shouldShowPermissionsAlertDialog = dsManager.shouldShowPermissionsAlertDialog()
                if (shouldShowRequestPermissionRationale &&
                    !shouldShowPermissionsAlertDialog
                ) {
                    dsManager.setShouldShowPermissionsAlertDialog(
                        true,
                    )
                }
                if (!shouldShowRequestPermissionRationale && !shouldShowPermissionsAlertDialog) {
                    val intent = Intent()
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * The order matters here: notifier and clickHandler must exist before the reminders are
     * wrapped, because every ReminderEntry keeps a reference to clickHandler.
     */
    override fun setupViews() {
        super.setupViews()
        val ctx = requireContext()
        notifier = ReminderNotifier(
            ctx,
            this,
            requireBinding().notificationMainHolder,
        )
        clickHandler = ReminderClickHandler(
            this,
            notifier,
            this,
        )

        // The wrapped list is cleared before it is rebuilt, so calling setupViews again after the
        // view is recreated does not add each reminder twice.
        reminderViewModel.reminderItems?.let { list ->
            reminderViewModel.reminderList.clear()
            for (item in list)
                reminderViewModel.reminderList.add(
                    ReminderEntry(
                        item,
                        clickHandler,
                    ),
                )
        }

        requireBinding().notificationSettingsButton.setOnClickListener { view -> onOpenSettingsClick(view) }
        requireBinding().exactAlarmsSettingsButton.setOnClickListener { view -> onSetExactAlarmsClick(view) }

        // isTipVisible is set to whether notifications are enabled. When it is false,
        // checkNotificationStatus shows the notification warning.
        reminderViewModel.isTipVisible =
            NotificationManagerCompat
                .from(
                    ctx,
                ).areNotificationsEnabled()

        // For example, with zero reminders and notifications enabled this passes false, so the
        // empty-state holder appears. With zero reminders and notifications disabled it passes
        // true: the empty list is shown and the notification warning takes the space instead.
        setRemindersVisible(reminderViewModel.reminderList.size > 0 || !reminderViewModel.isTipVisible)

        setupReminderTipBanner()

        // Posted, so the check runs once the holder has been attached and laid out.
        requireBinding().notificationMainHolder.post {
            checkNotificationStatus(ctx)
        }

        // Turns on predictive item animations. While they run, the extra layout space is raised to
        // at least the list's height, so items animating in from off screen still get laid out.
        // For example, a height of 1200 with a base offset of 0 gives 1200.
        val linearLayoutManager =
            object : LinearLayoutManager(ctx) {
                override fun supportsPredictiveItemAnimations(): Boolean = true

                @Deprecated("Kept as the list sizes its predictive animations")
                override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
                    @Suppress("DEPRECATION")
                    val offset = super.getExtraLayoutSpace(state)
                    val minHeight = height
                    return if (state.willRunPredictiveAnimations()) Math.max(minHeight, offset) else offset
                }
            }
        requireBinding().remindersList.layoutManager = linearLayoutManager

        // The adapter is filled and given stable ids before it is attached. setHasStableIds throws
        // once observers are registered, and the stable ids let findViewHolderForItemId and
        // findItemById look items up by reminder id.
        val adapter = ReminderItemAdapter(this)
        updateItems(adapter, reminderViewModel.reminderList)
        adapter.setHasStableIds(true)
        adapter.setListener(
            object : ItemHolderListener {
                // Keeps at most one reminder expanded. Expanding a new one collapses the one
                // recorded in editingReminderId, records the new id and scrolls it to the top.
                // Collapsing the recorded reminder resets the id to -1.
                override fun onItemStateChanged(itemHolder: ItemHolder) {
                    val item = itemHolder as ReminderEntry
                    if (item.isExpanded()) {
                        if (reminderViewModel.editingReminderId != item.getReminderId()) {
                            adapter.findItemById(reminderViewModel.editingReminderId)?.collapse()
                            reminderViewModel.editingReminderId = item.getReminderId()

                            val viewHolder =
                                requireBinding().remindersList.findViewHolderForItemId(reminderViewModel.editingReminderId)
                            if (viewHolder != null) {
                                // If the view holder is not laid out yet, no scroll happens, but
                                // the new id has already been recorded.
                                scrollToPosition(viewHolder.bindingAdapterPosition)
                                return
                            }
                        }
                    } else {
                        if (reminderViewModel.editingReminderId == item.getReminderId()) {
                            reminderViewModel.editingReminderId =
                                -1
                        }
                    }
                }

                override fun onItemChanged(
                    itemHolder: ItemHolder,
                    payload: Any,
                ) {
                    // do nothing
                }
            },
        )

        // Add and move animations last 300 ms each. The deferral logic in insertItemAtIndex,
        // moveItem and updateItems waits for these animations to finish.
        val animator = ReminderItemAnimator()
        animator.addDuration = 300
        animator.moveDuration = 300

        requireBinding().remindersList.itemAnimator = animator
        requireBinding().remindersList.adapter = adapter
    }

    private fun onSetExactAlarmsClick(view: View?) {
        showExactAlarmsDialog()
    }

    /**
     * When notifications are off, shows the warning and hides the "add reminder" text. When they
     * are on, it only records, once, that the notification check has been done.
     */
    private fun checkNotificationStatus(context: Context) {
        launch {
            if (!reminderViewModel.isTipVisible) {
                requireBinding().notificationWarningHolder.setVisibleOrGone(true)
                requireBinding().notificationAddReminderTextHolder.setVisibleOrGone(false)
            } else {
                if (!dsManager.isReminderNotificationChecked(context)) {
                    dsManager.setReminderNotificationChecked(context, true)
                }
            }
        }
    }

    /**
     * openSystemNotificationSettings is a suspend function, so the click handler starts a
     * coroutine to call it.
     */
    private fun onOpenSettingsClick(view: View?) {
        launch {
            openSystemNotificationSettings()
        }
    }

    /**
     * The tip shows only when all four conditions hold: notifications are enabled, exact alarms
     * are allowed, no reminder is enabled, and the tip has not been dismissed. For example, a
     * single enabled reminder hides it. This runs from setupViews and again in each onResume, so
     * it reflects changes made in system settings.
     */
    private fun setupReminderTipBanner() {
        launch {
            val notificationEnabled = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
            val exactAlarmsAllowed = ExactAlarmsDialog.canScheduleExactAlarms2(requireContext())
            val tipDismissed = dsManager.isReminderTipDismissed()
            // Reading every reminder is moved to the IO dispatcher. The result only matters as
            // whether any reminder is enabled.
            val hasActiveReminders =
                withContext(Dispatchers.IO) {
                    val reminderItems = ReminderItem.getAllReminders(requireContext())
                    reminderItems.any { it.isEnabled() }
                }

            val shouldShow = notificationEnabled && exactAlarmsAllowed && !hasActiveReminders && !tipDismissed

            requireBinding().let { binding ->
                binding.reminderTipHolder.root.visibility = if (shouldShow) View.VISIBLE else View.GONE

                binding.reminderTipHolder.tipComposeView.let { composeView ->
                    composeView.visibility = if (shouldShow) View.VISIBLE else View.GONE
                    // Ties disposal of the composition to the lifecycle of the view tree, so it is
                    // released when the fragment's view is destroyed rather than when the view is
                    // detached.
                    composeView.setViewCompositionStrategy(
                        ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
                    )
                    // setContent runs on every call to this method and replaces the previous
                    // composition.
                    composeView.setContent {
                        ThemedContent {
                            // Closing the callout stores the dismissal through the view model, so
                            // later setups keep the tip hidden. It also hides the compose view at
                            // once, without waiting for the next setup.
                            InlineCallout(
                                title = getString(Strings.reminders_tip_title),
                                description = getString(Strings.reminders_tip_description),
                                icon = ImageVector.vectorResource(id = Drawables.ic_reminder_tip),
                                style = InlineCalloutsStyle.GrayThemeStyle,
                                onCloseClick = {
                                    reminderViewModel.dismissReminderTip()
                                    composeView.visibility = View.GONE
                                },
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Inserts one reminder at a given position. If an item animation is running, the call is
     * repeated through the animator's finished listener. If the list is computing a layout, the
     * call is posted, because changing the adapter during layout throws. Either way, the insert
     * itself happens only once the list is idle.
     */
    private fun insertItemAtIndex(
        index: Int,
        item: ReminderEntry,
    ) {
        // Check if we're currently animating - if so, schedule after animations complete
        val animator = requireBinding().remindersList.itemAnimator
        if (animator != null && animator.isRunning()) {
            requireBinding().remindersList.itemAnimator?.isRunning { insertItemAtIndex(index, item) }
            return
        }

        // Defer until the list is idle
        if (requireBinding().remindersList.isComputingLayout) {
            requireBinding().remindersList.post { insertItemAtIndex(index, item) }
            return
        }

        val adapter = findItemAdapter()
        // The new item is expanded only when an adapter exists. Without one, editingReminderId is
        // reset instead, so updateItems will not try to expand a stale id later.
        adapter?.insertItem(index, item)
        // Expand the inserted item; if there is no adapter yet, clear the editing reminder
        if (findItemAdapter() != null) {
            item.expand()
        } else {
            reminderViewModel.editingReminderId = -1
        }
        // A pending highlight is expanded and scrolled to, then cleared by setting it to -1 so it
        // happens only once.
        if (reminderViewModel.editingMealId != -1L) {
            highlightReminder(reminderViewModel.editingMealId)
            setSelectedItemId(-1)
        }
    }

    /**
     * Returns null once the binding has been cleared or when no ReminderItemAdapter is attached.
     * Callers use this instead of requireBinding when they may run after the view has gone.
     */
    private fun findItemAdapter(): ReminderItemAdapter? = binding?.remindersList?.adapter as? ReminderItemAdapter

    /**
     * Casts the base class view model. Its class comes from getViewModelClass, so the cast matches
     * what is created.
     */
    val reminderViewModel: RemindersFragmentViewModel
        get() = getViewModel() as RemindersFragmentViewModel

    /**
     * Removes the holder from the adapter. Nothing happens when either the adapter or the holder
     * is null.
     */
    private fun deselectItemHolder(curHolder: ReminderEntry?) {
        val itemAdapter = findItemAdapter()
        if (itemAdapter != null && curHolder != null) {
            itemAdapter.removeItem(curHolder)
        }
    }

    /**
     * An offset of 0 puts the item at the top edge of the list instead of just scrolling it into
     * view.
     */
    fun scrollToPosition(position: Int) {
        (requireBinding().remindersList.layoutManager as? LinearLayoutManager)
            ?.scrollToPositionWithOffset(
                position,
                0,
            )
    }

    /**
     * Passing true shows the list and hides both the empty-state holder and the add-reminder text.
     * Passing false does the reverse.
     */
    private fun setRemindersVisible(isVisible: Boolean) {
        requireBinding().noRemindersHolder.visibility = when (isVisible) {
            true -> View.GONE
            false -> View.VISIBLE
        }
        requireBinding().notificationAddReminderTextHolder.visibility = when (isVisible) {
            true -> View.GONE
            false -> View.VISIBLE
        }
        requireBinding().remindersList.visibility = when (isVisible) {
            true -> View.VISIBLE
            false -> View.GONE
        }
    }

    /**
     * Applies a position change for a reminder that already exists. It waits for running
     * animations and for layout in the same way insertItemAtIndex does, then handles a pending
     * highlight.
     */
    private fun moveItem(
        oldIndex: Int,
        newIndex: Int,
        item: ReminderEntry,
    ) {
        // Check if we're currently animating - if so, schedule after animations complete
        val animator = requireBinding().remindersList.itemAnimator
        if (animator != null && animator.isRunning()) {
            requireBinding().remindersList.itemAnimator?.isRunning { moveItem(oldIndex, newIndex, item) }
            return
        }

        // Defer until the list is idle
        if (requireBinding().remindersList.isComputingLayout) {
            requireBinding().remindersList.post { moveItem(oldIndex, newIndex, item) }
            return
        }

        findItemAdapter()?.updateItem(oldIndex, newIndex, item)
        if (reminderViewModel.editingMealId != -1L) {
            highlightReminder(
                reminderViewModel.editingMealId,
            )
            setSelectedItemId(-1)
        }
    }

    /**
     * Reads the new reminder from the broadcast and starts AddReminderTask with a fresh
     * NewItemCallback. The task's result is the position to insert at. A missing extra still
     * starts the task, but the callback ignores a null item.
     */
    private val newItemReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent,
            ) {
                val newItem: ReminderItem? =
                    intent.getParcelableExtra("reminder_reminder_new_item")

                newItemCallback = NewItemCallback(newItem)

                newItemCallback?.let { callback ->
                    AddReminderTask(
                        callback,
                        null,
                        newItem,
                        findItemAdapter(),
                    ).execute()
                }
            }
        }

    /**
     * A changed reminder whose position flag is set goes through UpdateReminderTask and
     * ExistingItemCallback, which moves it in place. Any other change reloads every reminder
     * through ReminderSyncTask. ItemHolderFactory wraps the reloaded items, and itemsCallback
     * hands them to updateItems.
     */
    private val existingItemReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent,
            ) {
                val item: ReminderItem? =
                    intent.getParcelableExtra(
                        "reminder_reminder_existing_item",
                    )

                if (intent.getBooleanExtra(
                        "reminder_reminder_position_changed",
                        false,
                    )
                ) {
                    existingItemCallback =
                        ExistingItemCallback(
                            item,
                        )

                    existingItemCallback?.let { callback ->
                        val adapter = findItemAdapter()
                        UpdateReminderTask(
                            callback,
                            null,
                            item,
                            adapter,
                        ).execute()
                    }
                } else {
                    // reload the whole list
                    ReminderSyncTask(
                        itemsCallback,
                        null,
                        requireContext().applicationContext,
                        clickHandler,
                        ItemHolderFactory(),
                    ).execute()
                }
            }
        }

    override fun getViewModelClass(): Class<out AbstractViewModel> = RemindersFragmentViewModel::class.java

    override fun getScreenTitle(): String = getString(Strings.reminders_title)

    override fun getIconType(): BaseActivity.IconType = BaseActivity.IconType.Back

    override fun getActionBarLayoutType(): ActionBarLayoutType =
        ActionBarLayoutType.NewBlackText

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater,
    ) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(Menus.reminders_menu, menu)
        val item = menu.findItem(Ids.action_add_reminder)
        // Clicks on a custom action view do not reach onOptionsItemSelected by themselves, so this
        // listener forwards them.
        item.actionView?.setOnClickListener {
            onActionViewClick(item, it)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The add action stays disabled while there are no reminder types to offer, so the type
        // dialog never opens empty.
        menu.findItem(Ids.action_add_reminder).isEnabled = reminderViewModel.reminderTypes.isNotEmpty()
    }

    /**
     * The add action opens the reminder type dialog and consumes the event. Every other item goes
     * to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection.
        when (item.getItemId()) {
            Ids.action_add_reminder -> {
                showReminderTypeDialog()
            }

            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentRemindersBinding
            .inflate(
                inflater,
                container,
                false,
            )

        return requireBinding().root
    }

    /**
     * Throws a NullPointerException when called before onCreateView or after onDestroyView.
     */
    private fun requireBinding() = binding!!

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding keeps the fragment from holding on to destroyed views. Later calls
        // to findItemAdapter return null as a result.
        binding = null
    }

    /**
     * The receivers are unregistered before super.onDestroy, while requireContext still returns
     * the fragment's context.
     */
    override fun onDestroy() {
        val context = this.requireContext()
        BroadcastSupport.let { broadcastSupport ->
            broadcastSupport.unregisterReceiver(
                context,
                newItemReceiver,
            )

            broadcastSupport.unregisterReceiver(
                context,
                existingItemReceiver,
            )
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        Analytics.getInstance(context).trackScreen("reminders_page")

        // Hide the notification warning once notifications have been enabled
        if (!reminderViewModel.isTipVisible) {
            val context = requireContext()
            if (NotificationManagerCompat
                    .from(context)
                    .areNotificationsEnabled()
            ) {
                reminderViewModel.isTipVisible = true
                requireBinding().notificationWarningHolder.setVisibleOrGone(false)
            }
        }

        setupReminderTipBanner()
        // Posted, so the exact-alarm check runs after the current layout pass and also notices
        // permission changes made outside the app.
        postExactAlarmsWarningUpdate()

        launch {
            avoHelper.saveData().trackReminders()
        }
    }

    override fun onPause() {
        super.onPause()
        // Dismisses any reminder message the notifier is showing, so it does not stay on screen
        // once the fragment is paused.
        notifier?.dismiss(requireContext())
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(
            view,
            savedInstanceState,
        )
        applyWindowInsets(
            requireBinding().notificationMainHolder,
        )
    }

    /**
     * The reminder is added inside a coroutine. The visibility check below runs right away,
     * without waiting for that coroutine. If the adapter is still empty, the list is switched on
     * so that the item inserted later can be seen.
     */
    override fun onReminderTypeSet(reminderType: ReminderType) {
        val ctx = requireContext()
        launch {
            clickHandler?.addReminder(
                ctx,
                reminderType,
            )

            // The add is tracked only when the reminder type has a mapping to an analytics type.
            reminderType.mapReminderToAvoType()?.let {
                avoHelper.saveData().trackReminderAdd(it)
            }
        }

        findItemAdapter()?.let { adapter ->
            if (adapter.itemCount <= 0) setRemindersVisible(true)
        }
    }

    override fun onTimeSet(
        fragment: TimePickerDialogFragment,
        reminderItem: ReminderItem,
    ) {
        // Setting a time activates the reminder before it is passed to clickHandler.
        reminderItem.setActive(true)
        clickHandler?.onItemSelected(reminderItem)
    }

    override fun onDescriptionChanged(
        reminderItem: ReminderItem?,
        description: String,
    ) {
        // A null reminder is ignored. Otherwise the description is stored and the notifier shows
        // an update message.
        reminderItem?.let {
            reminderItem.setDescription(description)
            notifier?.showReminderUpdated(
                reminderItem,
                false,
                true,
                true,
            )
        }
    }

    /**
     * The editing id is reset and the reminder is removed from the raw list before the null check.
     * A null reminder therefore still clears the editing state, but the method returns before any
     * adapter change or message when an adapter is present.
     */
    override fun onItemDeleted(reminderItem: ReminderData?) {
        reminderViewModel.editingReminderId = -1
        reminderViewModel.reminderItems?.remove(reminderItem)

        val adapter = findItemAdapter()
        val itemHolder =
            if (adapter != null) {
                if (reminderItem == null) return
                adapter.findItemById(reminderItem.getId())
            } else {
                null
            }
        deselectItemHolder(itemHolder)

        notifier?.showReminderDeleted(reminderItem)

        // When the last item is deleted, the empty-state holder and the add-reminder text come
        // back.
        findItemAdapter()?.let { itemAdapter ->
            if (itemAdapter.itemCount <= 0) {
                setRemindersVisible(false)
            }
        }
    }

    /**
     * Nothing here needs refreshing: the list is updated through the broadcast and dialog
     * callbacks.
     */
    override fun refreshViews() {
    }

    /**
     * Replaces all adapter items, after waiting for animations and layout like insertItemAtIndex
     * does. Only ReminderEntry elements are kept. Afterwards it expands the reminder being edited
     * and applies any pending highlight.
     */
    private fun updateItems(
        adapter: ReminderItemAdapter?,
        items: List<ReminderListItem>?,
    ) {
        val animator = requireBinding().remindersList.itemAnimator
        if (animator != null && animator.isRunning()) {
            requireBinding().remindersList.itemAnimator?.isRunning { updateItems(adapter, items) }
            return
        }

        // Defer until the list is idle
        if (requireBinding().remindersList.isComputingLayout) {
            requireBinding().remindersList.post { updateItems(adapter, items) }
            return
        }

        val reminderItems: List<ReminderEntry> = items?.filterIsInstance<ReminderEntry>() ?: ArrayList()
        adapter?.setItems(reminderItems)

        // When an editing id is set but there is no adapter, or no item has that id, the method
        // returns here. In that case the highlight step below is skipped as well.
        if (reminderViewModel.editingReminderId != -1L) {
            if (adapter == null) return
            val pendingHolder = adapter.findItemById(reminderViewModel.editingReminderId) ?: return
            pendingHolder.expand()
        }

        if (reminderViewModel.editingMealId != -1L) {
            highlightReminder(reminderViewModel.editingMealId)
            setSelectedItemId(-1)
        }
    }

    /**
     * Handles the position returned by AddReminderTask. Int.MIN_VALUE means nothing is inserted,
     * and a null result means position 0. For example, a result of 3 puts the reminder at index 3
     * in both the raw list and, if a view exists, the adapter.
     */
    private inner class NewItemCallback(
        private val reminderItem: ReminderItem?,
    ) : WorkerTask.TaskCallbacks {
        override fun onPostExecute() {
        }

        override fun onPreExecute() {
            // do nothing for now
        }

        override suspend fun onTaskFinished(task: Any?) {
            val result = task as Int?
            if (isAdded && result != Int.MIN_VALUE && reminderItem != null) {
                val position = result ?: 0
                reminderViewModel.reminderItems?.add(
                    position,
                    reminderItem,
                )
                // The raw list is updated even when there is no view, so the next setupViews
                // already includes the new reminder.
                if (binding != null) {
                    insertItemAtIndex(
                        position,
                        ReminderEntry(
                            reminderItem,
                            clickHandler,
                        ),
                    )
                }
            }
        }
    }

    /**
     * Finds the adapter position of a stable id by scanning from the top. For example, ids [10,
     * 42, 7] and itemId 42 give position 1. That item is then expanded and scrolled to; an id that
     * is not found changes nothing.
     */
    private fun highlightReminder(itemId: Long) {
        val adapter = findItemAdapter()
        val lastItemPosition = adapter?.itemCount ?: 0
        var selectedPosition = -1
        for (i in 0 until lastItemPosition) {
            // The adapter is fetched again on every pass, so the scan stops if the view goes away
            // partway through.
            val currentAdapter = findItemAdapter() ?: return
            if (currentAdapter.getItemId(i) == itemId) {
                selectedPosition = i
                break
            }
        }
        if (selectedPosition >= 0) {
            // Expand the item and scroll to it
            findItemAdapter()?.findItemById(itemId)?.expand()
            scrollToPosition(selectedPosition)
        }
    }

    private fun onActionViewClick(
        item: MenuItem,
        view: View,
    ) {
        onOptionsItemSelected(item)
    }

    /**
     * editingMealId stores the reminder waiting to be highlighted. Passing -1 clears it after the
     * highlight has been applied.
     */
    override fun setSelectedItemId(stableId: Long) {
        reminderViewModel.editingMealId = stableId
    }

    private fun showReminderTypeDialog() {
        ReminderTypeDialogFragment.show(this, reminderViewModel.reminderTypes)
    }

    private fun showExactAlarmsDialog() {
        ExactAlarmsDialog.requestExactAlarm(requireContext())
    }

    private fun postExactAlarmsWarningUpdate() {
        requireBinding().exactAlarmsWarningHolder.post {
            updateExactAlarmsWarning()
        }
    }

    /**
     * The exact-alarm warning shows only while notifications are enabled and exact alarms cannot
     * be scheduled. When notifications are off, this warning stays hidden and the notification
     * warning is shown instead.
     */
    private fun updateExactAlarmsWarning() {
        if (reminderViewModel.isTipVisible) {
            val context = requireContext()
            if (!ExactAlarmsDialog.canScheduleExactAlarms2(context)) {
                requireBinding().exactAlarmsWarningHolder.setVisibleOrGone(true)
            } else {
                requireBinding().exactAlarmsWarningHolder.setVisibleOrGone(false)
            }
        } else {
            requireBinding().exactAlarmsWarningHolder.setVisibleOrGone(false)
        }
    }

    /**
     * Picks between opening the app's notification settings and asking for the runtime permission.
     * On Android 7.1 and older, legacy extras are used. Settings are also opened when requests are
     * turned off, on devices below API 33, or when notifications are already enabled. A request is
     * made only when isNotificationPermissionNeeded returns false.
     */
    private suspend fun openSystemNotificationSettings() {
        val intent = Intent()
        val context = requireContext()

        // Up to Android 7.1 the package and uid are passed as plain extras
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            intent.putExtra("app_package", context.packageName)
            intent.putExtra("app_uid", context.applicationInfo.uid)
            startActivity(intent)
            return
        }
        // When permission requests are turned off in storage, the runtime prompt is never shown
        // and the user is sent straight to settings.
        val shouldBreak = dsManager.isNotificationPermissionRequestDisabled()

        // regular case, open the app's notification settings
        if (shouldBreak ||
            !DeviceInfo
                .getInstance()
                .isTiramisuOrHigher() ||
            NotificationManagerCompat
                .from(
                    this.requireContext(),
                ).areNotificationsEnabled()
        ) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            startActivity(intent)
            return
        }

        // A true result means the system prompt is not used and the user is sent to settings
        // instead.
        val isNotificationPermissionNeeded = isNotificationPermissionNeeded()
        if (isNotificationPermissionNeeded) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            startActivity(intent)
            return
        }

        // otherwise ask the system for the permission
        permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        // mark that the permission was asked for
        NotificationPermissionPreferences.getInstance().setPermissionRequested(true)
    }

    /**
     * Returns true only on API 33 or higher, when the permission is not granted, no rationale can
     * be shown, and the stored alert flag is set. That flag is set by onPermissionResult after a
     * grant or after a denial that still allowed a rationale.
     */
    suspend fun isNotificationPermissionNeeded(): Boolean {
        // Check for POST_NOTIFICATIONS only on API 33+
        if (!DeviceInfo
                .getInstance()
                .isTiramisuOrHigher()
        ) {
            return false
        }

        // Check if permission is granted
        val isPermissionGranted =
            ContextCompat.checkSelfPermission(
                this.requireContext(),
                Manifest.permission.POST_NOTIFICATIONS,
            ) == PackageManager.PERMISSION_GRANTED

        // Check if we should show permission rationale
        val shouldShowRationale =
            activity?.let {
                ActivityCompat.shouldShowRequestPermissionRationale(
                    it,
                    Manifest.permission.POST_NOTIFICATIONS,
                )
            } ?: false

        // If permission is granted or we should show rationale, don't go to settings
        if (isPermissionGranted || shouldShowRationale) {
            return false
        }

        return dsManager.shouldShowPermissionsAlertDialog()
    }

    /**
     * Handles the new position returned by UpdateReminderTask. Int.MIN_VALUE means unknown, and
     * null means 0. For example, with the reminder at index 2 and a result of 5, index 2 of the
     * raw list is replaced, indexes 2 and 5 are swapped, and the adapter moves the item from 2 to
     * 5.
     */
    private inner class ExistingItemCallback(
        private val reminderItem: ReminderItem?,
    ) : WorkerTask.TaskCallbacks {
        override fun onPostExecute() {
        }

        override fun onPreExecute() {
            // do nothing for now
        }

        override suspend fun onTaskFinished(task: Any?) {
            val result = task as Int?
            if (isAdded && reminderItem != null) {
                // Nothing happens without an adapter, so the raw list is left unchanged while the
                // view is gone.
                val adapter = findItemAdapter() ?: return
                val itemHolderPosition = adapter.indexOfItemId(reminderItem.getId())
                if (itemHolderPosition != Int.MIN_VALUE) {
                    reminderViewModel.reminderItems?.set(
                        itemHolderPosition,
                        reminderItem,
                    )
                }

                val newPosition = result ?: 0

                // no swap needed when the position is unknown or unchanged
                if (itemHolderPosition != Int.MIN_VALUE && result != Int.MIN_VALUE && itemHolderPosition != result) {
                    Collections.swap(
                        reminderViewModel.reminderItems,
                        itemHolderPosition,
                        newPosition,
                    )
                }
                moveItem(
                    itemHolderPosition,
                    newPosition,
                    ReminderEntry(
                        reminderItem,
                        clickHandler,
                    ),
                )
            }
        }
    }

    /**
     * Implements AnalyticsSource so each constant can be passed wherever an analytics source is
     * expected.
     */
    enum class CameFromSource : AnalyticsSource {
        Me,
        Weight,
        FoodJournal,
        TalvaNexMessage,
    }

    companion object {
        private const val TAG = "RemindersFragment"
    }

    /**
     * Used by ReminderSyncTask so that reloaded reminders are wrapped as ReminderEntry. That is
     * the only type updateItems keeps, and each entry carries the given click listener.
     */
    class ItemHolderFactory : ReminderListItemFactory {
        override fun create(
            reminderItem: ReminderItem,
            clickHandler: ReminderClickListener,
        ): ReminderListItem = ReminderEntry(reminderItem, clickHandler)
    }
}
