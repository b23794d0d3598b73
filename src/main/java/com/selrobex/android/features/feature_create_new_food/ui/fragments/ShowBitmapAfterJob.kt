package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.content.Context
import android.graphics.Bitmap
import android.view.Surface
import android.view.View
import android.view.WindowManager

/**
 * Shows the job's bitmap in the captured image view, with the progress bar and label visible and
 * the frame set to processing.
 */
private fun showBitmapAfterJob(
    fragment: CustomEntryImageCaptureFragment,
    callback: CustomEntryImageCaptureFragment.ImageProcessingTaskCallback,
    bitmap: Bitmap?
) {
    // Nothing to show when the job produced no bitmap
    bitmap ?: return

    fragment.progressBar()?.visibility = View.VISIBLE

    fragment.captureFrame()?.setProcessing(true)
    fragment.progressLabel()?.setVisibility(View.VISIBLE)

    // The display orientation decides whether the bitmap needs turning before it is shown
    val display = (fragment.M4().getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay

    // n.b. rotation=3 => 270 degrees
    val shouldBeRotated: Boolean =
        display.rotation == Surface.ROTATION_270 ||
                (display.rotation == Surface.ROTATION_0 && callback.orientation() in 45..135)

    // Rotate the bitmap before it is shown when the display is turned to 270 degrees,
    // or when it is in natural orientation while the device is held sideways.
    val photo = bitmap.let {
        if (shouldBeRotated) {
            callback.rotateBitmap(it)
        } else {
            it
        }
    }
    fragment.capturedImageView()?.setImageBitmap(photo)
}
