package com.selrobex.android.features.feature_photo_album.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.foodimage.gallery.FoodImageGalleryItem

class GalleryAdapter(private val reactor: PhotoAlbumReactor) : ListAdapter<FoodImageGalleryItem, GalleryItemViewHolder>(GalleryDiffCallback()) {
    override fun getItemCount(): Int = currentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryItemViewHolder {
        return when (viewType) {
            // The view type values are 0 for a date header, 1 for an image pair and 2 for a
            // single image. Any other value falls back to a date header.
            0 -> DateHeaderHolder.create(parent, reactor)
            1 -> PairImageHolder.create(parent, reactor)
            2 -> SingleImageHolder.create(parent, reactor)
            else -> DateHeaderHolder.create(parent, reactor)
        }
    }

    override fun onBindViewHolder(holder: GalleryItemViewHolder, position: Int) {
        val currentItem = currentList[position]
        holder.bind(currentItem)
    }

    override fun getItemId(position: Int): Long {
        val item = currentList[position]
        // The stable id is the item's hash code, widened to Long, so equal hashes give equal ids.
        return item.hashCode().toLong()
    }

    override fun getItemViewType(position: Int): Int {
        val currentItem = currentList[position]
        return currentItem.itemTypeId
    }
}
