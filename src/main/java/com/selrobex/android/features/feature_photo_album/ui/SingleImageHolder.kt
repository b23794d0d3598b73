/*
 * Binds a list row that holds a single gallery thumbnail. bind stores the item, clears the image's
 * loaded flag, sets a sampling size of 400, passes the remote thumbnail URI and local base
 * filename when present, and starts loading. A tap reaches the PhotoAlbumReactor only after the
 * image has loaded and only when the stored item is a one-image item.
 */
package com.selrobex.android.features.feature_photo_album.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.foodimage.gallery.FoodImageGalleryItem
import app.foodimage.gallery.FoodImageGalleryOneImageItem
import com.selrobex.android.gallery.SquareRemoteImageView
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as ViewIds

class SingleImageHolder(private val viewHolder: View, private val reactor: PhotoAlbumReactor) : GalleryItemViewHolder(viewHolder, reactor) {

    /**
     * The click listener reads this field, so bind must set it before taps can take effect.
     */
    private var item: FoodImageGalleryItem? = null
    private val image: SquareRemoteImageView = viewHolder.findViewById(ViewIds.image)

    init {
        image.setOnClickListener { onImageClicked(this, it) }
    }

    private fun onImageClicked(holder: SingleImageHolder, view: View) {
        if (holder.image.isImgLoaded()) {
            val oneImageItem = holder.item as? FoodImageGalleryOneImageItem
            if (oneImageItem != null)
                // A null thumbnail or filename is passed on as an empty string.
                holder.reactor.onImageSelected(oneImageItem.dateInt, oneImageItem.image.getThumbImage() ?: "", oneImageItem.image.getBaseFilename() ?: "")
        }
        // This line runs on every tap, whether or not the image had loaded.
        holder.image.samplingSize = 400
    }

    override fun bind(foodImageGalleryItem: FoodImageGalleryItem) {
        item = foodImageGalleryItem
        val singleItem = foodImageGalleryItem as? FoodImageGalleryOneImageItem
        if (singleItem != null) {
            // The flag is reset before the new sources are set, so taps on the reused row are
            // ignored until the image is marked loaded again.
            image.setImgLoaded(false)
            image.samplingSize = 400

            val imgUri = singleItem.image.getThumbImage()
            if (imgUri != null)
                image.setRemoteURI(imgUri)

            val imgLocalPath = singleItem.image.getBaseFilename()
            if (imgLocalPath != null)
                image.updateLocalPath(image.context, imgLocalPath)
            image.startLoad(image.context)
        }
    }

    companion object Factory {

        fun create(parent: ViewGroup, reactor: PhotoAlbumReactor): GalleryItemViewHolder {
            val context = parent.context
            val viewHolder = LayoutInflater
                .from(context)
                .inflate(LayoutIds.singleImage, parent, false)
            return SingleImageHolder(viewHolder, reactor)

        }
    }
}
