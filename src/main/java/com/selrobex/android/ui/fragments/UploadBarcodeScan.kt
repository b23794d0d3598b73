/*
 * Sends a single barcode scan report through the network communication helper.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import com.selrobex.android.cores.core_network.dto.ReportScanRequestDTO
import com.selrobex.android.cores.core_network.util.CommunicationHelper

/**
 * Reports the barcode scan with the given barcodeScanId.
 */
internal suspend fun uploadBarcodeScan(appContext: Context, barcodeScanId: Long) {
    // The request always passes true as its second field alongside the scan id.
    CommunicationHelper.reportBarcodeScan(appContext, ReportScanRequestDTO(barcodeScanId, true))
}
