/*
 * Holds the state and one-shot events of a food photo capture screen that can also switch to
 * barcode and gallery modes. The UI sends FoodScanAction values to dispatch, which either updates
 * the single FoodImageCaptureState flow or launches coroutines that emit ViewEvent effects such as
 * capture, gallery, navigation and error requests. Settings, flash support, guest status and trial
 * sheet visibility load once in init, and the page-view and upsell work waits on the job deferred
 * so it sees that loaded state. Captured or picked images pass through a use case flow into
 * onImageProcessed, which routes the saved file to the cookbook or to the image display screen.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.TrialVariantChecker
import com.selrobex.android.cores.core_common_utils.utils.UIUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.UuidProvider
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.ui.LoadResult
import com.selrobex.android.ui.fragments.ScrollState
import com.selrobex.android.ui.sfs_trial.RemainingScansResolver
import com.selrobex.android.ui.sfs_trial.SfsTrialDecider
import com.selrobex.android.ui.sfs_trial.SfsTrialVariantLabels
import com.selrobex.android.ui.sfs_trial.TrialEligibility
import com.selrobex.android.ui.sfs_trial.TrialSheetVisibility
import com.selrobex.android.ui.sfs_trial.UpgradeEligibility
import com.selrobex.android.ui.sfs_trial.usecase.SfsTrialUseCase
import com.selrobex.android.ui.sfs_upsell.SmartFoodScanUpsellOrigin
import com.selrobex.android.usecase.AccountSyncUseCase
import com.selrobex.android.usecase.ProcessCameraImageUseCase
import com.selrobex.android.usecase.ProcessImageFromAlbumUseCase
import com.selrobex.android.usecase.RecipeImageDataBuilder
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlin.math.max
import kotlin.math.min

/**
 * ViewModel for the composable food image capture screen with StateFlow support.
 */
