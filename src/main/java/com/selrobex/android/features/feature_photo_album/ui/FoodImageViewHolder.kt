/*
 * Binds a single gallery image row and reports taps on it to the `GalleryReactor`. `bind` stores
 * the item and hands its thumbnail and full URL to the `SquareRemoteImageView`. The click handler
 * reads that stored item back, so it reports whatever was bound last, and only once the image view
 * says it has loaded.
 */
package com.selrobex.android.features.feature_photo_album.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrobex.android.gallery.SquareRemoteImageView
import foodimage.gallery.FoodImageGalleryItem
import foodimage.gallery.FoodImageGalleryOneImageItem
import com.selrobex.android.R.id as GalleryIds
import com.selrobex.android.R.layout as GalleryLayouts

class FoodImageViewHolder(private val viewHolder: View, private val reactor: GalleryReactor) :
    FoodGalleryViewHolder(viewHolder, reactor) {

    private val imageView: SquareRemoteImageView = viewHolder.findViewById(GalleryIds.singleImage)
    private var foodItem: FoodImageGalleryItem? = null

    init {
        imageView.setOnClickListener(this::onImageClick)
    }

    /**
     * Reports only when `isImageLoaded` is true and the stored item is a
     * `FoodImageGalleryOneImageItem`. A null thumbnail or URL is sent as an empty string.
     */
    private fun onImageClick(v: View?) {
        ((if (imageView.isImageLoaded()) (foodItem as? FoodImageGalleryOneImageItem)
        else null)
            ?.let { item ->
                reactor.onImageClicked(
                    item.dateInt,
                    item.image.thumbImage ?: "",
                    item.image.imageUrl ?: ""
                )
            })
        imageView.setSamplingSize(400)
    }

    override fun bind(foodImageGalleryItem: FoodImageGalleryItem) {
        // Stored before the type check, so binding a non-single item makes later clicks do
        // nothing.
        foodItem = foodImageGalleryItem

        ((if (foodImageGalleryItem is FoodImageGalleryOneImageItem) foodImageGalleryItem
        else null)
            ?.let {
                // The loaded flag is cleared first, so taps are ignored until the new image loads.
                // Each URL setter runs only for a non-null value, and then `loadImage` starts.
                imageView.setImgLoaded(false)
                imageView.setSamplingSize(400)
                it.image.thumbImage?.let { imageView.setRemoteURI(it) }
                it.image.imageUrl?.let { imageView.setImageUrl(imageView.context, it) }
                imageView.loadImage(imageView.context)
            })
    }

    companion object {
        fun create(parent: ViewGroup, reactor: GalleryReactor): FoodGalleryViewHolder {
            return FoodImageViewHolder(LayoutInflater.from(parent.context).inflate(GalleryLayouts.oneImageItem, parent, false), reactor)
        }
    }
}
