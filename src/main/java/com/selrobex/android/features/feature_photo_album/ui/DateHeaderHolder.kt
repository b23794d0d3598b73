/*
 * Renders a date heading row in the photo album list. The factory inflates the header layout, and
 * bind writes the item's date into the title text view, formatted as day, abbreviated month and
 * four-digit year.
 */
package com.selrobex.android.features.feature_photo_album.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.foodimage.gallery.FoodImageGalleryItem
import app.foodimage.gallery.FoodImageGalleryTitleItem
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.id as ViewIds

class DateHeaderHolder (private val viewHolder: View, private val reactor : PhotoAlbumReactor) : GalleryItemViewHolder(viewHolder, reactor) {

    override fun bind(foodImageGalleryItem: FoodImageGalleryItem) {
        // Items of any other type are ignored, and the text view is left unchanged.
        val titleItem = foodImageGalleryItem as? FoodImageGalleryTitleItem
        if (titleItem != null)
            viewHolder.findViewById<TextView>(ViewIds.dateTitle).text = GeneralUtilsHolder.generalUtils.formatDateInt(titleItem.dateInt, "dd MMM yyyy")
    }

    companion object Factory {
        fun create(parent: ViewGroup, reactor: PhotoAlbumReactor): GalleryItemViewHolder {
            val context = parent.context
            // Passing the parent with attachToRoot false gives the inflated root the parent's
            // layout params without adding it to the parent.
            val viewHolder = LayoutInflater
                .from(context)
                .inflate(LayoutIds.dateHeader, parent, false)
            return DateHeaderHolder(viewHolder, reactor)

        }
    }
}
