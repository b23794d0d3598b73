/*
 * Runs camera frames through ML Kit barcode detection and reports the first detected barcode to a
 * BarcodeListener, together with an optional crop of the frame around it. analyze skips frames
 * while one is being processed, recomputes the image-to-preview scale factors and hands the frame
 * to the scanner. The success callback then applies the start delay and the scan-area check before
 * calling the listener. The scale factors written in analyze are state shared with toPreviewRect
 * and cropBitmap, so those helpers use the values of the frame most recently passed to the
 * scanner.
 */
package com.selrobex.android.barcodescanner

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import kotlin.math.abs

class MLKitBarcodeAnalyzer(
    private val listener: BarcodeListener,
    previewView: PreviewView? = null,
    private val previewWidth: Float = 0.0f,
    private val previewHeight: Float = 0.0f,
    private val scanArea: Rect? = null,
    private val cropToScanArea: Boolean = false,
    private val enabled: Boolean = true
) : ImageAnalysis.Analyzer {

    /**
     * True while a frame is with the scanner; frames that arrive meanwhile are closed without
     * processing, so at most one detection runs at a time.
     */
    private var isProcessing: Boolean = false

    // Time of the first analysed frame; results are only delivered once 2 seconds have passed since then
    private var startTime: Long = 0L

    /**
     * Preview pixels per image pixel horizontally, set in analyze; stays 1 until the first frame
     * arrives.
     */
    private var widthScale: Float = 1.0f

    private var heightScale: Float = 1.0f

    abstract class PreviewView(context: Context) : View(context)

    // Maps a rect from image coordinates to preview coordinates
    private fun toPreviewRect(rect: Rect): Rect {
        return Rect(
            scaleX(rect.left.toFloat()).toInt(),
            scaleY(rect.top.toFloat()).toInt(),
            scaleX(rect.right.toFloat()).toInt(),
            scaleY(rect.bottom.toFloat()).toInt()
        )
    }

    // Cuts the bitmap around the barcode, grown to the size of the scan area
    private fun cropBitmap(bitmap: Bitmap?, scanArea: Rect?, barcodeBox: Rect?): Bitmap? {
        var croppedBitmap: Bitmap? = null
        // Returns null unless cropping is enabled and both rects exist, so with no scan area a
        // detection is still reported, but with no bitmap.
        if (cropToScanArea && scanArea != null && barcodeBox != null) {
            val boxWidth = abs(barcodeBox.right - barcodeBox.left)
            val boxHeight = abs(barcodeBox.top - barcodeBox.bottom)
            val boxLeft = barcodeBox.left
            val boxTop = barcodeBox.top
            // The scan area is in preview coordinates, so dividing by the scale converts it to
            // image pixels: a 600-wide area with widthScale 0.75 gives 800.
            val areaWidth = (abs(scanArea.right - scanArea.left) / widthScale).toInt()
            val areaHeight = (abs(scanArea.top - scanArea.bottom) / heightScale).toInt()
            val widthDiff = areaWidth - boxWidth
            val heightDiff = areaHeight - boxHeight
            // Centres the area on the box: an 800-wide area around a 300-wide box at left 400
            // gives widthDiff 500 and x 150.
            var x = boxLeft - widthDiff / 2
            var y = boxTop - heightDiff / 2
            if (bitmap != null) {
                if (x < 0) {
                    x = 0
                }
                if (y < 0) {
                    y = 0
                }
                // Width and height are clamped to what remains of the bitmap past x and y, so the
                // crop stops at the right and bottom edges.
                croppedBitmap = Bitmap.createBitmap(
                    bitmap,
                    x,
                    y,
                    (boxWidth + abs(widthDiff)).coerceAtMost(bitmap.width - x),
                    (boxHeight + abs(heightDiff)).coerceAtMost(bitmap.height - y)
                )
            }
        }
        return croppedBitmap
    }

    private fun scaleX(value: Float): Float {
        return value * widthScale
    }

    private fun scaleY(value: Float): Float {
        return value * heightScale
    }

    @SuppressLint("UnsafeOptInUsageError")
    override fun analyze(imageProxy: ImageProxy) {
        val image = imageProxy.image
        if (enabled && image != null && !isProcessing) {
            // Preview width is divided by image height and preview height by image width, so the
            // axes are paired as swapped; a 1080-wide preview over a frame 1440 high gives
            // widthScale 0.75.
            widthScale = previewWidth / image.height
            heightScale = previewHeight / image.width
            val inputImage = InputImage.fromMediaImage(image, imageProxy.imageInfo.rotationDegrees)
            val scanner = BarcodeScanning.getClient()
            // Set before process is called, so later frames are skipped until one of the listeners
            // clears it.
            isProcessing = true
            scanner.process(inputImage)
                .addOnSuccessListener { barcodes ->
                    if (startTime == 0L) {
                        startTime = System.currentTimeMillis()
                    }
                    // Results that complete within 2000 ms of the first completed detection are
                    // dropped, but the frame is still closed below.
                    if (System.currentTimeMillis() - startTime >= 2000L) {
                        val bitmap = imageProxyToBitmap(imageProxy)
                        // Only the first barcode in the frame is considered.
                        val barcode = barcodes.firstOrNull()
                        if (barcode != null) {
                            scanArea?.let { area ->
                                val boundingBox = barcode.boundingBox
                                // A barcode without a bounding box counts as outside the area; the
                                // box is mapped to preview coordinates first because the area is
                                // given in them.
                                val contains = if (boundingBox != null) {
                                    area.contains(toPreviewRect(boundingBox))
                                } else {
                                    false
                                }
                                if (contains) {
                                    listener.onBarcodeDetected(barcode, cropBitmap(bitmap, scanArea, barcode.boundingBox))
                                }
                            } ?: listener.onBarcodeDetected(barcode, cropBitmap(bitmap, scanArea, barcode.boundingBox))
                        }
                    }
                    // Both listeners clear the flag and close the proxy; closing hands the image
                    // buffer back to CameraX so that later frames can be delivered.
                    isProcessing = false
                    imageProxy.close()
                }
                .addOnFailureListener {
                    isProcessing = false
                    imageProxy.close()
                }
        } else {
            imageProxy.close()
        }
    }
}
