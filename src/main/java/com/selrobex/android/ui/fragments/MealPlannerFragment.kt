/*
 * Shows a weekly meal plan editor as a fixed left list and a paged right list of days, or as one
 * combined right list when the layout has no left panel, and saves the plan. loadViewData loads
 * the plan and its meal types, estimates a row height, builds the row items and creates the
 * adapters. setupViews then wires the lists and a size listener that recomputes the row height
 * once the right list is measured. Edits arrive through result receivers, activity results or the
 * entries dialog; each one changes mealPlan, refreshes the affected rows in both adapters and
 * re-evaluates the save button. Saving may ask for a name and about scheduled dates, then runs a
 * background task whose callback hands a result to the activity.
 */
package com.selrobex.android.ui.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.R
import com.selrobex.android.domain.DaySettings
import com.selrobex.android.domain.JournalColumn
import com.selrobex.android.domain.MealPlanEntry
import com.selrobex.android.domain.MealPlan2
import com.selrobex.android.domain.MealType
import com.selrobex.android.model.MealPlan
import com.selrobex.android.dialogs.MealPlannerEntriesDialog
import com.selrobex.android.tasks.MealPlanSaveTask
import com.selrobex.android.tasks.MealEntriesLoadTask
import com.selrobex.android.tasks.AsyncCallbacks
import com.selrobex.android.util.Broadcasts
import com.selrobex.android.util.DebugLog
import com.selrobex.android.util.Defaults
import com.selrobex.android.AppSettings
import com.selrobex.android.DiaryRepository
import com.selrobex.android.LayoutConfig
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.ui.items.DayRowItem
import com.selrobex.android.ui.items.MealPlannerCalendarMealRowItem
import com.selrobex.android.ui.items.MealPlannerCalendarSubTotalRowItem
import com.selrobex.android.ui.items.MealPlannerCalendarTotalRowItem
import com.selrobex.android.ui.items.SectionHeaderItem
import com.selrobex.android.ui.items.SpacerItem
import com.selrobex.android.ui.items.MealPlannerNutritionRowItem
import com.selrobex.android.ui.items.PlaceholderItem
import com.selrobex.android.ui.customviews.CustomLayoutManagerNoScrolling
import com.selrobex.android.ui.customviews.FSMealPlannerRecyclerView
import com.selrobex.android.ui.listadapters.MealPlannerRightListItemAdapter
import com.selrobex.android.ui.listadapters.MealPlannerLeftListItemAdapter
import com.selrobex.android.ui.MealPlannerSnapHelper
import com.selrobex.android.dialogs.InputDialog
import com.selrobex.android.dialogs.ConfirmDialog
import com.selrobex.android.dialogs.DialogHelper
import java.util.ArrayList
import java.util.Date

/**
 * Implements the entries dialog listener so that edits made in that dialog come back through
 * onEntriesEdited.
 */
class MealPlannerFragment : AbstractFragment, MealPlannerEntriesDialog.EditRequestListener {
    /**
     * Zero means no current plan id was found; getActionBarTitle then builds the default title
     * from "1" instead.
     */
    private var mealPlanLocalId = 0L

    /**
     * Assigned in loadViewData or replaced in onEntriesEdited. Every row item and adapter update
     * reads from this one instance.
     */
    private lateinit var mealPlan: MealPlan

    /**
     * Recreated by each handleRefreshResult call, so it always targets the meal type and day of
     * the latest refresh.
     */
    private lateinit var getEntriesFromCheckedStateCallback: EntriesCallback
    private var mealPlanSaveCallback: MealPlanSaveCallback = MealPlanSaveCallback()

    private lateinit var rightListItemAdapter: MealPlannerRightListItemAdapter
    private lateinit var leftListItemAdapter: MealPlannerLeftListItemAdapter

    /**
     * Left and right row lists filled by buildItems. Which list gets the nutrition footer depends
     * on whether the left panel exists.
     */
    private val leftItems = ArrayList<j.a.b.g.a<*>>()
    private val rightItems = ArrayList<j.a.b.g.a<*>>()
    private var mealTypes: List<MealType> = ArrayList()

