/*
 * Holds one diary day (its date int, guid, owning session guid, per-day nutrient totals, meal
 * flags, intake and its list of recipe journal entries) and moves it between the XML parser, the
 * content provider rows and the server. Entries live in a list plus an id-keyed index that
 * addEntry, removeEntry and clear change together. The companion loads a day by reading the day
 * row and then the entry rows for the same date. fetchDay syncs the day with the server when its
 * row is a stub or belongs to another session. Syncs run one at a time under a mutex on the IO
 * dispatcher: they fetch the server's copy through populate, write it into the day row, then
 * refresh or reset the entries.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntryDisplayable
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_provider.DayContract
import com.selrobex.android.cores.core_provider.RecipeJournalEntryContract
import app.factories.WidgetComponentProvider
import java.util.Hashtable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import com.selrobex.android.R.string as StringResources

/**
 * Implements MealSelectionScope by reporting the meal types its entries use; XML parsing fills it
 * through the element mappings and value setters below.
 */
class RecipeJournalDay : BaseDomainObject(), MealType.MealSelectionScope {

    /**
     * Per-day totals as stored in the day row or parsed from the server; they are kept apart from
     * the sums that getTotalEnergy and getDayTotalNutrients compute from the entries.
     */
    var energyPerDay: Double = 0.0
    var fatPerDay: Double = 0.0
    var proteinPerDay: Double = 0.0
    var carbohydratePerDay: Double = 0.0

    /**
     * Date key of the day, used in the day URI and the entry query; toContentValues and syncDay
     * refuse 0.
     */
    var dateInt: Int = 0

    /**
     * Starts as the empty-guid constant, so isGuidEmpty is true until the server or the day row
     * sets one.
     */
    var guid: String? = EMPTY_GUID

    /**
     * Session guid of the member who fetched this row; isOwnedByCurrentUser compares it, ignoring
     * case, with the current one.
     */
    var ownerGuid: String? = null

    /**
     * Written to and read from the stub column; a dirty day makes fetchDay go to the server.
     */
    var dirty: Boolean = false

    /**
     * Set only by createEmptyDay and never stored in the row; when it is true, syncDay inserts the
     * server day instead of updating the row.
     */
    var placeholder: Boolean = false

    /**
     * Set by the dateint value setter, so it reports whether a parse produced a date.
     */
    private var populated: Boolean = false

    var recommendedIntake: RecommendedDailyIntake? = null

    /**
     * Index by entry id, created by the first addEntry and dropped by clear; findEntryById, and
     * through it hasChangesFrom, look entries up here rather than in the list.
     */
    private var entryIndex: Hashtable<Long, RecipeJournalEntry>? = null

    /**
     * Unit setting read once per day object by isKilojoules; clear drops it so the next call asks
     * again.
     */
    private var cachedKilojoules: Boolean? = null

    /**
     * Meal bits tested by includesMeal, one bit per meal type code.
     */
    var mealTypeFlags: Int = 0

    /**
     * The live entry list, typed read-only; it reflects later adds and removes.
     */
    val entries2: List<RecipeJournalEntry>
        get() = entries

    private val entries = mutableListOf<RecipeJournalEntry>()
    /**
     * Distinct meal types across all entries, rebuilt on each read; empty when the day has no
     * entries.
     */
    override val mealTypes: Set<IMealType>
        get() = entries.map(::getMealTypeOf).toSet()

    /**
     * Null and the empty-guid constant, compared ignoring case, both count as no guid.
     */
    fun isGuidEmpty(): Boolean {
        return guid == null || guid.equals(EMPTY_GUID, ignoreCase = true)
    }

    fun hasEntries(): Boolean {
        return entries.isNotEmpty()
    }

    fun hasEntriesForMeal(mealType: MealType): Boolean {
        return getEntriesForMeal(mealType).isNotEmpty()
    }

    fun getEntriesArray(): Array<RecipeJournalEntry> {
        return entries.toTypedArray()
    }

