/*
 * Runs a background sync. After a credentials check it reloads user settings, rebuilds the
 * notification item list, syncs the premium meal plan collection with the server, broadcasts the
 * subscription change and today's meal types, and finally sets up and updates reminders.
 * backgroundWork calls executeOperation, whose steps run strictly in order, so an exception from
 * the meal plan sync skips the broadcasts and reminder work after it. The meal plan sync fetches a
 * collection summary carrying a guid, deletes local plans missing from it, downloads new or
 * changed full plans, and stores the guid last. The reminder stage runs under a mutex shared by
 * all instances and is gated by stored flags and the last stored version name.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context

import app.factories.WidgetComponentProvider
import app.mapper.MealPlanMapper

import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_entity.domain.MealPlanCollections
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.NotificationItemFeatures
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.cores.core_entity.domain.UserSettings
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.cores.core_network.dto.CommunicationResponse
import com.selrobex.android.cores.core_network.dto.DTOMealPlan
import com.selrobex.android.cores.core_network.dto.DTOMealplanCollections
import com.selrobex.android.cores.core_network.util.CommunicationHelper

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import com.selrobex.android.R.string as StringIds

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Performs the following operations:
 * <br></br>1- Load user settings
 * <br></br>2- Build items' list for notifications
 * <br></br>3- Load meal plan collection
 * <br></br>4- Broadcast the current day's data
 * <br></br>5- Maybe populate initial reminders.
 */
