/*
 * Suspending wrapper that starts the fragment's camera through its startCameraAsync.
 */
package com.selrobex.android.ui.fragments

suspend fun startCameraAfterPermission(fragment: FoodImageCaptureFragment) {
    fragment.startCameraAsync()
}
