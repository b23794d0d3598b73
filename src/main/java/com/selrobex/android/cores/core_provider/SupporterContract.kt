/*
 * Names the news-feed supporter table and its "supporter_"-prefixed columns for a local id, a
 * date, user details and an item id. It also derives the provider URIs and MIME types from the
 * news-feed base URI and the supporters path.
 */
package com.selrobex.android.cores.core_provider

import android.content.ContentResolver
import android.net.Uri
import android.provider.BaseColumns

abstract class SupporterContract : BaseColumns {
    companion object {
        private val name = "supporter"
        private val prefix = "${name}_"

        val localIdColumn = prefix + "local_id"

        val utcDateColumn = prefix + "utc_date"

        val userIdColumn = prefix + "user_id"
        val userNameColumn = prefix + "user_name"
        val userImageUrlColumn = prefix + "user_image_url"

        val itemIdColumn = prefix + "item_id"

        val contentUri = NewsFeedContract
            .contentUri
            .buildUpon()
            .appendPath(NewsFeedContract.supportersPath)
            .build()

        val dirMimeType =
            ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.selrobex.newsfeed.supporter"
        val itemMimeType =
            ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.selrobex.newsfeed.supporter"

        val tableName: String
            get() = name

        /**
         * Appends the id as a new final path segment of contentUri, so id 7 gives the supporters
         * URI followed by /7.
         */
        fun buildItemUri(id: Long): Uri =
                contentUri
                    .buildUpon()
                    .appendPath(id.toString()).build()

        /**
         * Returns the second path segment as a string and throws IndexOutOfBoundsException if
         * there is none.
         */
        fun getIdFromUri(uri: Uri): String = uri.pathSegments[1]
    }
}
