/*
 * Holds one water-intake record (amount consumed, daily goal, creation time, state, type and local
 * row id) and moves it between a content provider and a server endpoint. For local storage,
 * toContentValues or toContentValuesForDay turns the fields into ContentValues; insertEntry and
 * insertEntryForDay then save the row and keep the new key in rowId, and deleteFromProvider
 * removes the row by that key. For the server, populateEntry and fetchCurrentEntryFromServer each
 * build a fresh entry through the inherited populate call and then mark it LIVE and TOTAL. A rowId
 * of -1 means the entry has not been stored yet.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.ContentValues
import android.content.Context
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.cores.core_provider.WaterJournalEntryContract
import java.util.Date

class WaterJournalEntry : BaseDomainObject {
    var consumed = 0
    var goal = 0
    var timestamp = 0L
    var state: WaterEntryState? = null
    var type: WaterEntryType? = null
    /**
     * -1 means no provider row yet; it is replaced only after a successful insert.
     */
    var rowId: Long = -1

    /**
     * Leaves consumed and goal at 0 and state and type at null, so isEmpty() is true until values
     * are set.
     */
    constructor() {
        updateTimestamp()
    }

    constructor(consumed: Int, state: WaterEntryState, waterEntryType: WaterEntryType): super() {
        this.consumed = consumed
        this.state = state
        this.type = waterEntryType
        updateTimestamp()
    }

    private fun updateTimestamp() {
        timestamp = Date().time
    }

    /**
     * The rowId column is written only once the entry has a row, so a fresh entry gets a key from
     * the provider. Null state or type columns are left out rather than written as null.
     */
    fun toContentValues(dateInt: Int): ContentValues {
        val values = ContentValues()

        WaterJournalEntryContract.also { companion ->
            if (rowId != -1L) values.put(companion.localIdColumn, rowId)
            values.put(companion.consumedAmountColumn, consumed)
            values.put(companion.addTimeMillisColumn, timestamp)
            values.put(companion.dailyGoalColumn, goal)
            state?.let { values.put(companion.stateColumn, it.stateId) }
            type?.let { values.put(companion.entryTypeColumn, it.typeId) }
            values.put(companion.dateIntColumn, dateInt)
        }

        return values
    }

    /**
     * Builds the same values as toContentValues, except that the date comes from the given day's
     * dateInt.
     */
    fun toContentValuesForDay(waterJournalDay: WaterJournalDay): ContentValues {
        val values = ContentValues()

        WaterJournalEntryContract.also { companion ->
            if (rowId != -1L) values.put(companion.localIdColumn, rowId)
            values.put(companion.consumedAmountColumn, consumed)
            values.put(companion.addTimeMillisColumn, timestamp)
            values.put(companion.dailyGoalColumn, goal)
            state?.let { values.put(companion.stateColumn, it.stateId) }
            type?.let { values.put(companion.entryTypeColumn, it.typeId) }
            values.put(companion.dateIntColumn, waterJournalDay.dateInt)
        }

        return values
    }

    /**
     * The result is true whenever the delete call does not throw, whatever number of rows it
     * removed, and false on any exception.
     */
    fun deleteFromProvider(context: Context): Boolean {
        return try {
            WaterJournalEntryContract.buildUriForRowId(rowId)
                .also { uri -> context.contentResolver.delete(uri, null, null) }
            true
        } catch (ex: Exception) {
            false
        }
    }

    fun isEmpty(): Boolean = goal == 0 && consumed == 0

    fun isLive(): Boolean = WaterEntryState.LIVE == state

    fun isPending(): Boolean = WaterEntryState.PENDING == state

    /**
     * Returns a new entry and leaves this one unchanged. The request sends this entry's consumed,
     * goal and type text (for example "delta"), and the result is then forced to LIVE and TOTAL
     * with timestamp -1.
     */
    suspend fun populateEntry(context: Context, dateInt: Int): WaterJournalEntry {
        return WaterJournalEntry().apply {
            populate(
                context, StringResources.water_journal_endpoint,
                arrayOf(
                    arrayOf("action", "savewater"),
                    arrayOf("consume", this@WaterJournalEntry.consumed.toString()),
                    arrayOf("type", this@WaterJournalEntry.type.toString()),
                    arrayOf("goal", this@WaterJournalEntry.goal.toString()),
                    arrayOf("dateInt", dateInt.toString()),
                    arrayOf("fl", "2")
                )
            )
            state = WaterEntryState.LIVE
            type = WaterEntryType.TOTAL
            timestamp = -1
        }
    }

    companion object {
        /**
         * Builds a new entry from a "get" request for the given day, then marks it as a LIVE TOTAL
         * entry with timestamp -1.
         */
        suspend fun fetchCurrentEntryFromServer(context: Context, dateInt: Int): WaterJournalEntry {
            return WaterJournalEntry().apply {
                populate(
                    context, StringResources.water_journal_endpoint,
                    arrayOf(
                        arrayOf("action", "get"),
                        arrayOf("dateInt", dateInt.toString())
                    )
                )
                type = WaterEntryType.TOTAL
                state = WaterEntryState.LIVE
                timestamp = -1
            }
        }
    }

    /**
     * rowId is updated only if insert returns a URI. On a null URI or any exception, rowId keeps
     * its old value, usually -1.
     */
    fun insertEntry(context: Context, dateInt: Int) {
        try {
            WaterJournalEntryContract.also { companion ->
                context.contentResolver.insert(
                    companion.contentUri,
                    toContentValues(dateInt)
                )?.also { uri ->
                    rowId = companion.parseKeyFromUri(uri).toLong()
                }
            }
        } catch (ex: Exception) {

        }
    }

    /**
     * Does nothing when waterDay is null; otherwise works like insertEntry, taking the date from
     * the day.
     */
    fun insertEntryForDay(context: Context, waterDay: WaterJournalDay?) {
        waterDay?.let {
            try {
                WaterJournalEntryContract.also { companion ->
                    context.contentResolver.insert(
                        companion.contentUri,
                        toContentValuesForDay(it)
                    )?.also { uri ->
                        rowId = companion.parseKeyFromUri(uri).toLong()
                    }
                }
            } catch (ex: Exception) {

            }
        }
    }

    /**
     * The text is parsed as a Float and then truncated, so "250.0" gives 250 and "250.9" also
     * gives 250.
     */
    override fun addValueSetters(valueSetters: HashMap<String, StringCallback>) {
        super.addValueSetters(valueSetters)
        valueSetters["consume"] = object: StringCallback {
            override fun onValue(value: String) {
                consumed = value.toFloat().toInt()
            }
        }

        valueSetters["goal"] = object : StringCallback {
            override fun onValue(value: String) {
                goal = value.toFloat().toInt()
            }
        }
    }

    /**
     * Only consume, goal and type are written, and type is left out when it is null. State,
     * timestamp and rowId are not written.
     */
    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)
        writer.writeProperty("consume", consumed.toString())
        writer.writeProperty("goal", goal.toString())
        type?.also { writer.writeProperty("type", it.toString()) }
    }


    /**
     * stateId is the integer stored in the provider's state column, and fromStateId reverses it.
     */
    enum class WaterEntryState {
        LIVE {
            override val stateId
                get() = LIVE_ID
        },
        PENDING {
            override val stateId
                get() = PENDING_ID
        };

        abstract val stateId: Int

        companion object {
            private const val LIVE_ID = 1
            private const val PENDING_ID = 2

            /**
             * Unknown ids such as 0 give null instead of throwing.
             */
            fun fromStateId(id: Int): WaterEntryState? {
                return when (id) {
                    LIVE_ID -> LIVE
                    PENDING_ID -> PENDING
                    else -> null
                }
            }
        }
    }

    /**
     * toString gives the lowercase text sent as the "type" request value and written by
     * writeProperties, while typeId is the integer stored in the entry type column.
     */
    enum class WaterEntryType {
        DELTA {
            override fun toString(): String {
                return deltaString
            }
            override val typeId
                get() = DELTA_ID
        },
        TOTAL {
            override fun toString(): String {
                return totalString
            }
            override val typeId
                get() = TOTAL_ID
        },
        GOAL {
            override fun toString(): String {
                return goalString
            }
            override val typeId
                get() = GOAL_ID
        };

        abstract val typeId: Int

        companion object {
            private const val DELTA_STRING = "delta"
            val deltaString get() = DELTA_STRING
            private const val TOTAL_STRING = "total"
            val totalString get() = TOTAL_STRING
            private const val GOAL_STRING = "goal"
            val goalString get() = GOAL_STRING

            private const val DELTA_ID = 1
            private const val TOTAL_ID = 2
            private const val GOAL_ID = 3

            /**
             * Unknown ids give null, so a stored entry with an unexpected type value reads back
             * with a null type.
             */
            fun fromTypeId(id: Int): WaterEntryType? {
                return when (id) {
                    DELTA_ID -> DELTA
                    TOTAL_ID -> TOTAL
                    GOAL_ID -> GOAL
                    else -> null
                }
            }
        }
    }
}
