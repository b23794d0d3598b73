/*
 * Lists the images in one MediaStore bucket, newest added first, as GalleryImageData built from
 * each row's id and orientation. Only rows with SIZE greater than 0 in the given bucketId are
 * returned. Any exception is logged, and the rows read before it are returned.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.model.GalleryImageData

class FoodImageCaptureAlbumListTask(
    mainListener: WorkerTask.TaskCallbacks?,
    postExecuteListener: WorkerTask.ProgressPresenter?,
    private val context: Context,
    private val bucketId: Long
) : ContextTask(mainListener, postExecuteListener) {

    suspend fun loadAlbumList(vararg params: Void?): List<GalleryImageData> {
        val projection = arrayOf(
            MediaStore.Images.ImageColumns.ORIENTATION,
            MediaStore.Images.Media._ID,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
        )
        val statistics = ArrayList<GalleryImageData>()
        var cursor: Cursor? = null
        try {
            // The query always targets the fixed external content URI, whatever the API level. The
            // strings "0" and the bucket id fill the two ? placeholders in order.
            cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Images.Media.SIZE + "> ? AND " + MediaStore.Images.Media.BUCKET_ID + "= ?",
                arrayOf("0", bucketId.toString()),
                MediaStore.Images.Media.DATE_ADDED + " DESC"
            )
            if (cursor != null) {
                // The cursor starts before the first row, so moveToNext visits every row. An empty
                // result adds nothing.
                while (cursor.moveToNext()) {
                    // The column indexes are looked up again on every row. If a column is missing,
                    // getColumnIndexOrThrow ends the loop in the catch.
                    val id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                    val orientation = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION))
                    statistics.add(GalleryImageData(id, orientation))
                }
            }
        } catch (e: Exception) {
            LoggerHolder.logger.logException(TAG, e)
        } finally {
            // The close is wrapped in its own try, so a failing close cannot replace the list that
            // is returned.
            try {
                cursor?.run {
                    close()
                }
            } catch (e: Exception) {
                // ignore
            }
        }
        return statistics
    }

    override suspend fun backgroundWork(vararg params: Void?): List<GalleryImageData> = loadAlbumList(*params)

    companion object {
        private val TAG = "FoodImageCaptureLoadAlbumListTask"
    }
}
