/*
 * Suspends while it reports a barcode scan by its id through CommunicationHelper, and always marks
 * it as not a scan of the written barcode.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import com.selrobex.android.cores.core_network.dto.ReportScanRequestDTO
import com.selrobex.android.cores.core_network.util.CommunicationHelper

internal suspend fun reportScannedBarcode(appContext: Context, barcodeScanId: Long) {
    CommunicationHelper.reportBarcodeScan(
        appContext = appContext,
        dto = ReportScanRequestDTO(
            barcodeScanId = barcodeScanId,
            isUserScanningTheWrittenBarcode = false
        ))
}
