/*
 * Gallery list item carrying only a date, compared by data-class equality on both of its
 * properties.
 */
package app.foodimage.gallery

data class FoodImageGalleryTitleItem(val dateInt: Int, override val itemTypeId: Int = TYPE_ID): FoodImageGalleryItem {
    companion object {
        const val TYPE_ID = 0
    }

    override fun areContentsTheSame(newItem: FoodImageGalleryItem) = (this == newItem)
}
