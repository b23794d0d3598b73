/*
 * Parses a remote-config JSON string into allergen confirmation settings with a custom
 * deserializer, and returns null instead of throwing.
 */
package com.selrobex.android.cores.core_network.util

import com.selrobex.android.cores.core_network.dto.BrandedAllergenDeserializer
import com.selrobex.android.cores.core_network.dto.RemoteAllergenConfirmationImpl
import com.google.gson.GsonBuilder

@Suppress("UNCHECKED_CAST")
suspend fun fetchSelroBexRemoteAllergenConfirmationConfig(remoteConfigJsonString: String): RemoteAllergenConfirmationImpl? {
    // A new Gson is built on each call, with BrandedAllergenDeserializer registered for the target
    // class.
    val gson = GsonBuilder()
        .registerTypeAdapter(RemoteAllergenConfirmationImpl::class.java, BrandedAllergenDeserializer() as Any)
        .create()
    return try {
        // The safe cast turns a null parse result into a null return.
        gson.fromJson(remoteConfigJsonString, RemoteAllergenConfirmationImpl::class.java) as? RemoteAllergenConfirmationImpl
    } catch (_: Exception) {
        null
    }
}