class FoodImageCaptureComposableViewModel(
    appCtx: Context,
    private val cameraImageUseCase: ProcessCameraImageUseCase,
    private val albumImageUseCase: ProcessImageFromAlbumUseCase,
    private val saveRecipeImageUseCase: RecipeImageDataBuilder,
    private val shouldShowUpsellUseCase: AccountSyncUseCase,
    private val avoHelper: AsyncDataLoader,
    private val trialQuotaUseCase: SfsTrialUseCase,
    private val remoteConfigHelper: TrialVariantChecker,
    private val savedState: SavedStateHandle,
) : AbstractViewModel(appCtx as Application) {

    // Set once the trial offer has been accepted; reset when the offer sheet is shown again
    private var trialOfferAccepted = false

    var screenVisible: Boolean = false

    /**
     * Missing cookbook or trial arguments default to false. When the new-food-search flag is
     * absent from the saved state, it is taken from isAnalyticsEnabled and written back, so a
     * recreated view model reads the stored value instead of asking again.
     */
    private val uiState: MutableStateFlow<FoodImageCaptureState> = run {
        val isFromCookbook = savedState.get<Boolean>("is_from_cookbook") ?: false
        val isTrialScan = savedState.get<Boolean>("sfs_trial_scan") ?: false
        // Resolved once and stored in the saved state.
        val isNewFoodSearchUser =
            savedState.get<Boolean>("sfs_header_chip_is_new_food_search_user")
                ?: ApplicationUtilsHolder.applicationUtils
                    .isAnalyticsEnabled()
                    .also { savedState["sfs_header_chip_is_new_food_search_user"] = it }
        MutableStateFlow(
            FoodImageCaptureState(
                isFromCookbook = isFromCookbook,
                isTrialScan = isTrialScan,
                isNewFoodSearchUser = isNewFoodSearchUser,
            )
        )
    }
    /**
     * Read-only view for the UI. Every write goes through uiState.update, so each copy starts from
     * the latest state.
     */
    val uiStateFlow: StateFlow<FoodImageCaptureState> = uiState.asStateFlow()

    /**
     * With default arguments the shared flow keeps no replay. An effect emitted while nothing
     * collects is dropped, and with a collector present emit suspends until the effect is
     * delivered.
     */
    private val effectFlow = MutableSharedFlow<ViewEvent>()
    val effects: SharedFlow<ViewEvent> = effectFlow.asSharedFlow()

    /**
     * These defaults stay in place until loadSettings replaces them from PushSettings. The capture
     * event and both image use cases receive them as imageSize and imageQuality.
     */
    private var cameraWidth: Int = 1080
    private var albumWidth: Int = 80

    // Completed once the settings have been loaded
    private val job = CompletableDeferred<Unit>()

    /**
     * The two collectors start first. Settings then load in a coroutine whose finally block
     * completes job and sets dataResult even when loading throws, so the coroutines that await job
     * are never left suspended. Screen size is set synchronously after the launch.
     */
    init {
        observePremiumStatus()
        observeTrialQuota()
        viewModelScope.launch {
            try {
                loadSettings(appCtx)
            } finally {
                job.complete(Unit)
                dataResult.value = true
            }
        }
        // The sides are sorted so that screenWidth is always the shorter one, whatever the
        // orientation. For example, a width reading of 2400 and a height of 1080 give screenWidth
        // 1080 and screenHeight 2400.
        uiState.update {
            val shortSide = UIUtilsHolder.uiUtils.getScreenWidth(getApplication())
            val longSide = UIUtilsHolder.uiUtils.getScreenHeight(getApplication())
            it.copy(
                screenWidth = min(shortSide, longSide),
                screenHeight = max(shortSide, longSide)
            )
        }
    }

    /**
     * Single entry point for UI actions. Simple flag changes update the state inline, and the
     * other actions go to private handlers.
     */
    fun dispatch(intent: FoodScanAction) {
        when (intent) {
            is FoodScanAction.SetMealType -> uiState.update { it.copy(mealType = intent.mealType) }
            is FoodScanAction.SetPageViewOrigin -> uiState.update { it.copy(pageViewOrigin = intent.origin) }
            is FoodScanAction.SetCameraWidth -> onCameraWidthChanged(intent.width)
            is FoodScanAction.SetToggleWidth -> onAlbumWidthChanged(intent.width)
            FoodScanAction.CaptureFoodImage -> captureFoodImage()
            FoodScanAction.SelectFromGallery -> selectFromGallery()
            // The barcode scan actions only toggle isLoading. captureFoodImage checks that flag
            // and refuses a capture while a scan is running.
            FoodScanAction.StartBarcodeScan -> uiState.update { it.copy(isLoading = true) }
            FoodScanAction.StopBarcodeScan -> uiState.update { it.copy(isLoading = false) }
            FoodScanAction.ToggleFlashState -> toggleFlash()
            is FoodScanAction.SwitchToMode -> switchToMode(intent.mode)
            is FoodScanAction.SetCameraPermission -> onPermissionResult(intent.isGranted)
            is FoodScanAction.CompleteImageProcessing -> completeImageProcessing(intent.success)
            is FoodScanAction.ProcessCapturedImage -> processCapturedImage(
                intent.imageData,
                intent.isFromPhotoRoll
            )
            is FoodScanAction.ProcessGalleryImage -> processGalleryImage(
                intent.uri,
                intent.isFromPicker
            )
            is FoodScanAction.SetCameraModeFromNavigation -> setTakePhotoMode(intent.isTakePhoto)
            // Appearing sends the trial and premium page views. Entering sends the mode-specific
            // page view and may auto-show the upsell.
            FoodScanAction.OnScreenAppeared -> onScreenAppeared()
            FoodScanAction.OnScreenEntered -> onScreenEntered()
            FoodScanAction.ShowCameraPermissionSettingsDialog -> uiState.update {
                it.copy(showCameraPermissionSettingsDialog = true)
            }
            FoodScanAction.DismissCameraPermissionSettingsDialog -> uiState.update {
                it.copy(showCameraPermissionSettingsDialog = false)
            }
            FoodScanAction.OpenAppSettingsForCamera -> openAppSettingsForCamera()
            FoodScanAction.NavigateToUpsellLearnMore -> navigateToUpsellLearnMore()
            is FoodScanAction.ShowSfsUpsellSheet -> showSfsUpsellSheet(intent.origin)
            FoodScanAction.DismissSfsUpsellSheet -> uiState.update {
                it.copy(sfsUpsellSheetOrigin = null)
            }
            FoodScanAction.AcceptTrialOffer -> acceptTrialOffer()
            // Routed through resetTrialOffer, so the accepted guard is cleared each time the sheet
            // is opened anew.
            FoodScanAction.ShowTrialOfferSheet -> resetTrialOffer()
            FoodScanAction.DismissTrialOfferSheet -> uiState.update {
                it.copy(showTrialOfferSheet = false)
            }
        }
    }

    /**
     * A non-null origin means the sheet is open. Further requests, including the auto-show from
     * account sync, are ignored until DismissSfsUpsellSheet sets the origin back to null. The view
     * is tracked in a coroutine after the state change.
     */
    private fun showSfsUpsellSheet(origin: SmartFoodScanUpsellOrigin) {
        val s = uiState.value
        if (s.sfsUpsellSheetOrigin != null) return
        uiState.update { it.copy(sfsUpsellSheetOrigin = origin) }
        viewModelScope.launch {
            avoHelper.saveData().trackSmartFoodScanUpsellView(origin.avoValue)
            IAnalyticsUtils.logEvent(getApplication(), "smart_food_scan_upsell_sheet_view")
        }
    }

    private fun resetTrialOffer() {
        // Does nothing while the sheet is already visible, so a repeated show request cannot clear
        // trialOfferAccepted and allow acceptance again.
        if (!uiState.value.showTrialOfferSheet) {
            trialOfferAccepted = false
            uiState.update { it.copy(showTrialOfferSheet = true) }
        }
    }

    private fun captureFoodImage() {
        // Ignore while a capture or scan is already in progress.
        val current = uiState.value
        if (current.isProcessingPicture || current.isLoading) return

        // The flag is set before any coroutine starts, so a second tap is rejected synchronously.
        // It is cleared again by CompleteImageProcessing or onImageProcessed.
        uiState.update { it.copy(isProcessingPicture = true) }
        // Tracks a camera tap only for trial or premium non-take-photo users, then asks the UI to
        // capture at the current width and quality settings.
        viewModelScope.launch {
            if (isPremiumOrTrialActive()) {
                avoHelper.saveData()
                    .trackSmartFoodScanCameraTap(UuidProvider.getSessionId())
            }
            effectFlow.emit(
                ViewEvent.CaptureImage(
                    imageSize = cameraWidth,
                    imageQuality = albumWidth
                )
            )
        }
        // Runs separately from the capture coroutine, so an exception thrown while logging the
        // free photo event cannot block the capture effect.
        viewModelScope.launch {
            try {
                trackFreeTakePhoto()
            } catch (e: Exception) {
                // Analytics failures are ignored
            }
        }
    }

    // Called after camera capture completes or fails
    private fun completeImageProcessing(success: Boolean) {
        // The flag is cleared first so that a failed capture frees the next tap. Only a failure
        // emits an error; on success this method only clears the flag.
        uiState.update { it.copy(isProcessingPicture = false) }
        if (!success) {
            viewModelScope.launch {
                effectFlow.emit(ViewEvent.ShowError("Failed to process image"))
            }
        }
    }

    private fun selectFromGallery() {
        viewModelScope.launch {
            // The photo roll page view is tracked only in take-photo scan mode. The gallery opens
            // in either case, after tracking returns.
            if (uiState.value.isTakePhotoScan) {
                avoHelper.saveData().trackPageViewPhotoRollScan()
            }
            effectFlow.emit(ViewEvent.OpenGallery)
        }
    }

    private fun switchToMode(mode: ScrollState) {
        // The previous mode is read before the update so that the transition can be detected. A
        // switch from Photo to Photo therefore does not run the upsell check again.
        val previousMode = uiState.value.scrollState
        uiState.update { it.copy(scrollState = mode) }
        // Only when switching into photo mode from another mode
        if (mode == ScrollState.Photo && previousMode != ScrollState.Photo) {
            viewModelScope.launch {
                // State is read inside the coroutine, so it already has the Photo scroll state
                // that shouldAutoShowSfsUpsell requires.
                val s = uiState.value
                shouldAutoShowSfsUpsell(s.isPremium, s.isGuest)
            }
        }
    }

    private fun toggleFlash() {
            // The next flash state is computed from the current one inside update, so concurrent
            // toggles cannot skip a step.
            uiState.update {
            it.copy(flashState = FlashState.nextFlashState(it.flashState))
        }
    }

    private suspend fun trackFreeTakePhoto() {
        val premiumState = PremiumStatusManager.getInstance().state.value
        // A null survey means no variant applies, so no event is logged. Only a free user whose
        // premium status is known, outside the cookbook and outside a trial scan, is eligible.
        val survey = SfsTrialDecider.decideSurvey(
            variant = remoteConfigHelper.getVariant(),
            isTrialEligible = premiumState.isStatusLoaded && !premiumState.isPremium &&
                !uiStateFlow.value.isFromCookbook && !uiStateFlow.value.isTrialScan,
            hasAnsweredSurvey = false,
            isSurveyAlreadyShown = false,
            isOptedOut = false,
        ) ?: return
        // Logs free_take_photo with the decided survey's variant as its only parameter.
        AnalyticsUtilsHolder.analyticsUtils.newTrackFirebaseEvent(
            "free_take_photo",
            Bundle().apply { putString("variant", survey.variant) },
        )
    }

    /**
     * Both image use cases receive this value as imageQuality.
     */
    private fun getAlbumWidth(): Int {
        return albumWidth
    }

    /**
     * Both image use cases receive this value as imageSize.
     */
    private fun getCameraWidth(): Int {
        return cameraWidth
    }

    private suspend fun sendPageViewEvent(
        pageViewOrigin: String,
        isPremium: Boolean,
        isTakePhotoScan: Boolean,
    ) {
        // Trial scans and premium users outside take-photo mode are skipped here;
        // sendPremiumSmartFoodScanPageView covers the latter in photo mode. For example, a premium
        // user with isTakePhotoScan true is still tracked by this method.
        if (uiState.value.isTrialScan) return
        if (isPremium && !isTakePhotoScan) return
        avoHelper.saveData().trackPageViewPhotoScan(pageViewOrigin.ifEmpty { "" })
    }

    private suspend fun sendPremiumSmartFoodScanPageView() {
        val state = uiState.value
        if (state.isTrialScan) return
        if (state.scrollState != ScrollState.Photo) return
        // Fires only for a non-trial premium user in photo mode who is not in a take-photo scan,
        // which is exactly the case sendPageViewEvent skips. The session id is attached.
        if (!state.isPremium || state.isTakePhotoScan) return
        avoHelper.saveData().trackSmartFoodScanViewed(
            state.pageViewOrigin,
            UuidProvider.getSessionId(),
        )
    }

    private suspend fun sendTrialPageView() {
        val state = uiState.value
        // The resolver returns null when no trial view applies, and that ends tracking. Otherwise
        // it returns the remaining scan count that is sent with the event.
        val remaining = RemainingScansResolver.INSTANCE.remainingIfEligible(
            state.isTrialScan,
            state.scrollState == ScrollState.Photo,
            state.trialRemaining,
        ) ?: return
        // Prefers the sfs_trial_origin navigation argument and falls back to the label of the
        // remote-config variant.
        val origin = savedState.get<String>("sfs_trial_origin")
            ?: SfsTrialVariantLabels.variantName(remoteConfigHelper.getVariant())
        avoHelper.saveData().trackTrialSmartFoodScan(
            origin, UuidProvider.getSessionId(), remaining,
        )
    }

    private suspend fun shouldAutoShowSfsUpsell(isPremium: Boolean, isGuest: Boolean) {
        // The account sync only runs when the upgrade checks pass; its callback may then auto-show
        // the sheet.
        // In order: premium, guest (no premium stash to offer), photo tab, trial scan already seen.
        if (!UpgradeEligibility.INSTANCE.shouldShowUpgrade(
                isPremium,
                isGuest,
                uiState.value.scrollState == ScrollState.Photo,
                uiState.value.isTrialScan,
            )
        ) return

        // The callback goes through showSfsUpsellSheet, so a sheet the user has already opened is
        // not shown a second time.
        shouldShowUpsellUseCase.syncAccount { shouldShow ->
            if (shouldShow) {
                showSfsUpsellSheet(SmartFoodScanUpsellOrigin.AUTO_SHOW)
            }
        }
    }

    private suspend fun handleBarcodeScrollState(pageViewOrigin: String) {
        // Barcode mode only tracks the scan. onScreenEntered returns right after this call and
        // skips the upsell check.
        avoHelper.saveData().trackBarcodeScan(pageViewOrigin.ifEmpty { "" })
    }

    private suspend fun handlePhotoScrollState(
        pageViewOrigin: String,
        isPremium: Boolean,
        isTakePhotoScan: Boolean,
    ) {
        sendPageViewEvent(pageViewOrigin, isPremium, isTakePhotoScan)
    }

    private fun setTakePhotoMode(isTakePhoto: Boolean) {
        // Set from navigation. It decides which page-view event fires and whether camera taps are
        // tracked as premium or trial.
        uiState.update { it.copy(isTakePhotoScan = isTakePhoto) }
    }

    private fun acceptTrialOffer() {
        // Each failed check closes the sheet without navigating. The checks are, in order, a
        // cookbook entry, trial ineligibility for the current premium status and variant, and no
        // scans left.
        if (uiState.value.isFromCookbook) {
            uiState.update { it.copy(showTrialOfferSheet = false) }
            return
        }
        val premiumState = PremiumStatusManager.getInstance().state.value
        if (!TrialEligibility.isTrialEligibleAfterScan(
                premiumState.isStatusLoaded, premiumState.isPremium, uiState.value.trialVariant,
            )
        ) {
            uiState.update { it.copy(showTrialOfferSheet = false) }
            return
        }
        // A null remaining count is treated as 0. For example, with trialRemaining null the test
        // is 0 <= 0, so the sheet closes.
        if ((uiState.value.trialRemaining ?: 0) <= 0) {
            uiState.update { it.copy(showTrialOfferSheet = false) }
            return
        }
        // The guard makes a repeated tap before the sheet is reopened a no-op.
        // NavigateToTrialCamera is therefore emitted once per showing of the sheet.
        if (trialOfferAccepted) return
        trialOfferAccepted = true
        uiState.update { it.copy(showTrialOfferSheet = false) }
        viewModelScope.launch {
            effectFlow.emit(ViewEvent.NavigateToTrialCamera)
        }
    }

    private fun onPermissionResult(isGranted: Boolean) {
        // A grant also closes the settings dialog. A denial leaves the dialog as it was, since
        // opening it is left to ShowCameraPermissionSettingsDialog.
        uiState.update {
            it.copy(
                isCameraPermissionGranted = isGranted,
                showCameraPermissionSettingsDialog = if (isGranted) false else it.showCameraPermissionSettingsDialog
            )
        }
    }

    private fun openAppSettingsForCamera() {
        // Closes the dialog in state first, then asks the UI to open the system app settings.
        uiState.update { it.copy(showCameraPermissionSettingsDialog = false) }
        viewModelScope.launch {
            effectFlow.emit(ViewEvent.OpenAppSettings)
        }
    }

    private fun navigateToUpsellLearnMore() {
        // The effect is chosen from the subscription status at call time, before launching. An
        // expired subscription gets the invalid-subscription dialog instead of the learn-more
        // screen.
        val event = when {
            PremiumStatusManager.getInstance().isExpiredState() ->
                ViewEvent.ShowInvalidSubscriptionDialog
            else ->
                ViewEvent.NavigateToUpsellLearnMore
        }
        viewModelScope.launch {
            effectFlow.emit(event)
        }
    }

    private fun onCameraWidthChanged(width: Int) {
        // Only the first positive width is kept; zero readings and later layout passes are
        // ignored. Unlike onAlbumWidthChanged, this does not recompute showIcons, so showIcons
        // reflects cameraWidth only if it arrived before the toggle width.
        if (uiState.value.cameraWidth == 0 && width > 0) {
            uiState.update { it.copy(cameraWidth = width) }
        }
    }

    private fun onAlbumWidthChanged(width: Int) {
        // Same first-positive-value rule as the camera width, followed by a showIcons recompute.
        if (uiState.value.toggleWidth == 0 && width > 0) {
            uiState.update { it.copy(toggleWidth = width) }
            updateScrollability()
        }
    }

    private fun updateScrollability() {
        val state = uiState.value
        // For example, cameraWidth 300 and toggleWidth 400 give canScroll false and showIcons
        // true. A cameraWidth of 500 with the same toggleWidth gives showIcons false.
        val canScroll = state.cameraWidth > state.toggleWidth
        uiState.update { it.copy(showIcons = !canScroll) }
    }

    private fun processCapturedImage(imageData: ByteArray, isFromPhotoRoll: Boolean) {
        viewModelScope.launch {
            // Set inside the coroutine; the result handler below clears it.
            uiState.update { it.copy(isProcessingPicture = true) }
            // The widths are read at call time, so they carry the loaded settings only if
            // loadSettings has already finished. Every LoadResult the use case emits goes to
            // onImageProcessed.
            cameraImageUseCase(
                imageData = imageData,
                imageSize = getCameraWidth(),
                imageQuality = getAlbumWidth(),
                isFromPhotoRoll = isFromPhotoRoll
            ).collect { fcr: LoadResult -> onImageProcessed(fcr) }
        }
    }

    private fun processGalleryImage(imageUri: Uri, isFromPicker: Boolean) {
        // Same flow as processCapturedImage, except the image comes from a content Uri.
        // isFromPicker is passed through as isFromExternalPicker.
        viewModelScope.launch {
            uiState.update { it.copy(isProcessingPicture = true) }
            albumImageUseCase(
                imageSize = getCameraWidth(),
                imageQuality = getAlbumWidth(),
                imageUri = imageUri,
                isFromExternalPicker = isFromPicker
            ).collect { fcr: LoadResult -> onImageProcessed(fcr) }
        }
    }

    /**
     * The flag is cleared on both results, otherwise later captures would stay blocked. A saved
     * image goes back to the cookbook as recipe image data, or else on to the image display screen
     * with the meal, origin and scan flags of the current state.
     */
    private suspend fun onImageProcessed(fcr: LoadResult) {
        uiState.update { it.copy(isProcessingPicture = false) }
        when (fcr) {
            is LoadResult.Success -> {
                val state = uiState.value
                if (state.isFromCookbook) {
                    // The recipe image data is built on the IO dispatcher. The navigation effect
                    // is emitted only after that work returns.
                    val recipeImageData = withContext(Dispatchers.IO) {
                        saveRecipeImageUseCase.buildRecipeImageData(fcr.filePath)
                    }
                    effectFlow.emit(ViewEvent.NavigateToCookBook(recipeImageData))
                } else {
                    val intent = Intent().apply {
                        putExtra("food_image_capture_image_file_path", fcr.filePath)
                        // A missing meal type is sent as Int.MIN_VALUE instead of being left out
                        // of the intent.
                        putExtra("foods_meal_type_local_id", state.mealType?.localOrdinal ?: Int.MIN_VALUE)
                        putExtra("food_image_capture_is_from_food_image_capture_photo_roll", fcr.isFromPhotoRoll)
                        putExtra("food_image_capture_is_guest", state.isGuest)
                        putExtra("page_view_origin", state.pageViewOrigin)
                        putExtra("sfs_trial_scan", state.isTrialScan)
                    }
                    effectFlow.emit(
                        ViewEvent.NavigateToImageDisplay(
                            intent,
                            state.isPremium,
                            state.isTakePhotoScan,
                            state.isTrialScan
                        )
                    )
                }
            }
            is LoadResult.Error -> effectFlow.emit(ViewEvent.ShowError(fcr.message))
        }
    }

    private fun onScreenAppeared() {
        // Waits for settings so that the trial flag and premium state are loaded. Each sender
        // checks the state itself, so only the applicable events fire.
        viewModelScope.launch {
            job.await()
            sendTrialPageView()
            sendPremiumSmartFoodScanPageView()
        }
    }

    private fun onScreenEntered() {
        // After settings load, photo mode sends the page view and then checks the upsell. Barcode
        // mode tracks the scan and stops, and gallery mode stops without sending anything.
        viewModelScope.launch {
            job.await()
            val state = uiState.value
            when (state.scrollState) {
                ScrollState.Photo -> handlePhotoScrollState(
                    state.pageViewOrigin,
                    state.isPremium,
                    state.isTakePhotoScan
                )
                ScrollState.Barcode -> {
                    handleBarcodeScrollState(state.pageViewOrigin)
                    return@launch
                }
                ScrollState.Gallery -> return@launch
            }
            shouldAutoShowSfsUpsell(state.isPremium, state.isGuest)
        }
    }

    private suspend fun loadSettings(appCtx: Context) {
        val settings: PushSettings? = PushSettings.getPushSettings(appCtx)
        // When no PushSettings are stored, the 1080 and 80 defaults remain.
        if (settings != null) {
            cameraWidth = settings.secondCount
            albumWidth = settings.thirdCount
        }

        val pm = appCtx.packageManager
        val isFlashAvailable = pm?.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) ?: false

        val credentials = Credentials.load(appCtx)
        val isGuest = Credentials.isGuest(credentials)

        // Premium status here is a snapshot. observePremiumStatus keeps isPremium current
        // afterwards, but the trial sheet decision below is not recomputed.
        val premiumState = PremiumStatusManager.getInstance().state.value
        val isFromCookbook: Boolean = savedState.get("is_from_cookbook") ?: false
        uiState.update {
            val variant = remoteConfigHelper.getVariant()
            val goalDriven = savedState.get<Boolean>("others_is_barcode_first") ?: false
            val isTrialScan = savedState.get("sfs_trial_scan") ?: false
            // Eligible once the premium status is known, outside the cookbook and the barcode-first
            // (goal driven) entry; the trial scan flag is what makes the trial active.
            val showTrialSheet = TrialSheetVisibility.shouldShowTrialSheet(
                variant = variant,
                isEligible = premiumState.isStatusLoaded && !isFromCookbook && !goalDriven,
                forceShow = false,
                isActive = isTrialScan,
                isSubscribed = premiumState.isPremium,
                isDismissedThisSession = false,
                scansRemaining = trialQuotaUseCase.observeTrialState().value,
            )
            // A stored meal type id is mapped through MealType.fromOrdinal. With no stored id,
            // mealType becomes null.
            val savedMealTypeLocalId = savedState.get<Int>("foods_meal_type_local_id")
            it.copy(
                mealType = savedMealTypeLocalId?.let { typeId ->
                    MealType.fromOrdinal(typeId)
                },
                isFlashAvailable = isFlashAvailable,
                isGuest = isGuest,
                isFromCookbook = isFromCookbook,
                isTrialScan = showTrialSheet,
            )
        }
    }

    private fun isPremiumOrTrialActive(): Boolean {
        val state = uiStateFlow.value
        // True for trial scans, or for premium users who are not in take-photo mode. It gates
        // camera tap tracking in captureFoodImage.
        return state.isTrialScan || (state.isPremium && !state.isTakePhotoScan)
    }

    private fun observePremiumStatus() {
        viewModelScope.launch {
            // Collects for the view model's lifetime. Each emission copies the premium and loaded
            // flags into the state that the page-view and upsell checks read.
            PremiumStatusManager.getInstance().state.collect { state ->
                uiState.update {
                    it.copy(
                        isPremium = state.isPremium,
                        isPremiumStatusLoaded = state.isStatusLoaded,
                    )
                }
            }
        }
    }

    private fun observeTrialQuota() {
        viewModelScope.launch {
            // The remaining count may be null before it is known; acceptTrialOffer treats null as
            // 0. The trial variant is re-read from remote config on each emission.
            trialQuotaUseCase.observeTrialState().collect { remaining ->
                uiState.update {
                    // The variant is stored alongside the count, so acceptTrialOffer checks
                    // eligibility against values from the same emission.
                    it.copy(
                        trialRemaining = remaining,
                        trialVariant = remoteConfigHelper.getVariant(),
                    )
                }
            }
        }
    }
}
