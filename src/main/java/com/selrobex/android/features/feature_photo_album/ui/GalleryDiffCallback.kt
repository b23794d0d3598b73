/*
 * Decides for the adapter's list diffing whether two gallery items match: they match on item type
 * id alone, and their contents are compared by the item's own areContentsTheSame.
 */
package com.selrobex.android.features.feature_photo_album.ui

import androidx.recyclerview.widget.DiffUtil
import app.foodimage.gallery.FoodImageGalleryItem

class GalleryDiffCallback : DiffUtil.ItemCallback<FoodImageGalleryItem>() {
    override fun areItemsTheSame(oldItem: FoodImageGalleryItem, newItem: FoodImageGalleryItem): Boolean = oldItem.itemTypeId == newItem.itemTypeId

    override fun areContentsTheSame(oldItem: FoodImageGalleryItem, newItem: FoodImageGalleryItem): Boolean = oldItem.areContentsTheSame(newItem)

}
