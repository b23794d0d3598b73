package com.selrobex.android.features.feature_photo_album.usecase

import com.selrobex.android.cores.core_entity.domain.FoodImageRecognitionGallery
import com.selrobex.android.cores.core_entity.domain.PushSettings

/*
 * The suspending entry points of the photo album's use cases: Java can't declare suspend
 * callbacks, so each Java interface extends the matching interface here.
 */

interface PhotoAlbumUseCaseExecute {
    suspend fun execute(
        pagePosition: PhotoAlbumUseCase.PagePosition,
        basicLogger: (String) -> Unit,
        block: suspend (FoodImageRecognitionGallery) -> Unit
    )
}

interface PhotoAlbumActionExecute {
    suspend fun perform(basicLogger: (String) -> Unit, block: suspend (PushSettings) -> Unit)
}
