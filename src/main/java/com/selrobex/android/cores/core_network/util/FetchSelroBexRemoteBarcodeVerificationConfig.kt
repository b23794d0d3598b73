/*
 * Parses a remote-config JSON string into barcode verification settings, and returns null on any
 * failure.
 */
package com.selrobex.android.cores.core_network.util

import com.selrobex.android.cores.core_network.dto.BarcodeVerificationConfig
import com.selrobex.android.cores.core_network.dto.BarcodeVerificationDeserializer
import com.google.gson.GsonBuilder

@Suppress("UNCHECKED_CAST")
suspend fun fetchSelroBexRemoteBarcodeVerificationConfig(remoteConfigJsonString: String): BarcodeVerificationConfig? {
    // BarcodeVerificationDeserializer is registered, so Gson hands it the whole object for
    // BarcodeVerificationConfig.
    val gson = GsonBuilder()
        .registerTypeAdapter(BarcodeVerificationConfig::class.java, BarcodeVerificationDeserializer() as Any)
        .create()
    return try {
        gson.fromJson(remoteConfigJsonString, BarcodeVerificationConfig::class.java) as? BarcodeVerificationConfig
    } catch (_: Exception) {
        // Parse and deserializer exceptions are swallowed, so callers cannot tell bad JSON from a
        // null result.
        null
    }
}
