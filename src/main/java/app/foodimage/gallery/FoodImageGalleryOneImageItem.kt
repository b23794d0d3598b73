/*
 * Gallery list item holding a single image for a date; equality and contents comparison cover
 * every constructor property, itemTypeId included.
 */
package app.foodimage.gallery

import com.selrobex.android.cores.core_entity.domain.GalleryImage

data class FoodImageGalleryOneImageItem(
    val dateInt: Int,
    val image: GalleryImage,
    override val itemTypeId: Int = TYPE_ID
): FoodImageGalleryItem {
    companion object {
        const val TYPE_ID = 2
    }

    override fun areContentsTheSame(newItem: FoodImageGalleryItem) = (this == newItem)
}
