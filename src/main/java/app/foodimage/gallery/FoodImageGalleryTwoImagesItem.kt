/*
 * Gallery list item pairing two images under one date; swapping firstImage and secondImage gives a
 * different item under areContentsTheSame.
 */
package app.foodimage.gallery

import com.selrobex.android.cores.core_entity.domain.GalleryImage

data class FoodImageGalleryTwoImagesItem(
    val dateInt: Int,
    val firstImage: GalleryImage,
    val secondImage: GalleryImage,
    override val itemTypeId: Int = TYPE_ID
) : FoodImageGalleryItem {
    companion object {
        const val TYPE_ID = 1
    }

    override fun areContentsTheSame(newItem: FoodImageGalleryItem) = (this == newItem)
}
