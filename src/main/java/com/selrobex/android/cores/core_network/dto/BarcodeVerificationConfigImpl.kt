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

/** The remote barcode verification config under the names its readers use. */
typealias BarcodeVerificationConfig = BarcodeVerificationConfigImpl

typealias BarcodeVerificationResponse = BarcodeVerificationConfigImpl
