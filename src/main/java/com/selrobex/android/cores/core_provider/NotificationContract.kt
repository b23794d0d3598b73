/*
 * Defines the notification table's column names, each prefixed "notification_", together with the
 * URIs and MIME types under the notification provider's items path. NotificationDatabaseHelper
 * creates the table from these names, storing hours and minutes as integers and repeat state and
 * value as text.
 */
package com.selrobex.android.cores.core_provider

import android.content.ContentResolver
import android.net.Uri
import android.provider.BaseColumns

abstract class NotificationContract : BaseColumns {

    companion object {
        private val name = "notification"
        private val prefix = "${name}_"

        val localIdColumn = prefix + "local_id"

        val titleColumn = prefix + "title"
        val descriptionColumn = prefix + "description"

        val hoursColumn = prefix + "hours"
        val minutesColumn = prefix + "minutes"

        val repeatStateColumn = prefix + "repeat_state"
        val repeatValueColumn = prefix + "repeat_value"

        val typeColumn = prefix + "type"

        val activeColumn = prefix + "active"

        val contentUri = NotificationProviderContract
            .contentUri
            .buildUpon()
            .appendPath(NotificationProviderContract.itemsPath)
            .build()

        val dirMimeType =
            ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.selrobex.notification.item"
        val itemMimeType =
            ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.selrobex.notification.item"

        val tableName: String
            get() = name

        /**
         * Adds the id as a final path segment, so 3 gives the items URI followed by /3.
         */
        fun buildItemUri(id: Long): Uri =
                contentUri
                    .buildUpon()
                    .appendPath(id.toString()).build()

        /**
         * Returns the second path segment as a string; a shorter URI throws
         * IndexOutOfBoundsException.
         */
        fun getIdFromUri(uri: Uri): String = uri.pathSegments[1]
    }
}
