/*
 * Queries the MediaStore image table for the bucket id and display name of every image, newest
 * taken first, and turns the rows into a list of AlbumBucket entries in order of first appearance.
 * Any failure during the query or the scan is logged and swallowed, so the caller gets a list that
 * may be empty or partial. The cursor is closed in finally on every path.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.database.Cursor
import android.os.Build
import android.provider.MediaStore
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.model.AlbumBucket
import java.util.ArrayList

/**
 * Background task that loads the distinct image albums (buckets)
 * from the device's [MediaStore], ordered by date taken, newest first.
 */
class LoadAlbumListTask(
    callbacks: WorkerTask.TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter?,
    private val context: Context
) : BaseWorkerTask(callbacks, progressPresenter) {

    companion object {
        private const val TAG = "FoodImageCaptureLoadAlbumListTask"
    }

    override suspend fun backgroundWork(vararg params: Void?): Any? {
        val projection = arrayOf(
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.SIZE
        )
        // On API 29 (Q) and above the URI is fetched for the "external" volume by name; older
        // versions use the fixed external URI constant.
        val contentUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri("external")
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        // Holds the result list, not a cursor; it is returned even after an exception, with
        // whatever buckets were added before the failure.
        val mCursor = ArrayList<AlbumBucket>()
        var localCursor: Cursor? = null
        try {
            localCursor = context.contentResolver.query(
                contentUri, projection, "", null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC"
            )
            // A null cursor or zero rows leaves the list empty; moveToFirst puts the cursor on row
            // one, so the do-while reads that row before it advances.
            if (localCursor != null && localCursor.moveToFirst()) {
                // Indexes are looked up once, before the loop; getColumnIndexOrThrow throws if a
                // column is missing, and that ends up in the catch.
                val id = localCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID)
                val name = localCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)
                do {
                    val bucketId = localCursor.getLong(id)
                    // A row with a null display name is skipped and the scan goes on.
                    val bucketName = localCursor.getString(name) ?: continue
                    val albumBucket = AlbumBucket(bucketId, bucketName)
                    // Only the first match is kept, so with rows ordered newest first each album
                    // sits at the place of its newest image; whether two entries match depends on
                    // AlbumBucket's equality.
                    if (!mCursor.contains(albumBucket)) {
                        mCursor.add(albumBucket)
                    }
                } while (localCursor.moveToNext())
            }
        } catch (e: Exception) {
            LoggerHolder.logger.logException(TAG, e)
        } finally {
            localCursor?.close()
        }
        return mCursor
    }
}
