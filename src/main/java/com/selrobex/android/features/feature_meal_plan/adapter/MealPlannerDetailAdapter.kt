package com.selrobex.android.features.feature_meal_plan.adapter

import android.os.Bundle
import android.os.ResultReceiver
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.JournalColumn
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.features.feature_meal_plan.dialogs.MealPlannerEntriesDialog
import com.selrobex.android.features.feature_meal_plan.ui.MealPlannerDetailMealRowItem
import com.selrobex.android.features.feature_meal_plan.ui.fragments.MealPlannerFragment
import com.selrobex.android.ui.fragments.AbstractFragment
import eu.davidea.flexibleadapter.FlexibleAdapter

class MealPlannerDetailAdapter(mealPlannerDetailRowItemList: List<MealPlannerDetailRowItem>, shouldToggleMultiselection: Boolean, private val fragment: AbstractFragment, private val addedFoodResultReceiver: ResultReceiver, private val changeNutritionResultReceiver: ResultReceiver) : FlexibleAdapter<MealPlannerDetailRowItem>(mealPlannerDetailRowItemList, null, shouldToggleMultiselection), MealPlannerFragment.FragmentProvider {
    override fun getFragment(): AbstractFragment {
        return fragment
    }

    fun getAddedFoodResultReceiver(): ResultReceiver {
        return addedFoodResultReceiver
    }

    /**
     * Rows are matched on dayOfWeek alone. The cast assumes every row reporting the detail meal
     * row layout is a MealPlannerDetailMealRowItem, otherwise it throws ClassCastException.
     */
    fun updateMealPlan(mealPlan: MealPlan, mealType: IMealType?, position: Int) {
        val rowItem = currentItems
        for (j in rowItem.indices) {
            if (w(j) == LayoutIds.meal_planner_detail_meal_row) {
                val item = rowItem[j] as MealPlannerDetailMealRowItem
                if (item.dayOfWeek == position) {
                    item.setMealPlan(mealPlan)
                    B(j)
                }
            }
        }
    }

    /**
     * The keys must match the ones MealPlannerEntriesDialog reads. Meal type and journal column go
     * as ordinals, and position goes as the day of week.
     */
    fun showEntriesDialog(mealPlan: MealPlan, mealType: MealType, position: Int, column: JournalColumn) {
        val bundle = Bundle()
        bundle.putParcelable("meal_plan_meal_plan", mealPlan)
        bundle.putInt("foods_meal_type_local_id", mealType.localOrdinal)
        bundle.putInt("meal_plan_day_of_week", position)
        bundle.putInt("meal_plan_journal_column", column.ordinal)

        val dialog = MealPlannerEntriesDialog()
        dialog.X4(bundle)
        dialog.setParentTag2(fragment.javaClass.name)
        // When L2() gives null the method returns and the dialog is never shown.
        val fm = fragment.L2() ?: return
        dialog.F5(fm, MealPlannerEntriesDialog::class.java.name)
    }
}
