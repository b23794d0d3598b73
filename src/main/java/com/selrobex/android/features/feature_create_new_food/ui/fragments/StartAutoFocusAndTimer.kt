/*
 * Waits 1.2 s and requests one autofocus at the centre of the frame. After another second, it
 * starts the focus timer and analysis on the camera source when that source is a FocusTimerCamera.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import androidx.camera.core.Camera
import androidx.camera.core.CameraInfoUnavailableException
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.SurfaceOrientedMeteringPointFactory
import camera.FocusTimerCamera
import kotlinx.coroutines.delay

private suspend fun startAutoFocusAndTimer(camera: Camera?, fragment: CustomEntryImageCaptureFragment) {
    try {
        // A 1×1 factory makes the point coordinates normalized, so (0.5, 0.5) is the frame centre.
        val factory = SurfaceOrientedMeteringPointFactory(1f, 1f)
        val point = factory.createPoint(.5f, .5f)
        val spotMeter = FocusMeteringAction.Builder(
            point,
            FocusMeteringAction.FLAG_AF
        ).build()
        // Kick off the focus after a delay
        delay(1200)
        camera?.cameraControl?.startFocusAndMetering(spotMeter)
    } catch (_: CameraInfoUnavailableException) {}

    // Wait a second before the timer starts
    delay(1000)

    (fragment.cameraSource() as? FocusTimerCamera)?.startTimer()
    (fragment.cameraSource() as? FocusTimerCamera)?.startAnalysis()

}
