/*
 * Queries external MediaStore images that are larger than 0 bytes and in the album bucketId,
 * newest added first, and maps each row to a GalleryImageData of image id and orientation. The two
 * placeholders in the selection are filled in order from the argument array. Errors are logged and
 * the list built so far is returned, and a failure while closing the cursor is swallowed.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.model.GalleryImageData
import java.util.ArrayList

/**
 * Background task that loads the id and orientation of every non-empty image
 * in the album [bucketId] from the device's [MediaStore], newest first.
 */
class LoadBucketImagesTask(
    callbacks: WorkerTask.TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter?,
    private val context: Context,
    private val bucketId: Long
) : BaseWorkerTask(callbacks, progressPresenter) {

    companion object {
        private const val TAG = "FoodImageCaptureLoadAlbumListTask"
    }

    override suspend fun backgroundWork(vararg params: Void?): Any? {
        val columns = arrayOf(
            MediaStore.Images.ImageColumns.ORIENTATION,
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        )
        val mCursor = ArrayList<GalleryImageData>()
        var localCursor: Cursor? = null
        try {
            // Selection arguments are strings: "0" binds to the size test and bucketId.toString()
            // to the bucket test, so a bucketId of 42 binds as "42".
            localCursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns,
                MediaStore.Files.FileColumns.SIZE + "> ? AND " +
                        MediaStore.Images.ImageColumns.BUCKET_ID + "= ?",
                arrayOf("0", bucketId.toString()),
                MediaStore.Images.Media.DATE_ADDED + " DESC"
            )
            // A new cursor starts before the first row, so the while loop's first moveToNext lands
            // on row one; a null cursor returns an empty list.
            if (localCursor != null) {
                while (localCursor.moveToNext()) {
                    val imageId = localCursor.getInt(
                        localCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID)
                    )
                    val orientation = localCursor.getInt(
                        localCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION)
                    )
                    // Entries keep the query order, newest DATE_ADDED first.
                    mCursor.add(GalleryImageData(imageId, orientation))
                }
            }
        } catch (e: Exception) {
            LoggerHolder.logger.logException(TAG, e)
        } finally {
            // Closing sits in its own try, so a failing close cannot replace the list being
            // returned.
            if (localCursor != null) {
                try {
                    localCursor.close()
                } catch (_: Exception) {
                    // ignore close failure
                }
            }
        }
        return mCursor
    }
}
