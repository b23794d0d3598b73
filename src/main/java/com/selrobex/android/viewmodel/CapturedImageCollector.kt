/*
 * Turns each captured-image load result into a UI-state update and a single view event on the view
 * model passed in. On success it first sets the camera-permission flag to false. It then copies
 * the file path and current UI-state flags into an Intent, and either saves the image as a recipe
 * image or asks to navigate to the image display screen. On error it clears the same flag and
 * emits the error message. Every uiStateFlow.value read happens after the update, so it sees the
 * cleared flag.
 */
package com.selrobex.android.viewmodel

import android.content.Intent
import com.selrobex.android.ui.LoadResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

private class FoodImageCaptureImageCollector(val starting: FoodImageCaptureComposableViewModel) : FlowCollector<LoadResult> {
    override suspend fun emit(result: LoadResult) {
        when (result) {
            is LoadResult.Success -> {
                starting.uiStateFlow.update {
                    it.copy(isCameraPermissionGranted = false)
                }
                val intent = Intent().apply {
                    putExtra("food_image_capture_image_file_path", result.filePath)
                    // A missing meal type is written as Int.MIN_VALUE, so the extra is always
                    // present and that value marks the absent case.
                    putExtra("foods_meal_type_local_id", starting.uiStateFlow.value.mealType?.localOrdinal ?: Int.MIN_VALUE)
                    putExtra("food_image_capture_is_from_food_image_capture_photo_roll", result.fromPhotoRoll)
                    putExtra("food_image_capture_is_guest", starting.uiStateFlow.value.isGuest)
                    putExtra("page_view_origin", starting.uiStateFlow.value.pageViewOrigin)
                    putExtra("sfs_trial_scan", starting.uiStateFlow.value.isTrialScan)
                }
                // The Intent is only handed on in the else branch; the cookbook path emits just
                // the URL returned by the save.
                if (starting.uiStateFlow.value.isFromCookbook) {
                    // The save runs on the IO dispatcher, and the ReturnRecipeImage event is
                    // emitted from inside that context once execute returns.
                    withContext(Dispatchers.IO) {
                        val imageUrl = starting.saveRecipeImageUseCase.execute(result.filePath)
                        starting.viewEventFlow.emit(ViewEvent.ReturnRecipeImage(imageUrl))
                    }
                } else {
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
