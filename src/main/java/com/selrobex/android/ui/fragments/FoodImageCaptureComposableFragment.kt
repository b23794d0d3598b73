/*
 * Runs the add-food camera screen: a CameraX preview inside a Compose layout that switches between
 * photo and barcode modes, captures photos or picks gallery images for the view model, and looks
 * up barcodes it detects. The fragment owns the camera objects and three alert dialogs, while the
 * view model holds screen state in uiStateFlow, takes user actions through dispatch and sends
 * one-off effects that the fragment turns into capture, pickers or navigation. The camera starts
 * only after permission is granted and the preview view has been laid out; startCamera then builds
 * the preview, capture and analysis use cases and binds them to the view lifecycle. Barcode frames
 * are analyzed on a single-thread executor; a detected code unbinds analysis and starts a lookup
 * task, whose callback picks a dialog or a screen and rebinds analysis when a dialog closes. The
 * composables below lay out the title, hint, preview, mode toggle and controls, and estimate from
 * screen metrics whether the hint fits.
 */
package com.selrobex.android.ui.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.PickVisualMediaRequest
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
import android.graphics.Bitmap
import camera.crop.CropListener
import camera.crop.CroppingAnalyzer
import com.google.mlkit.vision.barcode.common.Barcode
import com.selrobex.android.LocalAppColors
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_common_utils.utils.UuidProvider
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.cores.core_entity.domain.BarcodeItem
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_network.task.FoodImageCaptureBarcodeSearchTask
import com.selrobex.android.cores.core_network.dto.FoodBarcodeResult
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import app.factories.WidgetComponentProvider
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import com.selrobex.android.dialogs.MealTypeChooseDialog
import com.selrobex.android.new_component.alert_dialog.FSAlertDialog
import com.selrobex.android.ui.composables.ScreenEvent
import events.UiEvent
import com.selrobex.android.ui.sfs_upsell.SmartFoodScanUpsellOrigin
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.FlashState
import com.selrobex.android.viewmodel.FoodImageCaptureComposableViewModel
import com.selrobex.android.viewmodel.FoodScanAction
import com.selrobex.android.viewmodel.ViewEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import sh.avo.Avo.Feature
import android.content.Context
import android.content.res.Configuration
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.selrobex.android.AnimationSpecs
import com.selrobex.android.FeatureFlags2
import com.selrobex.android.bodyMediumStyle
import com.selrobex.android.bodySmallStyle
import com.selrobex.android.labelSmallStyle
import com.selrobex.android.styledText
import com.selrobex.android.titleMediumStyle
import com.selrobex.android.ui.ViewfinderView
import com.selrobex.android.ui.sfs_trial.CaptureDestination
import com.selrobex.android.ui.sfs_trial.CaptureDestinationResolver
import com.selrobex.android.ui.sfs_trial.ScanState
import com.selrobex.android.ui.sfs_trial.TrailUpsellSheetContent
import com.selrobex.android.ui.sfs_trial.SfsTrialSpacing
import com.selrobex.android.ui.sfs_trial.TrialScansRemainingResolver
import com.selrobex.android.ui.sfs_trial.upsellModalSheet
import com.selrobex.android.ui.sfs_upsell.SfsUpsellModal
import com.selrobex.android.ui.sfs_upsell.StyledText
import com.selrobex.android.viewmodel.FoodImageCaptureState
import com.selrobex.component_button.ButtonSize
import com.selrobex.component_button.IconButton
import com.selrobex.component_button.IconButtonStyle
import com.selrobex.component_button.expressivePressScale
import com.selrobex.android.R as IconR
import semantics.withTestTag

/**
 * Hands its navigation target to the base fragment; permission results arrive through the
 * onCameraGranted and onCameraDenied overrides, and results of screens launched for a result
 * through onActivityResultReceived.
 */
class FoodImageCaptureComposableFragment : FoodImageCaptureHiltFragment(NavigationTarget.foodImageCaptureCompose()) {

    /**
     * Created once in onCreate and passed to the Compose tree through AndroidView's factory, so
     * every composition shows the same view instance; startCamera also reads its pixel width and
     * height for the analysis resolution and the crop geometry.
     */
    private lateinit var previewView: PreviewView
    /**
     * One thread for all barcode frame analysis; it is shut down in onDestroy, after which no
     * analyzer can run on it.
     */
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Assigned by startCamera once the provider future completes; until then it is null and every
     * bind or unbind through the safe calls below does nothing.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Always the back camera; nothing in this class switches it.
     */
    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

    /**
     * Both use cases stay null until startCamera builds them, so flash changes and captures before
     * that are skipped by the safe calls.
     */
    private var imageCapture: ImageCapture? = null
    private var imageAnalysis: ImageAnalysis? = null
    /**
     * The result of the full bind in startCamera; capturePhoto takes no picture while it is null,
     * which includes the case where that bind threw.
     */
    private var camera: Camera? = null
    /**
     * Raw value of the barcode currently being looked up; set just before the lookup starts and
     * copied into the BarcodeItem when the task finishes.
     */
    private var pendingText = ""
    /**
     * Set when the whole app goes to the background and cleared by the next onResume, so that
     * resume is not counted as a new screen appearance.
     */
    private var skipNextResume = false
    /**
     * Scoped to this fragment; every user action goes in through dispatch and state comes back
     * through uiStateFlow and effects.
     */
    private val viewModel by viewModels<FoodImageCaptureComposableViewModel>()

