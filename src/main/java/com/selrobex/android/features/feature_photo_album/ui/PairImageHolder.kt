/*
 * Binds a list row that shows two gallery thumbnails side by side. Each bind stores the item,
 * clears both views' loaded flags, passes each view its remote thumbnail URI and local base
 * filename when present, and starts loading. A click on either side sends the item's date and that
 * side's image details to the PhotoAlbumReactor. The click goes through only once that image has
 * loaded and only when the stored item is a two-image item.
 */
package com.selrobex.android.features.feature_photo_album.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.foodimage.gallery.FoodImageGalleryItem
import app.foodimage.gallery.FoodImageGalleryTwoImagesItem
import com.selrobex.android.gallery.SquareRemoteImageView
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as ViewIds

class PairImageHolder(private val viewHolder: View, private val reactor: PhotoAlbumReactor) : GalleryItemViewHolder(viewHolder, reactor) {

    /**
     * Stored so the click listeners, which are set once in init, see the item from the latest
     * bind.
     */
    private var item: FoodImageGalleryItem? = null
    private val leftImage: SquareRemoteImageView = viewHolder.findViewById(ViewIds.leftImage)
    private val rightImage: SquareRemoteImageView = viewHolder.findViewById(ViewIds.rightImage)

    init {
        leftImage.setOnClickListener { onLeftClicked(this, it) }
        rightImage.setOnClickListener { onRightClicked(this, it ) }
        // Sampling size is fixed at 200 for both views here, while the single-image row uses 400.
        leftImage.samplingSize = 200
        rightImage.samplingSize = 200
    }

    private fun onLeftClicked(holder: PairImageHolder, view: View) {
        // Clicks made before the image has loaded are dropped, and a null thumbnail or filename is
        // passed on as an empty string.
        if (holder.leftImage.isImgLoaded()) {
            val pairImageItem = holder.item as? FoodImageGalleryTwoImagesItem
            if (pairImageItem != null) {
                holder.reactor.onImageSelected(
                    pairImageItem.dateInt,
                    pairImageItem.firstImage.getThumbImage() ?: "",
                    pairImageItem.firstImage.getBaseFilename() ?: ""
                )
            }
        }
    }

    private fun onRightClicked(holder: PairImageHolder, view: View) {
        if (holder.rightImage.isImgLoaded()) {
            val pairImageItem = holder.item as? FoodImageGalleryTwoImagesItem
            if (pairImageItem != null) {
                holder.reactor.onImageSelected(
                    pairImageItem.dateInt,
                    pairImageItem.secondImage.getThumbImage() ?: "",
                    pairImageItem.secondImage.getBaseFilename() ?: ""
                )
            }
        }
    }

    override fun bind(foodImageGalleryItem: FoodImageGalleryItem) {
        item = foodImageGalleryItem
        val pairItem = foodImageGalleryItem as? FoodImageGalleryTwoImagesItem
        if (pairItem != null) {
            // Clearing the flag first means clicks on the reused row are ignored until the new
            // image is marked loaded.
            leftImage.setImgLoaded(false)

            val imgUri = pairItem.firstImage.getThumbImage()
            if (imgUri != null)
                // When the thumbnail URI is null, setRemoteURI is skipped, but startLoad below
                // still runs.
                leftImage.setRemoteURI(imgUri)

            val imgLocalPath = pairItem.firstImage.getBaseFilename()
            if (imgLocalPath != null)
                leftImage.updateLocalPath(leftImage.context, imgLocalPath)
            leftImage.startLoad(leftImage.context)

            // The right view repeats the same reset, source and load steps, using the second
            // image.
            rightImage.setImgLoaded(false)

            val imgUri2 = pairItem.secondImage.getThumbImage()
            if (imgUri2 != null)
                rightImage.setRemoteURI(imgUri2)

            val imgLocalPath2 = pairItem.secondImage.getBaseFilename()
            if (imgLocalPath2 != null)
                rightImage.updateLocalPath(rightImage.context, imgLocalPath2)
            rightImage.startLoad(rightImage.context)
        }
    }

    companion object Factory {

        fun create(parent: ViewGroup, reactor: PhotoAlbumReactor): GalleryItemViewHolder {
            val context = parent.context
            val viewHolder = LayoutInflater
                .from(context)
                .inflate(LayoutIds.pairImage, parent, false)
            return PairImageHolder(viewHolder, reactor)

        }
    }
}
