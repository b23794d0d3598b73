/*
 * Builds row items from the view model's calendar and details view states and puts them into one
 * or two recycler views through the calendar and detail adapters. When split mode is off, the
 * calendar rows and the detail rows go together into a single calendar adapter on the right list.
 * When it is on, the detail rows get their own adapter for the left list, and the right list snaps
 * and updates nutrition expansion as it scrolls. updateContent must build the adapters first.
 * Until then, the later update calls go to null adapters and do nothing, while the splitMode that
 * updateContent last stored decides whether details are updated too.
 */
package com.selrobex.android.features.feature_meal_plan.ui.fragments

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.JournalColumn
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.features.feature_meal_plan.adapter.MealPlannerCalendarAdapter
import com.selrobex.android.features.feature_meal_plan.adapter.MealPlannerDetailAdapter
import com.selrobex.android.features.feature_meal_plan.ui.MealPlannerCalendarHeaderRowItem
import com.selrobex.android.features.feature_meal_plan.ui.MealPlannerCalendarMealRowItem
import com.selrobex.android.features.feature_meal_plan.ui.MealPlannerCalendarSubTotalRowItem
import com.selrobex.android.features.feature_meal_plan.ui.MealPlannerCalendarTotalRowItem
import com.selrobex.android.features.feature_meal_plan.ui.MealPlannerDetailFooterRowItem
import com.selrobex.android.features.feature_meal_plan.ui.MealPlannerDetailHeaderRowItem
import com.selrobex.android.features.feature_meal_plan.ui.MealPlannerDetailMealRowItem
import com.selrobex.android.features.feature_meal_plan.ui.MealPlannerNutritionRowItem
import com.selrobex.android.features.feature_meal_plan.viewmodel.MealPlannerFragmentViewModel
import com.selrobex.android.ui.SnapToBlockHelper
import com.selrobex.android.ui.customviews.CustomLayoutManagerNoScrolling
import com.selrobex.android.ui.customviews.FSMealPlannerRecyclerView
import eu.davidea.flexibleadapter.items.IFlexible
import kotlinx.coroutines.CoroutineScope
import com.selrobex.android.R.layout as LayoutIds

/**
 * leftList is nullable, and every use of it is guarded, so a layout without a left list still gets
 * a working right list.
 */
