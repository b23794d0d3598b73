/*
 * Synchronizes one meal plan's chosen schedule durations with the server and the local store. The
 * plan is first posted if it has no remote id. Its stored durations are then compared with the
 * chosen list to find ranges to insert, and other plans' overlapping ranges plus this plan's
 * dropped, unended ranges to delete. Both go out in one schedule request, and the returned
 * collections and adjusted durations are written back locally. backgroundWork and startWork run
 * the same sequence, with startWork on the IO dispatcher.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import app.mapper.MealPlanCollectionsWriter
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.domain.MealPlanCollections
import com.selrobex.android.cores.core_entity.domain.MealPlanDuration
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.cores.core_network.dto.DTOMealplanCollections
import com.selrobex.android.cores.core_network.dto.Response
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.google.gson.GsonBuilder
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * mealPlanCurrentChosenDuration is the target schedule, while mealPlan.getDurations() is read as
 * what the server already holds; mealPlanCollections is shared state that applySchedule
 * overwrites.
 */
class MealPlanScheduleSaveTask(
    callback: WorkerTask.TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter?,
    appContext: Context,
    private val mealPlanCollections: MealPlanCollections,
    mealPlan: MealPlan,
    private val mealPlanCurrentChosenDuration: List<MealPlanDuration>
) : MealPlanBaseTask(callback, progressPresenter, appContext, mealPlan) {

    // Collects this plan's not yet ended durations that are no longer chosen
    private fun collectMissingChosenDurations(
        chosenDurations: List<MealPlanDuration>,
        oldDurations: List<MealPlanDuration>,
        changedMap: MutableMap<MealPlan, List<MealPlanDuration>>
    ) {
        val missingChosenDurationList = mutableListOf<MealPlanDuration>()
        val now = Calendar.getInstance()
        for (oldDuration in oldDurations) {
            // Skipping durations that end before now means past weeks are never sent for deletion.
            if (oldDuration.endsBefore(now)) continue
            // Ranges are matched with isSameRange rather than object equality, so a freshly built
            // duration still matches a stored one.
            val inChosen = chosenDurations.firstOrNull { it.isSameRange(oldDuration) } != null
            if (!inChosen) missingChosenDurationList.add(oldDuration)
        }
        if (missingChosenDurationList.isNotEmpty()) {
            // Keyed by this plan, so its dropped ranges become a delete entry under its own remote
            // id.
            changedMap[mealPlan] = missingChosenDurationList
        }
    }

    /**
     * The custom deserializer is needed because the schedule response is not plain field-mapped
     * JSON.
     */
    private fun parseCollections(json: String): DTOMealplanCollections {
        return GsonBuilder()
            .registerTypeAdapter(
                DTOMealplanCollections::class.java,
                DTOMealplanCollections.CollectionsDeserializer()
            )
            .create()
            .fromJson(json, DTOMealplanCollections::class.java)
    }

    // Collects durations of other plans that overlap the chosen ones
    private fun collectMatchingPlanDurations(
        localDurations: List<MealPlanDuration>,
        changedMap: MutableMap<MealPlan, List<MealPlanDuration>>
    ) {
        val mealPlans = mealPlanCollections.mealPlans ?: return
        for (otherPlan in mealPlans) {
            // The current plan is excluded here; its own removals come from
            // collectMissingChosenDurations instead.
            if (otherPlan.localId == mealPlan.localId) continue
            val otherDurations = otherPlan.getDurations()
            if (otherDurations.isNullOrEmpty()) continue
            val matched = mutableListOf<MealPlanDuration>()
            for (localDuration in localDurations) {
                // Only the first same-range entry of the other plan is taken per chosen duration.
                val pd = otherDurations.firstOrNull { it.isSameRange(localDuration) }
                if (pd != null) {
                    matched.add(pd)
                }
            }
            if (matched.isNotEmpty()) {
                changedMap[otherPlan] = matched
            }
        }
    }

    /**
     * Returns the chosen durations whose range is absent on the server. For example, chosen {A, B}
     * against server {B, C} yields [A]; C is handled as a deletion elsewhere.
     */
    private fun findMissingDurations(serverDurations: List<MealPlanDuration>): List<MealPlanDuration> {
        val missingChosenDurationList = mutableListOf<MealPlanDuration>()
        for (localDuration in mealPlanCurrentChosenDuration) {
            val inServer = serverDurations.firstOrNull { it.isSameRange(localDuration) } != null
            if (!inServer) missingChosenDurationList.add(localDuration)
        }
        return missingChosenDurationList
    }

    private fun buildChangedDurationMap(
        localDurations: List<MealPlanDuration>,
        serverDurations: List<MealPlanDuration>
    ): MutableMap<MealPlan, List<MealPlanDuration>> {
        // Overlaps from other plans are collected first, then this plan's own drops, each under
        // its own plan key.
        val changedMap = HashMap<MealPlan, List<MealPlanDuration>>()
        collectMatchingPlanDurations(localDurations, changedMap)
        collectMissingChosenDurations(localDurations, serverDurations, changedMap)
        return changedMap
    }

    private suspend fun saveScheduleWeekToServer(
        missingServerChosenDurations: List<MealPlanDuration>,
        changedMap: Map<MealPlan, List<MealPlanDuration>>
    ): String {
        // Reads the remote id after saveCurrentPlanIfChanged has run, so a new plan has one by
        // now.
        val planId = mealPlan.getRemoteId()
        val output = DTOMealplanCollections()
        // Only each duration's status value is sent, for both inserts and deletes.
        output.addInsertSchedule(planId, missingServerChosenDurations.map { it.status })
        for (entry in changedMap) {
            output.addDeleteSchedule(entry.key.getRemoteId(), entry.value.map { it.status })
        }

        val gsonScheduleDatesSender = GsonBuilder()
            .registerTypeAdapter(
                DTOMealplanCollections::class.java,
                DTOMealplanCollections.DTOMealPlanCollectionsScheduleDatesSerializer()
            )
            .create()
        val postData = gsonScheduleDatesSender.toJson(output)

        // Header pairs are name/value arrays that the request helper expects as an array of
        // arrays.
        val customHeaderParam = arrayListOf(
            arrayOf("action", "schedule"),
            arrayOf("fl", "2")
        )

        val response: Response = CommunicationHelper.executeWithDefaults(
            appContext,
            ApiRequestCodes.SCHEDULE,
            customHeaderParam.toTypedArray(),
            postData,
            "action=schedule",
            true
        )
        // The raw body is returned unparsed; applySchedule turns it into collections.
        return response.responseString
    }

    private suspend fun saveCurrentPlanIfChanged() {
        // Returns at once when the plan already has a remote id; only a plan without one is posted
        // here.
        if (!mealPlan.hasNoRemoteId()) return
        // The thrown exception is caught by the callers' generic handler, which turns it into a
        // logged failure.
        if (!saveMealPlanToServer(mealPlan)) throw IllegalStateException("Meal plan save failed")
    }

    private fun applySchedule(
        jsonStr: String,
        mealPlanDurations: List<MealPlanDuration>,
        changedMap: Map<MealPlan, List<MealPlanDuration>>
    ) {
        val newCollections = parseCollections(jsonStr)
        // Server collections are merged into the shared mealPlanCollections before the per-plan
        // duration edits below.
        MealPlanCollectionsWriter().write(mealPlanCollections, newCollections)
        val mealPlans = mealPlanCollections.mealPlans ?: return
        for (mp in mealPlans) {
            if (mp.localId == mealPlan.localId) {
                // Week numbers are derived from the durations, so both are set from the same list.
                mp.setWeekNumbersByDuration(mealPlanDurations)
                mp.setDurations(mealPlanDurations)
            } else {
                for ((key, value) in changedMap) {
                    if (mp.localId == key.localId) {
                        // A plan with no durations starts from an empty list, so removeAll is a
                        // no-op for it.
                        val durations = mp.getDurations()?.toMutableList() ?: mutableListOf()
                        // removeAll compares by equality, so only entries equal to those collected
                        // in changedMap are dropped.
                        durations.removeAll(value)
                        mp.setWeekNumbersByDuration(durations)
                        mp.setDurations(durations)
                    }
                }
            }
            // Every plan in the collection is written to the provider, including ones left
            // unchanged.
            mp.saveToProviderOnly(appContext)
        }
    }

    override suspend fun backgroundWork(vararg params: Void?): RemoteOpResult {
        try {
            saveCurrentPlanIfChanged()

            val serverDurations: List<MealPlanDuration> = mealPlan.getDurations() ?: arrayListOf()
            val missingServerChosenDurations = findMissingDurations(serverDurations)

            val changedMap = buildChangedDurationMap(mealPlanCurrentChosenDuration, serverDurations)

            // With nothing to insert or delete, no request is made and success is returned.
            if (missingServerChosenDurations.isEmpty() && changedMap.isEmpty()) {
                return RemoteOpResult.success()
            }

            val responseString = saveScheduleWeekToServer(missingServerChosenDurations, changedMap)
            applySchedule(responseString, mealPlanCurrentChosenDuration, changedMap)
            return RemoteOpResult.success()
        } catch (ex: HttpForbiddenException) {
            return RemoteOpResult(false, null, ex)
        } catch (ex: Exception) {
            LoggerHolder.logger.logException(TAG, ex)
            return RemoteOpResult.failure()
        }
    }

    /**
     * Runs the same steps as backgroundWork, but switches to Dispatchers.IO and returns the result
     * to a caller in a coroutine.
     */
    suspend fun startWork(): RemoteOpResult = withContext(Dispatchers.IO) {
        try {
            saveCurrentPlanIfChanged()

            val serverDurations: List<MealPlanDuration> = mealPlan.getDurations() ?: arrayListOf()
            val missingServerChosenDurations = findMissingDurations(serverDurations)

            val changedMap = buildChangedDurationMap(mealPlanCurrentChosenDuration, serverDurations)

            if (missingServerChosenDurations.isEmpty() && changedMap.isEmpty()) {
                return@withContext RemoteOpResult.success()
            }

            val responseString = saveScheduleWeekToServer(missingServerChosenDurations, changedMap)
            applySchedule(responseString, mealPlanCurrentChosenDuration, changedMap)
            RemoteOpResult.success()
        } catch (ex: HttpForbiddenException) {
            RemoteOpResult(false, null, ex)
        } catch (ex: Exception) {
            LoggerHolder.logger.logException(TAG, ex)
            RemoteOpResult.failure()
        }
    }

    companion object {
        private const val TAG = "MealPlanScheduleSaveTask"
    }
}
