/*
 * Serves recipe journal data (days, journal entries, user stats and an entry image queue) through
 * a content provider backed by RecipeJournalDatabaseHelper. Each call matches the URI against
 * uriMatcher. For delete, query and update, buildSelection turns that match into a QueryBuilder
 * holding the table and, for item URIs, a key filter, and the caller's selection is then added to
 * it. insert picks the table directly from the match and returns a URI for the new row. Writes
 * notify observers of the URI and query registers its cursor for that URI, so listeners refresh
 * after changes.
 */
package com.selrobex.android.cores.core_provider

import android.content.ContentProvider
import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentValues
import android.content.Intent
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import java.util.Arrays
import com.selrobex.android.cores.core_provider.EntryImageQueue as EntryImageQueueContract

/**
 * @see RecipeJournalProviderContract
 */
class RecipeJournalProvider : ContentProvider() {

    /**
     * Stays null until onCreate runs with a context; every method reads it with a safe call, so db
     * is null while it is unset.
     */
    private var dbHelper: RecipeJournalDatabaseHelper? = null

    companion object {
        private const val TAG = "RecipeJournalProvider"

        /**
         * Marker key a caller may put in the insert values for an entry; insert strips it before
         * writing and skips the food-added broadcast when it is present.
         */
        private const val FLAG_ENTRY_BATCH_INSERT_MODE = "FLAG_ENTRY_BATCH_INSERT_MODE"
        private const val intentActionFoodAddedToMeal = "intent_action_food_added_to_meal"
        private const val mealExtraKey = "meal"

        /**
         * Built once and shared by all provider instances; a URI with no registered pattern gets
         * NO_MATCH (-1), which falls to the throwing else branches.
         */
        private val uriMatcher = buildUriMatcher()

        private fun buildUriMatcher(): UriMatcher {
            val matcher = UriMatcher(UriMatcher.NO_MATCH)
            val cls = RecipeJournalProviderContract.INSTANCE
            val authority = cls.authority

            matcher.addURI(authority, cls.daysPath, cls.daysCode)
            matcher.addURI(authority, cls.daysPath + "/*", cls.dayCode)
            matcher.addURI(authority, cls.entriesPath, cls.entriesCode)
            matcher.addURI(authority, cls.entriesPath + "/*", cls.entryCode)
            // The entries-dates path is registered under entryImageQueueCode, which query answers
            // with distinct entry dates. The days-entries path gets entriesDatesCode, and the
            // entry image queue path gets statsCode and statsItemCode.
            matcher.addURI(authority, cls.entriesDatesPath, cls.entryImageQueueCode)
            matcher.addURI(authority, cls.daysEntriesPath, cls.entriesDatesCode)
            matcher.addURI(authority, cls.userStatsPath, cls.userStatsCode)
            matcher.addURI(authority, cls.userStatsPath + "/*", cls.userStatsItemCode)
            matcher.addURI(authority, cls.entryImageQueuePath, cls.statsCode)
            matcher.addURI(authority, cls.entryImageQueuePath + "/*", cls.statsItemCode)
            return matcher
        }
    }

    /**
     * Runs every operation inside one transaction. If any apply throws, setTransactionSuccessful
     * is skipped, endTransaction rolls back the earlier operations, and the exception propagates.
     * Passing results and i lets an operation use back-references to earlier results in the same
     * batch. With no helper, db is null and the operations run without a transaction.
     */
    override fun applyBatch(operations: ArrayList<ContentProviderOperation>): Array<ContentProviderResult?> {
        val db = dbHelper?.writableDatabase
        db?.beginTransaction()
        val size = operations.size
        val results = arrayOfNulls<ContentProviderResult>(size)
        try {
            for (i in 0 until size) {
                results[i] = operations[i].apply(this, results, i)
            }
            db?.setTransactionSuccessful()
        } finally {
            db?.endTransaction()
        }
        return results
    }

