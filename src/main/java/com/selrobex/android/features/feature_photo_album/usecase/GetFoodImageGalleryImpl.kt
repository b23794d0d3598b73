/*
 * Loads one page of the food image recognition gallery through the injected page loader and passes
 * it to a suspending callback. The callback runs only after the page has loaded.
 */
package com.selrobex.android.features.feature_photo_album.usecase

import com.selrobex.android.cores.core_entity.domain.FoodImageRecognitionGallery

class GetFoodImageGalleryImpl internal constructor(
    gateway: PhotoAlbumUseCase.PageLoader
) : PhotoAlbumUseCase {
    private val gallery = gateway

    override suspend fun execute(
        pagePosition: PhotoAlbumUseCase.PagePosition,
        basicLogger: (String) -> Unit,
        block: suspend (FoodImageRecognitionGallery) -> Unit
    ) {
        // Only the page position's numeric value reaches the loader. The callback is then called
        // directly, in the same coroutine.
        val state = gallery.loadPage(pagePosition.position)
        return block(state)
    }

}
