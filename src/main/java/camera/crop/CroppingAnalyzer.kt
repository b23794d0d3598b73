/*
 * Scans CameraX analysis frames for barcodes with ML Kit and passes the first one found, with an
 * optional cropped bitmap, to a CropListener. analyze admits one frame at a time under the
 * analyzing flag, recomputes the view-to-image scale and starts the scan. Success goes to
 * analyzeFrame and failure to onAnalysisFailure, and both clear the flag and close the proxy. With
 * cropRect set, a barcode counts only if over half of its view-mapped box lies inside cropRect.
 */
package camera.crop

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.view.View
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

class CroppingAnalyzer(
        private val listener: CropListener,
        cropOverlayView: CropOverlayView? = null,
        private val viewWidth: Float = 0f,
        private val viewHeight: Float = 0f,
        private val cropRect: Rect? = null,
        private val useCrop: Boolean = false,
        private val mirrored: Boolean = true) : ImageAnalysis.Analyzer {

    /**
     * Set while a frame is inside ML Kit. Frames that arrive meanwhile are skipped and closed, and
     * it is cleared on both success and failure.
     */
    private var analyzing = false
    private var startTimeMillis: Long = 0
    /**
     * These are view pixels per upright image pixel, set for each accepted frame. A 640x480 sensor
     * frame rotated 90 degrees is 480x640 upright, so a 1080x1440 view gives 2.25 on both axes.
     */
    private var scaleX: Float = 1.0f
    private var scaleY: Float = 1.0f

    /**
     * Maps an ML Kit box from upright image coordinates to view coordinates so it can be compared
     * with cropRect; each edge is truncated to Int.
     */
    private fun scaleRect(rect: android.graphics.Rect): android.graphics.Rect {
        return android.graphics.Rect(
                scaleXValue(rect.left.toFloat()).toInt(),
                scaleYValue(rect.top.toFloat()).toInt(),
                scaleXValue(rect.right.toFloat()).toInt(),
                scaleYValue(rect.bottom.toFloat()).toInt()
        )
    }

    private fun scaleXValue(x: Float): Float {
        return x * scaleX
    }

    private fun scaleYValue(y: Float): Float {
        return y * scaleY
    }

    @SuppressLint("UnsafeExperimentalUsageError")
    override fun analyze(imageProxy: ImageProxy) {
        val mediaImage = imageProxy.image
        if (mediaImage != null && !analyzing) {
            val rotationDegrees = imageProxy.imageInfo.rotationDegrees
            val rotated = rotationDegrees == 90 || rotationDegrees == 270
            scaleX = viewWidth / (if (rotated) mediaImage.height else mediaImage.width)
            scaleY = viewHeight / (if (rotated) mediaImage.width else mediaImage.height)

            val image = InputImage.fromMediaImage(mediaImage, rotationDegrees)

            // Pass image to an ML Kit Vision API
            val scanner = BarcodeScanning.getClient()
            analyzing = true
            scanner.process(image)
                    .addOnSuccessListener { barcode ->
                        analyzeFrame(imageProxy, barcode)
                    }
                    .addOnFailureListener {
                        onAnalysisFailure(imageProxy, it)
                    }
        } else {
            // Closing releases the frame back to CameraX, which withholds further frames until it
            // is closed.
            imageProxy.close()
        }
    }

    private fun onAnalysisFailure(imageProxy: ImageProxy, ex: Exception) {
        analyzing = false
        imageProxy.close()
    }

    private fun analyzeFrame(imageProxy: ImageProxy, result: List<Barcode>) {
        if (startTimeMillis == 0L) {
            startTimeMillis = System.currentTimeMillis()
        }
        // Within 2000 ms of the first successful scan, the frame is released without reporting;
        // the clock starts at that first success, not at camera start.
        if (System.currentTimeMillis() - startTimeMillis < 2000) {
            analyzing = false
            imageProxy.close()
            return
        }

        // Turned upright, as ML Kit's boxes are: toBitmap gives the frame as the sensor wrote it.
        val bitmap: Bitmap? = imageProxy.toBitmap().let { Bitmap.createBitmap(it, 0, 0, it.width, it.height, Matrix().apply { postRotate(imageProxy.imageInfo.rotationDegrees.toFloat()) }, true) }
        // Only the first barcode is considered; an empty list reports nothing but still reaches
        // the cleanup below.
        result.firstOrNull()?.let { barcode ->
            if (cropRect != null) {
                barcode.boundingBox?.let { bb ->
                    val scaledRect = scaleRect(bb)
                    val areaMax = scaledRect.width() * scaledRect.height()
                    val cropResult = Rect()
                    val hasIntersection = cropResult.setIntersect(cropRect, scaledRect)
                    val areaFound = cropResult.width() * cropResult.height()
                    // The barcode is reported when the overlap exceeds half of the scaled box. A
                    // 100x50 box (5000) overlapping 80x50 (4000) passes, since 4000 > 2500.
                    if (hasIntersection && areaFound > areaMax * 0.5f) {
                        listener.onCropped(barcode, cropBitmap(bitmap, cropRect, barcode.boundingBox))
                    }
                }
            } else {
                // Here cropRect is null, so cropBitmap returns null and the listener gets the
                // barcode without a bitmap.
                listener.onCropped(barcode, cropBitmap(bitmap, cropRect, barcode.boundingBox))
            }
        }
        analyzing = false
        imageProxy.close()
    }

    /**
     * Returns null unless useCrop is on and the bitmap, cropRect and box are all present;
     * otherwise it cuts a cropRect-sized region around the box.
     */
    private fun cropBitmap(bitmap: Bitmap?, cropRect: Rect?, boundingBox: Rect?): Bitmap? {
        if (useCrop && cropRect != null && boundingBox != null) {
            val calculatedWidth = Math.abs(boundingBox.right - boundingBox.left)
            val calculatedHeight = Math.abs(boundingBox.top - boundingBox.bottom)
            val newLeft = boundingBox.left
            val newTop = boundingBox.top
            val cWidth = Math.abs(cropRect.right - cropRect.left)
            val cHeight = Math.abs(cropRect.top - cropRect.bottom)
            val widthDiff = cWidth - calculatedWidth
            val heightDiff = cHeight - calculatedHeight
            // For example, a box with left 100 and width 200 and a 300-wide cropRect give
            // widthDiff 100, so the region starts at 50 and is 300 wide, centred on the box.
            var cropLeft = newLeft - widthDiff / 2
            var cropTop = newTop - heightDiff / 2

            if (bitmap != null) {
                // Origins are clamped to 0 and sizes to the bitmap edge so createBitmap stays in
                // bounds.
                if (cropLeft < 0) {
                    cropLeft = 0
                }
                if (cropTop < 0) {
                    cropTop = 0
                }
                return Bitmap.createBitmap(bitmap,
                        cropLeft,
                        cropTop,
                        (calculatedWidth + Math.abs(widthDiff)).coerceAtMost(bitmap.width - cropLeft),
                        (calculatedHeight + Math.abs(heightDiff)).coerceAtMost(bitmap.height - cropTop))
            }
        }
        return null
    }

    abstract class CropOverlayView(context: Context) : View(context)
}
