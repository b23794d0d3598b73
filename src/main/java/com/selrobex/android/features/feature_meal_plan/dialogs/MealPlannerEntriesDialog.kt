/*
 * A dialog fragment that lists the entries of one meal type on one weekday of a meal plan given in
 * its arguments, and lets the user add foods, edit or delete entries, or clear the whole meal.
 * onCreate reads the plan, meal type, day and journal column; onCreateView finds the views;
 * onActivityCreated builds the rows and the adapter. Changes come back through ResultReceivers
 * placed in intents or dialog arguments, or through onActivityResultReceived by request code. Each
 * change mutates the shared MealPlan in place, rebuilds rowItems and the adapter, then sends the
 * plan, meal type and day to the parent fragment.
 */
package com.selrobex.android.features.feature_meal_plan.dialogs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.os.ResultReceiver
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.cores.core_common_components.FSImageView
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.CheckedItem
import com.selrobex.android.cores.core_entity.domain.JournalColumn
import com.selrobex.android.cores.core_entity.domain.MealPlanEntry
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.NutritionTotals
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.cores.core_network.task.GetEntriesFromCheckedStates
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_utils.OrientationDimensions
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.BaseDialogFragment
import com.selrobex.android.features.feature_meal_plan.adapter.MealPlannerEntriesAdapter
import com.selrobex.android.features.feature_meal_plan.ui.MealPlannerDialogEntryRowItem
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.activity.BaseActivity
import results.ActivityResultReceiver
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.id as IdResources
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.style as MealPlannerStyles
import com.selrobex.android.R.string as StringIds
import kotlinx.coroutines.launch
import java.util.Calendar

class MealPlannerEntriesDialog : BaseDialogFragment(), WorkerTask.ProgressPresenter, ActivityResultReceiver {

    private var titleView: TextView? = null
    private var nutritionView: TextView? = null
    private var foodsTextView: TextView? = null
    private var dayNameView: TextView? = null
    private var caloriesView: TextView? = null
    private var entriesRecyclerView: RecyclerView? = null
    private var emptyStateView: View? = null
    private var secondaryEmptyView: View? = null
    private var dismissButton: TextView? = null
    private var addFoodButton: View? = null
    private var createEmptyMealButton: FSImageView? = null
    private var mealIconView: ImageView? = null

    /**
     * Changed in place by updateEntry, addEntriesToDay and removeMealEntries, then handed to the
     * parent as a Parcelable in sendMealPlanArguments.
     */
    private var mealPlan: MealPlan? = null
    private var mealType: MealType? = null
    /**
     * Stays 0 when there are no arguments. It is also written into Calendar.DAY_OF_WEEK to produce
     * the day name shown in the header.
     */
    private var dayOfWeek: Int = 0
    /**
     * This single list is cleared and refilled by refreshEntries. The adapter is built on it, and
     * updateEntryRow returns it, so every holder sees the same rows.
     */
    private val rowItems: MutableList<MealPlannerDialogEntryRowItem> = ArrayList()
    private var adapter: MealPlannerEntriesAdapter? = null
    /**
     * When this is null, refreshEntries adds no rows, so the list and the item count stay empty
     * even if the plan has entries for this meal.
     */
    private var journalColumn: JournalColumn? = null

    /**
     * Replaced each time handleFoodAddedBundle runs, so it holds only the callback for the latest
     * add-food result.
     */
    private var workerListener: WorkerTask.TaskCallbacks? = null

