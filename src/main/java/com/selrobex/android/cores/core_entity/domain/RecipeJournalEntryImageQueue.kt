/*
 * Keeps a local queue of image-to-journal-entry associations in a content provider and sends them
 * to a server. Rows are turned into objects by fromCursor and back into columns by
 * toContentValues, with the operation kept as its enum ordinal and read back through
 * OperationType.fromOrdinal. saveAllAssociationsToServer walks every queued row, finds the recipe
 * for each entry, sends one request per row and deletes the row once a short string reply comes
 * back. saveAssociationToServerInEditMode sends one request directly and never touches the queue,
 * while insertNew queues a row whose journal entry id is the noId value.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.selrobex.android.cores.core_common_utils.abstract_entity.KeyStringable
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_provider.EntryImageQueue
import com.selrobex.android.R.string as StringResources

class RecipeJournalEntryImageQueue() : BaseDomainObject() {

    companion object {

        /**
         * The value -1 marks a queued row that is not yet tied to a journal entry;
         * saveAllAssociationsToServer also skips a row when the recipe lookup returns this value.
         */
        private val NO_ID: Long = -1L

        val noId: Long
            get() = NO_ID

        /**
         * Reads only the row the cursor is already positioned on, so the caller must move the
         * cursor first; the entryLocalId column fills queueId and the entryServerId column fills
         * journalEntryId.
         */
        fun fromCursor(cursor: Cursor): RecipeJournalEntryImageQueue {
            val recipeJournalEntryImageQueue = RecipeJournalEntryImageQueue()

            recipeJournalEntryImageQueue.queueId =
                cursor.getLong(cursor.getColumnIndex(EntryImageQueue.entryLocalId))
            recipeJournalEntryImageQueue.journalEntryId =
                cursor.getLong(cursor.getColumnIndex(EntryImageQueue.entryServerId))
            recipeJournalEntryImageQueue.imageGuid =
                cursor.getString(cursor.getColumnIndex(EntryImageQueue.imageGuid))
            // A stored 0 becomes Associate and a stored 1 becomes Deassociate, so reordering the
            // enum would change the meaning of rows already saved.
            recipeJournalEntryImageQueue.operationType =
                OperationType.fromOrdinal(cursor.getInt(cursor.getColumnIndex(EntryImageQueue.operationType)))

            return recipeJournalEntryImageQueue
        }

        /**
         * The lookup runs first, so a delete is only issued when a row with that id exists, and it
         * targets the URI that carries the id.
         */
        fun deleteById(ctx: Context, queueId: Long) {
            if (getById(ctx, queueId) != null) {
                ctx.contentResolver.delete(
                    EntryImageQueue.getUriWithId(queueId.toString()),
                    null,
                    null
                )
            }
        }

        /**
         * Returns the first row whose entryLocalId equals queueId, or null when there is no match
         * or any exception is thrown; the finally block closes the cursor even after the early
         * return.
         */
        fun getById(ctx: Context, queueId: Long): RecipeJournalEntryImageQueue? {
            var c: Cursor? = null
            try {
                c = ctx.contentResolver.query(
                    EntryImageQueue.contentUri, null,
                    EntryImageQueue.entryLocalId + "=" + queueId, null, null
                )
                if (c != null && c.moveToFirst())
                    return RecipeJournalEntryImageQueue.fromCursor(c)
            } catch (e: Exception) {
            } finally {
                if (c != null && !c.isClosed) {
                    c!!.close()
                }
            }
            return null
        }

        /**
         * Returns false as soon as any row throws, but rows already accepted before that stay
         * deleted. It returns true otherwise, even when rows were skipped or not accepted; those
         * rows stay queued for a later call.
         */
        suspend fun saveAllAssociationsToServer(c: Context): Boolean {
            var cursor: Cursor? = null
            try {
                cursor = c.contentResolver.query(
                    EntryImageQueue.contentUri, null,
                    null, null, null
                )
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        val entry = RecipeJournalEntryImageQueue.fromCursor(cursor)

                        val fileIo =
                            FileIOSupportHolder.fileIOSupport
                        val imageFile = fileIo.getImageFile(c, KeyStringable { entry.imageGuid ?: "" })
                        // skipped while no local image file is known or it still exists
                        if (imageFile == null || imageFile.exists())
                            continue

                        var operationType = entry.operationType
                        // A row stored without an operation is sent as an associate request.
                        if (operationType == null) operationType = OperationType.Associate

                        val recipeId = RecipeJournalEntry.getRecipeIdByEntryId(c, entry.journalEntryId)
                        if (recipeId == noId) continue

                        // For example, a Deassociate row for recipe 7 and entry 12 sends
                        // action=deassociate, its guid, recipeid=7 and entryid=12.
                        val params = arrayOf(
                            arrayOf("action", operationType!!.getUploadString()),
                            arrayOf("guid", entry.imageGuid ?: ""),
                            arrayOf("recipeid", recipeId!!.toString() + ""),
                            arrayOf("entryid", entry.journalEntryId.toString() + "")
                        )
                        val responseObject =
                            BaseDomainObject.execute(c, StringResources.serverMethod, params)
                        // A string reply of two characters removes the row; a reply of three
                        // characters, or one that is not a string, leaves it queued.
                        if (responseObject is String && (responseObject as String?)!!.length <= 2)
                            deleteById(c, entry.queueId)
                    } while (cursor.moveToNext())
                }
            } catch (e: Exception) {
                return false
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close()
            }
            return true
        }

        /**
         * Sends one association at once using the ids the caller supplies, without reading or
         * changing the queue.
         */
        suspend fun saveAssociationToServerInEditMode(
            c: Context, operationType: OperationType,
            guid: String, recipeId: Long, entryId: Long
        ): Boolean {
            try {
                val entry = RecipeJournalEntryImageQueue()
                val params = arrayOf(
                    arrayOf("action", operationType!!.getUploadString()),
                    arrayOf("guid", guid),
                    arrayOf("recipeid", recipeId.toString() + ""),
                    arrayOf("entryid", entryId.toString() + "")
                )
                val responseObject =
                    BaseDomainObject.execute(c, StringResources.serverMethod, params)
                // A string reply of at most two characters counts as accepted; any other reply,
                // or a failure while building or sending the request, reports false.
                if (responseObject is String && (responseObject as String?)!!.length <= 2)
                    return true
                return false
            } catch (e: Exception) {
                LoggerHolder.logger.logException(TAG, e)
                return false
            }

        }

        /**
         * The given queueId is written as the entryLocalId column, the same column that getById
         * and deleteById match on.
         */
        fun insert(
            ctx: Context, queueId: Long, journalEntryId: Long,
            imageGUID: String, operationType: OperationType
        ) {
            val e = RecipeJournalEntryImageQueue(queueId, journalEntryId, imageGUID, operationType)
            ctx.contentResolver.insert(EntryImageQueue.contentUri, e.toContentValues())
        }

        fun insertNew(
            ctx: Context, queueId: Long,
            imageGUID: String, operationType: OperationType
        ) {
            // The journal entry id is stored as noId (-1) until the row is linked to an entry.
            RecipeJournalEntryImageQueue.insert(ctx, queueId, noId, imageGUID, operationType)
        }

        private val TAG = "RecipeJournalEntryImageQueue"

        private const val associateUploadString = "associate"
        private const val deassociateUploadString = "deassociate"
    }

    var queueId: Long = 0
    var journalEntryId: Long = 0
    var imageGuid: String? = null
    var operationType: OperationType? = null

    constructor(queueId: Long, journalEntryId: Long, imageGUID: String, operationType: OperationType) : this() {
        this.queueId = queueId
        this.imageGuid = imageGUID
        this.journalEntryId = journalEntryId
        this.operationType = operationType
    }

    /**
     * Maps each field to its column; when operationType is null the column is left out, so its
     * value depends on the provider.
     */
    fun toContentValues(): ContentValues {
        val args = ContentValues()
        args.put(EntryImageQueue.entryLocalId, queueId)
        args.put(EntryImageQueue.entryServerId, journalEntryId)
        args.put(EntryImageQueue.imageGuid, this.imageGuid)
        this.operationType?.let {
            args.put(
                EntryImageQueue.operationType,
                it.ordinal
            )
        }
        return args
    }

    enum class OperationType {
        Associate, Deassociate;
        /**
         * Deassociate becomes "deassociate" and every other value becomes "associate", which is
         * the action text sent to the server.
         */
        fun getUploadString() = when (this) {
            Deassociate -> deassociateUploadString
            else -> associateUploadString
        }

        companion object {
            /**
             * An ordinal outside 0..1 throws an out-of-bounds exception; getById turns that into
             * null and saveAllAssociationsToServer turns it into false.
             */
            fun fromOrdinal(ordinal: Int): OperationType {
                val arr = values()
                return arr[ordinal]
            }
        }
    }
}
