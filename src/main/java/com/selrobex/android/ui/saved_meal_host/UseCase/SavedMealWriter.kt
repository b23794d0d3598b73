package com.selrobex.android.ui.saved_meal_host.UseCase

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.Meal
import com.selrobex.android.cores.core_network.task.BulkUpdateBackgroundOperation

class SavedMealWriter(
    private val appContext: Context
) {

    /**
     * Saves a newly created meal; the id is not used.
     */
    suspend fun saveNewMeal(id: Long, title: String, description: String, mealType: IMealType, mealTypes: Int) {
        // The meal type goes before the title here, unlike this method's own parameter order.
        Meal.Companion.duplicate(appContext, mealType, title, description, mealTypes)
    }

    /**
     * Saves the changes of an existing meal.
     */
    suspend fun updateMeal(id: Long, title: String, description: String, mealTypes: Int) {
        Meal.Companion.save(appContext, id, title, description, mealTypes)
    }


    /**
     * Runs the bulk update background operation.
     */
    suspend fun bulkUpdate() {
        // Neither save method calls this, so callers must run it themselves after saving.
        BulkUpdateBackgroundOperation.startOperation(appContext)
    }
}
