package com.selrobex.android.cores.core_provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri

public class NotificationProvider : ContentProvider() {
    /**
     * Stays null if onCreate found no context; insert then throws IllegalStateException.
     */
    private var dbHelper: NotificationDatabaseHelper? = null

    override fun onCreate(): Boolean {
        return context?.let {
            dbHelper = NotificationDatabaseHelper(it)
            true
        } ?: false
    }

    /**
     * The single-row URI falls to the else branch and throws UnsupportedOperationException;
     * insertOrThrow raises an error rather than returning -1 on failure.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {

        val writableDatabase = dbHelper?.writableDatabase

        return when (uriMatcher.match(uri)) {
            NotificationProviderContract.itemCode ->
                NotificationContract.buildItemUri(
                    writableDatabase?.insertOrThrow(NotificationContract.tableName, null, values)
                        ?: throw IllegalStateException("Db is null")
                )
            else -> throw UnsupportedOperationException("Unknown uri: $uri")
        }
    }

    override fun query(
        uri: Uri, projection: Array<out String>?,
        selection: String?, selectionArgs: Array<out String>?, sortOrder: String?
    ): Cursor? {

        val readableDatabase = dbHelper?.readableDatabase

        // An unknown URI throws inside buildQuery before the database is touched; a null
        // selectionArgs becomes an empty vararg.
        return buildQuery(uri)
            .where(selection, *(selectionArgs ?: emptyArray()))
            .query(readableDatabase, projection, sortOrder)
    }

    override fun update(
        uri: Uri, values: ContentValues?,
        selection: String?, selectionArgs: Array<out String>?
    ): Int {
        val db = dbHelper?.writableDatabase

        return buildQuery(uri)
            .where(selection, *(selectionArgs ?: emptyArray()))
            .update(db, values)
    }

    override fun getType(uri: Uri): String? {
        return when (uriMatcher.match(uri)) {
            NotificationProviderContract.itemCode -> NotificationContract.dirMimeType
            NotificationProviderContract.itemIdCode -> NotificationContract.itemMimeType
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
     * Shared by query, update and delete, so all three accept exactly the same two URIs.
     */
    private fun buildQuery(uri: Uri): QueryBuilder {
        val queryBuilder = QueryBuilder()

        return when (uriMatcher.match(uri)) {
            NotificationProviderContract.itemCode -> queryBuilder.table(NotificationContract.tableName)

            NotificationProviderContract.itemIdCode -> {
                // Compares the local id column with the id parsed from the URI's last segment.
                val selection = NotificationContract.localIdColumn + "=?"
                queryBuilder
                    .table(NotificationContract.tableName)
                    .where(selection, NotificationContract.getIdFromUri(uri))
            }

            else -> throw UnsupportedOperationException("Unknown uri: $uri")
        }
    }

    companion object {
        /**
         * Built once and shared by all instances. '*' matches any single path segment, which
         * separates the single-row URI from the collection URI.
         */
        private val uriMatcher = buildMatcher()

        private fun buildMatcher(): UriMatcher {
            return UriMatcher(UriMatcher.NO_MATCH).apply {
                addURI(
                    NotificationProviderContract.providerName, NotificationProviderContract.itemsPath,
                    NotificationProviderContract.itemCode
                )
                addURI(
                    NotificationProviderContract.providerName,
                    "${NotificationProviderContract.itemsPath}/*",
                    NotificationProviderContract.itemIdCode
                )
            }
        }
    }
}
