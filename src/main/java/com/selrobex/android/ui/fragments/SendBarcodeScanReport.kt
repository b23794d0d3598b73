/*
 * Reports a barcode scan as matched to the wrong item. It sends the scan id with
 * isCorrectBarcodeItem set to false through the communication helper using this context.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import com.selrobex.android.cores.core_network.dto.ReportScanRequestDTO
import com.selrobex.android.cores.core_network.util.CommunicationHelper

private suspend fun Context.sendBarcodeScanReport(barcodeScanId: Long) {
    val barcodeScanDto = ReportScanRequestDTO(barcodeScanId = barcodeScanId, isCorrectBarcodeItem = false)
    CommunicationHelper.reportBarcodeScan(this, barcodeScanDto)
}
