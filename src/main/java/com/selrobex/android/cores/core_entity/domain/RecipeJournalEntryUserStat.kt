/*
 * Keeps one usage statistic per recipe and meal: how many times the recipe was logged for that
 * meal (count) and a rising number (maxID) that marks how recently it was logged. Rows come from
 * several sources: XML through the value setters and RecipeJournalEntryUserStatList, the content
 * provider through fromCursor, or a Parcel through the creator. They are written back with
 * toContentValues or buildContentValues. sync replaces the whole local table with remote rows
 * whenever isCacheTimeout allows it, while updateStat and decrementStat change single rows as
 * journal entries come and go. findStats reads short, ordered lists back for display, and all of
 * these share the table behind UserStatContract.accessor.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.AbstractRecipe.RecipeSource
import com.selrobex.android.cores.core_entity.domain.TemplateJournalEntry.JournalEntryFindType
import com.selrobex.android.cores.core_provider.RecipeJournalProviderContract
import com.selrobex.android.cores.core_provider.UserStatContract
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.string as StringResources

/**
 * count is private and is read and written only through getCount2 and setCount, because the name
 * getCount is taken by the Displayable override further down. The other fields are public and
 * default to zero, null, Breakfast and RecipeSource.All.
 */
class RecipeJournalEntryUserStat(
    var id: Long = 0,
    var recipeID: Long = 0,
    var recipePortionID: Long = 0,
    var maxID: Long = 0,
    var portionAmount: Double = 0.0,
    var energyPerEntry: Double = 0.0,
    var portionDescription: String? = null,
    var recipeTitle: String? = null,
    var recipeManufacturerName: String? = null,
    var meal: MealType = MealType.Breakfast,
    var recipeSource: RecipeSource = RecipeSource.All,
    private var count : Int = 0
) : BaseDomainObject(), BaseDomainObject.Displayable {

    /**
     * Builds the row that sync inserts for each remote stat. The id field is not put, so it is not
     * copied into the row.
     */
    fun toContentValues(): ContentValues {
        return ContentValues().apply {
            UserStatContract.accessor.also {
                put(it.columnRecipeId, recipeID)
                put(it.columnRecipePortionId, recipePortionID)
                put(it.columnPortionAmount, portionAmount)
                put(it.columnPortionDescription, portionDescription)
                // The meal is stored as its enum ordinal, and fromCursor turns it back with
                // MealType.fromOrdinal. Both sides must use the same coding.
                put(it.columnMeal, meal.ordinal)
                put(it.columnCount, count)
                put(it.columnMaxId, maxID)
                put(it.columnRecipeTitle, recipeTitle)
                put(it.columnRecipeManufacturerName, recipeManufacturerName)
                // The recipe source is also stored as an ordinal, while fromCursor reads it back
                // with RecipeSource.fromId.
                put(it.columnRecipeSource, recipeSource.ordinal)
                put(it.columnEnergyPerEntry, energyPerEntry)
            }
        }
    }

    /**
     * Returns the private count. updateStat and decrementStat use it to find the next count to
     * write.
     */
    fun getCount2(): Int {
        return count
    }

    fun setCount(value: Int) {
        count = value
    }

    override fun getRecipe() = recipeSource

    /**
     * Falls back to an empty string, so callers never get null here.
     */
    override fun getSubtitle() = recipeManufacturerName ?: ""

    /**
     * Adds the manufacturer in brackets only for the one recipe source checked here, and only when
     * the manufacturer is non-empty. For example, title "Oats" and manufacturer "Brand" give "Oats
     * (Brand)". Otherwise the bare title is returned, which may be null.
     */
    fun getFullTitle(): String? {
        return if (recipeSource == RecipeSource.Facebook && recipeManufacturerName?.isNotEmpty() == true)
            "${recipeTitle} (${recipeManufacturerName})"
        else
            recipeTitle
    }

    /**
     * Same test as getFullTitle, but the manufacturer comes first and there are no brackets, e.g.
     * "Brand Oats". Otherwise the bare title is returned, possibly null.
     */
    fun getReversedFullTitle(): String? {
        return if (recipeSource == RecipeSource.Facebook && recipeManufacturerName?.isNotEmpty() == true)
            "${recipeManufacturerName} ${recipeTitle}"
        else
            recipeTitle
    }

    override fun getAmount() = portionAmount

    override fun getCount() = recipePortionID

    override fun getLastModified() = recipeID

    /**
     * Gives energy per unit of portion, e.g. 300 energy over 1.5 portions gives 200.0. A zero
     * amount returns 0.0 instead of dividing, since Double division by zero would give Infinity or
     * NaN.
     */
    override fun getRatio() = if (portionAmount == 0.0) 0.0 else energyPerEntry / portionAmount

    override fun getDisplayTitle() = recipeTitle ?: ""

    /**
     * Returns the stored portion description at once; nothing is loaded, even though the function
     * is suspend.
     */
    override suspend fun loadDetails(context: Context) = portionDescription ?: ""

    override fun addValueSetters(map: HashMap<String, StringValueSetter>) {
        super.addValueSetters(map)

        map["recipeID"] = object : StringValueSetter {
            override fun onValue(value: String) {
                recipeID = value.toLong()
            }
        }

        map["recipePortionID"] = object : StringValueSetter {
            override fun onValue(value: String) {
                recipePortionID = value.toLong()
            }
        }

        map["recipeSource"] = object : StringValueSetter {
            override fun onValue(value: String) {
                // Remote sources arrive as ids and are mapped with RecipeSource.fromId, the same
                // mapping fromCursor uses.
                recipeSource = RecipeSource.fromId(value.toInt())
            }
        }

        map["portionAmount"] = object : StringValueSetter {
            override fun onValue(value: String) {
                portionAmount = value.toDouble()
            }
        }

        map["meal"] = object : StringValueSetter {
            override fun onValue(value: String) {
                // Remote meals arrive as server ids and go through parseFromServerID. The local
                // column holds the enum ordinal instead, through toContentValues.
                meal = MealType.parseFromServerID(value.toInt())
            }
        }

        map["portionDescription"] = object : StringValueSetter {
            override fun onValue(value: String) {
                portionDescription = value
            }
        }

        map["recipeTitle"] = object : StringValueSetter {
            override fun onValue(value: String) {
                recipeTitle = value
            }
        }

        map["recipeManufacturerName"] = object : StringValueSetter {
            override fun onValue(value: String) {
                recipeManufacturerName = value
            }
        }

        map["maxID"] = object : StringValueSetter {
            override fun onValue(value: String) {
                maxID = value.toLong()
            }
        }

        map["count"] = object : StringValueSetter {
            override fun onValue(value: String) {
                // Writes the private count directly; this is the only XML path that sets it.
                count = value.toInt()
            }
        }

        map["energyPerEntry"] = object : StringValueSetter {
            override fun onValue(value: String) {
                energyPerEntry = value.toDouble()
            }
        }
    }

    /**
     * Resets the numeric fields to their type's MIN_VALUE as marker values, not to the constructor
     * defaults of zero. Meal and source go back to Breakfast and All.
     */
    override fun clear() {
        super.clear()
        id = Long.MIN_VALUE
        recipeID = Long.MIN_VALUE
        recipePortionID = Long.MIN_VALUE
        maxID = Long.MIN_VALUE
        portionAmount = Double.MIN_VALUE
        energyPerEntry = Double.MIN_VALUE
        portionDescription = null
        recipeTitle = null
        recipeManufacturerName = null
        meal = MealType.Breakfast
        recipeSource = RecipeSource.All
        count = Int.MIN_VALUE
    }

    override fun describeContents(): Int = 0

    /**
     * The write order is four longs, two doubles, three strings, meal name, source name, then
     * count. createFromParcel reads in exactly this order, so both must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeLong(recipeID)
        dest.writeLong(recipePortionID)
        dest.writeLong(maxID)
        dest.writeDouble(portionAmount)
        dest.writeDouble(energyPerEntry)
        dest.writeString(portionDescription)
        dest.writeString(recipeTitle)
        dest.writeString(recipeManufacturerName)
        // meal and recipeSource have non-null types, so these ?.run blocks always write the enum
        // name. createFromParcel depends on that, because it applies valueOf to a non-null string.
        meal?.run { dest.writeString(name) }
        recipeSource?.run { dest.writeString(name) }
        dest.writeInt(count)
    }

    companion object {

        private const val TAG = "RecipeJournalEntryUserStat"

        /**
         * Reads the row the cursor already points at and never moves the cursor. Each column is
         * looked up by name. getColumnIndex returns -1 for a column the projection lacks, and the
         * get call on that index then throws.
         */
        fun fromCursor(cursor: Cursor): RecipeJournalEntryUserStat {
            return RecipeJournalEntryUserStat().apply {
                UserStatContract.accessor.also { contract ->
                    id = cursor.getLong(cursor.getColumnIndex(contract.columnId))
                    recipeID = cursor.getLong(cursor.getColumnIndex(contract.columnRecipeId))
                    recipePortionID = cursor.getLong(cursor.getColumnIndex(contract.columnRecipePortionId))
                    portionAmount = cursor.getDouble(cursor.getColumnIndex(contract.columnPortionAmount))
                    portionDescription = cursor.getString(cursor.getColumnIndex(contract.columnPortionDescription))
                    meal = MealType.fromOrdinal(cursor.getInt(cursor.getColumnIndex(contract.columnMeal)))
                    setCount(cursor.getInt(cursor.getColumnIndex(contract.columnCount)))
                    maxID = cursor.getLong(cursor.getColumnIndex(contract.columnMaxId))
                    recipeTitle = cursor.getString(cursor.getColumnIndex(contract.columnRecipeTitle))
                    recipeManufacturerName =
                        cursor.getString(cursor.getColumnIndex(contract.columnRecipeManufacturerName))
                    recipeSource =
                        RecipeSource.fromId(cursor.getInt(cursor.getColumnIndex(contract.columnRecipeSource)))
                    energyPerEntry = cursor.getDouble(cursor.getColumnIndex(contract.columnEnergyPerEntry))
                }
            }
        }

        /**
         * The Recent find type uses recency-first ordering; every other find type uses count-first
         * ordering. Both return null when there are no rows or when reading fails.
         */
        fun findStats(ctx: Context, mealType: MealType, findType: JournalEntryFindType): Array<RecipeJournalEntryUserStat>? {
            return if (JournalEntryFindType.Recent == findType)
                loadRecentStats(ctx, mealType)
            else
                loadStatsAll(ctx, mealType)
        }

        /**
         * This will load the UserStats previously saved by this user. The cache will be (re)loaded if
         * there was no previously recorded cache time stamp, or if the time period since the timestamp
         * has exceeded the push settings property recipeEntryUserStatCacheTimeoutPeriod.
         */
        suspend fun sync(context: Context): Boolean {
            // A fresh cache returns false and leaves the table alone. Every path past this point
            // returns true, even when the sync below fails inside the catch.
            if (!isCacheTimeout(context))
                return false
            try {
                // The remote fetch runs before any operation is built. If it throws, the catch is
                // reached before the local table is touched.
                val stats = remoteSelect(context)

                val deleteOps = ArrayList<ContentProviderOperation>()

                // Delete all existing entries, then insert the ones loaded from the remote source
                val clearAllOp = ContentProviderOperation.newDelete(UserStatContract.accessor.contentUri).build()
                // The delete goes in first, so that the inserts that follow land in an emptied
                // table within the same applyBatch call.
                deleteOps.add(clearAllOp)
                stats.forEach {
                    val insertOp = ContentProviderOperation
                        .newInsert(UserStatContract.accessor.contentUri)
                        .withValues(it.toContentValues())
                        .build()
                    deleteOps.add(insertOp)
                }

                // The delete and all inserts are handed over in one batch, in list order.
                context.contentResolver.applyBatch(
                    RecipeJournalProviderContract.authority,
                    deleteOps
                )

                // Finally, set the timestamp so we know when we need to sync next
                WidgetComponentProvider().getUtilityHelper(context).also {
                    // The timestamp is written only after applyBatch returns. After a failure the
                    // old timestamp stays, so the next isCacheTimeout call still reports a timeout
                    // and the sync runs again.
                    it.setUserStatCacheTime(context, System.currentTimeMillis() )
                }

            } catch (ex: Exception) {
                // Errors are logged and swallowed, so callers cannot tell a failed sync from a
                // successful one by the return value.
                LoggerHolder.logger.reportError(TAG, "Error during UserStat sync", ex)
            }
            return true
        }

        /**
         * Tells whether the UserStats cache has to be (re)loaded, based on the last sync time stamp
         * and the push settings property recipeEntryUserStatCacheTimeoutPeriod.
         */
        suspend fun isCacheTimeout(context: Context): Boolean {

            // The last sync time comes from the utility helper that sync writes to.
            val utilityHelper = WidgetComponentProvider().getUtilityHelper(context)
            val cacheTimeStamp = utilityHelper.getUserStatCacheTime(context)

            val timeoutPeriod = PushSettings.getPushSettings(context).getRecipeEntryUserStatCacheTimeoutPeriod()
            if (LoggerHolder.logger.isEnabled()) LoggerHolder.logger.debug(TAG, "-- User stat cache timeStamp = $cacheTimeStamp timeoutPeriod = $timeoutPeriod")

            // Cases in order: a timestamp of 0 always forces a sync; a timeout of 0 keeps the
            // cache for good; otherwise, with a timeout of 60, a sync is due once the timestamp is
            // more than 60 minutes old.
            return when {
                // Never synced before. Sync.
                cacheTimeStamp == 0L -> true
                // No timeout period: keep the cache
                timeoutPeriod == 0 -> false
                // Sync once the timeout period has run out
                else -> GeneralUtilsHolder.generalUtils.isOlderThanMinutes(cacheTimeStamp, timeoutPeriod.toLong())
            }

        }


        /**
         * Fills a fresh list from the remote resource with one fixed parameter pair. Each
         * recipeJournalEntryUserStat element becomes one item through the list's element mapping,
         * and the result is those items as an array.
         */
        private suspend fun remoteSelect(context: Context): Array<RecipeJournalEntryUserStat> {
            return RecipeJournalEntryUserStatList().apply {
                populate(
                    context,
                    StringResources.userStatsResourceId,
                    arrayOf(arrayOf("fl", "4"))
                )
            }.toArray()
        }

        /**
         * Returns up to 20 distinct recipes per meal, with the selected meal's list made first. It
         * returns null when no rows are found or anything throws.
         */
        private fun loadRecentStats(ctx: Context, selectedMeal: MealType): Array<RecipeJournalEntryUserStat>? {

            try {

                var cursor : Cursor? = null
                try {
                    UserStatContract.accessor.also { contract ->
                        // Rows of the selected meal come first, then the most recent ones,
                        // then the most used ones

                        val remoteMaxSize = 500
                        // Sorts rows of the selected meal before all others, then by maxID
                        // descending (most recently logged first), then by count descending. The
                        // LIMIT is appended to the sort text, so it reaches the query only if the
                        // provider places the sort order at the end of its SQL.
                        val sortOrder = "CASE WHEN ${contract.columnMeal} = ${selectedMeal.ordinal} " +
                                "THEN 1 " +
                                "ELSE 2 " +
                                "END, " +
                                "${contract.columnMaxId} DESC" +
                                "," +
                                "${contract.columnCount} DESC" +
                                " LIMIT $remoteMaxSize"

                        cursor = ctx.contentResolver.query(contract.contentUri, null, null, null, sortOrder)

                        // An empty table gives null, not an empty array.
                        if (cursor?.moveToFirst() != true) return null


                        // A LinkedHashMap keeps the selected meal's list first in iteration order.
                        val meals = LinkedHashMap<Int, java.util.ArrayList<RecipeJournalEntryUserStat>>()
                        initMealMap(meals, selectedMeal)
                        val stats = ArrayList<RecipeJournalEntryUserStat>()

                        // Need to ensure that we don't get duplicates
                        val ids = HashSet<Long>()

                        // Take up to 20 entries for each meal
                        do {
                            val stat = fromCursor(cursor!!)
                            // A recipe is claimed by the first row that shows it. The id is
                            // recorded even when its meal has no list or the list is already full,
                            // so later rows for the same recipe under other meals are skipped as
                            // well.
                            if (!ids.contains(stat.recipeID)) {
                                ids.add(stat.recipeID)
                                meals[stat.meal.serverID]?.also { list: java.util.ArrayList<RecipeJournalEntryUserStat> ->
                                    if (list.size < 20) {
                                        stats.add(stat)
                                        list.add(stat)
                                    }
                                }
                            }
                        } while (cursor!!.moveToNext())

                        // stats keeps cursor order across all meals; the per-meal lists only serve
                        // as counters.
                        return stats.toTypedArray()
                    }
                } catch (ex: Exception) {
                    // ok to return null
                } finally {
                    // The finally block also runs on the early returns above, so the cursor is
                    // closed on every path.
                    cursor?.run { if (!isClosed) close() }
                }

            } catch (ex: Exception) {
                // ok to return null.
            }
            return null
        }

        /**
         * Returns at most 20 distinct recipes, ordered by the selected meal first, then most used,
         * then most recent. It returns null on an empty table or an error.
         */
        private fun loadStatsAll(ctx: Context, selectedMeal: MealType): Array<RecipeJournalEntryUserStat>?
        {
            try {

                var cursor : Cursor? = null
                try {
                    UserStatContract.accessor.also { accessor ->

                        val sortOrder = "CASE WHEN ${accessor.columnMeal} = ${selectedMeal.ordinal} " +
                                "THEN 1 " +
                                "ELSE 2 " +
                                "END, " +
                                "${accessor.columnCount} DESC," +
                                "${accessor.columnMaxId} DESC" +
                                " LIMIT 80"

                        cursor = ctx.contentResolver.query(accessor.contentUri, null, null, null, sortOrder)

                        if (cursor?.moveToFirst() != true) return null

                        val ids = HashSet<Long>()
                        val stats = ArrayList<RecipeJournalEntryUserStat>()
                        do {
                            val stat = fromCursor(cursor!!)
                            // Duplicate recipe ids are skipped, so the 20 results are 20 distinct
                            // recipes, not 20 rows.
                            if (!ids.contains(stat.recipeID)) {
                                ids.add(stat.recipeID)
                                stats.add(stat)
                            }
                            // Ends the loop when the cursor runs out before 20 distinct recipes
                            // are found.
                            if (!cursor!!.moveToNext())
                                break
                        } while (stats.size < 20)
                        return stats.toTypedArray()
                    }
                }
                catch(ex: Exception) {
                    // do nothing, return null
                }
                finally {
                    cursor?.run { if (!isClosed) close() }
                }
                return null
            } catch (ex: Exception) {
                return null
            }
        }

        /**
         * Example: with Lunch selected, the map gets Lunch first, then every other meal in enum
         * order. All is never added. Keys are serverIDs, matching the lookup in loadRecentStats.
         */
        private fun initMealMap(meals: HashMap<Int, java.util.ArrayList<RecipeJournalEntryUserStat>>, selectedMeal: MealType) {
            // Add the selected meal first
            val list = ArrayList<RecipeJournalEntryUserStat>()
            meals[selectedMeal.serverID] = list
            // Now add the others with empty list, but skip the "All" and the selected meal
            MealType.values().forEach {
                if (it.serverID != selectedMeal.serverID && it.serverID != MealType.All.serverID) {
                    meals[it.serverID] = ArrayList<RecipeJournalEntryUserStat>()
                }
            }
        }

        /**
         * Uses bound arguments for recipe and meal, with the meal in its local ordinal coding. It
         * sorts newest maxID first and returns only that row, or null if none matches or the query
         * fails.
         */
        fun findStat(ctx: Context, recipeID: Long, mealType: MealType): RecipeJournalEntryUserStat? {
            val selection = "${UserStatContract.accessor.columnRecipeId}=? AND ${UserStatContract.accessor.columnMeal}=?"
            val args = arrayOf(recipeID.toString(), mealType.localOrdinal.toString())
            var cursor: Cursor? = null
            try {
                cursor = ctx.contentResolver.query(
                        UserStatContract.accessor.contentUri,
                        null,
                        selection,
                        args,
                        UserStatContract.accessor.columnMaxId.toString() + " DESC"
                )
                if (cursor!= null && cursor.moveToFirst())
                    return fromCursor(cursor)
            } catch (ex: Exception) {
                LoggerHolder.logger.reportError(TAG, "Error loading UserStat", ex)
            } finally {
                cursor?.run { if (!isClosed) close() }
            }
            return null
        }

        /**
         * Records one more use of the entry's recipe for its meal. The new maxID is one above the
         * current table maximum, which makes this the most recent row. For example, with a maximum
         * of 41 and an existing count of 3, the row is rewritten with maxID 42 and count 4. A
         * missing row is inserted with count 1.
         */
        fun updateStat(ctx: Context, entry: RecipeJournalEntry) {
            var cursor: Cursor? = null
            try {
                // Retrieve the maxID from the UserStats table only
                val maxID = getLatestStatId(ctx)
                cursor = ctx.contentResolver.query(
                    UserStatContract.accessor.contentUri,
                    null,
                    "${UserStatContract.accessor.columnRecipeId}=${entry.recipeID} AND ${UserStatContract.accessor.columnMeal}=${entry.meal.localOrdinal}",
                    null,
                    null
                )
                if (cursor!= null && cursor.moveToFirst()) {
                    val existingStat = fromCursor(cursor!!)
                    val insertOrUpdateValues =
                        buildContentValues(
                            entry,
                            maxID + 1,
                            existingStat.getCount2() + 1
                        )
                    // Every column is rewritten from the entry, so portion, title and source
                    // follow the latest logged entry, not the first one.
                    ctx.contentResolver.update(
                        UserStatContract.accessor.buildUriForId(existingStat.id.toString()),
                        insertOrUpdateValues,
                        null,
                        null
                    )
                } else {
                    val insertValues =
                        buildContentValues(
                            entry,
                            maxID + 1,
                            1
                        )
                    ctx.contentResolver.insert(UserStatContract.accessor.contentUri, insertValues)
                }
            } catch (ex: Exception) {
                LoggerHolder.logger.reportError(TAG, "Error updating UserStat", ex)
            } finally {
                cursor?.run { if (!isClosed) close() }
            }
        }

        /**
         * Undoes one use of the recipe for the entry's meal on the newest matching row. A count of
         * 2 becomes 1, while a count of 1 or less deletes the row. Nothing happens if no row
         * matches.
         */
        fun decrementStat(ctx: Context, entry: RecipeJournalEntry) {
            val selection = "${UserStatContract.accessor.columnRecipeId}=? AND ${UserStatContract.accessor.columnMeal}=?"
            val args = arrayOf(entry.recipeID.toString(), entry.meal.localOrdinal.toString())
            val sortOrder = "${UserStatContract.accessor.columnMaxId} DESC"
            var cursor: Cursor? = null
            try {
                cursor = ctx.contentResolver.query(
                    UserStatContract.accessor.contentUri,
                    null,
                    selection,
                    args,
                    sortOrder
                )
                // On a fresh cursor, moveToNext moves to the first row, the one with the highest
                // maxID.
                if (cursor!= null && cursor.moveToNext()) {
                    val stat = fromCursor(cursor!!)
                    val decrementByOneUri = UserStatContract.accessor.buildUriForId(stat.id.toString())
                    if (stat.getCount2() > 1) {
                        // Decrement this stat by 1
                        val updateValues = ContentValues().apply {
                            put(
                                UserStatContract.accessor.columnCount,
                                stat.getCount2() - 1
                            )
                        }
                        ctx.contentResolver.update(
                            decrementByOneUri,
                            updateValues,
                            null,
                            null
                        )
                    } else {
                        // The count would drop to 0, so delete the row
                        ctx.contentResolver.delete(decrementByOneUri, null, null)
                    }
                }
            } catch (ex: Exception) {
                LoggerHolder.logger.reportError(TAG, "Error decrementing UserStat", ex)
            } finally {
                cursor?.run { if (!isClosed) close() }
            }
        }

        /**
         * Projects only the maxID column, sorted descending, so the first row holds the table
         * maximum. An empty table or an exception gives 0.
         */
        private fun getLatestStatId(ctx: Context): Long {
            var cursor: Cursor? = null
            var maxID = 0L
            try {
                val sortOrder = "${UserStatContract.accessor.columnMaxId} DESC"
                cursor = ctx.contentResolver.query(
                    UserStatContract.accessor.contentUri,
                    arrayOf(UserStatContract.accessor.columnMaxId),
                    null,
                    null,
                    sortOrder
                )
                if (cursor!= null && cursor.moveToNext()) {
                    maxID = cursor.getLong(cursor.getColumnIndex(UserStatContract.accessor.columnMaxId))
                }
            } catch (ex: Exception) {
                maxID = 0
            } finally {
                cursor?.run { if (!isClosed) close() }
            }
            return maxID
        }

        /**
         * Maps a journal entry onto the table's columns. The title falls back from fullDescription
         * to name. The manufacturer column takes the entry's comment, and the meal is stored by
         * localOrdinal.
         */
        private fun buildContentValues(
            journalEntry: RecipeJournalEntry,
            maxID: Long,
            entryCnt: Int
        ): ContentValues {
            return ContentValues().apply {
                put(UserStatContract.accessor.columnRecipeId, journalEntry.recipeID)
                put(
                    UserStatContract.accessor.columnRecipePortionId,
                    journalEntry.recipePortionID
                )
                put(
                    UserStatContract.accessor.columnPortionAmount,
                    journalEntry.portionAmount
                )
                put(
                    UserStatContract.accessor.columnPortionDescription,
                    journalEntry.servingDescription
                )
                put(UserStatContract.accessor.columnMeal, journalEntry.meal.localOrdinal)
                put(UserStatContract.accessor.columnCount, entryCnt)
                put(UserStatContract.accessor.columnMaxId, maxID)
                put(
                    UserStatContract.accessor.columnRecipeTitle,
                    if (journalEntry.fullDescription == null)
                        journalEntry.name
                    else
                        journalEntry.fullDescription
                )
                put(
                    UserStatContract.accessor.columnRecipeManufacturerName,
                    journalEntry.comment
                )
                put(
                    UserStatContract.accessor.columnRecipeSource,
                    journalEntry.recipeSource.ordinal
                )
                put(
                    UserStatContract.accessor.columnEnergyPerEntry,
                    journalEntry.energyPerEntry
                )
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<RecipeJournalEntryUserStat> = RecipeJournalEntryUserStatCreator()
    }

    /**
     * Collects the stats parsed from the remote XML that remoteSelect reads.
     */
    class RecipeJournalEntryUserStatList : BaseDomainObject() {

        var items = ArrayList<RecipeJournalEntryUserStat>()
            /**
             * Callers can read items but cannot replace it; only clear swaps in a new list.
             */
            private set

        fun toArray() = items.toTypedArray()

        /**
         * A new empty list replaces the old one, so arrays taken earlier with toArray are not
         * affected.
         */
        override fun clear() {
            super.clear()
            items = ArrayList()
        }

        override fun addChildElementMapping(map: MutableCollection<ElementMapping>) {
            super.addChildElementMapping(map)

            map.add(object : ElementMapping {
                override fun getElementName() = "recipeJournalEntryUserStat"
                // Each matching element adds a new empty stat to items before the parser fills it,
                // so items keeps document order. setElement therefore has nothing left to do.
                override fun getElement(): XmlElement {
                    val element = RecipeJournalEntryUserStat()
                    items.add(element)
                    return element
                }

                override fun setElement(result: XmlElement) {}

                // Returning null means the stat element has no child elements to map.
                override fun findChildren(container: XmlElement) : Array<XmlElement>? { return null }

                /*
                 * No children of recipeJournalEntryUserStat
                 * */
            })
        }

    }

    class RecipeJournalEntryUserStatCreator : Parcelable.Creator<RecipeJournalEntryUserStat> {

        /**
         * Reads the fields back in the order writeToParcel wrote them. valueOf throws
         * IllegalArgumentException for a meal or source name that the enum does not contain.
         */
        override fun createFromParcel(parcel: Parcel): RecipeJournalEntryUserStat {
            return RecipeJournalEntryUserStat(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                MealType.valueOf(parcel.readString()!!),
                RecipeSource.valueOf(parcel.readString()!!),
                parcel.readInt()
            )
        }

        /**
         * Returns an array of the requested size with every slot null, as Parcelable.Creator
         * requires.
         */
        override fun newArray(size: Int): Array<RecipeJournalEntryUserStat?> = arrayOfNulls(size)
    }

}
