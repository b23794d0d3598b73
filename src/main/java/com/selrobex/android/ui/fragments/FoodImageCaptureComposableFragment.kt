package com.selrobex.android.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.util.Size
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.stringResource
import androidx.concurrent.futures.await
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import camera.crop.CroppingAnalyzer
import com.selrobex.android.LocalAppColors
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.utils.UuidProvider
import com.selrobex.android.cores.core_common_utils.utils.dateProvider
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.cores.core_entity.domain.BarcodeItem
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.dialogs.MealTypeChooseDialog
import com.selrobex.android.new_component.alert_dialog.FSAlertDialog
import com.selrobex.android.ui.composables.ScreenEvent
import com.selrobex.android.ui.composables.UiEvent
import com.selrobex.android.ui.sfs_upsell.SmartFoodScanUpsellOrigin
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.FlashState
import com.selrobex.android.viewmodel.FoodImageCaptureComposableViewModel
import com.selrobex.android.viewmodel.FoodScanAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import sh.avo.Avo.Feature

class FoodImageCaptureComposableFragment : FoodImageCaptureHiltFragment(NavigationTarget.foodImageCaptureComposable()) {

    private lateinit var previewView: PreviewView
    private lateinit var cameraExecutor: ExecutorService
    private var cameraProvider: ProcessCameraProvider? = null
    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

    private var imageCapture: ImageCapture? = null
    private var imageAnalysis: ImageAnalysis? = null
    private var camera: Camera? = null
    private var pendingText = ""
    private var skipNextResume = false
    private val viewModel by viewModels<FoodImageCaptureComposableViewModel>()

    private var barcodeType: BarcodeItem.BarcodeItemType? = null
    var barcodeSearchTaskCallback: WorkerTask.Callback = WorkerTask.Callback {
    }
        private set

