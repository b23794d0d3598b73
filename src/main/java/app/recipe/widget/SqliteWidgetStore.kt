/*
 * Caches one WidgetData row per day number in a local SQLite table keyed by the dateint column,
 * behind the StoreManager save, load and delete calls. A save checks recordExists and then updates
 * or inserts the row built by toContentValues. A load tries the exact day and falls back to the
 * nearest earlier day, reading the columns back by position. Each public entry point closes the
 * open helper when it finishes, and the next readableDb or writableDb access reopens it. Failures
 * are logged and become false, -1 or no change instead of being thrown.
 */
package app.recipe.widget

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteStatement
import android.util.Log
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceRegistry
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.BaseDomainObject
import com.selrobex.android.cores.core_entity.domain.WidgetData
import shared.StoreManager

internal class SqliteWidgetStore(context: Context) : StoreManager {

    /**
     * The same helper serves the whole lifetime of the store. It opens on the first readableDb or
     * writableDb access and is closed after each operation by closeDatabase.
     */
    private val dbHelper: DatabaseHelper = DatabaseHelper(context)

    /**
     * An unset value is left out of the ContentValues. An insert then leaves that column NULL, and
     * an update keeps the value already stored for that day.
     */
    private fun putDoubleIfValid(cv: ContentValues, key: String, value: Double) {
        if (!WidgetData.isUnsetDouble(value)) {
            cv.put(key, value)
        }
    }

    private fun putIntIfValid(cv: ContentValues, key: String, value: Int) {
        if (!WidgetData.isUnsetInt(value)) {
            cv.put(key, value)
        }
    }

    /**
     * The cast is unchecked, so an object that is not WidgetData throws ClassCastException to the
     * caller instead of returning false.
     */
    override fun save(data: BaseDomainObject): Boolean {
        val x = data as WidgetData
        return saveRecord(x)
    }

    fun isEnabled(): Boolean {
        return true
    }

    /**
     * Uses the same unchecked cast as save. The fallback rules are in loadRecord.
     */
    override suspend fun load(obj: BaseDomainObject): Boolean {
        return loadRecord(obj as WidgetData)
    }

    /**
     * Removes every stored day. Errors are only logged, and give false.
     */
    override fun delete(): Boolean {
        return try {
            writableDb.delete(tableName, null, null)
            true
        } catch (e: Exception) {
            Log.e(LOG_TAG, "Error deleting widget data: " + e.message)
            false
        } finally {
            closeDatabase()
        }
    }

    /**
     * Closing the helper closes its connection, and the next readableDb or writableDb call opens a
     * new one. Methods that chain several queries, such as loadRecord and saveRecord, close it
     * only once at the end.
     */
    protected fun closeDatabase() {
        dbHelper.close()
    }

    /**
     * Removes rows whose dateint is strictly greater than dateInt. With dateInt 103, rows 104 and
     * 105 are removed and 103 stays. Errors are only logged.
     */
    fun deleteNewerThan(dateInt: Int) {
        try {
            val db = writableDb
            val whereClause = "$COLUMN_DATE_INT>$dateInt"
            db.delete(tableName, whereClause, emptyArray())
        } catch (e: Exception) {
            Log.e(LOG_TAG, "Error deleting status: " + e.message)
        } finally {
            closeDatabase()
        }
    }

    /**
     * A dateInt of -1 builds no WHERE clause, so the status of every stored day is overwritten.
     * Any other value changes only that day's row, and if no row matches, nothing changes.
     */
    fun updateStatus(dateInt: Int, status: Int) {
        try {
            val values = ContentValues()
            values.put(COLUMN_STATUS, status)
            val whereClause: String?
            if (dateInt != -1) {
                whereClause = COLUMN_DATE_INT + "=" + dateInt
            } else {
                whereClause = null
            }
            val db = writableDb
            db.update(tableName, values, whereClause, null)
        } catch (e: Exception) {
            Log.e(LOG_TAG, "Error updating status: " + e.message)
        } finally {
            closeDatabase()
        }
    }

