/*
 * Shows one meal slot of a meal plan for one day: a header with the meal name, date, item count
 * and calorie figures, and a list of that slot's entries. onCreate unpacks the arguments into
 * mealPlan, mealType, dayOfWeek and journalColumn, and onActivityCreated fills the list once the
 * views exist. Each change path applies an edit or deletion to mealPlan, then rebuilds the items
 * and the adapter. These paths are the ResultReceivers, onActivityResult and the loader callback.
 * Each path then hands the updated plan to the parent fragment through requestEdit. Adding food
 * goes through an external screen, whose result either supplies one entry directly or starts
 * MealEntriesLoadTask on a thread pool.
 */
package com.selrobex.android.dialogs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.MealPlanSummary
import com.selrobex.android.R
import com.selrobex.android.data.MealPlan
import com.selrobex.android.domain.JournalColumn
import com.selrobex.android.domain.MealPlanEntry
import com.selrobex.android.domain.MealType
import com.selrobex.android.LayoutConfig
import com.selrobex.android.tasks.AsyncCallbacks
import com.selrobex.android.tasks.MealEntriesLoadTask
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.ui.activity.HostActivity
import com.selrobex.android.ui.fragments.BaseDialogFragment
import com.selrobex.android.ui.fragments.DialogCallbacks
import com.selrobex.android.ui.items.MealPlanEntryItem
import com.selrobex.android.ui.listadapters.EntriesAdapter
import com.selrobex.android.util.Analytics
import com.selrobex.android.util.AppSettings
import com.selrobex.android.util.ViewUtils
import java.util.Calendar

/**
 * Dialog showing meal plan entries for a specific meal and day.
 */
