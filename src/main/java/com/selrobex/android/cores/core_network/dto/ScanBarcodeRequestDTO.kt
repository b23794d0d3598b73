/*
 * Packs a scanned barcode, and whether the device can prompt, into a two-key JSON request body
 * using the nested Gson serializer.
 */
package com.selrobex.android.cores.core_network.dto

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ScanBarcodeRequestDTO(
    val barcode: String,
    val deviceCanPrompt: Boolean
) {
    companion object {
        // If some property to be added, add them here into the below serializer.
    }

    class ScanBarcodeRequestDTOSerializer :
        JsonSerializer<ScanBarcodeRequestDTO> {
        override fun serialize(
            src: ScanBarcodeRequestDTO?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?,
        ): JsonElement = JsonObject().apply {
            // Both keys are always written. With a null source Gson stores each value as JsonNull,
            // which gives {"barcode":null,"deviceCanPrompt":null}.
            addProperty("barcode", src?.barcode)
            addProperty("deviceCanPrompt", src?.deviceCanPrompt)
        }
    }
}
