/*
 * A gallery row that shows two images for one date, with row type 1.
 */
package foodimage.gallery

import com.selrobex.android.cores.core_entity.domain.GalleryImage

internal data class FoodImageGalleryTwoImagesItem (
    val dateInt: Int,
    val firstImage: GalleryImage,
    val secondImage: GalleryImage,
    override val itemTypeId: Int = 1
): FoodImageGalleryItem {
    /**
     * Date, both images and type must all match.
     */
    override fun areContentsTheSame(newItem: FoodImageGalleryItem): Boolean =
        this == newItem
}
