/*
 * Saves a recipe portion as an item of a saved meal in the background and returns a
 * RemoteOpResult.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.Meal
import com.selrobex.android.cores.core_entity.domain.MealItem
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipePortion

class FoodDetailsSavedMealSaveTask(
    callbacks: WorkerTask.TaskCallbacks?,
    presenter: WorkerTask.ProgressPresenter?,
    private var appContext: Context,
    private var meal: Meal?,
    private var mealId:Long,
    private var recipe: Recipe?,
    private var changedPortionDescription: String?,
    private var portion:RecipePortion?,
    private var portionAmount:Double


) : NetworkWorkerTask(
    callbacks,
    presenter
) {

    override suspend fun backgroundWork(vararg voids: Void?): Any? {
        try {
            // The save happens only when meal, recipe and description are all non-null. If any is
            // null, nothing is written and success is still returned.
            meal?.let { mealItemEntity ->
                recipe?.let { currentRecipeItem ->
                    changedPortionDescription?.let {
                        // A missing portion is saved with id 0.
                        val portionId = portion?.id ?: 0L

                        // The item is written with the meal's own id, mealId, the recipe id, the
                        // description, the portion id and the amount.
                        MealItem.saveItem(
                            appContext,
                            mealItemEntity.id,
                            mealId,
                            currentRecipeItem.id,
                            it,
                            portionId,
                            portionAmount
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception from the save becomes a failed result with no data.
            return RemoteOpResult(
                false,
                null,
                e
            )
        }
        return RemoteOpResult.success()
    }
}
