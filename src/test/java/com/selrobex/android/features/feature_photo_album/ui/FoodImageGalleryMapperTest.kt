/*
 * Checks how FoodImageGalleryMapper turns a gallery state into list items and the
 * empty-placeholder flag. Each day gets its title item, then its images: with an odd count the
 * first image stands alone and the rest form pairs, and an even count gives only pairs. Days keep
 * the order they were added in, and an empty gallery yields no items and shows the placeholder.
 */
package com.selrobex.android.features.feature_photo_album.ui

import android.app.Application
import app.foodimage.gallery.FoodImageGalleryOneImageItem
import app.foodimage.gallery.FoodImageGalleryTitleItem
import app.foodimage.gallery.FoodImageGalleryTwoImagesItem
import com.selrobex.android.cores.core_entity.domain.FoodImageRecognitionGallery
import com.selrobex.android.cores.core_entity.domain.FoodImageRecognitionGalleryDay
import com.selrobex.android.cores.core_entity.domain.GalleryImage
import com.selrobex.android.features.feature_photo_album.viewmodel.FoodImageGalleryFragmentViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FoodImageGalleryMapperTest {

    @Test
    fun eachDayGetsAHeaderThenAnOddFirstImageAloneThenPairs() {
        // Worked: five images give one single item plus two pairs (1 + 2 + 2); two images give one
        // pair.
        val fiveImages = List(5) { GalleryImage() }
        val twoImages = List(2) { GalleryImage() }
        // The later day is added first, and the expected list keeps that order.
        val gallery = FoodImageRecognitionGallery()
        gallery.days.add(FoodImageRecognitionGalleryDay(20240102, ArrayList(fiveImages)))
        gallery.days.add(FoodImageRecognitionGalleryDay(20240101, ArrayList(twoImages)))

        val viewState = FoodImageGalleryMapper().map(
            FoodImageGalleryFragmentViewModel.State(gallery = gallery, dateInt = 20240102)
        )

        assertEquals(
            listOf(
                FoodImageGalleryTitleItem(20240102),
                FoodImageGalleryOneImageItem(20240102, fiveImages[0]),
                FoodImageGalleryTwoImagesItem(20240102, fiveImages[1], fiveImages[2]),
                FoodImageGalleryTwoImagesItem(20240102, fiveImages[3], fiveImages[4]),
                FoodImageGalleryTitleItem(20240101),
                FoodImageGalleryTwoImagesItem(20240101, twoImages[0], twoImages[1])
            ),
            viewState.foodImageGalleryItemList
        )
        assertFalse(viewState.shouldShowEmptyPlaceHolder)

        // The empty case keeps the same dateInt, so only the missing days make the difference.
        val empty = FoodImageGalleryMapper().map(
            FoodImageGalleryFragmentViewModel.State(gallery = FoodImageRecognitionGallery(), dateInt = 20240102)
        )
        assertTrue(empty.shouldShowEmptyPlaceHolder)
        assertTrue(empty.foodImageGalleryItemList.isEmpty())
    }
}
