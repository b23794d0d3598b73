/*
 * Assigns a published meal plan to a catalogue and saves the resulting plan locally, run as
 * BaseWorkerTask background work. backgroundWork first gets the plan through loadMealPlan, which
 * uses the local file if there is one and the network otherwise. It then sends the plan with
 * assignPublishedMealPlan, builds a plan from the returned id and guid through createMealPlan, and
 * stores it in MealPlanCollections. Success yields a RemoteOpResult whose Bundle holds the new
 * local id. Any exception yields a failed RemoteOpResult that carries the exception.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.os.Bundle
import com.selrobex.android.cores.core_common_utils.abstract_entity.MealPlanProvider
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_entity.domain.MealPlanCollections
import com.selrobex.android.cores.core_entity.model.MealPlanCatalogue
import com.selrobex.android.cores.core_entity.model.MealPlanRecord
import com.selrobex.android.cores.core_entity.model.PublishedMealPlanSummary
import com.selrobex.android.cores.core_network.dto.DTOAssignMealPlan
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.google.gson.Gson

class AssignMealPlanTask(callback: WorkerTask.TaskCallbacks?,
                         progressListener: WorkerTask.ProgressPresenter?,
                         private val appContext: Context,
                         private val mealPlanCatalogue: MealPlanCatalogue,
                         private val publishedMealPlanSummary: PublishedMealPlanSummary) : BaseWorkerTask(callback, progressListener) {

    // Uses the locally stored meal plan if present, otherwise fetches and stores it.
    private suspend fun loadMealPlan(context: Context, id: Long): MealPlanProvider? {
        // A stored plan is returned with no network call. Only a freshly fetched plan is written
        // through saveSyncEntity. The return inside run exits loadMealPlan itself.
        return FileIOSupportHolder.fileIOSupport.loadThumbnailByTime(context, id)?.let { Gson().fromJson(it, MealPlanRecord::class.java) } ?: run {
            // An exception thrown by the fetch or the save propagates out of loadMealPlan and
            // becomes a failed result in backgroundWork's catch.
            val publishedMealPlan = CommunicationHelper.getPublishedMealPlan(context, id)
            FileIOSupportHolder.fileIOSupport.saveSyncEntity(context, publishedMealPlan)
            return publishedMealPlan
        }
    }

    override suspend fun backgroundWork(vararg arg: Void?): Any? {
        return try {
            val mealPlanResponse = loadMealPlan(appContext, publishedMealPlanSummary.id)
            // A null plan skips the assignment call and leaves published null.
            val published: DTOAssignMealPlan? = mealPlanResponse?.let {
                CommunicationHelper.assignPublishedMealPlan(appContext, mealPlanCatalogue, mealPlanResponse)
            }
            val mealPlan = published?.let { some ->
                mealPlanResponse?.createMealPlan(mealPlanCatalogue, some.mealPlanId, some.guid)
            } ?: throw Exception()
            MealPlanCollections.getInstance().savePlan(appContext, mealPlan)
            val result = Bundle().apply {
                // Callers must read the saved plan's local id under this exact key.
                putLong("meal_plan_meal_plan_tooltip_local_id", mealPlan.getLocalId())
            }
            RemoteOpResult(true, result, null)
        } catch (e: Exception) {
            // Only Exception is caught. The failure result holds a null Bundle and keeps the
            // exception as its third argument.
            RemoteOpResult(false, null, e)
        }
    }
}
