/*
 * Keeps the rows of a meal planner list in step with the current meal plan, visible meal count,
 * journal column and nutrition panel state. Each update method walks every row from s1(), picks
 * rows by comparing t(position) with row layout ids, casts the row to its item class, pushes the
 * new data into it and passes the position to y. The fragment given at construction is used to
 * open two dialogs: an entries dialog set up with a Bundle, and a nested single-choice nutrient
 * dialog that returns its pick through changeNutritionResultReceiver.
 */
package com.selrobex.android.ui.listadapters

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.selrobex.android.R
import com.selrobex.android.domain.MealPlan
import com.selrobex.android.dialogs.MealPlannerEntriesDialog
import com.selrobex.android.model.JournalColumn
import com.selrobex.android.model.MealType
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.DialogFiveUnitsFragment
import com.selrobex.android.ui.fragments.MealPlannerFragment
import com.selrobex.android.ui.listitems.MealPlannerCalendarMealRowItem
import com.selrobex.android.ui.listitems.MealPlannerCalendarSubTotalRowItem
import com.selrobex.android.ui.listitems.MealPlannerCalendarTotalRowItem
import com.selrobex.android.ui.listitems.MealPlannerDetailMealRowItem
import com.selrobex.android.ui.listitems.MealPlannerNutritionRowItem

import j.a.b.b
import j.a.b.g.a

/**
 * Row kinds are told apart only by the layout id from t(position), so every row whose id is a
 * meal, sub total, total, day or nutrition layout must hold the matching item class, or the casts
 * below throw ClassCastException.
 */
