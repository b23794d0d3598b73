/*
 * Plain value holder for a collection tile: title, image reference and collection ID.
 */
package app.learning.items

data class CollectionItem(
    val title: String,
    val imageResource: String,
    val collectionId: Long
)