class PremiumOperationTask(
    callback: WorkerTask.TaskCallbacks?,
    postExecuteCallback: WorkerTask.ProgressPresenter?,
    private val appContext: Context
) : BaseWorkerTask(callback, postExecuteCallback) {

    /**
     * Any exception from the operation other than cancellation is logged here, so the task
     * finishes with a null result.
     */
    override suspend fun backgroundWork(vararg voids: Void?): Any? {
        return try {
            executeOperation()
            null
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LoggerHolder.logger.logException(logTag, e)
            null
        }
    }

    /**
     * When hasNoCredentials reports true, none of the steps run. loadUserSettings logs its own
     * failures, so a settings error does not stop the later steps, but exceptions from the other
     * steps reach backgroundWork and end the run there.
     */
    suspend fun executeOperation() {
        if (hasNoCredentials(appContext)) return
        loadUserSettings(appContext)
        NotificationItemFeatures.getInstance(appContext).buildItemsList(appContext)
        loadMealPlanCollection(appContext)
        BroadcastSupportHolder.broadcastSupport.broadcastSubscriptionChanged(appContext)
        // getDay may return null when no day is stored for today's date int; the meal type lookup
        // then receives an empty set.
        val today = RecipeJournalDay.getDay(appContext, GeneralUtilsHolder.generalUtils.getTodayDateInt())
        val option = today?.mealTypes
        val names = GeneralUtilsHolder.generalUtils.provideMealTypesPresentInTodayDay(appContext, option ?: emptySet())
        BroadcastSupportHolder.broadcastSupport.broadcastItemsUpdated(
            appContext,
            names
        )
        // The reminder stage runs only after both broadcasts have been sent.
        executeAppVersionChangeOperation()
    }

    // The app's start runs this operation from several queues at once: one at a time, so that the
    // default reminders are made once.
    private suspend fun executeAppVersionChangeOperation() = reminderLock.withLock {
        try {
            val uH = WidgetComponentProvider().getUtilityHelper(appContext)
            val previousVersion = uH.getLastAppVersionName(appContext)
            val latestVersion = GeneralUtilsHolder.generalUtils.getVersionName(appContext)
            populateRescheduleReminders(
                appContext,
                previousVersion ?: "",
                latestVersion
            )
            // The new version name is saved only when populateRescheduleReminders returns
            // normally; if it throws, the old name stays stored and the next run compares against
            // it again.
            uH.setLastAppVersionName(appContext, latestVersion)
        } catch (e: Exception) {
            // failures are ignored here
        }
    }

    /**
     * The flag is set only after generation returns, so on an exception it stays unset and the
     * next run tries again. Generation runs on the IO dispatcher and reads the current
     * MealPlanCollections instance.
     */
    private suspend fun generatePrePopulatedPremiumRelatedReminders(context: Context) {
        try {
            withContext(Dispatchers.IO) {
                ReminderItem.generatePrePopulatedPremiumRelatedReminders(
                    context,
                    MealPlanCollections.getInstance()
                )
            }
            WidgetComponentProvider().getUtilityHelper(appContext).setHasSetPrePopulatedPremiumRelatedReminders(context)
        } catch (e: Exception) {
            LoggerHolder.logger.logException(logTag, e)
        }

    }

    /**
     * Both flags are set only after generation succeeds. If generation throws, neither flag is
     * written, so the next run regenerates.
     */
    private suspend fun generatePrePopulatedReminders(context: Context) {
        try {
            val uH = WidgetComponentProvider().getUtilityHelper(appContext)
            withContext(Dispatchers.IO) { ReminderItem.generatePrePopulatedReminders(context) }
            uH.setHasSetPrePopulatedReminders(context)
            uH.setRemindersPopulated(context)
        } catch (e: Exception) {
            LoggerHolder.logger.logException(logTag, e)
        }

    }

    /**
     * Each pre-population step is skipped once its stored flag is set. The basic reminders come
     * before the premium-related ones. Rescheduling then runs for every call, whether or not
     * anything was generated.
     */
    private suspend fun populateRescheduleReminders(
        context: Context,
        lastVersion: String,
        currentVersion: String
    ) {
        val uH = WidgetComponentProvider().getUtilityHelper(appContext)
        if (!uH.hasSetPrePopulatedReminders(context)) {
            generatePrePopulatedReminders(context)
        }
        if (!uH.hasSetPrePopulatedPremiumRelatedReminders(context)) {
            generatePrePopulatedPremiumRelatedReminders(context)
        }
        rescheduleRemindersIfVersionChanged(context, lastVersion, currentVersion)
        deleteReminderItems(context)
    }

    private suspend fun rescheduleRemindersIfVersionChanged(
        context: Context,
        lastVersion: String,
        currentVersion: String
    ) {
        // Versions are compared part by part, numerically where both parts are numbers, so
        // "10.0" sorts after "9.0". An empty last version sorts before any non-empty current one.
        val shouldSkipReschedule =
            compareVersionNames(currentVersion, lastVersion) == 0
        if (shouldSkipReschedule) return
        // Only an upgrade replaces reminders. When the current version sorts before the last one,
        // nothing changes.
        if (compareVersionNames(currentVersion, lastVersion) > 0) {
            val allReminders: MutableList<ReminderItem> =
                ReminderItem.getAllReminders(context)
            val rV = ReminderItem.ReminderVersion
            rV.replaceOldReminders(
                context, allReminders, rV.getVersionFor(
                    lastVersion
                ), rV.getVersionFor(currentVersion)
            )
        }
    }

    /**
     * Returns negative, zero or positive, like compareTo. Example: "10.0" vs "9.0" compares 10
     * with 9 as ints, giving a positive result. "1.2" vs "1.2.1" pads the missing third part with
     * "", and "" vs "1" falls back to text comparison, giving a negative result. "1.10a" vs "1.9"
     * compares "10a" with "9" as text, so it sorts before.
     */
    private fun compareVersionNames(a: String, b: String): Int {
        val aParts = a.split('.')
        val bParts = b.split('.')
        for (i in 0 until maxOf(aParts.size, bParts.size)) {
            val x = aParts.getOrNull(i) ?: ""
            val y = bParts.getOrNull(i) ?: ""
            val xn = x.toIntOrNull()
            val yn = y.toIntOrNull()
            // Text comparison is used whenever either part is not a number, including an empty
            // padded part.
            val c = if (xn != null && yn != null) xn.compareTo(yn) else x.compareTo(y, ignoreCase = true)
            if (c != 0) return c
        }
        return 0
    }

    /**
     * Called as the last step of populateRescheduleReminders, after pre-population and
     * rescheduling.
     */
    private fun deleteReminderItems(context: Context) {
        ReminderItem.deleteAllReminders(context)
    }

    companion object {
        private val logTag = "PremiumOperationTask"
        /**
         * Held in the companion object, so one lock serializes the reminder stage across all task
         * instances.
         */
        private val reminderLock = Mutex()

        /**
         * Load user meal plan collection if user is premium, otherwise clear it
         * @param context
         */
        suspend fun loadMealPlanCollection(context: Context) {
            // A non-premium user gets the collection cleared and no network request is made.
            if (!PremiumStatusManager.getInstance().isPremium()) {
                MealPlanCollections.clearInstance(context)
                return
            }
            val mealPlanCollections =
                MealPlanCollections.getInstance()
            val arrayOfArrayStrings: MutableList<Array<String>> = ArrayList()
            // The request carries the locally stored guid, or an empty string when none is stored.
            arrayOfArrayStrings.add(
                arrayOf<String>(
                    "guid",
                    mealPlanCollections.getLocalGuid(context) ?: ""
                )
            )
            // ensureLoaded runs before the summary fetch and before processMealPlanFullInfo reads
            // the collection's stored plans.
            mealPlanCollections.ensureLoaded(context)
            val planCollection: DTOMealplanCollections =
                processMealPlanState(context, arrayOfArrayStrings)
            processMealPlanFullInfo(context, mealPlanCollections, planCollection)
        }

        suspend fun loadUserSettings(context: Context) {
            try {
                UserSettings.loadSettingsFromServer(context)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                LoggerHolder.logger.logException(logTag, e)
            }

        }

        /**
         * Sends the guid parameters to the collections path on the IO dispatcher and parses the
         * response text with the collections deserializer registered for DTOMealplanCollections.
         */
        private suspend fun processMealPlanState(
            context: Context,
            arrayOfArrayStrings: MutableList<Array<String>>
        ): DTOMealplanCollections {
            return withContext(Dispatchers.IO) {
                val arrayOfArrayStringArray =
                    arrayOfArrayStrings.toTypedArray()
                val response: CommunicationResponse = CommunicationHelper.executeWithDefaults(
                    context,
                    StringIds.meal_plan_collections_path,
                    arrayOfArrayStringArray,
                    "",
                    "",
                    false
                )
                val gson = GsonBuilder()
                    .registerTypeAdapter(
                        DTOMealplanCollections::class.java,
                        DTOMealplanCollections.CollectionsDeserializer()
                    )
                    .create()
                gson.fromJson<DTOMealplanCollections>(
                    response.responseString,
                    DTOMealplanCollections::class.java
                )
            }
        }

        /**
         * Nothing changes when the stored guid equals the summary's guid, ignoring case. Because
         * Kotlin's nullable equals treats two nulls as equal, a missing stored guid together with
         * a missing server guid also returns early.
         */
        private suspend fun processMealPlanFullInfo(
            context: Context,
            existingCollection: MealPlanCollections,
            planCollection: DTOMealplanCollections
        ) {
            val mealPlanAssembler = MealPlanMapper()
            val fullMealPlanDeserializer = GsonBuilder()
                .registerTypeAdapter(DTOMealPlan::class.java, DTOMealPlan.DTOMealPlanDeserializer())
                .create()
            val dtoMealplans = planCollection.getPlans()
            val hasPlan = dtoMealplans.size > 0
            val remoteGuid = existingCollection.getLocalGuid(context)
            if (remoteGuid.equals(planCollection.guid, ignoreCase = true)) {
                return
            }
            // The new guid is stored only after stale plans are removed and every full plan is
            // downloaded.
            removeMissingMealPlans(context, existingCollection, dtoMealplans)
            // An empty summary still removes every local plan that has an external id. The guid is
            // then stored so the next call returns early.
            if (!hasPlan) {
                existingCollection.setLocalGuid(context, planCollection.guid ?: "")
                return
            }
            for (eachPlan in dtoMealplans) {
                val localMealPlan: MealPlan? =
                    existingCollection.findPlanById(eachPlan.mealPlanId)
                // A plan is kept as is only when a local plan with the same id exists and its
                // external id equals the summary guid, ignoring case. Otherwise the full plan is
                // fetched and replacePlan receives the local plan, which is null for a plan that
                // is new.
                if (localMealPlan != null
                    && localMealPlan.getExternalId().equals(eachPlan.guid, ignoreCase = true)
                ) {
                    continue
                }
                val serverMealPlan =
                    getMealPlanFromServer(context, mealPlanAssembler, fullMealPlanDeserializer, eachPlan)
                existingCollection.replacePlan(context, localMealPlan, serverMealPlan)
            }
            // If any fetch throws, this line is not reached and the old guid stays, so the next
            // call does not take the early return.
            existingCollection.setLocalGuid(context, planCollection.guid ?: "")
        }

        /**
         * The single Gson instance built by the caller is reused for every plan in one sync. The
         * plan id is sent as its decimal string, and the parsed DTO is copied into a fresh
         * MealPlan by the mapper.
         */
        private suspend fun getMealPlanFromServer(
            context: Context,
            mealPlanAssembler: MealPlanMapper,
            fullMealPlanDeserializer: Gson,
            eachPlan: DTOMealPlan
        ): MealPlan {
            return withContext(Dispatchers.IO) {
                val arrayOfArrayStrings: MutableList<Array<String>> = ArrayList()
                arrayOfArrayStrings.add(
                    arrayOf(
                        "mealPlanId",
                        java.lang.String.valueOf(eachPlan.mealPlanId)
                    )
                )
                val arrayOfArrayStringArray =
                    arrayOfArrayStrings.toTypedArray()
                val response: CommunicationResponse =
                    CommunicationHelper.executeWithDefaults(
                        context,
                        StringIds.meal_plan_path,
                        arrayOfArrayStringArray,
                        "",
                        "",
                        false
                    )
                val fromServerPlan =
                    fullMealPlanDeserializer.fromJson<DTOMealPlan>(response.responseString, DTOMealPlan::class.java)
                val mealPlan = MealPlan()
                mealPlanAssembler.copyFields(mealPlan, fromServerPlan)
                mealPlan
            }
        }

        /**
         * Removes local plans from both storage and the in-memory list. Plans without an external
         * id are always kept, and a null plan list leaves nothing to do.
         */
        fun removeMissingMealPlans(
            context: Context,
            mealPlanCollections: MealPlanCollections,
            newDTOMealPlans: List<DTOMealPlan>
        ) {
            val planIndexesToRemove =
                ArrayList<Int>()
            val localMealPlans: MutableList<MealPlan>? =
                mealPlanCollections.mealPlans
            if (localMealPlans != null) {
                // Walking backwards fills planIndexesToRemove in descending order. Example: with
                // four plans where indexes 3 and 1 are missing on the server, the list is [3, 1].
                // Removing index 3 first leaves index 1 pointing at the same plan.
                for (i in localMealPlans.size - 1 downTo 0) {
                    val eachMealPlan: MealPlan = localMealPlans[i]
                    if (eachMealPlan.hasNoExternalId()) continue
                    val mealPlan = newDTOMealPlans.firstOrNull {
                        matchesMealPlanId(eachMealPlan, it)
                    }
                    if (mealPlan != null) {
                        continue
                    }
                    planIndexesToRemove.add(i)
                }
                for (index in planIndexesToRemove) {
                    val eachMealPlanToRemove = localMealPlans[index]
                    MealPlan.deletePlan(context, eachMealPlanToRemove)
                    localMealPlans.removeAt(index)
                }
            }
        }

        /**
         * A local plan matches when its remote id equals the DTO's mealPlanId. The DTO guid is not
         * compared here.
         */
        private fun matchesMealPlanId(
            eachMealPlan: MealPlan,
            it: DTOMealPlan
        ): Boolean {
            return it.mealPlanId == eachMealPlan.getRemoteId()
        }
    }
}
