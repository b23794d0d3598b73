package com.selrobex.android.viewmodel

import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_common_utils.utils.SfsTrialVariant
import com.selrobex.android.ui.fragments.ScrollState
import com.selrobex.android.ui.sfs_trial.ScanState
import com.selrobex.android.ui.sfs_trial.TrialScreenSelector
import com.selrobex.android.ui.sfs_upsell.SmartFoodScanUpsellOrigin

/**
 * Immutable screen state, so each update produces a new value via copy(). Numeric fields start at
 * 0 and nullable fields at null, so code reading them must allow for unset values.
 */
data class FoodImageCaptureState(
    val mealType: IMealType? = null,
    val isFlashOn: Boolean = true,
    val isFlashAvailable: Boolean = false,
    val isScanningBarcode: Boolean = false,
    val scrollState: ScrollState = ScrollState.Photo,
    val isPremium: Boolean = false,
    val isPremiumStatusLoaded: Boolean = false,
    val isGuest: Boolean = false,
    val isBarcodeFirst: Boolean = false,
    val isTakePhotoScan: Boolean = false,
    val isFromCookbook: Boolean = false,
    val isProcessingPicture: Boolean = false,
    // True while a barcode scan runs; a capture is ignored meanwhile
    val isLoading: Boolean = false,
    val pageViewOrigin: String = "",
    val pushSettingsOriginalImageSize: Int = 0,
    val pushSettingsOriginalImageQuality: Int = 0,
    val screenWidth: Int = 0,
    val screenHeight: Int = 0,
    val cameraWidth: Int = 0,
    val toggleWidth: Int = 0,
    val showIcons: Boolean = false,
    val isCameraPermissionGranted: Boolean = false,
    val flashState: FlashState = FlashState.Auto,
    val showCameraPermissionSettingsDialog: Boolean = false,
    val sfsUpsellSheetOrigin: SmartFoodScanUpsellOrigin? = null,
    val trialRemaining: Int? = null,
    val trialVariant: SfsTrialVariant = SfsTrialVariant.CONTROL,
    val showTrialOfferSheet: Boolean = false,
    val isTrialScan: Boolean = false,
    val isNewFoodSearchUser: Boolean = false,
) {
    /**
     * Camera mode is true only while scrollState is Photo; every other scroll position counts as
     * non-camera. The trial is on in camera mode for a signed-in user outside the cookbook; the
     * usage is still loading until the premium status is known; a user new to food search has not
     * scanned yet, and a trial scan is the request in flight.
     */
    fun toTrialState(): ScanState = TrialScreenSelector.selectTrialScreen(
        isUserSubscribed = isPremium,
        isLoadingUsage = !isPremiumStatusLoaded,
        isTrialOn = !isGuest && !isFromCookbook && scrollState == ScrollState.Photo,
        variant = trialVariant,
        scansRemaining = trialRemaining,
        hasScannedOnce = !isNewFoodSearchUser,
        hasLocalScanResult = false,
        userAttemptCanShowResult = scrollState == ScrollState.Photo,
        hasInFlightTrialRequest = isTrialScan,
    )
}
