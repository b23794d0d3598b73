/*
 * Turns the view model's `State` into its `ViewState` by flattening the gallery's days into list
 * rows. For each day there is a title item, then that day's image rows. `map` passes the scroll
 * index and scroll date through unchanged and flags the result empty when there are no days.
 */
package com.selrobex.android.features.feature_photo_album.ui

import com.selrobex.android.cores.core_entity.domain.FoodImageRecognitionGallery
import com.selrobex.android.cores.core_entity.domain.GalleryImage
import com.selrobex.android.features.feature_photo_album.viewmodel.FoodImageGalleryFragmentViewModel
import app.foodimage.gallery.FoodImageGalleryItem
import app.foodimage.gallery.FoodImageGalleryOneImageItem
import app.foodimage.gallery.FoodImageGalleryTitleItem
import app.foodimage.gallery.FoodImageGalleryTwoImagesItem
import kotlin.math.floor

class FoodImageGalleryMapper {

    private fun buildItems(gallery: FoodImageRecognitionGallery): List<FoodImageGalleryItem> {
        val items = mutableListOf<FoodImageGalleryItem>()
        gallery.days.forEach { day ->
            items.add(FoodImageGalleryTitleItem(day.dateInt))

            // An odd count puts the first image in a row of its own so the rest pair up. For
            // example, 5 images give one single row and two pair rows, while 4 images give two
            // pair rows.
            if (day.getImageCount() % 2  != 0) {
                // filling first cell if odd
                items.add(FoodImageGalleryOneImageItem(day.dateInt, day.getGalleryDayImages().first()))
                val rest = day.getGalleryDayImages().subList(1, day.getGalleryDayImages().size)
                appendPairItems(items, rest, day.dateInt)
            } else {
                appendPairItems(items, day.getGalleryDayImages(), day.dateInt)
            }
        }

        return items
    }

    private fun appendPairItems(
        items: MutableList<FoodImageGalleryItem>,
        images: List<GalleryImage>,
        dayInt: Int
    ) {
        // The floor of half the size is the number of full pairs, and pair i takes indices 2i and
        // 2i+1. For 4 images, i runs over 0 and 1, covering indices 0 to 3.
        for (i in 0 until floor(images.size/2.0).toInt()) {
            items.add(FoodImageGalleryTwoImagesItem(dayInt, images[i*2], images[i*2 + 1]))
        }
    }

    fun map(state: FoodImageGalleryFragmentViewModel.State): FoodImageGalleryFragmentViewModel.ViewState {
        return FoodImageGalleryFragmentViewModel.ViewState(
            state.scrollToIndex,
            state.scrollToDateInt,
            buildItems(state.gallery),
            state.gallery.days.isEmpty()
        )
    }
}
