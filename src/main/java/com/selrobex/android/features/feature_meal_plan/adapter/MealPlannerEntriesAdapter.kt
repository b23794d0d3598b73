/*
 * Adapter for the entry rows inside MealPlannerEntriesDialog, with multiselection enabled.
 * openEntryEditor turns an entry into Intent extras and hands them to one of the dialog's two
 * screens, chosen by recipe source. replaceEntries lets the dialog rewrite a row and then reloads
 * the whole data set.
 */
package com.selrobex.android.features.feature_meal_plan.adapter

import android.content.Intent
import com.selrobex.android.cores.core_entity.domain.AbstractRecipe
import com.selrobex.android.cores.core_entity.domain.MealPlanEntry
import com.selrobex.android.features.feature_meal_plan.dialogs.MealPlannerEntriesDialog
import com.selrobex.android.features.feature_meal_plan.ui.MealPlannerDialogEntryRowItem
import com.selrobex.android.ui.fragments.FoodInfoFragment
import com.selrobex.android.viewmodel.RecipeDetailsHostFragmentViewModel
import eu.davidea.flexibleadapter.FlexibleAdapter

class MealPlannerEntriesAdapter(list: List<MealPlannerDialogEntryRowItem>, private val dialog: MealPlannerEntriesDialog) : FlexibleAdapter<MealPlannerDialogEntryRowItem>(list, null, true) {
    /**
     * The Intent only carries extras. MD entries go to openSecondaryScreen with the recipe-details
     * came-from value, and every other source goes to openOthersScreen with the food-info one.
     * Both branches add the same meal type and recipe id extras.
     */
    fun openEntryEditor(entry: MealPlanEntry, position: Int) {
        val bundle = Intent()
        bundle.putExtra("foods_portion_id", entry.recipePortionID)
        bundle.putExtra("foods_portion_amount", entry.portionAmount)
        bundle.putExtra("meal_plan_edit_entry_position", position)
        bundle.putExtra("meal_plan_edit_entry", entry)

        // The recipe source is stored as its ordinal, so the receiving screen has to map it back.
        bundle.putExtra("meal_plan_entry_recipe_source", entry.recipeSource.ordinal)
        if (AbstractRecipe.RecipeSource.MD != entry.recipeSource) {
            bundle.putExtra("foods_meal_type_local_id", entry.meal.localOrdinal)
            bundle.putExtra("came_from", FoodInfoFragment.CameFromSource.EDIT_FOOD_IN_MEAL_PLAN)
            bundle.putExtra("foods_recipe_id", entry.recipeID)
            dialog.openOthersScreen(bundle)
        } else {
            bundle.putExtra("foods_meal_type_local_id", entry.meal.localOrdinal)
            bundle.putExtra("came_from", RecipeDetailsHostFragmentViewModel.CameFromSource.EDIT_MEAL_PLAN_ENTRY)
            bundle.putExtra("foods_recipe_id", entry.recipeID)
            dialog.openSecondaryScreen(bundle)
        }
    }

    /**
     * The result of updateEntryRow is copied into a new ArrayList for updateDataSet.
     * notifyMealTypeChanged runs only after the rows have been replaced.
     */
    fun replaceEntries(entry: MealPlanEntry, position: Int) {
        dialog.updateEntryRow(entry, position).apply {
            updateDataSet(ArrayList(this))
        }
        dialog.notifyMealTypeChanged()
    }

}
