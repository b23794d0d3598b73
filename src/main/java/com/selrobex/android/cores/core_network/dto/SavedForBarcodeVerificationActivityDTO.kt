package com.selrobex.android.cores.core_network.dto

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Marks that a barcode was kept for verification. It holds no fields, so it is sent as an empty
 * object.
 */
class SavedForBarcodeVerificationActivityDTO {
    class Serializer : JsonSerializer<SavedForBarcodeVerificationActivityDTO> {
        override fun serialize(
            src: SavedForBarcodeVerificationActivityDTO?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement = JsonObject()
    }
}
