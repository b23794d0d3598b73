/*
 * Drives the meal planner calendar list, a FlexibleAdapter over mixed row items, where each row's
 * view type is compared with layout ids to decide which row class it is cast to. The bulk update
 * methods walk every current item, change the rows of matching types, and call notifyItemChanged
 * for each touched position so only those rows rebind. A private nutritionExpanded flag is shared
 * by the header and row expansion methods. Meal entry and hero nutrient dialogs are shown through
 * the host fragment's fragmentManager, and results come back through the two ResultReceivers
 * passed in.
 */
package com.selrobex.android.features.feature_meal_plan.adapter

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import com.selrobex.android.R.id as IdResources
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.style as MealPlannerStyles
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.JournalColumn
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.features.feature_meal_plan.dialogs.MealPlannerEntriesDialog
import com.selrobex.android.features.feature_meal_plan.ui.MealPlannerCalendarMealRowItem
import com.selrobex.android.features.feature_meal_plan.ui.MealPlannerCalendarSubTotalRowItem
import com.selrobex.android.features.feature_meal_plan.ui.MealPlannerCalendarTotalRowItem
import com.selrobex.android.features.feature_meal_plan.ui.MealPlannerDetailMealRowItem
import com.selrobex.android.features.feature_meal_plan.ui.MealPlannerNutritionRowItem
import com.selrobex.android.features.feature_meal_plan.ui.fragments.MealPlannerFragment
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.BaseDialogFragment
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

/**
 * Each update method casts by view type without a check, so every item using one of the meal
 * planner layouts below must be the matching row class.
 */