    /**
     * Barcode format of the pending code, mapped from the ML Kit format when the code is detected.
     */
    private var barcodeType: BarcodeItem.BarcodeItemType? = null
    /**
     * The scanned code's lookup: a food that the code names opens its food info; a code with no food offers its own next
     * steps (the code handed back to the caller, or the food search); a failed lookup says so. Closing a dialog brings
     * the scan back.
     */
    var barcodeSearchTaskCallback: WorkerTask.TaskCallbacks = object : WorkerTask.TaskCallbacksAdapter() {
        // StopBarcodeScan is dispatched before the isAdded check, so it reaches the view model
        // even when the fragment is no longer attached and the rest of the handling is skipped.
        override suspend fun onTaskFinished(task: Any?) {
            viewModel.dispatch(FoodScanAction.StopBarcodeScan)
            // The cast also turns a null task into a null result, which is handled as a failed
            // lookup below.
            val result = task as FoodBarcodeResult?
            if (!isAdded) return
            // The meal type is read when the lookup finishes, so a choice made in the meal type
            // dialog during the lookup is used.
            val mealType = viewModel.uiStateFlow.value.mealType
            // Built for every outcome; its description stays null when the lookup returned
            // nothing.
            val barcode = BarcodeItem().apply {
                code = pendingText
                type = barcodeType
                description = result?.foodName
            }
            when {
                // Failed lookup: the third dialog's only action is to rebind barcode analysis,
                // which was unbound when the code was detected.
                result == null -> {
                    thirdDismissAction = { bindCameraUseCases() }
                    thirdDialogVisible.value = true
                }
                // A negative food id is handled as a code with no food; the second dialog's
                // confirm hands the barcode back to the calling activity, its dismiss request
                // opens food search, and every way of closing rebinds analysis.
                result.foodId < 0L -> {
                    secondPrimaryAction = {
                        requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra("parcelable_barcode", barcode))
                        requireActivity().finish()
                    }
                    secondSecondaryAction = {
                        val search = Intent().putExtra("others_is_from_search_icon", true)
                        mealType?.let { search.putExtra("foods_meal_type_local_id", it.localOrdinal) }
                        launchScreen(GlobalNavigatorKey.FoodSearch, search)
                    }
                    secondDismissAction = { bindCameraUseCases() }
                    secondDialogVisible.value = true
                }
                else -> {
                    // A known food opens food info for a result with request code 1027;
                    // onActivityResultReceived checks that same code to upload the scan.
                    val info = Intent().putExtra("foods_recipe_id", result.foodId).putExtra("parcelable_barcode", barcode)
                        .putExtra("came_from", FoodInfoFragment.CameFromSource.BARCODE_SCAN_WHILE_ADDING_FOOD_TO_DIARY)
                        .putExtra("parcelable_barcode_scan_id", result.barcodeId)
                    mealType?.let { info.putExtra("foods_meal_type_local_id", it.localOrdinal) }
                    launchScreenForResult(GlobalNavigatorKey.FoodInfo, info, 1027)
                }
            }
        }
    }
        private set

    /**
     * Registered as a property initializer so the registration happens before the fragment starts,
     * as the Activity Result API requires; a cancelled pick returns a null uri and is ignored.
     */
    private val imagePickerLauncher = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) {
            viewModel.dispatch(FoodScanAction.ProcessGalleryImage(uri, true))
        }
    }

    /**
     * Observes the process lifecycle, not this fragment's, so onStop fires only when no activity
     * of the app is visible, not when another screen of the app covers this one.
     */
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onStop(owner: LifecycleOwner) {
            // The app went to the background; the next resume is not a new screen appearance.
            skipNextResume = true
        }
    }

    /**
     * Sets up state that must outlive the view: the process observer, the preview view, the
     * analysis executor and the initial mode taken from the arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Removed again in onDestroy; without that the process-wide lifecycle would keep this
        // fragment reachable.
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)

        // Install and session ids are generated only on a fresh creation, not when the fragment is
        // recreated from saved state.
        if (savedInstanceState == null) {
            UuidProvider.generateInstallId()
            UuidProvider.generateSessionId()
        }

        previewView = PreviewView(requireContext())
        cameraExecutor = Executors.newSingleThreadExecutor()

        // With no arguments nothing is dispatched, and the view model keeps its own defaults for
        // origin and mode.
        arguments?.let {
            val isBarcodeFirst = it.getBoolean("others_is_barcode_first")
            val isSmartFoodScan = it.getBoolean("smart_scan")
            val pageViewOrigin = it.getString("page_view_origin", "")

            // A missing origin is sent as an empty string.
            viewModel.dispatch(FoodScanAction.SetPageViewOrigin(pageViewOrigin))

            if (isSmartFoodScan) {
                viewModel.dispatch(FoodScanAction.SetCameraModeFromNavigation(true))
            }

            // Barcode-first navigation switches the mode before the view exists, so the first
            // composition and the first permission request already see barcode mode.
            if (isBarcodeFirst) {
                viewModel.dispatch(FoodScanAction.SwitchToMode(ScrollState.Barcode))
            }
        }
    }

    override fun getViewModelClass(): Class<*> =
        FoodImageCaptureComposableViewModel::class.java

    /**
     * Always reports full screen for this fragment.
     */
    fun isFullScreen() = true

    /**
     * Only a denial that is not permanent dispatches the settings dialog action; a permanent
     * denial dispatches nothing here.
     */
    override fun onCameraDenied(isPermaDenied: Boolean) {
        if (!isPermaDenied) {
            viewModel.dispatch(FoodScanAction.ShowCameraPermissionSettingsDialog)
        }
    }

    /**
     * Order matters: the processing flag is reset first so the shutter is usable again, then
     * permission is requested with the current mode, and finally the appearance event is sent
     * unless this resume follows a trip to the background.
     */
    override fun onResume() {
        super.onResume()
        viewModel.dispatch(FoodScanAction.CompleteImageProcessing(true))
        requestCameraPermission(viewModel.uiStateFlow.value.scrollState)
        handleResumeEvent()
    }

    /**
     * Hides the activity's bottom navigation and starts the collectors tied to the view lifecycle
     * before telling the view model the screen was entered.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // A missing bottom_nav view is ignored.
        requireActivity().findViewById<View>(R.id.bottom_nav)?.setVisibleOrGone(false)

        // The effect collector is started before OnScreenEntered is dispatched, and the flash
        // collector applies the current flash state to whatever use cases exist.
        setupEffectCollector()
        observeFlashState()
        viewModel.dispatch(FoodScanAction.OnScreenEntered)
    }

    /**
     * Runs when camera permission is granted; it binds analysis for barcode mode, starts the
     * camera once the preview has a size, and asks for a meal type when none is preset.
     */
    override fun onCameraGranted() {
        // Before the first startCamera the provider is still null, so this only has an effect on
        // later grants when a provider exists.
        restoreCameraMode()

        // startCamera sizes the analysis and crop geometry from previewView's width and height, so
        // it waits until the view is laid out; otherwise the first layout change triggers it and
        // the listener removes itself so it runs once.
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
                    v.removeOnLayoutChangeListener(this)
                    launch {
                        startCamera()
                    }
                }
            })
        }

        // A preset meal type other than "All" needs no meal type dialog.
        val presetMealType = viewModel.uiStateFlow.value.mealType
        // For example, a preset Breakfast returns here, while a null meal type or All continues to
        // the dialog.
        if (presetMealType != null && presetMealType != MealType.All) {
            return
        }

        // Each call that reaches this point shows a new meal type dialog built from today's
        // journal day.
        launch {
            // The journal day may be null; its meal types are then passed on as null.
            val journalDay = RecipeJournalDay.getDay(requireContext(), Utils.getTodayDateInt())
            val allowedMealTypes = Utils.provideMealTypesPresentInTodayDay(
                requireContext(),
                journalDay?.mealTypes
            )
            // The candidates come from today's journal day filtered by the allowed meal types.
            val mealTypeCandidates = MealType.provideMealTypesPresentInTodayDay(journalDay, allowedMealTypes)
            val fragment = this@FoodImageCaptureComposableFragment

            MealTypeChooseDialog().apply {
                setAvailableMealTypes(mealTypeCandidates)
                setMealTypeChangedListener(object : MealTypeChooseDialog.MealTypeChangedListener {
                    override fun onMealTypeChanged(mealType: IMealType?) {
                        // The choice is only sent to the view model; the barcode callback and the
                        // trial camera intent read it from uiStateFlow later.
                        fragment.viewModel.dispatch(FoodScanAction.SetMealType(mealType))
                    }
                })
                // Shown through the parent's fragment manager under a fixed tag.
                show(fragment.parentFragmentManager, "imageCaptureMealDialog")
            }
        }
    }

    /**
     * Unbinding is left to CameraX, which releases use cases bound to the view lifecycle when that
     * lifecycle is destroyed; the executor is shut down and the camera references are dropped.
     */
    override fun onDestroy() {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleObserver)
        cameraExecutor.shutdown()
        imageCapture = null
        imageAnalysis = null
        camera = null
        cameraProvider = null
        super.onDestroy()
    }

    /**
     * Handles only request 1027 with result code 5011; every other pair goes to the base class.
     */
    override fun onActivityResultReceived(
        requestCode: Int,
        resultCode: Int,
        data: Intent
    ): Boolean {
        if (requestCode == 1027 && resultCode == 5011) {
            // A missing extra reads as 0, which the positive check below skips.
            val barcodeScanId = data.getLongExtra("parcelable_barcode_scan_id", 0L)

            if (barcodeScanId > 0L) {
                // The upload runs on the process scope with the application context on the IO
                // dispatcher, so it is not cancelled when this fragment is destroyed.
                context?.applicationContext?.let { applicationContext ->
                    ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
                        uploadBarcodeScan(applicationContext, barcodeScanId)
                    }
                }
            }
            // Returns true for this request and result pair even when no upload is started.
            return true
        }
        return super.onActivityResultReceived(requestCode, resultCode, data)
    }

    /**
     * Read by the back handler, which does nothing while this returns true.
     */
    fun isOpenedFromPhotoAlbum(): Boolean {
        // The photo album check is evaluated, but the result is always false.
        return viewModel.uiStateFlow.value.pageViewOrigin == Feature.PHOTO_ALBUM.underlying && false
    }

    /**
     * Recomposes on every uiStateFlow emission; the dialog flags are Compose state, so setting
     * them from the lookup callback shows or hides the dialogs.
     */
    @Composable
    override fun renderContent(
        windowSizeClass: WindowSizeClass,
        isLandscape: Boolean
    ) {
        val viewState by viewModel.uiStateFlow.collectAsState()

        FoodImageCaptureScreen(
            previewView = previewView,
            uiState = viewState,
            onUiEvent = ::handleUiEvent
        )

        // For the first dialog, confirm runs the secondary action, onDismissRequest runs the
        // primary action, and every path hides the dialog and then runs the dismiss action.
        if (firstDialogVisible.value) {
            FSAlertDialog(
                onConfirm = {
                    firstDialogVisible.value = false
                    firstSecondaryAction.invoke()
                    firstDismissAction.invoke()
                },
                onDismiss = {
                    firstDialogVisible.value = false
                    firstDismissAction.invoke()
                },
                onDismissRequest = {
                    firstDialogVisible.value = false
                    firstPrimaryAction.invoke()
                    firstDismissAction.invoke()
                },
                title = dialogMessage.value,
                confirmButtonText = stringResource(R.string.image_capture_first_dialog_primary),
                supportText = stringResource(R.string.image_capture_first_dialog_secondary),
                dismissButtonText = stringResource(R.string.image_capture_first_dialog_neutral),
            )
        }

        // Confirm returns the barcode through the primary action, onDismissRequest opens food
        // search through the secondary action, and the plain dismiss only rebinds analysis.
        if (secondDialogVisible.value) {
            FSAlertDialog(
                onConfirm = {
                    secondDialogVisible.value = false
                    secondPrimaryAction.invoke()
                    secondDismissAction.invoke()
                },
                onDismiss = {
                    secondDialogVisible.value = false
                    secondDismissAction.invoke()
                },
                onDismissRequest = {
                    secondDialogVisible.value = false
                    secondSecondaryAction.invoke()
                    secondDismissAction.invoke()
                },
                title = stringResource(R.string.image_capture_second_dialog_title),
                confirmButtonText = stringResource(R.string.image_capture_second_dialog_primary),
                supportText = stringResource(R.string.image_capture_second_dialog_secondary),
                dismissButtonText = stringResource(R.string.image_capture_second_dialog_neutral),
                buttonColor = LocalAppColors.current.brandPrimary,
            )
        }

        // Both buttons only hide the dialog and run the dismiss action, which rebinds barcode
        // analysis.
        if (thirdDialogVisible.value) {
            FSAlertDialog(
                onConfirm = {
                    thirdDialogVisible.value = false
                    thirdDismissAction.invoke()
                },
                onDismiss = {
                    thirdDialogVisible.value = false
                    thirdDismissAction.invoke()
                },
                confirmButtonText = stringResource(R.string.image_capture_third_dialog_primary),
                supportText = stringResource(R.string.image_capture_third_dialog_secondary),
                buttonColor = LocalAppColors.current.brandPrimary,
            )
        }
    }

    /**
     * Turns screen events into view model actions; events not listed fall into the empty else
     * branch.
     */
    private fun handleUiEvent(event: UiEvent) {
        when (event) {
            is ScreenEvent.CameraModeToggle -> {
                // The toggle's boolean selects the mode: true is barcode, false is photo.
                if (event.isBarcodeMode) {
                    viewModel.dispatch(FoodScanAction.SwitchToMode(ScrollState.Barcode))
                } else {
                    viewModel.dispatch(FoodScanAction.SwitchToMode(ScrollState.Photo))
                }
            }

            is ScreenEvent.FlashToggle -> viewModel.dispatch(FoodScanAction.ToggleFlashState)
            is ScreenEvent.PhotoCaptureButtonClick -> viewModel.dispatch(FoodScanAction.CaptureFoodImage)
            is ScreenEvent.GalleryClick -> viewModel.dispatch(FoodScanAction.SelectFromGallery)
            is ScreenEvent.UpdateCameraViewDimension -> viewModel.dispatch(
                FoodScanAction.SetCameraWidth(
                    event.width
                )
            )

            is ScreenEvent.UpdateToggleViewDimension -> viewModel.dispatch(
                FoodScanAction.SetToggleWidth(
                    event.width
                )
            )

            is ScreenEvent.OpenAppSettings -> viewModel.dispatch(FoodScanAction.OpenAppSettingsForCamera)

            is ScreenEvent.DismissPermissionDialog -> viewModel.dispatch(FoodScanAction.DismissCameraPermissionSettingsDialog)

            is ScreenEvent.TrialOfferChipClick -> viewModel.dispatch(FoodScanAction.ShowTrialOfferSheet)
            is ScreenEvent.TrialOfferDismiss -> viewModel.dispatch(FoodScanAction.DismissTrialOfferSheet)
            is ScreenEvent.TrialOfferTryForFree -> viewModel.dispatch(FoodScanAction.AcceptTrialOffer)

            is ScreenEvent.SfsUpsellLearnMore -> viewModel.dispatch(FoodScanAction.NavigateToUpsellLearnMore)
            is ScreenEvent.SfsUpsellSheetDismiss -> viewModel.dispatch(FoodScanAction.DismissSfsUpsellSheet)
            is ScreenEvent.SfsUpsellChipClick -> viewModel.dispatch(
                FoodScanAction.ShowSfsUpsellSheet(SmartFoodScanUpsellOrigin.UPSELL_CTA)
            )

            is ScreenEvent.BackClick -> if (!isOpenedFromPhotoAlbum()) {
                // Barcode-first sessions finish the whole activity; other sessions go back through
                // the navigator.
                if (viewModel.uiStateFlow.value.isBarcodeFirst) {
                    requireActivity().finish()
                } else {
                    goBack()
                }
            }

            else -> {}
        }
    }

    /**
     * Skipped while any of the three dialogs is open, so the analysis unbound on detection is not
     * rebound behind a lookup result; the dialogs' dismiss actions rebind it instead.
     */
    private fun requestCameraPermission(scrollState: ScrollState) {
        // For example, photo mode passes false, so nothing is bound here and only the permission
        // request goes out.
        val isBarcodeMode = scrollState == ScrollState.Barcode
        if (!firstDialogVisible.value && !secondDialogVisible.value && !thirdDialogVisible.value) {
            bindCameraUseCases(isBarcodeMode)
            scrollState.permissionRequest.requestPermission(this)
        }
    }

    /**
     * Binds only the analysis use case to the view lifecycle and leaves the other bound use cases
     * in place; a false argument or a null provider does nothing.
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

    /**
     * Photo mode calls bindCameraUseCases(false), which binds nothing, so photo capture depends on
     * the full bind in startCamera.
     */
    private fun restoreCameraMode() {
        try {
            val state = viewModel.uiStateFlow.value
            if (state.scrollState == ScrollState.Barcode) {
                bindCameraUseCases()
            } else if (state.scrollState == ScrollState.Photo) {
                bindCameraUseCases(false)
            }
        } catch (e: Exception) {
            println(e)
        }
    }

    /**
     * For example, returning from the home screen clears the flag and sends nothing, while
     * returning from another screen of the app, where the process never stopped, sends
     * OnScreenAppeared.
     */
    private fun handleResumeEvent() {
        if (skipNextResume) {
            skipNextResume = false
            return
        }
        viewModel.dispatch(FoodScanAction.OnScreenAppeared)
    }

    /**
     * The collection stops when the view drops below STARTED and restarts on return, so effects
     * are handled only while the screen is visible.
     */
    private fun setupEffectCollector() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.effects.collect { effect ->
                    when (effect) {
                        is ViewEvent.CaptureImage -> capturePhoto()
                        // The system photo picker is limited to images; its result comes back
                        // through imagePickerLauncher.
                        ViewEvent.OpenGallery -> imagePickerLauncher.launch(
                            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                        )
                        // Opens this app's details page in system settings, built from the package
                        // name.
                        ViewEvent.OpenAppSettings -> startActivity(
                            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null))
                        )
                        is ViewEvent.ShowError -> showToast(effect.message)
                        is ViewEvent.NavigateToImageDisplay -> {
                            // Smart scan only for a trial scan or a premium user outside take-photo
                            // mode (the view model's own rule); every other photo goes to the plain
                            // display screen. The intent's extras become that screen's arguments.
                            val smartScan = effect.isTrialScan || (effect.isPremium && !effect.isTakePhotoScan)
                            (activity as? BaseActivity)?.launchNavigator(
                                if (smartScan) NavigationTarget.foodImageCaptureDisplayCompose()
                                else NavigationTarget.foodImageCaptureDisplay(),
                                effect.intent
                            )
                        }
                        is ViewEvent.NavigateToCookBook -> {
                            // The result is set before finish() so the cookbook receives the image.
                            requireActivity().setResult(
                                Activity.RESULT_OK,
                                Intent().putExtra(FoodImageCaptureDisplayFragment.extra_key, effect.recipeImageData)
                            )
                            requireActivity().finish()
                        }
                        // Opens the trial camera with the current meal type, the origin taken from
                        // the fragment arguments rather than the view model, and the fixed trial
                        // flags.
                        ViewEvent.NavigateToTrialCamera -> {
                            val intent = Intent()
                            viewModel.uiStateFlow.value.mealType?.let {
                                intent.putExtra("foods_meal_type_local_id", it.localOrdinal)
                            }
                            // A missing origin argument adds no extra, so the trial camera sees
                            // the key as absent rather than empty.
                            arguments?.getString("page_view_origin")?.let { intent.putExtra("page_view_origin", it) }
                            intent.putExtra("sfs_trial_scan", true)
                            intent.putExtra("sfs_trial_origin", "take_photo")
                            (activity as? BaseActivity)?.launchNavigator(NavigationTarget.sfsTrialCamera(), intent)
                        }
                        // Routes to premium or login with the upsell origin string.
                        ViewEvent.NavigateToUpsellLearnMore ->
                            goToPremiumOrLogin(Intent().putExtra("came_from_string", "smart_food_scan_upsell"))
                        // The dialog's positive action goes to premiumInterceptCallback.
                        ViewEvent.ShowInvalidSubscriptionDialog ->
                            InvalidSubscriptionDialog.show(childFragmentManager, premiumInterceptCallback::onPositiveActionClicked)
                    }
                }
            }
        }
    }

    /**
     * Compose state, so flipping a flag from the lookup callback or a dialog button recomposes
     * renderContent.
     */
    private val firstDialogVisible = mutableStateOf(false)
    private val secondDialogVisible = mutableStateOf(false)
    private val thirdDialogVisible = mutableStateOf(false)

    /**
     * Title of the first dialog.
     */
    private val dialogMessage = mutableStateOf("")

    /**
     * Action slots default to no-ops; the lookup callback replaces the second and third dialog's
     * slots before it shows that dialog.
     */
    private var firstPrimaryAction: () -> Unit = { /* no-op */ }
    private var firstSecondaryAction: () -> Unit = { /* no-op */ }
    private var firstDismissAction: () -> Unit = { /* no-op */ }

    private var secondPrimaryAction: () -> Unit = { /* no-op */ }
    private var secondSecondaryAction: () -> Unit = { /* no-op */ }
    private var secondDismissAction: () -> Unit = { /* no-op */ }

    private var thirdDismissAction: () -> Unit = { /* no-op */ }

    /**
     * Requires a bound camera; the picture is delivered in memory on the main thread and its bytes
     * go to the view model.
     */
    private fun capturePhoto() {
        try {
            if (camera != null) {
                context?.applicationContext?.let {
                    imageCapture?.takePicture(
                        ContextCompat.getMainExecutor(requireActivity()),
                        object : ImageCapture.OnImageCapturedCallback() {
                            override fun onCaptureSuccess(image: ImageProxy) {
                                // With the in-memory callback the image arrives as JPEG, whose
                                // single plane holds the whole encoded file, so plane 0 is all
                                // that is copied.
                                val byteArrayOutputStream = ByteArrayOutputStream()
                                val buffer = image.planes[0].buffer
                                val byteArray = ByteArray(buffer.remaining())

                                // The bytes are copied out before close(), because the buffer is
                                // no longer valid once the image proxy is closed.
                                buffer.get(byteArray)
                                image.close()
                                byteArrayOutputStream.write(byteArray)
                                val imageBytes = byteArrayOutputStream.toByteArray()
                                byteArrayOutputStream.close()

                                // The false flag is the same argument slot the gallery path fills
                                // with true, so the view model can tell the two sources apart.
                                viewModel.dispatch(FoodScanAction.ProcessCapturedImage(imageBytes, false))
                            }

                            // A failed capture ends processing with false so the shutter is no
                            // longer held in the processing state.
                            override fun onError(exception: ImageCaptureException) {
                                viewModel.dispatch(FoodScanAction.CompleteImageProcessing(false))
                            }
                        }
                    )
                }
            }
        } catch (exc: Exception) {
            // A capture that throws before reaching the callback ends processing the same way as a
            // capture error.
            viewModel.dispatch(FoodScanAction.CompleteImageProcessing(false))
        }
    }

    /**
     * The torch is on only for FlashState.On and lights the preview continuously, while the
     * capture flash mode applies only when a picture is taken.
     */
    private fun applyFlashMode(isCameraPermissionGranted: Boolean, flashState: FlashState) {
        camera?.cameraControl?.enableTorch(flashState == FlashState.On)
        // Every call in this class passes true, so the capture flash mode is always updated.
        if (isCameraPermissionGranted) {
            when (flashState) {
                FlashState.Auto -> imageCapture?.flashMode = ImageCapture.FLASH_MODE_AUTO
                FlashState.On -> imageCapture?.flashMode = ImageCapture.FLASH_MODE_ON
                FlashState.Off -> imageCapture?.flashMode = ImageCapture.FLASH_MODE_OFF
            }
        }
    }

    /**
     * Awaits the camera provider, builds preview, capture and analysis use cases, attaches the
     * barcode analyzer and binds all three to the view lifecycle in one call.
     */
    private suspend fun startCamera() {
        // Preview and capture share 4:3 so the captured photo matches the framing shown.
        val screenAspectRatio = AspectRatio.RATIO_4_3

        cameraProvider = ProcessCameraProvider.getInstance(requireContext()).await()

        val preview = Preview.Builder()
            .setTargetAspectRatio(screenAspectRatio)
            .build()

        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .setTargetAspectRatio(screenAspectRatio)
            .build()

        // The analysis target size is the preview view's pixel size, for example 1080 by 1080 for
        // a square view, and CameraX picks the closest supported size; with keep-only-latest,
        // frames that arrive while the analyzer is busy are dropped.
        this.imageAnalysis = ImageAnalysis.Builder()
            .setTargetResolution(
                Size(previewView.width, previewView.height)
            )
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()

        // Clears any scan state left from an earlier binding before a new analyzer is attached.
        viewModel.dispatch(FoodScanAction.StopBarcodeScan)

        // The callback runs on cameraExecutor, not the main thread. It stores the detected value
        // and type, and on the main thread stops the analysis and looks the code up; a code
        // detected while a lookup runs is dropped.
        val analyzer = CroppingAnalyzer(
            listener = object : CropListener {
                override fun onCropped(barcode: Barcode, bitmap: Bitmap?) {
                    // Codes with no raw value are ignored.
                    val text = barcode.rawValue ?: return
                    launch {
                        if (viewModel.uiStateFlow.value.isLoading) return@launch
                        viewModel.dispatch(FoodScanAction.StartBarcodeScan)
                        // Stops analysis so no further frames arrive during the lookup; a dialog's
                        // dismiss action or a later resume binds it again.
                        cameraProvider?.unbind(imageAnalysis)
                        pendingText = text
                        // For example, an EAN-13 code maps to EAN_13 and a QR code to Other.
                        barcodeType = when (barcode.format) {
                            Barcode.FORMAT_UPC_A -> BarcodeItem.BarcodeItemType.UPC_A
                            Barcode.FORMAT_UPC_E -> BarcodeItem.BarcodeItemType.UPC_E
                            Barcode.FORMAT_EAN_8 -> BarcodeItem.BarcodeItemType.EAN_8
                            Barcode.FORMAT_EAN_13 -> BarcodeItem.BarcodeItemType.EAN_13
                            else -> BarcodeItem.BarcodeItemType.Other
                        }
                        val context = requireContext().applicationContext
                        // The lookup runs with barcodeSearchTaskCallback, whose onTaskFinished
                        // decides the next screen; with a verification value of 24 the last
                        // argument is 24 * 3,600,000 = 86,400,000 ms.
                        FoodImageCaptureBarcodeSearchTask(
                            barcodeSearchTaskCallback, null, context, text,
                            WidgetComponentProvider().getUtilityHelper(context),
                            // The hours between verification prompts, kept as the barcode verification id.
                            1000L * 60 * 60 * GeneralUtilsHolder.generalUtils.getBarcodeVerificationId(),
                        ).execute()
                    }
                }
            },
            viewWidth = previewView.width.toFloat(),
            viewHeight = previewView.height.toFloat()
        )
        // The analyzer runs on the single analysis thread, not the main thread.
        imageAnalysis?.setAnalyzer(cameraExecutor, analyzer)

        // Clears every earlier binding so the bind below starts from a known set of use cases.
        cameraProvider?.unbindAll()

        // The preview draws into the shared preview view.
        preview.setSurfaceProvider(previewView.surfaceProvider)

        try {
            // If the bind throws, camera stays as it was, and a first start leaves it null, so
            // capturePhoto does nothing.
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

    /**
     * Reapplies the flash on every state emission, not only when the flash state changes.
     */
    private fun observeFlashState() {
        launch {
            viewModel.uiStateFlow.collect { state ->
                applyFlashMode(isCameraPermissionGranted = true, flashState = state.flashState)
            }
        }
    }

    fun syncDialogVisibility() {
        // Not needed on this screen.
    }

    companion object
}

// Fallback being used to display the overlay, in case the height arrives as NaN.
private val fallbackHeight = 228.dp
/**
 * The overlay height comes from a lambda read during composition; for example a photo top at 600
 * px and a root top at 0 px on a density of 2.75 gives about 218 dp.
 */
@Composable
private fun drawGradientOverlay(backgroundColor: Color, heightPx: () -> Float) {
    val density = LocalDensity.current
    // NaN until the photo box has been positioned, because photoTopPx starts as NaN.
    val height = heightPx()
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(
                if (height.isNaN()) {
                    fallbackHeight
                } else {
                    // A negative difference is clamped to zero height.
                    with(density) { height.coerceAtLeast(0f).toDp() }
                }
            )
            .background(
            // Fades from the given color to its fully transparent variant
            Brush.verticalGradient(
                0f to backgroundColor,
                1f to backgroundColor.copy(alpha = 0f)
            )
        )
    )
}