    /**
     * If the exact day exists, the record is marked pending only when its session is not valid.
     * Otherwise it copies the nearest earlier day and is always marked pending. For example, with
     * rows 101 and 103 and a request for 105, the exact lookup fails and 103 is copied. It returns
     * false only when no row at or before the day exists.
     */
    private fun loadRecord(record: WidgetData): Boolean {
        var hasData = false
        val logger = LoggerHolder.logger
        if (logger.isEnabled()) {
            logger.debug(
                    LOG_TAG, "DA inside load with dateInt: "
                    + record.getDateInt()
            )
        }
        hasData = loadByDate(record)
        if (hasData) {
            if (!record.isValidSession()) {
                record.markPending()
            }
        } else {
            hasData = loadLatestBefore(record)
            if (hasData) {
                record.markPending()
            }
        }
        // Runs after both queries because queryRecord leaves the helper open.
        closeDatabase()
        return hasData
    }

    private fun saveRecord(record: WidgetData): Boolean {
        val logger = LoggerHolder.logger
        if (logger.isEnabled()) {
            logger.debug(
                    LOG_TAG, "Start to save record"
            )
        }
        // The value stays -1 only if an exception is thrown or insert fails. Update returns a row
        // count, so an update that matches zero rows still counts as saved.
        var rowId: Long = -1
        try {
            // If recordExists fails, it returns false, which sends this save to insert.
            if (recordExists(record.getDateInt())) {
                rowId = updateRecord(record)
            } else {
                rowId = insertRecord(record)
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "Error saving object: " + e.message)
        } finally {
            closeDatabase()
        }
        return rowId != -1L
    }

    fun loadLatestBefore(record: WidgetData): Boolean {
        val whereClause = COLUMN_DATE_INT + "<" + record.getDateInt()
        // Descending order makes the first row, the only one queryRecord reads, the closest
        // earlier day.
        val orderBy = "$COLUMN_DATE_INT DESC"
        return queryRecord(record, whereClause, orderBy, false)
    }

    fun loadByDate(record: WidgetData): Boolean {
        val whereClause = COLUMN_DATE_INT + "=" + record.getDateInt()
        return queryRecord(record, whereClause, null, true)
    }

    /**
     * Copies the first matching row into record, reading columns by their position in
     * createTableSql, so reordering the columns means changing these indexes too. When isExactDate
     * is false, the record keeps its own date, activity kcal and food kcal, so an earlier day
     * fills the other fields without moving the record to that day. If an error occurs partway
     * through, hasData stays false, although some setters may already have run.
     */
    private fun queryRecord(
            record: WidgetData,
            selection: String?,
            orderBy: String?,
            isExactDate: Boolean
    ): Boolean {
        var hasData = false
        var cursor: Cursor? = null
        val db: SQLiteDatabase?
        try {
            db = readableDb
            // A null projection returns all columns in their declared order.
            cursor = db.query(tableName, null, selection, null, null, null, orderBy)
            if (cursor.moveToFirst()) {
                record.setSessionId(cursor.getString(0))
                if (isExactDate) {
                    record.setDateInt(cursor.getInt(1))
                    record.setActivityKcal(cursor.getDouble(2))
                    record.setFoodKcal(cursor.getDouble(3))
                }
                record.setRdiForDb(cursor.getInt(4))
                record.setCurrentWeightKg(cursor.getDouble(5))
                record.setCurrentWeightDateInt(cursor.getInt(6))
                record.setGoalWeightKg(cursor.getDouble(7))
                record.setStatus(cursor.getInt(8))

                // fromOrdinal and findByCustomOrdinal decode the values that toContentValues wrote
                // with ordinal and toCustomOrdinal.
                record.setWeightMeasure(WeightMeasure.fromOrdinal(cursor.getInt(9)))
                record.setSteps(cursor.getInt(10))
                record.setActivitySource(
                        ActivitySourceRegistry.getInstance().findByCustomOrdinal(cursor.getInt(11)))
                record.setManualKcal(cursor.getDouble(12))
                hasData = true

                val logger = LoggerHolder.logger
                if (logger.isEnabled()) {
                    logger.debug(
                            LOG_TAG, "Data loaded for date "
                            + cursor.getInt(1)
                    )
                }
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "Error loading object: " + e.message)
        } finally {
            // Only the cursor is closed here. The database stays open for the caller to close.
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return hasData
    }

    /**
     * The class is inner so it can read the store's databaseName and databaseVersion. A version
     * higher than the one stored in the file triggers onUpgrade.
     */
    inner class DatabaseHelper(context: Context) :
            SQLiteOpenHelper(context, databaseName, null, databaseVersion) {

        override fun onCreate(db: SQLiteDatabase) {
            val logger = LoggerHolder.logger
            if (logger.isEnabled()) {
                logger.debug(
                        tag, "DA inside onCreate database "
                        + db.path
                )
            }
            db.execSQL(createDatabaseSql)
        }

        /**
         * Drops the table and recreates it empty, so every cached day is lost on an upgrade.
         */
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            Log.w(
                    tag, "DA inside onUpgrading database from version "
                    + oldVersion + " to "
                    + newVersion + ", which will destroy all old data"
            )
            db.execSQL(upgradeDatabaseSql)
            onCreate(db)
        }
    }