class MealPlannerCalendarAdapter(
    private val appContext: Context,
    mealPlannerCalendarRowItemList: List<IFlexible<*>>,
    shouldToggleMultiselection: Boolean,
    override val fragment: AbstractFragment,
    private val addedFoodResultReceiver: ResultReceiver,
    private val changeNutritionResultReceiver: ResultReceiver
) :
    FlexibleAdapter<IFlexible<*>>(
        mealPlannerCalendarRowItemList,
        null,
        shouldToggleMultiselection
    ),
    MealPlannerFragment.FragmentProvider {

    /**
     * Meal rows take mealRowSize as their height, and nutrition rows take the expanded flag and
     * bottomTransitionMatrixHeight. Rows of other types are left as they are. Each changed
     * position is notified on its own, then the list jumps back to position 0.
     */
    fun refreshRows(mealRowSize: Int, nutritionExpanded: Boolean, bottomTransitionMatrixHeight: Int) {
        val list =  currentItems
        for (i in list.indices) {
            val rowItem = list[i]
            val viewType = getItemViewType(i)

            if (viewType == LayoutIds.meal_planner_calendar_meal_row) {
                (rowItem as MealPlannerCalendarMealRowItem).apply {
                    rowHeight = mealRowSize
                    notifyItemChanged(i)
                }
            } else if (viewType == LayoutIds.meal_planner_nutrition_row) {
                (rowItem as MealPlannerNutritionRowItem).apply {
                    isExpanded = nutritionExpanded
                    selectedDayHeight = bottomTransitionMatrixHeight
                    notifyItemChanged(i)
                }
            }
        }
        recyclerView.scrollToPosition(0)
    }

    /**
     * Only the stored flag and the scroll position change here and no row is notified, so
     * nutrition rows keep the state they were last given. With 10 items, expanding scrolls
     * smoothly to position 9.
     */
    fun setNutritionHeaderExpandedState(isExpanded: Boolean) {
        nutritionExpanded = isExpanded
        // The expanded flag is stored before it picks the argument: the last row when expanded,
        // the first otherwise.
        recyclerView.smoothScrollToPosition(
            if (nutritionExpanded) itemCount - 1 else 0
        )
    }

    fun getAddedFoodResultReceiver(): ResultReceiver {
        return addedFoodResultReceiver
    }

    /**
     * Starts collapsed. setNutritionHeaderExpandedState writes it unconditionally, while
     * setNutritionExpandedRows compares against it first.
     */
    private var nutritionExpanded: Boolean = false
    val isNutritionExpanded: Boolean
        get() = nutritionExpanded

    /**
     * Meal and sub-total rows receive the column as a property, and the total row gets it through
     * setColumn. Detail meal and nutrition rows get nothing but are still notified, so they
     * rebind. Positions of any other type are skipped.
     */
    fun updateJournalColumn(column: JournalColumn) {
        val rowItem = currentItems
        for (i in rowItem.indices) {
            when (getItemViewType(i)) {
                LayoutIds.meal_planner_calendar_meal_row -> {
                    (rowItem[i] as MealPlannerCalendarMealRowItem).apply {
                        journalColumn = column
                    }
                    notifyItemChanged(i)
                }
                LayoutIds.meal_planner_calendar_sub_total_row -> {
                    (rowItem[i] as MealPlannerCalendarSubTotalRowItem).apply {
                        journalColumn = column
                    }
                    notifyItemChanged(i)
                }
                LayoutIds.meal_planner_calendar_total_row -> {
                    (rowItem[i] as MealPlannerCalendarTotalRowItem).apply {
                        setColumn(column)
                    }
                    notifyItemChanged(i)

                }
                LayoutIds.meal_planner_detail_meal_row -> {
                    notifyItemChanged(i)
                }
                LayoutIds.meal_planner_nutrition_row -> {
                    notifyItemChanged(i)
                }
            }
        }
    }

    /**
     * Meal rows are matched by mealType and detail rows by dayOfWeek == position, and only
     * matching rows rebind. Every sub-total, total and nutrition row takes the plan regardless.
     * For example, position 2 updates the detail row with dayOfWeek 2 and leaves the detail rows
     * of other days untouched.
     */
    fun updateMealPlan(mealPlan: MealPlan, mealType: IMealType, position: Int) {
        val rowItem = currentItems
        for (i in rowItem.indices) {
            when (getItemViewType(i)) {
                LayoutIds.meal_planner_calendar_meal_row -> {
                    val item = rowItem[i] as MealPlannerCalendarMealRowItem
                    if (item.mealType == mealType) {
                        item.setMealPlan(mealPlan)
                        notifyItemChanged(i)
                    }
                }
                LayoutIds.meal_planner_calendar_sub_total_row -> {
                    with(rowItem[i] as MealPlannerCalendarSubTotalRowItem) {
                        bindMealPlan(mealPlan)
                        notifyItemChanged(i)
                    }
                }
                LayoutIds.meal_planner_calendar_total_row -> {
                    with(rowItem[i] as MealPlannerCalendarTotalRowItem) {
                        setMealPlan(mealPlan)
                        notifyItemChanged(i)
                    }
                }
                LayoutIds.meal_planner_detail_meal_row -> {
                    val item = rowItem[i] as MealPlannerDetailMealRowItem
                    if(item.dayOfWeek == position){
                        item.setMealPlan(mealPlan)
                        notifyItemChanged(i)
                    }

                }
                LayoutIds.meal_planner_nutrition_row -> {
                    (rowItem[i] as MealPlannerNutritionRowItem).apply {
                        setMealPlan(mealPlan)
                        notifyItemChanged(i)
                    }
                }
            }
        }
    }

    /**
     * The meal type and journal column are sent as ints (localOrdinal and ordinal), and the plan
     * as a Parcelable. parentTag is the host fragment's class name, and the dialog's own tag is
     * the dialog class name.
     */
    fun showEntriesDialog(
        mealPlan: MealPlan,
        mealType: IMealType,
        position: Int,
        column: JournalColumn
    ) {
        val bundle = Bundle()
        bundle.putParcelable("meal_plan_meal_plan", mealPlan)
        bundle.putInt("foods_meal_type_local_id", mealType.localOrdinal)
        bundle.putInt("meal_plan_day_of_week", position)
        bundle.putInt("meal_plan_journal_column", column.ordinal)
        val dialog = MealPlannerEntriesDialog()
        dialog.arguments = bundle
        dialog.parentTag = fragment.javaClass.name
        // When fragmentManager gives null nothing is shown.
        fragment.fragmentManager?.let {
            dialog.show(it, MealPlannerEntriesDialog::class.java.name)
        }
    }

     /**
      * A nutrition row is notified only when the requested state differs from the stored flag, and
      * the flag is recorded at that point. The row items themselves are not given the new state
      * here.
      */
     fun setNutritionExpandedRows(nutritionExpanded: Boolean) {
         val list = currentItems
         for(i in list.indices){
             val viewType = getItemViewType(i)
             if(viewType == LayoutIds.meal_planner_nutrition_row){
                 (list[i] as MealPlannerNutritionRowItem)?.apply {
                     // The qualified this reaches the adapter's field, because the parameter has
                     // the same name.
                     if(this@MealPlannerCalendarAdapter.nutritionExpanded != nutritionExpanded){
                         notifyItemChanged(i)
                         this@MealPlannerCalendarAdapter.nutritionExpanded = nutritionExpanded
                     }
                 }
             }
         }
     }

    /**
     * The current column is preselected at the index from JournalColumn.indexOfColumn, and the
     * choice comes back through changeNutritionResultReceiver. The dialog uses the host fragment's
     * tag and is not shown when fragmentManager is null.
     */
    fun showHeroNutrientDialog(
        journalColumns: Array<JournalColumn>,
        selectedColumn: JournalColumn
    ) {
        HeroNutrientDialog(
            journalColumns,
            JournalColumn.indexOfColumn(selectedColumn),
            changeNutritionResultReceiver
        ).apply {
            fragment.fragmentManager?.let {
                show(it, fragment.tag)
            }
        }
    }

    /**
     * Single-choice dialog for picking the hero nutrient column; the choice is sent back through the result receiver.
     */
    class HeroNutrientDialog : BaseDialogFragment {

        /**
         * This is the preselected row, and HeroNutrientAdapter also reads it to place the
         * selection mark.
         */
        private var selectedIndex: Int = 0
        /**
         * Together with localResultReceiver, this must be set by the three-argument constructor
         * before onCreateDialog runs, because reading an unset lateinit property throws.
         */
        private lateinit var choices: Array<JournalColumn>
        private lateinit var localResultReceiver: ResultReceiver

        constructor()
        constructor(
            choices: Array<JournalColumn>,
            index: Int,
            resultReceiver: ResultReceiver
        ) : this() {
            this.choices = choices
            this.selectedIndex = index
            this.localResultReceiver = resultReceiver
        }

        /**
         * Builds an AlertDialog whose single-choice list is backed by HeroNutrientAdapter, with
         * selectedIndex preselected. A tap logs an analytics event for the chosen column, sends
         * the result with code Int.MIN_VALUE, then dismisses.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return context.let { context ->
                HeroNutrientAdapter(
                    context as Context,
                    this,
                    LayoutIds.hero_nutrient_row,
                    IdResources.hero_nutrient_text,
                    choices
                ).let { adapter ->
                    AlertDialog.Builder(context, MealPlannerStyles.hero_nutrient_dialog_theme)
                        .setSingleChoiceItems(adapter, selectedIndex) { d, index ->
                            trackEvent(
                                context,
                                "meal_plans",
                                "hero_nutrient",
                                choices[index].mealPlanToAnalyticsString()
                            )
                            // The column ordinal is written only when getItem returns a column,
                            // but the bundle is sent either way, empty if needed.
                            Bundle().let { bnd ->
                                adapter.getItem(index)?.let { journalColumn ->
                                    bnd.putInt(
                                        "meal_plan_nutrition_dialog_item",
                                        journalColumn.ordinal
                                    )
                                }
                                // The result is sent before the dialog is dismissed.
                                localResultReceiver.send(Int.MIN_VALUE, bnd)
                                dismiss()
                            }
                        }
                        .create()
                        .also { dialog ->
                            dialog.listView.apply {
                                // Setting divider height and padding to zero removes the list's
                                // default gaps between and around the rows.
                                dividerHeight = 0
                                setPadding(0, 0, 0, 0)
                            }
                        }
                }
            }
        }

        class HeroNutrientAdapter(
            context: Context,
            private val dialog: HeroNutrientDialog,
            @LayoutRes viewId: Int,
            @IdRes textViewResId: Int,
            choices: Array<JournalColumn>
        ) : ArrayAdapter<JournalColumn>(context, viewId, textViewResId, choices) {
            /**
             * super.getView reuses or inflates the row and fills the text view from the item's
             * toString. That text is then replaced with mealPlanToString. The selection mark is
             * visible only on the row whose index equals the dialog's selectedIndex and is GONE
             * elsewhere.
             */
            override fun getView(index: Int, view: View?, parent: ViewGroup): View {
                val v = super.getView(index, view, parent)
                v.findViewById<TextView>(IdResources.hero_nutrient_text).text =
                    getItem(index)?.mealPlanToString(v.context)
                val visibility = if (dialog.selectedIndex == index) View.VISIBLE else View.GONE
                v.findViewById<View>(IdResources.hero_nutrient_selected_mark).visibility = visibility
                return v
            }
        }
    }
}
