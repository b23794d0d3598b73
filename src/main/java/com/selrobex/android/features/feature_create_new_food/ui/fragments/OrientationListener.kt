package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.content.Context
import android.view.OrientationEventListener
import android.view.Surface

// Keeps the capture rotation in step with the orientation of the device.
class OrientationListener(
    private val fragment: CustomEntryImageCaptureFragment,
    context: Context
) : OrientationEventListener(context) {

    override fun onOrientationChanged(orientation: Int) {
        // Unknown readings are ignored, so the last target rotation and orientation stay in
        // effect.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) return
        // Map the sensor angle to the matching Surface rotation
        val sensor_n = when (orientation) {
            in 45 until 135 -> Surface.ROTATION_270
            in 135 until 225 -> Surface.ROTATION_180
            in 225 until 315 -> Surface.ROTATION_90
            else -> Surface.ROTATION_0
        }

        // For example, orientation 100 gives ROTATION_270, while 350 and 10 both give ROTATION_0.
        fragment.imageCapture()?.setTargetRotation(sensor_n)
        fragment.setDeviceOrientation(orientation)
    }

}
