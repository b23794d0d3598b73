package vision

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Size

/**
 * Picks the frame size for analysing camera frames (text recognition on a nutrition label).
 */
object CameraResolutionUtils {
    private const val MAX_WIDTH = 1280
    private const val MAX_HEIGHT = 960

    /**
     * The largest YUV output size of the camera facing [lensFacing] (CameraCharacteristics
     * LENS_FACING_*, 1 = back) that fits in 1280x960, or null when no such camera or size can be
     * read (the caller then keeps CameraX's default).
     */
    fun getTargetResolution(context: Context, lensFacing: Int): Size? {
        return try {
            val manager = context.getSystemService(Context.CAMERA_SERVICE) as? CameraManager ?: return null
            val cameraId = manager.cameraIdList.firstOrNull {
                manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == lensFacing
            } ?: return null
            val map = manager.getCameraCharacteristics(cameraId)
                .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) ?: return null
            map.getOutputSizes(ImageFormat.YUV_420_888)
                ?.filter { it.width <= MAX_WIDTH && it.height <= MAX_HEIGHT }
                ?.maxByOrNull { it.width.toLong() * it.height }
        } catch (e: Exception) {
            null
        }
    }
}
