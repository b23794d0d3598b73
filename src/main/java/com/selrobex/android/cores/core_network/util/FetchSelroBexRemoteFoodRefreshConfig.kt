/*
 * Parses a remote-config JSON string into food refresh settings with a custom deserializer, and
 * returns null on failure.
 */
package com.selrobex.android.cores.core_network.util

import com.selrobex.android.cores.core_network.dto.FoodRefreshConfig
import com.selrobex.android.cores.core_network.dto.FoodRefreshContainerDeserializer
import com.google.gson.GsonBuilder

@Suppress("UNCHECKED_CAST")
suspend fun fetchSelroBexRemoteFoodRefreshConfig(remoteConfigJsonString: String): FoodRefreshConfig? {
    val gson = GsonBuilder()
        .registerTypeAdapter(FoodRefreshConfig::class.java, FoodRefreshContainerDeserializer() as Any)
        .create()
    return try {
        // FoodRefreshContainerDeserializer does the mapping; the safe cast keeps a null parse as
        // null.
        gson.fromJson(remoteConfigJsonString, FoodRefreshConfig::class.java) as? FoodRefreshConfig
    } catch (_: Exception) {
        null
    }
}