/**
 * Returns the start offset and the width, in px, of the indicator under the selected tab.
 */
fun calculateTabIndicator(
    selectedTab: Int,
    tabWidths: List<Int>,
    context: Context
): Pair<Float, Float> {
    // With widths [200, 260] and example values spacing_small 16, tab_extra_width 8 and
    // spacing_xsmall 4, tab 0 gives (0, 204) and tab 1 gives (200 + 16 - 8, 260 + 8) = (208, 268);
    // selectedTab must be below tabWidths.size or the index lookup throws.
    val extraTabSpacingDimen = context.resources.getDimension(R.dimen.spacing_small)
    val extraTabPaddingDimen = context.resources.getDimension(R.dimen.tab_extra_width)
    val extraTabFirstPaddingDimen = context.resources.getDimension(R.dimen.spacing_xsmall)
    // The offset is the sum of the widths before the selected tab plus one spacing per earlier
    // tab.
    var offset = tabWidths.slice(0 ..< selectedTab).sum().toFloat() + (extraTabSpacingDimen * selectedTab)
    var tabWidth = tabWidths[selectedTab].toFloat() + (selectedTab * extraTabPaddingDimen)
    // Only indices 0 and 1 get an adjustment; a third tab would keep the width growth of 2 times
    // tab_extra_width with no offset shift.
    when(selectedTab) {
        0 -> {
            tabWidth += extraTabFirstPaddingDimen
        }
        1 -> {
            offset -= selectedTab * extraTabPaddingDimen
        }
    }
    return Pair(offset, tabWidth)
}
/**
 * Both dismiss paths send DismissPermissionDialog and confirm sends OpenAppSettings; the message
 * has the settings label formatted into it.
 */
