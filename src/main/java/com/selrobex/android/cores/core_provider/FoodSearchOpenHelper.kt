/*
 * Keeps recently chosen food-search suggestions in an SQLite FTS3 virtual table and prunes that
 * table as it grows. addRecent and updateRecent are the entry points, and both reach the database
 * through getOpenDatabase. Each time the framework opens the database, onOpen runs
 * cleanupOldEntries. That cleanup is gated by a timestamp in the companion object, so every
 * instance in the process shares one cleanup schedule.
 */
package com.selrobex.android.cores.core_provider

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder

internal class FoodSearchOpenHelper(private val mHelperContext: Context, databaseName: String) :
    SQLiteOpenHelper(mHelperContext, databaseName, null, DATABASE_VERSION) {
    /**
     * Assigned only in onCreate, so when the database file already existed this stays null and
     * each access goes through writableDatabase.
     */
    private var database: SQLiteDatabase? = null

    /**
     * Records a suggestion as volatile, with the current time as last chosen and no icon; an
     * existing row with the same text1 is removed first.
     */
    fun addRecent(
        text1: String?,
        text2: String?,
        type: Int,
        priority: Int,
        other: String?
    ) {
        insertRecent(text1, text2, null, type, true, priority, other)
    }

    /**
     * Returns the number of rows changed, or 0 when text1 is null or no writable database could be
     * opened; matching here ignores case, unlike the delete in insertRecent.
     */
    fun updateRecent(text1: String?, priority: Int = FoodSearchIndex.priorityLevel): Int {
        val args = arrayOf(text1)

        val update = ContentValues()
        update.put(FoodSearchIndex.lastChosenColumn, System.currentTimeMillis())
        update.put(FoodSearchIndex.priorityColumn, priority)
        val openDatabase = getOpenDatabase()
        return if (text1 != null && openDatabase != null) openDatabase.update(
            FoodSearchIndex.ftsTableName, update,
            FoodSearchIndex.suggestText1Column + " = ? COLLATE NOCASE", args
        ) else 0
    }

    private fun insertRecent(
        text1: String?,
        text2: String?,
        icon1: String?,
        type: Int,
        volatile1: Boolean,
        priority: Int,
        other: String?
    ) {
        val content = ContentValues()
        if (LoggerHolder.logger.isEnabled()) {
            LoggerHolder.logger.debug(TAG, "add recent type value: $type")
        }
        content.put(FoodSearchIndex.suggestText1Column, text1)
        content.put(FoodSearchIndex.suggestText2Column, text2)
        content.put(FoodSearchIndex.suggestIcon1Column, icon1)
        content.put(FoodSearchIndex.typeColumn, type)
        // Volatile rows get the current time and non-volatile rows get 0, which puts them last in
        // the cleanup query's DESC order and so among the first pruned.
        content.put(FoodSearchIndex.isVolatileColumn, if (volatile1) 1 else 0)
        content.put(
            FoodSearchIndex.lastChosenColumn,
            if (volatile1) System.currentTimeMillis() else 0L
        )
        content.put(FoodSearchIndex.priorityColumn, priority)
        // Rows whose derived code is 1 are exempt from pruning in cleanupOldEntries.
        content.put(FoodSearchIndex.searchPriorityColumn, mapTypeToCode(type))
        content.put(FoodSearchIndex.otherColumn, other)

        val open = getOpenDatabase()
        if (open == null) return
        // Deleting before inserting keeps one row per exact text1 on this path; a null text1 skips
        // the delete and always adds a row.
        if (text1 != null) open.delete(
            FoodSearchIndex.ftsTableName,
            FoodSearchIndex.suggestText1Column + " = ?", arrayOf(text1)
        )
        open.insert(FoodSearchIndex.ftsTableName, null, content)
    }

    private fun cleanupOldEntries(open: SQLiteDatabase) {
        // The delete needs write access, hence the read-only check. The timestamp is set before
        // the delete, so a failing delete still waits a full cycle before the next try.
        if (!isCleanupDue || open.isReadOnly) return

        lastCleanupTime = System.currentTimeMillis()
        try {
            // Keep only the 200 most recently chosen entries whose search priority is not 1
            val deleteQuery = ("rowid IN (SELECT rowid FROM " + FoodSearchIndex.ftsTableName +
                    " WHERE " + FoodSearchIndex.searchPriorityColumn + "<> 1" +
                    " ORDER BY " + FoodSearchIndex.lastChosenColumn + " DESC LIMIT -1 OFFSET 200)")
            open.delete(FoodSearchIndex.ftsTableName, deleteQuery, null)
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
        }
    }

    /**
     * Returns null instead of throwing when no writable database can be opened; both callers then
     * do nothing.
     */
    private fun getOpenDatabase(): SQLiteDatabase? {
        return if (database == null || database!!.isReadOnly) {
            try {
                writableDatabase
            } catch (e: Exception) {
                Log.e(TAG, e.message, e)
                null
            }
        } else
            database
    }

    /**
     * Example: levelEight maps to 3, and any type not listed falls through to 4, the same code as
     * levelSixteen.
     */
    private fun mapTypeToCode(type: Int): Int {
        if (type == FoodSearchIndex.levelOne || type == FoodSearchIndex.levelTwo) return 1
        if (type == FoodSearchIndex.levelFour) return 2
        if (type == FoodSearchIndex.levelEight) return 3
        if (type == FoodSearchIndex.levelSixteen) return 4
        return 4
    }

    override fun onCreate(db: SQLiteDatabase) {
        database = db
        db.execSQL(CREATE_TABLE_SQL)
    }

    /**
     * onOpen runs on every open, after any create or upgrade, so pruning happens at open time
     * rather than on insert.
     */
    override fun onOpen(db: SQLiteDatabase) {
        super.onOpen(db)
        cleanupOldEntries(db)
    }

    /**
     * Any version change drops the table and all its rows; nothing is migrated.
     */
    override fun onUpgrade(
        db: SQLiteDatabase, oldVersion: Int,
        newVersion: Int
    ) {
        Log.w(
            TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data"
        )
        db.execSQL("DROP TABLE IF EXISTS " + FoodSearchIndex.ftsTableName)
        onCreate(db)
    }

    companion object {
        private const val TAG = "FoodSearchOpenHelper"
        private const val DATABASE_VERSION = 1
        private var lastCleanupTime: Long = Long.MIN_VALUE
        /**
         * 1000 * 60 * 60 = 3,600,000 ms, one hour.
         */
        var CLEANUP_INTERVAL: Long = 1000 * 60 * 60
            private set
        private val CREATE_TABLE_SQL = ("CREATE VIRTUAL TABLE " + FoodSearchIndex.ftsTableName
                + " USING fts3 ("
                + FoodSearchIndex.suggestText1Column + " TEXT UNIQUE ON CONFLICT REPLACE, "
                + FoodSearchIndex.suggestText2Column + ", "
                + FoodSearchIndex.suggestIcon1Column + ", "
                + FoodSearchIndex.typeColumn + " INTEGER, "
                + FoodSearchIndex.isVolatileColumn + " INTEGER, "
                + FoodSearchIndex.lastChosenColumn + " LONG, "
                + FoodSearchIndex.searchPriorityColumn + " INTEGER, "
                + FoodSearchIndex.priorityColumn + " INTEGER, "
                + FoodSearchIndex.otherColumn + ");")

        private val isCleanupDue: Boolean
            get() {
                // Long.MIN_VALUE means no cleanup has run yet in this process, so the first open
                // always prunes.
                if (lastCleanupTime == Long.MIN_VALUE) return true
                val msSinceLastCleanup = System.currentTimeMillis() - lastCleanupTime
                // A zero or negative gap, as when the clock moves backwards, blocks cleanup until
                // the time passes the stored mark again.
                if (msSinceLastCleanup <= 0) return false
                // The count of whole intervals elapsed must reach 12. With a one-hour interval,
                // 11.9 hours gives 11 and returns false, while 12 hours gives 12 and returns true.
                return (msSinceLastCleanup.toDouble() / CLEANUP_INTERVAL).toInt() >= 12
            }
    }
}
