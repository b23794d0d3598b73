/*
 * Binds a gallery row with two images side by side and reports a tap on either one to the
 * `GalleryReactor`. Each side has its own `SquareRemoteImageView` and click handler, and both
 * handlers read the one stored `foodItem`: the left side uses `firstImage` and the right side uses
 * `secondImage`. Since `foodItem` starts as null, neither side reports anything until `bind` has
 * run.
 */
package com.selrobex.android.features.feature_photo_album.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrobex.android.gallery.SquareRemoteImageView
import foodimage.gallery.FoodImageGalleryItem
import foodimage.gallery.FoodImageGalleryTwoImagesItem
import com.selrobex.android.R.id as GalleryIds
import com.selrobex.android.R.layout as GalleryLayouts

class ImagePairViewHolder(private val viewHolder: View, private val reactor: GalleryReactor) :
    FoodGalleryViewHolder(viewHolder, reactor) {

    private val leftImageView: SquareRemoteImageView = viewHolder.findViewById(GalleryIds.leftImage)
    private val rightImageView: SquareRemoteImageView = viewHolder.findViewById(GalleryIds.rightImage)

    /**
     * Set on every bind, whatever the item's type. A holder bound to anything other than a
     * `FoodImageGalleryTwoImagesItem` ignores clicks on both sides.
     */
    private var foodItem: FoodImageGalleryItem? = null

    init {
        leftImageView.setOnClickListener(this::onLeftImageClick)
        rightImageView.setOnClickListener(this::onRightImageClick)

        // The sampling size of 200 is set once, at construction, rather than on each bind.
        leftImageView.setSamplingSize(200)
        rightImageView.setSamplingSize(200)
    }

    /**
     * Reports only when the left image is loaded and the stored item is a two-image item. A null
     * thumbnail or URL becomes an empty string.
     */
    private fun onLeftImageClick(v: View?) {
        ((if (leftImageView.isImageLoaded()) (foodItem as? FoodImageGalleryTwoImagesItem)
        else null)
            ?.let { item ->
                reactor.onImageClicked(
                    item.dateInt,
                    item.firstImage.thumbImage ?: "",
                    item.firstImage.imageUrl ?: ""
                )
            })
    }

    /**
     * Mirrors the left handler, but checks `rightImageView` and sends `secondImage`.
     */
    private fun onRightImageClick(v: View?) {
        ((if (rightImageView.isImageLoaded()) (foodItem as? FoodImageGalleryTwoImagesItem)
        else null)
            ?.let { item ->
                reactor.onImageClicked(
                    item.dateInt,
                    item.secondImage.thumbImage ?: "",
                    item.secondImage.imageUrl ?: ""
                )
            })
    }

    override fun bind(foodImageGalleryItem: FoodImageGalleryItem) {
        // Stored before the type check, so the click handlers always see the item from the latest
        // bind.
        foodItem = foodImageGalleryItem

        ((if (foodImageGalleryItem is FoodImageGalleryTwoImagesItem) foodImageGalleryItem
        else null)
            ?.let { item ->
                leftImageView.setImgLoaded(false)
                // The loaded flag was cleared just above, so taps on the left wait for this image.
                // The thumbnail and full URL are applied only when non-null.
                item.firstImage.thumbImage?.let { leftImageView.setRemoteURI(it) }
                item.firstImage.imageUrl?.let{ leftImageView.setImageUrl(leftImageView.context, it) }
                leftImageView.loadImage(leftImageView.context)

                // The right side repeats the left sequence: clear the loaded flag, set the
                // non-null thumbnail and URL, then start `loadImage`.
                rightImageView.setImgLoaded(false)
                item.secondImage.thumbImage?.let { rightImageView.setRemoteURI(it) }
                item.secondImage.imageUrl?.let{ rightImageView.setImageUrl(rightImageView.context, it) }
                rightImageView.loadImage(rightImageView.context)
            })
    }

    companion object {
        fun create(parent: ViewGroup, reactor: GalleryReactor): FoodGalleryViewHolder {
            return ImagePairViewHolder(LayoutInflater.from(parent.context).inflate(GalleryLayouts.twoImagesItem, parent, false), reactor)
        }
    }
}
