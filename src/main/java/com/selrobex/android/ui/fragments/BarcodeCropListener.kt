/*
 * Reacts to a camera barcode detection by flagging detection in the view model, calling y on the
 * fragment's camera provider with its image capture, and switching the header to barcode mode.
 * When the barcode carries text, it records that text and its mapped type on the fragment and then
 * starts a search task. The search reports back through the fragment's barcode search callback.
 */
package com.selrobex.android.ui.fragments

import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds
import barcode.BarcodeResult
import camera.crop.CropListener
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.BarcodeItem.BarcodeItemType
import com.selrobex.android.cores.core_network.task.FoodImageCaptureBarcodeSearchTask
import app.factories.WidgetComponentProvider

internal class BarcodeCropListener(
    private val fragment: FoodImageCaptureFragment
): CropListener {

    override fun onBarcodeDetected(
        barCode: BarcodeResult,
        bitmap: Bitmap?
    ) {
        // The flag is set before the text check, so a barcode with null text still counts as
        // detected even though no search runs.
        fragment.getViewModel().setBarcodeDetected(true)
        FoodImageCaptureFragment.getCameraProvider(fragment)?.y(FoodImageCaptureFragment.getImageCapture(fragment))
        FoodImageCaptureFragment.getBinding(fragment)?.headerLayout?.setVisibility(View.VISIBLE)
        FoodImageCaptureFragment.getBinding(fragment)?.headerLayout?.findViewById<TextView>(ViewIds.tv_header)?.text = fragment.getString(
            StringIds.header_barcode_mode)
        val barcodeType = toBarcodeType(barCode)
        barCode.text?.let { barCodeText ->

            FoodImageCaptureFragment.setOrigin(fragment, barCodeText)
            // Origin and type are stored before the task executes, so they are already set once
            // the search starts.
            FoodImageCaptureFragment.setBarcodeType(fragment, barcodeType)

            // The cache lifetime passed as ttsMillis is hours times 3,600,000, so getCacheHours()
            // returning 2 gives 7,200,000.
            fragment.getBarcodeSearchCallback().let { taskCallback ->
                val task = FoodImageCaptureBarcodeSearchTask(
                    concreteTaskCallback = taskCallback,
                    null,
                    applicationContext = fragment.requireContext().applicationContext,
                    barcode = barCodeText,
                    dataStore = WidgetComponentProvider()
                        .getUtilityHelper(fragment.requireContext().applicationContext),
                    // cache duration is given in hours
                    ttsMillis = 3600000L * GeneralUtilsHolder.getGeneralUtils().getCacheHours()
                )
                task.execute()
            }
        }
    }

    private fun toBarcodeType(barCode: BarcodeResult): BarcodeItemType {
        // Matching is on exact format values, so any value not listed here, including zero, falls
        // through to Other.
        return when (barCode.format) {
            512 -> BarcodeItemType.UPC_A
            32 -> BarcodeItemType.EAN_13
            64 -> BarcodeItemType.EAN_8
            1024 -> BarcodeItemType.UPC_E
            // currently supporting 4 barcode
            else -> BarcodeItemType.Other
        }
    }
}
