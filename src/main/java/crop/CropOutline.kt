package crop

/**
 * The shape of the crop window, such as a rectangle.
 */
interface CropOutline {
    val id: Int
    val title: String
}