class MealPlannerEntriesDialog :
    BaseDialogFragment(),
    AsyncCallbacks.RefreshCallback,
    DialogCallbacks {

    /**
     * Clicking anywhere in this header area calls onAddClick, so the header acts as the add-food
     * target.
     */
    private var headerHolder: View? = null
    private var addIcon: android.widget.ImageView? = null

    /**
     * Arguments
     */
    private var mealPlan: MealPlan? = null
    /**
     * Together with dayOfWeek, this selects the slot of mealPlan that every read and edit here
     * touches; when null, rebuildEntries shows no items and edits are skipped.
     */
    private var mealType: MealType? = null
    /**
     * Passed straight to Calendar.DAY_OF_WEEK in updateDateHeader, and stays 0 when the argument
     * is absent.
     */
    private var dayOfWeek: Int = 0
    /**
     * When null, rebuildEntries adds no items and the count shows 0 even if the plan has entries,
     * because the counter only advances inside the column block.
     */
    private var journalColumn: JournalColumn? = null
    /**
     * Replaced by a new instance on every setupAdapter call rather than notified of changes.
     */
    private var adapter: EntriesAdapter? = null

    /**
     * Loaders
     */
    private var loaderCallback: AsyncCallbacks.TaskCallback<List<MealPlanEntry>>? = null

    /**
     * Cache
     */
    private var cache: HashMap<*, *>? = null

    /**
     * Widgets — header
     */
    private var headerTitleText: android.widget.TextView? = null
    private var headerSubtitleText: android.widget.TextView? = null
    private var headerCaloriesValue: android.widget.TextView? = null
    private var headerCaloriesText: android.widget.TextView? = null
    private var headerItemCount: android.widget.TextView? = null

    /**
     * Widgets — list + footer
     */
    private var entriesList: RecyclerView? = null
    private var customizeButton: View? = null
    private var customizeIcon: View? = null
    private var closeButton: android.widget.TextView? = null
    private var deleteButton: com.selrobex.android.FSImageView? = null

    /**
     * Journal entries list for the adapter
     */
    private val entries = ArrayList<j.a.b.g.a<*>>()

    /**
     * The two request codes pick the branch in onActivityResult, and the three keys name the
     * extras read in the SCREEN_REQUEST_CODE branch.
     */
    companion object {
        private const val EDIT_REQUEST_CODE = 10
        private const val SCREEN_REQUEST_CODE = 20
        private const val ENTRY_KEY = "edited_meal_plan_entry"
        private const val ENTRY_POSITION_KEY = "edited_entry_position"
        private const val DELETE_EVENT_KEY = "is_delete_event"

        // Public accessors let other code put extras under the same private key strings that
        // onActivityResult reads back.
        fun getEntryPositionKey(): String = ENTRY_POSITION_KEY
        fun getEntryKey(): String = ENTRY_KEY
        fun getDeleteEventKey(): String = DELETE_EVENT_KEY
    }

    /**
     * ResultReceivers
     */
    private val editResultReceiver = object : ResultReceiver(Handler()) {
        // onAddClick puts this receiver into the add-screen intent; a null bundle is ignored.
        override fun onReceiveResult(resultCode: Int, bundle: Bundle?) {
            bundle?.let { handleEditResult(it) }
        }
    }

    private val entryEditResultReceiver = object : ResultReceiver(Handler()) {
        override fun onReceiveResult(resultCode: Int, bundle: Bundle?) {
            if (bundle != null) {
                val entry = bundle.getParcelable<MealPlanEntry>("meal_plan_edit_entry")
                val position = bundle.getInt("meal_plan_edit_entry_position", Int.MIN_VALUE)
                val isDelete = bundle.getBoolean("meal_plan_is_delete_entry", false)
                // The Int.MIN_VALUE default makes a missing position fail this check, so nothing
                // is applied or refreshed.
                if (position >= 0 && entry != null) {
                    // Runs the same refresh sequence as updateEntry, but reads its extras under
                    // the meal_plan_* keys.
                    mealType?.let { mealPlan?.applyEntryEdit(entry, it, dayOfWeek, position, isDelete) }
                    rebuildEntries()
                    setupAdapter()
                    requestEdit(mealType, dayOfWeek)
                }
            }
        }
    }

    /**
     * Handed to the confirmation dialog by onDeleteClick; when it fires, the whole slot is
     * cleared, the parent is told, and this dialog closes; neither the result code nor the data is
     * inspected.
     */
    private val deleteResultReceiver = object : ResultReceiver(Handler()) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            Analytics.getAnalytics(context?.applicationContext)
                .logEvent("meal_planner", "delete_${mealType?.key}", dayOfWeek.toString(), 1)
            mealType?.let { mealPlan?.deleteEntries(it, dayOfWeek) }
            requestEdit(mealType, dayOfWeek)
            dismiss()
        }
    }

    /**
     * The meal type and day are captured when the callback is created, so setEntries writes to the
     * slot the result named. rebuildEntries afterwards still reads the dialog's own mealType and
     * dayOfWeek fields.
     */
    private inner class EntriesLoaderCallback(
        private val mealType: MealType,
        private val dayOfWeek: Int
    ) : AsyncCallbacks.TaskCallback<List<MealPlanEntry>> {
        override fun onLoadStarted() { /* no-op */ }
        override fun onLoadFinished(loadedData: List<MealPlanEntry>?) {
            // A result that arrives after the host activity is gone or finishing returns here
            // without touching the plan or the views.
            if (!isActivityAlive()) return
            mealPlan?.setEntries(loadedData, mealType, dayOfWeek)
            rebuildEntries()
            setupAdapter()
            requestEdit(mealType, dayOfWeek)
        }
        override fun onLoadReset() { /* no-op */ }
    }

    /**
     * Turns an add-screen result into entries. The day and meal type are resolved with fallbacks
     * and the addition is logged. Then either the single returned entry is applied directly, or a
     * background load starts from the checked entries and their JSON state.
     */
    private fun handleEditResult(bundle: Bundle) {
        val newCheckedEntriesJson = bundle.getString("food_image_capture_saved_meal_checked_state_list")
        val checkedIds = bundle.getParcelableArrayList<MealPlanEntry>("food_image_capture_checked_state_list")
        val updatedEntry = bundle.getParcelable<MealPlanEntry>("meal_plan_edit_entry")
        var dayOfWeek = bundle.getInt("meal_plan_day_of_week", 0)

        // Example: with no day key and an updatedEntry whose dayOfWeek is 3, the day becomes 3;
        // with neither present it stays 0.
        if (dayOfWeek == 0) {
            dayOfWeek = if (updatedEntry != null) updatedEntry.dayOfWeek else 0
        }

        val ordinal = bundle.getInt("foods_meal_type")
        var mealType = MealType.fromOrdinal(ordinal)
        // All does not name a single slot, so it is replaced by the entry's meal type, or by
        // Breakfast when no entry came back.
        if (mealType == MealType.All) {
            mealType = updatedEntry?.mealType ?: MealType.Breakfast
        }

        Analytics.getAnalytics(context?.applicationContext)
            .logEvent("meal_planner", "added_food_${mealType.key}", dayOfWeek.toString(), 1)

        // The single-entry path calls onLoadFinished synchronously on this thread and never starts
        // the task.
        loaderCallback = EntriesLoaderCallback(mealType, dayOfWeek)
        if (updatedEntry != null) {
            val singleList = ArrayList<MealPlanEntry>()
            singleList.add(updatedEntry)
            loaderCallback?.onLoadFinished(singleList)
            return
        }

        // With no context no task is created and nothing loads; a missing checked list or JSON
        // string is passed as an empty list or empty string.
        val loader: MealEntriesLoadTask? = context?.let { ctx ->
            MealEntriesLoadTask(
                loaderCallback,
                null,
                ctx,
                checkedIds ?: emptyList(),
                newCheckedEntriesJson ?: "",
                mealType,
                dayOfWeek
            )
        }
        // THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks instead of
        // queueing on the default serial executor.
        loader?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Converts current MealPlan entries into journal entry list items.
     */
    private fun rebuildEntries() {
        val mt = mealType
        // A null mealType or mealPlan leaves entryList null, so the list is only cleared.
        val entryList = if (mt != null) mealPlan?.getEntries(mt, dayOfWeek) else null
        entries.clear()
        var position = 0
        // position counts the items actually added, and the last flag is true only for the final
        // entry; for three entries, only the third item gets true.
        entryList?.let { list ->
            for (mealEntry in list) {
                journalColumn?.let { column ->
                    entries.add(MealPlanEntryItem(mealEntry, column, position == list.size - 1))
                    position++
                }
            }
        }
        // The header is refreshed on every rebuild, using the added-item count rather than the
        // plan's raw entry count.
        updateDateHeader(context)
        updateCaloriesHeader(position, context)
    }

    /**
     * setupAdapter calls this every time, so the customize views stay hidden after each rebuild.
     */
    private fun hideCustomizeViews() {
        customizeButton?.visibility = View.GONE
        customizeIcon?.visibility = View.GONE
    }

    /**
     * Bundles the slot and the whole current mealPlan and delivers them only to a parent fragment
     * that implements EditRequestListener; otherwise nothing happens. A null meal type is sent as
     * ordinal 0.
     */
    private fun requestEdit(mealType: MealType?, dayOfWeek: Int) {
        if (activity == null) return
        val bundle = Bundle().apply {
            putInt("foods_meal_type", mealType?.ordinal ?: 0)
            putInt("meal_plan_day_of_week", dayOfWeek)
            putParcelable("meal_plan_meal_plan", mealPlan)
        }
        val parentFragment = findParentFragment()
        if (parentFragment is EditRequestListener) {
            parentFragment.onEditRequested(bundle)
        }
    }

    private fun bindClickListeners() {
        headerHolder?.setOnClickListener { onAddClick() }
        customizeButton?.setOnClickListener { onCustomizeClick() }
        // closeButton calls onEditClick, which logs an edit event and dismisses.
        closeButton?.setOnClickListener { onEditClick() }
        deleteButton?.setOnClickListener { onDeleteClick() }
    }

    /**
     * Must follow rebuildEntries so the new adapter wraps the refreshed entries list; the layout
     * manager is also replaced each time. A null meal type or icon leaves the add icon without a
     * drawable.
     */
    private fun setupAdapter() {
        adapter = EntriesAdapter(entries, this)
        val layoutManager = LinearLayoutManager(context)
        entriesList?.layoutManager = layoutManager
        entriesList?.setHasFixedSize(true)
        entriesList?.adapter = adapter
        hideCustomizeViews()

        addIcon?.setImageDrawable(
            mealType?.iconResId?.let { iconResId ->
                context?.getDrawable(iconResId)
            }
        )
    }

    /**
     * A null activity makes this a no-op; a non-null activity that is not a HostActivity makes the
     * cast throw.
     */
    private fun startScreen(screenInfo: ScreenInfo, intent: Intent) {
        (activity as HostActivity?)?.launchScreen(screenInfo, intent)
    }

    /**
     * Same cast rule as startScreen; the request code is passed through unchanged.
     */
    private fun startScreenForResult(screenInfo: ScreenInfo, intent: Intent, requestCode: Int) {
        (activity as HostActivity?)?.launchScreenForResult(screenInfo, intent, requestCode)
    }

    /**
     * With no slot, an empty MealPlanSummary is used, so the calorie text reflects no entries.
     */
    private fun updateCaloriesHeader(itemCount: Int, context: Context?) {
        val summary = mealType?.let { mealPlan?.getSummary(it, dayOfWeek) } ?: MealPlanSummary()

        headerItemCount?.let {
            // Only a count of exactly 1 takes the singular string; 0 and 2 both use the plural
            // template, filled with the count as text.
            val fmt = getString(
                if (itemCount == 1) R.string.food_journal_item
                else R.string.food_journal_items
            )
            it.text = String.format(fmt, itemCount.toString())
        }
        // A null context clears both calorie texts instead of leaving stale ones.
        headerCaloriesText?.text = if (context != null) journalColumn?.getHeaderSubtitle(context) else null
        headerCaloriesValue?.text = if (context != null) journalColumn?.getCaloriesValue(context, summary) else null
    }

    private fun updateDateHeader(context: Context?) {
        headerTitleText?.text = mealType?.getDisplayName(context)
        // The calendar starts at now and only the weekday changes, so the shown date falls in the
        // current week; values 1 to 7 follow Calendar.SUNDAY through SATURDAY.
        val calendar = Calendar.getInstance().apply {
            set(Calendar.DAY_OF_WEEK, dayOfWeek)
        }
        headerSubtitleText?.text = context?.let {
            AppSettings.formatDate(it, calendar)
        }
    }

    /**
     * Overrides
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogLevel1)

        // Unpack arguments
        arguments?.let { bundle ->
            mealPlan = bundle.getParcelable("meal_plan_meal_plan")
            // A missing key reads as 0, and that ordinal is what fromOrdinal receives.
            mealType = MealType.fromOrdinal(bundle.getInt("foods_meal_type"))
            dayOfWeek = bundle.getInt("meal_plan_day_of_week")
            // A missing column key likewise reads as 0 before JournalColumn.fromValue.
            val columnValue = bundle.getInt("meal_plan_journal_column")
            journalColumn = JournalColumn.fromValue(columnValue)
        }
    }

    /**
     * Guards the loader callback, which can complete after the host activity has gone.
     */
    protected fun isActivityAlive(): Boolean {
        val activity = activity
        return activity != null && !activity.isFinishing && !q2()
    }

    /**
     * Logs an edit event for this slot, then only closes the dialog.
     */
    fun onEditClick() {
        Analytics.getAnalytics(context?.applicationContext)
            .logEvent("meal_planner", "edit_${mealType?.key}", dayOfWeek.toString(), 1)
        dismiss()
    }

    /**
     * Opens the screen with an empty intent and expects no result back.
     */
    fun onCustomizeClick() {
        val intent = Intent()
        startScreen(ScreenInfo.getGuestUserSurveyScreen(), intent)
    }

    /**
     * The confirmation dialog carries deleteResultReceiver in its arguments and is shown under
     * this dialog's tag; without a fragmentManager it is never shown.
     */
    fun onDeleteClick() {
        val extras = Bundle().apply {
            putParcelable("result_receiver_meal_plan_empty_meal_result_receiver", deleteResultReceiver)
        }
        val deleteDialog = MealPlannerEntriesDeleteConfirmationDialog().apply {
            arguments = extras
        }
        fragmentManager?.let { manager ->
            deleteDialog.show(manager, tag)
        }
    }

    /**
     * Fragment lifecycle
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Only stores the view references and binds listeners; the list is filled later, in
        // onActivityCreated.
        val view = inflater.inflate(R.layout.meal_planner_entries_dialog_layout, container, false)

        headerTitleText = view.findViewById(R.id.header_title_text)
        headerSubtitleText = view.findViewById(R.id.header_subtitle_text)
        headerCaloriesValue = view.findViewById(R.id.header_calories_value)
        headerCaloriesText = view.findViewById(R.id.header_calories_text)
        headerItemCount = view.findViewById(R.id.header_item_count)
        entriesList = view.findViewById(R.id.dialog_entries_list)
        customizeButton = view.findViewById(R.id.customize_btn)
        customizeIcon = view.findViewById(R.id.ic_customize)
        closeButton = view.findViewById(R.id.dialog_close_button)
        deleteButton = view.findViewById(R.id.dialog_delete_button)
        headerHolder = view.findViewById(R.id.header_holder)
        addIcon = view.findViewById(R.id.header_add_icon)

        bindClickListeners()
        return view
    }

    /**
     * Applies a non-delete edit at index and returns the entries field itself, which later
     * rebuilds clear and refill. Unlike updateEntry, it neither rebuilds the adapter nor notifies
     * the parent.
     */
    fun addEntryAndGetItems(mealPlanEntry: MealPlanEntry, index: Int): List<j.a.b.g.a<*>> {
        val mt = mealType
        if (mt != null) {
            mealPlan?.applyEntryEdit(mealPlanEntry, mt, dayOfWeek, index, false)
        }
        rebuildEntries()
        return entries
    }

    /**
     * Non-OK results return false. An OK result with any code other than the two known ones throws
     * IllegalStateException.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == EDIT_REQUEST_CODE) {
                handleEditResult(data.extras ?: Bundle())
                return true
            }
            if (requestCode != SCREEN_REQUEST_CODE) {
                throw IllegalStateException("Unknown code")
            }
            val extras = data.extras
            val entry = extras?.getParcelable<MealPlanEntry>(ENTRY_KEY)
            // Missing extras give position 0 and no deletion; a missing entry makes updateEntry
            // return early.
            val position = extras?.getInt(ENTRY_POSITION_KEY) ?: 0
            val isDelete = extras?.getBoolean(DELETE_EVENT_KEY) ?: false
            updateEntry(entry, position, isDelete)
            return true
        }
        return false
    }

    /**
     * A negative position or a null entry changes nothing; otherwise the edit is applied, and the
     * list, the adapter and the parent are all refreshed.
     */
    fun updateEntry(entry: MealPlanEntry?, position: Int, isDeleted: Boolean) {
        if (position < 0 || entry == null) return
        val mt = mealType
        if (mt != null) {
            mealPlan?.applyEntryEdit(entry, mt, dayOfWeek, position, isDeleted)
        }
        rebuildEntries()
        setupAdapter()
        requestEdit(mealType, dayOfWeek)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearDialogViewCache()
    }

    /**
     * Results from this screen return through the SCREEN_REQUEST_CODE branch, which reads the
     * entry extras.
     */
    fun startFoodPicker(intent: Intent) {
        startScreenForResult(ScreenInfo.getFoodJournalAddScreen(), intent, SCREEN_REQUEST_CODE)
    }

    /**
     * Used by onAddClick with EDIT_REQUEST_CODE, whose result goes to handleEditResult.
     */
    fun startScreenWithCode(intent: Intent, requestCode: Int) {
        startScreenForResult(ScreenInfo.getFoodJournalPrintScreen(), intent, requestCode)
    }

    fun startOtherScreen(intent: Intent) {
        startScreenForResult(ScreenInfo.getFoodJournalAddChildSearchScreenB(), intent, SCREEN_REQUEST_CODE)
    }

    /**
     * Sends the slot, a flag marking the request as coming from the meal plan, and
     * editResultReceiver so results can also come back through the receiver.
     */
    fun onAddClick() {
        val intent = Intent()
        intent.putExtra("foods_meal_type", mealType?.ordinal)
        intent.putExtra("meal_plan_day_of_week", dayOfWeek)
        intent.putExtra("meal_plan_is_from_meal_plan", true)
        intent.putExtra("result_receiver_meal_plan_result_receiver", editResultReceiver)
        startScreenWithCode(intent, EDIT_REQUEST_CODE)
    }

    /**
     * Does not reload anything; it only resends the current plan to the parent.
     */
    fun refreshEntries() {
        requestEdit(mealType, dayOfWeek)
    }

    /**
     * Width is the LayoutConfig width minus the half padding on both sides; with a width of 1080
     * and padding of 8 this gives 1064. Tablets use a fixed dimension instead, and the height
     * wraps content.
     */
    override fun X2() {
        super.X2()
        val res = resources
        val eightDp = res.getDimensionPixelSize(R.dimen.default_half_padding)
        val window = dialog?.window
        var width = LayoutConfig.getInstance().width - (eightDp * 2)
        if (context?.let { ViewUtils.isTablet(it) } as Boolean) {
            width = res.getDimensionPixelSize(R.dimen.meal_planner_dialog_tablet_width)
        }
        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Both callbacks are deliberately empty; the dialog reacts to neither.
     */
    override fun onDismissed() {}
    override fun onRetry() {}

    override fun clearDialogViewCache() {
        cache?.clear()
    }

    override fun shouldRefreshOnResume(): Boolean = false

    /**
     * The views exist by now, so the list is filled here for the first time from the unpacked
     * arguments.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        rebuildEntries()
        setupAdapter()
    }

    /**
     * Interface for edit request callback
     */
    interface EditRequestListener {
        /**
         * The bundle holds the keys foods_meal_type, meal_plan_day_of_week and
         * meal_plan_meal_plan, as built in requestEdit.
         */
        fun onEditRequested(bundle: Bundle)
    }
}