    private val imagePickerLauncher = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) {
            viewModel.onAction(FoodScanAction.ProcessGalleryImage(uri, true))
        }
    }

    /**
     * Observes the whole app process, not this fragment. Moving to another screen inside the app
     * does not set the flag; only the app going to the background does.
     */
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onStop(owner: LifecycleOwner) {
            // The app went to the background; the next resume is not a new screen appearance.
            skipNextResume = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered here and removed in onDestroy. ProcessLifecycleOwner outlives the fragment,
        // so without the removal the observer would keep a destroyed fragment reachable.
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)

        // Runs only on first creation. After recreation the ids are not generated again.
        if (savedInstanceState == null) {
            UuidProvider.generateFirstUuid()
            UuidProvider.generateSecondUuid()
        }

        // Built in onCreate rather than with the view, so one PreviewView instance survives view
        // recreation and is the one handed to Compose and to CameraX.
        previewView = PreviewView(requireContext())
        // A single thread makes the analyzer handle frames one at a time. It is shut down in
        // onDestroy, after which no analyzer can be set on it.
        cameraExecutor = Executors.newSingleThreadExecutor()

        arguments?.let {
            val isBarcodeFirst = it.getBoolean("others_is_barcode_first")
            val isSmartFoodScan = it.getBoolean("smart_scan")
            val pageViewOrigin = it.getString("page_view_origin", "")

            viewModel.onAction(FoodScanAction.SetPageViewOrigin(pageViewOrigin))

            if (isSmartFoodScan) {
                viewModel.onAction(FoodScanAction.SetCameraModeFromNavigation(true))
            }

            // Dispatched after the smart-scan action, so when both flags are set the barcode
            // switch is the last mode action the view model receives.
            if (isBarcodeFirst) {
                viewModel.onAction(FoodScanAction.SwitchToMode(ScrollState.Barcode))
            }
        }
    }

    override fun viewModelClass(): Class<FoodImageCaptureComposableViewModel> =
        FoodImageCaptureComposableViewModel::class.java

    override fun isFullScreen() = true

    /**
     * The settings dialog is offered only when the system will not show its own rationale.
     */
    override fun cameraPermissionDeniedAction(shouldShowExplanation: Boolean) {
        if (!shouldShowExplanation) {
            viewModel.onAction(FoodScanAction.ShowCameraPermissionSettingsDialog)
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears any stale processing state before the camera is rebound, and before the
        // appearance event is sent.
        viewModel.setProcessing(false)
        requestCameraPermission(viewModel.uiState.value.scrollState)
        handleResumeEvent()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().findViewById<View>(R.id.bottom_nav)?.setVisibleOrGone(false)

        setupEffectCollector()
        observeFlashState()
        viewModel.onAction(FoodScanAction.OnScreenEntered)
    }

    override fun cameraPermissionGrantedAction() {
        restoreCameraMode()

        // startCamera sizes the analysis stream and the cropping analyzer from previewView.width
        // and height. Before the first layout these are 0, so start now only when a laid-out size
        // exists. Otherwise wait for one.
        if (previewView.isLaidOut && !previewView.isLayoutRequested) {
            launch {
                startCamera()
            }
        } else {
            previewView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed before starting, so later layout passes such as a rotation or a
                    // resize do not start the camera a second time.
                    v.removeOnLayoutChangeListener(this)
                    launch {
                        startCamera()
                    }
                }
            })
        }

        // A preset meal type other than "All" needs no meal type dialog.
        val presetMealType = viewModel.uiState.value.mealType
        // Returns early only to skip the meal type dialog. The camera start above is already
        // scheduled.
        if (presetMealType != null && presetMealType != MealType.All) {
            return
        }

        launch {
            // The candidates come from today's journal day. journalDay may be null, and it is
            // passed on as null.
            val journalDay = RecipeJournalDay.getForDate(requireContext(), dateProvider().currentDateInt())
            val allowedMealTypes = Utils.getVisibleMealTypes(
                requireContext(),
                journalDay?.loggedMealTypes()
            )
            val mealTypeCandidates = MealType.availableMealTypes(journalDay, allowedMealTypes)
            val fragment = this@FoodImageCaptureComposableFragment

            MealTypeChooseDialog().apply {
                setMealTypes(mealTypeCandidates)
                setOnMealTypeSelectedListener { mealType ->
                    fragment.viewModel.onAction(FoodScanAction.SetSelectedMealType(mealType))
                }
                setSource(fragment.i3())
                show(fragment.T2(), "imageCaptureMealDialog")
            }
        }
    }

    override fun onDestroy() {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleObserver)
        // The camera fields are cleared so the destroyed fragment holds no CameraX objects. The
        // next onCreate builds a new executor.
        cameraExecutor.shutdown()
        imageCapture = null
        imageAnalysis = null
        camera = null
        cameraProvider = null
        super.onDestroy()
    }

    override fun processActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent
    ): Boolean {
        if (requestCode == 1027 && resultCode == 5011) {
            val barcodeScanId = data.getLongExtra("parcelable_barcode_scan_id", 0L)

            // Only positive ids are acted on. 0 is both the default for a missing extra and an id
            // that is ignored. The request is still reported as handled.
            if (barcodeScanId > 0L) {
                context?.applicationContext?.let { applicationContext ->
                    ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
                    }
                }
            }
            return true
        }
        return super.processActivityResult(requestCode, resultCode, data)
    }

    override fun isOpenedFromPhotoAlbum(): Boolean {
        // The photo album check is evaluated, but the result is always false.
        return viewModel.uiState.value.featureName == Feature.PHOTO_ALBUM.underlying && false
    }

    @Composable
    override fun ScreenContent(
        windowSizeClass: WindowSizeClass,
        isDarkTheme: Boolean
    ) {
        val viewState by viewModel.uiState.collectAsState()

        FoodImageCaptureScreen(
            previewView = previewView,
            viewState = viewState,
            onUiAction = ::handleUiEvent
        )

        // Every button first hides the dialog, and the dismiss action always runs last. An action
        // that reopens a dialog must therefore not rely on the dismiss action running before it.
        if (firstDialogVisible.value) {
            FSAlertDialog(
                onPrimary = {
                    firstDialogVisible.value = false
                    firstSecondaryAction.invoke()
                    firstDismissAction.invoke()
                },
                onDismiss = {
                    firstDialogVisible.value = false
                    firstDismissAction.invoke()
                },
                onNeutral = {
                    firstDialogVisible.value = false
                    firstPrimaryAction.invoke()
                    firstDismissAction.invoke()
                },
                title = dialogMessage.value,
                primaryText = stringResource(R.string.image_capture_first_dialog_primary),
                secondaryText = stringResource(R.string.image_capture_first_dialog_secondary),
                neutralText = stringResource(R.string.image_capture_first_dialog_neutral),
            )
        }

        if (secondDialogVisible.value) {
            FSAlertDialog(
                onPrimary = {
                    secondDialogVisible.value = false
                    secondPrimaryAction.invoke()
                    secondDismissAction.invoke()
                },
                onDismiss = {
                    secondDialogVisible.value = false
                    secondDismissAction.invoke()
                },
                onNeutral = {
                    secondDialogVisible.value = false
                    secondSecondaryAction.invoke()
                    secondDismissAction.invoke()
                },
                title = stringResource(R.string.image_capture_second_dialog_title),
                primaryText = stringResource(R.string.image_capture_second_dialog_primary),
                secondaryText = stringResource(R.string.image_capture_second_dialog_secondary),
                neutralText = stringResource(R.string.image_capture_second_dialog_neutral),
                primaryTextColor = LocalAppColors.current.brandPrimary,
                secondaryTextColor = LocalAppColors.current.textSecondary,
                neutralTextColor = LocalAppColors.current.surface,
            )
        }

        if (thirdDialogVisible.value) {
            FSAlertDialog(
                onPrimary = {
                    thirdDialogVisible.value = false
                    thirdDismissAction.invoke()
                },
                onDismiss = {
                    thirdDialogVisible.value = false
                    thirdDismissAction.invoke()
                },
                primaryText = stringResource(R.string.image_capture_third_dialog_primary),
                secondaryText = stringResource(R.string.image_capture_third_dialog_secondary),
                primaryTextColor = LocalAppColors.current.brandPrimary,
                secondaryTextColor = LocalAppColors.current.textSecondary,
                neutralTextColor = LocalAppColors.current.surface,
            )
        }
    }

    private fun handleUiEvent(event: UiEvent) {
        when (event) {
            is ScreenEvent.CameraModeToggle -> {
                if (event.isBarcodeMode) {
                    viewModel.onAction(FoodScanAction.SwitchToMode(ScrollState.Barcode))
                } else {
                    viewModel.onAction(FoodScanAction.SwitchToMode(ScrollState.Photo))
                }
            }

            is ScreenEvent.FlashToggle -> viewModel.onAction(FoodScanAction.ToggleFlashState)
            is ScreenEvent.PhotoCaptureButtonClick -> viewModel.onAction(FoodScanAction.CaptureFoodImage)
            is ScreenEvent.GalleryClick -> viewModel.onAction(FoodScanAction.SelectFromGallery)
            is ScreenEvent.UpdateCameraViewDimension -> viewModel.onAction(
                FoodScanAction.SetCameraWidth(
                    event.width
                )
            )

            is ScreenEvent.UpdateToggleViewDimension -> viewModel.onAction(
                FoodScanAction.SetToggleWidth(
                    event.width
                )
            )

            is ScreenEvent.OpenAppSettings -> viewModel.onAction(FoodScanAction.OpenAppSettingsForCamera)

            is ScreenEvent.DismissPermissionDialog -> viewModel.onAction(FoodScanAction.DismissCameraPermissionSettingsDialog)

            is ScreenEvent.TrialOfferChipClick -> viewModel.onAction(FoodScanAction.ShowTrialOfferSheet)
            is ScreenEvent.TrialOfferDismiss -> viewModel.onAction(FoodScanAction.DismissTrialOfferSheet)
            is ScreenEvent.TrialOfferTryForFree -> viewModel.onAction(FoodScanAction.AcceptTrialOffer)

            is ScreenEvent.SfsUpsellLearnMore -> viewModel.onAction(FoodScanAction.NavigateToUpsellLearnMore)
            is ScreenEvent.SfsUpsellSheetDismiss -> viewModel.onAction(FoodScanAction.DismissSfsUpsellSheet)
            is ScreenEvent.SfsUpsellChipClick -> viewModel.onAction(
                FoodScanAction.ShowSfsUpsellSheet(SmartFoodScanUpsellOrigin.UPSELL_CTA)
            )

            is ScreenEvent.BackClick -> if (!isOpenedFromPhotoAlbum()) {
                // Set when this screen is the root of its activity. The whole activity is closed
                // instead of popping back.
                if (viewModel.uiState.value.finishActivityOnBack) {
                    requireActivity().finish()
                } else {
                    goBack()
                }
            }

            else -> {}
        }
    }

    private fun requestCameraPermission(scrollState: ScrollState) {
        val isBarcodeMode = scrollState == ScrollState.Barcode
        // While any of the three dialogs is visible, nothing is bound and no permission prompt is
        // raised, so the system prompt never stacks over them.
        if (!firstDialogVisible.value && !secondDialogVisible.value && !thirdDialogVisible.value) {
            bindCameraUseCases(isBarcodeMode)
            scrollState.permissionRequest.requestPermission(this)
        }
    }

    /**
     * Only barcode mode binds here, and it binds only imageAnalysis. Photo mode binds nothing.
     * Before startCamera has run, cameraProvider is null and the call does nothing.
     */
    private fun bindCameraUseCases(isBarcodeMode: Boolean = true) {
        if (isBarcodeMode) {
            try {
                cameraProvider?.bindToLifecycle(
                    viewLifecycleOwner,
                    cameraSelector,
                    imageAnalysis
                )
            } catch (exc: Exception) {
            }
        }
    }

    private fun restoreCameraMode() {
        try {
            val state = viewModel.uiState.value
            if (state.scrollState == ScrollState.Barcode) {
                bindCameraUseCases()
            } else if (state.scrollState == ScrollState.Photo) {
                bindCameraUseCases(false)
            }
        } catch (e: Exception) {
            println(e)
        }
    }

    private fun handleResumeEvent() {
        // The flag is used once. The next resume after this one raises OnScreenAppeared again.
        if (skipNextResume) {
            skipNextResume = false
            return
        }
        viewModel.onAction(FoodScanAction.OnScreenAppeared)
    }

    private fun setupEffectCollector() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { }
            }
        }
    }

    /**
     * Compose state, so ScreenContent recomposes when a dialog is shown or hidden.
     */
    private val firstDialogVisible = mutableStateOf(false)
    private val secondDialogVisible = mutableStateOf(false)
    private val thirdDialogVisible = mutableStateOf(false)

    private val dialogMessage = mutableStateOf("")

    private var firstPrimaryAction: () -> Unit = { /* no-op */ }
    private var firstSecondaryAction: () -> Unit = { /* no-op */ }
    private var firstDismissAction: () -> Unit = { /* no-op */ }

    private var secondPrimaryAction: () -> Unit = { /* no-op */ }
    private var secondSecondaryAction: () -> Unit = { /* no-op */ }
    private var secondDismissAction: () -> Unit = { /* no-op */ }

    private var thirdDismissAction: () -> Unit = { /* no-op */ }

    private fun capturePhoto() {
        try {
            // camera is non-null only after startCamera has bound successfully. Until then this
            // call sends nothing to the view model.
            if (camera != null) {
                context?.applicationContext?.let {
                    // The callback runs on the main thread, so the view model action below is
                    // dispatched from the main thread.
                    imageCapture?.takePicture(
                        ContextCompat.getMainExecutor(requireActivity()),
                        object : ImageCapture.OnImageCapturedCallback() {
                            override fun onCaptureSuccess(image: ImageProxy) {
                                val byteArrayOutputStream = ByteArrayOutputStream()
                                // With the default ImageCapture output, plane 0 holds the complete
                                // encoded JPEG. Its remaining bytes are the whole image, for
                                // example a 1.2 MB frame gives a 1.2 MB array.
                                val buffer = image.planes[0].buffer
                                val byteArray = ByteArray(buffer.remaining())

                                buffer.get(byteArray)
                                byteArrayOutputStream.write(byteArray)
                                val imageBytes = byteArrayOutputStream.toByteArray()
                                byteArrayOutputStream.close()

                                viewModel.onAction(FoodScanAction.ProcessCapturedImage(imageBytes, false))
                            }

                            override fun onError(exception: ImageCaptureException) {
                                viewModel.onAction(FoodScanAction.CompleteImageProcessing(false))
                            }
                        }
                    )
                }
            }
        } catch (exc: Exception) {
            viewModel.onAction(FoodScanAction.CompleteImageProcessing(false))
        }
    }

    private fun applyFlashMode(isCameraPermissionGranted: Boolean, flashState: FlashState) {
        // The torch stays lit only for On. Auto and Off both turn it off.
        camera?.cameraControl?.enableTorch(flashState == FlashState.On)
        if (isCameraPermissionGranted) {
            when (flashState) {
                FlashState.Auto -> imageCapture?.flashMode = ImageCapture.FLASH_MODE_ON
                FlashState.On -> imageCapture?.flashMode = ImageCapture.FLASH_MODE_ON
                FlashState.Off -> imageCapture?.flashMode = ImageCapture.FLASH_MODE_OFF
            }
        }
    }

    private suspend fun startCamera() {
        // Preview and capture share 4:3, so the saved photo has the same framing the user sees.
        val screenAspectRatio = AspectRatio.RATIO_4_3

        cameraProvider = ProcessCameraProvider.getInstance(requireContext()).await()

        val preview = Preview.Builder()
            .setTargetAspectRatio(screenAspectRatio)
            .build()

        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .setTargetAspectRatio(screenAspectRatio)
            .build()

        // Analysis is sized from the laid-out preview rather than from an aspect ratio. For
        // example, a 1080x1440 preview asks for 1080x1440 analysis frames. KEEP_ONLY_LATEST drops
        // frames while the analyzer is still busy, so barcode detection never falls behind the
        // live image.
        this.imageAnalysis = ImageAnalysis.Builder()
            .setTargetResolution(
                Size(previewView.width, previewView.height)
            )
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()

        // Any scan in progress is stopped before the analyzer is replaced.
        viewModel.onAction(FoodScanAction.StopBarcodeScan)

        // The callback runs on cameraExecutor, not the main thread. It only stores the last
        // detected value and type.
        val analyzer = CroppingAnalyzer(
            onBarcodeDetected = { barcodeValue, type ->
                pendingText = barcodeValue
                barcodeType = type
            },
            previewViewWidth = previewView.width.toFloat(),
            previewViewHeight = previewView.height.toFloat()
        )
        imageAnalysis?.setAnalyzer(cameraExecutor, analyzer)

        // Releases use cases bound earlier, including those from bindCameraUseCases and any
        // previous start. Otherwise they would count against CameraX's limit on bound use cases
        // and stay attached to the old lifecycle.
        cameraProvider?.unbindAll()

        // The surface is attached before binding so the first frames reach the preview.
        preview.setSurfaceProvider(previewView.surfaceProvider)

        try {
            // Bound to the view lifecycle, so CameraX stops the camera when the view is destroyed,
            // even though the fields are only cleared in onDestroy.
            camera = cameraProvider?.bindToLifecycle(
                viewLifecycleOwner,
                cameraSelector,
                preview,
                imageCapture,
                imageAnalysis
            )
        } catch (exc: Exception) {
        }
    }

    private fun observeFlashState() {
        launch {
            // Runs on every state emission and reapplies torch and flash mode each time.
            // Permission is passed as granted unconditionally.
            viewModel.uiState.collect { state ->
                applyFlashMode(isCameraPermissionGranted = true, flashState = state.flashState)
            }
        }
    }

    override fun syncDialogVisibility() {
        // Not needed on this screen.
    }

    companion object
}
