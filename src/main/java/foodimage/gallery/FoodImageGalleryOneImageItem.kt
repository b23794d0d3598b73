/*
 * A gallery row that holds one dated image, with row type 2.
 */
package foodimage.gallery

import com.selrobex.android.cores.core_entity.domain.GalleryImage

internal data class FoodImageGalleryOneImageItem (
    val dateInt: Int,
    val image: GalleryImage,
    override val itemTypeId: Int = 2
): FoodImageGalleryItem {
    /**
     * Data-class equality compares every field.
     */
    override fun areContentsTheSame(newItem: FoodImageGalleryItem): Boolean =
        this == newItem
}
