/*
 * Turns a Uri into a square bitmap: it loads the image downscaled, rotates it with the shared
 * utility, then crops the centred square. A failed load gives null.
 */
package com.selrobex.android.util

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import kotlin.math.min

suspend fun Utils.processSquareImageBitmap(appContext: Context, imageUri: Uri, imageSize: Int): Bitmap? {
    val bmPrivate: Bitmap? = Utils.getCompressedBitmap(appContext, imageUri, imageSize)
    val refreshBm = bmPrivate?.let { GeneralUtilsHolder.generalUtils.rotateBitmap(appContext, it, imageUri) }
    refreshBm?.let {
        val width = refreshBm.width
        val height = refreshBm.height
        val cropSize = min(width, height)
        // Crop the centred square of the image
        val finalBmp: Bitmap = Bitmap.createBitmap(
            refreshBm,
            if (width > height) (width - height) / 2 else 0,
            if (height > width) (height - width) / 2 else 0,
            cropSize,
            cropSize
        )
        return finalBmp
    }
    return null
}
