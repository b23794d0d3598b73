package app.foodimage.gallery

/**
 * A row of the food photo gallery: a date title (type 0), two images (type 1) or one image
 * (type 2).
 */
interface FoodImageGalleryItem {
    val itemTypeId: Int

    fun areContentsTheSame(newItem: FoodImageGalleryItem): Boolean
}
