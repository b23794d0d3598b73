/*
 * Saves a food-detail entry for a recipe portion. It builds a manual serving description, saves
 * the entry through the base task, then marks the meal type as expanded and flags that a sync is
 * required.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.os.Bundle
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipePortion
import com.selrobex.android.cores.core_entity.model.MealPlan
import app.factories.WidgetComponentProvider

class FoodDetailsSaveTask
    (
    workerTaskCallback: WorkerTask.TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter?,
    appContext: Context,
    recipe: Recipe,
    getChangedPortionDescription: String,
    currentPortion: RecipePortion,
    portionAmount: Double,
    mealId: Long,
    mealPlanId: Long,
    currentMealType: IMealType,
    sourceName: String?,
    isNewSplitEntry: Boolean
) :
    BaseFoodDetailsSaveTask(
        workerTaskCallback,
        progressPresenter,
        appContext,
        recipe,
        getChangedPortionDescription,
        currentPortion,
        portionAmount,
        mealId,
        mealPlanId,
        currentMealType,
        sourceName,
        isNewSplitEntry
    ) {
    override suspend fun backgroundWork(vararg vs: Void?): Any {
        val data = Bundle()
        try {
            // The description is rebuilt from recipe, recipePortion and portionAmount, so this
            // method does not read the description string passed to the constructor.
            val changedPortionDescription = MealPlan.getManualServingDescription(
                appContext,
                recipe,
                recipePortion,
                portionAmount
            )
            // A null description skips the save and stores 0 as the id. Otherwise saveEntry runs,
            // with note as the analytics source, or food_search when note is null.
            val savedId =
                if (changedPortionDescription == null) 0L else saveEntry(
                    servingDescription = changedPortionDescription,
                    analyticsSource = note ?: "food_search"
                )
            // The bundle is created before the try, so a failed result still carries whatever was
            // put so far, for example the id if a later helper call throws.
            data.putLong("foods_saved_entry_local_id", savedId)
            // The expanded meal type and sync flag are set even when no entry was saved.
            WidgetComponentProvider().getUtilityHelper(appContext)
                .setExpandedMealType(appContext, currentMealType)
            WidgetComponentProvider().getUtilityHelper(appContext)
                .setSyncRequired(appContext, true)
            return RemoteOpResult(true, data, null)
        } catch (e: Exception) {
            return RemoteOpResult(false, data, e)
        }
    }

}
