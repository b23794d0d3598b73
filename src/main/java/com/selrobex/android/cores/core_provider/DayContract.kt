/*
 * Defines the names of the day table and the URIs that address it. Each column name is the table
 * name plus an underscore plus a suffix, so dateIntColumn is "day_date_int". The URIs extend the
 * recipe-journal provider's base URI with its days path, and RecipeJournalDatabaseHelper builds
 * its day table from these names.
 */
package com.selrobex.android.cores.core_provider

import android.content.ContentResolver
import android.net.Uri
import android.provider.BaseColumns

abstract class DayContract : BaseColumns {

    companion object {
        private val name = "day"
        private val prefix = "${name}_"

        val dateIntColumn = prefix + "date_int"

        val guidColumn = prefix + "guid"

        val sessionIdColumn = prefix + "session_id"

        val isStubColumn = prefix + "is_stub"

        val energyColumn = prefix + "energy"
        val carbColumn = prefix + "carb"
        val fatColumn = prefix + "fat"
        val proteinColumn = prefix + "protein"

        val rdiColumn = prefix + "rdi"

        val verifiedMealsColumn = prefix + "verified_meals"

        val contentUri = RecipeJournalProviderContract
            .contentUri
            .buildUpon()
            .appendPath(RecipeJournalProviderContract.daysPath)
            .build()

        val dirMimeType =
            ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.selrobex.recipejournal.day"
        val itemMimeType =
            ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.selrobex.recipejournal.day"

        val tableName: String
            get() = name

        /**
         * Appends the id as one more path segment, so id 5 gives the days URI followed by /5.
         */
        fun buildDayUri(id: Int): Uri =
                contentUri
                    .buildUpon()
                    .appendPath(id.toString()).build()

        /**
         * Returns the second path segment as an unparsed string and throws
         * IndexOutOfBoundsException when the URI has fewer than two segments.
         */
        fun getIdFromUri(uri: Uri): String = uri.pathSegments[1]
    }
}
