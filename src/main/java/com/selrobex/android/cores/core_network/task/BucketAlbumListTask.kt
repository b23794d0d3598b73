/*
 * Lists the image buckets (albums) on external storage by querying MediaStore, and returns one
 * Album per distinct bucket id and display name. backgroundWork hands off to loadBucketList. Rows
 * are read newest photo first and repeats are skipped, so each bucket lands at the position of its
 * newest image. Any exception is logged, and the albums gathered up to that point are returned.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.database.Cursor
import android.os.Build
import android.provider.MediaStore
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.model.Album

class BucketAlbumListTask(
    mainListener: WorkerTask.TaskCallbacks?,
    postExecuteListener: WorkerTask.ProgressPresenter?,
    private val context: Context
) : ContextTask(mainListener, postExecuteListener) {

    suspend fun loadBucketList(vararg params: Void?): List<Album> {
        val projection = arrayOf(
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.SIZE
        )
        // From API 29 (Q) the collection URI is built from the external volume name. Older
        // releases use the fixed external content URI.
        val collection =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
            else MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        // The rows come in descending DATE_TAKEN order, and only the first row of each bucket is
        // kept. The result is therefore ordered by each bucket's newest photo: if bucket A's
        // newest image is from Monday and bucket B's is from Tuesday, B comes first.
        val sortOrder = "${MediaStore.Images.ImageColumns.DATE_TAKEN} DESC"
        val statistics = ArrayList<Album>()
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(
                collection,
                projection,
                "",
                null,
                sortOrder
            )
            cursor?.run {
                if (moveToFirst()) {
                    val bucketId = getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID)
                    val bucketDisplayName =
                        getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)
                    do {
                        val bucketIdValue = getLong(bucketId)
                        // A null display name is read as an empty name so the scan continues.
                        val bucketDisplayNameValue = getString(bucketDisplayName).orEmpty()
                        val s = Album(bucketIdValue, bucketDisplayNameValue)
                        // contains scans the whole list on every row, using Album's own equality.
                        // What counts as a duplicate depends on how Album defines equals.
                        if (!statistics.contains(s)) {
                            s.run {
                                statistics.add(s)
                            }
                        }
                    } while (moveToNext())
                }
            }
        } catch (e: Exception) {
            // An exception here can come from a missing column or a failed query. Because it is
            // caught, the list may come back partly filled.
            LoggerHolder.logger.logException(TAG, e)
        } finally {
            cursor?.run {
                close()
            }
        }
        return statistics
    }

    override suspend fun backgroundWork(vararg params: Void?): List<Album> = loadBucketList(*params)

    companion object {
        // FoodImageCaptureAlbumListTask uses the same tag string, so the logs of both tasks look
        // alike.
        private val TAG = "FoodImageCaptureLoadAlbumListTask"
    }
}
