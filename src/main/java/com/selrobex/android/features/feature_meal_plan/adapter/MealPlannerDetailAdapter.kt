/*
 * Adapter for the meal planner detail list, which exposes the host fragment as a FragmentProvider.
 * updateMealPlan rebinds only the detail meal rows for a given day. showEntriesDialog packs a meal
 * plan, meal type, day and journal column into arguments and shows MealPlannerEntriesDialog from
 * the host fragment.
 */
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
import eu.davidea.flexibleadapter.items.IFlexible

class MealPlannerDetailAdapter(mealPlannerDetailRowItemList: List<IFlexible<*>>, shouldToggleMultiselection: Boolean, override val fragment: AbstractFragment, private val addedFoodResultReceiver: ResultReceiver, private val changeNutritionResultReceiver: ResultReceiver) : FlexibleAdapter<IFlexible<*>>(mealPlannerDetailRowItemList, null, shouldToggleMultiselection), MealPlannerFragment.FragmentProvider {

    fun getAddedFoodResultReceiver(): ResultReceiver {
        return addedFoodResultReceiver
    }

    /**
     * Rows are matched by dayOfWeek == position, and each matching row takes the plan and rebinds,
     * while every other position is left alone. Rows with the detail layout must be
     * MealPlannerDetailMealRowItem, since they are cast without a check.
     */
    fun updateMealPlan(mealPlan: MealPlan, mealType: IMealType?, position: Int) {
        val rowItem = currentItems
        for (j in rowItem.indices) {
            if (getItemViewType(j) == LayoutIds.meal_planner_detail_meal_row) {
                val item = rowItem[j] as MealPlannerDetailMealRowItem
                if (item.dayOfWeek == position) {
                    item.setMealPlan(mealPlan)
                    notifyItemChanged(j)
                }
            }
        }
    }

    /**
     * Uses the same argument keys and int encodings (localOrdinal, ordinal) as the calendar
     * adapter's showEntriesDialog, so the dialog reads both the same way.
     */
    fun showEntriesDialog(mealPlan: MealPlan, mealType: MealType, position: Int, column: JournalColumn) {
        val bundle = Bundle()
        bundle.putParcelable("meal_plan_meal_plan", mealPlan)
        bundle.putInt("foods_meal_type_local_id", mealType.localOrdinal)
        bundle.putInt("meal_plan_day_of_week", position)
        bundle.putInt("meal_plan_journal_column", column.ordinal)

        val dialog = MealPlannerEntriesDialog()
        dialog.arguments = bundle
        dialog.parentTag = fragment.javaClass.name
        // When fragmentManager gives null the method returns and the dialog is never shown.
        val fm = fragment.fragmentManager ?: return
        dialog.show(fm, MealPlannerEntriesDialog::class.java.name)
    }
}
