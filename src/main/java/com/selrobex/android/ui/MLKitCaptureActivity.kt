/*
 * Runs a back-camera barcode scan screen with CameraX. In onResume it adds a viewfinder overlay,
 * and once the preview view has a size it binds the preview, capture and analysis use cases.
 * Analysis frames go through a CroppingAnalyzer on a single background thread. Its first cropped
 * result that has a bitmap is shown on screen and saved as a JPEG, then attached with the barcode
 * item to the activity's intent as the result, and the activity finishes. The resultDelivered flag
 * is reset on each bind and stops later frames from delivering again.
 */
package com.selrobex.android.ui

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.util.Size
import android.view.Gravity
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.concurrent.futures.await
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds
import camera.crop.CropListener
import camera.crop.CroppingAnalyzer
import app.ui.binding.CameraPreviewBinding
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_entity.domain.BarcodeItem
import com.selrobex.android.cores.core_entity.domain.RecipeImageType
import com.google.mlkit.vision.barcode.common.Barcode
import kotlinx.coroutines.launch
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

private typealias CaptureAnalyzerListeneer = CropListener

class MLKitCaptureActivity : FragmentActivity() {

    /**
     * Created once in onResume and reused; removed from the container in onPause so the next
     * onResume can add it again without it already having a parent.
     */
    private var viewfinderView: ViewfinderView? = null
    private lateinit var cameraExecutor: ExecutorService
    private var binding: CameraPreviewBinding? = null
    /**
     * Kept so a later bindPreview can disable the previous listener before enabling a new one, and
     * so onPause can stop it.
     */
    private var orientationListener: OrientationEventListener? = null
    /**
     * Set on the main thread by the first delivered crop and cleared on each bind; later crops
     * queued before finish() see it and return.
     */
    private var resultDelivered = false

