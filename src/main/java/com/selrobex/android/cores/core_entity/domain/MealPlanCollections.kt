/*
 * Keeps one lazily created, in-memory list of meal plans that mirrors two content-provider tables.
 * loadPlans reads plan rows newest-first and attaches each plan's entries for days 1 to 7.
 * savePlan, deletePlan and replacePlan write to storage first and change the list only when that
 * succeeds. Lookups by day, remote id or overview return the first match in list order, so loading
 * order and front insertion decide which plan wins. clearInstance drops the singleton, the stored
 * guid and both tables, and the guid is cached after it is read or written.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.database.Cursor
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityPersistable
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.cores.core_provider.MealPlanDayColumns
import com.selrobex.android.cores.core_provider.MealPlanEntryColumns

class MealPlanCollections private constructor(): Chainable {
    companion object {
        private var instance: MealPlanCollections? = null

        /**
         * Creates the collection on the first call and returns that same object until
         * clearInstance sets instance back to null.
         */
        fun getInstance(): MealPlanCollections = instance ?: MealPlanCollections().also { instance = it }

        /**
         * This and the other day matchers all test isActiveOnDay, so the day lookups differ only
         * in which caller uses them.
         */
        private fun matchesFetchDay(i: Int, plan: MealPlan): Boolean = plan.isActiveOnDay(i)

        private fun matchesSummaryDay(day: Int, plan: MealPlan): Boolean = plan.isActiveOnDay(day)

        /**
         * Compares getId, the value loadPlans uses as the entry table's local plan key, not the
         * remote id.
         */
        private fun matchesOverview(mealPlanOverview: MealPlanOverview, plan: MealPlan): Boolean =
            plan.getId() == mealPlanOverview.getMealPlanId()

        /**
         * Matches on the remote id, unlike matchesOverview, which uses getId.
         */
        private fun matchesId(id: Long, plan: MealPlan): Boolean = plan.getRemoteId() == id
        private fun matchesPlanDay(day: Int, plan: MealPlan): Boolean = plan.isActiveOnDay(day)
        private fun matchesOverviewDay(day: Int, plan: MealPlan): Boolean = plan.isActiveOnDay(day)

        private fun buildOverview(
            context: Context, enabledMealType: List<IMealType>, activeDay: Int,
            plan: MealPlan
        ): MealPlanOverview {
            // setExtras changes the stored plan itself, so each plan keeps the last enabled meal
            // types passed in.
            plan.setExtras(enabledMealType)
            return plan.getPlanOverview(context, activeDay)
        }

        suspend fun clearInstance(context: Context) {
            // The singleton is dropped before any storage work, so the next getInstance returns an
            // empty collection even if the cleanup below fails.
            instance = null
            try {
                WidgetComponentProvider().getUtilityHelper(context).clearMealPlanCollectionGuid(context)
            } catch (e: Exception) {
                // If clearing the guid throws, both tables are left undeleted.
                return
            }
            try {
                context.contentResolver.apply {
                    // A null selection deletes every row, and failures here are swallowed.
                    delete(MealPlanDayColumns.contentUri,  null,  null)
                    delete(MealPlanEntryColumns.contentUri,  null,  null)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Index 0 holds the newest plan, from loadPlans' descending order and from front insertion in
     * upsertPlan and addPlan.
     */
    val mealPlans = mutableListOf<MealPlan>()
    private var localGuid: String? = null

    /**
     * Returns null when no entry row matches the plan and day, so loadPlans adds no day for it.
     * Otherwise it returns a day holding every matching entry in cursor order.
     */
    private fun loadDayEntries(context: Context, mealPlanLocalId: Long, dayOfWeek: Int): MealPlanDay? {
        var mealDay: MealPlanDay? = null
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(
                MealPlanEntryColumns.contentUri,
                null, // all column names
                "${MealPlanEntryColumns.columnMealPlanLocalId}=? AND ${MealPlanEntryColumns.columnDayOfWeek}=?", // selection clause
                arrayOf(mealPlanLocalId.toString(), dayOfWeek.toString()), // selection parameters
                null // sort order
            )

            if (cursor != null && cursor.moveToFirst()) {
                mealDay = MealPlanDay(dayOfWeek)
                val entries = mutableListOf<MealPlanEntry>()
                do {
                    entries.add(MealPlanEntry.fromCursor(cursor!!))
                } while (cursor.moveToNext())
                mealDay.entries = entries
            }
        } catch (e: Exception) {
            // Rethrown after the finally block closes the cursor; loadPlans catches it.
            throw e
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close() // Always close the cursor!
            }
        }
        return mealDay
    }

    private fun upsertPlan(plan: MealPlan) {
        var found = false
        for (i in mealPlans.indices) {
            val current = mealPlans[i]
            // Compares with ==, and the loop does not stop at the first hit, so every equal
            // element is replaced. With no hit, the plan goes to the front.
            if (current == plan) {
                mealPlans[i] = plan
                found = true
            }
        }
        if (!found)
            mealPlans.add(0, plan)
    }

    fun findPlanByDay(day: Int): MealPlan? = mealPlans.firstOrNull { matchesSummaryDay(day, it) }

    suspend fun fetchPlanByDateInt(dayOfWeek: Int, mealType: IMealType): List<MealPlanEntry> {
        val findPlanByDateInt = mutableListOf<MealPlanEntry>()
        // Only the first plan active on that day is used, and an empty list comes back when none
        // is.
        val plan = mealPlans.firstOrNull { matchesFetchDay(dayOfWeek, it) } ?: return findPlanByDateInt
        plan.getEntriesForMealOnDay(mealType, dayOfWeek).forEach { entry: MealPlanEntry ->
            findPlanByDateInt.add(entry.copy())
        }
        return findPlanByDateInt
    }

    fun findPlanByOverview(mealPlanOverview: MealPlanOverview): MealPlan? = mealPlans.firstOrNull { matchesOverview(mealPlanOverview, it) }

    fun findPlanById(id: Long): MealPlan? = mealPlans.firstOrNull { matchesId(id, it) }

    suspend fun getLocalGuid(context: Context): String? {
        // An empty cached value counts as uncached, so an empty guid is read from the helper again
        // on each call.
        if (!localGuid.isNullOrEmpty())
            return localGuid
        return WidgetComponentProvider().getUtilityHelper(context).getMealPlanCollectionGuid(context).also {
            localGuid = it
        }
    }

    fun hasMealPlans() = mealPlans.size > 0

    fun hasScheduledMealPlans() = mealPlans.any { it.hasDurations() }

    fun hasPlanForDay(day: Int) = mealPlans.firstOrNull { matchesPlanDay(day, it) } != null

    override fun isChained(): Boolean = mealPlans.isNotEmpty()

    /**
     * Returns the shared instance, which differs from this object only after clearInstance has
     * run.
     */
    override fun next(): Chainable = getInstance()

    fun hasSinglePlan(): Boolean = isChained() && mealPlans.size == 1

    fun loadPlans(context: Context) {
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(
                MealPlanDayColumns.contentUri,
                null, // all column names
                null, // selection clause
                null, // selection parameters
                "${MealPlanDayColumns.columnCreateDate} DESC" // sort order
            )

            if (cursor != null && cursor.moveToFirst()) {
                val loaded = mutableListOf<MealPlan>()
                do {
                    val mealPlan = MealPlan.fromCursor(cursor!!)
                    // Runs one entry query per day for each plan, seven per plan row.
                    for (day in 1..7) {
                        val mealDay = loadDayEntries(context, mealPlan.getId(), day)
                        mealDay?.let { mealPlan.addDay(it) }
                    }
                    // Rows are read newest-first and kept in that order, so firstOrNull lookups
                    // return the newest matching plan.
                    loaded.add(mealPlan)
                } while (cursor.moveToNext())
                // The list is replaced only after every row has loaded. An empty table or any
                // exception, which the catch swallows, leaves the previous plans in place.
                mealPlans.clear()
                mealPlans.addAll(loaded)
            }
        } catch (e: Exception) {
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close() // Always close the cursor!
            }
        }
    }

    fun replacePlan(context: Context, plan: MealPlan?, newMealPlan: MealPlan) {
        // deletePlan swallows its own failures, so the new plan is saved even if the old one was
        // not removed. A null plan just saves.
        deletePlan(context, plan)
        savePlan(context, newMealPlan)
    }

    fun savePlan(context: Context, entity: EntityPersistable?) {
        entity?.let {
            try {
                // The list changes only after persist succeeds, and only MealPlan entities enter
                // it.
                entity.persist(context)
                 if (entity is MealPlan)
                     upsertPlan(entity)
            } catch (e: Exception) {
            }
        }
    }

    suspend fun setLocalGuid(context: Context, guid: String) {
        // The helper is written first, so if it throws, the cached guid keeps its old value.
        WidgetComponentProvider().getUtilityHelper(context).setMealPlanCollectionGuid(context, guid)
        localGuid = guid
    }

    fun ensureLoaded(context: Context) {
        // A non-empty list skips storage, so rows written elsewhere are not seen until the list is
        // empty.
        if (isChained())
            return
        loadPlans(context)
    }

    fun addPlan(newMealPlan: MealPlan) {
        // Neither persists nor checks for an equal plan already in the list.
        mealPlans.add(0, newMealPlan)
    }

    fun deletePlan(context: Context, plan: MealPlan?) {
        plan?.let {
            try {
                MealPlan.deletePlan(context, plan)
                // Removes the first equal element, and only after the storage delete has returned.
                mealPlans.remove(it)
            } catch (e: Exception) {}
        }
    }

    fun getPlanSummary(activeDay: Int, context: Context): MealPlanSummary {
        // Maps the week start day value, indexed from 1, to another day number: 1 gives 7, 2 gives
        // 1, and 7 gives 6. A value outside 1 to 7 throws an index error.
        val weekDays = intArrayOf(7, 1, 2, 3, 4, 5, 6)
        return mealPlans.firstOrNull { matchesOverviewDay(activeDay, it) }?.let {
            MealPlanSummary(it.getName() ?: "", weekDays[GeneralUtilsHolder.generalUtils.getWeekStartDay() - 1], true)
        } ?: MealPlanSummary.empty()
    }

    /** The meal plan a banner shows: whether one is on, its name and how many plans there are. */
    interface MealPlanCollectionType {
        fun isActive(): Boolean
        fun name(): String
        fun count(): Int
    }

    class MealPlanSummary(val name: String, val mealType: Int, val enabled: Boolean) {
        companion object Factory {
            /**
             * Placeholder for no matching plan: blank name, -1 and disabled.
             */
            fun empty() = MealPlanSummary("", -1, false)
        }
    }

    /**
     * One overview per plan, in list order, and each call also overwrites every plan's extras.
     */
    fun buildOverviews(context: Context, enabledMealType: List<IMealType>, activeDay: Int): List<MealPlanOverview> =
        mealPlans.map { buildOverview(context, enabledMealType, activeDay, it) }
}
