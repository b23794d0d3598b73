/*
 * Holds a replaceable RdiBitmapRenderer. Until another one is assigned, the default
 * createRdiBitmap throws IllegalStateException on every call, so a real renderer must be set
 * first.
 */
package com.selrobex.android.cores.core_common_utils.utils

import android.content.Context
import android.graphics.Bitmap

object BitmapHolder {
    var bitmapCreator: RdiBitmapRenderer = object : RdiBitmapRenderer {
        override fun createRdiBitmap(
            ctx: Context,
            width: Int,
            initialValue: Int,
            noTransparent: Boolean
        ): Bitmap {
            throw IllegalStateException("Error createRdiBitmap")
        }
    }


}
