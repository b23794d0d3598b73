/*
 * Serves food-name search results from an SQLite full-text table, in a database file chosen by
 * language and market code. Every public query passes through queryFoods, which maps SearchManager
 * suggestion columns onto real columns. It keeps only rows with lastchosen above 0 and priority at
 * least 5, then chooses the row order. Results come back as a cursor already on its first row, or
 * as null when nothing matched. insertIfAbsent adds a row only when an update through the helper
 * touched nothing.
 */
package com.selrobex.android.cores.core_provider

import android.app.SearchManager
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteQueryBuilder
import android.provider.BaseColumns
import android.text.TextUtils

internal class FoodSearchIndex(context: Context, private val languageCode: String, private val marketCode: String) {

    private var databaseHelper: FoodSearchOpenHelper?
    private var databaseName: String

    init {
        val db: String = buildDbName(languageCode, marketCode)
        databaseHelper = FoodSearchOpenHelper(context, db)
        databaseName = db
    }
    /**
     * The caller owns any non-null cursor and must close it; requested columns are translated
     * through projectionMap.
     */
    private fun queryFoods(selection: String?, selectionArgs: Array<String>?, columns: Array<String>?, query: String?, limit: String?): Cursor? {
        val customBuilder = SQLiteQueryBuilder()
        customBuilder.tables = ftsTableName
        customBuilder.projectionMap = projectionMap
        var cursor: Cursor?

        val orderBy: String

        // Only the default limit of 20 gets the full ordering
        if (selectionArgs != null && selectionArgs.isNotEmpty() && limit == "20") {
            // Exact (case-insensitive) matches of the query sort ahead of other names
            orderBy = (priorityColumn + " DESC" + separator + searchPriorityColumn + separator +
                    lastChosenColumn + " DESC" + separator + (if (TextUtils.isEmpty(query)) "" else ("CASE WHEN " + suggestText1Column + " = \"" + (query?.replace("\"", "\"\"") ?: "") + "\" COLLATE NOCASE" +
                    " THEN 0 ELSE 1 END, ")) + suggestText1Column)
        } else {
            // Reached when there are no selection args or the limit is not 20. The full ordering
            // above sorts by priority descending, then searchpriority ascending, then lastchosen
            // descending, then an exact name match, then name. Double quotes in the query are
            // doubled so it stays one SQL string literal, so a"b becomes a""b.
            orderBy = lastChosenColumn + " DESC"
        }
        // Example: searchFoods("app", cols, 20) yields suggest_text_1 MATCH ? AND lastchosen > 0
        // AND priority >= 5 with the argument app*. A null or empty selection leaves only the last
        // two conditions.
        val fullSelection = (if (TextUtils.isEmpty(selection)) "" else (selection ?: "") + " AND ") + lastChosenColumn + " > " + 0 + " AND " + priorityColumn + " >= " + priorityLevel
        cursor = customBuilder.query(databaseHelper?.getReadableDatabase(), columns, fullSelection, selectionArgs, null, null, orderBy, limit)
        if (cursor == null) {
            return null
        }
        try {
            // moveToFirst serves as the emptiness check and leaves a returned cursor on its first
            // row. Cursors that are empty or throw SQLiteException are closed here and null is
            // returned.
            if (!cursor.moveToFirst()) {
                cursor.close()
                return null
            }
            return cursor
        } catch (e: SQLiteException) {
            cursor.close()
            return null
        }
    }

    // get how many there currently available
    fun countForExpression(expression: String): Int {
        // Returns whatever the helper's updateRecent gives for the expression, not a separate
        // count query; returns 0 when there is no helper.
        databaseHelper?.let { return it.updateRecent(expression) }
        return 0
    }
    fun close() {
        if (databaseHelper != null) {
            databaseHelper?.close()
        }
    }

    /**
     * With no selection args, rows are ordered by lastchosen alone whatever the limit, and only
     * the two base filters apply.
     */
    fun queryAll(columns: Array<String>, limit: Int): Cursor? {
        return queryFoods("", null, columns, null, "" + limit)
    }

    /**
     * Appending * makes an FTS prefix match, so app matches a name containing the word apple.
     */
    fun searchFoods(query: String, columns: Array<String>, limit: Int): Cursor? {
        return queryFoods(suggestText1Column + matchTag, arrayOf("$query$wildCardForBegin"), columns, query, "" + limit)
    }

