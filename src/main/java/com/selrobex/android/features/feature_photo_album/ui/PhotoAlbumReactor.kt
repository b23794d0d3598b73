/*
 * Turns an image tap from a gallery row into view model calls: it first selects the image's day,
 * then opens the image by its thumbnail and base filename.
 */
package com.selrobex.android.features.feature_photo_album.ui

import com.selrobex.android.features.feature_photo_album.viewmodel.FoodImageGalleryFragmentViewModel
import databinding.FoodImageGalleryBinding

class PhotoAlbumReactor(private val binding: FoodImageGalleryBinding, private val viewModel : FoodImageGalleryFragmentViewModel) {

    fun onImageSelected(dateInt: Int, thumbImage: String, baseFileName : String)
    {
        viewModel.selectDay(dateInt)
        viewModel.openImage(thumbImage, baseFileName)
    }
}
