/*
 * Exposes water journal entries from WaterJournalDbHelper through a content provider with three
 * URI shapes: the item list, one item by local id, and the items for one date. delete, query and
 * update all go through buildSelection, which sets the table and the URI's key filter before the
 * caller's selection is added. insert accepts only the list URI. None of these methods calls
 * notifyChange or sets a notification URI on a cursor, so observers are not told about writes.
 */
package com.selrobex.android.cores.core_provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri

class WaterJournalEntryProvider : ContentProvider() {

    /**
     * Stays null until onCreate finds a context.
     */
    private var dbHelper: WaterJournalDbHelper? = null

    companion object {

        /**
         * Shared by all instances. For a URI with no registered pattern, getType, insert and
         * buildSelection throw UnsupportedOperationException.
         */
        private val uriMatcher = buildUriMatcher()

        private fun buildUriMatcher(): UriMatcher {
            val matcher = UriMatcher(UriMatcher.NO_MATCH)
            val cls = WaterJournalProviderContract.INSTANCE
            val authority = cls.providerName

            matcher.addURI(authority, cls.itemsPath, cls.itemCode)
            matcher.addURI(authority, cls.itemsPath + "/*", cls.itemIdCode)
            matcher.addURI(authority, cls.itemsDatePath + "/*", cls.itemDateCode)
            return matcher
        }
    }

    /**
     * Returns the count from QueryBuilder.delete without notifying observers.
     */
    override fun delete(
        uri: Uri,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        val db = dbHelper?.writableDatabase
        return buildSelection(uri).where(selection, *(selectionArgs ?: arrayOf()))
            .delete(db)
    }

    override fun getType(uri: Uri): String? {
        val code = uriMatcher.match(uri)
        return when (code) {
            WaterJournalProviderContract.itemCode -> WaterJournalEntryContract.mimeTypeDir
            WaterJournalProviderContract.itemIdCode -> WaterJournalEntryContract.mimeTypeItem
            WaterJournalProviderContract.itemDateCode -> WaterJournalEntryContract.mimeTypeDir
            else -> throw UnsupportedOperationException(("Unknown uri: $uri"))
        }
    }

    /**
     * Only the list URI inserts. A null db throws IllegalStateException rather than returning
     * null, and the returned URI is built from the new SQLite row id.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val db = dbHelper?.writableDatabase
        val code = uriMatcher.match(uri)
        return when (code) {
            WaterJournalProviderContract.itemCode -> {
                val itemId = db?.insertOrThrow(WaterJournalEntryContract.tableName, null, values)
                    ?: throw IllegalStateException("Db is null")
                WaterJournalEntryContract.buildUriForRowId(itemId)
            }
            else -> {
                throw UnsupportedOperationException(("Unknown uri: $uri"))
            }
        }
    }

    /**
     * Returns true only after the helper is created from a non-null context.
     */
    override fun onCreate(): Boolean {
        context?.let {
            dbHelper = WaterJournalDbHelper(it)
            return true
        }
        return false
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        val db = dbHelper?.readableDatabase
        return buildSelection(uri).where(selection, *(selectionArgs ?: arrayOf()))
            .query(db, projection, sortOrder)
    }

    /**
     * The values go straight to QueryBuilder.update for the rows matching the URI filter together
     * with the caller's selection.
     */
    override fun update(
        uri: Uri, values: ContentValues?, selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        val db = dbHelper?.writableDatabase
        return buildSelection(uri).where(selection, *(selectionArgs ?: arrayOf()))
            .update(db, values)
    }

    /**
     * The id branch filters on localIdColumn using parseKeyFromUri, while the date branch filters
     * on dateIntColumn using parseIdFromUri; any other code throws.
     */
    private fun buildSelection(uri: Uri): QueryBuilder {
        val sel = QueryBuilder()
        val code = uriMatcher.match(uri)
        when (code) {
            WaterJournalProviderContract.itemCode ->
                sel.table(WaterJournalEntryContract.tableName)
            WaterJournalProviderContract.itemIdCode ->
                sel.table(WaterJournalEntryContract.tableName).where(
                    "${WaterJournalEntryContract.localIdColumn}=?",
                    WaterJournalEntryContract.parseKeyFromUri(uri)
                )
            WaterJournalProviderContract.itemDateCode ->
                sel.table(WaterJournalEntryContract.tableName).where(
                    "${WaterJournalEntryContract.dateIntColumn}=?",
                    WaterJournalEntryContract.parseIdFromUri(uri)
                )
            else -> {
                throw UnsupportedOperationException(("Unknown uri: $uri"))
            }
        }
        return sel
    }
}
