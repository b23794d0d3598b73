/*
 * Lists the user actions a camera screen can emit as UiEvent values; actions without data are
 * singletons, and those needing data carry it as properties.
 */
package com.selrobex.android.ui.composables

import events.UiEvent

/**
 * Being sealed, a when expression covering every subtype of ScreenEvent needs no else branch.
 */
sealed class ScreenEvent : UiEvent {
    data class CameraModeToggle(val isBarcodeMode: Boolean) : ScreenEvent()
    data object PhotoCaptureButtonClick : ScreenEvent()
    data object GalleryClick : ScreenEvent()
    data object FlashToggle : ScreenEvent()
    data object BackClick : ScreenEvent()
    data class UpdateCameraViewDimension(val width: Int) : ScreenEvent()
    data class UpdateToggleViewDimension(val width: Int) : ScreenEvent()
    data object DismissPermissionDialog : ScreenEvent()
    data object OpenAppSettings : ScreenEvent()
    data object SfsUpsellChipClick : ScreenEvent()
    data object SfsUpsellSheetDismiss : ScreenEvent()
    data object SfsUpsellLearnMore : ScreenEvent()
    data object TrialOfferChipClick : ScreenEvent()
    data object TrialOfferTryForFree : ScreenEvent()
    data object TrialOfferDismiss : ScreenEvent()
}
