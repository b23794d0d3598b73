/*
 * Loads an image from a content Uri, downscaled for a target size, in two decodes: the first reads
 * only the bounds to set the sample size, and the second decodes the pixels. An exception in
 * either pass returns null.
 */
package com.selrobex.android.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import java.io.InputStream

suspend fun Utils.getCompressedBitmap(ctx: Context, uri: Uri, targetSize: Int): Bitmap? {
    var `is`: InputStream? = null
    try {
        `is` = ctx.contentResolver.openInputStream(uri)
        // First pass reads only the bounds to pick a sample size
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeStream(`is`, null, options)
        options.inSampleSize = GeneralUtilsHolder.generalUtils.calculateInSampleSize(options, targetSize)
        `is`?.close()
        // The bounds pass has used up the first stream, so it is closed and a fresh one is opened
        // for the real decode.
        `is` = ctx.contentResolver.openInputStream(uri)
        options.inJustDecodeBounds = false
        val bmp = BitmapFactory.decodeStream(`is`, null, options)

        return bmp
    } catch (e: Exception) {
        return null
    } finally {
        `is`?.close()
    }
}
