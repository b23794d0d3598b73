/*
 * Remote image view for community food photos. It caches them in FileIOSupport's cache directory
 * and saves each delivered bitmap to its file with SaveCommunityFoodImageTask.
 */
package com.selrobex.android.gallery

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet

import com.selrobex.android.FileIOSupport
import com.selrobex.android.cores.core_network.task.SaveCommunityFoodImageTask

import java.io.File

/**
 * Remote image view for community food images.
 */
class CommunityFoodRemoteImageView(
    context: Context,
    attrs: AttributeSet
) : RemoteImageViewV2(context, attrs) {

    /**
     * The !! throws if no cache directory is available.
     */
    override fun getCacheDirectory(context: Context): File = FileIOSupport.getCacheDirectory(context)!!

    override fun onImageBitmapReady(context: Context, imageFile: File, imageBitmap: Bitmap) {
        SaveCommunityFoodImageTask(null, null, context, imageFile, imageBitmap).execute()
    }
}