    /**
     * A missing other day counts as different.
     */
    fun hasDifferentMealFlags(otherDay: RecipeJournalDay?): Boolean {
        if (otherDay == null) return true
        return mealTypeFlags != otherDay.mealTypeFlags
    }

    // True when both days carry the same guid, or both carry none
    fun hasDifferentGuid(otherDay: RecipeJournalDay): Boolean {
        if (isGuidEmpty()) {
            return otherDay.isGuidEmpty()
        }
        return guid?.equals(otherDay.guid.orEmpty(), ignoreCase = true) == true
    }

    /**
     * Reports a change when the other day is missing, the meal flags or entry counts differ, an
     * entry has no counterpart with the same id in the other day's index, a pair differs by
     * differsFrom, or the intake values differ, with a missing intake counting as the default
     * value.
     */
    fun hasChangesFrom(otherDay: RecipeJournalDay?): Boolean {
        if (otherDay == null) return true
        if (hasDifferentMealFlags(otherDay)) return true
        // Checking the sizes first lets the loop below walk only this day's entries.
        if (entries.size != otherDay.entries.size) return true

        for (entry in getEntriesArray()) {
            val otherEntry = otherDay.findEntryById(entry.id) ?: return true
            if (entry.differsFrom(otherEntry)) return true
        }

        return (recommendedIntake?.value ?: RecommendedDailyIntake.defaultValue()) !=
            (otherDay.recommendedIntake?.value ?: RecommendedDailyIntake.defaultValue())
    }

    /**
     * Asks the utility helper once and caches the answer; later calls return the cached value
     * until clear runs.
     */
    suspend fun isKilojoules(context: Context): Boolean {
        return cachedKilojoules ?: run {
            WidgetComponentProvider().getUtilityHelper(context).isKilojoules(context).also {
                cachedKilojoules = it
            }
        }
    }

    fun includesMeal(meal: IMealType): Boolean {
        // Tests the meal's code bit: with flags 5 (binary 101), a code of 4 gives 4 and is
        // included, while a code of 2 gives 0 and is not.
        return (mealTypeFlags and meal.provideMealTypeCode()) > 0
    }

    override fun hasSuccessfullyPopulated(): Boolean {
        return populated
    }

    suspend fun isOwnedByCurrentUser(context: Context): Boolean {
        // A null owner is compared as an empty string, ignoring case.
        return WidgetComponentProvider().getUtilityHelper(context).getGuid(context)
            .equals(ownerGuid ?: "", ignoreCase = true)
    }

    fun getEntriesForMeal(meal: IMealType): Array<RecipeJournalEntry> {
        // Matches on the localOrdinal of each entry's meal, so meal objects that are not equal but
        // share an ordinal still match; with no match the shared empty array is returned.
        val targetMealOrdinal = meal.localOrdinal
        val matchingEntries = entries.filter { entry ->
            entry.meal.localOrdinal == targetMealOrdinal
        }
        return if (matchingEntries.isEmpty()) EMPTY_ENTRIES else matchingEntries.toTypedArray()
    }

    fun findEntryById(id: Long): RecipeJournalEntry? {
        // Null before the first addEntry or after clear, since the index only exists between
        // those.
        return entryIndex?.get(id)
    }

    fun findEntryByEntryId(entryId: Long): RecipeJournalEntry? {
        // Linear search of the list by entryId, a different key from the id used by the index; the
        // first match wins.
        return entries.firstOrNull { entry -> entry.entryId == entryId }
    }

    fun addEntry(entry: RecipeJournalEntry) {
        entries.add(entry)
        // Creates the index on first use; an entry whose id is already present replaces that index
        // slot, while both entries stay in the list.
        entryIndex = (entryIndex ?: Hashtable()).also { it[entry.id] = entry }
    }

    fun removeEntry(deletedEntry: RecipeJournalEntry) {
        // Removes every list entry matching both id and entryId; the index slot for the id is
        // dropped only when something was removed.
        val removed = entries.removeAll { listEntry ->
            listEntry.id == deletedEntry.id && listEntry.entryId == deletedEntry.entryId
        }
        if (removed) entryIndex?.remove(deletedEntry.id)
    }

