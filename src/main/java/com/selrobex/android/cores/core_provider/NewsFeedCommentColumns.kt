package com.selrobex.android.cores.core_provider

import android.net.Uri
import android.provider.BaseColumns

/**
 * Columns for comments in the news feed board
 */
abstract class NewsFeedCommentColumns private constructor() : BaseColumns {
    /**
     * Column names all start with "comment_", e.g. "comment_server_id". The prefix must stay
     * declared above them, because companion properties initialise in order.
     */
    companion object {

        /**
         * The name of the table
         */
        val tableName: String = "comment"

        /**
         * Column prefix for each column
         */
        private var COLUMN_PREFIX = "" + tableName + "_"

        /**
         * Unique id for local database
         */
        val columnLocalId: String = COLUMN_PREFIX + "local_id" // int

        /**
         * Unique id for comment from server
         */
        val columnServerId: String = COLUMN_PREFIX + "server_id" // int

        /**
         * Comment message itself
         */
        val columnJournalEntryComment: String = COLUMN_PREFIX + "journal_entry_comment" // text

        /**
         * Date of comment creation
         */
        val columnUtcDate: String = COLUMN_PREFIX + "utc_date" // text

        /**
         * Unique id of comment author from the server
         */
        val columnUserId: String = COLUMN_PREFIX + "user_id" // int

        /**
         * Comment author name
         */
        val columnUserName: String = COLUMN_PREFIX + "user_name" // text

        /**
         * Avatar of the comment author image
         */
        val columnUserImageUrl: String = COLUMN_PREFIX + "user_image_url" // text

        /**
         * Unique local id of comment/news feed item
         */
        val columnItemId: String = COLUMN_PREFIX + "item_id" // int

        /**
         * The content:// style URI for this table
         */
        val contentUri: Uri =
            NewsFeedContract.contentUri.buildUpon().appendPath(NewsFeedContract.commentsPath)
                .build()

        /**
         * The MIME type of [.contentUri] providing a directory of comments.
         */
        val contentType: String = "vnd.android.cursor.dir/vnd.selrobex.newsfeed.comment"

        /**
         * The MIME type of a [.contentUri] sub-directory of a single comment.
         */
        val contentItemType: String = "vnd.android.cursor.item/vnd.selrobex.newsfeed.comment"

        /**
         * Appends the id as the last path segment, e.g. id 3 gives contentUri followed by "/3".
         */
        fun buildUriWithId(id: Long): Uri {
            return contentUri.buildUpon().appendPath(id.toString()).build()
        }

        /**
         * Returns the second path segment unparsed. It throws IndexOutOfBoundsException when the
         * URI has fewer than two path segments.
         */
        fun getIdFromUri(uri: Uri): String {
            return uri.pathSegments[1]
        }
    }
}
