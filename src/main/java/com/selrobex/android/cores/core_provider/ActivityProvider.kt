/*
 * Exposes one SQLite table of activity records through the ContentProvider interface, with each
 * URI resolved by a UriMatcher shared in the companion object. Insert accepts only the collection
 * URI. Query, update and delete go through buildQuery, which picks the table and, for the id and
 * date URIs, adds a URI-derived condition before the caller's selection is added. Every operation
 * reads its database from dbHelper, so onCreate must have run first. With a null helper, insert
 * throws IllegalStateException while the other operations pass a null database on to QueryBuilder.
 */
package com.selrobex.android.cores.core_provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri

class ActivityProvider : ContentProvider() {

    /**
     * Set once in onCreate and kept for the provider's lifetime; null before that.
     */
    private var dbHelper: ActivityDatabaseHelper? = null

    /**
     * Always reports success, even when the context handed to the helper is null.
     */
    override fun onCreate(): Boolean {
        dbHelper = ActivityDatabaseHelper(context)
        return true
    }

    /**
     * Only the collection URI is accepted; the id and date URIs fall to the else branch and throw.
     * insertOrThrow raises an error on a failed insert instead of returning -1, so
     * buildUriForRowId only ever receives a real row id.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {

        val writableDatabase = dbHelper?.writableDatabase

        return when (uriMatcher.match(uri)) {
            ActivityProviderContract.recordsCode ->
                ActivityRecordContract.buildUriForRowId(
                    writableDatabase?.insertOrThrow(
                        ActivityRecordContract.tableName,
                        null,
                        values
                    )
                        ?: throw IllegalStateException("db is null")
                )
            else -> throw UnsupportedOperationException("Unknown uri: $uri")
        }
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {

        val db = dbHelper?.readableDatabase

        // The URI-derived condition is attached inside buildQuery first, then the caller's
        // selection; a null selectionArgs becomes an empty vararg rather than null.
        return buildQuery(uri)
            .where(selection, *(selectionArgs ?: emptyArray()))
            .query(db, projection, sortOrder)
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {

        val db = dbHelper?.writableDatabase

        return buildQuery(uri)
            .where(selection, *(selectionArgs ?: emptyArray()))
            .update(db, values)
    }

    /**
     * The date URI reports the single-item MIME type, the same as the id URI.
     */
    override fun getType(uri: Uri): String? {
        return when (uriMatcher.match(uri)) {
            ActivityProviderContract.recordsCode -> ActivityRecordContract.mimeTypeDir
            ActivityProviderContract.recordsIdCode -> ActivityRecordContract.mimeTypeItem
            ActivityProviderContract.recordsDateCode -> ActivityRecordContract.mimeTypeItem
            else -> throw UnsupportedOperationException("Unknown uri: $uri")
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {

        val db = dbHelper?.writableDatabase

        return buildQuery(uri)
            .where(selection, *(selectionArgs ?: emptyArray()))
            .delete(db)
    }

    /**
     * Throws UnsupportedOperationException for any unrecognised URI, so query, update and delete
     * all fail the same way on a bad URI.
     */
    private fun buildQuery(uri: Uri): QueryBuilder {

        val queryBuilder = QueryBuilder()

        return when (uriMatcher.match(uri)) {

            ActivityProviderContract.recordsCode ->
                queryBuilder.table(ActivityRecordContract.tableName)

            ActivityProviderContract.recordsIdCode -> {
                val selection = "${ActivityRecordContract.localIdColumn}=?"
                queryBuilder
                .table(ActivityRecordContract.tableName)
                .where(selection, ActivityRecordContract.parseKeyFromUri(uri))
            }

            // Rows are matched on dateIntColumn against the value parsed from the URI by
            // parseIdFromUri, not on the local id, so this URI can select every record sharing
            // that date value.
            ActivityProviderContract.recordsDateCode -> {
                val selection = "${ActivityRecordContract.dateIntColumn}=?"
                queryBuilder
                    .table(ActivityRecordContract.tableName)
                    .where(selection, ActivityRecordContract.parseIdFromUri(uri))
            }

            else -> throw UnsupportedOperationException("Unknown uri: $uri")
        }
    }

    companion object {

        /**
         * Built once per process and shared by every instance. In a UriMatcher pattern, '*'
         * matches exactly one path segment of any text, so a URI with one segment more than
         * recordsPath resolves to recordsIdCode.
         */
        private val uriMatcher = buildMatcher()

        private fun buildMatcher(): UriMatcher {

            return UriMatcher(UriMatcher.NO_MATCH).apply {

                addURI(
                    ActivityProviderContract.providerName,
                    ActivityProviderContract.recordsPath,
                    ActivityProviderContract.recordsCode
                )

                addURI(
                    ActivityProviderContract.providerName,
                    "${ActivityProviderContract.recordsPath}/*",
                    ActivityProviderContract.recordsIdCode
                )

                addURI(
                    ActivityProviderContract.providerName,
                    "${ActivityProviderContract.recordsDatePath}/*",
                    ActivityProviderContract.recordsDateCode
                )

            }
        }
    }
}
