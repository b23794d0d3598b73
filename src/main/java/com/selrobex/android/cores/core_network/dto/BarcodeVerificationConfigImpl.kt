package com.selrobex.android.cores.core_network.dto

/**
 * json e.g. {
"barcodeVerification": {"minimumHoursBetweenDevicePrompt" : 24}
}
 */
data class BarcodeVerificationConfigImpl(var barcodeVerification: IdentifiableDto = BarcodeVerificationImpl()) {

    companion object {
    }
}
