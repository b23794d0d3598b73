/*
 * Shows a date header row in the food image gallery list. `create` inflates the `dateHeader`
 * layout into a holder, and `bind` writes the item's date, formatted with the "dd MMM yyyy"
 * pattern, into the `dateText` view.
 */
package com.selrobex.android.features.feature_photo_album.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import foodimage.gallery.DateHeaderItem
import foodimage.gallery.FoodImageGalleryItem
import com.selrobex.android.R.id as GalleryIds
import com.selrobex.android.R.layout as GalleryLayouts

class DateHeaderViewHolder(private val viewHolder: View, private val reactor: GalleryReactor) :
    FoodGalleryViewHolder(viewHolder, reactor) {

    /**
     * Acts only on a `DateHeaderItem`. Any other item type leaves the text as an earlier bind set
     * it.
     */
    override fun bind(foodImageGalleryItem: FoodImageGalleryItem) {
        (if (foodImageGalleryItem is DateHeaderItem) foodImageGalleryItem else null)
            ?.let { val dateHeaderItem = it
                viewHolder.findViewById<TextView>(GalleryIds.dateText).text =
                    GeneralUtilsHolder.generalUtils.formatDate(
                        dateHeaderItem.dateInt,
                        "dd MMM yyyy"
                    )
            }
    }

    companion object {
        fun create(parent: ViewGroup, reactor: GalleryReactor): FoodGalleryViewHolder {
            return DateHeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(GalleryLayouts.dateHeader, parent, false),
                reactor
            )
        }
    }
}