    fun toContentValues(): ContentValues {
        // Both checks throw IllegalStateException, so a day must have a date and a guid before it
        // is inserted or updated.
        check(dateInt != 0) { "dateInt is 0" }
        check(!TextUtils.isEmpty(guid)) { "guid is empty" }
        return ContentValues().apply {
            put(DayContract.dateIntColumn, dateInt)
            put(DayContract.guidColumn, guid)
            put(DayContract.sessionIdColumn, ownerGuid)
            // The stub column holds the dirty flag; fromCursor reads any non-zero value back as
            // dirty.
            put(DayContract.isStubColumn, if (dirty) 1 else 0)
            put(DayContract.energyColumn, energyPerDay)
            put(DayContract.carbColumn, carbohydratePerDay)
            put(DayContract.fatColumn, fatPerDay)
            put(DayContract.proteinColumn, proteinPerDay)
            put(DayContract.verifiedMealsColumn, mealTypeFlags)
            // The intake column is only written when an intake is set.
            recommendedIntake?.let { put(DayContract.rdiColumn, it.value) }
        }
    }

    /**
     * Returns the stored value unchanged unless the unit setting is kilojoules, and otherwise
     * converts it with EnergyMeasure.toKilojoules.
     */
    suspend fun getEnergyPerDay(context: Context): Double {
        return if (isKilojoules(context)) {
            EnergyMeasure.toKilojoules(energyPerDay)
        } else {
            energyPerDay
        }
    }

    fun getTotalEnergy(): Double {
        // Sum of the energy of every entry not marked for delete (as getDayTotalNutrients), rounded with precision 0.
        return GeneralUtilsHolder.generalUtils.roundTo(
            entries.filterNot { it.isDeleted || it.isDeleteSending }.fold(0.0) { sum, entry -> sum + entry.energyPerEntry },
            0
        )
    }

    /**
     * Matches on recipeID and mealType together, deleted entries included.
     */
    fun containsSameRecipeAndMeal(newEntry: RecipeJournalEntry): Boolean {
        return entries.any { entry -> isSameRecipeAndMeal(newEntry, entry) }
    }

    /**
     * Matches on entryId alone, whatever the entry's delete state.
     */
    fun containsEntry(newEntry: RecipeJournalEntry): Boolean {
        return entries.any { entry -> isSameEntryId(newEntry, entry) }
    }

    /**
     * True when this day holds the entry, matched by entry id, marked deleted.
     */
    fun hasDeletedEntry(entry: RecipeJournalEntry): Boolean {
        return entries.any { existing -> isSameEntryId(entry, existing) && existing.isDeleted }
    }

    /**
     * Runs on the Default dispatcher over a snapshot array, skips entries that are deleted or
     * being sent for deletion, and adds every field into one totals object carried through the
     * fold.
     */
    suspend fun getDayTotalNutrients(): RecipeJournalDayTotalNutrients = withContext(kotlinx.coroutines.Dispatchers.Default) {
        getEntriesArray()
            .asSequence()
            .filterNot { entry -> entry.isDeleted || entry.isDeleteSending }
            .fold(RecipeJournalDayTotalNutrients()) { result, entry ->
                result.apply {
                    energy += entry.energyPerEntry
                    fat += entry.fatPerEntry
                    // The fat subtypes, minerals and vitamins come from the per-portion fields,
                    // while the main nutrients use the per-entry ones.
                    saturatedFat += entry.saturatedFatPerPortion
                    polyunsaturatedFat += entry.polyunsaturatedFatPerPortion
                    monounsaturatedFat += entry.monounsaturatedFatPerPortion
                    transFat += entry.transFatPerPortion
                    protein += entry.proteinPerEntry
                    carbohydrate += entry.carbohydratePerEntry
                    cholesterol += entry.cholesterolPerEntry
                    sodium += entry.sodiumPerEntry
                    fiber += entry.fiberPerEntry
                    sugar += entry.sugarPerEntry
                    netCarbs += entry.netCarbsPerEntry
                    potassium += entry.potassiumPerPortion
                    vitaminA += entry.vitaminAPerPortion
                    vitaminC += entry.vitaminCPerPortion
                    vitaminD += entry.vitaminDPerPortion
                    calcium += entry.calciumPerPortion
                    iron += entry.ironPerPortion
                    addedSugars += entry.addedSugars
                }
            }
    }