internal class MealPlannerListsController(
    private val rightList: FSMealPlannerRecyclerView,
    private val leftList: FSMealPlannerRecyclerView?,
    private val coroutineScope: CoroutineScope,
    private val mealPlannerFragment: MealPlannerFragment,
    private val onViewWidthHeightReadyListener:FSMealPlannerRecyclerView.OnViewWidthHeightReadyListener,
) {

    /**
     * Created only when split mode is on, so it stays null otherwise and every detail update
     * through it is skipped.
     */
    private var detailsAdapter: MealPlannerDetailAdapter? = null
    private var calendarAdapter: MealPlannerCalendarAdapter? = null

    /**
     * Overwritten by each updateContent call and read later by the update and scroll methods, so
     * those follow the mode of the most recent content.
     */
    private var splitMode = false

    /**
     * Holds only the calendar rows, even when the detail rows are shown in the same list, and
     * stays null until the first build.
     */
    private var currentItems: List<Any>? = null

    fun getCurrentItems(): List<Any>? = currentItems

    // Updates the nutrition rows' expanded state once scrolling stops
    class ScrollStateListener(
        private val layoutManager: CustomLayoutManagerNoScrolling,
        private val controller: MealPlannerListsController
    ) : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            // Reads the visible range only once the list is idle, so nutrition expansion does not
            // flip during a fling.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val first = layoutManager.findFirstVisibleItemPosition()
                val last = layoutManager.findLastVisibleItemPosition()

                // Expanded only when exactly two items are visible: first 3 and last 4 gives true,
                // while first 3 and last 5 gives false.
                controller.calendarAdapter?.setNutritionExpandedRows(
                    first == last - 1
                )
            }
        }
    }

    fun resetScroll() {
        rightList.resetOnViewWidthHeightReadyListener()
    }

    /**
     * Row order is header, one meal row per entry, subtotal, total, then an optional nutrition
     * row: three meal rows plus nutrition gives 7 rows.
     */
    private fun buildCalendarRows(
        calendar: MealPlannerFragmentViewModel.ViewState.CalendarCustomItems
    ): List<Any> =
        buildList {
            add(MealPlannerCalendarHeaderRowItem(
                calendar.calendarTitleRowItem.startDayOfWeek
            ))

            calendar.calendarMealRowItems.forEach {
                add(
                    MealPlannerCalendarMealRowItem(
                        mealPlan = it.mealPlan,
                        mealType = it.mealType,
                        firstDayIndex = it.startDayOfWeek,
                        rowHeight = it.rowHeight,
                        journalColumn = it.journalColumn,
                        coroutineScope = coroutineScope
                    )
                )
            }

            calendar.calendarSubTotalRowItem.let {
                add(
                    MealPlannerCalendarSubTotalRowItem(
                        mealPlan = it.mealPlan,
                        startIndex = it.startDayOfWeek,
                        journalColumn = it.journalColumn,
                        coroutineScope = coroutineScope
                    )
                )
            }

            // The index comes from the title row's startDayOfWeek rather than from the total row
            // item's own fields.
            calendar.calendarTotalRowItem.let {
                add(
                    MealPlannerCalendarTotalRowItem(
                        mealPlan = it.mealPlan,
                        column = it.journalColumn,
                        index = calendar.calendarTitleRowItem.startDayOfWeek,
                        coroutineScope = coroutineScope
                    )
                )
            }

            calendar.nutritionRowItem?.let {
                add(
                    MealPlannerNutritionRowItem(
                        mealPlan = it.mealPlan,
                        isExpanded = it.isShowHideTextVisible,
                        selectedDayHeight = it.emptyNutritionBodyHeight,
                        coroutineScope = coroutineScope,
                    )
                )
            }
        }

    /**
     * Row order is header, one row per day entry, then nutrition and footer together: seven day
     * entries with nutrition gives 10 rows, and without nutrition gives 8.
     */
    private fun buildDetailRows(
        details: MealPlannerFragmentViewModel.ViewState.DetailsCustomItems
    ): List<Any> =
        buildList {
            add(MealPlannerDetailHeaderRowItem())

            details.detailMealRowItems.forEach {
                add(
                    MealPlannerDetailMealRowItem(
                        mealPlan = it.mealPlan,
                        enabledMealType = it.enabledMealType.filterIsInstance<MealType>(),
                        dayOfWeek = it.dayOfWeek,
                        isHighlighted = it.isDividerLineVisible,
                        coroutineScope = coroutineScope
                    )
                )
            }

            details.nutritionRowItem?.let {
                add(
                    MealPlannerNutritionRowItem(
                        mealPlan = it.mealPlan,
                        isExpanded = it.isShowHideTextVisible,
                        selectedDayHeight = it.emptyNutritionBodyHeight,
                        coroutineScope = coroutineScope,
                        )
                )
                // The footer is added only together with the nutrition row, so with no nutrition
                // item the detail list ends at its last meal row.
                add(MealPlannerDetailFooterRowItem())
            }
        }

    /**
     * In split mode the result is just the calendar rows, because the detail rows go to their own
     * adapter.
     */
    private fun combineRows(
        calendarRows: List<Any>,
        detailRows: List<Any>
    ): List<Any> =
        buildList {
            addAll(calendarRows)
            if (!splitMode) addAll(detailRows)
        }

    private fun setupAdapters(
        detailRows: List<Any>,
        finalRows: List<Any>,
        mealPlannerFragment: MealPlannerFragment
    ) {
        if (splitMode) {
            // Rows that are not IFlexible items are filtered out before they reach either adapter.
            detailsAdapter = MealPlannerDetailAdapter(
                detailRows.filterIsInstance<IFlexible<*>>(),
                true,
                mealPlannerFragment,
                mealPlannerFragment.editReceiverOrNull,
                mealPlannerFragment.navReceiver
            )
        }

        calendarAdapter = MealPlannerCalendarAdapter(
            mealPlannerFragment.context as Context,
            finalRows.filterIsInstance<IFlexible<*>>(),
            true,
            mealPlannerFragment,
            mealPlannerFragment.editReceiverOrNull,
            mealPlannerFragment.navReceiver
            )
    }

    private fun setupListView(
        context: Context,
        view: FSMealPlannerRecyclerView
    ) {
        view.layoutManager = LinearLayoutManager(context)
        view.setHasFixedSize(true)
        // Uses detailsAdapter, which is set only in split mode.
        view.adapter = detailsAdapter
    }

    private fun setupRightList(
        context: Context,
        enabledMealType: List<IMealType>
    )
    {
            // Scrolling is switched on explicitly for the right list's layout manager.
            val layoutManager = CustomLayoutManagerNoScrolling(context).apply {
                scrollEnabled = true
            }

            rightList.layoutManager = layoutManager
            rightList.setHasFixedSize(true)
            rightList.adapter = calendarAdapter

            // The idle scroll listener and the snap helper are attached only in split mode, where
            // the right list scrolls on its own.
            if (splitMode) {
                rightList.addOnScrollListener(
                    ScrollStateListener(layoutManager, this)
                )
                SnapToBlockHelper(
                    1
                ).attachToRecyclerView(rightList)
            }

            // Pool one recycled meal row view per enabled meal type
            rightList.recycledViewPool.setMaxRecycledViews(
                LayoutIds.meal_planner_calendar_meal_row,
                enabledMealType.size
            )


    }

    /**
     * Called last in the build path, after the adapter and layout manager are in place.
     */
    private fun attachViewWidthListener() {
        rightList.onViewWidthHeightReadyListener = onViewWidthHeightReadyListener
    }


    /**
     * Has no effect until updateContent has created the calendar adapter.
     */
    fun updateCalendarSelection(
        selectedColumn: Int,
        isDisabledDay: Boolean,
        first: Int,
    ) {
            calendarAdapter?.refreshRows(selectedColumn, isDisabledDay, first)
    }

    fun updateContent(
        calendarCustomItems: MealPlannerFragmentViewModel.ViewState.CalendarCustomItems,
        detailsCustomItems: MealPlannerFragmentViewModel.ViewState.DetailsCustomItems,
        splitMode: Boolean,
        enabledMealType: List<IMealType>,
        journalItem: MealPlan?,
        mealType: IMealType?,
        heightWidthPairIndex: Int?,
    ) {
        // Stored before building because combineRows, setupAdapters and setupRightList read the
        // field. A full build runs only when there is a journal item, at least one enabled meal
        // type, and either no adapter on the right list or, in split mode, none on the left.
        // Otherwise a single slot is updated when journalItem, mealType and heightWidthPairIndex
        // are all non-null, and in any other case nothing happens.
        this.splitMode = splitMode

        // Initialize calendarAdapter
        if (journalItem != null && enabledMealType.isNotEmpty() && (rightList.adapter == null || (splitMode && leftList?.adapter == null))) {

            // Create part
            val calendarRows = buildCalendarRows(calendarCustomItems)
            val detailRows = buildDetailRows(detailsCustomItems)
            val finalRows = combineRows(calendarRows, detailRows)
            // Only the calendar rows are exposed through getCurrentItems.
            currentItems = calendarRows

            // Assign part
            setupAdapters(
                detailRows,
                finalRows,
                mealPlannerFragment
            )
            // requireContext is used here, while the calendar adapter received the fragment's
            // context through a cast.
            val context = mealPlannerFragment.requireContext()

            setupRightList(
                context,
                enabledMealType,
            )

            // Uses the same setup as the right list's adapter assignment, but with detailsAdapter
            // on a plain LinearLayoutManager.
            leftList?.let {
                setupListView(mealPlannerFragment.requireContext(), it)
            }

            attachViewWidthListener()
        } else if (journalItem != null && mealType != null && heightWidthPairIndex != null) {
            // Without split mode the detail rows live inside the calendar adapter, so that one
            // call covers both; the separate detail update is needed only in split mode.
            calendarAdapter?.updateMealPlan(
                journalItem,
                mealType,
                heightWidthPairIndex
            )
            if (splitMode) {
                detailsAdapter?.updateMealPlan(
                    journalItem,
                    mealType,
                    heightWidthPairIndex
                )
            }
        }
    }

    /**
     * Clears both adapters without detaching them from the recycler views.
     */
    fun onDestroy() {
        calendarAdapter?.clear()
        detailsAdapter?.clear()
    }

    fun refreshForJournalColumn(
        journalColumn: JournalColumn,
        mealPlan: MealPlan,
    ) {
        calendarAdapter?.updateJournalColumn(journalColumn)
        if (splitMode) {
            // Calls the update for indices 1 through 7 with no meal type, refreshing every index
            // in the detail adapter after a journal column change.
            for (i in 1..7) {
                detailsAdapter?.updateMealPlan(mealPlan, null, i)
            }
        }
    }

    /**
     * Updates the calendar adapter, and also the separate detail adapter when split mode is on.
     */
    fun updateMealSlot(
        mealPlan: MealPlan,
        mealType: IMealType,
        columnIndex: Int,
    ) {
        calendarAdapter?.updateMealPlan(mealPlan, mealType, columnIndex)
        if (splitMode) detailsAdapter?.updateMealPlan(mealPlan, mealType, columnIndex)
    }

    /**
     * Only scrolls when split mode is off. post defers the scroll until the view has been laid
     * out, and offset 0 aligns the target item with the top edge. The cast expects the layout
     * manager to be a LinearLayoutManager.
     */
    fun scrollWhenReady(heightWidthPairIndex: Int) {
        if (!splitMode) {
            rightList.post {
                val lm = rightList.layoutManager as LinearLayoutManager
                lm.scrollToPositionWithOffset(heightWidthPairIndex, 0)
            }
        }
    }
}