    companion object {

        private val LOG_TAG = "DataBaseStoreManager"
        /**
         * Raising this value makes onUpgrade drop and recreate the table on devices that hold an
         * older file.
         */
        private val DATABASE_VERSION = 3
        private val DATABASE_NAME = "widget_cache.db"
        private val TABLE_NAME = "Widget"
        /**
         * These names are shared by createTableSql, toContentValues and the WHERE clauses. The
         * read indexes in queryRecord follow the order in which they are declared in
         * createTableSql.
         */
        private val COLUMN_SESSION_ID = "sessionID"
        private val COLUMN_DATE_INT = "dateint"
        private val COLUMN_ACTIVITY_KCAL = "activitykcal"
        private val COLUMN_FOOD_KCAL = "foodkcal"
        private val COLUMN_RDI = "rdi"
        private val COLUMN_CURRENT_WEIGHT_KG = "currentweightkg"
        private val COLUMN_CURRENT_WEIGHT_DATE_INT = "currentweightdateint"
        private val COLUMN_GOAL_WEIGHT_KG = "goalweightkg"
        private val COLUMN_STATUS = "status"
        private val COLUMN_WEIGHT_MEASURE = "weightMeasure"
        private val COLUMN_STEPS = "steps"
        private val COLUMN_ACTIVITY_SOURCE = "activitySource"
        private val COLUMN_MANUAL_KCAL = "manualkcal"

        protected val tag: String
            get() = LOG_TAG
    }

    protected val databaseName: String
        get() = DATABASE_NAME

    protected val databaseVersion: Int
        get() = DATABASE_VERSION

    private val tableName: String
        get() = TABLE_NAME

    protected val readableDb: SQLiteDatabase
        get() = dbHelper.readableDatabase

    protected val writableDb: SQLiteDatabase
        get() = dbHelper.writableDatabase

    /**
     * Declares an FTS3 virtual table with thirteen columns, indexes 0 to 12 in queryRecord. There
     * is no primary key, so one row per day is kept only by saveRecord's exists-then-update check.
     */
    protected val createTableSql: String
        get() {
            var sql = "CREATE VIRTUAL TABLE " + tableName + " USING fts3 ("
            sql = sql + COLUMN_SESSION_ID + " TEXT, "
            sql = sql + COLUMN_DATE_INT + " INTEGER, "
            sql = sql + COLUMN_ACTIVITY_KCAL + " DECIMAL(9, 3), "
            sql = sql + COLUMN_FOOD_KCAL + " DECIMAL(9, 3), "
            sql = sql + COLUMN_RDI + " INTEGER, "
            sql = sql + COLUMN_CURRENT_WEIGHT_KG + " DECIMAL(9, 4), "
            sql = sql + COLUMN_CURRENT_WEIGHT_DATE_INT + " INTEGER, "
            sql = sql + COLUMN_GOAL_WEIGHT_KG + " DECIMAL(9, 4), "
            sql = sql + COLUMN_STATUS + " INTEGER, "
            sql = sql + COLUMN_WEIGHT_MEASURE + " INTEGER, "
            sql = sql + COLUMN_STEPS + " INTEGER, "
            sql = sql + COLUMN_ACTIVITY_SOURCE + " INTEGER, "
            sql = sql + COLUMN_MANUAL_KCAL + " DECIMAL(9, 3)"

            sql += ");"
            return sql
        }