    /**
     * Deletes the rows matched by the URI filter together with the caller's selection, and
     * notifies observers of the URI even when zero rows were removed.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        if (LoggerHolder.logger.isEnabled()) {
            LoggerHolder.logger.debug(TAG, "--- DELETE(uri=$uri)")
        }

        val db = dbHelper?.writableDatabase
        val result =
            buildSelection(uri).where(selection, *(selectionArgs ?: arrayOf())).delete(db)
        context?.contentResolver?.notifyChange(uri, null)
        return result
    }

    /**
     * List codes give dir types and item codes give item types; entriesDatesCode and
     * entryImageQueueCode both report the entry dir type.
     */
    override fun getType(uri: Uri): String? {
        val code = uriMatcher.match(uri)
        return when (code) {
            RecipeJournalProviderContract.daysCode -> DayContract.dirMimeType
            RecipeJournalProviderContract.dayCode -> DayContract.itemMimeType
            RecipeJournalProviderContract.entriesCode -> RecipeJournalEntryContract.contentTypeDir
            RecipeJournalProviderContract.entryCode -> RecipeJournalEntryContract.contentTypeItem
            RecipeJournalProviderContract.entriesDatesCode -> RecipeJournalEntryContract.contentTypeDir
            RecipeJournalProviderContract.userStatsCode -> UserStatContract.dirType
            RecipeJournalProviderContract.userStatsItemCode -> UserStatContract.itemType
            RecipeJournalProviderContract.statsCode -> EntryImageQueueContract.contentTypeDir
            RecipeJournalProviderContract.statsItemCode -> EntryImageQueueContract.contentTypeItem
            RecipeJournalProviderContract.entryImageQueueCode -> RecipeJournalEntryContract.contentTypeDir
            else -> {
                // Any other code reaches this throw.
                throw UnsupportedOperationException(("Unknown uri: $uri"))
            }
        }
    }

    /**
     * Unlike delete and update, this does not use buildSelection. It chooses the table from the
     * match code and supports only the four list codes, so an item URI such as dayCode throws.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        if (LoggerHolder.logger.isEnabled()) {
            LoggerHolder.logger.debug(TAG, "--- INSERT(uri=$uri, values=$values)")
        }

        var result: Uri
        val db = dbHelper?.writableDatabase
        val code = uriMatcher.match(uri)
        // Without a context it returns an empty Uri and writes nothing; null values throw before
        // any table is touched.
        val context = this.context ?: return Uri.Builder().build()
        val value = values ?: throw IllegalStateException("Content Values is null")
        when (code) {
            RecipeJournalProviderContract.daysCode -> {
                db?.insertOrThrow(DayContract.tableName, null, value)
                context.contentResolver.notifyChange(uri, null)
                // The returned day URI is keyed by the date int taken from the values, not by the
                // SQLite row id.
                result =
                    DayContract.buildDayUri(value.getAsInteger(DayContract.dateIntColumn))
            }
            RecipeJournalProviderContract.entriesCode -> {
                // Single inserts announce the new food once the row is written. Batch inserts set
                // the flag to suppress it.
                val announceFood = !value.containsKey(FLAG_ENTRY_BATCH_INSERT_MODE)
                if (!announceFood) {
                    value.remove(FLAG_ENTRY_BATCH_INSERT_MODE)
                }
                // If db is null the insert is skipped and the URI is built for id 0.
                val itemId = db?.insertOrThrow(RecipeJournalEntryContract.tableName, null, value) ?: 0L
                if (announceFood) {
                    // The broadcast runs only after insertOrThrow returned, so a failed insert is
                    // never announced.
                    broadcastFoodAddedToMeal(value)
                }
                context.contentResolver.notifyChange(uri, null)
                result = RecipeJournalEntryContract.getUriWithId(itemId.toString())
            }
            RecipeJournalProviderContract.userStatsCode -> {
                val itemId = db?.insertOrThrow(UserStatContract.tableName, null, value)
                context.contentResolver.notifyChange(uri, null)
                result =
                    UserStatContract.buildUriForId(itemId.toString())
            }
            RecipeJournalProviderContract.statsCode -> {
                // Rows for statsCode are written to the entry image queue table.
                val itemId = db?.insertOrThrow(EntryImageQueueContract.tableName, null, value)
                context.contentResolver.notifyChange(uri, null)
                result = EntryImageQueueContract.getUriWithId(itemId.toString())
            }
            else -> {
                throw UnsupportedOperationException(("Unknown uri: $uri"))
            }
        }
        return result
    }

    /**
     * Sends an in-process local broadcast carrying the entry's meal value. The values must contain
     * the meal, since a missing value makes !! throw after the row is already stored.
     */
    private fun broadcastFoodAddedToMeal(values: ContentValues) {
        val meal = values.getAsInteger(RecipeJournalEntryContract.meal)
        val i = Intent(intentActionFoodAddedToMeal).putExtra(mealExtraKey, meal!!)
        context?.let { c ->
            LocalBroadcastManager.getInstance(c).sendBroadcast(i)
        }
    }

