package com.selrobex.android.ui.saved_meal_host.UseCase

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.Meal

/**
 * Loads a saved meal by its id.
 */
class SavedMealLoader(private val appContext: Context) {

    /**
     * Returns null whenever Meal.loadMeal yields none, and callers must handle that.
     */
    suspend fun loadMeal(id: Long): Meal? {
        return Meal.Companion.search(appContext, id)
    }

    /** Deletes the saved meal on the server; false when the server did not confirm it. */
    suspend fun deleteMeal(id: Long): Boolean = Meal.delete(appContext, id)
}