    /**
     * The Handler on the main looper makes onReceiveResult run on the UI thread, where views can
     * be touched; a null bundle is ignored.
     */
    private val foodAddedReceiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            resultData?.let { handleFoodAddedBundle(it) }
        }
    }
    /**
     * A missing position defaults to Int.MIN_VALUE, which fails the >= 0 check, so nothing changes
     * without both a position and an entry.
     */
    private val entryEditReceiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, bundle: Bundle?) {
            bundle?.let { b ->
                val editedEntry = b.getParcelable<MealPlanEntry>("meal_plan_edit_entry")
                val position = b.getInt("meal_plan_edit_entry_position", Int.MIN_VALUE)
                val isDelete = b.getBoolean("meal_plan_is_delete_entry", false)
                if (position >= 0 && editedEntry != null) {
                    val type = mealType
                    if (type != null) {
                        mealPlan?.updateEntry(editedEntry, type, dayOfWeek, position, isDelete)
                    }
                    // Rows are rebuilt before the adapter so the new adapter gets current items,
                    // and the parent is told last so it gets the updated plan.
                    refreshEntries()
                    setupAdapter()
                    sendMealPlanArguments(mealType, dayOfWeek)
                }
            }
        }
    }

    /**
     * Passed to MealPlanEmptyMealDialog in createEmptyMeal. Any result, whatever its code, clears
     * every entry for this meal and day, notifies the parent, then closes this dialog.
     */
    private val emptyMealReceiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            val type = mealType
            if (type != null) {
                mealPlan?.removeMealEntries(type, dayOfWeek)
            }
            sendMealPlanArguments(mealType, dayOfWeek)
            dismiss()
        }
    }

    /**
     * Runs after onCreateView, so the views exist when refreshEntries writes texts and
     * setupAdapter attaches the RecyclerView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        refreshEntries()
        setupAdapter()
    }

    /**
     * Back does not close the dialog; it closes through the dismiss button or after the empty-meal
     * flow.
     */
    override fun allowsDismissOnBack(): Boolean {
        return false
    }

    /**
     * Only RESULT_OK is handled, and true means the result was consumed. For REQUEST_OTHERS_EDIT,
     * a missing position extra reads as 0, so the first entry is the target when an entry parcel
     * is present.
     */
    override fun onActivityResultReceived(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        return if (android.app.Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                REQUEST_ADD_FOOD -> {
                    // With no extras an empty Bundle is used, so handleFoodAddedBundle sees day 0,
                    // meal type All and no entry, and takes the worker path with no checked
                    // states.
                    handleFoodAddedBundle(data.extras ?: Bundle())
                    true
                }
                REQUEST_OTHERS_EDIT -> {
                    val editedEntry = data.extras?.getParcelable<MealPlanEntry>("others_edited_meal_plan_entry")
                    val position = data.extras?.getInt("others_edited_entry_position") ?: 0
                    val isDelete = data.extras?.getBoolean("others_is_delete_event") ?: false
                    applyEditedEntry(editedEntry, position, isDelete)
                    true
                }
                else -> throw IllegalStateException("Unknown code")
            }
        } else {
            false
        }
    }

    override fun hideProgress() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(androidx.fragment.app.DialogFragment.STYLE_NO_TITLE, MealPlannerStyles.entries_dialog)
        arguments?.let { args ->
            mealPlan = args.getParcelable<MealPlan>("meal_plan_meal_plan")
            // The meal type travels as its local ordinal, and the journal column as an index; both
            // are turned back into values here.
            mealType = MealType.fromOrdinal(args.getInt("foods_meal_type_local_id"))
            dayOfWeek = args.getInt("meal_plan_day_of_week")
            journalColumn = JournalColumn.valueAt(args.getInt("meal_plan_journal_column"))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(LayoutIds.meal_planner_entries_dialog, container, false)
        titleView = root.findViewById(IdResources.meal_title)
        dayNameView = root.findViewById(IdResources.day_name)
        nutritionView = root.findViewById(IdResources.nutrition_text)
        foodsTextView = root.findViewById(IdResources.foods_text)
        caloriesView = root.findViewById(IdResources.item_count_text)
        entriesRecyclerView = root.findViewById(IdResources.entries_list)
        emptyStateView = root.findViewById(IdResources.empty_state)
        secondaryEmptyView = root.findViewById(IdResources.secondary_empty)
        dismissButton = root.findViewById(IdResources.dismiss_button)
        createEmptyMealButton = root.findViewById(IdResources.create_empty_meal_button)
        addFoodButton = root.findViewById(IdResources.add_food_button)
        mealIconView = root.findViewById(IdResources.meal_icon)
        bindClickListeners()
        return root
    }
    /**
     * False when there is no activity, the activity is finishing, or the dialog is being removed.
     */
    protected fun isActiveAndAttached(): Boolean {
        val activity = activity ?: return false
        if (activity.isFinishing) return false
        return !isRemoving
    }

    fun onDismissRequested() {
        dismiss()
    }

    fun openFoodSearch() {
        val intent = Intent()
        openScreen(NavigationTarget.foodInfo(), intent)
    }

    override fun showProgress() {
    }

    /**
     * The dialog is built first, but if there is no fragment manager the method returns without
     * showing it. It is shown under this dialog's own tag.
     */
    fun createEmptyMeal() {
        val intent = Bundle()
        intent.putParcelable("result_receiver_meal_plan_empty_meal_result_receiver", emptyMealReceiver)
        val dialog = MealPlanEmptyMealDialog()
        dialog.arguments = intent
        val fm = fragmentManager ?: return
        dialog.show(fm, tag)
    }

    /**
     * Always passes true as the delete flag to updateEntry. It refreshes rows but does not rebuild
     * the adapter; it returns the same list the adapter was built on.
     */
    fun updateEntryRow(mealPlanEntry: MealPlanEntry, position: Int): MutableList<MealPlannerDialogEntryRowItem> {
        mealType?.let { mealPlan?.updateEntry(mealPlanEntry, it, dayOfWeek, position, true) }
        refreshEntries()
        return rowItems
    }

    /**
     * The window exists by onStart, so its size can be set here. Example: secondarySize 1080 with
     * a 24 px margin gives 1080 - 2*24 = 1032 px wide; tablet layouts use a fixed dimension
     * instead, and the height always wraps its content.
     */
    override fun onStart() {
        super.onStart()
        val paddingHorizontal = resources.getDimensionPixelSize(DimenIds.dialog_horizontal_margin)
        val window = dialog?.window
        val baseWidth = OrientationDimensions.instance.secondarySize - paddingHorizontal * 2
        val isTabletLayout = context?.let { UIUtils.isTabletLayout(it) }
        val width = if (isTabletLayout as Boolean) {
            resources.getDimensionPixelSize(DimenIds.tablet_dialog_width)
        } else {
            baseWidth
        }
        window?.setLayout(width, android.view.WindowManager.LayoutParams.WRAP_CONTENT)
    }

    /**
     * A negative position or a null entry leaves everything unchanged, with no refresh and no
     * callback.
     */
    fun applyEditedEntry(editedMealEntry: MealPlanEntry?, entryPosition: Int, isDeleteEntryOperation: Boolean) {
        if (entryPosition >= 0 && editedMealEntry != null) {
            mealType?.let { type ->
                mealPlan?.updateEntry(editedMealEntry, type, dayOfWeek, entryPosition, isDeleteEntryOperation)
            }
            refreshEntries()
            setupAdapter()
            sendMealPlanArguments(mealType, dayOfWeek)
        }
    }

    fun openOthersScreen(intent: Intent) {
        // The result comes back through onActivityResultReceived under REQUEST_OTHERS_EDIT.
        openScreenForResult(NavigationTarget.fontPage, intent, REQUEST_OTHERS_EDIT)
    }

    fun openScreenWithRequest(intent: Intent, requestCode: Int) {
        openScreenForResult(NavigationTarget.foodJournalAdd(), intent, requestCode)
    }

    /**
     * Uses REQUEST_OTHERS_EDIT, so its result is read as an edited or deleted entry in
     * onActivityResultReceived.
     */
    fun openSecondaryScreen(intent: Intent) {
        openScreenForResult(NavigationTarget.foodImageCapture(), intent, REQUEST_OTHERS_EDIT)
    }

    /**
     * Both the result receiver in the intent and the REQUEST_ADD_FOOD request code lead to
     * handleFoodAddedBundle, so an add-food result can arrive by either path.
     */
    fun launchAddFood() {
        val intent = Intent()
        intent.putExtra("foods_meal_type_local_id", mealType?.localOrdinal)
        intent.putExtra("meal_plan_day_of_week", dayOfWeek)
        intent.putExtra("meal_plan_is_from_meal_plan", true)
        intent.putExtra("result_receiver_meal_plan_result_receiver", foodAddedReceiver)
        openScreenWithRequest(intent, REQUEST_ADD_FOOD)
    }

    fun notifyMealTypeChanged() {
        sendMealPlanArguments(mealType, dayOfWeek)
    }

    /**
     * Process foods added from other screen.
     */
    private inner class FoodAddedAction(
        private val mealType: IMealType,
        private val dayOfWeek: Int
    ) : WorkerTask.TaskCallbacks {

        override fun onPreExecute() {
            // no-op
        }

        /**
         * The parameter is cast to a list of entries. Work stops if the dialog has lost its
         * activity or is being removed, since the task can finish after dismissal. Entries go to
         * the meal type and day captured at construction, not to the dialog's current fields.
         */
        override suspend fun onTaskFinished(param: Any?) {
            val entries = param as MutableList<MealPlanEntry>
            if (!isActiveAndAttached()) return
            mealPlan?.addEntriesToDay(entries, mealType, dayOfWeek)
            refreshEntries()
            setupAdapter()
            sendMealPlanArguments(mealType, dayOfWeek)
        }

        override fun onPostExecute() {
            // no-op
        }
    }

    /**
     * Object that receives informing calls of this dialog.
     */
    interface MealPlanArgumentsReceiver {
        /** Callback of update of [MealPlan]
         * @param arguments - [Bundle] with the meal type, the day of week and the [MealPlan]
         */
        fun receiveArguments(arguments: Bundle)
    }

    /**
     * Day 0 falls back to the entry's position, and meal type All falls back to the entry's meal
     * or else Breakfast. For example, day 0 with an entry at position 3 targets day 3. A ready
     * entry is applied directly in a coroutine; otherwise GetEntriesFromCheckedStates builds
     * entries from the checked states and the serialized string and reports them to
     * FoodAddedAction.
     */
    private fun handleFoodAddedBundle(intentBundle: Bundle) {
        val serializedFoods = intentBundle.getString("food_image_capture_saved_meal_checked_state_list")
        val checkedStates = intentBundle.getParcelableArrayList<CheckedItem>("food_image_capture_checked_state_list")
        val mealPlanEntry: MealPlanEntry? = intentBundle.getParcelable("meal_plan_edit_entry")
        var dayOfWeek = intentBundle.getInt("meal_plan_day_of_week")
        if (dayOfWeek == 0) {
            dayOfWeek = mealPlanEntry?.position ?: 0
        }
        var mealType: IMealType = MealType.fromOrdinal(
            intentBundle.getInt("foods_meal_type_local_id", MealType.All.localOrdinal)
        )
        if (mealType == MealType.All) {
            mealType = mealPlanEntry?.meal ?: MealType.Breakfast
        }
        workerListener = FoodAddedAction(mealType, dayOfWeek)
        if (mealPlanEntry != null) {
            val entries = arrayListOf<MealPlanEntry>(mealPlanEntry)
            lifecycleScope.launch {
                workerListener?.onTaskFinished(entries)
            }
        } else {
            val worker = this.context?.let {
                GetEntriesFromCheckedStates(
                    workerListener!!,
                    this,
                    it,
                    checkedStates ?: emptyList(),
                    serializedFoods ?: "",
                    mealType,
                    dayOfWeek
                )
            }
            // The lifecycle scope is set before execute so the task runs in the fragment's
            // coroutine scope; without a context no worker is created and nothing happens.
            worker?.setScope(lifecycleScope)
            worker?.let { it.execute() }
        }
    }

    /**
     * Each entry becomes a row, and only the final index is marked last. With 3 entries, index 2
     * is last and count is 3. requireContext throws if the fragment is not attached.
     */
    private fun refreshEntries() {
        val entries = mealType?.let { mealPlan?.getEntriesOfMealType(it, dayOfWeek) } ?: mutableListOf()
        rowItems.clear()
        var count = 0
        entries.forEachIndexed { index, entry ->
            journalColumn?.let {
                val last = index == entries.size - 1
                rowItems.add(MealPlannerDialogEntryRowItem(entry, it, last, lifecycleScope))
                count++
            }
        }
        val context = requireContext()
        updateTitleFixedText(context)
        updateCaloriesAndItemTexts(count, context)
    }

    private fun hideEmptyViews() {
        emptyStateView?.visibility = View.GONE
        secondaryEmptyView?.visibility = View.GONE
    }

    /**
     * Returns early without an activity. A null meal type is sent as Breakfast's ordinal. The
     * bundle reaches the fragment from findParentFragment only if it implements
     * MealPlanArgumentsReceiver.
     */
    private fun sendMealPlanArguments(mealType: IMealType?, dayOfWeek: Int) {
        if (activity == null) return
        val args = Bundle().apply {
            putInt("foods_meal_type_local_id", mealType?.localOrdinal ?: MealType.Breakfast.localOrdinal)
            putInt("meal_plan_day_of_week", dayOfWeek)
            putParcelable("meal_plan_meal_plan", mealPlan)
        }
        val parent = findParentFragment()
        (parent as? MealPlanArgumentsReceiver)?.receiveArguments(args)
    }

    private fun bindClickListeners() {
        addFoodButton?.setOnClickListener { launchAddFood() }
        emptyStateView?.setOnClickListener { openFoodSearch() }
        dismissButton?.setOnClickListener { onDismissRequested() }
        createEmptyMealButton?.setOnClickListener { createEmptyMeal() }
    }

    /**
     * Every call creates a new adapter over the same rowItems and always hides both empty-state
     * views. The meal icon is cleared when the meal type has no icon resource or there is no
     * context.
     */
    private fun setupAdapter() {
        adapter = MealPlannerEntriesAdapter(rowItems, this)
        val layoutManager = LinearLayoutManager(context)
        entriesRecyclerView?.layoutManager = layoutManager
        entriesRecyclerView?.setHasFixedSize(true)
        entriesRecyclerView?.adapter = adapter
        hideEmptyViews()
        mealIconView?.setImageDrawable(mealType?.mealEditorIconResource?.let { context?.getDrawable(it) })
    }

    private fun openScreen(screen: NavigationTarget, intent: Intent) {
        // Navigation is silently skipped when the fragment has no activity.
        val activity = activity as BaseActivity? ?: return
        activity.launchNavigator(screen, intent)
    }

    private fun openScreenForResult(screen: NavigationTarget, intent: Intent, requestCode: Int) {
        val activity = activity as BaseActivity? ?: return
        activity.launchNavigatorForResult(screen, intent, requestCode)
    }

    /**
     * A count of exactly 1 uses the singular format, and any other count, including 0, uses the
     * plural. Nutrients default to empty totals. The foods and nutrition texts are set inside a
     * lifecycleScope coroutine, so they can appear after this method returns.
     */
    private fun updateCaloriesAndItemTexts(itemCount: Int, context: Context) {
        val nutrients = (mealType?.let { mealPlan?.getNutrientsForMeal(it, dayOfWeek) }) ?: NutritionTotals()
        caloriesView?.let {
            val formatRes = if (itemCount == 1) {
                StringIds.single_item_count
            } else {
                StringIds.multiple_items_count
            }
            it.text = String.format(getString(formatRes), itemCount.toString())
        }
            lifecycleScope.launch {
                foodsTextView?.text = journalColumn?.toMealPlanString(context)
                nutritionView?.text = journalColumn?.getMealPlannerNutrientString(context, nutrients)
            }
    }

    /**
     * The title is set inside a coroutine. The day name comes from a Calendar whose DAY_OF_WEEK is
     * set to dayOfWeek, where Calendar counts 1 as Sunday through 7 as Saturday, so 2 formats as
     * Monday, using the pattern from the string resource.
     */
    private fun updateTitleFixedText(context: Context) {
        lifecycleScope.launch {
            titleView?.text = mealType?.toString(context)
        }
        val calendar = Calendar.getInstance().apply {
            set(Calendar.DAY_OF_WEEK, dayOfWeek)
        }
        dayNameView?.text = DateFormat.format(context.getString(StringIds.EEEE), calendar)
    }

    companion object {
        /**
         * These codes route results in onActivityResultReceived. Any other code there throws.
         */
        private const val REQUEST_ADD_FOOD = 10
        private const val REQUEST_OTHERS_EDIT = 20
    }
}
