/*
 * Clears the FocusTimerCamera listener, then unbinds the camera and stops its source.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import camera.FocusTimerCamera

private fun stopCameraAfterStart(fragment: CustomEntryImageCaptureFragment) {
    (fragment.cameraSource() as? FocusTimerCamera)?.setListener { }
    fragment.unbindCamera()
    fragment.cameraSource()?.stop()
}
