package imageprocessing

import androidx.camera.core.ImageProxy

/**
 * Takes camera frames one by one until it is stopped.
 */
interface ImageProcessor {
    fun analyze(imageProxy: ImageProxy)

    fun stop()
}
