/*
 * Sends one barcode-scan report for the given scan id through CommunicationHelper, suspending
 * until that call returns.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import com.selrobex.android.cores.core_network.dto.ReportScanRequestDTO
import com.selrobex.android.cores.core_network.util.CommunicationHelper

/** Reports the barcode scan when the user navigates back. */
suspend fun reportBarcodeScanOnBack(
    appContext: Context,
    barcodeScanId: Long
) {
    // isNotSure is fixed to false, so every report sent this way carries the same flag.
    CommunicationHelper.reportBarcodeScan(
        appContext,
        ReportScanRequestDTO(
            barcodeScanId = barcodeScanId,
            isNotSure = false
        )
    )
}
