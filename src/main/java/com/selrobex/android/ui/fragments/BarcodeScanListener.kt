/*
 * Handles a decoded barcode from the camera. Unless a scan is already in progress, it flags
 * scanning in the view model and detaches image analysis from the camera. It then stores the
 * barcode and its type on the fragment and starts a network search that reports to the fragment's
 * barcode search callback.
 */
package com.selrobex.android.ui.fragments

import android.graphics.Bitmap
import barcode.BarcodeResult
import camera.crop.CropListener
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.BarcodeItem
import com.selrobex.android.cores.core_network.task.FoodImageCaptureBarcodeSearchTask
import com.selrobex.android.viewmodel.FoodScanAction
import app.factories.WidgetComponentProvider

private class BarcodeScanListener(
    private val fragment: FoodImageCaptureComposableFragment,
) : CropListener {
    // Maps the scanner's numeric format code to a barcode item type
    private fun BarcodeResult.toBarcodeItemType(): BarcodeItem.BarcodeItemType =
        when (format) {
            64 -> BarcodeItem.BarcodeItemType.EAN_8
            32 -> BarcodeItem.BarcodeItemType.EAN_13
            512 -> BarcodeItem.BarcodeItemType.UPC_A
            1024 -> BarcodeItem.BarcodeItemType.UPC_E
            else -> BarcodeItem.BarcodeItemType.Other
        }

    override fun onBarcodeResult(
        barCode: BarcodeResult,
        bitmap: Bitmap?,
    ) {
        val state = fragment.viewModel.uiState().value
        // Results are skipped while a scan is already flagged, so repeated frames of the same
        // barcode do not start parallel searches.
        if (state.isScanningBarcode) return
        if (barCode.value == null) return

        fragment.viewModel.onAction(FoodScanAction.StartBarcodeScan)
        // Unbinding the analysis use case stops further frames from reaching this listener until
        // analysis is bound again.
        fragment.cameraProvider?.unbind(fragment.imageAnalysis)

        val barcodeType = barCode.toBarcodeItemType()
        val barcode = barCode.value
        if (barcode != null) {
            fragment.pendingPage = barcode
            fragment.barcodeType = barcodeType

            val listener = fragment.barcodeSearchCallback
            val context = fragment.requireContext().applicationContext
            val sharedPreferenceDataStore = WidgetComponentProvider().getUtilityHelper(fragment.requireContext().applicationContext)
            // The cache lifetime is passed in milliseconds; for example, 24 configured hours gives
            // 1000 × 60 × 60 × 24 = 86,400,000 ms.
            val barcodeSearchTask =
                FoodImageCaptureBarcodeSearchTask(
                    listener,
                    null,
                    context,
                    barcode,
                    sharedPreferenceDataStore,
                    1000L * 60 * 60 * GeneralUtilsHolder.getGeneralUtils().barcodeCacheHours(),
                )
            barcodeSearchTask.execute()
        }
    }
}
