/*
 * Loads the shopping-list entries for the meal plan held in the saved state and keeps them sorted
 * by food item name. On creation it launches loadData in the view-model scope and publishes the
 * result to dataResult, while prepareData overrides the base hook that fills entries.
 */
package com.selrobex.android.features.feature_meal_plan.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_entity.domain.MealPlanOverview
import com.selrobex.android.cores.core_entity.model.ShoppingListEntry
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.launch

class MealPlanShoppingListFragmentViewModel(
    application: Application,
    private val savedState: SavedStateHandle
) : AbstractViewModel(application) {

    var entries: List<ShoppingListEntry> = mutableListOf(); private set

    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    override suspend fun prepareData(context: Context) {
        // Falls back to an empty list when no overview is stored under "meal_plan_key" or it has
        // no meal plan, so entries is never null.
        entries =
            savedState.get<MealPlanOverview>("meal_plan_key")?.mealPlan?.fetchAccumulatedEntries(
                context
            )?.sortedWith(ShoppingListEntryComparator()) ?: mutableListOf()
    }

    class ShoppingListEntryComparator : Comparator<ShoppingListEntry> {
        override fun compare(a: ShoppingListEntry, b: ShoppingListEntry): Int {
            // compareValues ranks a null name before any non-null one and otherwise uses the
            // names' natural ordering.
            return compareValues(a.foodItemName, b.foodItemName)
        }
    }
}
