/*
 * Names the columns, content uri and MIME types of the entry image queue table for a content
 * provider. Each column name is the table name, an underscore and a suffix, for example
 * entry_image_queue_image_guid, and a row uri is the table uri plus one id segment.
 */
package com.selrobex.android.cores.core_provider

import android.content.ContentResolver
import android.net.Uri
import android.provider.BaseColumns

abstract class EntryImageQueue: BaseColumns {
   companion object Columns {
       @JvmStatic
       var tableName = "entry_image_queue"
           private set
       /**
        * Must stay declared after tableName, because companion properties initialize top to
        * bottom. The prefix is computed once, so it would not follow a later tableName change.
        */
       private var tablePrefix = "${tableName}_"
       @JvmStatic
       val entryLocalId = tablePrefix + "entry_local_id"
       @JvmStatic
       val entryServerId = tablePrefix + "entry_server_id"
       @JvmStatic
       val imageGuid = tablePrefix + "image_guid"
       @JvmStatic
       val operationType = tablePrefix + "operation_type"
       val contentUri: Uri = RecipeJournalProviderContract.contentUri.buildUpon()
                        .appendPath(RecipeJournalProviderContract.entryImageQueuePath)
                        .build()

        @JvmStatic
        fun getUriWithId(id: String): Uri {
            return contentUri.buildUpon().appendPath(id).build()
        }

        @JvmStatic
        fun getIdFromUri(uri: Uri): String {
            // Reads the second path segment and throws if the uri has fewer than two.
            return uri.pathSegments[1]
        }
        @JvmStatic
        val contentTypeDir = "${ContentResolver.CURSOR_DIR_BASE_TYPE}/vnd.selrobex.recipejournal.entryimagequeue"
        val contentTypeItem = "${ContentResolver.CURSOR_ITEM_BASE_TYPE}/vnd.selrobex.recipejournal.entryimagequeue"
    }
}
