/*
 * Names each request the food scan screen can make of its view model: data objects for requests
 * that carry no input, and data classes or a plain class for those that carry values. Because the
 * interface is sealed, the set of actions is closed at compile time, so a when over an action can
 * be exhaustive without an else branch.
 */
package com.selrobex.android.viewmodel

import android.net.Uri
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.ui.fragments.ScrollState
import com.selrobex.android.ui.sfs_upsell.SmartFoodScanUpsellOrigin

/**
 * What the food scan screen asks of FoodImageCaptureComposableViewModel.dispatch.
 */
sealed interface FoodScanAction {
    data class SetMealType(val mealType: IMealType?) : FoodScanAction
    data class SetPageViewOrigin(val origin: String) : FoodScanAction
    data class SetCameraWidth(val width: Int) : FoodScanAction
    data class SetToggleWidth(val width: Int) : FoodScanAction
    /**
     * A data object has a single instance, so each of these actions compares equal only to itself
     * and prints its own name.
     */
    data object CaptureFoodImage : FoodScanAction
    data object SelectFromGallery : FoodScanAction
    data object StartBarcodeScan : FoodScanAction
    data object StopBarcodeScan : FoodScanAction
    data object ToggleFlashState : FoodScanAction
    data class SwitchToMode(val mode: ScrollState) : FoodScanAction
    data class SetCameraPermission(val isGranted: Boolean) : FoodScanAction
    data class CompleteImageProcessing(val success: Boolean) : FoodScanAction
    /**
     * This is not a data class, so equality and hashing go by identity rather than by the image
     * bytes, and toString shows none of the data.
     */
    class ProcessCapturedImage(val imageData: ByteArray, val isFromPhotoRoll: Boolean) : FoodScanAction
    data class ProcessGalleryImage(val uri: Uri, val isFromPicker: Boolean) : FoodScanAction
    data class SetCameraModeFromNavigation(val isTakePhoto: Boolean) : FoodScanAction
    data object OnScreenAppeared : FoodScanAction
    data object OnScreenEntered : FoodScanAction
    data object ShowCameraPermissionSettingsDialog : FoodScanAction
    data object DismissCameraPermissionSettingsDialog : FoodScanAction
    data object OpenAppSettingsForCamera : FoodScanAction
    data object NavigateToUpsellLearnMore : FoodScanAction
    data class ShowSfsUpsellSheet(val origin: SmartFoodScanUpsellOrigin) : FoodScanAction
    data object DismissSfsUpsellSheet : FoodScanAction
    data object AcceptTrialOffer : FoodScanAction
    data object ShowTrialOfferSheet : FoodScanAction
    data object DismissTrialOfferSheet : FoodScanAction
}