    /**
     * Sums the displayable's value over every entry, deleted ones included, with the default
     * intake rather than this day's recommendedIntake.
     */
    suspend fun getTotal(context: Context, recipeDisplayable: EntryDisplayable): Double {
        return getEntriesArray().sumOf { entry ->
            recipeDisplayable.get(entry, RecommendedDailyIntake.defaultValue(), context)
        }
    }

    /**
     * Same walk as getTotal, but through getCalories.
     */
    suspend fun getTotalCalories(context: Context, recipeDisplayable: EntryDisplayable): Double {
        return getEntriesArray().sumOf { entry ->
            recipeDisplayable.getCalories(entry, RecommendedDailyIntake.defaultValue(), context)
        }
    }

    /**
     * Runs the base class's clear, then resets the totals, intake, entries, index and unit cache.
     */
    override fun clear() {
        super.clear()
        carbohydratePerDay = 0.0
        proteinPerDay = 0.0
        fatPerDay = 0.0
        energyPerDay = 0.0
        recommendedIntake = null
        entries.clear()
        // entryIndex is reset along with the entries.
        entryIndex = null
        cachedKilojoules = null
    }

    override fun addChildElementMapping(list: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(list)
        // Each parsed intake replaces recommendedIntake.
        list.add(RecommendedDailyIntakeMapping { recommendedIntake = it })
        list.add(object : ElementMapping {
            override fun getElementName(): String = "recipejournalentry"

            // Each entry element starts with this day's dateInt, so entries parsed inside the day
            // carry its date.
            override fun getElement(): XmlElement = RecipeJournalEntry().apply {
                    dateInt = this@RecipeJournalDay.dateInt
                }

            // Added once its own fields are read, so the index keys it by its parsed id.
            override fun setElement(element: XmlElement) {
                addEntry(element as RecipeJournalEntry)
            }

            override fun findChildren(element: XmlElement): Array<XmlElement>? {
                return null
            }
        })
    }

    override fun addValueSetters(map: HashMap<String, StringValueSetter>) {
        super.addValueSetters(map)
        map["dateint"] = object : StringValueSetter {
            override fun onValue(value: String) {
                dateInt = value.toInt()
                // A parsed date is what hasSuccessfullyPopulated reports as success.
                populated = true
            }
        }
        map["guid"] = object : StringValueSetter {
            override fun onValue(value: String) {
                guid = value
            }
        }
        map["energyPerDay"] = object : StringValueSetter {
            override fun onValue(value: String) {
                energyPerDay = value.toDouble()
            }
        }
        map["fatPerDay"] = object : StringValueSetter {
            override fun onValue(value: String) {
                fatPerDay = value.toDouble()
            }
        }
        map["proteinPerDay"] = object : StringValueSetter {
            override fun onValue(value: String) {
                proteinPerDay = value.toDouble()
            }
        }
        map["carbohydratePerDay"] = object : StringValueSetter {
            override fun onValue(value: String) {
                carbohydratePerDay = value.toDouble()
            }
        }
        // The verifiedMeals value fills the meal flag bits.
        map["verifiedMeals"] = object : StringValueSetter {
            override fun onValue(value: String) {
                mealTypeFlags = value.toInt()
            }
        }
    }

    /**
     * Used by mealTypes for each entry.
     */
    private fun getMealTypeOf(entry: RecipeJournalEntry): IMealType = entry.mealType

