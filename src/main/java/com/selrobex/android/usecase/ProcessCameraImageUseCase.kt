/*
 * Turns a repository call on camera image bytes into a cold Flow that emits one LoadResult:
 * Success with the file id and isFromPhotoRoll, or Error with the failure message.
 */
package com.selrobex.android.usecase

import com.selrobex.android.ui.ImageProcessingRepository
import com.selrobex.android.ui.LoadResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Use case for processing images from camera
 */
class ProcessCameraImageUseCase(
    private val imageProcessingRepository: ImageProcessingRepository
) {
    operator fun invoke(
        imageData: ByteArray,
        imageSize: Int,
        imageQuality: Int,
        isFromPhotoRoll: Boolean
    ): Flow<LoadResult> = flow {
        // This runs on each collection, not when invoke is called, and an exception thrown here
        // reaches the collector uncaught.
        val result = imageProcessingRepository.processImageFromCamera(imageData, imageSize, imageQuality, isFromPhotoRoll)
        
        result.fold(
            onSuccess = { fileId ->
                emit(LoadResult.Success(fileId, isFromPhotoRoll))
            },
            onFailure = { error ->
                emit(LoadResult.Error(error.message ?: "Unknown error"))
            }
        )
    }
}
