package com.selrobex.android.cores.core_provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri

public class NewsFeedProvider : ContentProvider() {
    /**
     * Assigned in onCreate only when a context exists; otherwise it stays null.
     */
    private var dbHelper: NewsFeedDatabaseHelper? = null

    /**
     * Returning false leaves dbHelper null, after which every insert throws IllegalStateException.
     */
    override fun onCreate(): Boolean {
        return context?.let {
            dbHelper = NewsFeedDatabaseHelper(it)
            true
        } ?: false
    }

    /**
     * Only the four collection codes are accepted; each inserts into its own table and builds the
     * result URI from the new row id.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val writableDatabase = dbHelper?.writableDatabase

        return when (uriMatcher.match(uri)) {
            NewsFeedContract.itemCode ->
                ItemContract.buildItemUri(writableDatabase?.insertOrThrow(ItemContract.tableName, null, values)
                    ?: throw IllegalStateException("Db is null"))
            NewsFeedContract.imageCode ->
                ImageContract.buildItemUri(writableDatabase?.insertOrThrow(ImageContract.tableName, null, values)
                    ?: throw IllegalStateException("Db is null"))
            // feedCode is the code registered for commentsPath, so this branch writes to the
            // comment table. commentsCode below is registered for supportersPath and writes to the
            // supporters table.
            NewsFeedContract.feedCode ->
                NewsFeedCommentColumns.buildUriWithId(writableDatabase?.insertOrThrow(NewsFeedCommentColumns.tableName, null, values)
                    ?: throw IllegalStateException("Db is null"))
            NewsFeedContract.commentsCode ->
                SupporterContract.buildItemUri(writableDatabase?.insertOrThrow(SupporterContract.tableName, null, values)
                    ?: throw IllegalStateException("Db is null"))
            else -> throw UnsupportedOperationException("Unknown uri: $uri")
        }
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        val readableDatabase = dbHelper?.readableDatabase
        // This check comes before buildQuery because the count URI has no case there. The result
        // is a cursor with one row and one column holding the row count, and projection,
        // selection, selectionArgs and sortOrder are ignored. With a null database it returns
        // null.
        if (NewsFeedContract.itemDetailCode == uriMatcher.match(uri)) {
            return readableDatabase?.rawQuery("select count(*) from " + ItemContract.tableName, null)
        }
        return buildQuery(uri)
            .where(selection, *(selectionArgs ?: emptyArray()))
            .query(readableDatabase, projection, sortOrder)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val db = dbHelper?.writableDatabase

        return buildQuery(uri)
            .where(selection, *(selectionArgs ?: emptyArray()))
            .update(db, values)
    }

    override fun getType(uri: Uri): String? {
        return when (uriMatcher.match(uri)) {
            NewsFeedContract.itemCode -> ItemContract.dirMimeType
            NewsFeedContract.itemIdCode -> ItemContract.itemMimeType
            NewsFeedContract.imageCode -> ImageContract.dirMimeType
            NewsFeedContract.imageIdCode -> ImageContract.itemMimeType
            NewsFeedContract.feedCode -> NewsFeedCommentColumns.contentType
            NewsFeedContract.feedIdCode -> NewsFeedCommentColumns.contentItemType
            NewsFeedContract.commentsCode -> SupporterContract.dirMimeType
            NewsFeedContract.commentsIdCode -> SupporterContract.itemMimeType
            else -> throw UnsupportedOperationException("Unknown uri: $uri")
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val db = dbHelper?.writableDatabase

        return buildQuery(uri)
            .where(selection, *(selectionArgs ?: emptyArray()))
            .delete(db)
    }

    private fun buildQuery(uri: Uri): QueryBuilder {
        val queryBuilder = QueryBuilder()

        return when (uriMatcher.match(uri)) {
            NewsFeedContract.itemCode -> queryBuilder.table(ItemContract.tableName)

            NewsFeedContract.itemIdCode -> {
                // Single-item lookups on items compare against the server id, not a local id.
                val selection = "${ItemContract.serverIdColumn}=?"
                queryBuilder
                    .table(ItemContract.tableName)
                    .where(selection, ItemContract.getIdFromUri(uri))
            }

            NewsFeedContract.imageCode -> queryBuilder.table(ImageContract.tableName)

            NewsFeedContract.imageIdCode -> {
                // Matches on itemIdColumn, so one URI selects every image linked to that item,
                // which can be several rows. getType still reports the single-item type for this
                // URI.
                val selection = "${ImageContract.itemIdColumn}=?"
                queryBuilder
                    .table(ImageContract.tableName)
                    .where(selection, ImageContract.getIdFromUri(uri))
            }

            NewsFeedContract.feedCode -> queryBuilder.table(NewsFeedCommentColumns.tableName)

            NewsFeedContract.feedIdCode -> {
                val selection = "${NewsFeedCommentColumns.columnItemId}=?"
                queryBuilder
                    .table(NewsFeedCommentColumns.tableName)
                    .where(selection, NewsFeedCommentColumns.getIdFromUri(uri))
            }

            NewsFeedContract.commentsCode -> queryBuilder.table(SupporterContract.tableName)

            NewsFeedContract.commentsIdCode -> {
                val selection = "${SupporterContract.itemIdColumn}=?"
                queryBuilder
                    .table(SupporterContract.tableName)
                    .where(selection, SupporterContract.getIdFromUri(uri))
            }

            else -> throw UnsupportedOperationException("Unknown uri: $uri")
        }
    }

    companion object {

        /**
         * Built once and shared by all instances. In a UriMatcher pattern, '*' matches exactly one
         * path segment of any text.
         */
        private val uriMatcher = buildMatcher()

        private fun buildMatcher(): UriMatcher {
            return UriMatcher(UriMatcher.NO_MATCH).apply {
                addURI(
                    NewsFeedContract.providerName, NewsFeedContract.itemsPath,
                    NewsFeedContract.itemCode
                )
                addURI(
                    NewsFeedContract.providerName, "${NewsFeedContract.itemsPath}/*",
                    NewsFeedContract.itemIdCode
                )
                // Maps to itemDetailCode, which only query handles, through its raw count.
                addURI(
                    NewsFeedContract.providerName, NewsFeedContract.itemsCountPath,
                    NewsFeedContract.itemDetailCode
                )

                addURI(
                    NewsFeedContract.providerName, NewsFeedContract.imagesPath,
                    NewsFeedContract.imageCode
                )
                addURI(
                    NewsFeedContract.providerName, "${NewsFeedContract.imagesPath}/*",
                    NewsFeedContract.imageIdCode
                )

                addURI(
                    NewsFeedContract.providerName, NewsFeedContract.commentsPath,
                    NewsFeedContract.feedCode
                )
                addURI(
                    NewsFeedContract.providerName, "${NewsFeedContract.commentsPath}/*",
                    NewsFeedContract.feedIdCode
                )

                addURI(
                    NewsFeedContract.providerName, NewsFeedContract.supportersPath,
                    NewsFeedContract.commentsCode
                )
                addURI(
                    NewsFeedContract.providerName, "${NewsFeedContract.supportersPath}/*",
                    NewsFeedContract.commentsIdCode
                )
            }
        }
    }
}
