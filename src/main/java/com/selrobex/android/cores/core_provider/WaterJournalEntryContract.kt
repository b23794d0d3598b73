/*
 * Lists the table name, prefixed column names, content URIs and MIME types for water journal
 * entries; WaterJournalDbHelper builds its table from the same names. Item URIs are contentUri
 * plus a row id, date URIs are dirContentUri plus a date value, and the parsers return the second
 * path segment.
 */
package com.selrobex.android.cores.core_provider

import android.content.ContentResolver
import android.net.Uri
import android.provider.BaseColumns

abstract class WaterJournalEntryContract : BaseColumns {

    companion object {
        val tableName = "water_journal_entries"

        private val prefix = "${tableName}".plus("_")

        val localIdColumn = prefix + "local_id"   // This is the primary key
        val dateIntColumn = prefix + "date_int"
        val consumedAmountColumn = prefix + "consumed_amount"
        val entryTypeColumn = prefix + "entry_type"
        val dailyGoalColumn = prefix + "daily_goal"
        val stateColumn = prefix + "state"
        val addTimeMillisColumn = prefix + "add_time_millis"

        val

        contentUri: Uri =
            WaterJournalProviderContract.contentUri.buildUpon()
                .appendPath(WaterJournalProviderContract.itemsPath).build()

        val

        dirContentUri: Uri =
            WaterJournalProviderContract.contentUri.buildUpon()
                .appendPath(WaterJournalProviderContract.itemsDatePath).build()

        /**
         * Despite the Id in its name, this takes the date value, so 7 gives dirContentUri/7.
         */
        fun buildUriForId(dateInt: Int): Uri {
            return dirContentUri.buildUpon()
                .appendPath(dateInt.toString()).build()
        }

        fun buildUriForRowId(rowId: Long): Uri {
            return contentUri.buildUpon().appendPath(rowId.toString()).build()
        }

        fun parseIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

        /**
         * Reads the same segment as parseIdFromUri; both throw IndexOutOfBoundsException when the
         * URI has fewer than two segments.
         */
        fun parseKeyFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }

        /**
         * The dir type describes multi-row cursors and the item type describes single-row cursors.
         */
        val mimeTypeDir = ContentResolver.CURSOR_DIR_BASE_TYPE +
                "/vnd.selrobex.water.entry"
        val mimeTypeItem = ContentResolver.CURSOR_ITEM_BASE_TYPE +
                "/vnd.selrobex.water.entry"
    }
}