    /**
     * Selection args are present, so the full ordering applies, but without the exact-match clause
     * because query is null.
     */
    fun queryByRowId(rowId: String, columns: Array<String>): Cursor? {
        return queryFoods(customQuery, arrayOf(rowId), columns, null, "20")
    }

    fun queryByKeyword(keyword: String, columns: Array<String>): Cursor? {
        return queryFoods(suggestText1Column + " = ?" + " COLLATE NOCASE", arrayOf(keyword), columns, null, "20")
    }

    /**
     * An empty query drops the MATCH and returns the 20 most recently chosen rows that pass the
     * base filters.
     */
    fun searchSuggestions(query: String, columns: Array<String>): Cursor? {
        val selection: String?
        val selectionArgs: Array<String>?
        if (!TextUtils.isEmpty(query)) {
            selection = suggestText1Column + " MATCH ?"
            selectionArgs = arrayOf(query + "*")
        } else {
            selection = null
            selectionArgs = null
        }
        return queryFoods(selection, selectionArgs, columns, query, "20")
    }

    fun isSameDatabase(): Boolean {
        return buildDbName(languageCode, marketCode) == databaseName
    }

    /**
     * Any level other than 5 throws UnsupportedOperationException. Returns 0 when updateRecent(t1,
     * level) reports more than zero rows; otherwise it adds the row and returns 1.
     */
    fun insertIfAbsent(t1: String?, t2: String?, type: Int, level: Int, category: String?): Int {
        if (level != priorityLevel)
            throw UnsupportedOperationException("Priority level not supported: $level")
        return if (databaseHelper?.updateRecent(t1, level) ?: 0 > 0) {
            0
        } else {
            databaseHelper?.addRecent(t1, t2, type, level, category)
            1
        }
    }

    companion object {
        private const val TAG = "FoodSearchDatabase"

        const val suggestText1Column = "suggest_text_1"
        const val suggestText2Column = "suggest_text_2"
        const val suggestIcon1Column = "suggest_icon_1"
        const val typeColumn = "type"
        const val isVolatileColumn = "isvolatile"
        const val lastChosenColumn = "lastchosen"
        const val searchPriorityColumn = "searchpriority"
        const val priorityColumn = "priority"
        const val otherColumn = "other"
        const val levelOne = 1
        const val levelTwo = 2
        const val levelFour = 4
        const val levelEight = 8
        const val levelSixteen = 16
        const val priorityLevel = 5
        private const val separator = ", "
        private const val matchTag = " MATCH ? "
        private const val wildCardForBegin = "*"
        private const val customQuery = "rowid = ?"
        private const val foodsTable = "foods"
        private const val dbSuffix = ".db"
        const val ftsTableName = "FTSfood"
        private val projectionMap = createProjectionMap()

        private fun createProjectionMap(): HashMap<String, String> {
            val hashMap: HashMap<String, String> = HashMap()
            // The projection map tells what actual column names to use for each
            // column in SearchManager.SUGGEST_COLUMN_*
            // Note that we must define an entry for each column.
            hashMap.put(SearchManager.SUGGEST_COLUMN_TEXT_1, suggestText1Column)
            hashMap.put(SearchManager.SUGGEST_COLUMN_TEXT_2, suggestText2Column)
            hashMap.put(SearchManager.SUGGEST_COLUMN_ICON_1, suggestIcon1Column)
            // rowid is exposed as _id and as the intent data and shortcut ids, so one row id
            // identifies all three; the query column repeats suggest_text_1.
            hashMap.put(BaseColumns._ID, "rowid AS " +
                    BaseColumns._ID)
            hashMap.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, ("rowid AS " +
                    SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID))
            hashMap.put(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID, ("rowid AS " +
                    SearchManager.SUGGEST_COLUMN_SHORTCUT_ID))
            hashMap.put(SearchManager.SUGGEST_COLUMN_QUERY, (suggestText1Column +
                    " AS " +
                    SearchManager.SUGGEST_COLUMN_QUERY))

            hashMap.put(typeColumn, typeColumn)
            hashMap.put(otherColumn, otherColumn)
            return hashMap
        }

        /**
         * Example: codes en and US give foodsenUS.db.
         */
        fun buildDbName(languageCode: String, marketCode: String): String {
            return StringBuffer(foodsTable).append(languageCode).append(marketCode).append(dbSuffix).toString()
        }
    }
}