    /** SQL run when the database is created. */
    protected val createDatabaseSql: String
        get() = createTableSql

    /** SQL run before recreating the table on upgrade. */
    protected val upgradeDatabaseSql: String
        get() = dropTableSql

    protected val dropTableSql: String
        get() = "DROP TABLE IF EXISTS $tableName"

    /**
     * Session id, date, weight measure, activity source and manual kcal are always written. The
     * other fields go through the put-if-valid helpers.
     */
    private fun toContentValues(data: WidgetData): ContentValues {
        val cv = ContentValues()
        cv.put(COLUMN_SESSION_ID, data.getSessionId())
        cv.put(COLUMN_DATE_INT, data.getDateInt())

        putDoubleIfValid(cv, COLUMN_ACTIVITY_KCAL, data.getActivityKcal())
        putDoubleIfValid(cv, COLUMN_FOOD_KCAL, data.getFoodKcal())
        putIntIfValid(cv, COLUMN_RDI, data.getRdiForDb())
        putDoubleIfValid(cv, COLUMN_CURRENT_WEIGHT_KG, data.getCurrentWeightKg())
        putIntIfValid(cv, COLUMN_CURRENT_WEIGHT_DATE_INT, data.getCurrentWeightDateInt())
        putDoubleIfValid(cv, COLUMN_GOAL_WEIGHT_KG, data.getGoalWeightKg())
        putIntIfValid(cv, COLUMN_STATUS, data.getStatus())
        cv.put(COLUMN_WEIGHT_MEASURE, data.getWeightMeasure().ordinal)

        putIntIfValid(cv, COLUMN_STEPS, data.getSteps())
        cv.put(COLUMN_ACTIVITY_SOURCE, data.getActivitySource().toCustomOrdinal())
        cv.put(COLUMN_MANUAL_KCAL, data.getManualKcal())
        return cv
    }

    fun insertRecord(data: WidgetData): Long {
        val logger = LoggerHolder.logger
        if (logger.isEnabled()) {
            logger.debug(
                    LOG_TAG, "Insert record "
                    + data.getDateInt()
            )
        }
        val db = writableDb
        return db.insert(tableName, null, toContentValues(data))
    }

    fun updateRecord(data: WidgetData): Long {
        val logger = LoggerHolder.logger
        if (logger.isEnabled()) {
            logger.debug(
                    LOG_TAG, "Update record "
                    + data.getDateInt()
            )
        }
        val db = writableDb
        // Updates every row with this dateint. The count of changed rows becomes saveRecord's row
        // id.
        return db.update(tableName, toContentValues(data), COLUMN_DATE_INT + "=" + data.getDateInt(), null)
                .toLong()
    }

    /**
     * Counts the rows for the day using a bound parameter. Any exception is logged and reported as
     * not existing.
     */
    fun recordExists(dateInt: Int): Boolean {
        var stmt: SQLiteStatement? = null
        var exist = false
        try {
            val qry = String.format(
                    "SELECT COUNT(*) FROM %1\$s WHERE %2\$s = ?;", tableName,
                    COLUMN_DATE_INT
            )
            val db = readableDb
            stmt = db.compileStatement(qry)
            stmt.bindLong(1, dateInt.toLong())
            val count = stmt.simpleQueryForLong()
            if (count > 0) {
                exist = true
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "Error in isRecordExists(): " + e.message)
        } finally {
            // Only the statement is closed here. The database is closed by saveRecord.
            stmt?.close()
        }

        val logger = LoggerHolder.logger
        if (logger.isEnabled()) {
            logger.debug(LOG_TAG, "Record exist = $exist")
        }
        return exist
    }
}
