/*
 * Base for the gallery view holders; each subclass binds one gallery item to its view.
 */
package com.selrobex.android.features.feature_photo_album.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.foodimage.gallery.FoodImageGalleryItem

abstract class GalleryItemViewHolder(viewHolder: View, reactor: PhotoAlbumReactor) : RecyclerView.ViewHolder(viewHolder) {
    abstract fun bind(data: FoodImageGalleryItem)
}
