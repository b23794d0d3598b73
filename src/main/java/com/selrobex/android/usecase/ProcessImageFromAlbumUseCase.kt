/*
 * Turns a repository call on a gallery image Uri into a cold Flow that emits one LoadResult and
 * passes isFromExternalPicker through on success. Failures returned in the Result and exceptions
 * thrown upstream both end as Error.
 */
package com.selrobex.android.usecase

import android.net.Uri
import com.selrobex.android.ui.ImageProcessingRepository
import com.selrobex.android.ui.LoadResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * Use case for processing images from album/gallery
 */
class ProcessImageFromAlbumUseCase(
    private val imageProcessingRepository: ImageProcessingRepository
) {
    operator fun invoke(
        imageSize: Int,
        imageQuality: Int,
        imageUri: Uri,
        isFromExternalPicker: Boolean
    ): Flow<LoadResult> = flow {
        val result = imageProcessingRepository.processImageFromAlbum(imageSize, imageQuality, imageUri, isFromExternalPicker)
        
        // A returned failure with no message gets the gallery fallback text, while a thrown
        // exception caught below gets plain "Unknown error".
        result.fold(
            onSuccess = { fileId ->
                emit(LoadResult.Success(fileId, isFromExternalPicker))
            },
            onFailure = { error ->
                emit(LoadResult.Error(error.message ?: "Unknown error processing gallery image"))
            }
        )
    }.catch { e ->
        emit(LoadResult.Error(e.message ?: "Unknown error"))
    }
}
