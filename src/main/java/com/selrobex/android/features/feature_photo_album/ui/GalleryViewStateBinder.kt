/*
 * Applies each gallery view state to the layout by showing either the image list or the empty
 * placeholder, then passing the items to the list's adapter. On the first bind for a RecyclerView,
 * the adapter is created with stable ids and attached, and later binds reuse it, so each new list
 * is only diffed against the current one.
 */
package com.selrobex.android.features.feature_photo_album.ui

import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.features.feature_photo_album.viewmodel.FoodImageGalleryFragmentViewModel
import databinding.FoodImageGalleryBinding
import app.foodimage.gallery.FoodImageGalleryItem

class GalleryViewStateBinder(private val binding: FoodImageGalleryBinding, private val reactor: PhotoAlbumReactor) {
    fun bind(viewState: FoodImageGalleryFragmentViewModel.ViewState) {
        updateVisibility(viewState)
        submitItems(viewState.foodImageGalleryItemList)
    }

    private fun updateVisibility(viewState: FoodImageGalleryFragmentViewModel.ViewState) {
        // Both views are driven by the same flag, so exactly one of them is visible at a time.
        binding.galleryContent.setVisibleOrGone(!viewState.shouldShowEmptyPlaceHolder)
        binding.galleryEmptyHolder.setVisibleOrGone(viewState.shouldShowEmptyPlaceHolder)
    }

    private fun submitItems(list: List<FoodImageGalleryItem>) {
        val recyclerView = binding.galleryContent
        // A new view has a new RecyclerView with no adapter, so a fresh adapter is attached the
        // first time each view is bound.
        val adapter = recyclerView.adapter as? GalleryAdapter ?: GalleryAdapter(reactor).also {
            it.setHasStableIds(true)
            recyclerView.adapter = it
        }
        adapter.submitList(list)
    }
}
