/*
 * Holds the image table's name, its underscore-prefixed column names such as "image_url", and the
 * news-feed provider URIs and MIME types for single image rows and image lists.
 */
package com.selrobex.android.cores.core_provider

import android.content.ContentResolver
import android.net.Uri
import android.provider.BaseColumns

abstract class ImageContract : BaseColumns {
    companion object {
        private val name = "image"
        private val prefix = "${name}_"

        val localIdColumn = prefix + "local_id"

        val urlColumn = prefix + "url"
        val itemIdColumn = prefix + "item_id"

        val contentUri = NewsFeedContract
            .contentUri
            .buildUpon()
            .appendPath(NewsFeedContract.imagesPath)
            .build()

        val dirMimeType =
            ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.selrobex.newsfeed.image"
        val itemMimeType =
            ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.selrobex.newsfeed.image"

        val tableName: String
            get() = name

        /**
         * Adds the id as the last path segment of contentUri, so id 12 yields the images URI
         * followed by /12.
         */
        fun buildItemUri(id: Long): Uri =
                contentUri
                    .buildUpon()
                    .appendPath(id.toString()).build()

        /**
         * Reads the second path segment, not the last, as a string; a URI with fewer than two
         * segments throws IndexOutOfBoundsException.
         */
        fun getIdFromUri(uri: Uri): String = uri.pathSegments[1]
    }
}
