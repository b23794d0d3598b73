/*
 * Starts the camera, then records in the view model that camera permission is granted.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.viewmodel.FoodScanAction

private suspend fun FoodImageCaptureComposableFragment.grantCameraPermission() {
    startCamera()
    viewModel.onAction(FoodScanAction.SetCameraPermission(true))
}
