/*
 * Defines the table name, column names, content URIs and MIME types used to address activity
 * records in the provider. Each column name is the table name, an underscore and a suffix, so
 * steps becomes record_steps. Row URIs extend contentUri, date URIs extend dirContentUri, and both
 * parsers read the second path segment.
 */
package com.selrobex.android.cores.core_provider

import android.content.ContentResolver
import android.net.Uri
import android.provider.BaseColumns

abstract class ActivityRecordContract : BaseColumns {

    companion object {
        val tableName = "record"

        private val prefix = "${tableName}".plus("_")

        val localIdColumn = prefix + "local_id"

        val dateIntColumn = prefix + "date_int"
        val stepsColumn = prefix + "steps"
        val caloriesColumn = prefix + "calories_expended"
        val activitySourceColumn = prefix + "activity_source"
        val isDirtyColumn = prefix + "is_dirty"

        val

        contentUri: Uri =
            ActivityProviderContract.contentUri.buildUpon()
                .appendPath(ActivityProviderContract.recordsPath).build()

        val

        dirContentUri: Uri =
            ActivityProviderContract.contentUri.buildUpon()
                .appendPath(ActivityProviderContract.recordsDatePath).build()

        /**
         * Appends the date value's decimal text under dirContentUri, so this URI selects by date
         * rather than by row id.
         */
        fun buildUriForId(dateInt: Int): Uri {
            return dirContentUri.buildUpon()
                .appendPath(dateInt.toString()).build()
        }

        /**
         * Example: row id 42 yields contentUri/42.
         */
        fun buildUriForRowId(rowId: Long): Uri {
            return contentUri.buildUpon().appendPath(rowId.toString()).build()
        }

        /**
         * Throws IndexOutOfBoundsException when the URI has fewer than two path segments;
         * parseKeyFromUri reads the same segment.
         */
        fun parseIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

        fun parseKeyFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

        val mimeTypeDir = ContentResolver.CURSOR_DIR_BASE_TYPE +
                "/vnd.selrobex.activity.record"
        val mimeTypeItem = ContentResolver.CURSOR_ITEM_BASE_TYPE +
                "/vnd.selrobex.activity.record"
    }
}
