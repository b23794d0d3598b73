/*
 * Parses a remote-config JSON string into smart food scan settings, and returns null instead of
 * throwing.
 */
package com.selrobex.android.cores.core_network.util

import com.selrobex.android.cores.core_network.dto.SmartFoodScanConfig
import com.selrobex.android.cores.core_network.dto.SmartFoodScanContainerDeserializer
import com.google.gson.GsonBuilder

@Suppress("UNCHECKED_CAST")
suspend fun fetchSelroBexRemoteSmartFoodScanConfig(remoteConfigJsonString: String): SmartFoodScanConfig? {
    val gson = GsonBuilder()
        .registerTypeAdapter(SmartFoodScanConfig::class.java, SmartFoodScanContainerDeserializer() as Any)
        .create()
    return try {
        // SmartFoodScanContainerDeserializer builds the object; any exception it or Gson throws
        // becomes null.
        gson.fromJson(remoteConfigJsonString, SmartFoodScanConfig::class.java) as? SmartFoodScanConfig
    } catch (_: Exception) {
        null
    }
}