    /**
     * Int.MIN_VALUE is the value resolveRowHeight returns without a left panel. With no left
     * panel, applyRowHeight therefore never pushes a new height to the adapter.
     */
    private var cachedRowHeight = Int.MIN_VALUE
    private var nutritionRowHeight = 0
    /**
     * Set as a side effect of computeMealRowHeight and read by buildItems and applyRowHeight, so
     * it must be computed before either of them.
     */
    private var isNutritionCompact = false
    /**
     * Gates both the save click and the back-press warning. It is true only after an edit and only
     * while the plan has entries.
     */
    private var isSaveEnabled = false

    constructor() : super(ScreenInfo.MEAL_PLANNER)

    /**
     * Forwards every result bundle to handleRefreshResult; the result code is ignored.
     */
    private val resultReceiver: ResultReceiver = object : ResultReceiver(Handler()) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            handleRefreshResult(resultData)
        }
    }

    private val nutritionDialogReceiver: ResultReceiver = object : ResultReceiver(Handler()) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            if (resultData == null) return
            // Int.MIN_VALUE is the fallback when the key is missing, and it makes the whole update
            // a no-op.
            val selectedId = resultData.getInt("meal_plan_nutrition_dialog_item", Int.MIN_VALUE)
            if (selectedId != Int.MIN_VALUE) {
                val selectedColumn = JournalColumn.fromId(selectedId)
                // The column is persisted first, so rows built later through
                // AppSettings.getMealPlannerNutritionColumn use the same column as the adapters
                // updated below.
                AppSettings.setMealPlannerNutritionColumn(
                    this@MealPlannerFragment.context ?: requireContext(),
                    selectedColumn
                )
                rightListItemAdapter.setNutritionColumn(selectedColumn)
                if (this@MealPlannerFragment.isLeftPanelPresent()) {
                    // Passes a null meal type for each of the days 1 to 7 so that every left row
                    // of the week is refreshed with the new column.
                    for (day in 1..7) {
                        leftListItemAdapter.updateMealPlanRow(mealPlan, null, day)
                    }
                }
                onNutritionColumnChanged(selectedColumn)
            }
        }

        // Notifies only when the setting allows it, the column is a nutrient and the plan is
        // active. Switching to None, Energy or KiloJoules never notifies.
        private fun onNutritionColumnChanged(selectedColumn: JournalColumn) {
            if (AppSettings.shouldNotifyNutritionChanged(this@MealPlannerFragment.context ?: requireContext())
                && isNutrientColumn(selectedColumn)
                && mealPlan.isActive()
            ) {
                notifyNutritionChanged(Intent())
            }
        }

        private fun isNutrientColumn(selectedColumn: JournalColumn): Boolean {
            return selectedColumn != JournalColumn.None && selectedColumn != JournalColumn.Energy &&
                    selectedColumn != JournalColumn.KiloJoules
        }
    }

    override fun getActionBarSubTitle(): String {
        return getString(R.string.meal_planning_meal_planner)
    }

    /**
     * Uses the plan's own name once mealPlan is initialized and the name is non-empty. Before
     * loadViewData, or for an unnamed plan, it shows the default title built from the local id.
     */
    override fun getActionBarTitle(): String? {
        val lid = if (this.mealPlanLocalId == 0L) "1" else mealPlanLocalId.toString()
        val s = MealPlan.getDefaultTitle(requireContext(), lid)
        return if (::mealPlan.isInitialized && !TextUtils.isEmpty(mealPlan.getName())) mealPlan.getName() ?: "" else s
    }

    /**
     * A caller asking to enable the button still gets it disabled when the plan is empty. The flag
     * is updated even if the action bar has no custom view, so later clicks and back presses see
     * the same state.
     */
    private fun updateSaveButton(context: Context, enabled: Boolean) {
        isSaveEnabled = if (enabled) !mealPlan.isEmpty() else false

        getAppCompatActivity()?.supportActionBar?.let { actionBar ->
            actionBar.customView?.let { customView ->
                val saveFlatButton = customView.findViewById<TextView>(R.id.save_text_view)
                // Set background based on enabled state
                val bgResource = if (isSaveEnabled) {
                    R.drawable.meal_planner_save_button_bg
                } else {
                    R.drawable.transparent_rounded_border_disabled_background
                }
                saveFlatButton.background = ContextCompat.getDrawable(context, bgResource)

                // Set text color based on enabled state
                val textColorResource = if (isSaveEnabled) {
                    R.color.bg_primary_selrobex
                } else {
                    R.color.twenty_percent_alpha_white_text
                }
                saveFlatButton.setTextColor(ContextCompat.getColor(context, textColorResource))

                // Set click listener
                saveFlatButton.setOnClickListener { onSaveRequested() }
            }
        }
    }

    fun getSaveCallback(): MealPlanSaveCallback = mealPlanSaveCallback

    /**
     * A plan that requires a name goes through inputNameDialog first. Both branches end in
     * showSaveDialog.
     */
    private fun onSaveRequested() {
        if (!isSaveEnabled) return
        if (mealPlan.isNameRequired()) {
            inputNameDialog()
            return
        }
        showSaveDialog()
    }

    /**
     * Gives only a first estimate used in loadViewData. The measured height later reaches
     * applyRowHeight through the size listener.
     */
    private fun getLayoutRowHeight(): Int {
        val config = LayoutConfig.getInstance()
        return if (isNutritionPanelPresent()) config.getNutritionPanelLayoutHeight() else config.getDefaultLayoutHeight()
    }

    /**
     * Initializes AppSettings before the plan is loaded, so MealPlan.load runs with settings in
     * place.
     */
    private fun loadMealPlan(context: Context): MealPlan {
        val am = AppSettings
        am.initialize(context)
        return MealPlan.load(context, mealPlanLocalId)
    }

    // Shares the height left over by the fixed rows evenly among the meal rows.
    private fun computeNutritionRowHeight(
        resources: Resources,
        calendarRowHeight: Float,
        mealRowHeight: Float,
        mealCount: Int,
        calculatedHeight: Int,
        nonMealAreaHeight: Float,
        nutritionDetailRowHeight: Float,
        nutritionVisible: Boolean
    ): Int {
        // Marks the layout compact as a side effect. Callers then rely on isNutritionCompact being
        // true whenever this path was taken.
        isNutritionCompact = true
        // Subtracts a title height that differs by whether a nutrition goal exists. The detail row
        // is subtracted only when no goal exists, and the rest is divided by the meal count.
        return ((calculatedHeight - calendarRowHeight - mealRowHeight - nonMealAreaHeight -
                resources.getDimension(
                    if (nutritionVisible) {
                        R.dimen.meal_planner_nutrition_title_text_height
                    } else {
                        R.dimen.meal_planner_nutrition_empty_title_text_height
                    }
                ) - if (nutritionVisible) 0f else nutritionDetailRowHeight) / mealCount)
            .toInt()
    }

    /**
     * Chooses among three sizings: the nutrition-panel layout is always compact; otherwise the
     * result is compact only when the even share falls below the tablet meal row height. Example:
     * height 1000, title 50, header 40, fixed rows 150, panel 160 and 4 meals give
     * (1000-50-40-150-160)/4 = 150, which is kept with isNutritionCompact false if the tablet row
     * height is 120.
     */
    private fun computeMealRowHeight(context: Context, calculatedHeight: Int): Int {
        val resources = context.resources
        val calendarRowHeight = resources.getDimension(R.dimen.meal_planner_calendar_title_row_height)
        val mealRowHeight = resources.getDimension(R.dimen.meal_planner_calendar_meal_row_height_phone)
        val nonMealAreaHeight =
            resources.getDimension(R.dimen.meal_planner_nutrition_row_height) +
                    resources.getDimension(R.dimen.meal_planner_total_row_height) +
                    resources.getDimension(R.dimen.meal_planner_average_row_height)
        // A null goal means the nutrition block shows its empty-state title, which changes the
        // heights subtracted in computeNutritionRowHeight.
        val nutritionVisible = mealPlan.getNutritionGoal() != null
        val mealCount = mealTypes.size
        if (isNutritionPanelPresent()) {
            // With the nutrition panel, the footer uses the empty-title height and no detail row
            // is subtracted, because 0f is passed.
            nutritionRowHeight = resources.getDimensionPixelSize(R.dimen.meal_planner_nutrition_empty_title_text_height)
            return computeNutritionRowHeight(
                resources, calendarRowHeight, mealRowHeight, mealCount, calculatedHeight,
                nonMealAreaHeight, 0f, nutritionVisible
            )
        }
        // The panel height is subtracted here only to test whether the even share would still fit
        // at tablet size.
        val calculatedMealRowHeight =
            ((calculatedHeight - calendarRowHeight - mealRowHeight - nonMealAreaHeight -
                    resources.getDimension(R.dimen.meal_planner_nutrition_panel_height)) / mealCount)
                .toInt()
        return if (calculatedMealRowHeight < resources.getDimension(R.dimen.meal_planner_calendar_meal_row_height_tablet)) {
            // Too small for tablet rows, so the phone detail-row height is used and also passed in
            // for the recomputation.
            nutritionRowHeight = resources.getDimensionPixelSize(R.dimen.meal_planner_nutrition_empty_detail_row)
            computeNutritionRowHeight(
                resources, calendarRowHeight, mealRowHeight, mealCount, calculatedHeight,
                nonMealAreaHeight, nutritionRowHeight.toFloat(), nutritionVisible
            )
        } else {
            nutritionRowHeight = resources.getDimensionPixelSize(R.dimen.meal_planner_nutrition_empty_detail_row_tablet)
            isNutritionCompact = false
            calculatedMealRowHeight
        }
    }

    /**
     * Fills both lists from scratch. The left list gets a header, one row per meal type, then a
     * subtotal and a total, all for week day 2; the right list gets a spacer and seven day rows
     * for days 2 through 8, and only the last one passes false. The meal rows take
     * cachedRowHeight, so it must be resolved first.
     */
    private fun buildItems(context: Context, mealPlan2: MealPlan, weightUnit: Int) {
        leftItems.clear()
        leftItems.add(SectionHeaderItem(Defaults.getWeekDay(2)))
        val nutritionColumn = AppSettings.getMealPlannerNutritionColumn(context)
        for (mealType in mealTypes) {
            leftItems.add(
                MealPlannerCalendarMealRowItem(
                    mealType,
                    mealPlan2,
                    Defaults.getWeekDay(2),
                    cachedRowHeight,
                    ContextCompat.getColor(context, R.color.fifty_four_percent_alpha_black_text),
                    ContextCompat.getColor(context, R.color.eighty_seven_percent_alpha_white_text),
                    nutritionColumn
                )
            )
        }
        leftItems.add(MealPlannerCalendarSubTotalRowItem(mealPlan2, Defaults.getWeekDay(2), nutritionColumn))
        leftItems.add(MealPlannerCalendarTotalRowItem(mealPlan2, nutritionColumn, weightUnit))
        rightItems.clear()
        rightItems.add(SpacerItem())
        rightItems.add(DayRowItem(mealPlan2, mealTypes, Defaults.getWeekDay(2), true))
        rightItems.add(DayRowItem(mealPlan2, mealTypes, Defaults.getWeekDay(3), true))
        rightItems.add(DayRowItem(mealPlan2, mealTypes, Defaults.getWeekDay(4), true))
        rightItems.add(DayRowItem(mealPlan2, mealTypes, Defaults.getWeekDay(5), true))
        rightItems.add(DayRowItem(mealPlan2, mealTypes, Defaults.getWeekDay(6), true))
        rightItems.add(DayRowItem(mealPlan2, mealTypes, Defaults.getWeekDay(7), true))
        rightItems.add(DayRowItem(mealPlan2, mealTypes, Defaults.getWeekDay(8), false))
        // With a left panel the nutrition footer joins the left list; otherwise it goes to the
        // right list followed by a placeholder.
        if (isLeftPanelPresent()) {
            leftItems.add(createNutritionFooter(mealPlan2, isNutritionCompact, nutritionRowHeight))
        } else {
            rightItems.add(createNutritionFooter(mealPlan2, isNutritionCompact, nutritionRowHeight))
            rightItems.add(PlaceholderItem())
        }
    }

    private fun createNutritionFooter(
        mealPlan2: MealPlan,
        isLegendCompact: Boolean,
        nutritionRowHeight: Int
    ): j.a.b.g.a<*> {
        return MealPlannerNutritionRowItem(mealPlan2, isLegendCompact, nutritionRowHeight)
    }

    /**
     * Only the two-panel layout gets a computed height; the single-list layout keeps the
     * Int.MIN_VALUE sentinel.
     */
    private fun resolveRowHeight(context: Context, layoutHeight: Int): Int {
        return if (isLeftPanelPresent()) computeMealRowHeight(context, layoutHeight) else Int.MIN_VALUE
    }

    /**
     * Called with the measured size. The adapter is updated only when the height actually changes,
     * and the width is not used.
     */
    private fun applyRowHeight(layoutWidth: Int, layoutHeight: Int) {
        val context = requireContext()
        val rowHeight = resolveRowHeight(context, layoutHeight)
        if (rowHeight != cachedRowHeight) {
            rightListItemAdapter.updateRowHeight(rowHeight, isNutritionCompact, nutritionRowHeight)
            cachedRowHeight = rowHeight
        }
        requireView().findViewById<FSMealPlannerRecyclerView>(R.id.meal_planner_right_list).F1()
    }

    /**
     * With a left panel, the right list shows only the right items. Without one, the left items
     * come first and the day rows follow in a single list.
     */
    private fun buildItemList(): List<j.a.b.g.a<*>> {
        return if (isLeftPanelPresent()) {
            val combined = ArrayList(rightItems)
            combined
        } else {
            val combined = ArrayList(leftItems)
            combined.addAll(rightItems)
            combined
        }
    }

    /**
     * The left adapter is created only when the left panel exists, so leftListItemAdapter must not
     * be touched otherwise; isLeftPanelPresent guards every later use. Both adapters share the
     * same two receivers.
     */
    private fun initAdapters(dayLeftItems: List<j.a.b.g.a<*>>, dayRightItems: List<j.a.b.g.a<*>>) {
        if (isLeftPanelPresent()) {
            leftListItemAdapter = MealPlannerLeftListItemAdapter(
                dayLeftItems,
                true,
                this,
                resultReceiver,
                nutritionDialogReceiver
            )
        }
        rightListItemAdapter = MealPlannerRightListItemAdapter(
            context as Context,
            dayRightItems,
            true,
            this,
            resultReceiver,
            nutritionDialogReceiver
        )
    }

    /**
     * Both presence checks return false while the fragment has no view, because view is then null.
     */
    private fun isNutritionPanelPresent(): Boolean {
        return view?.findViewById<LinearLayout>(R.id.meal_planner_nutrition_panel) != null
    }

    private fun isLeftPanelPresent(): Boolean {
        return view?.findViewById<FSMealPlannerRecyclerView>(R.id.meal_planner_left_list) != null
    }

    /**
     * Pre-fills the dialog with the plan's default name. Saving stores the typed text; skipping
     * stores the default name. Each choice logs its own event and then continues to
     * showSaveDialog.
     */
    private fun inputNameDialog() {
        val currentName = mealPlan.getDefaultName(requireContext(), mealPlanLocalId) ?: ""
        InputDialog.show(
            context as Context,
            InputDialog.InputType.MEAL_PLAN_NAME_STRING,
            object : InputDialog.InputCallback<Any> {
                override fun onInputEntered(input: Any, isNewNameNeeded: Boolean) {
                    this@MealPlannerFragment.trackEvent(
                        this@MealPlannerFragment.requireContext(),
                        "meal_plan",
                        "custom_plan_name",
                        input.toString()
                    )
                    mealPlan.setName(input.toString())
                    showSaveDialog()
                }
            },
            getString(R.string.meal_planning_plan_name),
            currentName,
            getString(R.string.shared_save),
            getString(R.string.shared_skip)
        ) { _, _ ->
            this@MealPlannerFragment.trackEvent(
                this@MealPlannerFragment.requireContext(),
                "meal_plan",
                "default_plan_name",
                currentName
            )
            mealPlan.setName(currentName)
            showSaveDialog()
        }
    }

    /**
     * Saves on the thread pool with the application context. The outcome is delivered to
     * mealPlanSaveCallback, which may finish the activity.
     */
    private fun saveMealPlan() {
        MealPlanSaveTask(
            mealPlanSaveCallback,
            this,
            requireContext().applicationContext,
            mealPlan,
            true
        )
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Replaces mealPlan only when the bundle carries a plan, then refreshes that meal type and day
     * in both lists. The save button is re-evaluated for any non-null bundle, even one without a
     * plan.
     */
    override fun onEntriesEdited(bundle: Bundle?) {
        if (bundle != null) {
            val d = bundle.getInt("meal_plan_day_of_week")
            val mt = MealType.fromId(bundle.getInt("foods_meal_type"))
            bundle.getParcelable<MealPlan>("meal_plan_meal_plan")?.let {
                mealPlan = it
                updateRightRow(it, mt, d)
                updateLeftRow(mealPlan, mt, d)
            }
            updateSaveButton(requireContext(), true)
        }
    }

    /**
     * Resolves the target slot: day 0 or MealType.All fall back to the values of the edited entry
     * when one is present. Example: day 0 with an entry on day 3 gives actualDow 3. A single
     * edited entry is applied at once through the callback; otherwise a load task builds the
     * entries from the checked-state lists, with missing lists treated as empty.
     */
    private fun handleRefreshResult(resultData: Bundle) {
        if (isLoggingEnabled()) DebugLog.log(LOG_TAG, "DA is inspecting refresh tags result receiver, bundle: $resultData")
        val imageSavedMealCheckedStateList = resultData.getString("food_image_capture_saved_meal_checked_state_list")
        val imageCheckedStateList = resultData.getParcelableArrayList<MealPlanEntry>("food_image_capture_checked_state_list")
        val mealPlanEntry = resultData.getParcelable<MealPlanEntry>("meal_plan_edit_entry")
        val dow = resultData.getInt("meal_plan_day_of_week")
        val actualDow = if (dow == 0 && mealPlanEntry != null) mealPlanEntry.getDayOfWeek() else dow
        val mealType = MealType.fromId(resultData.getInt("foods_meal_type"))
        val actualMealType = if (mealType == MealType.All && mealPlanEntry != null) mealPlanEntry.getMealType() else mealType
        // The event label combines "new_" with the meal type's analytics name, and the resolved
        // day is passed as the event value.
        val eventLabel = "new_${actualMealType.getAnalyticsName()}"
        trackEvent(requireContext(), "meal_planner", eventLabel, actualDow.toString())
        this.getEntriesFromCheckedStateCallback = EntriesCallback(actualMealType, actualDow)
        if (mealPlanEntry != null) {
            val list = ArrayList<MealPlanEntry>()
            list.add(mealPlanEntry)
            getEntriesFromCheckedStateCallback.afterTaskCompleted(list)
        } else {
            MealEntriesLoadTask(
                getEntriesFromCheckedStateCallback,
                this, requireContext().applicationContext, imageCheckedStateList ?: emptyList(),
                imageSavedMealCheckedStateList ?: "",
                actualMealType,
                actualDow
            )
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * The left list uses an ordinary linear layout with fixed size, and its adapter must already
     * exist from initAdapters.
     */
    private fun setupLeftList(context: Context, leftList: FSMealPlannerRecyclerView) {
        val leftLayoutManager = LinearLayoutManager(context)
        leftList.layoutManager = leftLayoutManager
        leftList.setHasFixedSize(true)
        leftList.adapter = leftListItemAdapter
    }

    /**
     * The right list uses a non-scrolling custom manager. The scroll listener and snap helper are
     * added only when a left panel exists.
     */
    private fun setupRightList(context: Context) {
        val layoutManager = CustomLayoutManagerNoScrolling(context)
        layoutManager.X2(true)
        val rightList = requireView().findViewById<FSMealPlannerRecyclerView>(R.id.meal_planner_right_list)
        rightList.layoutManager = layoutManager
        rightList.setHasFixedSize(true)
        requireView().findViewById<FSMealPlannerRecyclerView>(R.id.meal_planner_right_list)
            .adapter = rightListItemAdapter
        if (isLeftPanelPresent()) {
            requireView().findViewById<FSMealPlannerRecyclerView>(R.id.meal_planner_right_list)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // When scrolling stops, the adapter is told it is at the end when n() is
                        // exactly one less than o0().
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            val first = layoutManager.n()
                            val last: Int = layoutManager.o0()
                            rightListItemAdapter.setScrolledToEnd(first == last - 1)
                        }
                    }
                })
            MealPlannerSnapHelper(1).attachToRecyclerView(
                requireView().findViewById<FSMealPlannerRecyclerView>(R.id.meal_planner_right_list)
            )
        }
        // Limits pooled views for the view type equal to the meal row layout id to the meal type
        // count.
        requireView().findViewById<FSMealPlannerRecyclerView>(R.id.meal_planner_right_list)
            .recycledViewPool.setMaxRecycledViews(R.layout.meal_planner_calendar_meal_row, mealTypes.size)
    }

    /**
     * Scheduled dates are cleared whichever button is pressed. Only the confirm path also asks the
     * save callback to request the schedule-dates prompt afterwards.
     */
    private fun showSaveDialog() {
        if (mealPlan.hasScheduledDates()) {
            val cd = ConfirmDialog()
            cd.show(
                requireContext(),
                object : ConfirmDialog.ConfirmCallback {
                    override fun onConfirm() {
                        mealPlan.clearScheduledDates()
                        getSaveCallback().setShouldPromptScheduleDates(true)
                        saveMealPlan()
                    }
                },
                object : ConfirmDialog.CancelCallback {
                    override fun onCancel() {
                        mealPlan.clearScheduledDates()
                        saveMealPlan()
                    }
                })
        } else {
            saveMealPlan()
        }
    }

    /**
     * Defers the real row-height calculation until the right list reports its measured size.
     */
    private fun setupRecyclerSizeListener(context: Context) {
        requireView().findViewById<FSMealPlannerRecyclerView>(R.id.meal_planner_right_list)
            .setOnViewWidthHeightReadyListener(
                object :
                    FSMealPlannerRecyclerView.OnViewWidthHeightReadyListener {
                    override fun onViewWidthHeightReady(layoutWidth: Int, layoutHeight: Int) {
                        applyRowHeight(layoutWidth, layoutHeight)
                    }
                })
    }

    /**
     * Does nothing in the single-list layout, where no left adapter exists.
     */
    private fun updateLeftRow(mealPlan2: MealPlan, mt: MealType, d: Int) {
        if (isLeftPanelPresent()) {
            leftListItemAdapter.updateMealPlanRow(mealPlan2, mt, d)
        }
    }

    private fun updateRightRow(mealPlan2: MealPlan?, mt: MealType, d: Int) {
        rightListItemAdapter.updateMealPlanRow(mealPlan2 as MealPlan, mt, d)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tracks the screen view only on a fresh creation, not when the fragment is restored from
        // saved state.
        if (savedInstanceState == null) {
            trackScreenView("meal_planner")
        }
    }

    /**
     * Only successful results for MEAL_PLANNER_REQUEST are handled; missing extras become an empty
     * bundle. The method reports the result as handled in every case.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        if (Activity.RESULT_OK == resultCode) {
            val resultData = data.extras ?: Bundle()
            if (requestCode == MEAL_PLANNER_REQUEST) {
                handleRefreshResult(resultData)
            }
        }
        return true
    }

    /**
     * buildItems always adds to both lists, so this is true after any completed loadViewData.
     */
    override fun isDataLoaded(): Boolean {
        return leftItems.isNotEmpty() && rightItems.isNotEmpty()
    }

    /**
     * The order matters: mealPlan and mealTypes must be set before resolveRowHeight, which reads
     * the meal count and the nutrition goal. The row height must exist before buildItems, and the
     * items before initAdapters. The weight unit comes from today's diary settings, with a default
     * when none exist.
     */
    override fun loadViewData(ctx: Context): AbstractFragment.FragmentState {
        mealPlanLocalId = MealPlan.currentLocalId(ctx)
        // A plan passed in the arguments takes precedence over loading by the current local id.
        mealPlan = arguments?.getParcelable<MealPlan>("meal_plan_meal_plan") ?: loadMealPlan(requireContext())
        val currentDate = Defaults.getCurrentDate()
        val dl = DiaryRepository
        val db = dl.forDate(currentDate)
        db.populate(ctx, dl.fetch(ctx, currentDate))
        val settings = db.getDaySettings()
        val weightUnit = settings?.getWeightUnit(ctx) ?: DaySettings.defaultWeightUnit()
        mealTypes = Defaults.getMealTypes(ctx, mealPlan)
        mealPlan.setMealTypes(mealTypes)
        cachedRowHeight = resolveRowHeight(ctx, getLayoutRowHeight())
        buildItems(ctx, mealPlan, weightUnit)
        initAdapters(leftItems, buildItemList())

        return super.loadViewData(ctx)
    }

    /**
     * Sets up the right list first, then the left list only if the layout has one. It then
     * registers the size listener and re-applies the current save state before signalling
     * completion.
     */
    override fun setupViews() {
        super.setupViews()
        setupRightList(requireContext())
        requireView().findViewById<FSMealPlannerRecyclerView>(R.id.meal_planner_left_list)
            ?.let { setupLeftList(requireContext(), it) }
        setupRecyclerSizeListener(requireContext())
        updateSaveButton(requireContext(), isSaveEnabled)
        onSetupViewsComplete()
    }

    /**
     * Shown on back press while there are unsaved edits. OK finishes the activity through the
     * parent fragment; Cancel only dismisses. The parent is located by the tag set in
     * onBackPressed.
     */
    class MealPlanWarningDialog : BaseDialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val parent = findParentFragment() as MealPlannerFragment
            val builder = AlertDialog.Builder(activity as Context)
            builder.setMessage(getString(R.string.warning_confirmation))
            builder.setPositiveButton(getString(R.string.shared_ok)) { _, _ -> parent.finishActivity() }
            builder.setNegativeButton(getString(R.string.shared_cancel)) { _, _ -> }
            return builder.create()
        }

    }

    interface EntrySelectionListener {
        fun onEntrySelected(mealPlanEntries: MealPlan2, isRecipe: Boolean)
    }

    interface FragmentProvider {
        val fragment: AbstractFragment
    }

    /**
     * The prompt flag is set only by the confirm branch of showSaveDialog before saving, and it is
     * forwarded in the activity result.
     */
    inner class MealPlanSaveCallback : AsyncCallbacks.TaskCallback<AbstractFragment.FragmentResult> {
        private var shouldPromptScheduleDates: Boolean = false

        override fun beforeTaskStarted() {
            // Ignore
        }

        override fun onTaskCancelled() {
            // Ignore
        }

        /**
         * Ignores results arriving after the fragment is inactive. On success it sets the activity
         * result, stamps the save date, broadcasts and finishes; a null or failed result shows an
         * error dialog instead.
         */
        override fun afterTaskCompleted(result: AbstractFragment.FragmentResult?) {
            if (!isFragmentActive()) return
            if (result != null && result.isSuccessful()) {
                activity?.let {
                    it.setResult(
                        Activity.RESULT_OK, Intent().putExtra(
                            "should_reload_index_page",
                            true
                        )
                            .putExtra(SHOULD_PROMPT_SCHEDULE_DATES_DIALOG, shouldPromptScheduleDates)
                            .putExtra(MEAL_PLAN_LOCAL_ID, mealPlan.getLocalId())
                            .putExtra(
                                "is_new_meal_plan",
                                result.getExtras()?.getBoolean("is_new_meal_plan") ?: false
                            )
                    )
                }
                mealPlan.setLastSavedDate(Date())
                Broadcasts.mealPlanSaved(requireContext(), mealPlan)
                activity?.finish()
            } else {
                DialogHelper.showErrorDialog(
                    context,
                    fragmentManager,
                    tag,
                    DialogHelper.DialogKind.Unexpected
                )
            }
        }

        fun setShouldPromptScheduleDates(shouldPromptScheduleDates: Boolean) {
            this.shouldPromptScheduleDates = shouldPromptScheduleDates
        }
    }

    /**
     * Always consumes the back press. With unsaved edits a confirmation is shown; otherwise the
     * activity finishes at once.
     */
    override fun onBackPressed(): Boolean {
        if (isSaveEnabled) {
            val plannerWarningDialog = MealPlanWarningDialog()
            plannerWarningDialog.setParentFragmentTag(tag)
            fragmentManager?.let {
                plannerWarningDialog.show(it, "mealPlannerWarningDialog")
            }
        } else {
            finishActivity()
        }
        return true
    }

    /**
     * Bound to one meal type and day. Applying the loaded entries to exactly that slot keeps both
     * lists and the plan consistent.
     */
    private inner class EntriesCallback(private val mealType: MealType, private val dayOfWeek: Int) :
        AsyncCallbacks.TaskCallback<List<MealPlanEntry>> {
        override fun beforeTaskStarted() {
            // Ignore
        }

        override fun onTaskCancelled() {
            // Ignore
        }

        override fun afterTaskCompleted(result: List<MealPlanEntry>?) {
            if (!isFragmentActive()) return
            // Replaces the entries of that slot before the rows are refreshed, so both adapters
            // read the new entries.
            mealPlan.setEntries(result, mealType, dayOfWeek)
            updateRightRow(mealPlan, mealType, dayOfWeek)
            updateLeftRow(mealPlan, mealType, dayOfWeek)
            updateSaveButton(requireContext(), true)

            // Notifies only when the setting allows it and the plan is active in the current week.
            if (AppSettings.shouldNotifyEntriesChanged(requireContext()) && mealPlan.isActiveThisWeek(
                    requireContext()
                )
            ) {
                this@MealPlannerFragment.notifyEntriesChanged(Intent())
            }
        }
    }

    companion object {
        private val LOG_TAG = "MealPlannerFragment"
        /**
         * The request code that handleActivityResult accepts.
         */
        val MEAL_PLANNER_REQUEST = 0
        val MEAL_PLAN_LOCAL_ID = "meal_plan_local_id"
        val SHOULD_PROMPT_SCHEDULE_DATES_DIALOG = "should_prompt_schedule_dates_dialog"
    }
}
