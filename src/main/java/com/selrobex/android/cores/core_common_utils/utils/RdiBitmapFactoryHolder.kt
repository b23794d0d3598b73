/*
 * Replaceable top-level RdiBitmapFactory whose default createRdiBitmap throws
 * IllegalStateException, so a real one must be assigned before use.
 */
package com.selrobex.android.cores.core_common_utils.utils

import android.content.Context
import android.graphics.Bitmap

var rdiBitmapFactory: RdiBitmapFactory = object : RdiBitmapFactory {
    override fun createRdiBitmap(
        ctx: Context,
        width: Int,
        height: Int,
        withAddButtonUnderlay: Boolean
    ): Bitmap {
        error("Error createRdiBitmap")
    }
}