    /**
     * When the provider has no context, it returns false and leaves dbHelper null; otherwise it
     * creates the helper, which opens the database only on first access.
     */
    override fun onCreate(): Boolean {
        context?.let {
            dbHelper = RecipeJournalDatabaseHelper(it)
        } ?: return false

        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        if (LoggerHolder.logger.isEnabled()) {
            val proj = Arrays.toString(projection)
            LoggerHolder.logger.debug(TAG, "--- QUERY(uri=$uri, proj=$proj)")
        }

        val db = dbHelper?.readableDatabase
        val uriCode = uriMatcher.match(uri)
        // This branch skips buildSelection and returns one row per distinct dateInt, grouped by
        // that column, with the caller's selection and sort applied. No notification URI is set on
        // this cursor.
        if (uriCode == RecipeJournalProviderContract.entryImageQueueCode) {
            // distinct date values of the journal entries
            return db?.query(
                true,
                RecipeJournalEntryContract.tableName,
                arrayOf(RecipeJournalEntryContract.dateInt),
                selection, selectionArgs,
                RecipeJournalEntryContract.dateInt, null,
                sortOrder, null
            )
        } else {
            val qb = buildSelection(uri)
            val cursor =
                qb.where(selection, *(selectionArgs ?: arrayOf())).query(db, projection, sortOrder)
            val c = context
            // Registering the URI ties the cursor to the notifyChange calls that insert, update
            // and delete make for the same URI.
            if (c != null && cursor != null) {
                cursor.setNotificationUri(c.contentResolver, uri)
            }
            return cursor
        }
    }

    /**
     * Updates the rows matched by the URI filter together with the caller's selection, and
     * notifies observers of the URI whatever the count.
     */
    override fun update(
        uri: Uri, values: ContentValues?, selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        if (LoggerHolder.logger.isEnabled()) {
            LoggerHolder.logger.debug(TAG, "--- UPDATE(uri=$uri, values=$values)")
        }
        val db = dbHelper?.writableDatabase
        val result =
            buildSelection(uri).where(selection, *(selectionArgs ?: arrayOf())).update(db, values)
        context?.contentResolver?.notifyChange(uri, null)
        return result
    }

    /**
     * Shared by delete, query and update. It sets the table for the match code and, for item URIs,
     * adds an equality filter on the key read from the URI path. Codes without a branch throw,
     * entryImageQueueCode included, so those three operations reject such URIs.
     */
    private fun buildSelection(uri: Uri): QueryBuilder {
        val sel = QueryBuilder()
        val code = uriMatcher.match(uri)
        when (code) {
            RecipeJournalProviderContract.daysCode -> sel.table(DayContract.tableName)
            RecipeJournalProviderContract.dayCode ->
                sel.table(DayContract.tableName).where(
                    "${DayContract.dateIntColumn}=?",
                    DayContract.getIdFromUri(uri)
                )
            RecipeJournalProviderContract.entriesCode -> sel.table(RecipeJournalEntryContract.tableName)
            // The id column is qualified with the table name.
            RecipeJournalProviderContract.entryCode -> sel.table(RecipeJournalEntryContract.tableName).where(
                "${RecipeJournalEntryContract.tableName}.${RecipeJournalEntryContract.id}=?",
                RecipeJournalEntryContract.getIdFromUri(uri))
            RecipeJournalProviderContract.userStatsCode -> sel.table(
                UserStatContract.tableName)
            RecipeJournalProviderContract.userStatsItemCode -> sel.table(
                UserStatContract.tableName)
                .where("${UserStatContract.columnId}=?",
                    UserStatContract.getIdFromUri(uri))
            RecipeJournalProviderContract.statsCode -> sel.table(EntryImageQueueContract.tableName)
            RecipeJournalProviderContract.statsItemCode ->
                sel.table(EntryImageQueueContract.tableName).where(
                    "${EntryImageQueueContract.entryLocalId}=?",
                    EntryImageQueueContract.getIdFromUri(uri))
            // Entries are filtered by date, read from the URI with DayContract.getIdFromUri.
            RecipeJournalProviderContract.entriesDatesCode ->
                sel.table(RecipeJournalEntryContract.tableName).where(
                    "${RecipeJournalEntryContract.dateInt}=?",
                    DayContract.getIdFromUri(uri))

            else -> {
                throw UnsupportedOperationException(("Unknown uri: $uri"))
            }
        }
        return sel
    }
}