class MealPlannerRightListItemAdapter(
    appContext: Context,
    items: List<a<*>>?,
    headers: Boolean,
    private val abstractFragment: AbstractFragment,
    val addedFoodResultReceiver: ResultReceiver,
    private val changeNutritionResultReceiver: ResultReceiver
) : b<a<*>>(items, null, headers),
    MealPlannerFragment.FragmentProvider {

    /**
     * Written by setNutritionPanelShown and by setNutritionPanelShownInRows, and read back through
     * isNutritionPanelShown().
     */
    private var isNutritionPanelShown = false

    /**
     * Only meal rows and nutrition rows are changed here; rows with any other layout id are
     * skipped without being passed to y. Once the loop ends, Z().p1(0) runs, even when the list is
     * empty.
     */
    fun updateMealRowsValues(mealsToShow: Int, isNutritionPanelShownLocal: Boolean, selectedNutrientPosition: Int) {
        s1().let { items ->
            val itemRowCount = items.size
            for (primaryItemPosition in 0 until itemRowCount) {
                val secondaryItemPosition = t(primaryItemPosition)

                // For example, with mealsToShow = 3 every meal row gets 3, and nutrition rows get
                // the panel flag and nutrient index passed in.
                if (secondaryItemPosition == R.layout.meal_planner_calendar_meal_row) {

                    // Meal Row
                    val mpdr = items[primaryItemPosition] as MealPlannerCalendarMealRowItem
                    mpdr.setMealsToShow(mealsToShow)

                    y(primaryItemPosition)

                } else if (secondaryItemPosition == R.layout.meal_planner_nutrition_panel_row) {

                    // Nutrition Row
                    val nrv = items[primaryItemPosition] as MealPlannerNutritionRowItem

                    nrv.setNutritionPanelShown(isNutritionPanelShownLocal)
                    nrv.setSelectedNutrientPosition(selectedNutrientPosition)

                    y(primaryItemPosition)
                }
            }
        }

        Z().p1(0)
    }

    /**
     * Stores the flag and hands r() to Z().x1 when the panel is shown, or 0 when it is hidden.
     */
    fun setNutritionPanelShown(isNutritionPanelShownLocal: Boolean) {
        isNutritionPanelShown = isNutritionPanelShownLocal
        Z().x1(if (isNutritionPanelShown) r() else 0)
    }

    fun isNutritionPanelShown() : Boolean {
        return isNutritionPanelShown
    }

    /**
     * Meal, sub total and total rows receive the new column before y is called. Day rows and
     * nutrition rows get no new data but are still passed to y, so every recognised row kind goes
     * through y.
     */
    fun setJournalColumn(journalColumn: JournalColumn) {
        s1().let {
            val itemRowCount = it.size
            for (primaryItemPosition in 0 until itemRowCount) {
                val secondaryItemPosition = t(primaryItemPosition)

                if (secondaryItemPosition == R.layout.meal_planner_calendar_meal_row) {
                    // Meal Row
                    val itemRow = it[primaryItemPosition] as MealPlannerCalendarMealRowItem
                    itemRow.setJournalColumn(journalColumn)

                    y(primaryItemPosition)
                } else if (secondaryItemPosition == R.layout.meal_planner_calendar_sub_total_row) {
                    // Sub total Row
                    val subTotalItemRow = it[primaryItemPosition] as MealPlannerCalendarSubTotalRowItem
                    subTotalItemRow.setJournalColumn(journalColumn)
                    y(primaryItemPosition)

                } else if (secondaryItemPosition == R.layout.meal_planner_total_row) {
                    // Total Row
                    val totalItemRow = it[primaryItemPosition] as MealPlannerCalendarTotalRowItem
                    totalItemRow.setJournalColumn(journalColumn)
                    y(primaryItemPosition)

                } else if (secondaryItemPosition == R.layout.meal_planner_detail_days_row) {
                    // Day row
                    y(primaryItemPosition)
                } else if (secondaryItemPosition == R.layout.meal_planner_nutrition_panel_row) {
                    // Nutrition row
                    y(primaryItemPosition)
                }
            }
        }
    }

    /**
     * Sub total, total and nutrition rows always take the new plan. Meal rows and day rows are
     * filtered, so only the slot that changed is touched.
     */
    fun setMealPlan(mealPlan: MealPlan, mealType: MealType, dayOfWeek: Int) {
        s1().let {
            val itemRowCount = it.size
            for (primaryItemPosition in 0 until itemRowCount) {
                val secondaryItemPosition = t(primaryItemPosition)

                if (secondaryItemPosition == R.layout.meal_planner_calendar_meal_row) {

                    // Meal Row
                    val mealRowItem = it[primaryItemPosition] as MealPlannerCalendarMealRowItem
                    val mealTypeItem = mealRowItem.getMealType()
                    // A meal row is updated only when its own meal type equals the one passed in.
                    // Rows of other meal types keep their old plan and are not passed to y.
                    if (mealTypeItem == mealType) {
                        mealRowItem.setMealPlan(mealPlan)

                        y(primaryItemPosition)

                    }

                } else if (secondaryItemPosition == R.layout.meal_planner_calendar_sub_total_row) {

                    // Sub total row
                    val subTotalItemRow = it[primaryItemPosition] as MealPlannerCalendarSubTotalRowItem
                    subTotalItemRow.setMealPlan(mealPlan)

                    y(primaryItemPosition)
                } else if (secondaryItemPosition == R.layout.meal_planner_total_row) {

                    // Total row
                    val totalItemRow = it[primaryItemPosition] as MealPlannerCalendarTotalRowItem
                    totalItemRow.setMealPlan(mealPlan)

                    y(primaryItemPosition)
                } else if (secondaryItemPosition == R.layout.meal_planner_detail_days_row) {

                    // Days row
                    val dayRowItem = it[primaryItemPosition] as MealPlannerDetailMealRowItem
                    // Day rows match on day of week. With dayOfWeek = 3, only rows whose
                    // getDayOfWeek() returns 3 take the plan.
                    if(dayRowItem.getDayOfWeek() == dayOfWeek) {
                        dayRowItem.setMealPlan(mealPlan)

                        y(primaryItemPosition)
                    }
                } else if (secondaryItemPosition == R.layout.meal_planner_nutrition_panel_row) {

                    // Nutrition row
                    val nutritionRowItem = it[primaryItemPosition] as MealPlannerNutritionRowItem
                    nutritionRowItem.setMealPlan(mealPlan)

                    y(primaryItemPosition)
                }
            }
        }
    }

    /**
     * Packs the plan, meal type, day and column into a Bundle, creates the entries dialog with it
     * and records this fragment's class name as the caller. The dialog is handed to k4 only when
     * L1() on the fragment is non-null.
     */
    fun showEntriesDialog(
        mealPlan: MealPlan,
        mealType: MealType,
        dayOfWeek: Int,
        journalColumn: JournalColumn
    ) {
        val args = Bundle()
        args.putParcelable("meal_plan_meal_plan", mealPlan)
        // Enums travel as ordinals, so whoever reads the Bundle must use the same enum order to
        // turn the Int back into a MealType or JournalColumn.
        args.putInt("foods_meal_type", mealType.ordinal)
        args.putInt("meal_plan_day_of_week", dayOfWeek)
        args.putInt("meal_plan_journal_column", journalColumn.ordinal)

        MealPlannerEntriesDialog().apply {
            args?.let { this.I3(args) }
            this.setCallerFragmentName(abstractFragment.javaClass.name)
        }.also { mpcd ->
            abstractFragment?.let{
                abstractFragment.L1()?.let{ mpcd.k4(it, MealPlannerEntriesDialog::class.java.name) }
            }
        }
    }

    /**
     * Only nutrition rows are looked at. The first such row whose state differs from the stored
     * flag is passed to y, and the flag is updated at that point. Any later nutrition rows then
     * see a matching flag and are left alone.
     */
    fun setNutritionPanelShownInRows(isNutritionPanelShownLocal: Boolean) {
        s1().let {
            val itemRowCount = it.size
            for (primaryItemPosition in 0 until itemRowCount) {
                val secondaryItemPosition = t(primaryItemPosition)

                 if (secondaryItemPosition == R.layout.meal_planner_nutrition_panel_row) {

                    val nutritionRowItem = it[primaryItemPosition] as MealPlannerNutritionRowItem
                    if (isNutritionPanelShown != isNutritionPanelShownLocal) {

                        y(primaryItemPosition)
                        isNutritionPanelShown = isNutritionPanelShownLocal

                    }
                }
            }
        }
    }

    /**
     * JournalColumn.getIndex turns the selected column into the index the dialog uses as its
     * initial checked position. The dialog is shown through k4 with c2() from the fragment, and
     * only when L1() is non-null.
     */
    fun showNutritionDialog(choices: Array<JournalColumn>, selectedColumn: JournalColumn) {
        val checkedItem = JournalColumn.getIndex(selectedColumn)
        val fragment: DialogFragment = MealPlannerNutritionDialog(choices, checkedItem,
            this.changeNutritionResultReceiver)
        fragment.also { fiftyUnits ->
            abstractFragment?.let{
                abstractFragment.L1()?.let{ fiftyUnits.k4(it, abstractFragment.c2()) }
            }
        }
    }

    override fun getFragment(): AbstractFragment {
        return abstractFragment
    }

    // Custom dialog class according to meal planner needs.
    class MealPlannerNutritionDialog : DialogFiveUnitsFragment {
        /**
         * Both lateinit fields are set only by the three-argument constructor. When the
         * no-argument constructor is used they stay unset, which e4 checks before building
         * anything.
         */
        private lateinit var choices: Array<JournalColumn>
        private var selectedIndex = 0
        private lateinit var localResultReceiver: ResultReceiver

        constructor()

        constructor(choices: Array<JournalColumn>, selectedIndex: Int, localResultReceiver: ResultReceiver) : this() {
            this.choices = choices
            this.selectedIndex = selectedIndex
            this.localResultReceiver = localResultReceiver
        }

        override fun e4(savedInstanceState: Bundle?): Dialog {

            val g = z1() as Context
            // Reading an unset lateinit property would throw UninitializedPropertyAccessException.
            // Instead, Z3 is called and an empty AlertDialog is returned.
            if (!this::choices.isInitialized || !this::localResultReceiver.isInitialized) {
                this.Z3()
                return AlertDialog.Builder(g).create()
            }
            val adapter: ArrayAdapter<JournalColumn> = object :
                ArrayAdapter<JournalColumn>(
                    g,
                    R.layout.meal_planner_nutrition_dialog_row,
                    R.id.meal_planner_dialog_row_text,
                    choices
                ) {
                // Each row gets the label from getLabel instead of the adapter's default text. The
                // check image is shown only on the row at selectedIndex.
                override fun getView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    val v = super.getView(position, convertView, parent)
                    val radioCheckedImageView =
                        v.findViewById<View>(R.id.meal_planner_dialog_checked_image)
                    val textView = v.findViewById<View>(R.id.meal_planner_dialog_row_text) as TextView
                    val item = getItem(position)
                    textView.text = if (item != null) item.getLabel(v.context) else null
                    // For example, with selectedIndex = 2 only the third row shows its check
                    // image. The click handler below does not change selectedIndex.
                    radioCheckedImageView.visibility =
                        if (selectedIndex == position) View.VISIBLE else View.GONE
                    return v
                }
            }


            val builder = AlertDialog.Builder(g)
            // On a tap, an analytics event is logged with the picked column's analytics name. The
            // picked column's ordinal is then sent through the result receiver under
            // "meal_plan_nutrition_dialog_item", and Z3 is called.
            builder.setSingleChoiceItems(adapter,selectedIndex) { di, which : Int ->
                trackEvent(
                    g,
                    "meal_plans",
                    "hero_nutrient",
                        choices[which].getAnalyticsName())
                val localBundle = Bundle()
                // If getItem returns null, the Bundle is sent with no item key, so the receiving
                // side has to handle a missing value.
                adapter.getItem(which)?.let {
                    localBundle.putInt("meal_plan_nutrition_dialog_item", it.ordinal)
                }
                // Int.MIN_VALUE is the result code of every send from this dialog.
                localResultReceiver.send(Int.MIN_VALUE, localBundle)
                this.Z3()
            }

            val dialog = builder.create()
            val listView = dialog.listView
            // Zero divider height and zero padding let the custom row layout control all spacing
            // in the list.
            listView.setDividerHeight(0)
            listView.setPadding(0, 0, 0, 0)

            return dialog
        }

    }

}
