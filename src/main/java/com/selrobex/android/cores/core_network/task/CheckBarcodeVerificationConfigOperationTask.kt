/*
 * Reads the barcode verification config from the URL stored as the last update JSON and writes its
 * id into the shared general utils.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.dto.BarcodeVerificationConfig
import com.selrobex.android.cores.core_network.util.CommunicationHelper

class CheckBarcodeVerificationConfigOperationTask(
    private val appContext: Context
) {

    suspend fun execute() {
        val dsHelper = WidgetComponentProvider().getUtilityHelper(appContext)
        val serverUrl = dsHelper.getLastUpdateJson(appContext)
        val selroBexRemoteBarcodeVerificationConfig = CommunicationHelper.fetchSelroBexRemoteBarcodeVerificationConfig(serverUrl)
        // The safe cast gives null for a null or differently typed response, and a missing
        // barcodeVerification also gives null, so either case selects the fallback below.
        val barcodeVerification = (selroBexRemoteBarcodeVerificationConfig as? BarcodeVerificationConfig)?.barcodeVerification
        val generalUtils = GeneralUtilsHolder.generalUtils
        // Falls back to the stored id when the server sent no barcode verification config
        val barcodeVerificationIdDefaultValue = if (barcodeVerification != null) barcodeVerification.getId() else generalUtils.getBarcodeVerificationId()
        // In the fallback case the stored id is written back unchanged.
        generalUtils.setBarcodeVerificationId(barcodeVerificationIdDefaultValue)
    }
}