    companion object {
        private val EMPTY_GUID = "00000000-0000-0000-0000-000000000000"
        /**
         * Shared by every getEntriesForMeal call that finds nothing.
         */
        private val EMPTY_ENTRIES = emptyArray<RecipeJournalEntry>()
        private const val TAG = "RecipeJournalDay"

        fun getEmptyGuid(): String = EMPTY_GUID

        /** A new random guid in the same form as EMPTY_GUID. */
        fun generateGuid(): String = java.util.UUID.randomUUID().toString()

        private fun isSameRecipeAndMeal(newEntry: RecipeJournalEntry, existing: RecipeJournalEntry): Boolean {
            return existing.recipeID == newEntry.recipeID && existing.mealType == newEntry.mealType
        }

        private fun isSameEntryId(newEntry: RecipeJournalEntry, existing: RecipeJournalEntry): Boolean {
            return existing.entryId == newEntry.entryId
        }

        /**
         * A day that exists only in memory: dirty makes fetchDay sync it, and placeholder makes
         * syncDay insert a row for it.
         */
        fun createEmptyDay(dateInt: Int): RecipeJournalDay {
            return RecipeJournalDay().apply {
                this.dateInt = dateInt
                dirty = true
                placeholder = true
            }
        }

        /**
         * Reads the day row at the cursor's current position; placeholder stays false, and an
         * intake object is always created from the intake column.
         */
        fun fromCursor(cursor: Cursor): RecipeJournalDay {
            return RecipeJournalDay().apply {
                dateInt = cursor.getInt(cursor.getColumnIndex(DayContract.dateIntColumn))
                guid = cursor.getString(cursor.getColumnIndex(DayContract.guidColumn))
                ownerGuid = cursor.getString(cursor.getColumnIndex(DayContract.sessionIdColumn))
                dirty = cursor.getInt(cursor.getColumnIndex(DayContract.isStubColumn)) != 0
                energyPerDay = cursor.getDouble(cursor.getColumnIndex(DayContract.energyColumn))
                carbohydratePerDay = cursor.getDouble(cursor.getColumnIndex(DayContract.carbColumn))
                fatPerDay = cursor.getDouble(cursor.getColumnIndex(DayContract.fatColumn))
                proteinPerDay = cursor.getDouble(cursor.getColumnIndex(DayContract.proteinColumn))
                mealTypeFlags = cursor.getInt(cursor.getColumnIndex(DayContract.verifiedMealsColumn))
                recommendedIntake = RecommendedDailyIntake().apply {
                    value = cursor.getInt(cursor.getColumnIndex(DayContract.rdiColumn))
                }
            }
        }

        /**
         * The selection uses less-than, so every stored day with a date int below the given one is
         * deleted and the row for that date itself stays.
         */
        fun deleteDay(ctx: Context, dateInt: Int) {
            ctx.contentResolver.delete(
                DayContract.contentUri,
                "${DayContract.dateIntColumn}<?",
                arrayOf(dateInt.toString())
            )
        }

        fun getDay(ctx: Context, dateInt: Int): RecipeJournalDay? {
            // Loads the day with all of its entries.
            return loadDay(ctx, dateInt = dateInt, includeNonEditableEntries = true)
        }

        fun getDayWithoutEntries(ctx: Context, dateInt: Int): RecipeJournalDay? {
            // Loads the day with only the entries whose isEditable is true.
            return loadDay(ctx, dateInt = dateInt, includeNonEditableEntries = false)
        }

        /**
         * The day as the diary shows it: the stored day, first brought from the server when this
         * member's session never fetched it (no stored row, a stub, or another session's row) and
         * none of its entries still waits to be sent. A failed fetch leaves the stored day; null
         * only when the store can't be read.
         */
        suspend fun fetchDay(context: Context, dateInt: Int): RecipeJournalDay? {
            val localDay = getDay(context, dateInt) ?: return null
            // A clean row fetched by this session is returned without a network call.
            if (!localDay.dirty && localDay.isOwnedByCurrentUser(context)) return localDay
            if (RecipeJournalEntry.getPendingDates(context).contains(dateInt)) return localDay
            syncWithServer(context, localDay)
            // The result of syncWithServer is ignored; the day is read again so that it shows
            // whatever the sync wrote, or the unchanged rows if the sync failed.
            return getDay(context, dateInt)
        }

        /**
         * Reads the day row, then the entry rows for the same date; a missing row gives a
         * placeholder from createEmptyDay.
         */
        private fun loadDay(context: Context, dateInt: Int, includeNonEditableEntries: Boolean): RecipeJournalDay? {
            val isLoggerEnabled = LoggerHolder.logger.isEnabled()

            var day: RecipeJournalDay? = null
            var dayCursor: Cursor? = null
            try {
                dayCursor = context.contentResolver.query(
                    DayContract.buildDayUri(dateInt),
                    null,
                    null,
                    null,
                    null
                )
                // Only the first row of the day cursor is used.
                day = if (dayCursor != null && dayCursor.moveToFirst()) {
                    if (isLoggerEnabled) {
                        LoggerHolder.logger.debug(TAG, "DA inside dayCursor is not null")
                    }
                    fromCursor(dayCursor)
                } else {
                    if (isLoggerEnabled) {
                        LoggerHolder.logger.debug(TAG, "DA inside dayCursor is null")
                    }
                    createEmptyDay(dateInt)
                }
            } catch (e: Exception) {
                // A failed day query leaves day null, so the entries below are read but not kept
                // and null is returned.
                LoggerHolder.logger.logException(TAG, e)
            } finally {
                // Each cursor is closed in finally, on success or failure.
                dayCursor?.close()
            }
            var cur: Cursor? = null
            try {
                // The date goes into the selection string directly, not as a selection argument.
                cur = context.contentResolver.query(
                    RecipeJournalEntryContract.contentUri,
                    null,
                    dateInt.toString().let { "${RecipeJournalEntryContract.dateInt}=$it" },
                    null,
                    null
                )
                if (cur?.moveToFirst() == true) {
                    do {
                        val rje = RecipeJournalEntry.fromCursor(cur)
                        // With includeNonEditableEntries false, only entries whose isEditable is
                        // true are added.
                        if (includeNonEditableEntries || rje.isEditable) {
                            day?.addEntry(rje)
                        }
                    } while (cur.moveToNext())
                }
            } catch (e: Exception) {
                LoggerHolder.logger.logException(TAG, e)
            } finally {
                cur?.close()
            }
            return day
        }

        /**
         * Builds a new day and fills it through the base class's populate request, sending the fl
         * pair and, when it is non-empty, the local guid.
         */
        suspend fun populate(
            context: Context,
            userId: Int,
            guid: String?,
            dateInt: Int
        ): RecipeJournalDay {
            return RecipeJournalDay().apply {
                val pairs = mutableListOf<Array<String>>()
                pairs.add(arrayOf("fl", "7"))
                if (!guid.isNullOrEmpty()) {
                    pairs.add(arrayOf("guid", guid))
                }

                populate(
                    context,
                    StringResources.recipeJournalDayRequest,
                    pairs.toTypedArray(),
                    true,
                    dateInt
                )
            }
        }

        fun insertDay(ctx: Context, day: RecipeJournalDay): Boolean {
            // Returns false instead of throwing when toContentValues fails its checks or the
            // insert throws.
            return try {
                ctx.contentResolver.insert(
                    DayContract.contentUri,
                    day.toContentValues()
                )
                return true
            } catch (e: Exception) {
                false
            }
        }

        /**
         * Syncs run one at a time: two at once (the diary's load and the app's upload) both inserted the server's entries.
         * The lock is held off the main thread, so that no sync waits on it for the main thread.
         */
        private val syncing = Mutex()

        /**
         * Returns syncDay's result, which is true when the entries were rebuilt from the server
         * day; the mutex isn't reentrant, so nothing running inside syncDay may call
         * syncWithServer again.
         */
        suspend fun syncWithServer(context: Context, localDay: RecipeJournalDay): Boolean =
            withContext(Dispatchers.IO) { syncing.withLock { syncDay(context, localDay) } }

        private suspend fun syncDay(context: Context, localDay: RecipeJournalDay): Boolean {
            val dateInt = localDay.dateInt
            check(dateInt != 0) { "dateInt is 0" }

            val serverDay: RecipeJournalDay
            try {
                // With no stored credentials, the user id falls back to 0.
                val userId = Credentials.load(context)?.userId()?.toInt() ?: 0
                serverDay = populate(context, userId, localDay.guid, dateInt)
            } catch (error: Exception) {
                LoggerHolder.logger.reportError(
                    TAG,
                    "Error during day sync with server",
                    error
                )
                // Only a failed fetch returns false; the checks and provider writes after this
                // point throw instead.
                return false
            }

            // A server reply without a dateint leaves it at 0, and this check throws.
            check(serverDay.dateInt != 0) { "serverday is 0; dateInt is: $dateInt" }

            if (LoggerHolder.logger.isEnabled()) {
                LoggerHolder.logger
                    .debug(
                        TAG,
                        "DA inside syncWithServer localDay and serverDay Guid: ${localDay.guid}, ${serverDay.guid} and dateInt: $dateInt"
                    )
            }

            // Set per branch: a placeholder inserts the server day and refreshes its entries only
            // when the server guid is non-empty; a stored day whose guid matches the server's only
            // clears the stub flag and resets sending entries; a stored day with another guid is
            // overwritten and refreshed.
            val sessionMismatch: Boolean
            // No row exists yet for a placeholder, so the server day is inserted, owned by the
            // current session and not dirty.
            if (localDay.placeholder) {
                serverDay.ownerGuid = WidgetComponentProvider().getUtilityHelper(context).getGuid(context)
                serverDay.dirty = false
                context.contentResolver.insert(DayContract.contentUri, serverDay.toContentValues())
                sessionMismatch = !serverDay.isGuidEmpty()
            } else if (localDay.hasDifferentGuid(serverDay)) {
                sessionMismatch = false
                context.contentResolver.update(
                    DayContract.buildDayUri(dateInt), ContentValues().apply {
                        put(DayContract.isStubColumn, 0)
                        put(
                            DayContract.sessionIdColumn,
                            WidgetComponentProvider().getUtilityHelper(context).getGuid(context)
                        )
                    }, null, null
                )
            } else {
                // The guids differ, so the whole row is overwritten with the server day under the
                // current session.
                sessionMismatch = true
                serverDay.ownerGuid = WidgetComponentProvider().getUtilityHelper(context).getGuid(context)
                serverDay.dirty = false
                context.contentResolver.update(DayContract.buildDayUri(dateInt), serverDay.toContentValues(), null, null)
            }

            if (sessionMismatch) {
                RecipeJournalEntry.refreshDayEntries(context, serverDay)
            } else {
                RecipeJournalEntry.resetSendingEntries(context, serverDay)
            }
            return sessionMismatch
        }

        /**
         * Updates the row at the day's URI and returns true. On any exception, including the
         * toContentValues checks, it returns false, and when shouldLogToGoogleLog is set it first
         * reports the user id, day guid, available storage text, the given storage key name and
         * the exception message.
         */
        suspend fun updateToDb(
            context: Context,
            day: RecipeJournalDay,
            shouldLogToGoogleLog: Boolean = false,
            oldStoragePreferredKeyName: String = ""
        ): Boolean {
            return try {
                context.contentResolver.update(
                    DayContract.buildDayUri(day.dateInt),
                    day.toContentValues(),
                    null,
                    null
                )
                true
            } catch (e: Exception) {
                if (shouldLogToGoogleLog) {
                    val map = HashMap<String, String?>().apply {
                        put(
                            "userid",
                            Credentials.load(context)?.userId()?.toString() ?: "-"
                        )
                        put("day_guid", day.guid ?: "-")
                        put("storage", GeneralUtilsHolder.generalUtils.getAvailableStorageText(context))
                        put("original_storage", oldStoragePreferredKeyName)
                        put("exception", e.message ?: "")
                    }
                    LoggerHolder.logger.reportWithExtras(TAG, map, IllegalStateException("BulkSave Db Error"))
                }
                false
            }
        }
    }
}