@Composable
private fun ShowAlertDialog(onUiEvent: (UiEvent) -> Unit) {
    val alertStringResId = R.string.camera_permission_title
    val title = stringResource(alertStringResId)
    val message = stringResource(
        R.string.camera_permission_message,
        stringResource(R.string.camera_permission_settings_label)
    )
    val confirmText = stringResource(R.string.open_settings)
    FSAlertDialog(
        onDismissRequest = { onUiEvent(ScreenEvent.DismissPermissionDialog) },
        onConfirm = { onUiEvent(ScreenEvent.OpenAppSettings) },
        onDismiss = { onUiEvent(ScreenEvent.DismissPermissionDialog) },
        title = title,
        supportText = message,
        confirmButtonText = confirmText
    )
}

/**
 * FoodImageCaptureScreen passes its screen width as finalItemEndXTranslation, the height-to-width
 * ratio as scrollFraction and showIcons as isUserSegmented; the indicator offset and width are
 * kept in pixels.
 */
@Composable
private fun CameraToggle(
    tabs: List<String>,
    selectedTab: Int,
    onTabChanged: (Int) -> Unit,
    isSmartScanSelected: Boolean,
    finalItemEndXTranslation: Dp,
    scrollFraction: Float,
    isUserSegmented: Boolean,
    onUiEvent: (UiEvent) -> Unit
) {
    val appColors = LocalAppColors.current
    val toggleBackground = appColors.backgroundColor
    val indicatorColor = appColors.indicatorColor
    val compactWidth = 390.dp
    val context = LocalContext.current
    // Filled by each tab's onGloballyPositioned in index order; the indicator is not placed until
    // it holds one width per tab.
    val tabWidths = remember { mutableStateListOf<Int>() }
    // Animatables so the indicator can snap on first layout and animate on later selection
    // changes.
    val indicatorOffset = remember { Animatable(0f) }
    val indicatorWidth = remember { Animatable(0f) }
    val density = LocalDensity.current
    // Row height in pixels, read to size the indicator.
    val rowHeight = remember { mutableIntStateOf(0) }
    // Keeps the first effect from placing the indicator twice and keeps the second from animating
    // before the first placement.
    var hasInitialized by remember { mutableStateOf(false) }

    // Places the indicator once every tab has been measured
    LaunchedEffect(tabWidths.size) {
        // Keyed on the list size, so it runs as tabs are measured and acts once when every tab has
        // a width; later width changes do not rerun it and are used at the next selection change.
        if (tabWidths.size != tabs.size || hasInitialized) {
            return@LaunchedEffect
        }
        // Snaps with no animation so the first placement does not slide in from zero.
        val selectedTabIndicatorData = calculateTabIndicator(selectedTab, tabWidths, context)
        indicatorOffset.snapTo(selectedTabIndicatorData.first)
        indicatorWidth.snapTo(selectedTabIndicatorData.second)
        hasInitialized = true
    }
    // Animates the indicator when the selected tab changes
    LaunchedEffect(selectedTab) {
        // Before initialization the first effect places the indicator for the current selection,
        // so nothing is animated here.
        if (hasInitialized) {
            val selectedTabIndicatorData = calculateTabIndicator(selectedTab, tabWidths, context)
            // Offset and width animate in parallel in child coroutines; a new selectedTab cancels
            // this effect and the next one animates from the current values.
            if (FeatureFlags2.INSTANCE.isFlagEnabled()) {
                val mediumSlowSpring: AnimationSpec<Float> = AnimationSpecs.mediumSlowSpring()
                launch { indicatorOffset.animateTo(selectedTabIndicatorData.first, mediumSlowSpring) }
                launch { indicatorWidth.animateTo(selectedTabIndicatorData.second, mediumSlowSpring) }
            } else {
                launch { indicatorOffset.animateTo(selectedTabIndicatorData.first) }
                launch { indicatorWidth.animateTo(selectedTabIndicatorData.second) }
            }
        }
    }

    // Reports its width on every positioning, which the fragment turns into SetToggleWidth.
    Box(
        modifier = Modifier
            .onGloballyPositioned { coordinates ->
                onUiEvent(ScreenEvent.UpdateToggleViewDimension(coordinates.size.width))
            }
            .wrapContentWidth()
            .clip(RoundedCornerShape(dimensionResource(R.dimen.toggle_corner_radius)))
            .background(toggleBackground)
    ) {
        // The indicator is spacing_small taller than the row, for example a 120 px row plus 22 px
        // gives a 142 px indicator.
        val indicatorExtraHeightPx = with(density) { dimensionResource(R.dimen.spacing_small).toPx() }
        // SELECTED TAB INDICATOR
        Box(
            modifier = Modifier
                .offset { IntOffset(indicatorOffset.value.toInt(), 0) }
                .width(with(density) { indicatorWidth.value.toDp() })
                .height(with(density) { (rowHeight.intValue + indicatorExtraHeightPx).toDp() })
                .clip(RoundedCornerShape(dimensionResource(R.dimen.toggle_corner_radius)))
                .background(indicatorColor)
        )

        // The row's xsmall padding sits inside the toggle background, around all tabs.
        Row(
            modifier = Modifier
                .padding(dimensionResource(R.dimen.spacing_xsmall))
                .onGloballyPositioned { coordinates ->
                    rowHeight.intValue = coordinates.size.height
                },
            horizontalArrangement = Arrangement.Center
        ) {
            // The tab list is [photo or smart scan label, barcode label], so index 1 is always
            // barcode mode.
            tabs.forEachIndexed { index, element ->
                val itemColor = if (selectedTab == index)  appColors.primary else  appColors.secondary
                // ITEMS
                Box(
                    modifier = Modifier
                        .onGloballyPositioned { layoutCoordinates ->
                            if (tabWidths.size <= index) {
                                // The size measured here includes the xsmall and tab paddings
                                // applied after it in the modifier chain, so the indicator covers
                                // the padded tab; a known index is overwritten with its new width.
                                tabWidths.add(layoutCoordinates.size.width)
                            } else {
                                // IF A WIDTH CHANGES, UPDATE ITS VALUE
                                tabWidths[index] = layoutCoordinates.size.width
                            }
                        }
                        .padding(horizontal = dimensionResource(R.dimen.spacing_xsmall))
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = {
                                onTabChanged(index)
                                onUiEvent(ScreenEvent.CameraModeToggle(index == 1))
                            }
                        )
                        .padding(
                            horizontal = dimensionResource(R.dimen.tab_horizontal_padding),
                            vertical = dimensionResource(R.dimen.tab_vertical_padding)
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // Icon mode shows icons instead of labels.
                    if (isUserSegmented) {
                        val iconModifier = Modifier.size(dimensionResource(R.dimen.icon_size_small))
                        // Tab 0 shows the smart scan icon when the trial flag is set and the
                        // camera icon otherwise; every other tab shows the barcode icon.
                        val drawableRes = if (index == 0 && isSmartScanSelected) {
                            R.drawable.ic_smart_scan
                        } else if (index == 0) {
                            R.drawable.ic_camera
                        } else {
                            R.drawable.ic_barcode
                        }

                        Icon(
                            painter = painterResource(id = drawableRes),
                            contentDescription = "toggle icon",
                            modifier = iconModifier,
                            tint = itemColor
                        )
                    } else {
                        // For example, 360 dp wide with ratio 1.78 uses labelSmallStyle, while the
                        // same width with ratio 2.0, or any width of 390 dp or more, uses
                        // bodyMediumStyle.
                        styledText(
                            text = element,
                            color = itemColor,
                            style = if (finalItemEndXTranslation < compactWidth && !(scrollFraction >= 1.9)) {
                                labelSmallStyle()
                            } else {
                                bodyMediumStyle()
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * The caller passes the screen width as scrollFraction, so the shutter is large at 390 dp or more
 * and small below; it draws three nested circles with a 6 dp outer ring.
 */
@Composable
private fun CaptureShutterButton(
    scrollFraction: Dp,
    isUserSegmented: Boolean,
    onUiEvent: (UiEvent) -> Unit
) {
    val appColors = LocalAppColors.current
    // The same compact threshold as the layout and the toggle use.
    val compactWidth = 390.dp
    val interactionSource = remember { MutableInteractionSource() }
    val indication = LocalIndication.current
    // The caller passes uiState.isProcessingPicture as isUserSegmented, so clicks and press scaling are
    // both off while a capture runs.
    Box(
        modifier = Modifier
            .withTestTag("food_image_capture_shutter")
            .clip(CircleShape)
            .expressivePressScale(interactionSource, !isUserSegmented)
            .clickable(
                interactionSource = interactionSource,
                indication = indication,
                enabled = !isUserSegmented,
                onClick = {
                    onUiEvent(ScreenEvent.PhotoCaptureButtonClick)
                }
            )
            .size(
                if (scrollFraction >= compactWidth) {
                    dimensionResource(R.dimen.shutter_size_large)
                } else {
                    dimensionResource(R.dimen.shutter_size_small)
                }
            )
            .background(appColors.surface, CircleShape)
            .padding(6.dp),
        contentAlignment = Alignment.Center
    ) {
        // The inner circles: an onSurface ring of xsmall width around a surface-colored center.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(appColors.onSurface, CircleShape)
                .padding(dimensionResource(R.dimen.spacing_xsmall)),
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(appColors.surface, CircleShape)
            )
        }
    }
}

/**
 * Lays out the top bar, title and hint, preview with optional barcode crop view, mode toggle,
 * trial chip and photo controls, then the upsell and trial sheets, reporting every interaction
 * through onUiEvent.
 */
@Composable
fun FoodImageCaptureScreen(
    previewView: PreviewView,
    uiState: FoodImageCaptureState,
    onUiEvent: (UiEvent) -> Unit
) {
    // Only the ComposeSmartScan result is checked here; it picks the first tab's label and the
    // black background with gradient.
    val capturePlan = CaptureDestinationResolver.INSTANCE.resolve(
        uiState.isFromCookbook,
        uiState.isTrialScan,
        uiState.isNewFoodSearchUser
    )

    val smartScanOrPinHidden = capturePlan == CaptureDestination.ComposeSmartScan

    val resourceId = if (smartScanOrPinHidden) {
        R.string.smart_scan
    } else {
        R.string.take_photo
    }
    // The order is fixed: index 0 is photo or smart scan and index 1 is barcode.
    val selectionList = listOf(stringResource(resourceId),
        stringResource(R.string.scan_barcode))
    val context = LocalContext.current
    val appColors = LocalAppColors.current
    // The state holds pixel sizes; for example 2400 by 1080 px gives an aspect ratio of about
    // 2.22.
    val screenWidth = with(LocalDensity.current) { uiState.screenWidth.toDp() }
    val aspectRatio = with(LocalDensity.current) { uiState.screenHeight.toDp() } / screenWidth
    val wideScreenWidth = 600.dp
    val compactWidth = 390.dp
    val cameraToggleHeight = 46.dp
    val noPadding = 0.dp
    // A cookbook trial scan hides the mode toggle and reserves no toggle height in the fit
    // estimate.
    val isCookbookTrialScan = uiState.isFromCookbook && uiState.isTrialScan
    // PORTRAIT / LANDSCAPE DETECT
    val configuration = LocalConfiguration.current
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    // This uses the configuration width, while the padding below uses uiState.screenWidth. A
    // portrait screen 600dp wide therefore gets the wide padding but keeps full width.
    val isWideLandscape = configuration.screenWidthDp.dp >= wideScreenWidth && isLandscape
    // The black background and gradient appear only in smart scan photo mode.
    val isSmartScanPhoto = smartScanOrPinHidden && uiState.scrollState == ScrollState.Photo
    // Root and photo top positions in pixels, used to size the gradient overlay.
    var screenRootTopPx by remember { mutableFloatStateOf(0f) }
    var photoTopPx by remember { mutableFloatStateOf(Float.NaN) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .onGloballyPositioned { screenRootTopPx = it.positionInRoot().y }
            .withTestTag("sfs_trial_screen_root")
            .background(
                if (isSmartScanPhoto) {
                    appColors.black
                } else {
                    appColors.onSurface
                }
            ),
        contentAlignment = Alignment.TopCenter
    ) {
        if (isSmartScanPhoto) {
            // The overlay spans from the root's top to the top of the photo box.
            drawGradientOverlay(appColors.gradientOverlay) { photoTopPx - screenRootTopPx }
        }

        // Shown on top of the content whenever the state asks for the permission dialog.
        if (uiState.showCameraPermissionSettingsDialog) {
            ShowAlertDialog { onUiEvent(it) }
        }

        // Wide landscape caps the content at 600 dp; otherwise it fills the width.
        Column(
            modifier = Modifier
                .then(
                    if (isWideLandscape) {
                        Modifier.widthIn(max = wideScreenWidth)
                    } else {
                        Modifier.fillMaxWidth()
                    }
                )
                .fillMaxHeight()
                .padding(
                    horizontal = if (screenWidth >= wideScreenWidth) {
                        dimensionResource(R.dimen.content_horizontal_padding_wide)
                    } else {
                        noPadding
                    }
                ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val topBarHeight = dimensionResource(R.dimen.top_bar_height)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(topBarHeight),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(
                    style = IconButtonStyle.Standard,
                    buttonSize = ButtonSize.MediumButtonSize,
                    contentColor = appColors.topBarIcon,
                    onClick = { onUiEvent(ScreenEvent.BackClick) },
                    iconRes = IconR.drawable.ic_back,
                    contentDescription = stringResource(R.string.navigate_back)
                )
                // Absent shows no pill, UpgradeFeature opens the upsell sheet, and TrySmartScan
                // shows the remaining count and opens the trial offer.
                when (val topBarPill = uiState.toTrialState()) {
                    is ScanState.Absent -> Unit
                    is ScanState.UpgradeFeature -> {
                        StyledText(
                            stringResource(R.string.upgrade_feature),
                            bodyMediumStyle(),
                            Modifier
                                .padding(end = dimensionResource(R.dimen.spacing_medium))
                                .withTestTag("sfs_trial_pill_upgrade_feature"),
                            { onUiEvent(ScreenEvent.SfsUpsellChipClick) },
                            LocalAppColors.current.pillBackground,
                            LocalAppColors.current.pillContent
                        )
                    }
                    is ScanState.TrySmartScan -> {
                        StyledText(
                            stringResource(R.string.try_smart_scan),
                            bodyMediumStyle(),
                            Modifier
                                .padding(end = dimensionResource(R.dimen.spacing_medium))
                                .withTestTag("take_photo_chip_try_smart_scan"),
                            { onUiEvent(ScreenEvent.TrialOfferChipClick) },
                            LocalAppColors.current.pillBackground,
                            LocalAppColors.current.pillContent,
                            topBarPill.remaining.toString()
                        )
                    }
                }
            }

            // Estimates whether the mode hint fits between the title and the controls
            val density = LocalDensity.current
            // System bar insets converted to dp, to subtract from the screen height.
            val systemBarsInsets = WindowInsets.systemBars
            val topInset = with(density) { systemBarsInsets.getTop(density).toDp() }
            val bottomInset = with(density) { systemBarsInsets.getBottom(density).toDp() }
            // For example a screen height of 800 dp with insets of 24 and 48 and a 56 dp top bar
            // leaves 672 dp.
            val availableHeight = configuration.screenHeightDp.dp - topInset - bottomInset - topBarHeight
            val fontScale = density.fontScale
            // At a font scale of 1 the title takes 19 + 24 + 5 = 48 dp and the hint 15 + 20 + 5 =
            // 40 dp.
            val titleHeight = 19.dp + with(density) { (24.sp * fontScale).toDp() } + 5.dp
            val hintHeight = 15.dp + with(density) { (20.sp * fontScale).toDp() } + 5.dp
            // 50 dp is reserved for the toggle unless it is hidden for a cookbook trial scan.
            val toggleAreaHeight = if (!isCookbookTrialScan) 50.dp else noPadding
            val shutterSize = if (screenWidth >= compactWidth) {
                dimensionResource(R.dimen.shutter_size_large)
            } else {
                dimensionResource(R.dimen.shutter_size_small)
            }
            // For example 360 dp wide with ratio 1.78 is compact, while 360 dp with ratio 2.1, or
            // any width of 390 dp or more, is not.
            val isCompactScreen = screenWidth < compactWidth && !(aspectRatio >= 1.9)
            // Compact screens reserve 100 dp for the controls row, others 120 dp.
            val controlsHeight = (if (isCompactScreen) 100 else 120).dp
            // On a compact screen 360 dp wide the preview is estimated at 314 dp, leaving room for
            // the toggle; otherwise it is square at the screen width.
            val previewHeight = if (isCompactScreen) screenWidth - cameraToggleHeight else screenWidth
            // A null result means no remaining-scans chip; its presence is passed to the fit check
            // so the chip's height counts.
            val remainingScans = TrialScansRemainingResolver.resolveScansRemaining(
                uiState.isPremium,
                !uiState.isGuest,
                uiState.trialVariant,
                uiState.trialRemaining,
                uiState.scrollState == ScrollState.Photo
            )
            // The hint is shown only when the estimate fits, so small screens keep the preview and
            // controls and drop the hint.
            val showModeHint = SfsTrialSpacing.INSTANCE.fitsWithin(
                availableHeight.value,
                titleHeight.value,
                hintHeight.value,
                previewHeight.value,
                toggleAreaHeight.value,
                shutterSize.value,
                controlsHeight.value,
                remainingScans != null
            )

            // Takes the height left over after the top bar and the controls.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f, true),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimensionResource(R.dimen.spacing_medium))
                        .then(
                            if (isCompactScreen) {
                                Modifier.padding(bottom = dimensionResource(R.dimen.spacing_small))
                            } else {
                                Modifier.padding(bottom = dimensionResource(R.dimen.spacing_large))
                            }
                        ),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    val titleBottomPadding = if (isCompactScreen) {
                        dimensionResource(R.dimen.spacing_xsmall)
                    } else {
                        dimensionResource(R.dimen.spacing_small)
                    }
                    // In barcode mode the title is always the scan barcode string.
                    val title = if (uiState.scrollState == ScrollState.Photo) {
                        if (uiState.isNewFoodSearchUser) {
                            stringResource(R.string.new_user_photo_title)
                        } else if (uiState.isFromCookbook && !uiState.isTrialScan) {
                            stringResource(R.string.smart_scan)
                        } else {
                            stringResource(R.string.take_photo_title)
                        }
                    } else {
                        stringResource(R.string.scan_barcode)
                    }
                    styledText(
                        text = title,
                        modifier = Modifier.padding(bottom = titleBottomPadding),
                        textAlign = TextAlign.Center,
                        style = titleMediumStyle()
                    )
                    if (showModeHint) {
                        // Both hints are always laid out and only their alpha changes, so
                        // switching mode does not change this box's height or move the preview.
                        Box(
                            modifier = Modifier.wrapContentSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            val photoHintModifier = Modifier.alpha(
                                if (uiState.scrollState == ScrollState.Photo) 1f else 0f
                            )
                            // The take-photo hint shows unless the user is a new food search user
                            // or the scan comes from the cookbook without a trial.
                            val photoHint = if (!uiState.isNewFoodSearchUser &&
                                (!uiState.isFromCookbook || uiState.isTrialScan)
                            ) {
                                stringResource(R.string.take_photo_hint)
                            } else {
                                stringResource(R.string.smart_scan_hint)
                            }
                            styledText(
                                text = photoHint,
                                modifier = photoHintModifier,
                                textAlign = TextAlign.Center,
                                style = bodySmallStyle()
                            )
                            styledText(
                                text = stringResource(R.string.barcode_hint),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .alpha(if (uiState.scrollState == ScrollState.Barcode) 1f else 0f),
                                textAlign = TextAlign.Center,
                                style = bodySmallStyle()
                            )
                        }
                    }
                }

                // The preview may shrink to leave room for the toggle but never grows taller than
                // the screen width; its top position feeds the gradient overlay.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f, false)
                        .heightIn(max = screenWidth)
                        .onGloballyPositioned { photoTopPx = it.positionInRoot().y },
                    contentAlignment = Alignment.Center
                ) {
                    // Container size in pixels; the crop view waits until both values are
                    // positive.
                    var containerWidth by remember { mutableIntStateOf(0) }
                    var containerHeight by remember { mutableIntStateOf(0) }
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .onGloballyPositioned { coordinates ->
                                containerWidth = coordinates.size.width
                                containerHeight = coordinates.size.height
                                // Each positioning reports the width, which the fragment turns
                                // into SetCameraWidth.
                                onUiEvent(ScreenEvent.UpdateCameraViewDimension(coordinates.size.width))
                            }
                    ) {
                        // CAPTURED CAMERA DISPLAY
                        AndroidView(
                            factory = { previewView },
                            modifier = Modifier
                                .fillMaxSize()
                                .clipToBounds()
                        )

                        // The crop view exists only in barcode mode once the container has a size;
                        // the update block keeps its canvas in step with later size changes.
                        if (uiState.scrollState == ScrollState.Barcode && containerWidth > 0 && containerHeight > 0) {
                            AndroidView(
                                factory = { createCropView(context, containerWidth, containerHeight) },
                                modifier = Modifier
                                    .fillMaxSize()
                                    .clipToBounds(),
                                update = { cropView ->
                                    updateCropViewSize(containerWidth, containerHeight, cropView)
                                }
                            )
                            // A dark strip with a message covers the bottom of the preview while a
                            // barcode lookup runs.
                            if (uiState.isScanningBarcode) {
                                Box(
                                    modifier = Modifier
                                        .align(Alignment.BottomCenter)
                                        .fillMaxWidth()
                                        .background(Color.Black.copy(alpha = 0.7f))
                                        .padding(dimensionResource(R.dimen.spacing_medium)),
                                    contentAlignment = Alignment.Center
                                ) {
                                    styledText(
                                        text = stringResource(R.string.barcode_overlay_message),
                                        color = Color.White,
                                        style = bodyMediumStyle()
                                    )
                                }
                            }
                        }
                    }
                }

                // The toggle is hidden for cookbook trial scans and for take-photo scans.
                if (!isCookbookTrialScan && !uiState.isTakePhotoScan) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                top = if (isCompactScreen) {
                                    dimensionResource(R.dimen.spacing_small)
                                } else {
                                    dimensionResource(R.dimen.spacing_medium)
                                }
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        CameraToggle(
                            tabs = selectionList,
                            selectedTab = uiState.scrollState.stateId,
                            onTabChanged = {
                                onUiEvent(
                                    ScreenEvent.CameraModeToggle(
                                        ScrollState.findByStateId(it) == ScrollState.Barcode
                                    )
                                )
                            },
                            isSmartScanSelected = uiState.isTrialScan,
                            finalItemEndXTranslation = screenWidth,
                            scrollFraction = aspectRatio,
                            isUserSegmented = uiState.showIcons,
                            onUiEvent = onUiEvent
                        )
                    }
                }
            }

            // Controls shrink to the small icon size on compact screens.
            val controlIconSize = if (isCompactScreen) {
                dimensionResource(R.dimen.icon_size_small)
            } else {
                dimensionResource(R.dimen.icon_size_medium)
            }
            // The chip and the gallery, shutter and flash row are composed only for state id 0,
            // the first tab, so barcode mode shows no photo controls.
            if (uiState.scrollState.stateId == 0) {
                // The chip shows only when the resolver returned a count.
                remainingScans?.let { scansLeft ->
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = SfsTrialSpacing.INSTANCE.smallPadding.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Box(
                            modifier = Modifier
                                .withTestTag("sfs_trial_chip_remaining")
                                .height(SfsTrialSpacing.INSTANCE.largePadding.dp)
                                .clip(RoundedCornerShape(50))
                                .background(appColors.chipBackground)
                                .padding(horizontal = dimensionResource(R.dimen.spacing_small)),
                            contentAlignment = Alignment.Center
                        ) {
                            styledText(
                                text = stringResource(R.string.trial_scans_remaining, scansLeft),
                                color = appColors.chipText,
                                style = bodyMediumStyle()
                            )
                        }
                    }
                }

                // Screens up to 600 dp wide get large side padding on the controls row; wider ones
                // rely on the column's wide padding.
                val controlsRowPadding = if (screenWidth <= wideScreenWidth) {
                    Modifier.padding(horizontal = dimensionResource(R.dimen.spacing_large))
                } else {
                    Modifier
                }
                // navigationBarsPadding keeps the controls above the system navigation bar.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .navigationBarsPadding()
                        .padding(bottom = dimensionResource(R.dimen.spacing_large))
                        .then(controlsRowPadding),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val galleryInteractionSource = remember { MutableInteractionSource() }
                    Icon(
                        modifier = Modifier
                            .withTestTag("food_image_capture_gallery_icon")
                            .size(controlIconSize)
                            .expressivePressScale(galleryInteractionSource)
                            .clickable(
                                interactionSource = galleryInteractionSource,
                                indication = LocalIndication.current,
                                onClick = { onUiEvent(ScreenEvent.GalleryClick) }
                            ),
                        painter = painterResource(R.drawable.ic_gallery),
                        contentDescription = "Gallery",
                        tint = appColors.iconTint
                    )

                    // The processing flag goes into the shutter's isUserSegmented slot, which
                    // disables the shutter during a capture.
                    CaptureShutterButton(screenWidth, uiState.isProcessingPicture, onUiEvent)

                    // FLASH CONTROL
                    val flashInteractionSource = remember { MutableInteractionSource() }
                    // When flash is unavailable the icon neither responds to clicks nor scales on
                    // press.
                    Icon(
                        modifier = Modifier
                            .size(controlIconSize)
                            .expressivePressScale(flashInteractionSource, uiState.isFlashAvailable)
                            .clickable(
                                interactionSource = flashInteractionSource,
                                indication = LocalIndication.current,
                                enabled = uiState.isFlashAvailable,
                                onClick = { onUiEvent(ScreenEvent.FlashToggle) }
                            ),
                        painter = painterResource(uiState.flashState.iconDrawableRes),
                        contentDescription = "Flash",
                        tint = appColors.iconTint
                    )
                }
            }
        }

        // The two sheets take their callbacks in opposite order: confirm then dismiss for the
        // offer sheet, dismiss then confirm for the modal. Both open when sfsUpsellSheetOrigin is non-null.
        if (uiState.isNewFoodSearchUser) {
            TrailUpsellSheetContent(
                uiState.sfsUpsellSheetOrigin != null,
                stringResource(R.string.trial_offer_title),
                { onUiEvent(ScreenEvent.SfsUpsellLearnMore) },
                { onUiEvent(ScreenEvent.SfsUpsellSheetDismiss) }
            )
        } else {
            SfsUpsellModal(
                uiState.sfsUpsellSheetOrigin != null,
                { onUiEvent(ScreenEvent.SfsUpsellSheetDismiss) },
                { onUiEvent(ScreenEvent.SfsUpsellLearnMore) }
            )
        }
        // The trial offer sheet shows whenever the state asks for it, with a missing remaining
        // count shown as 0.
        upsellModalSheet(
            uiState.showTrialOfferSheet,
            uiState.trialRemaining ?: 0,
            { onUiEvent(ScreenEvent.TrialOfferTryForFree) },
            { onUiEvent(ScreenEvent.TrialOfferDismiss) }
        )
    }
}

/**
 * The crop view starts with the container's pixel size as its visible canvas.
 */
private fun createCropView(context: Context, width: Int, height: Int): ViewfinderView {
    return ViewfinderView(context).apply {
        realVisibleCanvasWidth = width
        realVisibleCanvasHeight = height
    }
}

/**
 * Non-positive sizes are ignored so the crop view keeps its last valid canvas size.
 */
private fun updateCropViewSize(width: Int, height: Int, cropView: ViewfinderView) {
    if (width > 0 && height > 0) {
        cropView.realVisibleCanvasWidth = width
        cropView.realVisibleCanvasHeight = height
    }
}
