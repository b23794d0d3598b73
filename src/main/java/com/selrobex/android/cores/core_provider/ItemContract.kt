/*
 * Names the news-feed item table and its columns, each the table name plus an underscore and a
 * suffix, and builds the URIs and MIME types that the news-feed provider uses for items. The
 * public contentUri is a getter over the private itemsUri. buildItemUri and getIdFromUri both work
 * on that URI's path.
 */
package com.selrobex.android.cores.core_provider

import android.content.ContentResolver
import android.net.Uri
import android.provider.BaseColumns

abstract class ItemContract : BaseColumns {

    companion object {
        private val name = "item"
        private val prefix = "${name}_"

        val localIdColumn = prefix + "local_id"

        val serverIdColumn = prefix + "server_id"
        val toItemIdColumn = prefix + "to_item_id"
        val typeIdColumn = prefix + "type_id"

        val userIdColumn = prefix + "user_id"
        val userNameColumn = prefix + "user_name"
        val userImageUrlColumn = prefix + "user_image_url"

        /**
         * The stored column name is "item_progress_one_to_ten", which differs from the property
         * name.
         */
        val progressColumn = prefix + "progress_one_to_ten"

        val previousWeighInWeightKgColumn = prefix + "previous_weigh_in_weight_kg"
        val currentWeighInWeightKgColumn = prefix + "current_weigh_in_weight_kg"
        val goalWeightKgColumn = prefix + "goal_weight_kg"

        val utcDateColumn = prefix + "utc_date"

        val journalEntryTextColumn = prefix + "journal_entry_text"

        val commentCountColumn = prefix + "comment_count"
        val journalCommentsAllowedColumn = prefix + "journal_comments_allowed"

        val supportCountColumn = prefix + "support_count"
        val isSupportedColumn = prefix + "is_supported"

        val hashColumn = prefix + "hash"

        private val itemsUri = NewsFeedContract
            .contentUri
            .buildUpon()
            .appendPath(NewsFeedContract.itemsPath)
            .build()

        /**
         * The base URI extended with the items-count path; it is private and is not exposed
         * through contentUri.
         */
        private val secondaryUri = NewsFeedContract
            .contentUri
            .buildUpon()
            .appendPath(NewsFeedContract.itemsCountPath)
            .build()

        val dirMimeType =
            ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.selrobex.newsfeed.item"
        val itemMimeType =
            ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.selrobex.newsfeed.item"

        val tableName: String
            get() = name

        val contentUri: Uri
            get() = itemsUri

        /**
         * Appends the item id to the items URI; the Long parameter accepts ids beyond the Int
         * range.
         */
        fun buildItemUri(id: Long): Uri =
                contentUri
                    .buildUpon()
                    .appendPath(id.toString()).build()

        /**
         * Returns path segment 1 unparsed and throws IndexOutOfBoundsException on shorter paths.
         */
        fun getIdFromUri(uri: Uri): String = uri.pathSegments[1]
    }
}
