package com.selrobex.android.cores.core_provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import com.selrobex.android.cores.core_provider.MealPlanContract as MealPlanProviderContract

class MealPlanProvider : ContentProvider() {

    private var dbHelper: MealPlanDatabaseHelper? = null

    override fun onCreate(): Boolean {
        // Returns false when no context is available and leaves dbHelper null; every insert after
        // that throws IllegalStateException.
        return context?.let {
            dbHelper = MealPlanDatabaseHelper(it)
            true
        } ?: false
    }

    /**
     * Only the two collection URIs can insert, and the single-row forms throw. The notifyChange in
     * also runs only after a row id was obtained, because both a null database and an unknown URI
     * throw before it.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val writableDatabase = dbHelper?.writableDatabase

        return when (uriMatcher.match(uri)) {
            MealPlanProviderContract.entriesCode ->
                MealPlanDayColumns.buildUriWithId(
                    writableDatabase?.insertOrThrow(
                        MealPlanDayColumns.tableName,
                        null,
                        values
                    )
                        ?: throw IllegalStateException("Db is null")
                )
            MealPlanProviderContract.mealPlanCode ->
                MealPlanEntryColumns.buildUriWithId(
                    writableDatabase?.insertOrThrow(
                        MealPlanEntryColumns.tableName,
                        null,
                        values
                    )
                        ?: throw IllegalStateException("Db is null")
                )
            else -> throw UnsupportedOperationException("Unknown uri: $uri")
        }.also { context?.contentResolver?.notifyChange(uri, null) }
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {

        val db = dbHelper?.readableDatabase

        // setNotificationUri ties the cursor to this URI, so the notifyChange calls in insert,
        // update and delete reach whoever holds it; a null cursor skips this step.
        return buildQuery(uri)
            .where(selection, *(selectionArgs ?: emptyArray()))
            .query(db, projection, sortOrder)
            ?.apply { if (context != null) setNotificationUri(context?.contentResolver, uri) }
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        val db = dbHelper?.writableDatabase

        // Notifies only when at least one row changed, so an update that matches nothing, such as
        // one naming an absent id, wakes no observers.
        return buildQuery(uri)
            .where(selection, *(selectionArgs ?: emptyArray()))
            .update(db, values)
            .also { if (it > 0) context?.contentResolver?.notifyChange(uri, null) }
    }

    override fun getType(uri: Uri): String? {
        return when (uriMatcher.match(uri)) {
            MealPlanProviderContract.entriesCode -> MealPlanDayColumns.contentType
            MealPlanProviderContract.entriesIdCode -> MealPlanDayColumns.contentItemType
            MealPlanProviderContract.mealPlanCode -> MealPlanEntryColumns.contentType
            MealPlanProviderContract.mealPlanIdCode -> MealPlanEntryColumns.contentItemType
            else -> throw UnsupportedOperationException("Unknown uri: $uri")
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val db = dbHelper?.writableDatabase

        // Follows the same rule as update: a count of 0 sends no notification.
        return buildQuery(uri)
            .where(selection, *(selectionArgs ?: emptyArray()))
            .delete(db)
            .also { if (it > 0) context?.contentResolver?.notifyChange(uri, null) }
    }

    /**
     * Throws UnsupportedOperationException for an unmatched URI, which also ends query, update and
     * delete before any database work.
     */
    private fun buildQuery(uri: Uri): QueryBuilder {
        val queryBuilder = QueryBuilder()

        return when (uriMatcher.match(uri)) {
            MealPlanProviderContract.entriesCode ->
                queryBuilder.table(MealPlanDayColumns.tableName)

            MealPlanProviderContract.entriesIdCode -> {
                val selection = "${MealPlanDayColumns.columnLocalId}=?"
                queryBuilder
                    .table(MealPlanDayColumns.tableName)
                    .where(selection, MealPlanDayColumns.getIdFromUri(uri))
            }

            MealPlanProviderContract.mealPlanCode ->
                queryBuilder.table(MealPlanEntryColumns.tableName)

            MealPlanProviderContract.mealPlanIdCode -> {
                // Qualifies the column with the table name, giving a condition of the form
                // table.column=?. The day table's single-row case above uses the bare column name.
                val selection = "${MealPlanEntryColumns.tableName}.${MealPlanEntryColumns.columnLocalId}=?"
                queryBuilder
                    .table(MealPlanEntryColumns.tableName)
                    .where(selection, MealPlanEntryColumns.getIdFromUri(uri))
            }
            else -> throw UnsupportedOperationException("Unknown uri: $uri")
        }
    }

    companion object {
        private val tag = "RecipeJournalProvider"

        private val uriMatcher = buildMatcher()

        private fun buildMatcher(): UriMatcher {
            // The entriesCode and entriesIdCode codes are registered for mealPlansPath and point
            // at the day table. The mealPlanCode pair is registered for entriesPath and points at
            // the entry table.
            return UriMatcher(UriMatcher.NO_MATCH).apply {
                addURI(
                    MealPlanProviderContract.providerName,
                    MealPlanProviderContract.mealPlansPath,
                    MealPlanProviderContract.entriesCode
                )

                addURI(
                    MealPlanProviderContract.providerName,
                    "${MealPlanProviderContract.mealPlansPath}/*",
                    MealPlanProviderContract.entriesIdCode
                )

                addURI(
                    MealPlanProviderContract.providerName,
                    MealPlanProviderContract.entriesPath,
                    MealPlanProviderContract.mealPlanCode
                )

                addURI(
                    MealPlanProviderContract.providerName,
                    "${MealPlanProviderContract.entriesPath}/*",
                    MealPlanProviderContract.mealPlanIdCode
                )

            }
        }
    }
}
