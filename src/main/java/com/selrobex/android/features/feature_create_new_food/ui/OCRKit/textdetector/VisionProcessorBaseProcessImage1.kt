package com.selrobex.android.features.feature_create_new_food.ui.OCRKit.textdetector

import com.selrobex.android.features.feature_create_new_food.ui.OCRKit.textdetector.helper.GraphicOverlay

/**
 * Callback used by VisionProcessorBase.processImage; clears the processor's current frame when invoked.
 */
internal class VisionProcessorBaseProcessImage1<T>(
    private val processor: VisionProcessorBase<T>,
    private val graphicOverlay: GraphicOverlay?
) : (T?) -> Unit {

    override fun invoke(results: T?) {
        // Results and overlay are ignored; only the processor's frame reference is cleared.
        processor.currentFrame = null
    }
}
