package camera.crop

import android.graphics.Bitmap
import com.google.mlkit.vision.barcode.common.Barcode

/**
 * Receives each barcode that [CroppingAnalyzer] accepts, with the frame cropped around it (null
 * when the analyzer does not crop).
 */
interface CropListener {
    fun onCropped(barcode: Barcode, bitmap: Bitmap?)
}
