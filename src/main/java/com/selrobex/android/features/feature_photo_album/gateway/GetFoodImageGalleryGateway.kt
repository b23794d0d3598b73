/*
 * Adapts FoodImageRecognitionGallery.getGallery to the photo album's page-loader interface and
 * fetches one gallery page by number.
 */
package com.selrobex.android.features.feature_photo_album.gateway

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.FoodImageRecognitionGallery
import com.selrobex.android.features.feature_photo_album.usecase.PhotoAlbumUseCase

class GetFoodImageGalleryGateway(
    private val appContext: Context,
) : PhotoAlbumUseCase.PageLoader {
    override suspend fun loadPage(page: Int): FoodImageRecognitionGallery {
        // Any Exception from getGallery is caught and replaced with a new, empty gallery.
        return try {
            FoodImageRecognitionGallery.getGallery(appContext, page)
        } catch (e: Exception) {
            // Fall back to an empty gallery when loading fails
            FoodImageRecognitionGallery()
        }
    }
}
