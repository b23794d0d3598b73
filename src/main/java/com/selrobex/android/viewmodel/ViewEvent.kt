/*
 * Lists, as a sealed set of cases, the events for capturing or picking an image, navigating,
 * opening app settings and showing an error or subscription dialog; each case carries only the
 * data its action needs.
 */
package com.selrobex.android.viewmodel

import android.content.Intent
import com.selrobex.android.cores.core_entity.domain.RecipeImageData

/**
 * A when used as an expression must cover every case below.
 */
sealed class ViewEvent {
    data class CaptureImage(val imageSize: Int, val imageQuality: Int) : ViewEvent()
    data class NavigateToImageDisplay(
        val intent: Intent,
        val isPremium: Boolean,
        val isTakePhotoScan: Boolean,
        val isTrialScan: Boolean
    ) : ViewEvent()

    data class NavigateToCookBook(val recipeImageData: RecipeImageData) : ViewEvent()
    data object NavigateToTrialCamera : ViewEvent()
    data object NavigateToUpsellLearnMore : ViewEvent()
    data object ShowInvalidSubscriptionDialog : ViewEvent()
    data class ShowError(val message: String) : ViewEvent()
    data object OpenAppSettings : ViewEvent()
    data object OpenGallery : ViewEvent()
}