    private suspend fun bindPreview() {
        val cameraProvider = ProcessCameraProvider.getInstance(this).await()
        val preview = Preview.Builder().build()
        val imageCapture: ImageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .build()
        val cameraSelector: CameraSelector = CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build()

        // Target resolution is the preview view's current pixel size; bindPreview is only called
        // after layout, so these are normally non-zero, with 0 as the fallback when binding is
        // gone.
        val imageAnalysis = ImageAnalysis.Builder()
                .setTargetResolution(Size(binding?.preview?.width ?: 0, binding?.preview?.height ?: 0))
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()

        val orientationEventListener = object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                // Maps device degrees to the opposite surface rotation, e.g. 90 falls in 45 until
                // 135 and gives ROTATION_270; values outside 45..314, including the -1 unknown
                // reading, give ROTATION_0.
                val rotation = when(orientation) {
                        in 45 until 135 -> Surface.ROTATION_270
                        in 135 until 225 -> Surface.ROTATION_180
                        in 225 until 315 -> Surface.ROTATION_90
                        else -> Surface.ROTATION_0
                }
                imageAnalysis.targetRotation = rotation
            }
        }
        orientationListener?.disable()
        orientationListener = orientationEventListener
        orientationEventListener.enable()

        val analyzer = object: CaptureAnalyzerListeneer {

            @Suppress("BlockingMethodInNonBlockingContext")
            override fun onCropped(barCode: Barcode, bitmap: Bitmap?) {
                bitmap?.let {
                    // onCropped is called on the analysis executor, so the UI work and the flag
                    // check move to the lifecycle scope, which runs on the main thread.
                    this@MLKitCaptureActivity.lifecycleScope.launch {
                        if (resultDelivered) return@launch
                        resultDelivered = true
                        // Stops analysis so no more frames arrive while the image is saved.
                        cameraProvider?.unbind(imageAnalysis)
                        findViewById<ImageView>(ViewIds.scannedImage).setImageBitmap(bitmap)
                        findViewById<TextView>(ViewIds.scanResultLabel).text = getString(StringIds.scanResultText)
                        var stream: OutputStream? = null
                        try {
                            val file = FileIOSupportHolder.fileIOSupport.getImageFile(applicationContext, RecipeImageType.Barcode) ?: return@launch
                            stream = FileOutputStream(file)
                            // JPEG at quality 100; the file's name, not the bitmap, goes into the
                            // result intent.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                            intent.putExtra("parcelable_barcode_image_bitmap_filename", file.name)

                            val barcodeItem = BarcodeItem()
                            barcodeItem.code = barCode.rawValue ?: ""

                            // Barcode format codes
                            barcodeItem.type = when (barCode.format) {
                                // Only these four format values map to named types; any other
                                // value becomes Other.
                                64 -> BarcodeItem.BarcodeItemType.EAN_8
                                32 -> BarcodeItem.BarcodeItemType.EAN_13
                                512 -> BarcodeItem.BarcodeItemType.UPC_A
                                1024 -> BarcodeItem.BarcodeItemType.UPC_E
                                else -> BarcodeItem.BarcodeItemType.Other
                            }

                            intent.putExtra("parcelable_barcode", barcodeItem)
                            // The result is the activity's own launch intent, now carrying the
                            // file name and the barcode item.
                            setResult(RESULT_OK, intent)

                        } catch (e: Exception) {

                        } finally {

                            try {
                                stream?.close()
                            } catch (e: Exception) {}
                        }
                        // Runs whether or not the save succeeded, so a failure ends the screen
                        // without RESULT_OK.
                        finish()

                    }
                }
            }
        }

        // View size is passed as floats, and the crop rectangle is the viewfinder's framing rect,
        // or an empty Rect when no viewfinder exists.
        val croppingAnalyzer = CroppingAnalyzer(analyzer, null, viewWidth = binding?.preview?.let{it.width * 1F} ?: 0F,
            viewHeight = binding?.preview?.let { it.height * 1F } ?: 0F,
            cropRect = viewfinderView?.getFramingRect() ?: Rect(),
            useCrop = true)

        // Clears use cases bound by an earlier resume before binding the new set to this
        // activity's lifecycle.
        cameraProvider?.unbindAll()
        resultDelivered = false
        imageAnalysis.setAnalyzer(cameraExecutor, croppingAnalyzer)
        preview.setSurfaceProvider(binding?.preview?.surfaceProvider)

        cameraProvider?.bindToLifecycle(this, cameraSelector, imageAnalysis, imageCapture, preview)
    }

    private fun positionOverlayBelowFrame() {
        val subtitle = binding?.subtitle ?: return
        val frame = viewfinderView?.getFramingRect() ?: return
        // Place the text a fixed gap below the finder's bottom edge.
        val gap = resources.getDimensionPixelSize(Dimens.subtitleGap)
        // Margins only apply when the subtitle sits in a FrameLayout; otherwise its position is
        // left unchanged. Example: frame bottom 800 px and gap 24 px give topMargin 824.
        val params = subtitle.layoutParams as? FrameLayout.LayoutParams ?: return
        params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        params.topMargin = frame.bottom + gap
        subtitle.layoutParams = params
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val binding = CameraPreviewBinding.inflate(layoutInflater)
        this.binding = binding

        setContentView(binding.root)

        // Initialize our background executor
        cameraExecutor = Executors.newSingleThreadExecutor()

    }

    override fun onPause() {
        // Pairs with addView in onResume, since adding a view that already has a parent throws.
        binding?.container?.removeView(viewfinderView)
        orientationListener?.disable()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the analysis thread created in onCreate, so it accepts no new analysis work.
        cameraExecutor.shutdown()
    }

    override fun onResume() {
        super.onResume()

        val vfv = viewfinderView ?: ViewfinderView(applicationContext).also { viewfinderView = it }
        // -1 for width and height means MATCH_PARENT, so the overlay fills the container.
        binding?.container?.addView(vfv, -1, -1)

        val previewView = binding?.preview ?: return

        // If the preview already has a valid size, bind now; otherwise wait for the next layout
        // pass, with the listener removing itself so binding happens once.
        if (previewView.isLaidOut && !previewView.isLayoutRequested) {
            lifecycleScope.launch { bindPreview() }
            positionOverlayBelowFrame()
        }
        else {
            previewView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    previewView.removeOnLayoutChangeListener(this)
                    lifecycleScope.launch { bindPreview() }
                    positionOverlayBelowFrame()
                }
            }
            )
        }
    }
}
