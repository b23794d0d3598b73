/*
 * Picasso callback that hands the uri to the gallery holder once the image loads. Load errors are
 * ignored.
 */
package com.selrobex.android.ui.fragments

import android.net.Uri
import com.squareup.picasso.Callback

internal class ImageLoadCallback(
    private val holder: FoodImageCaptureFragment.GalleryViewHolder,
    private val uri: Uri?
) : Callback {
    override fun onSuccess() {
        holder.setImageUri(uri!!)
    }

    override fun onError(e: Exception) {}
}
