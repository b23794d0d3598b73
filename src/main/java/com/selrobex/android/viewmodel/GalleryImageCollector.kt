/*
 * Handles image results picked from the gallery the same way as captured images, with one extra
 * tracking call. On success it clears the camera-permission flag and builds an Intent from the
 * file path and UI-state flags. When shouldSaveGalleryImage is set, it records the album input tap
 * before choosing between saving a recipe image and navigating to image display. On error it
 * clears the flag and emits the message as a ShowError event. Every read and write goes through
 * the view model passed in.
 */
package com.selrobex.android.viewmodel

import android.content.Intent
import com.selrobex.android.cores.core_common_utils.utils.UuidProvider
import com.selrobex.android.ui.LoadResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

private class FoodImageCaptureGalleryImageCollector(val starting: FoodImageCaptureComposableViewModel) : FlowCollector<LoadResult> {
    override suspend fun emit(result: LoadResult) {
        when (result) {
            is LoadResult.Success -> {
                starting.uiStateFlow.update {
                    it.copy(isCameraPermissionGranted = false)
                }
                val intent = Intent().apply {
                    putExtra("food_image_capture_image_file_path", result.filePath)
                    // Int.MIN_VALUE stands in for a null meal type, so the key is always set on
                    // the Intent.
                    putExtra("foods_meal_type_local_id", starting.uiStateFlow.value.mealType?.localOrdinal ?: Int.MIN_VALUE)
                    putExtra("food_image_capture_is_from_food_image_capture_photo_roll", result.fromPhotoRoll)
                    putExtra("food_image_capture_is_guest", starting.uiStateFlow.value.isGuest)
                    putExtra("page_view_origin", starting.uiStateFlow.value.pageViewOrigin)
                    putExtra("sfs_trial_scan", starting.uiStateFlow.value.isTrialScan)
                }
                // This check runs before the cookbook branch, so the tap is recorded in both
                // outcomes whenever the flag is true.
                if (starting.shouldSaveGalleryImage) {
                    starting.asyncDataLoader.saveData().trackAlbumInputTap(UuidProvider.getSecondUuid())
                }
                if (starting.uiStateFlow.value.isFromCookbook) {
                    // Saving happens off the main thread on the IO dispatcher; the returned URL is
                    // emitted while still in that context.
                    withContext(Dispatchers.IO) {
                        val imageUrl = starting.saveRecipeImageUseCase.execute(result.filePath)
                        starting.viewEventFlow.emit(ViewEvent.ReturnRecipeImage(imageUrl))
                    }
                } else {
                    // The navigation event carries the Intent plus the premium, take-photo and
                    // trial flags read from the current state.
                    starting.viewEventFlow.emit(
                        ViewEvent.NavigateToImageDisplay(
                            intent,
                            starting.uiStateFlow.value.isPremium,
                            starting.uiStateFlow.value.isTakePhotoScan,
                            starting.uiStateFlow.value.isTrialScan
                        )
                    )
                }
            }
            is LoadResult.Error -> {
                starting.uiStateFlow.update {
                    it.copy(isCameraPermissionGranted = false)
                }
                starting.viewEventFlow.emit(ViewEvent.ShowError(result.message))
            }
        }
    }

}
